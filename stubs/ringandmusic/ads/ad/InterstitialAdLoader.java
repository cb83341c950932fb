// Stand-in for the ringandmusic ads library's interstitial ad: no ad network is reached, so loading always fails.
package ringandmusic.ads.ad;

import android.content.Context;

import ringandmusic.ads.network.AdCallback;

public class InterstitialAdLoader {

    public InterstitialAdLoader(Context context) {
    }

    /** Reports onAdFailed() at once, on the calling thread. */
    public void load(AdCallback callback) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    public void destroy() {
    }
}
