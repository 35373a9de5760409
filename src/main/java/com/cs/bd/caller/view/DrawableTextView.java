/*
 * Lets a TextView report taps on its right compound drawable to a listener, judged in raw screen
 * coordinates. A down event at or right of the drawable's left screen edge is claimed and its
 * point stored. Moving about 1dp or more away clears that point, and an up event fires
 * onRightClick only if the point survived and the touch is still over the drawable. Without a
 * listener every event goes to TextView unchanged.
 */
package com.cs.bd.caller.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.LogUtils;

public class DrawableTextView extends TextView {

    /**
     * Movement limit for a press, converted once from 1dp to pixels.
     */
    private static final int touchSlopPx = DrawUtils.dip2px(1.0F);

    private PointF pressPoint;
    public OnDrawableRightClickListener rightClickListener;


    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != rightClickListener) {
            float x = event.getRawX();
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Example: a view whose left edge is at 100 on screen, 300 wide, with a
                    // 40-wide drawable gives an edge of 360, so a down at 370 is claimed. Without
                    // a right drawable the edge is the view's right border.
                    if (x >= getTextRightRawEdge()) {
                        pressPoint = new PointF(x, y);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (null != pressPoint) {
                        float dx = Math.abs(x - pressPoint.x);
                        float dy = Math.abs(y - pressPoint.y);
                        // Euclidean distance from the down point; once it reaches the limit the
                        // press is dropped and the later up cannot fire the listener.
                        if (Math.sqrt(dx*dx + dy*dy) >= touchSlopPx) {
                            pressPoint = null;
                            LogUtils.d("DrawableTextView", "onTouchEvent-> 滚动距离超过上限");
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Index 2 of getCompoundDrawables is the right drawable.
                    Drawable drawable = getCompoundDrawables()[2];
                    if (null != pressPoint && null != drawable) {
                        int[] location = new int[2];
                        getLocationOnScreen(location);

                        // Same edge test as getTextRightRawEdge, repeated against the position
                        // where the finger lifts.
                        if (x >= location[0] + getWidth() - drawable.getBounds().width()) {
                            rightClickListener.onRightClick(this);
                            return true;
                        }
                    }

                    // 抬起事件不再交给TextView处理
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * @return 右侧Drawable左边缘的屏幕横座标
     */
    private float getTextRightRawEdge() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        
        // Right border of the view in screen pixels, before the drawable width is taken off.
        int edge = location[0] + getWidth();

        Drawable drawable = getCompoundDrawables()[2];
        if (null != drawable) {
            edge -= drawable.getBounds().width();
        }

        return edge;
    }

    public OnDrawableRightClickListener getDrawableRightClick() {
        return rightClickListener;
    }

    public void setDrawableRightClick(OnDrawableRightClickListener drawableRightClick) {
        this.rightClickListener = drawableRightClick;
    }

    public interface OnDrawableRightClickListener {
        void onRightClick(View view);
    }
}
