/*
 * Places one track in the media store and opens MusicActivity. It picks and then unpicks that
 * track by tapping its row twice, and then checks that confirming shows a toast and leaves the
 * activity open.
 */
package com.elvalio.videoediter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

  @Test public void confirmingWithNothingPickedSaysSoAndStays() {
    // One track gives the list a single row at index 0.
    TestMedia.mediaFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "song.mp3", "Song");
    MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
    // Taps go to the checkbox's parent, the row container, not to the checkbox itself.
    View row = ((RecyclerView) activity.findViewById(R.id.recyclerMusic)).getChildAt(0);
    // A second tap on the same row unpicks it.
    ((View) row.findViewById(R.id.checkbox).getParent()).performClick();
    // The row is looked up again after the first tap, as the list may have rebound its child
    // views.
    row = ((RecyclerView) activity.findViewById(R.id.recyclerMusic)).getChildAt(0);
    ((View) row.findViewById(R.id.checkbox).getParent()).performClick();
    activity.findViewById(R.id.btnRight).performClick();
    assertEquals("Pick a music", ShadowToast.getTextOfLatestToast());
    // The activity is expected to stay open after the refusal.
    assertFalse(activity.isFinishing());
  }
}
