/*
 * Hosts stickers that can be dragged, scaled and turned, drawn on a view whose background has zero
 * alpha. Touch events go to a GestureTracker, and its results come back through the four listener
 * methods. findTarget picks the topmost sticker under the finger, onDrag selects it and raises it,
 * onTransform fills a TransformInfo from the sticker's current state, and onScale writes the
 * result back. Each StickerItem keeps its centre, scales, rotation and cached bounds. A recorded
 * touch on the selected sticker's close icon removes that sticker at the next draw.
 */
package com.elvalio.videoediter.sticker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.elvalio.videoediter.R;

import java.util.ArrayList;

public class StickerView extends View implements GestureTracker.GestureListener {
    Context context;

    private ArrayList<StickerItem> items = new ArrayList<>();
    /**
     * Receives this view as its listener; onTouchEvent hands it every event.
     */
    private GestureTracker<StickerItem> gestureTracker = new GestureTracker<>(this);
    /**
     * Copy of the latest touch, refreshed by selectItem and transformItem; onDraw reads it to
     * detect a close-icon tap, and drawTouchPoints reads it to draw fingers.
     */
    private GestureTracker.TouchPoint touchPoint = new GestureTracker.TouchPoint();
    /**
     * Debug overlay switch; false keeps drawTouchPoints from running.
     */
    private boolean showTouchPoints = false;
    /**
     * Bit flags read by fillTransform and applyTransform: bit 2 set means separate X and Y scales,
     * clear means one uniform scale, and bit 1 is forwarded to TransformInfo.set beside the
     * rotation. The default 1 leaves bit 2 clear, so stickers scale uniformly.
     */
    private int mode = 1;
    private Paint paint;

    /**
     * The hit-test result becomes the tracker's target; null means no sticker lies under the
     * point.
     */
    @Override
    public Object findTarget(GestureTracker.TouchPoint touchPoint) {
        return this.hitTest(touchPoint);
    }

    /**
     * target is null when the touch misses every sticker; selectItem then only clears the
     * selection.
     */
    @Override
    public void onDrag(Object target, GestureTracker.TouchPoint touchPoint) {
        this.selectItem((StickerItem) target, touchPoint);
    }

    @Override
    public void onTransform(Object target, GestureTracker.TransformInfo transformInfo) {
        this.fillTransform((StickerItem) target, transformInfo);
    }

    /**
     * Returns false when setTransform rejected the new values as too far off screen.
     */
    @Override
    public boolean onScale(Object target, GestureTracker.TransformInfo transformInfo, GestureTracker.TouchPoint touchPoint) {
        return this.transformItem((StickerItem) target, transformInfo, touchPoint);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The Paint must exist before initPaint configures it.
        this.paint = new Paint();
        this.context = context;
        this.initPaint(context);
    }

