/*
 * Lists the .mp4 files in the app's saved-video folder, newest first, with each file's duration
 * and modification time. loadVideos rebuilds the videos list and a new VideoAdapter whenever it
 * runs: once from onCreate and again when FinishActivity returns RESULT_OK. A row tap passes that
 * row's file path to FinishActivity under the request code kept in requestFinish. readDuration
 * opens each file with MediaMetadataRetriever and gives 0 for any file it cannot read.
 */
package com.elvalio.videoediter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.videoediter.adapter.VideoAdapter;
import com.elvalio.videoediter.model.VideoItem;
import com.elvalio.videoediter.util.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the saved videos, newest first; a tap opens FinishActivity, and a delete there reloads
 * the list.
 */
public class MyVideoActivity extends Activity {

  RecyclerView recyclerView;
  ArrayList<VideoItem> videos;
  /**
   * The request code onActivityResult checks so that only results coming back from FinishActivity
   * trigger a reload.
   */
  int requestFinish = 145;

  TextView titleText;
  ImageView btnLeft;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_video);
    initToolbar();
    recyclerView = (RecyclerView) findViewById(R.id.recyclerVideo);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    loadVideos();
  }

  private void initToolbar() {
    btnLeft = (ImageView) findViewById(R.id.btnLeft);
    titleText = (TextView) findViewById(R.id.titleText);
    titleText.setText("My Video");
    titleText.setVisibility(View.VISIBLE);

    btnLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Replaces both videos and the adapter instead of changing them in place, so the click
   * listener's position always indexes the list currently on screen.
   */
  private void loadVideos() {
    videos = new ArrayList<>();
    // listFiles gives null when the folder does not exist; the list then stays empty and an empty
    // adapter is still attached.
    File[] files = new File(StorageUtils.myVideoDir).listFiles();
    if (files != null) {
      Arrays.sort(files, new Comparator<File>() {
        @Override public int compare(File a, File b) {
          // Comparing b to a reverses the order: a file modified at 2000 ms sorts ahead of one
          // modified at 1000 ms.
          return Long.compare(b.lastModified(), a.lastModified());
        }
      });
      // One formatter serves the whole load and gives day/month/year with a 24-hour time in the
      // device's locale.
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
      for (File file : files) {
        // Subfolders and other files are skipped, and the match is case-sensitive, so a name
        // ending in ".MP4" is left out.
        if (file.isFile() && file.getName().endsWith(".mp4")) {
          videos.add(new VideoItem(file.getName(), file.getPath(), readDuration(file.getPath()),
            dateFormat.format(new Date(file.lastModified()))));
        }
      }
    }
    VideoAdapter adapter = new VideoAdapter(videos, this);
    adapter.setListener(new VideoAdapter.VideoClickListener() {
      @Override public void onItemClick(int position) {
        Intent intent = new Intent(MyVideoActivity.this, FinishActivity.class);
        intent.putExtra("urlVideo", videos.get(position).getPath());
        startActivityForResult(intent, requestFinish);
      }
    });
    recyclerView.setAdapter(adapter);
  }

  /**
   * The duration in milliseconds from the file's metadata, 0 when it can't be read.
   */
  private long readDuration(String path) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(path);
      String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      // The key's value is milliseconds as text, so "12345" becomes 12345; text that is not a
      // number throws NumberFormatException, which the catch below turns into 0.
      return duration == null ? 0 : Long.parseLong(duration);
    } catch (RuntimeException e) {
      // setDataSource throws a RuntimeException for a file it cannot open, so a broken file gets a
      // duration of 0 instead of stopping the list.
      return 0;
    } finally {
      try {
        // Runs on both the return and the failure path, so the retriever is released for every
        // file; a failure to release is only logged.
        retriever.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // FinishActivity reports RESULT_OK after a delete.
    if (requestCode == requestFinish && resultCode == RESULT_OK) {
      loadVideos();
    }
  }
}
