/*
 * Lets the user pick photos from the device's image library into a horizontal strip, then turns
 * the picks into resized slideshow images and opens EditVideoActivity. Tapping a grid cell appends
 * a PhotoItemView to imageContainer and its path to selectedPaths together, and removal deletes
 * from both at the same index, so the two stay in step. Finishing needs at least two photos and
 * asks for a seconds-per-photo interval. It then runs CreateSlideshowTask, which processes
 * selectedPaths in order and passes the interval on as the "TIME" extra.
 */
package com.elvalio.videoediter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.videoediter.gallery.ImageGridAdapter;
import com.elvalio.videoediter.gallery.ImageItem;
import com.elvalio.videoediter.util.ImageUtils;
import com.elvalio.videoediter.widget.PhotoItemView;

import java.util.ArrayList;
import java.util.Collections;

import ringandmusic.ads.utils.AdsUtils;

public class GalleryActivity extends VideoEditActivity {

  ImageGridAdapter imageAdapter;
  GridView gridView;
  LinearLayout imageContainer;
  HorizontalScrollView scroller;
  ImageButton btnRight;
  Handler uiHandler;
  /**
   * Id for the next PhotoItemView. It only ever increases, so ids stay unique after removals and
   * onRemove can find a view by id rather than by position.
   */
  int nextChildIndex;
  /**
   * Runs parallel to imageContainer's children: index i here holds the path of child i.
   */
  ArrayList<String> selectedPaths;
  ProgressDialog progressDialog;
  
