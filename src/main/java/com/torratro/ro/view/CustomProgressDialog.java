/*
 * Full-screen dialog that shows a circular progress view over a colored background for a given
 * playlist and keeps the screen on while open. The progress view is looked up in onCreate, so
 * setProgress only works after the dialog has been shown. The user cannot dismiss it by touching
 * outside it.
 */
package com.torratro.ro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import at.grabner.circleprogress.CircleProgressView;

import com.torratro.ro.R;
import com.torratro.ro.models.PlayListModel;

public class CustomProgressDialog extends Dialog {

    CircleProgressView circularProgress;
    CountDownTimer mCountDownTimer;
    int tickCount = 0;
    Context mContext;
    PlayListModel playListModel;

    public CustomProgressDialog(Context context, PlayListModel playList) {
        super(context);
        mContext = context;
        playListModel = playList;
    }

    private void fetchAndParseFileFromInter() {

   }

    private void startCounter(final long finishTime, final long tickTime, final float value){
        tickCount = 0;
        mCountDownTimer = new CountDownTimer(finishTime, tickTime) {
            @Override
            public void onTick(long l) {
                tickCount ++;
                circularProgress.setValue(tickCount * value / (finishTime / tickTime));
            }

            @Override
            public void onFinish() {
                circularProgress.setValue(value);
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android throws if a window feature is requested
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress_bar);
        getWindow().setBackgroundDrawableResource(R.color.colorProgressBg);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // MATCH_PARENT in both directions stretches the dialog window to cover the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        circularProgress = findViewById(R.id.circularProgress);
        setCanceledOnTouchOutside(false);

        fetchAndParseFileFromInter();
    }

    public void setProgress(int i){
        // circularProgress is null until onCreate has run, so calling this before show() throws
        // NullPointerException.
        circularProgress.setValue(i);
    }

}
