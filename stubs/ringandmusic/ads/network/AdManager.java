// Stand-in for the ringandmusic ads library's config loader: no ad network is reached, so loading always fails.
package ringandmusic.ads.network;

import android.content.Context;

public class AdManager {

    private AdManager() {
    }

    public static AdManager getInstance(Context context) {
        return new AdManager();
    }

    /** Reports onFailure() at once, on the calling thread. */
    public void loadConfig(AdLoadListener listener) {
        if (listener != null) {
            listener.onFailure();
        }
    }
}
