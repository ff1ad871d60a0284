/*
 * Keeps a list of stickers drawn over the layout's children, plus one current sticker that touch
 * edits act on. A touch-down is taken from the children when it lands on an icon of the current
 * sticker or on any sticker. The down records the sticker's matrix and centre, and the touch's
 * distance and angle from that centre; each move rebuilds the matrix from this snapshot. Icon
 * touches go to their StickerIconEvent, and zoomAndRotateCurrentSticker and flipCurrentSticker are
 * public so handlers can act on the current sticker.
 */
package com.pelbevio.intromaker.utils.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pelbevio.intromaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows stickers above its children. The current sticker gets a border and corner icons and can
 * be dragged, zoomed/rotated, flipped and deleted by touch unless the view is locked.
 */
public class StickerView extends FrameLayout {
    /**
     * Bit flags, so 3 flips both ways.
     */
    static final int FLIP_HORIZONTALLY = 1;
    static final int FLIP_VERTICALLY = 2;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    /**
     * Draw order: later entries sit on top and win hit tests.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    // Stickers added before the view had a size; placed in onSizeChanged.
    private final List<Sticker> pendingStickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current sticker's matrix at touch-down. Every move starts again from it, so changes
     * don't add up from one move to the next.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    /**
     * The current sticker's centre in view coordinates at touch-down; scaling and rotation pivot
     * on it.
     */
    private PointF midPoint = new PointF();

