/*
 * Frame layout whose height is its width times a ratio read from the RatioLayout styleable
 * attribute, defaulting to 1. onMeasure takes the width from the parent's spec, computes the
 * height, and measures the frame and its children with both sizes as exact specs.
 */
package com.cs.bd.caller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalvodex.resources.R;

/**
 * layout child view with specific ratio.
 */

public class RatioFrameLayout extends FrameLayout {

    private float ratio = 1;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratio = array.getFloat(R.styleable.RatioLayout_ratio, 1);
        array.recycle();
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) gives the spec size for AT_MOST and EXACTLY and 0 for
        // UNSPECIFIED, so an unconstrained width yields a 0 by 0 layout.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        // 高度为宽度乘以比例
        int childHeightSize = (int) (childWidthSize * ratio);
        // Example: width 400 with ratio 0.5 gives exact specs of 400 by 200; fractions are cut off
        // by the int cast.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

        // The measured size set above is replaced here by the exact specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
