package com.elvalio.videoediter.sticker;

import android.view.MotionEvent;

/**
 * Turns touch events into drag, pinch and turn gestures on one target. One finger moves the
 * target's centre with the finger; two fingers move it with their midpoint, scale it with their
 * spread and turn it with the line between them. Whenever a finger is added or lifted the gesture
 * restarts from the target's current transform, so nothing jumps.
 */
public class GestureTracker<T> {
    /**
     * A starting spread of one pixel or less is never used as a divisor, which stops a near-zero
     * start from blowing up the scale. That factor then keeps its start value.
     */
    private static final float MIN_SPREAD = 1.0F;

    public interface GestureListener {
        Object findTarget(TouchPoint touchPoint);
        void onDrag(Object target, TouchPoint touchPoint);
        /** Fills transformInfo with the target's current transform. */
        void onTransform(Object target, TransformInfo transformInfo);
        /** Applies transformInfo to the target and returns whether it was taken. */
        boolean onScale(Object target, TransformInfo transformInfo, TouchPoint touchPoint);
    }

    private final GestureListener listener;
    private final TouchPoint point = new TouchPoint();
    private final TransformInfo start = new TransformInfo();
    private final TransformInfo current = new TransformInfo();
    /**
     * Null between gestures, and also when the touch began away from every target.
     */
    private T target;
    // The gesture's anchor: which pointers it follows and where they were when it (re)started.
    private int count;
    /**
     * These are pointer ids, not indices, because indices shift as fingers are added or lifted.
     */
    private final int[] ids = new int[2];
    /**
     * startX and startY hold the finger or the midpoint. startDx, startDy and startSpread are only
     * set when count is 2 and are stale otherwise.
     */
    private float startX, startY, startDx, startDy, startSpread;

