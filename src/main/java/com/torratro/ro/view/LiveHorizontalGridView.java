package com.torratro.ro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

/**
 * Horizontal twin of LiveVerticalGridView: with loop set, LEFT on the first item selects the
 * last one and RIGHT on the last item selects the first.
 */
public class LiveHorizontalGridView extends HorizontalGridView {
    // wrap selection around at the first and last item
    private boolean loop = true;

    public LiveHorizontalGridView(Context context) {
        super(context);
    }

    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int currentIndex = getSelectedPosition();
        // Only key-down is inspected. Key-up always reaches the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && loop && currentIndex != -1 && getAdapter() != null) {
            int totalItem = getAdapter().getItemCount();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT on the first item wraps to the last.
                    if (currentIndex == 0) {
                        setSelectedPosition(totalItem - 1);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT on the last item wraps to the first.
                    if (currentIndex == totalItem - 1) {
                        setSelectedPosition(0);
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void setLoop(boolean value) {
        loop = value;
    }
}
