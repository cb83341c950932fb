// Stand-in for the ringandmusic ads library's config listener; no ad network is reached.
package ringandmusic.ads.network;

public interface AdLoadListener {

    void onSuccess(String line);

    void onFailure();
}
