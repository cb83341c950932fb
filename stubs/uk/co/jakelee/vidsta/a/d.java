// Stand-in for the Vidsta library's listener holder: e is told when a looping video restarts.
package uk.co.jakelee.vidsta.a;

import uk.co.jakelee.vidsta.VidstaPlayer;

public class d {

    public interface e {
        void a(VidstaPlayer player);
    }
}
