/*
 * Imitates the WaveLoadingView library as a rectangle filled from the bottom to progressValue
 * percent, clamped to 0–100 and outlined. Its three titles are each drawn in stroke colour, then
 * fill colour. Where the library animates a moving wave, startWave and pauseWave here only toggle
 * a fixed step in the fill line on the left half; nothing moves.
 */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the WaveLoadingView library, which no registry serves: a tank filled to
 * progressValue percent, with a top, centre and bottom title. The wave runs or pauses, which only
 * decides whether the fill line is drawn tilted.
 */
public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressValue;
    private String topTitle = "";
    private String centerTitle = "";
    private String bottomTitle = "";
    private int centerTitleColor = Color.BLACK;
    private int centerTitleStrokeColor = Color.BLACK;
    private int bottomTitleColor = Color.BLACK;
    private int bottomTitleStrokeColor = Color.BLACK;
    private boolean waving;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    public int getCenterTitleColor() {
        return centerTitleColor;
    }

    public void setCenterTitleColor(int centerTitleColor) {
        this.centerTitleColor = centerTitleColor;
    }

    public int getCenterTitleStrokeColor() {
        return centerTitleStrokeColor;
    }

    public void setCenterTitleStrokeColor(int centerTitleStrokeColor) {
        this.centerTitleStrokeColor = centerTitleStrokeColor;
    }

    public int getBottomTitleColor() {
        return bottomTitleColor;
    }

    public void setBottomTitleColor(int bottomTitleColor) {
        this.bottomTitleColor = bottomTitleColor;
    }

    public int getBottomTitleStrokeColor() {
        return bottomTitleStrokeColor;
    }

    public void setBottomTitleStrokeColor(int bottomTitleStrokeColor) {
        this.bottomTitleStrokeColor = bottomTitleStrokeColor;
    }

    public void startWave() {
        waving = true;
        invalidate();
    }

    public void pauseWave() {
        waving = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float level = height * (100 - progressValue) / 100f;
        float tilt = waving ? height / 40f : 0f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(129, 212, 250));
        canvas.drawRect(0, level + tilt, width, height, paint);
        canvas.drawRect(0, level, width / 2, level + tilt, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, width - 1, height - 1, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height / 10f);
        drawTitle(canvas, topTitle, height / 5f, Color.DKGRAY, Color.DKGRAY);
        drawTitle(canvas, centerTitle, height / 2f, centerTitleColor, centerTitleStrokeColor);
        drawTitle(canvas, bottomTitle, height * 4 / 5f, bottomTitleColor, bottomTitleStrokeColor);
    }

    private void drawTitle(Canvas canvas, String title, float y, int color, int strokeColor) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawText(title, getWidth() / 2f, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawText(title, getWidth() / 2f, y, paint);
    }
}
