/*
 * Vertical grid for D-pad input that adds wrap-around and row-end moves to the leanback grid.
 * dispatchKeyEvent catches key-down presses: up on the first item and down on the last jump to the
 * other end while loop is true. When rightFocus is set, right on the last column of a seven-item
 * row moves to the next item. All other keys and all key-up events go to the default handling;
 * page is only stored and returned.
 */
package com.torratro.ro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

public class LiveVerticalGridView extends VerticalGridView {
    private int page = 0;
    // wrap selection around at the first and last item
    private boolean loop = true;
    //Live right Full Focus
    private boolean rightFocus = false;


    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // getSelectedPosition is -1 when nothing is selected; that case and a missing adapter fall
        // through to the default handling.
        final int currentIndex = getSelectedPosition();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (currentIndex == -1 || getAdapter() == null) {
                        break;
                    }
                    int totalItem = getAdapter().getItemCount();
                    if (currentIndex == 0 && loop) {
                        // Example: with 20 items, pressing up on index 0 selects index 19.
                        setSelectedPosition(totalItem - 1);
                        return true;
                    }
                    // Up on any other item returns false without calling super, so this grid does
                    // not handle that key press.
                    return false;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (currentIndex == -1 || getAdapter() == null) {
                        break;
                    }
                    int totalItem1 = getAdapter().getItemCount();
                    // Example: with 20 items, pressing down on index 19 selects index 0; other
                    // down presses go to the default handling.
                    if (currentIndex == totalItem1 - 1 && loop) {
                        setSelectedPosition(0);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentIndex == -1 || getAdapter() == null) {
                        break;
                    }
                    // last column of a seven-item row moves on to the next item
                    int column = currentIndex % 7;
                    // Example: index 13 gives column 6, so the selection moves to 14, the first
                    // item of the next row.
                    if (column == 6 && rightFocus)
                    {
                        setSelectedPosition(currentIndex+1);
                        return true;
                    }
            }
        }

        return super.dispatchKeyEvent(event);
    }



    public int getPage() {
        return page;
    }

    public void setLoop(boolean value) {
        loop = value;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRightFocus(boolean value) {
        rightFocus = value;
    }
}
