/*
 * Supplies the rows of a ListView of gallery entries. Each list item is a collectionDataProvider
 * whose gallery and collection indexes are resolved into a GalleryEntry through the DataManager
 * singleton. Items whose sponsor logo URL differs from the default get view type 2 and a layout
 * with a sponsor image; all others get type 0. getView inflates a row on every call, binds it
 * through a DataHandler holder, and shows play or replay controls depending on whether the entry's
 * video is downloaded. Thumbnails and logos come from the GalleryEntry bitmap map, or else from
 * ImageDataDownloader, which reads a stored copy or fetches the URL, then fills both the map and
 * the target ImageView.
 */
package com.braledex.hariharanjayaraman.nyt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braledex.R;
import com.braledex.data_model.AsyncTaskCompletedListener;
import com.braledex.data_model.DataManager;
import com.braledex.data_model.GalleryEntry;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Used for Manipulating the View and ListView Creation
 */

public class CollectionAdapter extends ArrayAdapter {
    // context is the context from where you are passing your data and
    // textViewResourceId is the id of the resource
    public CollectionAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }
    public void setSelectedIndex(int idx)
    {
        notifyDataSetChanged();
    }
    /**
     * Gallery index of the item most recently passed to getItemViewType; the click listeners in
     * getView read it at tap time, so they get whatever that last call stored.
     */
    int galindex;
    int colindex;
    private Context context;
    /**
     * Assigned only when getView receives a null convertView; the first row a ListView requests
     * has none, so later calls with a recycled view use this instance.
     */
    LayoutInflater inflater;
    /**
     * Mirrors the items given to add; getCount and getItem read this list rather than the
     * superclass storage, so items must arrive through add to be shown.
     */
    List list = new ArrayList();
    /**
     * Set at the start of each getView and read by ImageDataDownloader on its worker thread; tasks
     * are only started from getView, so it is set before any task reads it.
     */
    private Context _context = null;
    // Tween - Animation
    Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);

    /**
     * Stores each item in both the ArrayAdapter and list; duplicates are kept in both.
     */
    @Override
    public void add(Object object) {
        super.add(object);
        list.add(object);
    }

    /**
     * Counts from list, so the count matches what getItem can return.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * ListView requires every value from getItemViewType to be below this count; 3 admits the
     * value 2 used for sponsor-logo rows, and 1 is never produced.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The row position doubles as the id, so an item's id changes when items before it shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    // Getting the View Type
    // Check if it is Ad Type or Editorial Type
    @Override
    public int getItemViewType(int position) {
        // Starts at 0 so an INVALID_POSITION request gets the plain layout type without touching
        // list.
        int type = 0;
        if (position != ListView.INVALID_POSITION) {
            collectionDataProvider c = (collectionDataProvider) getItem(position);
            System.out.println("Type checker index value:->" + c.collectionIndex);
            // Every item must be a collectionDataProvider; any other item type makes the cast
            // throw ClassCastException.
            GalleryEntry e = DataManager.getInstance().getEntry(c.galleryIndex, c.collectionIndex);
            galindex = c.galleryIndex;
            colindex = c.collectionIndex;

            // Any URL other than the default string marks a sponsored row: an entry holding
            // exactly the default URL gets 0, anything else gets 2. A null _sponsorLogoUrl throws
            // NullPointerException here.
            if (e._sponsorLogoUrl.compareTo("http://default.sponsor.logo") != 0) {
                type = 2;
            }
            else {
                type = 0;
            }

        }

    return type;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Every call inflates a fresh row for both types, so a recycled convertView only contributes
     * its DataHandler tag; its own views are dropped and the handler's fields are rebound to the
     * new row.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

       View row = convertView;
        DataHandler handler;
        _context = this.getContext();
        // Besides choosing the layout, this call refreshes galindex to this item's gallery index.
        int type = this.getItemViewType(position);
        collectionDataProvider c = (collectionDataProvider) getItem(position);
        GalleryEntry gi = DataManager.getInstance().getEntry(c.galleryIndex,c.collectionIndex);


        System.out.println("Collection Index:"+c.collectionIndex);
        System.out.println("thumbnail URL:"+gi._thumbnailUrl);
        System.out.println("title URL:" + gi._title);
        System.out.println("desc URL:"+gi._description);
        System.out.println("Sponsor URL:"+gi._sponsorLogoUrl);
        // appContext supplies the asset manager for the eleven typefaces created on every call,
        // before the layout is known; each layout applies only some of them.
        Context appContext = this.getContext();

        //Fonts-ProximaNova-Bold,ProximaNova-Regular fonts
        //Fonts from NYT
        Typeface cheltenhamBold_regular = Typeface.createFromAsset(appContext.getAssets(), "fonts/NYTCheltenhamBold-Regular.ttf");
        Typeface franklinLight_regular = Typeface.createFromAsset(appContext.getAssets(), "fonts/NYTFranklinLight-Regular.ttf");
        Typeface chelthamBold_italic = Typeface.createFromAsset(appContext.getAssets(), "fonts/NYTCheltenhamBold-Italic.ttf");
        Typeface chelthamExtLt_italic = Typeface.createFromAsset(appContext.getAssets(), "fonts/NYTCheltenhamExtLt-Italic.ttf");
        Typeface cheltenhamLt_regular = Typeface.createFromAsset(appContext.getAssets(), "fonts/NYTCheltenhamExtLt-Regular.ttf");
        Typeface franklinBold_regular = Typeface.createFromAsset(appContext.getAssets(), "fonts/NYTFranklinBold-Regular.ttf");
        Typeface franklin_bold_italic = Typeface.createFromAsset(appContext.getAssets(), "fonts/NYTFranklinBold-Italic.ttf");
        Typeface franklin_light_italic = Typeface.createFromAsset(appContext.getAssets(), "fonts/NYTFranklinLight-Italic.ttf");
        Typeface proxima_bold = Typeface.createFromAsset(appContext.getAssets(), "fonts/ProximaNova-Bold.ttf");
        Typeface proxima_regular = Typeface.createFromAsset(appContext.getAssets(), "fonts/ProximaNova-Regular.ttf");
        Typeface Karnak_regular = Typeface.createFromAsset(appContext.getAssets(), "fonts/NYTKarnakText-Regular.ttf");

        // inflater is fetched only in this branch, so a call with a recycled view relies on an
        // earlier call having set it.
        if (row == null) {
            inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            handler = new DataHandler();
        } else {
            handler = (DataHandler) row.getTag();

        }

        // Type 0 rows, whose sponsor logo URL is the default, use the fragment_ad layout, which
        // has no sponsor image or header.
        if (type == 0) // Editorial
        {

            row = inflater.inflate(R.layout.fragment_ad, parent, false);
            System.out.println("Element" + position + "is editorial");
            //Binding the properties to the variables
            handler.poster = (ImageView) row.findViewById(R.id.move_poster);
            handler.title = (TextView) row.findViewById(R.id.move_title);
            handler.description = (TextView) row.findViewById(R.id.move_rating);
            handler.play_button = (ImageView) row.findViewById(R.id.play_button);
            // bringToFront moves the play and replay buttons to the top of their siblings for
            // drawing and touch.
            handler.play_button.bringToFront();
            handler.videoDuration = (TextView) row.findViewById(R.id.videoDuration);
            handler.videoSize = (TextView) row.findViewById(R.id.videoSize);
            handler.replay_button = (ImageView) row.findViewById(R.id.replay_button);
            handler.replay_button.bringToFront();
            handler.shareButton = (Button) row.findViewById(R.id.sharebutton);
            // The tap is reported as an item click with the button as the clicked view, so the
            // list's item listener tells buttons apart by the view it receives; parent must be a
            // ListView or the cast throws.
            handler.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((ListView) parent).performItemClick(v, position, 0);
                }
            });
            handler.collection_button = (TextView) row.findViewById(R.id.collection_button);
            handler.videoDuration1 = (TextView) row.findViewById(R.id.videoDuration1);
            handler.lineVertical1 = row.findViewById(R.id.linegrayvertical1);
            handler.lineVertical = row.findViewById(R.id.linegrayvertical);

            //Setting the fonts to the respective view
            handler.title.setTypeface(Karnak_regular);
            handler.description.setTypeface(cheltenhamLt_regular);
            handler.description.setAlpha(0.9f);
            handler.videoSize.setTypeface(franklinBold_regular);
            handler.videoDuration.setTypeface(franklinBold_regular);
            handler.videoDuration1.setTypeface(franklinBold_regular);
            handler.removeVideo = (Button)row.findViewById(R.id.removevideobutton);
            // In type 0 rows, removal is forwarded as an item click rather than handled here.
            handler.removeVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   ((ListView)parent).performItemClick(v,position,0);
                }
            });
            // Tagging the fresh row lets the holder travel with it when the row is later recycled
            // as convertView.
            row.setTag(handler); // Handler to store the instance of the variable


        } else if (type == 2) // Ad
        {
            // Type 2 rows use fragment_editorial, which adds sponsor_poster and the sponsortext
            // header; only this branch assigns those two holder fields.
            row = inflater.inflate(R.layout.fragment_editorial, parent, false);
            System.out.println("Element" + position + "is ad");
            //Binding the properties to the variables
            handler.poster = (ImageView) row.findViewById(R.id.move_poster);
            handler.sponsor_poster = (ImageView) row.findViewById(R.id.sponsor_poster);
            handler.title = (TextView) row.findViewById(R.id.move_title);
            handler.description = (TextView) row.findViewById(R.id.move_rating);
            handler.play_button = (ImageView) row.findViewById(R.id.play_button);
            handler.shareButton = (Button)row.findViewById(R.id.sharebutton);
            handler.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((ListView) parent).performItemClick(v, position, 0);
                }
            });
            handler.vrheader = (TextView) row.findViewById(R.id.sponsortext);
            handler.videoDuration = (TextView) row.findViewById(R.id.videoDuration);
            handler.lineVertical = row.findViewById(R.id.linegrayvertical);
            handler.videoSize = (TextView) row.findViewById(R.id.videoSize);
            handler.replay_button = (ImageView)row.findViewById(R.id.replay_button);
            handler.videoDuration1 = (TextView) row.findViewById(R.id.videoDuration1);
            handler.lineVertical1 = row.findViewById(R.id.linegrayvertical1);

            handler.collection_button = (TextView) row.findViewById(R.id.collection_button);

            //Typeface Change for the Views
            handler.title.setTypeface(proxima_bold);
            handler.vrheader.setTypeface(franklinBold_regular);
            handler.description.setTypeface(proxima_regular);
            handler.videoSize.setTypeface(franklinLight_regular);
            handler.videoDuration.setTypeface(franklinLight_regular);
            handler.videoDuration1.setTypeface(franklinLight_regular);
            handler.removeVideo = (Button)row.findViewById(R.id.removevideobutton);

            //Remove the VIdeos for the particular instance in Ads
            handler.removeVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the stored video here, looking the entry up with the row position as
                    // the collection index, then refreshes so getView re-evaluates
                    // entryVideoDownloaded for the row.
                    GalleryEntry e = DataManager.getInstance().getEntry(galindex,position);
                    DataManager.getInstance().removeFileWithUrl(e._videoUrl);
                    notifyDataSetChanged();
                }
            });

            row.setTag(handler); // Handler to store the instance of the variable
        }

        //Because The Async Task works in parallel and it creates problem when scrolls it up and it is not at the correct position
        //To fix it Initially check whether the Bitmap has been downloaded or not
        if (gi._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(gi._thumbnailUrl)) == null)
        {
            // On a cache miss, a task loads into this row's poster; it writes the map under the
            // same file-name key, so the next getView for this entry finds the bitmap.
            ImageDataDownloader imageDownLoader = new ImageDataDownloader(handler.poster);
            imageDownLoader.execute(gi._thumbnailUrl);
        }
        else
        {
          handler.poster.setImageBitmap(gi._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(gi._thumbnailUrl)));
        }

        if (type == 2) {
          // Sponsor logos use the same map and loader, keyed by the file name of the logo URL.
          if (gi._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(gi._sponsorLogoUrl)) == null)
          {
                ImageDataDownloader imageDownLoader = new ImageDataDownloader(handler.sponsor_poster);
                imageDownLoader.execute(gi._sponsorLogoUrl);


          }
          else
          {
              System.out.println("Bitmap from Static Hash loaded up");
              handler.sponsor_poster.setImageBitmap(gi._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(gi._sponsorLogoUrl)));
          }
        }

            handler.title.setText(gi._title);
            handler.description.setText(gi._description);


        // getItemViewType returns only 0 or 2, so this block runs for every row.
        if (type == 0 || type == 2) {
            handler.videoDuration.setText(gi._videoDuration);
            handler.videoDuration1.setText(gi._videoDuration);
            // A non-numeric size throws NumberFormatException.
            long bytesize =Long.valueOf(gi._videoSize);
            // Integer division truncates to whole units of 1048576 bytes: 52428800 bytes shows 50
            // mb, and anything under 1048576 bytes shows 0 mb.
            int sizeInMb =(int)(bytesize/(1024*1024));
            handler.videoSize.setText(sizeInMb + " mb");
        }


        // Non-collection entries show play or replay according to whether their video is
        // downloaded; collection entries hide both and enable the collection button instead.
        if(!gi.isCollection()) {

            //Collection Strings Start
            handler.collection_button.setEnabled(false);
            handler.collection_button.setAlpha(0);

            // Downloaded state: replay and remove become visible, and the duration moves to the
            // second text view and divider while size and the first duration are hidden.
            if(DataManager.getInstance().entryVideoDownloaded(gi))
            {
                handler.play_button.setEnabled(false);
                handler.play_button.setAlpha(0f);
                handler.replay_button.setEnabled(true);
                handler.replay_button.setAlpha(1.0f);
                handler.replay_button.bringToFront();
                handler.removeVideo.setAlpha(1.0f);
                // setX is in pixels within the parent; the not-downloaded branch leaves share at
                // its layout position because the row was freshly inflated.
                handler.shareButton.setX(130);
                handler.videoSize.setAlpha(0);
                handler.videoDuration.setAlpha(0);
                handler.videoDuration1.setAlpha(1f);
                handler.lineVertical.setAlpha(0);
                handler.lineVertical1.setAlpha(1f);
            }
            else if (!DataManager.getInstance().entryVideoDownloaded(gi))
            {
                handler.replay_button.setEnabled(false);
                handler.replay_button.setAlpha(0.0f);
                handler.play_button.setEnabled(true);
                handler.play_button.setAlpha(1f);
                handler.play_button.bringToFront();
                handler.removeVideo.setAlpha(0f);
                handler.videoSize.setAlpha(1f);
                handler.videoDuration.setAlpha(1f);
                handler.videoDuration1.setAlpha(0f);
                handler.lineVertical.setAlpha(1f);
                handler.lineVertical1.setAlpha(0);
            }

        }

        else {

            // Remove, share and the size and duration views keep their layout defaults here, as
            // the row was just inflated.
            handler.collection_button.setEnabled(true);
            handler.collection_button.setAlpha(1.0f);
            handler.play_button.setEnabled(false);
            handler.play_button.setAlpha(0f);
            handler.replay_button.setEnabled(false);
            handler.replay_button.setAlpha(0);

        }

        // A final copy lets the anonymous listeners reach this row's holder.
        final DataHandler handler1 = handler;
        handler.play_button.setOnClickListener(new View.OnClickListener() {
            Context intentcontext = getContext();
            @Override
            public void onClick(View v)
            {
                Context intentcontext = getContext();
                // galindex is read when tapped, so it holds the value from the last
                // getItemViewType call, paired with this row's position as the collection index.
                GalleryEntry e = DataManager.getInstance().getEntry(galindex,position);
                Bitmap aBmp = e._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(e._thumbnailUrl));
                    // With a cached thumbnail, the poster shows the BlurBuilder result of it at
                    // 0.33 alpha; without one, the blackscreen drawable is passed to BlurBuilder
                    // instead, so the poster is replaced and dimmed either way.
                    if(aBmp != null)
                    {
                        Bitmap blur_image = BlurBuilder.blur(intentcontext, aBmp);
                        handler1.poster.setImageBitmap(blur_image);
                        handler1.poster.setAlpha(0.33f);

                    }
                    else if (aBmp == null)
                    {
                        Bitmap black_screen = BitmapFactory.decodeResource(intentcontext.getResources(), R.drawable.blackscreen);
                        Bitmap blur_image = BlurBuilder.blur(intentcontext,black_screen);
                        handler1.poster.setImageBitmap(blur_image);
                        handler1.poster.setAlpha(0.33f);
                    }
                ((ListView) parent).performItemClick(v, position, 0);
                //Change the State of the Button
                handler1.play_button.setSelected(!handler1.play_button.isSelected());
                // The selected flag flips on each tap and picks the background: the tap drawable
                // while selected, the normal one otherwise.
                if (handler1.play_button.isSelected())
                {
                    handler1.play_button.setBackgroundResource(R.drawable.playbuttoneditorialtap);
                } else
                {
                    handler1.play_button.setBackgroundResource(R.drawable.playbuttoneditorial);
                }

            }

        });

        //Replay button - to update the Bitmap
        handler.replay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replay repeats the play handler's poster replacement and item click, toggling
                // its own selected state and its own pair of drawables.
                GalleryEntry e = DataManager.getInstance().getEntry(galindex,position);
                Context intentcontext = getContext();
                Bitmap aBmp = e._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(e._thumbnailUrl));
                if(aBmp != null)
                {
                    Bitmap blur_image = BlurBuilder.blur(intentcontext, aBmp);
                    handler1.poster.setImageBitmap(blur_image);
                    handler1.poster.setAlpha(0.33f);

                }
                else if (aBmp == null)
                {
                    Bitmap black_screen = BitmapFactory.decodeResource(intentcontext.getResources(), R.drawable.blackscreen);
                    Bitmap blur_image = BlurBuilder.blur(intentcontext,black_screen);
                    handler1.poster.setImageBitmap(blur_image);
                    handler1.poster.setAlpha(0.33f);
                }
                ((ListView) parent).performItemClick(v, position, 0);
                //Change the State of the Button
                handler1.replay_button.setSelected(!handler1.replay_button.isSelected());
               if (handler1.replay_button.isSelected())
               {
                   handler1.replay_button.setBackgroundResource(R.drawable.replaybuttonadtap);
               } else
               {
                   handler1.replay_button.setBackgroundResource(R.drawable.replaybuttonad);
               }
            }
        });


        // The returned row is newly inflated on every call, never convertView itself.
        return row;
    }

    /**
     * Holder stored as the row tag and rebound on every getView; since sponsor_poster and vrheader
     * are set only for type 2 rows, a reused holder can still reference an earlier row's views in
     * those two fields.
     */
    static class DataHandler
    {
        private TextView collection_button;
        private TextView description;
        private ImageView play_button; //Both the Editorial and Ad
        private ImageView poster;
        private ImageView sponsor_poster;
        private TextView title;
        private TextView videoDuration;
        private TextView videoDuration1;
        private TextView videoSize;
        private TextView vrheader;
        private Button shareButton;
        private Button removeVideo;
        private ImageView replay_button;
        private View lineVertical;
        private View lineVertical1;

    }

    // Function to get the Bitmap
    private class ImageDataDownloader extends AsyncTask<String, Void, Bitmap> {
        /**
         * The bitmap is placed into this exact ImageView; if the row is inflated again meanwhile,
         * the new row picks the image up from the map on a later getView instead.
         */
        public ImageView bmImage;
        public AsyncTaskCompletedListener _mAsyncTaskCompletedListener = null;
        /**
         * The image map is static, so the bitmap goes into the cache that every entry shares.
         */
        public GalleryEntry imageGalleryEntry = new GalleryEntry();

        public ImageDataDownloader(ImageView aImageView) {
            this.bmImage = aImageView;

        }

        /**
         * Runs on a worker thread and uses only urls[0]: the URL's file name is looked for under
         * the external storage folder Android/data/<package>, and decoded if present; otherwise
         * the URL is streamed, decoded, saved through DataManager and cached.
         */
        protected Bitmap doInBackground(String... urls) {
               String urldisplay = urls[0];
                Bitmap bitmap = null;
            try {
                String file = DataManager.getInstance().urlToFileNameWithoutPath(urldisplay);
                File preloadfile = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+_context.getPackageName()+ "/" + file);

                if (preloadfile.exists()) {
                    System.out.println("Collection File EXists!!!!");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // ARGB_8888 decodes the stored file at 32 bits per pixel.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Android/data/" + _context.getPackageName() + "/" + file, options);
                    if (bitmap != null) {
                        System.out.println("Bitmap from storage is loaded up->Collection");
                    }
                    // The entry is cached even when decodeFile returned null.
                    imageGalleryEntry._imageHashgallery.put(file, bitmap);
                }
                else {
                    System.out.println("Inside the doinBAckgroundbefore");
                    InputStream in = new URL(urldisplay).openStream();
                    // decodeStream returns null for data it cannot decode, and that null is still
                    // passed to saveImageToInternalStorage and the map.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    DataManager.getInstance().saveImageToInternalStorage(file,bitmap);
                    imageGalleryEntry._imageHashgallery.put(file, bitmap);
                    System.out.println("Inside the doinBAckgroundASynctask");
                }

               } catch (Exception e) {
                // Any failure, such as a bad URL or no network, is only logged; the method then
                // returns bitmap as it stood, null if the failure came before decoding.
                Log.e("NYT-VR", e.toString());

            }
            return bitmap;
        }

        /**
         * Runs on the UI thread, where touching the ImageView is allowed; a null result clears the
         * image.
         */
        protected void onPostExecute(Bitmap result) {

            // The listener gets true whenever one is set, whether or not a bitmap was obtained.
            if(_mAsyncTaskCompletedListener!=null)
            {
                _mAsyncTaskCompletedListener.OnResultSucceeded(true);
            }
            bmImage.setImageBitmap(result);
        }
        /**
         * Must be set before the task finishes, since onPostExecute reads the field only once.
         */
        public void setOnResultListener(AsyncTaskCompletedListener listener)
        {
            _mAsyncTaskCompletedListener = listener;
        }
    }
}
