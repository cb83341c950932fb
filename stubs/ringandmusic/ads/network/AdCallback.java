// Stand-in for the ringandmusic ads library's ad callback; no ad network is reached.
package ringandmusic.ads.network;

public interface AdCallback {

    void onAdLoaded();

    void onAdClicked();

    void onAdFailed();

    void onAdClosed();
}