    /**
     * The sticker that the border, icons and edits apply to; null when none is selected.
     */
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;
    private boolean locked;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);

        // List order is also hit order, so where icons overlap the first one added wins.
        addIcon(R.drawable.sticker_delete, BitmapStickerIcon.LEFT_TOP, new DeleteIconEvent());
        addIcon(R.drawable.sticker_zoom, BitmapStickerIcon.RIGHT_BOTTOM, new ZoomIconEvent());
        addIcon(R.drawable.sticker_flip, BitmapStickerIcon.RIGHT_TOP, new FlipHorizontallyEvent());
    }

    private void addIcon(int drawableRes, int position, StickerIconEvent event) {
        BitmapStickerIcon icon = new BitmapStickerIcon(getContext().getDrawable(drawableRes), position);
        icon.setIconEvent(event);
        icons.add(icon);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so stickers sit above them.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // Border and icons are editing aids, so a locked (rendering) view leaves them out.
        if (handlingSticker == null || locked) {
            return;
        }
        // Corners come as left-top, right-top, left-bottom, right-bottom, so the four lines are
        // the top, left, right and bottom edges.
        float[] p = handlingSticker.getMappedBoundPoints();
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint);
        // Positions are refreshed on each draw, so the icons follow the sticker's latest matrix.
        updateIconPositions();
        for (BitmapStickerIcon icon : icons) {
            icon.draw(canvas);
        }
    }

    /** Puts each icon's centre on its corner of the current sticker. */
    private void updateIconPositions() {
        float[] p = handlingSticker.getMappedBoundPoints();
        for (BitmapStickerIcon icon : icons) {
            // The icon's position times two is its x index, so RIGHT_BOTTOM (3) reads p[6] and
            // p[7].
            int index = icon.getPosition() * 2;
            icon.setCenter(p[index], p[index + 1]);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Placement needs the view's size, so stickers added earlier wait here until it is known.
        if (w > 0 && h > 0 && !pendingStickers.isEmpty()) {
            for (Sticker sticker : pendingStickers) {
                placeInCenter(sticker);
            }
            pendingStickers.clear();
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Taking the gesture here means the children get none of it; touches elsewhere reach
            // them as usual.
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG && handlingSticker != null) {
                    moveMatrix.set(downMatrix);
                    // The offset is the total since touch-down: a down at (100, 100) and a finger
                    // at (130, 90) move the down matrix by (30, -10).
                    moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    handlingSticker.setMatrix(moveMatrix);
                } else if (mode == MODE_ICON && currentIcon != null && handlingSticker != null) {
                    currentIcon.onActionMove(this, event);
                }
                invalidate();
                break;
            // Up falls through to cancel, so both end the gesture the same way.
            case MotionEvent.ACTION_UP:
                if (mode == MODE_ICON && currentIcon != null && handlingSticker != null) {
                    currentIcon.onActionUp(this, event);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                currentIcon = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        // Icons are checked first, so an icon over another sticker wins and the current sticker
        // stays selected.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = MODE_ICON;
        } else {
            // A tap on empty space sets this to null, which deselects the sticker.
            handlingSticker = findSticker(downX, downY);
            mode = handlingSticker != null ? MODE_DRAG : MODE_NONE;
        }
        if (handlingSticker != null) {
            // Down state for both dragging and the zoom icon.
            downMatrix.set(handlingSticker.getMatrix());
            midPoint = handlingSticker.getMappedCenterPoint();
            oldDistance = distance(midPoint, downX, downY);
            oldRotation = rotation(midPoint, downX, downY);
        }
        if (currentIcon != null) {
            currentIcon.onActionDown(this, event);
        }
        invalidate();
        // A down on nothing returns false, so the rest of that gesture isn't delivered here.
        return mode != MODE_NONE;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        // Positions are otherwise set only while drawing, so they are refreshed before the test.
        updateIconPositions();
        for (BitmapStickerIcon icon : icons) {
            if (icon.isHit(x, y)) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findSticker(float x, float y) {
        // Scans from the end, so the topmost sticker is tested first.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(PointF center, float x, float y) {
        return (float) Math.hypot(x - center.x, y - center.y);
    }

    private static float rotation(PointF center, float x, float y) {
        // Degrees from the positive x axis, between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }

    /** Scales and rotates the current sticker about its centre so the touched corner follows the finger. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        float newDistance = distance(midPoint, event.getX(), event.getY());
        float newRotation = rotation(midPoint, event.getX(), event.getY());
        // The finger's distance from the centre now, over its distance at touch-down: 100 then 150
        // gives 1.5. A zero start distance keeps the scale at 1.
        float scale = oldDistance == 0 ? 1f : newDistance / oldDistance;
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        // Turns by the change in angle, so going from 30 to 75 degrees rotates 45.
        moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
        invalidate();
    }

    /** Mirrors the current sticker about its centre; direction is a mix of the FLIP_ flags. */
    public void flipCurrentSticker(int direction) {
        if (handlingSticker == null) {
            return;
        }
        // Each flag toggles, so flipping twice restores the sticker.
        if ((direction & FLIP_HORIZONTALLY) != 0) {
            handlingSticker.setFlippedHorizontally(!handlingSticker.isFlippedHorizontally());
        }
        if ((direction & FLIP_VERTICALLY) != 0) {
            handlingSticker.setFlippedVertically(!handlingSticker.isFlippedVertically());
        }
        invalidate();
    }

    /** Adds the sticker centred in the view (once the view has a size) and makes it current. */
    public StickerView addSticker(Sticker sticker) {
        // Without a size yet, the sticker is listed but not placed; onSizeChanged sets its matrix
        // later.
        if (getWidth() > 0 && getHeight() > 0) {
            placeInCenter(sticker);
        } else {
            pendingStickers.add(sticker);
        }
        // Appended last, so it draws on top and becomes current.
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
        return this;
    }

    /** Centres the sticker and scales it down to fit if it is larger than the view. */
    private void placeInCenter(Sticker sticker) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Matrix matrix = new Matrix();
        // Moves the sticker's own centre onto the view's centre.
        matrix.postTranslate(cx - sticker.getWidth() / 2f, cy - sticker.getHeight() / 2f);
        // E.g. a 1000 x 500 view and a 2000 x 500 sticker give min(0.5, 1) = 0.5; a sticker that
        // already fits keeps its size.
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight());
        if (scale > 0f && scale < 1f) {
            matrix.postScale(scale, scale, cx, cy);
        }
        sticker.setMatrix(matrix);
    }

    public boolean removeCurrentSticker() {
        if (handlingSticker == null) {
            return false;
        }
        boolean removed = stickers.remove(handlingSticker);
        // Also dropped from the pending list, so onSizeChanged won't place a removed sticker.
        pendingStickers.remove(handlingSticker);
        handlingSticker = null;
        invalidate();
        // False when the current sticker wasn't in the list.
        return removed;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void setLocked(boolean locked) {
        // Redraws so the border and icons appear or disappear with the lock.
        this.locked = locked;
        invalidate();
    }

    /** No screen listens for the end of a zoom, so ZoomIconEvent finds no listener here. */
    public OnStickerOperationListener getOnStickerOperationListener() {
        return null;
    }

    public interface OnStickerOperationListener {
        void onStickerZoomFinished(Sticker sticker);
    }
}