    public StickerView(Context context) {
        this(context, null);
        this.context = context;
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    private void initPaint(Context context) {
        // Zero-alpha colour for the touch overlay and the background, so nothing beneath the view
        // is covered.
        this.paint.setColor(Color.parseColor("#00FFFFFF"));
        this.paint.setStrokeWidth(5.0F);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.setBackgroundColor(Color.parseColor("#00FFFFFF"));
    }

    /**
     * The item is listed first and then reload loads its drawables and gives it a start position
     * and scale; invalidate asks for a draw only after reload has run.
     */
    public void addItem(Context context, int resId) {
        Resources resources = context.getResources();
        StickerItem item = new StickerItem(resId, resources);
        this.items.add(item);
        item.reload(resources);
        this.invalidate();
    }

    /**
     * Drops each sticker's drawables but leaves the stickers in the list; reload fetches them
     * again.
     */
    public void recycleItems() {
        int size = this.items.size();

        for (int i = 0; i < size; ++i) {
            this.items.get(i).recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int index;
        //Test touch and delete sticker
        for (index = 0; index < this.items.size(); ++index) {
            // Removing inside the loop is followed by break, since remove shifts the later items
            // down one index.
            if (this.touchPoint.isDown() && this.items.get(index).hitClose(this.touchPoint)) {
                this.items.get(index).recycle();
                this.items.remove(index);
                break;
            }
        }
        // draw sticker
        for (index = 0; index < this.items.size(); ++index) {
            // List order is paint order, so later items appear on top; selectItem moves the chosen
            // one to the end.
            this.items.get(index).draw(canvas);
        }
        //show touch point
        if (this.showTouchPoints) {
            this.drawTouchPoints(canvas);
        }
    }

    private void drawTouchPoints(Canvas canvas) {
        if (this.touchPoint.isDown()) {
            float[] xs = this.touchPoint.getXs();
            float[] ys = this.touchPoint.getYs();
            float[] pressures = this.touchPoint.getPressures();
            // Only the first two pointers are drawn; the radius grows with pressure, so 0.5 gives
            // 50 + 40 = 90 pixels.
            int count = Math.min(this.touchPoint.getPointerCount(), 2);

            for (int i = 0; i < count; ++i) {
                canvas.drawCircle(xs[i], ys[i], 50.0F + 80.0F * pressures[i], this.paint);
            }

            if (count == 2) {
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], this.paint);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureTracker.onTouchEvent(event);
    }

    /**
     * Scans from the end so the topmost sticker wins where boxes overlap; contains tests the
     * unrotated box, so a turned sticker is hit by its original rectangle.
     */
    public StickerView.StickerItem hitTest(GestureTracker.TouchPoint point) {
        float x = point.getX();
        float y = point.getY();

        for (int i = this.items.size() - 1; i >= 0; --i) {
            StickerItem item = this.items.get(i);
            if (item.contains(x, y)) {
                return item;
            }
        }

        return null;
    }

    public void selectItem(StickerItem selected, GestureTracker.TouchPoint point) {
        // The touch is stored even on a miss, so onDraw can test it against the close icon.
        this.touchPoint.set(point);
        if (selected != null) {
            // Moving the item to the end draws it on top and makes it the first hit-tested.
            this.items.remove(selected);
            this.items.add(selected);
        }

        // Clearing all and then setting one leaves at most one item selected.
        for (final StickerItem item : items) {
            item.setSelected(false);
        }

        if (selected != null) {
            selected.setSelected(true);
        }
        this.invalidate();
    }

    public void fillTransform(StickerItem item, GestureTracker.TransformInfo transformInfo) {
        // The uniform scale given to the tracker is the mean of both axes, so scaleX 1.0 and
        // scaleY 2.0 give 1.5; bit 2 of mode chooses between offering that uniform scale and the
        // per-axis ones.
        transformInfo.set(item.getCenterX(), item.getCenterY(),
                (this.mode & 2) == 0, 0.5F * (item.getScaleX() + item.getScaleY()),
                (this.mode & 2) != 0, item.getScaleX(),
                item.getScaleY(), (this.mode & 1) != 0,
                item.getRotation());
    }

    public boolean transformItem(StickerItem item, GestureTracker.TransformInfo transformInfo, GestureTracker.TouchPoint point) {
        this.touchPoint.set(point);
        // changed is false when setTransform rejects the values; the sticker then keeps its old
        // state and no redraw is asked for.
        boolean changed = item.applyTransform(transformInfo);
        if (changed) {
            this.invalidate();
        }

        return changed;
    }

    /**
     * One sticker; left, top, right and bottom are derived from centre and scales by setTransform
     * and describe the box before rotation.
     */
    class StickerItem {
        private int resId;
        private float centerX;
        private float centerY;
        private float scaleX;
        private float scaleY;
        private float rotation;
        private float left;
        private float top;
        private float right;
        private float bottom;
        /**
         * Intrinsic drawable size in pixels, set by reload.
         */
        private int width;

        private int height;

        /**
         * The close icon's intrinsic size, shared by draw and hitClose so both use the same
         * rectangle.
         */
        private float closeWidth;

        private float closeHeight;

        private boolean selected;

        private Drawable drawable;
        private Drawable closeIcon;

        /**
         * True until the first reload places the sticker.
         */
        private boolean firstLayout;

        /**
         * Display size in pixels matched to the current orientation, not the view's size;
         * setTransform bounds stickers by it.
         */
        private int screenWidth;

        private int screenHeight;

        public StickerItem(int resId, Resources resources) {
            this.resId = resId;
            this.firstLayout = true;
            this.updateScreenSize(resources);
        }

        private void updateScreenSize(Resources resources) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // In landscape the larger display side is used as width, and the smaller one otherwise.
            this.screenWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
            this.screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
        }

        public void reload(Resources resources) {
            // reload do thay doi layout hoac lan dau hien thi
            this.updateScreenSize(resources);
            // Drawables are fetched again on each reload, which also restores what recycle
            // cleared.
            this.drawable = resources.getDrawable(this.resId);
            this.closeIcon = resources.getDrawable(R.drawable.ic_clear_black_24dp);
            this.closeWidth = closeIcon.getIntrinsicWidth();
            this.closeHeight = closeIcon.getIntrinsicHeight();
            this.width = this.drawable.getIntrinsicWidth();
            this.height = this.drawable.getIntrinsicHeight();

            float newX;
            float newY;
            float newScaleX;
            float newScaleY;

            if (this.firstLayout) {
                // random start position near the top left corner
                newX = this.width / 2 + 100.0F + (int) Math.ceil(Math.random() * 100.0D) - 50.0F;
                newY = 100.0F + this.height / 2 + (int) Math.ceil(Math.random() * 100.0D) - 50.0F;
                float maxScreen = Math.max(this.screenWidth, this.screenHeight);
                float maxSize = Math.max(this.width, this.height);
                // Largest display side over largest sticker side, times 0.3, plus 0.2: a
                // 1920-pixel display and a 480-pixel sticker give 4 × 0.3 + 0.2 = 1.4, used for
                // both axes.
                newScaleY = (float) (maxScreen / maxSize * 0.3D + 0.2D);
                this.firstLayout = false;
                newScaleX = newScaleY;

            } else {
                // Later reloads keep centre and scale but read the old bounds, pulling a sticker
                // that now lies off screen back to 100 pixels from the edge.
                newX = this.centerX;
                newY = this.centerY;
                newScaleX = this.scaleX;
                newScaleY = this.scaleY;

                // keep the sticker inside the screen
                if (this.right < 100.0F) {
                    // Centring at 100 keeps the new right edge at or past 100, as setTransform
                    // requires.
                    newX = 100.0F;
                } else if (this.left > this.screenWidth - 100.0F) {
                    newX = this.screenWidth - 100.0F;
                }

                if (this.bottom < 100.0F) {
                    newY = 100.0F;
                } else if (this.top > this.screenHeight - 100.0F) {
                    newY = this.screenHeight - 100.0F;
                }
            }
            // Rotation is reset to 0 on each reload; if setTransform rejects these values the item
            // keeps its previous state.
            this.setTransform(newX, newY, newScaleX, newScaleY, 0.0F);
        }

        public void recycle() {
            this.drawable = null;
            this.closeIcon = null;
        }

        public boolean applyTransform(GestureTracker.TransformInfo transformInfo) {
            float x = transformInfo.getX();
            float y = transformInfo.getY();
            float newScaleX;
            // Bit 2 of mode takes per-axis scales from the tracker; otherwise the single uniform
            // scale sets both axes.
            if ((StickerView.this.mode & 2) != 0) {
                newScaleX = transformInfo.getScaleX();
            } else {
                newScaleX = transformInfo.getScale();
            }
            float newScaleY;
            if ((StickerView.this.mode & 2) != 0) {
                newScaleY = transformInfo.getScaleY();
            } else {
                newScaleY = transformInfo.getScale();
            }
            return this.setTransform(x, y, newScaleX, newScaleY, transformInfo.getAngle());
        }

        // applies the transform only if the sticker stays at least partly on screen
        private boolean setTransform(float x, float y, float newScaleX, float newScaleY, float newRotation) {
            // width / 2 is integer division before scaling, so width 201 at scale 2 gives a half
            // width of 200, not 201.
            float halfWidth = this.width / 2 * newScaleX;
            float halfHeight = this.height / 2 * newScaleY;
            float newLeft = x - halfWidth;
            float newTop = y - halfHeight;
            float newRight = x + halfWidth;
            float newBottom = y + halfHeight;
            // The box must reach at least 100 pixels onto the screen on each axis. With screen
            // width 1080, width 200, scale 1 and x = -10, right is 90, below 100, so nothing
            // changes and false is returned.
            if (newLeft <= this.screenWidth - 100F && newRight >= 100.0F
                    && newTop <= this.screenHeight - 100.0F && newBottom >= 100.0F) {
                this.centerX = x;
                this.centerY = y;
                this.scaleX = newScaleX;
                this.scaleY = newScaleY;
                this.rotation = newRotation;
                this.left = newLeft;
                this.top = newTop;
                this.right = newRight;
                this.bottom = newBottom;
                return true;
            } else {
                return false;
            }
        }

        public boolean contains(float x, float y) {
            return x >= this.left && x <= this.right && y >= this.top && y <= this.bottom;
        }

        public void draw(Canvas canvas) {
            canvas.save();
            // The midpoint equals the centre stored by setTransform; the canvas turns around it,
            // with rotation kept in radians and converted to degrees here.
            float midX = (this.right + this.left) / 2.0F;
            float midY = (this.bottom + this.top) / 2.0F;
            this.drawable.setBounds((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
            canvas.translate(midX, midY);
            canvas.rotate(180.0F * this.rotation / (float) Math.PI);
            canvas.translate(-midX, -midY);
            this.drawable.draw(canvas);
            if (this.selected) {
                // The close icon sits at the box's top-left corner at its intrinsic size and turns
                // with the box. hitClose tests that same rectangle.
                this.closeIcon.setBounds((int) this.left, (int) this.top, (int) (this.left + this.closeWidth), (int) (this.top + this.closeHeight));
                this.closeIcon.draw(canvas);
                // The border follows the unrotated bounds on the rotated canvas, so it turns with
                // the sticker.
                Paint borderPaint = new Paint();
                borderPaint.setColor(Color.rgb(199, 48, 115));
                borderPaint.setStrokeWidth(2.0F);
                borderPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect((int) this.left, (int) this.top, (int) this.right, (int) this.bottom, borderPaint);
            }

            // restore undoes the rotation so the next sticker starts from an unturned canvas.
            canvas.restore();
        }

        public boolean hitClose(GestureTracker.TouchPoint point) {
            // The touch is turned back around the box centre, by the rotation draw applies.
            float midX = (this.right + this.left) / 2.0F;
            float midY = (this.bottom + this.top) / 2.0F;
            float dx = point.getX() - midX;
            float dy = point.getY() - midY;
            float cos = (float) Math.cos(this.rotation);
            float sin = (float) Math.sin(this.rotation);
            // With rotation π, cos is -1 and sin 0, so a touch at (mid + dx, mid + dy) maps to
            // (mid - dx, mid - dy); the icon, which appears at the box's lower right on screen,
            // tests as the top-left corner.
            float x = midX + dx * cos + dy * sin;
            float y = midY - dx * sin + dy * cos;
            // Unselected items never match, matching draw, which shows the icon only while
            // selected.
            return this.selected && x >= this.left && x <= this.left + closeWidth
                    && y >= this.top
                    && y <= this.top + closeHeight;
        }

        public float getCenterX() {
            return this.centerX;
        }

        public float getCenterY() {
            return this.centerY;
        }

        public float getScaleX() {
            return this.scaleX;
        }

        public float getScaleY() {
            return this.scaleY;
        }

        public float getRotation() {
            return this.rotation;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
