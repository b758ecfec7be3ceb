/*
 * Supplies the rows of a ListView of gallery entries and picks one of three layouts for each
 * position: collections, sponsored videos and other videos. The row count comes from the adapter's
 * own list, which is filled through add. Titles, images and download state are read from the
 * DataManager singleton at the same index, so the two must stay aligned. getView inflates the
 * layout, binds a DataHandler holder to its children, and fills in text and fonts. It shows play
 * or replay controls depending on whether the video is downloaded, and starts ImageDataDownloader
 * tasks for images missing from the static GalleryEntry bitmap cache. Button taps are forwarded to
 * the ListView with performItemClick, so its item-click listener handles share, play, collection
 * and removal taps.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
 * Extends the raw ArrayAdapter, so items are plain Objects; getView never reads them and takes
 * each row's content from DataManager by position.
 */
public class MoveAdapter extends ArrayAdapter
{
    /**
     * Set only when getView receives a null convertView, yet every branch inflates with it, so a
     * call with a recycled view relies on an earlier call having set it.
     */
    LayoutInflater inflater;

        /**
         * Mirror of the items passed to add; getCount and getItem read only this list, so an item
         * that reaches the ArrayAdapter without going through add is not counted.
         */
        List list = new ArrayList();

        public MoveAdapter(Context context, int resource)
        {
            super(context, resource);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are the positions themselves, so an item's id changes whenever items before it
            // shift.
            return position;
        }

        public void add(Object object)
        {
            // super.add keeps ArrayAdapter's own storage in step, while list.add updates the count
            // this adapter reports.
            super.add(object);
            list.add(object);
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public int getViewTypeCount() {

            // Must cover every value getItemViewType returns, which are 0, 1 and 2, because the
            // ListView keeps a separate pool of recycled views for each type.
            return 3;

        }

        @Override
        public Object getItem(int position)
        {
            System.out.println("List Position Value"+list.get(position));
            return list.get(position);
        }

        /**
         * Reads the entry from DataManager rather than from list and checks collection first, so
         * an entry that is both a collection and a sponsored video gets type 1.
         */
        @Override
        public int getItemViewType(int position) {

            // 1 = collection, 2 = sponsored video, 0 = regular video
            return (DataManager.getInstance().getEntryAtIndex(position).isCollection() ? 1 : ((DataManager.getInstance().getEntryAtIndex(position).isSponsoredVideo() ? 2 : 0)));

        }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates; the removal handler in the type 2 row calls it so the ListView rebinds
        // rows and re-reads each entry's download state.
        super.notifyDataSetChanged();
    }
    @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
        View row;
        row = convertView;
            // type chooses the layout below and which handler fields get bound; type 1 is exactly
            // the isCollection case, and type 1 rows leave the video-only fields unset.
            final int type = getItemViewType(position);

        Context context = getContext();

       // All five typefaces are loaded from assets on every call; none is kept between calls.
       Typeface cheltenhamLt_regular=Typeface.createFromAsset(context.getAssets(),"fonts/" +
                "NYTCheltenhamExtLt-Regular.ttf");

        Typeface franklinBold_regular=Typeface.createFromAsset(context.getAssets(),"fonts/" +
                "NYTFranklinBold-Regular.ttf");

        Typeface proxima_bold =Typeface.createFromAsset(context.getAssets(),"fonts/" +
                "ProximaNova-Bold.ttf");

        Typeface proxima_regular =Typeface.createFromAsset(context.getAssets(),"fonts/" +
                "ProximaNova-Regular.ttf");

        Typeface Karnak_regular =Typeface.createFromAsset(context.getAssets(),"fonts/" +
                "NYTKarnakText-Regular.ttf");


        // Taken from DataManager at this position; the click listeners below do not use it and
        // look the entry up again by position when tapped.
        final GalleryEntry entry = DataManager.getInstance().getEntryAtIndex(position);

        DataHandler handler;

        // A null convertView means no holder exists yet; otherwise the holder in that view's tag
        // is reused only as a container, since each branch below inflates a fresh row and rebinds
        // every field it uses.
        if(row == null)
        {
            inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            handler = new DataHandler();

        }

