package com.braledex.hariharanjayaraman.nyt;

/**
 * Holds the resource id and text for one row of a collection, and the indexes of its entry.
 */
public class collectionDataProvider {

    private int move_poster_resource;   //row poster
    private String move_title;
    private String move_description;

    /**
     * Public and 0 after construction. Callers set both directly.
     */
    public int galleryIndex;
    public int collectionIndex;

    public collectionDataProvider(int move_poster_resource, String move_title, String move_description) {
        this.move_poster_resource = move_poster_resource;
        this.move_title = move_title;
        this.move_description = move_description;
    }
}
