// Stand-in for the ringandmusic ads library's settings: no banner is configured.
package ringandmusic.ads.utils;

import android.content.Context;

public class AdsSettings {

    private AdsSettings() {
    }

    public static int getBannerType(Context context) {
        return 0;
    }

    public static String getBannerId(Context context) {
        return "";
    }
}
