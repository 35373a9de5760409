/*
 * A list item layout that answers a tap in two ways. It clicks the item in its AdapterView parent,
 * or clicks itself if the parent is not an AdapterView. It also animates a translucent circle that
 * grows from the touch point. onTouchEvent feeds a GestureDetector that reports only single taps.
 * startRipple runs a ValueAnimator whose updates store the radius and redraw, and dispatchDraw
 * paints the circle over the children. The item click fires at once, while the listener is called
 * only when the 300 ms ripple ends.
 */
package com.cs.bd.caller.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

/**
 * Root of a label grid item: a tap draws a ripple from the touch point over the item and clicks
 * the item in its list; the listener is told when the ripple has finished.
 */
public class RippleView extends RelativeLayout {

    public interface RippleCompleteListener {
        void onRippleComplete(RippleView view);
    }

    /**
     * Length of one ripple in ms.
     */
    private static final long DURATION = 300;

    /**
     * Translucent black; an alpha of 0x33 out of 0xFF is about 20%.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private ValueAnimator animator;
    private float centerX;
    private float centerY;
    private float radius;
    private RippleCompleteListener listener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33000000);
        // Only onSingleTapUp returns true, so detector.onTouchEvent reports true just on the up
        // event of a single tap.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public void setOnRippleCompleteListener(RippleCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the whole touch sequence so that a tap is seen; a list still takes over a scroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector.onTouchEvent(event)) {
            startRipple(event.getX(), event.getY());
            clickItem();
        }
        // Consuming the down event keeps later events of the sequence coming to this view.
        return true;
    }

    private void clickItem() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            int position = adapterView.getPositionForView(this);
            // A view that the adapter view cannot map to a row gets INVALID_POSITION, and no click
            // is sent.
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(this, position, adapterView.getItemIdAtPosition(position));
            }
        } else {
            performClick();
        }
    }

    /**
     * A tap while a ripple runs starts no second one.
     */
    private void startRipple(float x, float y) {
        if (animator != null && animator.isRunning()) {
            return;
        }
        centerX = x;
        centerY = y;
        // The radius reaches the farthest corner. In a 200×100 view tapped at (50, 20) that is
        // hypot(150, 80) = 170.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting the radius stops dispatchDraw from painting the circle once the
                // animation is over.
                radius = 0;
                invalidate();
                if (listener != null) {
                    listener.onRippleComplete(RippleView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the circle sits on top of them.
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
