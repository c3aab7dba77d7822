package com.torratro.ro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar turned on its side: drawn bottom (0) to top (max), dragged vertically, and moved with
 * D-pad UP/DOWN. Changes made by touch or key reach the listener with fromUser = true, like a
 * normal SeekBar; setProgress from code reports fromUser = false.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    private OnSeekBarChangeListener listener;
    // set while a touch or key changes the progress, so the listener sees fromUser = true
    private boolean changingFromUser = false;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser || changingFromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is laid out as a horizontal one of the swapped size and rotated when drawn.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Moves the thumb to the new value along the vertical length.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                setPressed(true);
                setProgressFromUser(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromUser(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromUser(getMax() - (int) (getMax() * event.getY() / getHeight()));
                setPressed(false);
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    setProgressFromUser(getProgress() + getKeyProgressIncrement());
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    setProgressFromUser(getProgress() - getKeyProgressIncrement());
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // not a direction of this bar: let focus move on
                    return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setProgressFromUser(int progress) {
        changingFromUser = true;
        setProgress(Math.max(0, Math.min(getMax(), progress)));
        changingFromUser = false;
    }
}
