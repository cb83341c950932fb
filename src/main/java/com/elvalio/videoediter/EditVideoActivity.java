/*
 * Drives the editing screen for a slideshow video. On creation it exports the slideshow at the
 * interval passed in as the "TIME" extra, then lets the user overlay a theme image, add or remove
 * music, re-run an image effect, and save. Before each background job the code sets step, and the
 * shared processListener branches on step when a job succeeds to decide which temp file
 * (output.mp4 or audio.mp4) the player shows next. videoPath, musicPath and themePath carry the
 * edit state between these callbacks and saveVideo, which either copies the finished temp file or
 * merges the theme in first.
 */
package com.elvalio.videoediter;

import a.a.a.e;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.elvalio.videoediter.adapter.AssetThemeAdapter;
import com.elvalio.videoediter.listener.ProcessListener;
import com.elvalio.videoediter.util.DisplayHelper;
import com.elvalio.videoediter.util.StorageUtils;

import java.io.File;
import java.io.IOException;

import uk.co.jakelee.vidsta.VidstaPlayer;
import uk.co.jakelee.vidsta.a.d;

public class EditVideoActivity extends VideoEditActivity implements View.OnClickListener {
  
  RelativeLayout rootLayout;
  ImageView themeImage;
  VidstaPlayer player;
  LinearLayout musicLayout;
  ImageView musicButton;
  TextView musicTitle;
  View themeSelector;
  View musicSelector;
  RecyclerView recyclerView;
  AssetThemeAdapter themeAdapter;
  RecyclerView.LayoutManager layoutManager;
  String[] themeNames;
  ProgressDialog progressDialog;
  /**
   * Which job is running. It is set before every export or merge so that processListener.onSuccess
   * knows how to react to that job's result.
   */
  int step;
  String videoPath;
  
  TextView titleText;
  ImageView btnLeft, btnRight;
  // constants
  private int stepVideo = 1;
  private int stepAudio = 2;
  private int stepEffect = 3;
  private int stepSave = 4;
  
  /**
   * Replaced by the real display width in applyScreenWidth before any view uses it.
   */
  private int screenWidth = 720;
  /**
   * Request codes passed to startActivityForResult and matched in onActivityResult to tell a music
   * pick from an effect result.
   */
  int requestMusic = 143;
  int requestEffect = 144;
  