        else
        {

            handler = (DataHandler) convertView.getTag();

        }
        if(type == 0)
        {
            row = inflater.inflate(R.layout.fragment_ad, parent, false);
            handler.poster = (ImageView) row.findViewById(R.id.move_poster);

            handler.title = (TextView) row.findViewById(R.id.move_title);
            handler.title.bringToFront();

            handler.description = (TextView) row.findViewById(R.id.move_rating);

            handler.description.bringToFront();

            handler.shareButton = (Button) row.findViewById(R.id.sharebutton);
            // performItemClick passes the tapped button as the view, so the ListView's item-click
            // listener can tell which control fired by its id; every call in this adapter passes 0
            // as the id.
            handler.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    ((ListView) parent).performItemClick(v, position, 0);
                }
            });

            handler.play_button = (ImageButton) row.findViewById(R.id.play_button);
            handler.play_button.bringToFront();

            handler.videoDuration = (TextView) row.findViewById(R.id.videoDuration);
            handler.videoSize = (TextView) row.findViewById(R.id.videoSize);
            handler.lineVertical = row.findViewById(R.id.linegrayvertical);

            handler.replay_button = (ImageButton) row.findViewById(R.id.replay_button);
            handler.replay_button.bringToFront();

            handler.collection_button = (Button) row.findViewById(R.id.collection_button);

            handler.removeVideo = (Button) row.findViewById(R.id.removevideobutton);

            handler.videoDuration1 = (TextView) row.findViewById(R.id.videoDuration1);
            handler.lineVertical1 = row.findViewById(R.id.linegrayvertical1);

            // In this layout removal only forwards the click; no files are removed here, unlike in
            // the type 2 row.
            handler.removeVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((ListView) parent).performItemClick(v, position, 0);

                }
            });

            handler.title.setTypeface(Karnak_regular);
            handler.description.setTypeface(cheltenhamLt_regular);
            handler.description.setAlpha(0.90f);

            handler.videoSize.setTypeface(franklinBold_regular);
            handler.videoDuration.setTypeface(franklinBold_regular);


            System.out.println("Tag value:" + handler);

            // Set the item position as the poster's tag
            handler.poster.setTag(position);
            row.setTag(handler);
        }
        else if(type == 1)
        {
            row = inflater.inflate(R.layout.fragment_collection, parent, false);

            handler.poster = (ImageView) row.findViewById(R.id.move_poster);
            handler.sponsor_banner = (ImageView) row.findViewById(R.id.sponsor_banner);
            handler.title = (TextView) row.findViewById(R.id.move_title);
            handler.description = (TextView) row.findViewById(R.id.move_rating);
            handler.supportText = (TextView) row.findViewById(R.id.supportText);

            handler.play_button = (ImageButton) row.findViewById(R.id.play_button);
            handler.replay_button = (ImageButton) row.findViewById(R.id.replay_button);

            handler.collection_button = (Button) row.findViewById(R.id.collection_button);

            // Raised above its siblings so the collection button draws on top of the poster and
            // text.
            handler.collection_button.bringToFront();

            handler.collection_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    ((ListView) parent).performItemClick(v, position, 0);
                }
            });


            handler.title.setTypeface(Karnak_regular);
            handler.description.setTypeface(cheltenhamLt_regular);
            handler.description.setAlpha(0.85f);

             // _sponsorBannerUrl must be non-null here; an empty value replaces the support text
             // with a single space, and any other value leaves the layout's text.
             if(entry._sponsorBannerUrl.compareTo("") == 0)
                 handler.supportText.setText(" ");


            System.out.println("Tag value:"+handler);
            row.setTag(handler);

        }
        else {

            if(type == 2)
            {
                // Type 2 rows also bind a sponsor logo view and a header label that type 0 rows
                // lack.
                row = inflater.inflate(R.layout.fragment_editorial, parent, false);
                handler.poster = (ImageView) row.findViewById(R.id.move_poster);
                handler.sponsor_poster = (ImageView) row.findViewById(R.id.sponsor_poster);

                handler.title = (TextView) row.findViewById(R.id.move_title);

                handler.description = (TextView) row.findViewById(R.id.move_rating);

                handler.shareButton = (Button) row.findViewById(R.id.sharebutton);

                handler.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        ((ListView) parent).performItemClick(v, position, 0);
                    }
                });


                handler.play_button = (ImageButton) row.findViewById(R.id.play_button);
                handler.play_button.bringToFront();
                handler.vrheader =(TextView) row.findViewById(R.id.sponsortext);


                handler.videoDuration=(TextView) row.findViewById(R.id.videoDuration);
                handler.videoDuration1=(TextView) row.findViewById(R.id.videoDuration1);
                handler.lineVertical1=row.findViewById(R.id.linegrayvertical1);

                handler.videoSize=(TextView) row.findViewById(R.id.videoSize);

                handler.replay_button = (ImageButton) row.findViewById(R.id.replay_button);
                handler.replay_button.bringToFront();

                handler.collection_button = (Button) row.findViewById(R.id.collection_button);

                handler.lineVertical = row.findViewById(R.id.linegrayvertical);

                handler.removeVideo = (Button) row.findViewById(R.id.removevideobutton);

                handler.removeVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The entry is fetched again at tap time by the captured position, so the
                        // files removed belong to whatever entry DataManager holds at that index
                        // then.
                        GalleryEntry galleryEntry = DataManager.getInstance().getEntryAtIndex(position);

                        DataManager.getInstance().removeFileWithUrl(galleryEntry._videoUrl);

                        // Entries with binaural audio own a second downloaded file, which is
                        // removed along with the video.
                        if(galleryEntry.hasBinauralAudio())
                        {
                            DataManager.getInstance().removeFileWithUrl(galleryEntry._tbeUrl);
                        }

                        // Rebinding after removal makes entryVideoDownloaded be checked again so
                        // the row can return to the play-button state; the item click is sent only
                        // after that.
                        notifyDataSetChanged();

                        ((ListView) parent).performItemClick(v, position, 0);
                    }
                });



                handler.vrheader.setTypeface(franklinBold_regular);
                handler.title.setTypeface(proxima_bold);
                handler.description.setTypeface(proxima_regular);

                handler.videoSize.setTypeface(franklinBold_regular);
                handler.videoDuration.setTypeface(franklinBold_regular);
                handler.videoDuration1.setTypeface(franklinBold_regular);



                handler.poster.setTag(position);


                System.out.println("Tag value:" + handler);
                row.setTag(handler);
            }
        }

        // The cache key is the URL's file name without path. A null lookup, whether the key is
        // missing or a failed decode was stored, starts a background load into this ImageView; a
        // hit is shown at once.
        if(GalleryEntry._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(entry._thumbnailUrl)) == null)
        {

            ImageDataDownloader imageDownLoader = new ImageDataDownloader(handler.poster);
            imageDownLoader.execute(entry._thumbnailUrl);

        }
        else {

            System.out.println("Bitmap from Static Hash loaded up");
            handler.poster.setImageBitmap(GalleryEntry._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(entry._thumbnailUrl)));
        }

        // Only collection rows bind a sponsor banner view and only type 2 rows a sponsor logo
        // view, so each extra image is loaded just for its own type.
        if(type == 1) {

            if(GalleryEntry._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(entry._sponsorBannerUrl)) == null)
            {

                ImageDataDownloader imageDownLoader = new ImageDataDownloader(handler.sponsor_banner);
                imageDownLoader.execute(entry._sponsorBannerUrl);

            }
            else {

                System.out.println("Bitmap from Static Hash loaded up");
                handler.sponsor_banner.setImageBitmap(GalleryEntry._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(entry._sponsorBannerUrl)));
            }
        }

        if(type == 2) {

            if(GalleryEntry._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(entry._sponsorLogoUrl)) == null)
            {

                ImageDataDownloader imageDownLoader = new ImageDataDownloader(handler.sponsor_poster);
                imageDownLoader.execute(entry._sponsorLogoUrl);

            }
            else {

                System.out.println("Bitmap from Static Hash loaded up");
                handler.sponsor_poster.setImageBitmap(GalleryEntry._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(entry._sponsorLogoUrl)));
            }
        }

       // For an entry with 12 gallery entries this reads "SEE ALL 12 VIDEOS >"; the text is set
       // for every row type, and non-collections then hide the button below.
       String collectionbuttr="SEE ALL "+Integer.toString(entry._galleryEntries.size())+" VIDEOS >";

        handler.collection_button.setText(collectionbuttr);

        handler.collection_button.setTypeface(franklinBold_regular);


        // Controls are hidden with alpha 0 plus setEnabled rather than visibility, so they keep
        // their layout space.
        if(entry.isCollection() != true) {

            handler.collection_button.setEnabled(false);
            handler.collection_button.setAlpha(0);

            // A downloaded video shows replay and remove and moves the share button to x 130. It
            // shows the second duration label and divider in place of the size, the first duration
            // and the first divider.
            if (DataManager.getInstance().entryVideoDownloaded(entry) == true) {

                handler.play_button.setEnabled(false);
                handler.play_button.setAlpha(0f);

                handler.replay_button.setEnabled(true);
                handler.replay_button.bringToFront();
                handler.replay_button.setAlpha(1f);
                handler.removeVideo.setAlpha(1);
                handler.shareButton.setX(130);
                handler.videoSize.setAlpha(0);
                handler.videoDuration.setAlpha(0);
                handler.videoDuration1.setAlpha(1);
                handler.lineVertical.setAlpha(0);
                handler.lineVertical1.setAlpha(1);

            }

            else if (DataManager.getInstance().entryVideoDownloaded(entry) != true) {

                // The not-downloaded state shows the opposite set; the share button's x is not
                // reset, so its position comes from the freshly inflated layout.
                handler.replay_button.setEnabled(false);
                handler.replay_button.setAlpha(0f);
                handler.play_button.setEnabled(true);
                handler.play_button.setAlpha(1f);
                handler.play_button.bringToFront();
                handler.videoSize.setAlpha(1);
                handler.removeVideo.setAlpha(0);
                handler.videoDuration.setAlpha(1);
                handler.videoDuration1.setAlpha(0);
                handler.lineVertical.setAlpha(1);
                handler.lineVertical1.setAlpha(0);

            }

        }

        else {
            // Collections show only the collection button, and play and replay are disabled and
            // hidden.
            handler.collection_button.setEnabled(true);
            handler.collection_button.setAlpha(1);
           handler.play_button.setEnabled(false);
            handler.play_button.setAlpha(0f);

            handler.replay_button.setEnabled(false);
            handler.replay_button.setAlpha(0f);

        }

        handler.title.setText(entry._title);

        handler.description.setText(entry._description);

        if(type == 0 || type == 2)
        {
            // Both duration labels get the same text; the download state above makes only one of
            // them visible.
            handler.videoDuration.setText(entry._videoDuration);
            handler.videoDuration1.setText(entry._videoDuration);
            // _videoSize is a byte count shown in whole MiB, truncated by integer division. For
            // example, "52428800" gives 50 mb, and anything under 1048576 gives 0 mb. A
            // non-numeric string throws NumberFormatException.
            int videoSize = (int) (Long.valueOf(entry._videoSize)/(1024*1024));

            handler.videoSize.setText(videoSize+" mb");

        }
        // handler is assigned in several branches, so it is not effectively final; this final copy
        // lets the anonymous listeners below capture it.
        final DataHandler handler1 = handler;
        handler.play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context intentcontext = getContext();

                GalleryEntry selectedEntry = DataManager.getInstance().getEntryAtIndex(position);

                // The cached thumbnail is looked up at tap time. If present it goes through
                // BlurBuilder.blur and is shown at 0.33 alpha; otherwise the blackscreen drawable
                // gets the same treatment, so the poster is replaced before the item click is
                // sent.
                Bitmap bitmap0=GalleryEntry._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(selectedEntry._thumbnailUrl));

                if (bitmap0 != null ){

                    Bitmap blurredBitmap0 = BlurBuilder.blur( intentcontext, bitmap0 );
                    handler1.poster.setImageBitmap(blurredBitmap0);
                    handler1.poster.setAlpha(0.33f);
                }
                else if (bitmap0 == null){

                    // Resource bitmap:
                    Bitmap blackScreen = BitmapFactory.decodeResource(intentcontext.getResources(), R.drawable.blackscreen);
                    Bitmap blurredBitmap = BlurBuilder.blur( intentcontext, blackScreen );
                    handler1.poster.setImageBitmap(blurredBitmap);
                    handler1.poster.setAlpha(0.33f);
                }

                ((ListView) parent).performItemClick(v,position,0);

                // Each tap flips the selected state and swaps the background: a tap that selects
                // shows the tap drawable, and the next shows the normal one. The state lives on
                // this view, so a newly inflated row starts from the layout's state.
                handler1.play_button.setSelected(!handler1.play_button.isSelected());

                if(handler1.play_button.isSelected())
                {
                    handler1.play_button.setBackgroundResource(R.drawable.playbuttoneditorialtap);

                }
                else
                    handler1.play_button.setBackgroundResource(R.drawable.playbuttoneditorial);
            }
        });

        // Same blur, item click and toggle sequence as play, using the replay drawables.
        handler.replay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context intentcontext = getContext();

                GalleryEntry selectedEntry = DataManager.getInstance().getEntryAtIndex(position);

                Bitmap bitmap0=GalleryEntry._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(selectedEntry._thumbnailUrl));

                if (bitmap0 != null ){

                    Bitmap blurredBitmap0 = BlurBuilder.blur( intentcontext, bitmap0 );
                    handler1.poster.setImageBitmap(blurredBitmap0);
                    handler1.poster.setAlpha(0.33f);
                }
                else if (bitmap0 == null){

                    // Resource bitmap:
                    Bitmap blackScreen = BitmapFactory.decodeResource(intentcontext.getResources(), R.drawable.blackscreen);
                    Bitmap blurredBitmap = BlurBuilder.blur( intentcontext, blackScreen );
                    handler1.poster.setImageBitmap(blurredBitmap);
                    handler1.poster.setAlpha(0.33f);
                }
                ((ListView) parent).performItemClick(v,position,0);

                handler1.replay_button.setSelected(!handler1.replay_button.isSelected());

                if(handler1.replay_button.isSelected())
                {
                    handler1.replay_button.setBackgroundResource(R.drawable.replaybuttoneditorialtap);

                }
                else
                    handler1.replay_button.setBackgroundResource(R.drawable.replaybuttoneditorial);

            }
        });

        return row;
        }

        /**
         * Loads one image URL off the UI thread, first from a file under the app's folder on
         * external storage and otherwise from the network. It stores the result in the static
         * cache under the URL's file name and shows it in the ImageView given to the constructor.
         */
        private class ImageDataDownloader extends AsyncTask<String, Void, Bitmap>
        {


            /**
             * Read only in onPostExecute, so a listener set after the task has finished is never
             * called.
             */
            public AsyncTaskCompletedListener _mAsyncTaskCompletedListener = null;

            public GalleryEntry imageGalleryEntry=new GalleryEntry();

            /**
             * The target view is fixed at construction; each task fills exactly one view.
             */
            public ImageView bmImage;

            public ImageDataDownloader(ImageView bmImage)
            {

                this.bmImage = bmImage;
            }

            @Override
            protected Bitmap doInBackground(String... urls) {

                // Only the first URL is used; any further arguments are ignored.
                String url = urls[0];
                Bitmap bitmap = null;

                try {


                String file = DataManager.getInstance().urlToFileNameWithoutPath(url);
                // The path is the external storage root, then Android/data, the package name and
                // the URL's file name; the same string is built again for the decode below.
                File preloadfile = new File(Environment.getExternalStorageDirectory()
                        + "/Android/data/" + getContext().getPackageName()
                        + "/" + file);

                if (preloadfile.exists()) {
                    System.out.println("File EXists!!!!");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // ARGB_8888 asks the decoder for four bytes per pixel.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                            + "/Android/data/" + getContext().getPackageName()
                            + "/" + file, options);

                    if (bitmap != null) {
                        System.out.println("Bitmap from storage is loaded up");
                    }

                    // A failed decode leaves bitmap null, and that null is stored under the file
                    // name as well.
                    GalleryEntry._imageHashgallery.put(file, bitmap);

                } else {

                    System.out.println("File does not Exist!!!!!!!");

                    System.out.println("Inside the doinBAckgroundbefore");

                    // If openStream or decodeStream throws, bitmap stays null. If saving throws
                    // after a decode, the decoded bitmap is still returned but the cache put is
                    // skipped, so the next bind loads it again.
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();

                    DataManager.getInstance().saveImageToInternalStorage(file, bitmap);

                    GalleryEntry._imageHashgallery.put(file, bitmap);

                    System.out.println("Inside the doinBAckgroundASynctask");
                }
                }
                catch (Exception e) {
                    // Only exceptions that carry a message are logged, under the tag NYT-VR, and
                    // whatever bitmap holds is returned either way.
                    if(e != null) {
                        if(e.getMessage() != null) {
                            Log.e("NYT-VR", e.getMessage());
                        }
                    }
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {

                if(_mAsyncTaskCompletedListener != null)
                {
                    // Reports true whenever a listener is set, whatever the result.
                    _mAsyncTaskCompletedListener.OnResultSucceeded(true);
                }
                // A null result clears the view's image.
                bmImage.setImageBitmap(result);
            }

            public void setOnResultListener(AsyncTaskCompletedListener listener_) {
                _mAsyncTaskCompletedListener = listener_;
            }
        }
        /**
         * Holder stored as a row's tag. It is nested in the adapter, so getView reads its private
         * fields directly, and which fields are set depends on the row type.
         */
        public class DataHandler {

            private ImageButton play_button,replay_button;
            private Button collection_button;
            private ImageView poster, sponsor_banner, sponsor_poster;
            private TextView title,videoDuration,videoDuration1,videoSize, vrheader, description,supportText;
            private View lineVertical,lineVertical1;
            private Button removeVideo;
            private Button shareButton;

        }
    }
