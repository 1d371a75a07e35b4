/*
 * Makes a horizontal scroll view settle on page boundaries one view width apart. Touch handling
 * records where a drag starts and lets the normal scroll run. On release it smoothly scrolls to
 * the next or previous page, depending on which way the finger moved.
 */
package yapl.android.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that snaps to whole pages
 */
public class Pager extends HorizontalScrollView implements OnTouchListener{
    int preX = 0;

    public Pager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
        int action = ev.getAction();

        if(action==MotionEvent.ACTION_DOWN){
            preX = getScrollX(); //record initial position
        }

        if(action==MotionEvent.ACTION_MOVE){
            // A stored value of 0 also occurs when the drag starts on the first page, so the start
            // is re-read from the current scroll on each move there.
            if(preX == 0){ //preX == 0 indicates beginning of movement.
                preX = getScrollX(); //record initial position
            }
        }

        super.onTouchEvent(ev);

        int scrolledX = getScrollX();

        if(action==MotionEvent.ACTION_UP){

            // The view is pushed half a width toward the drag direction, so that rounding to the
            // nearest page lands on the neighbouring page.
            int offset = (0 - getMeasuredWidth() / 2); // scrolled to left

            if(scrolledX > preX){ // scrolled to right
                offset = getMeasuredWidth() / 2;
            }
            scrolledX = getScrollX()+offset;

            // Rounds to the nearest multiple of the width. For example, with width 100, a start at
            // 100 and a release at 130 gives 180, then floor(1.3)+1 = 2, position 200. A release
            // at 80 gives 30, then floor(-0.2)+1 = 0, position 0.
            int smoothScrollPos =
                    (int)(getMeasuredWidth() * (int)(1+Math.floor((scrolledX-getMeasuredWidth()/2.00) / getMeasuredWidth())));
            smoothScrollTo(smoothScrollPos, 0);
            preX = 0; // reset initial scroll value
        }

        return true;
    }
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return false;
	}


}