  /**
   * Empty means no music or no theme is chosen. onClick, saveVideo and SaveVideoTask all test for
   * emptiness.
   */
  String musicPath = "";
  String themePath = "";
  /**
   * Seconds per photo. It is kept so an effect result can re-export the slideshow with the same
   * interval.
   */
  int durationSeconds = 2;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_video);
    initViews();
    initToolbar();
    // The listener must be attached before exportSlideshow below starts the first job, or that
    // job's success would not reach onSuccess here.
    ffmpegExecutor.setProcessListener(processListener);
  
    // Shown before the first job so that progressDialog is non-null when onProgress arrives; every
    // later job start also calls showProgress first.
    showProgress();
  
    // Falls back to 2 seconds when the extra is missing.
    durationSeconds = getIntent().getIntExtra("TIME", 2);
    
    // create slideshow
    step = stepVideo;
    exportSlideshow(durationSeconds);
  }
  
  private void initToolbar() {
    btnLeft = (ImageView) findViewById(R.id.btnLeft);
    btnRight = (ImageView) findViewById(R.id.btnRight);
    
    titleText = (TextView) findViewById(R.id.titleText);
    titleText.setText("Edit Video");
    titleText.setVisibility(View.VISIBLE);

    btnRight.setVisibility(View.VISIBLE);
    btnRight.setImageResource(R.drawable.btn_save);
    
    btnLeft.setOnClickListener(this);
    btnRight.setOnClickListener(this);
  }
  
  private void showProgress() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setTitle("Running..");
    progressDialog.setMessage(".....");
    progressDialog.show();
  }
  
  private void dismissProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  private void initViews() {
    rootLayout = (RelativeLayout) findViewById(R.id.rootVideo);
    themeImage = (ImageView) findViewById(R.id.videoThemes);
    player = (VidstaPlayer) findViewById(R.id.player);
    musicLayout = (LinearLayout) findViewById(R.id.musicLayout);
    musicButton = (ImageView) findViewById(R.id.actionMusic);
    musicTitle = (TextView) findViewById(R.id.musicTitle);
    musicButton.setOnClickListener(this);
    musicTitle.setOnClickListener(this);
    
    initThemes();
    applyScreenWidth();
    initSelectors();
    
    // Starts on the theme tab, with the music panel hidden and the theme list shown, matching
    // onSelectBorder.
    musicLayout.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
    
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // hide the music tab
      ((View)musicSelector.getParent()).setVisibility(View.GONE);
    }
  }
  
  private void initThemes() {
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    themeNames = loadThemeNames();
    themeAdapter = new AssetThemeAdapter(themeNames, this);
    themeAdapter.setListener(new AssetThemeAdapter.AssetThemeClickListener() {
      // Index 0 of the asset list means "no theme" and clears the overlay. Any other index loads
      // that asset into themeImage and keeps its URL for saveVideo.
      @Override public void onItemClick(int position) {
        if (position == 0) {
          // clear theme
          themeImage.setVisibility(View.INVISIBLE);
          themePath = "";
        } else {
          themeImage.setVisibility(View.VISIBLE);
          themePath = "file:///android_asset/theme_video/" + themeNames[position];
          Picasso.with(EditVideoActivity.this).load(themePath).into(themeImage);
        }
      }
    });
    recyclerView.setAdapter(themeAdapter);
  }
  
  /**
   * Returns null, not an empty array, when listing the asset folder throws.
   */
  private String[] loadThemeNames() {
    String[] resultName = null;
    try {
      resultName = getAssets().list("theme_video");
    } catch (IOException e) {
      e.printStackTrace();
    }
    return resultName;
  }
  
  private void initSelectors() {
    themeSelector = findViewById(R.id.selecterThemes);
    musicSelector = findViewById(R.id.selecterMusic);
  }

  /**
   * Sets up looping inline playback of videoPath. It is called only after the first slideshow
   * export; later steps swap the source directly.
   */
  private void setupPlayer() {
    player.setVideoSource(videoPath);
    player.setAutoLoop(true);
    player.setAutoPlay(true);
    player.setFullScreen(false);
    player.setFullScreenButtonVisible(false);
    player.setOnVideoRestartListener(new d.e() {
      @Override public void a(VidstaPlayer player) {

      }
    });
  }
  
  private ProcessListener processListener = new ProcessListener() {
    @Override public void onCancel() {

    }

    @Override public void onWarning(String s) {
      super.onWarning(s);
    }

    @Override public void onFinish() {
      super.onFinish();
      dismissProgress();
    }

    @Override public void onProgress(String s) {
      // Each progress line from the running job replaces the dialog message.
      progressDialog.setMessage("Processing\n" + s);
    }

    @Override public void onStart() {
      super.onStart();
    }

    @Override public void onSuccess(String s) {
      super.onSuccess(s);

      // The first slideshow is ready, so the player is set up on output.mp4.
      if (step == stepVideo) {
        // update video url
        Uri newUri = Uri.fromFile(new File(StorageUtils.tempVideoDir + File.separator + "output.mp4"));
        videoPath = newUri.toString();
        setupPlayer();
      } else if (step == stepAudio) {
        // update video url
        Uri newUri = Uri.fromFile(new File(StorageUtils.tempVideoDir + File.separator + "audio.mp4"));
        // The music-merged audio.mp4 replaces the playing source.
        videoPath = newUri.toString();
        player.b();
        player.d();
        player.setVideoSource(videoPath);
      }
      else if (step == stepEffect) {

        // update video url
        musicPath = "";
        // Clearing the music here makes the next save copy output.mp4, because SaveVideoTask picks
        // audio.mp4 only when musicPath is non-empty. The button also returns to its add state.
        musicTitle.setText(getString(R.string.add_music));
        musicButton.setImageResource(R.drawable.plus);
        Uri newUri = Uri.fromFile(new File(StorageUtils.tempVideoDir + File.separator + "output.mp4"));
        videoPath = newUri.toString();
        player.b();
        player.d();
        player.setVideoSource(videoPath);

      } else if (step == stepSave) {
        // The themed merge is finished. The temp folders are emptied and the screen closes without
        // opening FinishActivity, unlike the SaveVideoTask path.
        StorageUtils.clearTempDirs();
        finish();
      }
    }

    @Override public void onFailure(String s) {
      super.onFailure(s);
      // Failures appear only as a short toast with a fixed message; the job's text in s is not
      // shown.
      onError(new Exception("Video processing failed"));
    }

    @Override public void onError(Exception exception) {
      Toast.makeText(EditVideoActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }
  };

  @Override protected void onPause() {
    e.s();
    super.onPause();
  }
  
  private void applyScreenWidth() {
    // The player, root and theme overlay are made square at the screen width (for example, 1080 px
    // wide gives 1080×1080), so the theme image lines up over the video.
    screenWidth = DisplayHelper.getDisplayMetrics(this).widthPixels;
    setViewSize(player, screenWidth);
    setViewSize(rootLayout, screenWidth);
    setViewSize(themeImage, screenWidth);
  }
  
  private void setViewSize(View view, int size) {
    view.getLayoutParams().width = size;
    view.getLayoutParams().height = size;
  }
  
  public void onSelectMusic(View view) {
    // Marks the music selector and swaps the theme list for the music panel; onSelectBorder does
    // the exact reverse.
    themeSelector.setVisibility(View.INVISIBLE);
    musicSelector.setVisibility(View.VISIBLE);
    musicLayout.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
  }

  public void onSelectBorder(View view) {
    themeSelector.setVisibility(View.VISIBLE);
    musicSelector.setVisibility(View.INVISIBLE);
    musicLayout.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
    
  }
  
  public void onSelectEffect(View view) {
    // Sends the first temp slideshow image to EditPhotoActivity. A RESULT_OK reply re-exports the
    // whole slideshow in onActivityResult.
    Intent intent = new Intent(this, EditPhotoActivity.class);
    intent.putExtra("URI", StorageUtils.tempImageDir + File.separator + "img000.png");
    startActivityForResult(intent, requestEffect);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.actionMusic:
      // select music
      if (musicPath.isEmpty()) {
        Intent intent = new Intent(this, MusicActivity.class);
        startActivityForResult(intent, requestMusic);
      } else {
        musicPath = "";
        musicTitle.setText(getString(R.string.add_music));
        musicButton.setImageResource(R.drawable.plus);

        // update player with original video
        player.b();
        player.d();
        videoPath = Uri.fromFile(new File(StorageUtils.tempVideoDir + File.separator + "output.mp4")).toString();
        player.setVideoSource(videoPath);
      }
      break;
      
      case R.id.musicTitle:
      // The title only opens the picker; it never removes music.
      if (musicPath.isEmpty()) {
        Intent intent = new Intent(this, MusicActivity.class);
        startActivityForResult(intent, requestMusic);
      }
      break;
  
      case R.id.btnLeft:
        onBackPressed();
      break;
      
      case R.id.btnRight:
        saveVideo();
      break;
    }
  }
  
  private void saveVideo() {
    // Without a theme, the current temp file is copied as it is. With a theme, the asset is copied
    // into the temp video folder and merged over videoPath, and the stepSave branch of onSuccess
    // finishes the save.
    if (themePath.isEmpty()) {
      new SaveVideoTask().execute();
    } else {
      showProgress();
      step = stepSave;
      String path = StorageUtils.copyThemeAsset(this, themePath);
      mergeVideos(videoPath, StorageUtils.tempVideoDir + File.separator + path);
    }
  }
  
  @Override public void onBackPressed() {
    // super is not called, so back always asks first. Yes saves; No closes without saving.
    confirmSave();
  }
  
  private void confirmSave() {
    new AlertDialog.Builder(this).setTitle("Confirm ")
      .setMessage("Do you want to save your video ?")
      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          saveVideo();
        }
      })
      .setNegativeButton("No", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
        }
      })
      .show();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker or editor changes nothing.
    if (resultCode == RESULT_OK) {
      if (requestCode == requestMusic) {
        // Music is merged onto the current video. musicPath is what the music button later tests
        // to choose between adding and removing.
        musicPath = data.getStringExtra("pathMusic");
        musicTitle.setText(data.getStringExtra("musicTitle"));
        musicButton.setImageResource(R.drawable.delete);
        step = stepAudio;
        showProgress();
        mergeAudio(musicPath);
      } else if (requestCode == requestEffect) {
        // An edited image means the slideshow is exported again with the saved interval.
        step = stepEffect;
        showProgress();
        exportSlideshow(durationSeconds);
      }
    }
  }
  
  /**
   * Copies the current result into the saved-video folder off the UI thread, then opens
   * FinishActivity with the copy's path.
   */
  class SaveVideoTask extends AsyncTask<Void, Void, String> {
    /**
     * Created when the task is constructed. The initializer block below runs after this field in
     * textual order, so the dialog exists by the time it is configured.
     */
    ProgressDialog savingDialog = new ProgressDialog(EditVideoActivity.this);
  
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      savingDialog.show();
    }
  
    @Override protected String doInBackground(Void... voids) {
      // The current time in milliseconds names the file, and n is returned so onPostExecute can
      // rebuild the same path.
      String n = System.currentTimeMillis() + "";
      // check music
      if (musicPath == null || musicPath.isEmpty()) {
        StorageUtils.copyFile(StorageUtils.tempVideoDir + File.separator + "output.mp4",
          StorageUtils.myVideoDir + File.separator + n + ".mp4");
      } else {
        StorageUtils.copyFile(StorageUtils.tempVideoDir + File.separator + "audio.mp4",
          StorageUtils.myVideoDir + File.separator + n + ".mp4");
      }
      return n;
    }
  
    @Override
    protected void onPostExecute(String n) {
      super.onPostExecute(n);
      savingDialog.dismiss();
      
      Intent intent = new Intent(EditVideoActivity.this, FinishActivity.class);
      intent.putExtra("urlVideo", StorageUtils.myVideoDir + File.separator + n + ".mp4");
      startActivity(intent);
      // Closes the editor so that going back from FinishActivity does not return here.
      finish();
    }
  
    {
      savingDialog.setMessage("Saving video");
      savingDialog.setIndeterminate(true);
      savingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      savingDialog.setCancelable(false);
    }
  }
}
