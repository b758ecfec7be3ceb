/*
 * Shows a fixed list of ten strings, each in the textView11 view of the list_view_test row layout,
 * and pops up a long toast naming the row the user taps.
 */
package com.braledex.hariharanjayaraman.nyt;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.braledex.R;

public class listViewTest extends ListActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        String[] values = new String[] { "ColAndroid", "ColiPhone", "ColWindowsMobile",
                "ColBlackberry", "ColWebOS", "ColUbuntu", "ColWindows7", "ColMaC OS X",
                "ColLinux", "ColOS/2"
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.list_view_test, R.id.textView11 ,values);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter holds the strings themselves, so the tapped position maps straight back to
        // its text.
        String item = (String) getListAdapter().getItem(position);
        Toast.makeText(this, item + " selected", Toast.LENGTH_LONG).show();
    }
}
