/*
 * Shows one gallery entry, found either from the gallery_index and collection_index extras or, for
 * a link intent, by a DataManager lookup run in an AsyncTask. Both paths end in showEntry, which
 * fills the views or, when no entry is found, sends the user to the onboarding screen. The two
 * index fields are set before showEntry runs, and onClick and goBack read them later: watch passes
 * them on to interstitial_activity, and back uses them to choose between collection_activity and
 * galleryActivity.
 */
package com.braledex.hariharanjayaraman.nyt;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.braledex.R;
import com.braledex.data_model.DataManager;
import com.braledex.data_model.DeepLinkData;
import com.braledex.data_model.GalleryEntry;
import com.braledex.imhelpers.AnalyticsManager;

/**
 * Shows one entry, chosen by gallery_index and collection_index or by a share link. Watch opens
 * interstitial_activity; back returns to the collection or the gallery the entry is listed in.
 */
public class detail_activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These stay 0 until a link lookup finishes, so a back press before then returns to gallery 0.
     */
    private int _galleryIndex;
    private int _collectionIndex;
    /**
     * This stays null until showEntry runs, and also when no entry was found; onClick checks it
     * before opening the player.
     */
    private GalleryEntry _galleryEntry;
    private Button _watchButton;
    private ImageButton _backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity_view);
        AnalyticsManager.getInstance().TrackScreenView(getApplication(), "Detail");

        _watchButton = (Button) findViewById(R.id.watchbutton);
        _watchButton.setOnClickListener(this);
        _backButton = (ImageButton) findViewById(R.id.backbutton);
        _backButton.setOnClickListener(this);

        Intent intent = getIntent();
        // A data URI means the activity was opened from a share link rather than from inside the
        // app.
        if (intent.getData() != null) {
            // A share link: the lookup may download the app data, so it runs off the main thread.
            DataManager.getInstance().initDocRoot(getApplicationContext());
            new AsyncTask<Intent, Void, DeepLinkData>() {
                @Override
                protected DeepLinkData doInBackground(Intent... intents) {
                    // The result is null when the link doesn't name an entry, for example a link
                    // that carries g but no s.
                    return DataManager.getInstance().getDataWithIntent(intents[0]);
                }

                @Override
                protected void onPostExecute(DeepLinkData data) {
                    // onPostExecute runs on the main thread, so touching views here is allowed.
                    if (data == null) {
                        showEntry(null);
                    } else {
                        // The link's indexes are stored before showEntry, so back and watch work
                        // from the entry's real position.
                        _galleryIndex = data.galleryIndex;
                        _collectionIndex = data.collectionIndex;
                        showEntry(data.galleryEntry);
                    }
                }
            }.execute(intent);
        } else {
            // Missing extras default to 0; for an entry that is not a collection, getEntry ignores
            // the collection index, so (0, 5) gives gallery entry 0.
            _galleryIndex = intent.getIntExtra("gallery_index", 0);
            _collectionIndex = intent.getIntExtra("collection_index", 0);
            // An out-of-range index such as gallery 3 with three entries returns null and leads to
            // the onboarding screen.
            showEntry(DataManager.getInstance().getEntry(_galleryIndex, _collectionIndex));
        }
    }

    /**
     * With no entry the app starts again from the onboarding screen, as interstitial_activity does.
     */
    private void showEntry(GalleryEntry entry) {
        _galleryEntry = entry;
        if (entry == null) {
            Intent intent = new Intent(this, OnboardingActivity.class);
            // With CLEAR_TOP, if an onboarding activity is already in the task, the activities
            // above it are finished and that instance is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The views are left unfilled when no entry is found.
            return;
        }

        TextView title = (TextView) findViewById(R.id.detail_title);
        TextView description = (TextView) findViewById(R.id.detail_description);
        TextView duration = (TextView) findViewById(R.id.videoDuration);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NYTKarnakText-Regular.ttf"));
        description.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NYTCheltenhamExtLt-Regular.ttf"));
        duration.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NYTFranklinBold-Regular.ttf"));
        title.setText(entry._title);
        description.setText(entry._description);
        duration.setText(entry._videoDuration);

        ImageView poster = (ImageView) findViewById(R.id.move_poster);
        // The poster comes from the in-memory cache keyed by file name; a key that isn't cached
        // gives a null bitmap and leaves the poster empty.
        poster.setImageBitmap(GalleryEntry._imageHashgallery.get(DataManager.getInstance().urlToFileNameWithoutPath(entry._thumbnailUrl)));
    }

    @Override
    public void onClick(View v) {
        // Watch does nothing while no entry is shown.
        if (v.getId() == R.id.watchbutton && _galleryEntry != null) {
            Intent intent = new Intent(this, interstitial_activity.class);
            intent.putExtra("gallery_index", _galleryIndex);
            intent.putExtra("collection_index", _collectionIndex);
            startActivity(intent);
            overridePendingTransition(R.anim.fader, R.anim.fader);
        } else if (v.getId() == R.id.backbutton) {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * A collection's child returns to its collection, whose cover code expects collection_index
     * one past the child; any other entry returns to the gallery, as collection_activity does.
     */
    private void goBack() {
        // An index with no entry gives null and falls through to the gallery branch.
        GalleryEntry galleryEntry = DataManager.getInstance().getEntryAtIndex(_galleryIndex);
        Intent intent;
        if (galleryEntry != null && galleryEntry.isCollection()) {
            intent = new Intent(this, collection_activity.class);
            intent.putExtra("gallery_index", _galleryIndex);
            // For example, the child at collection_index 1 returns with collection_index 2.
            intent.putExtra("collection_index", _collectionIndex + 1);
            intent.putExtra("direction", 1);
        } else {
            intent = new Intent(this, galleryActivity.class);
            intent.putExtra("gallery_index", _galleryIndex);
            intent.putExtra("direction", 2);
        }
        // CLEAR_TOP reuses the target if it is already in the task and finishes the activities
        // above it, this one included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
