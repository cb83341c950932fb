/*
 * Shows one photo in a square frame and lets the user place stickers over it, then flattens the
 * frame into an image. The flattened image is handed to a save helper with the current photo's
 * path. onCreate loads the photo named by the "URI" extra and lays a StickerView over it inside
 * photoWrapper. It then builds a horizontal list of the photos in the temp image folder and a
 * vertical list of sticker groups. The saved flag turns false when a sticker is added and true
 * again after a save or a discard. Switching photos or leaving with unsaved stickers goes through
 * confirmDiscard, and edited, set by a finished save, decides whether finishing reports RESULT_OK.
 */
package com.elvalio.videoediter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.videoediter.adapter.StickerCategoryAdapter;
import com.elvalio.videoediter.adapter.ThemeFileAdapter;
import com.elvalio.videoediter.model.FrameGroup;
import com.elvalio.videoediter.sticker.StickerView;
import com.elvalio.videoediter.util.BitmapUtils;
import com.elvalio.videoediter.util.DisplayHelper;
import com.elvalio.videoediter.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class EditPhotoActivity extends Activity implements View.OnClickListener {

	ImageView photoView;
	/**
	 * Path of the photo on screen, also the save target. It is set from the intent, from a photo
	 * list click when nothing is unsaved, and from a confirmed discard.
	 */
	String currentPath;

	RelativeLayout rootLayout;
	FrameLayout photoWrapper;

	ImageButton stickerButton, saveButton;
	TextView stickerText;
	ImageView closeStickerButton;

	LinearLayout stickerPanel;

	RecyclerView photoRecycler;
	RecyclerView.LayoutManager photoLayoutManager;
	ThemeFileAdapter photoAdapter;
	ArrayList<String> photoPaths;

	ArrayList<FrameGroup> stickerGroups;
	RecyclerView stickerRecycler;
	RecyclerView.LayoutManager stickerLayoutManager;
	StickerCategoryAdapter stickerAdapter;

	int category;

	StickerView stickerView;

	/**
	 * Starts at 720 but is replaced by the screen width in resizeViews.
	 */
	private int canvasSize = 720;

	/**
	 * False while stickers have been added since the last save or discard. It gates the save
	 * button, photo switching and leaving.
	 */
	boolean saved;
	/**
	 * Becomes true after the first save completes and stays true, so leaving then reports
	 * RESULT_OK or asks confirmSave.
	 */
	boolean edited;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this step runs ahead of the
		// layout inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_photo);

		photoView = (ImageView) findViewById(R.id.imageProfile);
		rootLayout = (RelativeLayout) findViewById(R.id.rootCamera);
		photoWrapper = (FrameLayout) findViewById(R.id.photoSortWrapper);
		stickerButton = (ImageButton) findViewById(R.id.btnSticker);
		stickerText = (TextView) findViewById(R.id.txtSticker);
		saveButton = (ImageButton) findViewById(R.id.btnSave);
		closeStickerButton = (ImageView) findViewById(R.id.btnCloseSticker);

		// The StickerView sits inside photoWrapper, on top of the photo, so the stickers it draws
		// overlay the image. Save and discard replace it with a fresh, empty one.
		stickerView = new StickerView(this);

		photoWrapper.addView(stickerView);

		Intent intent = getIntent();
		currentPath = intent.getStringExtra("URI");
		photoView.setImageURI(Uri.parse(currentPath));

		stickerButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		closeStickerButton.setOnClickListener(this);

		category = 1;
		characterStickers();

		// No stickers exist yet, so the first photo starts with nothing unsaved.
		saved = true;

		setupTitleBar();
		setupPhotoList();
		setupStickerList();

		// Runs last because it needs rootLayout, photoView and photoWrapper already found.
		resizeViews();
	}

	private void setupTitleBar() {
		ImageView btnLeft = (ImageView) findViewById(R.id.btnLeft);
		ImageView btnRight = (ImageView) findViewById(R.id.btnRight);
		TextView titleText = (TextView) findViewById(R.id.titleText);

		titleText.setText("Edit Photo");
		titleText.setVisibility(View.VISIBLE);

		btnRight.setVisibility(View.VISIBLE);
		btnRight.setImageResource(R.drawable.finishing_btn);
		// Both title buttons share this activity's onClick, which tells them apart by view id.
		btnRight.setOnClickListener(this);

		btnLeft.setOnClickListener(this);
	}

	private void setupPhotoList() {
		photoRecycler = (RecyclerView) findViewById(R.id.recyclerImage);
		photoLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		photoRecycler.setLayoutManager(photoLayoutManager);

		photoPaths = loadPhotoPaths();
		photoAdapter = new ThemeFileAdapter(photoPaths, this);
		photoAdapter.setListener(new ThemeFileAdapter.ThemeClickListener() {

			@Override
			public void onItemClick(final int position) {
				// Only switches photos when nothing is unsaved. Otherwise the switch waits for the
				// Yes button in confirmDiscard, which gets the position.
				if (saved) {
					currentPath = photoPaths.get(position);
					photoView.setImageURI(Uri.parse(photoPaths.get(position)));
				} else
					confirmDiscard(position);
			}
		});

		photoRecycler.setAdapter(photoAdapter);
	}

	private void setupStickerList() {
		stickerRecycler = (RecyclerView) findViewById(R.id.recyclerAllSticker);
		stickerLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		stickerRecycler.setLayoutManager(stickerLayoutManager);

		stickerGroups = buildStickerGroups();
		stickerAdapter = new StickerCategoryAdapter(stickerGroups, this);
		stickerAdapter.setListener(new StickerCategoryAdapter.StickerClickListener() {

			@Override
			public void onItemClick(int resId) {
				stickerView.addItem(EditPhotoActivity.this, resId);
				// Each added sticker marks the photo unsaved, which enables btnSave and makes
				// leaving ask first.
				saved = false;
			}
		});

		stickerRecycler.setAdapter(stickerAdapter);
		// The panel is the recycler's parent layout and starts hidden. onClick and onBackPressed
		// toggle it, so this setup must finish before any click can arrive.
		stickerPanel = (LinearLayout) stickerRecycler.getParent();
		stickerPanel.setVisibility(View.GONE);
	}

	/**
	 * Builds the eleven groups in the same order as the category numbers 1 to 11 used by
	 * showStickerCategory.
	 */
	private ArrayList<FrameGroup> buildStickerGroups() {
		ArrayList<FrameGroup> groups = new ArrayList<FrameGroup>();
		groups.add(new FrameGroup("Character", characterStickers()));
		groups.add(new FrameGroup("Number", numberStickers()));
		groups.add(new FrameGroup("Heart", heartStickers()));
		groups.add(new FrameGroup("Face", faceStickers()));
		groups.add(new FrameGroup("Cute", cuteStickers()));
		groups.add(new FrameGroup("Flower", flowerStickers()));
		groups.add(new FrameGroup("BeeYaya", beeYayaStickers()));
		groups.add(new FrameGroup("DoDo", dodoStickers()));
		groups.add(new FrameGroup("Feel", feelStickers()));
		groups.add(new FrameGroup("KiKi", kikiStickers()));
		groups.add(new FrameGroup("Other", otherStickers()));
		return groups;
	}

	private ArrayList<String> loadPhotoPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		File dir = new File(StorageUtils.tempImageDir);
		// Only plain files directly in tempImageDir are listed, so subfolders are skipped. The
		// order is whatever listFiles returns, which File does not promise to sort.
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				String name = file.getName();
				paths.add(StorageUtils.tempImageDir + File.separator + name);
			}
		}
		return paths;
	}

	private void resizeViews() {
		DisplayMetrics metrics = DisplayHelper.getDisplayMetrics(this);

		// The frame is a square as wide as the screen. For example, a screen 1080 px wide gives a
		// 1080 by 1080 root, photo and wrapper.
		canvasSize = metrics.widthPixels;
		setSquareSize(rootLayout, canvasSize);
		setSquareSize(photoView, canvasSize);
		setSquareSize(photoWrapper, canvasSize);
	}

	/**
	 * Edits the view's existing layout params in place, so the view must already carry params from
	 * the inflated layout.
	 */
	private void setSquareSize(View view, int size) {
		view.getLayoutParams().width = size;
		view.getLayoutParams().height = size;
	}

	private void saveEditedImage() {
		new AsyncTask<Void, Void, Void>() {
			// Created and shown in onPreExecute, then dismissed in onPostExecute.
			ProgressDialog dialog;
			// Drawn here, on the UI thread, when the task is made.
			Bitmap resultBitmap = BitmapUtils.getBitmapFromView(rootLayout);

			@Override
			protected Void doInBackground(Void... params) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 is ignored by compress.
				resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();

				BitmapUtils.saveImage(EditPhotoActivity.this, byteArray, currentPath);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The stickers are now part of the saved image, so the StickerView is recycled and
				// replaced by an empty one. Otherwise they would be drawn a second time over the
				// reloaded photo.
				dialog.dismiss();
				saved = true;
				stickerView.recycleItems();
				stickerView = null;
				photoWrapper.removeAllViews();
				stickerView = new StickerView(EditPhotoActivity.this);
				photoWrapper.addView(stickerView);

				// Rebinds the photo list so its items reflect the newly written file.
				photoRecycler.getAdapter().notifyDataSetChanged();
				// ImageView skips reloading when setImageURI gets the same Uri it already holds.
				// Clearing the drawable first forces the updated file to be read again.
				photoView.setImageDrawable(null);
				photoView.setImageURI(Uri.parse(currentPath));
				edited = true;
				stickerPanel.setVisibility(View.GONE);
				photoRecycler.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(EditPhotoActivity.this);
				dialog.setMessage("Saving image");
				// Not cancelable, so the user cannot act on the screen until the save finishes and
				// onPostExecute dismisses it.
				dialog.setCancelable(false);
				dialog.show();
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSticker: {
			stickerPanel.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.btnSave: {
			// Saving does nothing when there are no new stickers.
			if (!saved)
				saveEditedImage();
			break;
		}
		case R.id.btnLeft: {
			onBackPressed();
			break;
		}
		case R.id.btnRight: {
			// With unsaved stickers, this asks to discard with position -1. A Yes only clears the
			// stickers and keeps the activity open, so a second press is needed to leave.
			if (!saved)
				confirmDiscard(-1);
			else {
				if (edited) {
					// RESULT_OK is reported only after at least one save; otherwise the activity
					// just finishes.
					this.setResult(RESULT_OK);
					finish();
				} else
					finish();
			}

			break;
		}
		case R.id.btnCloseSticker: {
			stickerPanel.setVisibility(View.GONE);
			// Closing the panel also makes the photo list visible again.
			photoRecycler.setVisibility(View.VISIBLE);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Maps category numbers 1 to 11 to the matching sticker builder. Any other number does
	 * nothing.
	 */
	private void showStickerCategory(int category) {
		switch (category) {
		case 1:
			characterStickers();
			break;
		case 2:
			numberStickers();
			break;
		case 3:
			heartStickers();
			break;
		case 4:
			faceStickers();
			break;
		case 5:
			cuteStickers();
			break;
		case 6:
			flowerStickers();
			break;
		case 7:
			beeYayaStickers();
			break;
		case 8:
			dodoStickers();
			break;
		case 9:
			feelStickers();
			break;
		case 10:
			kikiStickers();
			break;
		case 11:
			otherStickers();
			break;

		default:
			break;
		}
	}

	/**
	 * Looks up drawable ids by name; getIdentifier gives 0 for a name with no resource. For
	 * example, i = 7 gives "character_01_007". Two series of 26 make 52 ids.
	 */
	private ArrayList<Integer> characterStickers() {
		ArrayList<Integer> listCharacter = new ArrayList<Integer>();

		for (int i = 1; i <= 26; i++) {
			String iName = "character_01_" + String.format("%03d", i);
			listCharacter.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		for (int i = 1; i <= 26; i++) {
			String iName = "character_02_" + String.format("%03d", i);
			listCharacter.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		return listCharacter;

	}

	private ArrayList<Integer> numberStickers() {

		ArrayList<Integer> listNumber = new ArrayList<Integer>();

		for (int i = 1; i <= 32; i++) {
			String iName = "character_04_" + String.format("%03d", i);
			listNumber.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		return listNumber;

	}

	private ArrayList<Integer> heartStickers() {
		ArrayList<Integer> listHeart = new ArrayList<Integer>();

		for (int i = 1; i <= 28; i++) {
			String iName = "components_hearts_" + String.format("%03d", i);
			listHeart.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		return listHeart;

	}

	private ArrayList<Integer> faceStickers() {
		ArrayList<Integer> listFace = new ArrayList<Integer>();

		for (int i = 1; i <= 41; i++) {
			String iName = "components_face_" + String.format("%03d", i);
			listFace.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		return listFace;

	}

	private ArrayList<Integer> cuteStickers() {
		ArrayList<Integer> listCute = new ArrayList<Integer>();

		// Starts at 5, so the names run from components_cute_005 to components_cute_052, which is
		// 48 ids.
		for (int i = 5; i <= 52; i++) {
			String iName = "components_cute_" + String.format("%03d", i);
			listCute.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		return listCute;

	}

	private ArrayList<Integer> flowerStickers() {
		ArrayList<Integer> listFlower = new ArrayList<Integer>();

		for (int i = 1; i <= 48; i++) {
			String iName = "components_flower_" + String.format("%03d", i);
			listFlower.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		return listFlower;

	}

	private ArrayList<Integer> beeYayaStickers() {
		ArrayList<Integer> listBeeYaya = new ArrayList<Integer>();

		for (int i = 1; i <= 22; i++) {
			String iName = "dokuyi_beeyaa_" + String.format("%03d", i);
			listBeeYaya.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		return listBeeYaya;

	}

	private ArrayList<Integer> dodoStickers() {
		ArrayList<Integer> listDodo = new ArrayList<Integer>();

		for (int i = 1; i <= 31; i++) {
			String iName = "dokuyi_dodo_" + String.format("%03d", i);
			listDodo.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		return listDodo;

	}

	private ArrayList<Integer> feelStickers() {
		ArrayList<Integer> listFeel = new ArrayList<Integer>();

		for (int i = 1; i <= 31; i++) {
			String iName = "dokuyi_feel_" + String.format("%03d", i);
			listFeel.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		return listFeel;

	}

	private ArrayList<Integer> kikiStickers() {
		ArrayList<Integer> listKiki = new ArrayList<Integer>();

		for (int i = 1; i <= 21; i++) {
			String iName = "dokuyi_kikimomo_" + String.format("%03d", i);
			listKiki.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		// Appends a second name series to the first, giving 21 + 16 = 37 ids.
		for (int i = 1; i <= 16; i++) {
			String iName = "dokuyi_micoemo_" + String.format("%03d", i);
			listKiki.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}

		return listKiki;

	}

	private ArrayList<Integer> otherStickers() {
		ArrayList<Integer> listOther = new ArrayList<Integer>();

		for (int i = 1; i <= 32; i++) {
			String iName = "dokuyi_ygirl_" + String.format("%03d", i);
			listOther.add(getResources().getIdentifier(iName, "drawable",
					getApplication().getPackageName()));

		}
		return listOther;

	}

	/**
	 * Each onClick handler in this group stores its category number and passes it to
	 * showStickerCategory.
	 */
	public void onClickCharacter(View view) {
		category = 1;
		showStickerCategory(category);
	}

	public void onClickNumber(View view) {
		category = 2;
		showStickerCategory(category);
	}

	public void onClickHeart(View view) {
		category = 3;
		showStickerCategory(category);
	}

	public void onClickFace(View view) {
		category = 4;
		showStickerCategory(category);
	}

	public void onClickCute(View view) {
		category = 5;
		showStickerCategory(category);
	}

	public void onClickFlower(View view) {
		category = 6;
		showStickerCategory(category);
	}

	public void onClickbeeYaya(View view) {
		category = 7;
		showStickerCategory(category);
	}

	public void onClickDodo(View view) {
		category = 8;
		showStickerCategory(category);
	}

	public void onClickFeel(View view) {
		category = 9;
		showStickerCategory(category);
	}

	public void onClickKiki(View view) {
		category = 10;
		showStickerCategory(category);
	}

	public void onClickOther(View view) {
		category = 11;
		showStickerCategory(category);
	}

	@Override
	public void onBackPressed() {
		// Back is handled in this order: close an open sticker panel, then ask to discard unsaved
		// stickers, then ask confirmSave if a save happened, else finish.
		if (stickerPanel.getVisibility() == View.VISIBLE) {
			stickerPanel.setVisibility(View.GONE);
		} else if (!saved) {
			confirmDiscard(-1);
		} else {
			if (edited)
				confirmSave();
			else
				finish();
		}
	}

	private void confirmSave() {
		// Both buttons finish the activity, since the save itself has already happened. Yes also
		// reports RESULT_OK.
		if (edited) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("Confirm ")
					.setMessage("Do you want to save your change ?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									EditPhotoActivity.this
											.setResult(RESULT_OK);
									finish();
								}
							});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.show();
		}

	}

	// position -1 means there is no photo to switch to after discarding
	private void confirmDiscard(final int position) {
		// Yes drops unsaved stickers by putting a fresh StickerView in photoWrapper and marks the
		// photo saved. No leaves everything as it was.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("Confirm ")
				.setMessage("This image do not save. Do you want discard?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								photoWrapper.removeAllViews();
								stickerView = new StickerView(
										EditPhotoActivity.this);
								photoWrapper.addView(stickerView);
								saved = true;
								// A negative position keeps the current photo; any other position
								// switches to that list entry.
								if (position >= 0) {
									currentPath = photoPaths.get(position);
									photoView.setImageURI(Uri
											.parse(photoPaths.get(position)));
								}
							}
						});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

}
