// Stand-in for an outside video player library's class: s() is called from EditVideoActivity.onPause and does nothing.
package a.a.a;

public class e {

    public static void s() {
    }
}
