/*
 * Shows the audio tracks from the external media store, sorted by title, in a vertical list and
 * returns the picked one to the caller. onCreate builds the toolbar, loads the tracks into the
 * tracks field and hands that same list to MusicAdapter, so the selected flags that row taps
 * change are the ones the adapter draws. The right toolbar button looks in tracks for the selected
 * item and finishes with RESULT_OK and two extras. The left button finishes without setting a
 * result, so the caller gets RESULT_CANCELED.
 */
package com.elvalio.videoediter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.videoediter.adapter.MusicAdapter;
import com.elvalio.videoediter.model.MusicItem;

import java.util.ArrayList;

/**
 * Lists the device's music; the picked track goes back as pathMusic and musicTitle.
 */
public class MusicActivity extends Activity {

  RecyclerView recyclerView;
  MusicAdapter musicAdapter;
  ArrayList<MusicItem> tracks;

  TextView titleText;
  ImageView btnLeft;
  ImageButton btnRight;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_music);
    initToolbar();
    recyclerView = (RecyclerView) findViewById(R.id.recyclerMusic);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // Runs before the adapter is built because the adapter and both click listeners share this one
    // list object.
    tracks = queryMusic();
    musicAdapter = new MusicAdapter(tracks, this);
    musicAdapter.setListener(new MusicAdapter.MusicClickListener() {
      @Override public void onItemClick(int position) {
        // One track at most is selected: a tap flips its row and clears the others.
        boolean selected = !tracks.get(position).isSelected();
        for (MusicItem track : tracks) {
          track.setSelected(false);
        }
        tracks.get(position).setSelected(selected);
        // Both the tapped row and the row that was selected before may change, so the whole list
        // is redrawn.
        musicAdapter.notifyDataSetChanged();
      }
    });
    recyclerView.setAdapter(musicAdapter);
  }

  private void initToolbar() {
    btnLeft = (ImageView) findViewById(R.id.btnLeft);
    titleText = (TextView) findViewById(R.id.titleText);
    titleText.setText("Pick music");
    titleText.setVisibility(View.VISIBLE);
    btnRight = (ImageButton) findViewById(R.id.btnRight);
    btnRight.setImageResource(R.drawable.finishing_btn);
    btnRight.setVisibility(View.VISIBLE);

    btnLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    btnRight.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The row listener lets at most one item be selected, so the first match is the pick, and
        // the return skips the toast below.
        for (MusicItem track : tracks) {
          if (track.isSelected()) {
            Intent data = new Intent();
            data.putExtra("pathMusic", track.getPath());
            data.putExtra("musicTitle", track.getTitle());
            setResult(RESULT_OK, data);
            finish();
            return;
          }
        }
        Toast.makeText(MusicActivity.this, "Pick a music", Toast.LENGTH_SHORT).show();
      }
    });
  }

  private ArrayList<MusicItem> queryMusic() {
    ArrayList<MusicItem> result = new ArrayList<>();
    String[] columns = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA };
    // The sort order passed to the query is the list's only ordering, by title; nothing sorts it
    // afterwards.
    Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
      columns, null, null, MediaStore.Audio.Media.TITLE);
    // A null cursor leaves the list empty, and the screen then shows no rows instead of failing.
    if (cursor != null) {
      while (cursor.moveToNext()) {
        result.add(new MusicItem(
          cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
          cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))));
      }
      // The cursor is closed only after every row has been copied into MusicItem objects.
      cursor.close();
    }
    return result;
  }
}
