// Stand-in for the ringandmusic ads library's Facebook banner view: an empty FrameLayout that loads nothing.
package ringandmusic.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.ads.n;

public class FbAdsView extends FrameLayout {

    public FbAdsView(Context context) {
        super(context);
    }

    public FbAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(n.a_2 size, String placementId) {
    }
}
