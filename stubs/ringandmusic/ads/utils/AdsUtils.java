// Stand-in for the ringandmusic ads library's helpers: both calls do nothing.
package ringandmusic.ads.utils;

import android.app.Activity;

public class AdsUtils {

    private AdsUtils() {
    }

    public static void handleAdEvent(Activity activity) {
    }

    public static void handleBackPressed(Activity activity) {
    }
}
