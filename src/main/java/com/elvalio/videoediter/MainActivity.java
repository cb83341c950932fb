/*
 * Home screen. On start it makes sure the temp image, saved video and temp video folders exist,
 * empties the temp images, and begins loading ads; its buttons open the photo gallery or the
 * saved-videos list. The ad config load always goes on to an interstitial load, and every
 * interstitial callback re-checks whether the banner view should show.
 */
package com.elvalio.videoediter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.ads.n;
import com.elvalio.videoediter.util.StorageUtils;

import java.io.File;

import ringandmusic.ads.ad.InterstitialAdLoader;
import ringandmusic.ads.network.AdCallback;
import ringandmusic.ads.network.AdLoadListener;
import ringandmusic.ads.network.AdManager;
import ringandmusic.ads.utils.AdsSettings;
import ringandmusic.ads.utils.AdsUtils;
import ringandmusic.ads.view.FbAdsView;

public class MainActivity extends VideoEditActivity {

  InterstitialAdLoader interstitialAd;
  FbAdsView fbBannerView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // The folders are created before temp images are cleared and before later screens write into
    // them.
    createMediaDirs();
    StorageUtils.clearTempImages();
    initBanner();
    initAds();
  }

  private void initBanner() {
    fbBannerView = (FbAdsView) findViewById(R.id.myFbAdsview);
    fbBannerView.setVisibility(View.GONE);
  }
  
  private void createMediaDirs() {
    File dir = new File(StorageUtils.tempImageDir);
    // mkdirs runs only when a folder is missing, and its result is not checked.
    if (!dir.exists()) dir.mkdirs();

    File subDir = new File(StorageUtils.myVideoDir);
    if (!subDir.exists()) subDir.mkdirs();

    subDir = new File(StorageUtils.tempVideoDir);
    if (!subDir.exists()) subDir.mkdirs();

  }
  
  public void onClickSlideShow(View v) {
    startActivity(new Intent(this, GalleryActivity.class));
  }
  
  public void onClickMyVideo(View v) {
    startActivity(new Intent(this, MyVideoActivity.class));
  }
  
  private void initAds() {
    AdManager.getInstance(this).loadConfig(new AdLoadListener() {
      @Override public void onSuccess(String line) {
        // Both outcomes of the config load continue to the interstitial load.
        loadInterstitial();
      }
    
      @Override public void onFailure() {
        loadInterstitial();
      }
    });
  }
  
  private void loadInterstitial() {
    // The config callback can arrive after the activity has started finishing; no ad is created
    // then.
    if (isFinishing()) return;
    interstitialAd = new InterstitialAdLoader(this);
    interstitialAd.load(new AdCallback() {
      @Override
      public void onAdLoaded() {
        updateBanner();
        AdsUtils.handleAdEvent(MainActivity.this);
      }
  
      @Override
      public void onAdClicked() {
        updateBanner();
        AdsUtils.handleAdEvent(MainActivity.this);
      }
  
      @Override
      public void onAdFailed() {
        updateBanner();
        AdsUtils.handleAdEvent(MainActivity.this);
      }
  
      @Override
      public void onAdClosed() {
        updateBanner();
        AdsUtils.handleAdEvent(MainActivity.this);
      }
    });

  }
  
  private void updateBanner() {
    // With banner type 1 and a non-empty banner id, the Facebook banner stays hidden. Any other
    // setting shows it and loads the app's own Facebook banner id.
    if (AdsSettings.getBannerType(this) == 1 && !AdsSettings.getBannerId(this).equals("")) {
      if (fbBannerView != null) fbBannerView.setVisibility(View.GONE);
    } else {
      if (fbBannerView != null) {
        fbBannerView.setVisibility(View.VISIBLE);
        fbBannerView.loadAd(n.a_2.HEIGHT_100, getString(R.string.facebook_banner_id));
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // interstitialAd stays null until the config load calls back, so it is destroyed only if it
    // was created.
    if (interstitialAd != null) interstitialAd.destroy();
  }
  
}
