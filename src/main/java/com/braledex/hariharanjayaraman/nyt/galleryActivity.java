/*
 * Lists the gallery: it builds one moveDataProvider per DataManager entry, with its thumbnail
 * drawable id, title and description, adds them to a MoveAdapter and, when gallery_index is given,
 * scrolls to that row. A single item-click listener dispatches on the clicked view's id and uses
 * the row position as the gallery index, either to start detail_activity or collection_activity,
 * to share a link, or to confirm and delete an entry's downloaded files.
 */
package com.braledex.hariharanjayaraman.nyt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braledex.R;
import com.braledex.data_model.DataManager;
import com.braledex.data_model.GalleryEntry;
import com.braledex.imhelpers.AnalyticsManager;

/**
 * Lists every gallery entry through MoveAdapter. The row buttons open detail_activity or
 * collection_activity, share, or delete downloads; the clicked view's id tells them apart.
 */
public class galleryActivity extends AppCompatActivity {

    /**
     * Kept as a field so the delete dialog can refresh the rows after removing files.
     */
    MoveAdapter adapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_view);
        AnalyticsManager.getInstance().TrackScreenView(getApplication(), "Gallery");

        listView = (ListView) findViewById(R.id.list_view_gallery);
        adapter = new MoveAdapter(getApplicationContext(), R.layout.fragment_ad);

        // MoveAdapter reads each row's entry from DataManager by position, so the items are added
        // in gallery order.
        for (int i = 0; i < DataManager.getInstance().getNumGalleryEntries(); i++) {
            GalleryEntry entry = DataManager.getInstance().getEntryAtIndex(i);
            // getIdentifier looks for a drawable named after the thumbnail file and returns 0 when
            // none has that name.
            int thumbnail_id = getResources().getIdentifier(DataManager.getInstance().urlToFileNameWithoutPath(entry._thumbnailUrl), "drawable", getPackageName());
            moveDataProvider dataProvider = new moveDataProvider(thumbnail_id, entry._title, entry._description, 0, 0);
            // The row's position in gallery order, equal to i.
            dataProvider.galleryIndex = i;
            adapter.add(dataProvider);
        }

        listView.setAdapter(adapter);

        // -1 means the extra is absent, and then the list keeps its default position; goBack in
        // detail_activity passes the entry's index.
        int gallery_index = getIntent().getIntExtra("gallery_index", -1);
        if (gallery_index >= 0) {
            // setSelection moves that row to the top of the list.
            listView.setSelection(gallery_index);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The ids compared below come from the view passed in; a click whose view has none
                // of these ids does nothing.
                long viewId = view.getId();
                if (viewId == R.id.play_button || viewId == R.id.replay_button) {
                    // Play and replay both open the detail view with only gallery_index, so the
                    // detail view reads collection_index as 0.
                    Intent myIntent = new Intent(galleryActivity.this, detail_activity.class);
                    myIntent.putExtra("gallery_index", position);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.fader, R.anim.fader);

                } else if (viewId == R.id.collection_button) {
                    Intent myIntent = new Intent(galleryActivity.this, collection_activity.class);
                    myIntent.putExtra("gallery_index", position);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.fader, R.anim.fader);

                } else if (viewId == R.id.sharebutton) {
                    // A plain-text ACTION_SEND goes through a chooser, so the user picks the app
                    // to share with.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    GalleryEntry entry = DataManager.getInstance().getEntryAtIndex(position);
                    // The URL carries the entry's group and source ids as g and s, and
                    // detail_activity resolves these back to the entry.
                    String shareString = "Check out this video from the Example app. " + DataManager.getInstance().createShareURL(entry);
                    share.putExtra(Intent.EXTRA_TEXT, shareString);
                    startActivity(Intent.createChooser(share, "Share"));

                } else if (viewId == R.id.removevideobutton) {
                    // The entry is taken at click time and declared final so the dialog's listener
                    // can use it.
                    final GalleryEntry entry = DataManager.getInstance().getEntryAtIndex(position);
                    new AlertDialog.Builder(galleryActivity.this)
                            .setTitle("")
                            .setMessage("Are you sure you want to remove this file? You'll have to download it again to watch the video.")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DataManager.getInstance().removeFileWithUrl(entry._videoUrl);
                                    if (entry.hasBinauralAudio()) {
                                        // The second file is removed only for entries with
                                        // binaural audio.
                                        DataManager.getInstance().removeFileWithUrl(entry._tbeUrl);
                                    }
                                    AnalyticsManager.getInstance().TrackAction(getApplication(), "GalleryVideoDeleteButtonPressed", null, null);
                                    // The rows are redrawn so they show the files as removed.
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
            }
        });
    }
}
