/*
 * Draws a round progress ring: a full grey circle plus an arc in the theme colour whose sweep is
 * progress/max of 360°, starting at the top and running clockwise. setMax and setProgress store
 * the value and request a redraw; setIsTouchEnabled can turn touch handling off.
 */
package com.raltetix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.raltetix.R;

/**
 * Round progress bar of the player: a grey ring with the played part drawn over it in the theme
 * colour, clockwise from the top.
 */
public class CircularSeekBar extends View {

    private int max = 100;
    private int progress;
    private boolean isTouchEnabled = true;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels; both paints use it, so the played arc lies exactly over the
        // track.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // The round cap gives the played arc rounded ends; the track is a closed circle and needs
        // none.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.brtheme));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setIsTouchEnabled(boolean isTouchEnabled) {
        this.isTouchEnabled = isTouchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off, false is returned and the event goes on to the parent.
        return isTouchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so half its width is inset on each side to keep the
        // ring inside the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        // The ring fits the square of the shorter side, centred in the view: a 200×100 view gives
        // size 100 and left 50 plus the inset.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        arcRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // A max of 0 or less draws only the track, which also avoids dividing by zero.
        if (max > 0) {
            // Progress above max is clamped to a full ring; progress 25 of max 100 sweeps 90°, a
            // quarter.
            float sweep = 360f * Math.min(progress, max) / max;
            // In Android's angles 0° points right and angles grow clockwise, so -90° starts the
            // arc at the top.
            canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        }
    }
}
