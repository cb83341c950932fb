/*
 * Shows one saved video, whose file path arrives as the "urlVideo" extra, looping in a square
 * player, and offers sharing or deleting it. Deleting asks first, then removes the file, reports
 * RESULT_OK and closes.
 */
package com.elvalio.videoediter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.videoediter.util.DisplayHelper;

import java.io.File;

import ringandmusic.ads.utils.AdsUtils;
import uk.co.jakelee.vidsta.VidstaPlayer;

public class FinishActivity extends Activity implements View.OnClickListener {
  VidstaPlayer player;
  TextView titleText;
  ImageView btnLeft;
  LinearLayout btnShare;
  LinearLayout btnDelete;
  String videoUrl;
  
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_finish);
    
    player = (VidstaPlayer) findViewById(R.id.player);
    btnShare = (LinearLayout) findViewById(R.id.btnShare);
    btnDelete = (LinearLayout) findViewById(R.id.btnDelete);
    
    initToolbar();
    initPlayerSize();
  
    // A plain file path, not a URI, which is why confirmDelete can pass it straight to new File.
    videoUrl = getIntent().getStringExtra("urlVideo");
    setupPlayer(videoUrl);
    
    btnShare.setOnClickListener(this);
    btnDelete.setOnClickListener(this);
  }
  
  private void initToolbar() {
    btnLeft = (ImageView) findViewById(R.id.btnLeft);

    titleText = (TextView) findViewById(R.id.titleText);
    titleText.setText("Video");
    titleText.setVisibility(View.VISIBLE);
    
    btnLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }
  
  private void setupPlayer(String url) {
    player.setVideoSource(url);
    player.setAutoLoop(true);
    player.setAutoPlay(true);
    player.setFullScreen(false);
    player.setFullScreenButtonVisible(false);
  }
  
  private void initPlayerSize() {
    // The player is made square at the screen width, e.g. 1080×1080 on a 1080 px wide display.
    int size = DisplayHelper.getDisplayMetrics(this).widthPixels;
    setViewSize(player, size);
  
  }
  
  private void setViewSize(View view, int size) {
    view.getLayoutParams().width = size;
    view.getLayoutParams().height = size;
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnShare: {
        DisplayHelper.shareVideo(this, videoUrl);
      }
      break;
    
      case R.id.btnDelete: {
        confirmDelete();
      }
      break;
    }
  }
  
  private void confirmDelete() {
    new AlertDialog.Builder(this).setTitle("Confirm ")
      .setMessage("Do you want to delete your video ?")
      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // delete
          new File(videoUrl).delete();
          setResult(Activity.RESULT_OK);
          finish();
        }
      })
      .setNegativeButton("No", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      })
      .show();
  }

  @Override public void onBackPressed() {
    // The parent handles the back press first, then the ads helper is called.
    super.onBackPressed();
    AdsUtils.handleBackPressed(this);
  }
}