    public GestureTracker(GestureListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        // On a pointer up the lifting finger is still in the event. Leaving it out means the new
        // anchor follows only the fingers that stay.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // isDown is false only on the final up or on cancel.
        point.read(event, skip, !lifted);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The cast is unchecked. T is erased, so no type check happens here.
                target = (T) listener.findTarget(point);
                if (target != null) {
                    // onDrag runs before anchor, so the start transform that anchor reads already
                    // includes what onDrag did.
                    listener.onDrag(target, point);
                    anchor();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (target != null) {
                    // Re-anchoring on every finger change lets the gesture go on from the current
                    // transform, with no jump.
                    anchor();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // On up this also hands over the lifted point (isDown false). onDrag is not used
                // there because it would re-add a target removed while the finger was down.
                if (target != null) {
                    move(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (target != null) {
                    // The target's current transform is read and handed back unchanged, with a
                    // point whose isDown is false.
                    anchor();
                    listener.onScale(target, current, point);
                }
                break;
        }
        if (lifted) {
            // After up or cancel, later moves do nothing until a new down finds a target.
            target = null;
        }
        // Always true, so this view keeps getting the rest of the gesture's events.
        return true;
    }

    private void anchor() {
        listener.onTransform(target, start);
        current.copy(start);
        // Only the first two fingers are followed. A third is read into point but ignored.
        count = Math.min(point.count, 2);
        for (int i = 0; i < count; i++) {
            ids[i] = point.ids[i];
        }
        startX = point.getX();
        startY = point.getY();
        if (count == 2) {
            startDx = point.xs[1] - point.xs[0];
            startDy = point.ys[1] - point.ys[0];
            startSpread = (float) Math.hypot(startDx, startDy);
        }
    }

    private void move(MotionEvent event) {
        float[] xs = new float[2];
        float[] ys = new float[2];
        for (int i = 0; i < count; i++) {
            int index = event.findPointerIndex(ids[i]);
            // When a followed finger is missing from the event, the tracker re-anchors and
            // reapplies the current transform instead of moving.
            if (index < 0) {
                anchor();
                listener.onScale(target, current, point);
                return;
            }
            xs[i] = event.getX(index);
            ys[i] = event.getY(index);
        }
        // The target moves by the finger's offset. Start x 100, startX 50 and finger now at 80
        // give x = 130.
        float x = count == 2 ? (xs[0] + xs[1]) / 2F : xs[0];
        float y = count == 2 ? (ys[0] + ys[1]) / 2F : ys[0];
        float scale = start.scale;
        float scaleX = start.scaleX;
        float scaleY = start.scaleY;
        float angle = start.angle;
        if (count == 2) {
            float dx = xs[1] - xs[0];
            float dy = ys[1] - ys[0];
            if (start.updateScale && startSpread > MIN_SPREAD) {
                // For example, start scale 1.5, start spread 100 and spread now 150 give scale
                // 2.25.
                scale = start.scale * (float) Math.hypot(dx, dy) / startSpread;
            }
            if (start.updateScaleXY && Math.abs(startDx) > MIN_SPREAD) {
                // Spreads along each axis are taken as absolute values, so crossing the fingers
                // never makes a negative scale.
                scaleX = start.scaleX * Math.abs(dx) / Math.abs(startDx);
            }
            if (start.updateScaleXY && Math.abs(startDy) > MIN_SPREAD) {
                scaleY = start.scaleY * Math.abs(dy) / Math.abs(startDy);
            }
            if (start.updateAngle) {
                // The turn is wrapped into [-pi, pi] so crossing the -x axis does not jump a turn.
                angle = start.angle + (float) Math.IEEEremainder(
                        Math.atan2(dy, dx) - Math.atan2(startDy, startDx), 2 * Math.PI);
            }
        }
        // The update flags come from start, so what the listener allowed at the anchor holds for
        // the whole gesture.
        current.set(start.x + (x - startX), start.y + (y - startY), start.updateScale, scale,
                start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
        listener.onScale(target, current, point);
    }

    /**
     * Holds up to MAX pointers from one event, and any beyond that are dropped.
     */
    public static class TouchPoint {
        private static final int MAX = 10;
        private final float[] xs = new float[MAX];
        private final float[] ys = new float[MAX];
        private final float[] pressures = new float[MAX];
        private final int[] ids = new int[MAX];
        private int count;
        private boolean down;

        public void set(TouchPoint other) {
            // All MAX slots are copied, including stale ones past count.
            System.arraycopy(other.xs, 0, xs, 0, MAX);
            System.arraycopy(other.ys, 0, ys, 0, MAX);
            System.arraycopy(other.pressures, 0, pressures, 0, MAX);
            System.arraycopy(other.ids, 0, ids, 0, MAX);
            count = other.count;
            down = other.down;
        }

        /** Reads the event's pointers, leaving out the one at index skip (-1 for none). */
        private void read(MotionEvent event, int skip, boolean down) {
            this.down = down;
            count = 0;
            for (int i = 0; i < event.getPointerCount() && count < MAX; i++) {
                if (i != skip) {
                    xs[count] = event.getX(i);
                    ys[count] = event.getY(i);
                    pressures[count] = event.getPressure(i);
                    ids[count] = event.getPointerId(i);
                    count++;
                }
            }
        }

        public boolean isDown() {
            return down;
        }

        public int getPointerCount() {
            return count;
        }

        /** The finger's position, or the midpoint of the first two fingers when two are down. */
        public float getX() {
            // With count 0 this returns whatever slot 0 last held.
            return count >= 2 ? (xs[0] + xs[1]) / 2F : xs[0];
        }

        public float getY() {
            return count >= 2 ? (ys[0] + ys[1]) / 2F : ys[0];
        }

        /**
         * These getters return the live arrays, which the next event overwrites. Entries past
         * getPointerCount are stale.
         */
        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }
    }

    /**
     * Position, uniform scale, per-axis scale and angle in radians, plus flags for which of them a
     * gesture may change.
     */
    public static class TransformInfo {
        private float x, y, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.x = x;
            this.y = y;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        private void copy(TransformInfo o) {
            set(o.x, o.y, o.updateScale, o.scale, o.updateScaleXY, o.scaleX, o.scaleY,
                    o.updateAngle, o.angle);
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }
}
