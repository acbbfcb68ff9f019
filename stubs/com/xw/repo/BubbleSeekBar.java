/*
 * Imitates the BubbleSeekBar library as a plain bar with a float range of 0–100 until set. A touch
 * moves the thumb and reports fromUser true, a release reports action-up then finally, and
 * setProgress reports fromUser false. Unlike the library, it pops up no bubble while dragging; the
 * value is drawn above the thumb at all times.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the BubbleSeekBar library, which no registry serves: a plain seek bar with a
 * float range (0-100 until set), drawn as a track and a thumb with the value above it. A drag reports fromUser = true,
 * the release reports action-up then finally; setProgress reports fromUser = false.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /**
     * The library's builder carries many more options; this one sets only min, max and progress,
     * and build clamps progress into the new range.
     */
    public final class ConfigBuilder {
        private float min = BubbleSeekBar.this.min;
        private float max = BubbleSeekBar.this.max;
        private float progress = BubbleSeekBar.this.progress;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public void build() {
            BubbleSeekBar.this.min = min;
            BubbleSeekBar.this.max = max;
            BubbleSeekBar.this.progress = clamp(progress);
            invalidate();
        }
    }

    private static final float THUMB_RADIUS = 12f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f;
    private float max = 100f;
    private float progress = 0f;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setProgress(float value) {
        progress = clamp(value);
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(progress), progress, false);
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float trackLength() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * THUMB_RADIUS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (5 * THUMB_RADIUS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || trackLength() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float share = (event.getX() - getPaddingLeft() - THUMB_RADIUS) / trackLength();
                progress = clamp(min + share * (max - min));
                if (listener != null) {
                    listener.onProgressChanged(this, Math.round(progress), progress, true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.getProgressOnActionUp(this, Math.round(progress), progress);
                    listener.getProgressOnFinally(this, Math.round(progress), progress, true);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + THUMB_RADIUS;
        float y = getHeight() - 2 * THUMB_RADIUS;
        float x = left + (max > min ? (progress - min) / (max - min) : 0f) * trackLength();
        paint.setStrokeWidth(THUMB_RADIUS / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, left + trackLength(), y, paint);
        paint.setColor(Color.rgb(0, 121, 107));
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, THUMB_RADIUS, paint);
        paint.setTextSize(2 * THUMB_RADIUS);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = String.format("%.1f", progress);
        float half = paint.measureText(text) / 2;
        canvas.drawText(text, Math.max(half, Math.min(x, getWidth() - half)), y - 1.5f * THUMB_RADIUS, paint);
    }
}
