// Stand-in for the CircleProgressView widget: a ring drawn in the normal bar colour and size, the
// reached part (progress of max, clockwise from the top) in the reach bar colour and size, and the
// progress with its suffix (e.g. "2/12") as text in the middle. Bar sizes are in dp, the text
// size in sp.
package com.white.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleProgressView extends View {
    /** Paint of the whole ring */
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Paint of the reached arc */
    private final Paint reachPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Paint of the progress text */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Bounds of the ring, kept to avoid an allocation per draw */
    private final RectF ringBounds = new RectF();

    private int max = 100;
    private int progress = 0;
    private String textSuffix = "";

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setStyle(Paint.Style.STROKE);
        reachPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setNormalBarColor(Color.LTGRAY);
        setReachBarColor(Color.DKGRAY);
        setNormalBarSize(2);
        setReachBarSize(3);
        setTextColor(Color.DKGRAY);
        setTextSize(12);
    }

    public void setNormalBarColor(int color) {
        normalPaint.setColor(color);
        invalidate();
    }

    public void setReachBarColor(int color) {
        reachPaint.setColor(color);
        invalidate();
    }

    /** Sets the width of the whole ring in dp. */
    public void setNormalBarSize(int dp) {
        normalPaint.setStrokeWidth(toPixels(TypedValue.COMPLEX_UNIT_DIP, dp));
        invalidate();
    }

    /** Sets the width of the reached arc in dp. */
    public void setReachBarSize(int dp) {
        reachPaint.setStrokeWidth(toPixels(TypedValue.COMPLEX_UNIT_DIP, dp));
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** Sets the size of the progress text in sp. */
    public void setTextSize(int sp) {
        textPaint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_SP, sp));
        invalidate();
    }

    public void setTextSuffix(String suffix) {
        textSuffix = suffix;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private float toPixels(int unit, int value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + contentWidth / 2;
        float centerY = getPaddingTop() + contentHeight / 2;
        // The wider bar must fit inside the view, so the radius is measured to the middle of it.
        float radius = Math.min(contentWidth, contentHeight) / 2
                - Math.max(normalPaint.getStrokeWidth(), reachPaint.getStrokeWidth()) / 2;
        ringBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawCircle(centerX, centerY, radius, normalPaint);
        if (max > 0) {
            canvas.drawArc(ringBounds, -90, 360f * progress / max, false, reachPaint);
        }
        // The baseline is moved so the text's middle sits on the centre.
        float baseline = centerY - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(progress + textSuffix, centerX, baseline, textPaint);
    }
}
