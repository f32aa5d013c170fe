/*
 * Draws a picture through one image matrix that fit sets to the fitted, centred view whenever the
 * drawable or the view size changes. The pinch listener and onTouchEvent then post scales and
 * translations onto that matrix. Every change ends in keepInside, which recentres or clamps the
 * picture and pushes the matrix to the view. canScrollHorizontally reports whether a side still
 * hides part of the picture, so an enclosing pager pages only at the edge.
 */
package com.raltedex.histoatome.activities;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、可拖动的ImageView：图片先整体居中显示，双指缩放，单指拖动
 */
public class TouchImageView extends ImageView {

    /**
     * Upper zoom bound as a multiple of fitScale, not of the picture's own pixel size.
     */
    static final float MAX_ZOOM = 4f;

    Matrix matrix = new Matrix();
    /**
     * Scale at which the whole picture fits the view; stays 1 until fit has both a drawable and a
     * size.
     */
    float fitScale = 1f;
    /**
     * Previous touch point, the origin of the next one-finger drag step.
     */
    PointF last = new PointF();
    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms around the fingers, between the fitted size and MAX_ZOOM times it.
                float scale = currentScale();
                // Clamps the factor so the scale stays within fitScale and fitScale * MAX_ZOOM.
                // For example, fitScale 0.5 and scale 1.8 allow at most 2 / 1.8 ≈ 1.11, so a
                // factor of 1.5 becomes 1.11 and the scale stops at 2.
                float factor = Math.max(fitScale / scale,
                        Math.min(detector.getScaleFactor(), fitScale * MAX_ZOOM / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable drops any zoom and drag and starts again fitted.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * 图片整体缩放到视图内并居中
     */
    void fit() {
        Drawable drawable = getDrawable();
        // No size yet while the view is being built or laid out: onSizeChanged fits it later.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes both sides fit. For example, a 300 x 500 picture in a 600 x 800
        // view gives min(2, 1.6) = 1.6, i.e. 480 x 800, which keepInside centres 60 px from each
        // side.
        fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        keepInside();
    }

    float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are ever applied, so the X scale entry is the whole
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * A side smaller than the view is centred on it; a larger one is kept from showing past its edges.
     */
    void keepInside() {
        RectF rect = pictureRect();
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    RectF pictureRect() {
        Drawable drawable = getDrawable();
        // Needs a drawable; every path reaching here has checked for one first.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // A side that fits is centred: moving by (size - end - start) / 2 leaves equal gaps.
            // For example, start 10, end 490 and size 600 give 50, so the side spans 60 to 540.
            return (size - end - start) / 2;
        }
        // A larger side moves only if an edge leaves a gap: a positive start moves left to 0, an
        // end short of size moves right to size, otherwise nothing.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    /**
     * The pager turns the page only when the picture has no more to show on that side.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null) {
            return false;
        }
        RectF rect = pictureRect();
        // The one-pixel tolerance absorbs float rounding, so a left edge at -0.3 counts as reached
        // and the page can turn.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so a pinch has already scaled the matrix before the
        // drag code below runs.
        scaleDetector.onTouchEvent(event);
        int index = 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // One finger drags; with two the pinch has already moved the picture.
                if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                index = event.getActionIndex() == 0 ? 1 : 0;
                break;
        }
        // Updated on every event, down included, so each move is measured from the previous point
        // and a new touch does not jump.
        last.set(event.getX(index), event.getY(index));
        // Consuming every event keeps the later moves of the gesture coming to this view.
        return true;
    }
}