  TextView titleText;
  ImageView btnLeft;
  
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery);
    selectedPaths = new ArrayList<>();
    initViews();
  }
  
  private void initToolbar() {
    btnLeft = (ImageView) findViewById(R.id.btnLeft);
    titleText = (TextView) findViewById(R.id.titleText);
    titleText.setText("Pick some photo");
    titleText.setVisibility(View.VISIBLE);
    btnRight = (ImageButton) findViewById(R.id.btnRight);
    btnRight.setBackgroundResource(R.drawable.finishing_btn);
    btnRight.setVisibility(View.VISIBLE);
    
    btnLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    
    btnRight.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // More than one picked photo is required; with zero or one, a toast asks for more.
        if (imageContainer.getChildCount() > 1) {
          // show dialog to choose the interval between photos
          showIntervalDialog();
        } else {
          Toast.makeText(GalleryActivity.this, "Pick more photo", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
  
  private void initViews() {
    nextChildIndex = 0;
    uiHandler = new Handler();
    imageContainer = (LinearLayout) findViewById(R.id.containerImage);
    scroller = (HorizontalScrollView) findViewById(R.id.scroller);
    // Hidden until the first photo is picked.
    scroller.setVisibility(View.GONE);
    initToolbar();
    gridView = (GridView) findViewById(R.id.gridGallery);
    gridView.setFastScrollEnabled(true);
    imageAdapter = new ImageGridAdapter(this);
    gridView.setOnItemClickListener(itemClickListener);
    
    imageAdapter.setSelectable(true);
    gridView.setAdapter(imageAdapter);
    // The worker thread only posts to uiHandler, which was made on the main thread, so queryImages
    // actually runs on the UI thread. The worker's looper quits once the images are set.
    new Thread() {
      @Override
      public void run() {
        Looper.prepare();
        final Looper looper = Looper.myLooper();
        uiHandler.post(new Runnable() {
          @Override
          public void run() {
            imageAdapter.setItems(queryImages());
            looper.quit();
          }
        });
        Looper.loop();
      }
    }.start();
  
    initProgressDialog();
  }
  
  /**
   * Built once here and reused by CreateSlideshowTask. It is not cancelable, so the user cannot
   * dismiss it mid-resize.
   */
  private void initProgressDialog() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Create photo for video");
    progressDialog.setIndeterminate(true);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setCancelable(false);
  }
  
  /**
   * Rows come sorted by ascending _ID and are then reversed, so the highest _ID appears first in
   * the grid.
   */
  private ArrayList<ImageItem> queryImages() {
    ArrayList<ImageItem> images = new ArrayList<>();
    collectImages(images);
    Collections.reverse(images);
    return images;
  }
  
  /**
   * Only the DATA path is read from each row. A null cursor or empty result leaves images empty.
   * An exception is printed and leaves images with the rows added before it.
   */
  private void collectImages(ArrayList<ImageItem> images) {
    try {
      final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
      final String orderBy = MediaStore.Images.Media._ID;
      Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        columns, null, null, orderBy);
      if (imagecursor != null && imagecursor.getCount() > 0) {
        while (imagecursor.moveToNext()) {
          ImageItem item = new ImageItem();
          int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
          item.path = imagecursor.getString(dataColumnIndex);
          images.add(item);
        }
      }
      if (imagecursor != null) imagecursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The same photo can be tapped repeatedly; each tap adds another copy to the strip and to
      // selectedPaths.
      ImageItem item = imageAdapter.items.get(position);
      addImageView(item.path);
      updateScrollerVisibility();
    }
  };
  
  private void addImageView(String path) {
    PhotoItemView view = new PhotoItemView(this);
    view.setImagePath(path);
    view.setIndexChild(nextChildIndex++);
    view.setListener(new PhotoItemView.PhotoRemoveListener() {
      @Override public void onRemove(int indexView) {
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
          PhotoItemView view = (PhotoItemView) imageContainer.getChildAt(i);
          // Matches on the stored id because positions shift after earlier removals. The path at
          // the same index i is dropped to keep selectedPaths aligned.
          if (view.getIndexChild() == indexView) {
            imageContainer.removeViewAt(i);
            selectedPaths.remove(i);
            updateScrollerVisibility();
            break;
          }
        }
      }
    });
    imageContainer.addView(view);
    selectedPaths.add(path);
    imageContainer.invalidate();
    // Delayed briefly so the new child is laid out before scrolling to the right edge.
    scrollToEnd();
  }
  
  private void scrollToEnd() {
    scroller.postDelayed(new Runnable() {
      @Override public void run() {
        scroller.fullScroll(View.FOCUS_RIGHT);
      }
    }, 100);
  }
  
  private void updateScrollerVisibility() {
    // The strip shows while it holds at least one photo and hides when the last one is removed.
    if (imageContainer.getChildCount() > 0) {
      scroller.setVisibility(View.VISIBLE);
    } else {
      scroller.setVisibility(View.GONE);
    }
  }
  
  private void showIntervalDialog() {
    // Index 0 is preselected, and the chosen index plus one is the interval; for example, "3
    // seconds" at index 2 gives 3.
    String[] items = {"1 second", "2 seconds", "3 seconds", "4 seconds", "5 seconds", "6 seconds", "7 seconds"};
    new AlertDialog.Builder(this)
      .setTitle("Interval between photos")
      .setSingleChoiceItems(items, 0, null)
      .setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          AlertDialog alertDialog = (AlertDialog) dialog;
          int choicePosition = alertDialog.getListView().getCheckedItemPosition();
          new CreateSlideshowTask(choicePosition + 1).execute();
        }
      }).show();
  }
  
  class CreateSlideshowTask extends AsyncTask<Void, Integer, Void> {
    int intervalSeconds;
    public CreateSlideshowTask(int intervalSeconds) {
      this.intervalSeconds = intervalSeconds;
    }
    
    @Override protected void onPreExecute() {
      super.onPreExecute();
      // Max is the photo count, so progress runs from 1 up to that count.
      progressDialog.setMax(selectedPaths.size());
      progressDialog.show();
    }
    
    @Override protected Void doInBackground(Void... voids) {
      for (int i = 0; i < selectedPaths.size(); i++) {
        // Each photo is resized together with its position i, so the output follows the strip
        // order.
        ImageUtils.saveResizedImage(selectedPaths.get(i), i);
        // Reports how many are done so far, e.g. 1, 2, 3 for three photos.
        publishProgress(i + 1);
      }
      return null;
    }
  
    @Override protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
      // The first update switches the bar from indeterminate to a counted bar.
      progressDialog.setIndeterminate(false);
      progressDialog.setMax(selectedPaths.size());
      progressDialog.setProgress(values[0]);
    }
  
    @Override protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      progressDialog.dismiss();
      Intent intent = new Intent(GalleryActivity.this, EditVideoActivity.class);
      intent.putExtra("TIME", intervalSeconds);
      startActivity(intent);
      // The gallery closes, so going back from the editor does not return here.
      finish();
    }
  }
  
  @Override public void onBackPressed() {
    // The parent handles the back press first, then the ads helper is called.
    super.onBackPressed();
    AdsUtils.handleBackPressed(this);
  }
}
