/*
 * Before each test, builds EditPhotoActivity on a grey 480x480 photo and adds one sticker. The
 * tests send synthetic touch sequences through TestMedia.touch and read each sticker's centre,
 * scale and rotation back from the view's private items list. They cover a drag, a two-finger
 * pinch and turn, a refused move, the close mark and a tap on empty space.
 */
package com.elvalio.videoediter.sticker;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.MotionEvent;

import com.elvalio.videoediter.EditPhotoActivity;
import com.elvalio.videoediter.TestMedia;
import com.elvalio.videoediter.util.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Stickers added from EditPhotoActivity's sticker list, moved by touch through GestureTracker. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
  EditPhotoActivity activity;
  StickerView view;

  @Before public void setUp() throws Exception {
    TestMedia.resetFolders();
    String photo = TestMedia.photo(new File(StorageUtils.tempImageDir, "img000.png"), 480, 480, 0xff808080);
    activity = Robolectric.buildActivity(EditPhotoActivity.class, new Intent().putExtra("URI", photo)).setup().get();
    view = TestMedia.addSticker(activity);
  }

  /**
   * Reads the private items field by reflection; renaming that field breaks every test here.
   */
  @SuppressWarnings("unchecked")
  private List<StickerView.StickerItem> items() throws Exception {
    java.lang.reflect.Field field = StickerView.class.getDeclaredField("items");
    field.setAccessible(true);
    return (List<StickerView.StickerItem>) field.get(view);
  }

  @Test public void oneFingerDragsTheSticker() throws Exception {
    StickerView.StickerItem item = items().get(0);
    float x = item.getCenterX(), y = item.getCenterY();
    TestMedia.touch(view, ACTION_DOWN, x, y);
    TestMedia.touch(view, ACTION_MOVE, x + 20, y + 10);
    TestMedia.touch(view, ACTION_MOVE, x + 40, y + 30);
    TestMedia.touch(view, ACTION_UP, x + 40, y + 30);
    // After two moves the sticker has followed the finger by the full offset, 40 across and 30
    // down.
    assertEquals(x + 40, item.getCenterX(), 0.01);
    assertEquals(y + 30, item.getCenterY(), 0.01);
  }

  @Test public void twoFingersPinchAndTurnTheSticker() throws Exception {
    StickerView.StickerItem item = items().get(0);
    float x = item.getCenterX(), y = item.getCenterY(), scale = item.getScaleX();
    TestMedia.touch(view, ACTION_DOWN, x - 20, y);
    // The second finger goes down as pointer 1, set in the action's pointer-index bits, so the
    // fingers start 40 apart on a level line.
    TestMedia.touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
    // The spread doubles and the line between the fingers turns a quarter turn.
    TestMedia.touch(view, ACTION_MOVE, x, y - 40, x, y + 40);
    TestMedia.touch(view, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), x, y - 40, x, y + 40);
    // The finger left behind takes over where the gesture stands.
    TestMedia.touch(view, ACTION_MOVE, x, y - 40);
    TestMedia.touch(view, ACTION_UP, x, y - 40);
    // The spread goes from 40 (x-20 to x+20) to 80 (y-40 to y+40), so scale 1 would become 2, and
    // the angle goes from 0 to pi/2.
    assertEquals(2 * scale, item.getScaleX(), 0.001);
    assertEquals(2 * scale, item.getScaleY(), 0.001);
    assertEquals(Math.PI / 2, item.getRotation(), 0.001);
    // Both finger pairs have their midpoint at (x, y), and the lone finger does not move after the
    // hand-over, so the centre ends where it started.
    assertEquals(x, item.getCenterX(), 0.01);
    assertEquals(y, item.getCenterY(), 0.01);
  }

  @Test public void aMoveOffTheScreenIsRefused() throws Exception {
    StickerView.StickerItem item = items().get(0);
    float x = item.getCenterX(), y = item.getCenterY();
    TestMedia.touch(view, ACTION_DOWN, x, y);
    // A 400-pixel jump to the right is expected to be refused outright, not clamped, so x stays
    // unchanged.
    TestMedia.touch(view, ACTION_MOVE, x + 400, y);
    TestMedia.touch(view, ACTION_UP, x + 400, y);
    assertEquals(x, item.getCenterX(), 0.01);
  }

  @Test public void theCloseMarkRemovesOnlyItsSticker() throws Exception {
    // A second sticker is added and becomes the one on top, at index 1.
    TestMedia.addSticker(activity);
    StickerView.StickerItem kept = items().get(0), removed = items().get(1);
    // The close mark is the top-left corner of the sticker on top.
    float left = removed.getCenterX() - 32 * removed.getScaleX(), top = removed.getCenterY() - 32 * removed.getScaleY();
    TestMedia.touch(view, ACTION_DOWN, left + 5, top + 5);
    TestMedia.touch(view, ACTION_UP, left + 5, top + 5);
    assertEquals(1, items().size());
    // The same object must remain, so the close removes by position and does not rebuild the list.
    assertSame(kept, items().get(0));
  }

  @Test public void aTouchOnEmptySpaceChangesNothing() throws Exception {
    StickerView.StickerItem item = items().get(0);
    float x = item.getCenterX(), y = item.getCenterY();
    // The test relies on (300, 300) lying outside the sticker, so a drag from there moves nothing
    // and removes nothing.
    TestMedia.touch(view, ACTION_DOWN, 300, 300);
    TestMedia.touch(view, ACTION_MOVE, 250, 250);
    TestMedia.touch(view, ACTION_UP, 250, 250);
    assertEquals(x, item.getCenterX(), 0.01);
    assertEquals(y, item.getCenterY(), 0.01);
    assertEquals(1, items().size());
  }
}
