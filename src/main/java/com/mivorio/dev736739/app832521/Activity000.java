/*
 * Builds the launcher screen in code as a plain list: the titles of the three galleries, then an
 * email entry. Tapping a gallery's title starts that gallery activity. Tapping the last entry
 * hands the email action to Email28128.
 */
package com.mivorio.dev736739.app832521;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The main screen ("activity 000", named in activity_000_classes): the three galleries and the
 * email action.
 */
public class Activity000 extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * The order must match the first three list entries, because onItemClick indexes this array by
     * the tapped position.
     */
    private static final Class<?>[] GALLERIES = {Gallery161533.class, Gallery161535.class, Gallery193595.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.Gallery161533_activity_title),
                getString(R.string.Gallery161535_activity_title),
                getString(R.string.Gallery193595_activity_title),
                getString(R.string.Email28128_title)}));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 2 start a gallery. Position 3 is the email entry and falls to the else
        // branch.
        if (position < GALLERIES.length)
            startActivity(new Intent(this, GALLERIES[position]));
        else
            new Email28128().runIntent(this);
    }
}
