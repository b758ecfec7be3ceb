/*
 * Shows one gallery's collection of video entries as a list under a styled header, and hands off
 * to a detail screen or back to the gallery. onCreate reads the gallery index, collection index
 * and direction from the launching intent and pulls the gallery entry from the DataManager
 * singleton. It then fills a CollectionAdapter with one collectionDataProvider per entry and sets
 * up the row entrance animations. When direction is 1 it also lays a stretched cover of the
 * previously viewed entry over the list and fades it out. Row taps animate the row and start
 * detail_activity after a delay, while the on-screen back button and the system back key both
 * return to galleryActivity with direction 2.
 */
package com.braledex.hariharanjayaraman.nyt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braledex.R;
import com.braledex.data_model.DataManager;
import com.braledex.data_model.GalleryEntry;
import com.braledex.imhelpers.AnalyticsManager;

/**
 * Also serves as the click listener for the back, info and close-info buttons; the scroll, top bar
 * and row listeners are anonymous classes set up in onCreate.
 */
public class collection_activity extends AppCompatActivity implements View.OnClickListener {

    CollectionAdapter adapter;
    /**
     * Gallery entry for the incoming gallery_index; its _galleryEntries supply the list rows.
     */
    GalleryEntry collectionEntry;
    ListView listView;
    TextView view_title, view_desc, header_title, header_description;
    LinearLayout coverView;
    /**
     * First set to the same gallery entry as collectionEntry, then reassigned to each collection
     * item while the rows are built, so after onCreate it holds the last item of a non-empty
     * collection.
     */
    GalleryEntry entry;
    /**
     * Entry shown on the cover, the one before the incoming collection index; assigned only when
     * direction is 1.
     */
    GalleryEntry coverEntry;
    ImageView scrollCover, coverImage, coverImageAd;
    private ImageButton col_to_gal_Button;
    ImageButton infobutton, cancelinfobutton;
    WebView infowebView;
    /**
     * Launch extra; 1 turns on the cover transition in onCreate, and goBack sends 2 to the
     * gallery.
     */
    int direction;
    /**
     * Bar whose alpha follows the scroll position and whose tap scrolls the list back to the top.
     */
    private View topBar;
    View secondaryCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_activity_view);
        col_to_gal_Button = (ImageButton) findViewById(R.id.backbutton);
        // The back, info and close-info buttons all route to this activity's onClick, which tells
        // them apart by view id.
        col_to_gal_Button.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view_collection);

        view_title = (TextView) findViewById(R.id.view_title);
        view_desc = (TextView) findViewById(R.id.view_description);

        topBar = findViewById(R.id.recttopbar);

        infobutton = (ImageButton) findViewById(R.id.infobutton);
        infobutton.setOnClickListener(this);

        cancelinfobutton = (ImageButton) findViewById(R.id.cancelinfobutton);

        coverImage = (ImageView)findViewById(R.id.coverImage);

        coverImageAd = (ImageView)findViewById(R.id.coverImageAd);
        // The ad variant of the cover stays hidden until a sponsored cover entry swaps it in for
        // coverImage.
        coverImageAd.setVisibility(View.INVISIBLE);

        scrollCover = (ImageView) findViewById(R.id.scrollCover);
        // Overlay faded in only by the play and replay taps, which make it visible first.
        scrollCover.setVisibility(View.GONE);

        coverView = (LinearLayout)findViewById(R.id.coverview);
        secondaryCover=findViewById(R.id.secondaryCover);

        cancelinfobutton.setOnClickListener(this);
        // The close button and web view start hidden through alpha and GONE until the info button
        // shows them.
        cancelinfobutton.setAlpha(0);
        infowebView = (WebView) findViewById(R.id.info_webview);
        infowebView.setAlpha(0);
        infowebView.setVisibility(View.GONE);
        // Overview mode with a wide viewport makes a loaded page fit the view's width.
        infowebView.getSettings().setLoadWithOverviewMode(true);
        infowebView.getSettings().setUseWideViewPort(true);

        // Missing extras default to 0, so a bare intent opens the first gallery at its first item
        // without the cover transition.
        final int gallery_index = getIntent().getIntExtra("gallery_index", 0);
        final int collection_index = getIntent().getIntExtra("collection_index", 0);
        direction=getIntent().getIntExtra("direction",0);

        //Init
        collectionEntry = DataManager.getInstance().getEntryAtIndex(gallery_index);
        // entry is read by the size checks below before the row loops overwrite it.
        entry = DataManager.getInstance().getEntryAtIndex(gallery_index);

        // The cover stays out of layout unless the direction-1 path makes it visible.
        coverView.setVisibility(View.GONE);
        String title = collectionEntry._title;
        String description = collectionEntry._description;
        String sponsorLogoUrl = collectionEntry._sponsorLogoUrl;
        String thumbnailUrl = collectionEntry._thumbnailUrl;
        // The header is inflated without a parent and added before setAdapter, which older
        // platform versions require for header views.
        View header = View.inflate(this, R.layout.collection_header, null);
        Typeface cheltenhamLt_regular = Typeface.createFromAsset(getAssets(), "fonts/NYTCheltenhamExtLt-Regular.ttf");
        Typeface Karnak_regular = Typeface.createFromAsset(getAssets(), "fonts/NYTKarnakText-Regular.ttf");
        Typeface proxima_bold = Typeface.createFromAsset(getAssets(), "fonts/ProximaNova-Bold.ttf");
        Typeface proxima_regular = Typeface.createFromAsset(getAssets(), "fonts/ProximaNova-Regular.ttf");


        header_title = (TextView) header.findViewById(R.id.collection_header_title);
        header_description = (TextView) header.findViewById(R.id.collection_header_desc);

        header_title.setTypeface(Karnak_regular);
        header_description.setTypeface(cheltenhamLt_regular);

        header_title.setText(title);
        header_description.setText(description);
        listView.addHeaderView(header);
        Context applicationContext = getApplicationContext();
        // The adapter starts empty; rows are added in the loops that follow the animation setup.
        adapter = new CollectionAdapter(applicationContext, R.layout.fragment_collection);
        listView.setAdapter(adapter);

        LayoutAnimationController lac;
        // One set with a shared interpolator drives every row. The controller delays each row by
        // 0.7 of the set's duration, which is its longest child at 600 ms, so rows start about 420
        // ms apart.
        AnimationSet set = new AnimationSet(true);
        lac = new LayoutAnimationController(set, 0.7f);

        // Taken when the incoming index equals the collection size, e.g. 5 with 5 entries, one
        // past the last item.
        if(collection_index==entry._galleryEntries.size())
        {
            // Each row fades in over 600 ms after 400 ms, while its slide runs 500 ms after a 600
            // ms delay.
            Animation anim= new AlphaAnimation(0f, 1f);
            anim.setDuration(600);
            anim.setStartOffset(400);
            set.addAnimation(anim);

            // Rows drop in from 2.4 parent heights above their place, in reverse order so the
            // bottom row moves first.
            Animation anim1=new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -2.4f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            anim1.setDuration(500);
            anim1.setStartOffset(600);
            set.addAnimation(anim1);
            lac.setOrder(LayoutAnimationController.ORDER_REVERSE);
            lac.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        else {
            Animation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(600);
            anim.setStartOffset(400);
            set.addAnimation(anim);

            // Otherwise rows rise from half a parent height below their place, top row first, with
            // the slide starting at 500 ms.
            Animation anim1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            anim1.setDuration(500);
            anim1.setStartOffset(500);
            set.addAnimation(anim1);
            lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
            lac.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        lac.setInterpolator(new AccelerateDecelerateInterpolator());
        // The layout animation runs when the list next lays out its children, which happens after
        // the rows are added below.
        listView.setLayoutAnimation(lac);

        if (direction==1){
            // Chooses between the timed cover fade and an immediate hide of the cover, depending
            // on whether the layout animation reports itself done.
            if(lac.isDone())
            {
                if(collection_index==entry._galleryEntries.size())
                {
                    // The cover fades from opaque to clear over 400 ms starting at 850 ms, so it
                    // is gone about 1250 ms in; fill-after keeps it clear once the animation ends.
                    AlphaAnimation Coveranimation = new AlphaAnimation(1.0f, 0.0f);
                    Coveranimation.setDuration(400);
                    Coveranimation.setStartOffset(850);
                    Coveranimation.setFillAfter(true);
                    coverView.setVisibility(View.VISIBLE);
                    secondaryCover.setVisibility(View.VISIBLE);
                    // The cover image is stretched to 153% of its height, with its width
                    // unchanged, before the shrink below.
                    coverImage.setScaleX(1.0f);
                    coverImage.setScaleY(1.53f);
                    coverView.startAnimation(Coveranimation);
                    // The cover shows the entry before the incoming index, e.g. index 5 gives item
                    // 4.
                    coverEntry=DataManager.getInstance().getEntry(gallery_index,collection_index-1);
                    if(coverEntry.isSponsoredVideo())
                    {
                        coverImage.setVisibility(View.INVISIBLE);
                        coverImageAd.setVisibility(View.VISIBLE);
                        // Shrinks the ad cover from 108% to 100% over 570 ms after 50 ms, pivoting
                        // at 90% of its width and 330% of its height, a point below the view.
                        ScaleAnimation scaleAnimation=new ScaleAnimation(1.08f,1.0f,1.08f,1.0f,Animation.RELATIVE_TO_SELF,0.9f,Animation.RELATIVE_TO_SELF,3.3f);
                        scaleAnimation.setDuration(570);
                        scaleAnimation.setStartOffset(50);
                        scaleAnimation.setFillAfter(true);
                        coverImageAd.startAnimation(scaleAnimation);
                        // Sponsored covers use the bold and regular sans faces at 14.1 sp and 11.1
                        // sp; other covers use the header's faces.
                        view_title.setTypeface(proxima_bold);
                        view_desc.setTypeface(proxima_regular);
                        view_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.1f);
                        view_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP,11.1f);
                    }
                    else {
                        ScaleAnimation scaleAnimation=new ScaleAnimation(1.08f,1.0f,1.08f,1.0f,Animation.RELATIVE_TO_SELF,0.9f,Animation.RELATIVE_TO_SELF,3.3f);
                        scaleAnimation.setDuration(570);
                        scaleAnimation.setStartOffset(50);
                        scaleAnimation.setFillAfter(true);
                        coverImage.startAnimation(scaleAnimation);
                        view_title.setTypeface(Karnak_regular);
                        view_desc.setTypeface(cheltenhamLt_regular);
                    }
                    // One loaded slide animation is shared by the title and description, so they
                    // move in step.
                    Animation slide_down1_cover=AnimationUtils.loadAnimation(this,R.anim.slide_down1);
                    slide_down1_cover.setFillAfter(true);
                    view_desc.startAnimation(slide_down1_cover);
                    view_title.startAnimation(slide_down1_cover);
                    // secondaryCover shares the cover fade and vanishes with it.
                    secondaryCover.startAnimation(Coveranimation);

                }
                else{
                    // Same cover sequence with a slower fade: 500 ms after a 1000 ms delay, ending
                    // at 1500 ms.
                    AlphaAnimation Coveranimation = new AlphaAnimation(1.0f, 0.0f);
                    Coveranimation.setDuration(500);
                    Coveranimation.setStartOffset(1000);
                    Coveranimation.setFillAfter(true);
                    coverView.setVisibility(View.VISIBLE);
                    secondaryCover.setVisibility(View.VISIBLE);
                    coverImage.setScaleX(1.0f);
                    coverImage.setScaleY(1.53f);

                    coverView.startAnimation(Coveranimation);
                    coverEntry=DataManager.getInstance().getEntry(gallery_index,collection_index-1);
                    if(coverEntry.isSponsoredVideo())
                    {
                        coverImage.setVisibility(View.INVISIBLE);
                        coverImageAd.setVisibility(View.VISIBLE);
                        // Sponsored covers on this path slide in with the slide_down1 resource,
                        // retimed to 500 ms after 50 ms, instead of shrinking.
                        Animation slideAnimation=AnimationUtils.loadAnimation(this,R.anim.slide_down1);
                        slideAnimation.setDuration(500);
                        slideAnimation.setStartOffset(50);
                        slideAnimation.setFillAfter(true);
                        coverImageAd.startAnimation(slideAnimation);
                    }
                    else {
                        // The same 108%-to-100% shrink as the other path, but over 500 ms.
                        ScaleAnimation scaleAnimation=new ScaleAnimation(1.08f,1.0f,1.08f,1.0f,Animation.RELATIVE_TO_SELF,0.9f,Animation.RELATIVE_TO_SELF,3.3f);
                        scaleAnimation.setDuration(500);
                        scaleAnimation.setStartOffset(50);
                        scaleAnimation.setFillAfter(true);
                        coverImage.startAnimation(scaleAnimation);
                    }

                    Animation slide_down1_cover=AnimationUtils.loadAnimation(this,R.anim.slide_down1);
                    slide_down1_cover.setFillAfter(true);
                    view_desc.startAnimation(slide_down1_cover);
                    view_title.startAnimation(slide_down1_cover);
                    secondaryCover.startAnimation(Coveranimation);
                }
            }
            else{
                // A 1 ms fade with fill-after hides both cover layers almost at once while leaving
                // them in the layout.
                AlphaAnimation Coveranimation = new AlphaAnimation(1.0f, 0.0f);
                Coveranimation.setDuration(1);
                Coveranimation.setFillAfter(true);
                coverView.startAnimation(Coveranimation);
                secondaryCover.startAnimation(Coveranimation);
            }

            for (int i = 0; i < collectionEntry._galleryEntries.size(); i++) {

                entry = collectionEntry._galleryEntries.get(i);
                System.out.println("!!!!!!!!!!!!!!!!!!!!!!sponsor logo url is:" + entry._sponsorLogoUrl);
                // getIdentifier maps the thumbnail URL's file name to a bundled drawable id and
                // returns 0 when no such drawable exists.
                int thumbnail_id = getResources().getIdentifier(DataManager.getInstance().urlToFileName(entry._thumbnailUrl),"drawable", getPackageName());
                String entryTitle = entry._title;
                String entryDescription = entry._description;
                // Each row records its gallery index and its position i in the collection.
                final collectionDataProvider dataProvider = new collectionDataProvider(thumbnail_id, entryTitle, entryDescription);
                dataProvider.galleryIndex = gallery_index;
                dataProvider.collectionIndex = i;
                // Selection uses list positions, which count the header as position 0.
                listView.setSelection(collection_index);
                adapter.add(dataProvider);
            }
            //Sets the cover image

            view_title.setText(coverEntry._title);
            view_desc.setText(coverEntry._description);

            // Fonts are applied again with the same sponsored/other split; non-sponsored
            // descriptions are also dimmed to 90% opacity.
            if(coverEntry.isSponsoredVideo())
            {
                view_title.setTypeface(proxima_bold);
                view_desc.setTypeface(proxima_regular);
                view_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.1f);
                view_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP,11.1f);
            }
            else {
                view_title.setTypeface(Karnak_regular);
                view_desc.setTypeface(cheltenhamLt_regular);
                view_desc.setAlpha(0.90f);
            }
            // The cover bitmap comes from the static image map, keyed by the thumbnail's file name
            // without its path. Both cover views share one drawable, so whichever is visible shows
            // it.
            String urlbuffer = DataManager.getInstance().urlToFileNameWithoutPath(coverEntry._thumbnailUrl);
            System.out.println("urlBuffer:" + urlbuffer);
            Bitmap bitmap = GalleryEntry._imageHashgallery.get(urlbuffer);
            BitmapDrawable image_background = new BitmapDrawable(bitmap);
            coverImage.setBackgroundDrawable(image_background);
            coverImageAd.setBackgroundDrawable(image_background);
        }
        else{
            // Without the cover transition the rows are built the same way, and the secondary
            // cover is removed from layout.
            for (int i = 0; i < collectionEntry._galleryEntries.size(); i++) {
                entry = collectionEntry._galleryEntries.get(i);
                System.out.println("!!!!!!!!!!!!!!!!!!!!!!sponsor logo url is:" + entry._sponsorLogoUrl);
                int thumbnail_id = getResources().getIdentifier(DataManager.getInstance().urlToFileName(entry._thumbnailUrl),"drawable", getPackageName());
                String entryTitle = entry._title;
                String entryDescription = entry._description;
                final collectionDataProvider dataProvider = new collectionDataProvider(thumbnail_id, entryTitle, entryDescription);
                dataProvider.galleryIndex = gallery_index;
                dataProvider.collectionIndex = i;
                listView.setSelection(collection_index);
                adapter.add(dataProvider);
            }
            secondaryCover.setVisibility(View.GONE);
        }

        // onScroll fires on every scroll step; the bar is clear at the top and 70% opaque anywhere
        // else.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listIsAtTop()) {
                    topBar.setAlpha(0);
                } else {
                    topBar.setAlpha(0.7f);
                }
            }
        });
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting queues the scroll on the list's message queue, behind pending work such
                // as layout.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPositionFromTop(0, 0);
                    }
                });
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The clicked view's id picks the action: play, replay, share or remove.
                long viewId = view.getId();
                if (viewId == R.id.play_button) {
                    // The tapped row; the list counts its header before the rows.
                    View row = parent.getChildAt(position + listView.getHeaderViewsCount() - parent.getFirstVisiblePosition());
                    // Row controls to be animated, looked up inside the tapped row.
                    ImageView back_ground = (ImageView) row.findViewById(R.id.move_poster);
                    Button share_button = (Button) row.findViewById(R.id.sharebutton);
                    TextView video_Size = (TextView) row.findViewById(R.id.videoSize);
                    TextView video_Duration = (TextView) row.findViewById(R.id.videoDuration);
                    TextView video_Duration1 = (TextView) row.findViewById(R.id.videoDuration1);
                    Button remove_video_button = (Button) row.findViewById(R.id.removevideobutton);
                    ImageButton play_button = (ImageButton) row.findViewById(R.id.play_button);

                    // The tapped position is passed straight to getEntry as the collection index.
                    GalleryEntry galleryEntry = DataManager.getInstance().getEntry(gallery_index, position);

                    // Only play sends checker = 1; replay's intent leaves it out.
                    final int checker = 1;
                    Handler handler = new Handler();

                    View footer = View.inflate(collection_activity.this, R.layout.footer_gal_col, null);

                    System.out.println("Last collection item");
                    // The footer is added at most once, however many taps arrive.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footer);
                    }
                    // Scrolls list position position + 1 to the top edge over 150 ms.
                    listView.smoothScrollToPositionFromTop(position + 1, 0, 150);
                    scrollCover.setVisibility(View.VISIBLE);
                    listView.setItemsCanFocus(true);

                    // The poster stretches to 34.68 times its width and 1.7 times its height over
                    // 350 ms, pivoting at its top-left corner.
                    final ScaleAnimation scal = new ScaleAnimation(1, 34.68f, 1, 1.7f);
                    scal.setDuration(350);
                    scal.setFillAfter(true);
                    // Scale and move run together, as one set.
                    AnimationSet zoom = new AnimationSet(false);
                    zoom.setFillAfter(true);
                    zoom.addAnimation(scal);

                    // The float constructor uses absolute pixels, moving from (1, 1) to (-1.3,
                    // 5.4), a shift of a few pixels.
                    final TranslateAnimation tranAnim = new TranslateAnimation(1.0f, -1.3f, 1.0f, 5.4f);
                    tranAnim.setDuration(350);
                    tranAnim.setFillAfter(true);
                    zoom.addAnimation(tranAnim);
                    back_ground.startAnimation(zoom);

                    // anim fades the overlay in and animreverse fades the row controls out, both
                    // over 350 ms and held at their end values.
                    final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(350);
                    anim.setFillAfter(true);
                    final AlphaAnimation animreverse = new AlphaAnimation(1.0f, 0.0f);
                    animreverse.setDuration(350);
                    animreverse.setFillAfter(true);
                    share_button.startAnimation(animreverse);
                    play_button.startAnimation(animreverse);
                    // Download state decides which pair is faded: size and duration for rows not
                    // downloaded, the second duration label and remove button otherwise.
                    if (!DataManager.getInstance().entryVideoDownloaded(galleryEntry)) {
                        video_Size.startAnimation(animreverse);
                        video_Duration.startAnimation(animreverse);
                    } else {
                        video_Duration1.startAnimation(animreverse);
                        remove_video_button.startAnimation(animreverse);
                    }
                    scrollCover.startAnimation(anim);

                    // The detail screen gets the gallery index and the tapped position as its
                    // collection index.
                    final Intent myIntent = new Intent(collection_activity.this, detail_activity.class);
                    myIntent.putExtra("gallery_index", gallery_index);
                    myIntent.putExtra("collection_index", position);
                    myIntent.putExtra("checker", checker);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The 470 ms delay lets the 350 ms animations finish, with 120 ms to spare,
                    // before the detail screen starts with the fader transition.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Start your second activity
                            startActivity(myIntent);

                            //Add the transition
                            overridePendingTransition(R.anim.fader, R.anim.fader);
                        }
                    }, 470);

                } else if (viewId == R.id.replay_button) {
                    // The tapped row; the list counts its header before the rows.
                    View row = parent.getChildAt(position + listView.getHeaderViewsCount() - parent.getFirstVisiblePosition());
                    ImageView back_ground = (ImageView) row.findViewById(R.id.move_poster);
                    Button share_button = (Button) row.findViewById(R.id.sharebutton);
                    TextView video_Size = (TextView) row.findViewById(R.id.videoSize);
                    TextView video_Duration = (TextView) row.findViewById(R.id.videoDuration);
                    TextView video_Duration1 = (TextView) row.findViewById(R.id.videoDuration1);
                    Button remove_video_button = (Button) row.findViewById(R.id.removevideobutton);
                    ImageButton play_button = (ImageButton) row.findViewById(R.id.replay_button);

                    GalleryEntry galleryEntry = DataManager.getInstance().getEntry(gallery_index, position);

                    Handler handler = new Handler();

                    View footer = View.inflate(collection_activity.this, R.layout.footer_gal_col, null);
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footer);
                    }
                    // Replay scrolls more slowly, over 350 ms, the same length as its animations.
                    listView.smoothScrollToPositionFromTop(position + 1, 0, 350);
                    listView.setItemsCanFocus(true);

                    // Replay scales the poster far less, to 108% of its width and 150% of its
                    // height.
                    final ScaleAnimation scal = new ScaleAnimation(1.0f, 1.08f, 1.0f, 1.5f);
                    scal.setDuration(350);
                    scal.setFillAfter(true);
                    // Scale and move run together, as one set.
                    AnimationSet zoom = new AnimationSet(false);
                    zoom.setFillAfter(true);
                    zoom.addAnimation(scal);

                    final TranslateAnimation tranAnim = new TranslateAnimation(1.0f, -1.3f, 1.0f, 5.4f);
                    tranAnim.setDuration(350);
                    tranAnim.setFillAfter(true);
                    zoom.addAnimation(tranAnim);
                    back_ground.startAnimation(zoom);

                    final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(350);
                    anim.setFillAfter(true);
                    final AlphaAnimation animreverse = new AlphaAnimation(1.0f, 0.0f);
                    animreverse.setDuration(350);
                    animreverse.setFillAfter(true);
                    share_button.startAnimation(animreverse);
                    play_button.startAnimation(animreverse);
                    if (!DataManager.getInstance().entryVideoDownloaded(galleryEntry)) {
                        video_Size.startAnimation(animreverse);
                        video_Duration.startAnimation(animreverse);
                    } else {
                        video_Duration1.startAnimation(animreverse);
                        remove_video_button.startAnimation(animreverse);
                    }
                    // The overlay is made visible and raised above its siblings before it fades
                    // in.
                    scrollCover.setVisibility(View.VISIBLE);
                    scrollCover.startAnimation(anim);
                    scrollCover.bringToFront();

                    final Intent myIntent = new Intent(collection_activity.this, detail_activity.class);
                    myIntent.putExtra("gallery_index", gallery_index);
                    myIntent.putExtra("collection_index", position);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Start your second activity
                            startActivity(myIntent);

                            //Add the transition
                            overridePendingTransition(R.anim.fader, R.anim.fader);
                        }
                    }, 470);

                } else if (viewId == R.id.sharebutton) {
                    // Sharing sends plain text built from the entry's share URL through a system
                    // chooser.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // Entry at the clicked position
                    GalleryEntry entry = DataManager.getInstance().getEntry(gallery_index, position);

                    String shareString = "Check out this video from the Example app. " + DataManager.getInstance().createShareURL(entry);
                    share.putExtra(Intent.EXTRA_TEXT, shareString);
                    startActivity(Intent.createChooser(share, "Share"));

                } else if (viewId == R.id.removevideobutton) {
                    // The entry is final because the dialog callback reads it after onItemClick
                    // has returned.
                    final GalleryEntry entry = DataManager.getInstance().getEntry(gallery_index, position);
                    new AlertDialog.Builder(collection_activity.this)
                            .setTitle("")
                            .setMessage("Are you sure you want to remove this file? You'll have to download it again to watch the video.")

                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DataManager.getInstance().removeFileWithUrl(entry._videoUrl);
                                    // Binaural audio is stored in a separate file that must be removed too
                                    if (entry.hasBinauralAudio()) {
                                        DataManager.getInstance().removeFileWithUrl(entry._tbeUrl);
                                    }
                                    AnalyticsManager.getInstance().TrackAction(getApplication(), "GalleryVideoDeleteButtonPressed", null, null);
                                    // Rows are redrawn after the files are removed, so they can
                                    // show the change.
                                    adapter.notifyDataSetChanged();
                                }
                            })

                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing.
                                }
                            }).show();

                }

            }
        });

    }

    @Override
    public void onClick(View v) {

        // check for button-click event
        if (v.getId() == infobutton.getId()) {
            // Loads the info page in the web view with JavaScript and the activity's web view
            // client, then swaps the info button for the close button by alpha.
            final Animation animationsmall = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.info_view_anim);
            infowebView.setAlpha(1);
            infowebView.setWebViewClient(new NYTWebViewClient(this));
            WebSettings webSettings = infowebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            String url = "http://vrapp.example/vr/faq?appview=true";
            infowebView.loadUrl(url);
            cancelinfobutton.setAlpha(1);
            cancelinfobutton.bringToFront();
            infowebView.setVisibility(View.VISIBLE);
            infobutton.setAlpha(0);
        }



        // Closing reverses the info step: the close button is cleared, the info button is restored
        // and raised, and the web view is cleared and removed from layout.
        if(v.getId() == cancelinfobutton.getId()){
            System.out.println("cancel info button clicked");
            cancelinfobutton.setAlpha(0);
            infobutton.setAlpha(1);
            infobutton.bringToFront();
            infowebView.setAlpha(0);
            infowebView.setVisibility(View.GONE);
        }

        // Each check above and this one is independent, matched by view id.
        if (v.getId() == col_to_gal_Button.getId()) {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the on-screen back button.
        goBack();
    }

    private void goBack() {
        // Reopens the gallery at the same gallery_index with direction 2. CLEAR_TOP reuses a
        // gallery instance already in the task and finishes the activities above it.
        Intent intent = new Intent(this, galleryActivity.class);

        intent.putExtra("gallery_index", getIntent().getIntExtra("gallery_index", 0));
        intent.putExtra("direction",2);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.collection_view, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Does a check to see if the top of the list is as the top of the view
    // Returns true if it is, false otherwise.
    private boolean listIsAtTop()   {
        // An empty list, with no children laid out, counts as being at the top.
        if(listView.getChildCount() == 0) return true;
        return listView.getChildAt(0).getTop() == 0;
    }
}
