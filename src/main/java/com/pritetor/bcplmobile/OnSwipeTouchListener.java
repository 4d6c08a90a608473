/*
 * Feeds every touch to a GestureDetector whose fling handler calls the empty onSwipeLeft or
 * onSwipeRight hooks, which subclasses override.
 */
package com.pritetor.bcplmobile;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onSwipeLeft or onSwipeRight when the touched view is flung sideways.
 */
public class OnSwipeTouchListener implements View.OnTouchListener
{
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context)
    {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Returning true for the down event makes onTouch claim the gesture, so the later
                // move and up events arrive and a fling can be detected.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                float distanceX = e2.getX() - e1.getX();
                // Mostly vertical flings are ignored: 200 left and 50 down is a left swipe, 50
                // left and 200 down returns false; equal travel counts as horizontal.
                if (Math.abs(distanceX) < Math.abs(e2.getY() - e1.getY()))
                    return false;
                if (distanceX < 0)
                    onSwipeLeft();
                else
                    onSwipeRight();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft()
    {
    }

    public void onSwipeRight()
    {
    }
}
