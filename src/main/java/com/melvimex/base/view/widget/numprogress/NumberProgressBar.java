/*
 * Draws a progress bar as three parts on one centre line: the reached bar, the percentage text,
 * and the unreached bar after it. The constructor reads max, starting progress, colours, text size
 * and bar height from XML, with defaults scaled by density. setProgress clamps the value and
 * invalidates. onDraw then lays out the parts so the text always fits between the two bars.
 * onMeasure only chooses a height; the width comes from the parent's spec.
 */
package com.melvimex.base.view.widget.numprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvimex.base.R;

/**
 * A horizontal bar showing the progress of max, with the percentage written at the end of the
 * reached part.
 */
public class NumberProgressBar extends View {

    private final int max;
    private int progress;
    /**
     * Field initializers run after super() returns, so resources are ready here, and the
     * constructor's density-based defaults can use this value.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyleAttr, 0);
        int max = a.getInt(R.styleable.NumberProgressBar_progress_max, 100);
        // A zero or negative max falls back to 100, because onDraw divides by max.
        this.max = max > 0 ? max : 100;
        progress = a.getInt(R.styleable.NumberProgressBar_progress_current, 0);
        reachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_reached_color, Color.rgb(255, 84, 0)));
        unreachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, Color.rgb(204, 204, 204)));
        // The text colour defaults to the reached colour, so one XML colour is enough to tint
        // both.
        textPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_text_color, reachedPaint.getColor()));
        textPaint.setTextSize(a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10 * density));
        barHeight = a.getDimension(R.styleable.NumberProgressBar_progress_bar_height, 2 * density);
        a.recycle();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to [0, max], so 150 with max 100 stores 100 and -5 stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the taller of the text line and the bar, plus vertical padding;
        // resolveSize then fits it to the parent's spec.
        int wanted = (int) (Math.max(textPaint.descent() - textPaint.ascent(), barHeight) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division truncates: progress 1 of max 3 shows "33%".
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float offset = 3 * density;
        // The reached length is scaled over the width left after the text and its two gaps. With a
        // 300 px track, 30 px of text and 6 px gaps, 50 of 100 ends 129 px from the left.
        float reachedEnd = left + (right - left - textWidth - offset * 2) * progress / max;
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // At zero progress no reached bar is drawn, and the text starts flush at the left with no
        // gap.
        float textStart = progress > 0 ? reachedEnd + offset : left;
        // Moves the baseline by half of (descent + ascent), which centres the glyphs vertically on
        // centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + offset;
        // At full progress unreachedStart works out to exactly right, so no unreached bar is
        // drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
