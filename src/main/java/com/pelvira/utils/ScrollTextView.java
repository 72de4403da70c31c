package com.pelvira.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A single-line TextView whose text runs from the right edge to the left at a steady speed,
 * like a marquee. startScroll() begins a run; when a run finishes, computeScroll starts the next.
 */
public class ScrollTextView extends TextView {

    private Scroller mSlr;
    // Time in ms for one full run across the text plus the view width.
    private int mRndDuration = 10000;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(null);
    }

    public void setRndDuration(int duration) {
        this.mRndDuration = duration;
    }

    /**
     * Starts the text just off the right edge and scrolls it until it has left on the left.
     */
    public void startScroll() {
        setHorizontallyScrolling(true);
        mSlr = new Scroller(getContext(), new LinearInterpolator());
        setScroller(mSlr);

        int startX = -getWidth();
        int distance = calculateScrollingLen();
        mSlr.startScroll(startX, 0, distance, 0, mRndDuration);
        invalidate();
    }

    // Width of the text plus the view width: the way from entering on the right to leaving left.
    private int calculateScrollingLen() {
        TextPaint tp = getPaint();
        Rect rect = new Rect();
        String strTxt = getText().toString();
        tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
        return rect.width() + getWidth();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mSlr != null && mSlr.isFinished()) {
            startScroll();
        }
    }
}
