/*
 * Holds the display data for one list item: three drawable resource ids, a title, a rating string
 * and a public gallery index. The constructor routes every value through the matching setter, so
 * changes made in a setter also apply at construction. Its move_description argument is stored as
 * the rating and read back through getMove_rating.
 */
package com.braledex.hariharanjayaraman.nyt;

public class moveDataProvider {

    private int move_poster_resource;   //main movie poster
    private String move_rating;
    private String move_title;      //title of the movie
    private int sponsor_poster_resource; //poster of the sponsor
    private int sponsor_banner_resource; //banner of the sponsor


    /**
     * Public and set to 0 by the constructor; code that knows the entry's real index must assign
     * it after construction.
     */
    public int galleryIndex;

    public moveDataProvider(int move_poster_resource, String move_title, String move_description,
                            int sponsor_poster_resource, int sponsor_banner_resource){

        galleryIndex = 0;
        this.setMove_poster_resource(move_poster_resource);
        this.setSponsor_poster_resource(sponsor_poster_resource);
        this.setSponsor_banner_resource(sponsor_banner_resource);

        this.setMove_title(move_title);
        this.setMove_rating(move_description);
    }

    public String getMove_rating() {
        return move_rating;
    }

    /**
     * The parameter name differs from the field, but the value is stored as the rating and
     * returned unchanged by getMove_rating.
     */
    public void setMove_rating(String move_description) {
        this.move_rating = move_description;
    }

    public String getMove_title() {
        return move_title;
    }

    public void setMove_title(String move_title) {
        this.move_title = move_title;
    }

    /**
     * Resource ids are plain ints from the constructor or the setters; nothing here checks that
     * they name real drawables.
     */
    public int getMove_poster_resource() {
        return move_poster_resource;
    }

    public int getSponsor_poster_resource() {
        return sponsor_poster_resource;
    }

    public int getSponsor_banner_resource() {
        return sponsor_banner_resource;
    }

    public void setMove_poster_resource(int move_poster_resource) {
        this.move_poster_resource = move_poster_resource;
    }

    public void setSponsor_poster_resource(int sponsor_poster_resource) {
        this.sponsor_poster_resource = sponsor_poster_resource;
    }

    public void setSponsor_banner_resource(int sponsor_banner_resource) {
        this.sponsor_banner_resource = sponsor_banner_resource;
    }
}
