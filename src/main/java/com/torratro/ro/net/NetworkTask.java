package com.torratro.ro.net;

import android.os.Handler;
import android.os.Looper;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A job run off the main thread whose outcome reaches the listeners on the main thread (callers
 * use the UI thread's Realm in them). All tasks share one background thread, so they run one
 * after another. Exactly one listener is told: onComplete with the result, the network-unavailable
 * listener when the host cannot be reached (the generic one if that listener is not set), or the
 * generic listener for any other exception. After abort() none is told.
 */
public abstract class NetworkTask<Params, Progress, Result> {

    public interface OnCompleteListener<T> {
        void onComplete(T result);
    }

    public interface OnExceptionListener {
        void onException(Exception exception);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "NetworkTask");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCompleteListener<Result> onCompleteListener;
    private OnExceptionListener onGenericExceptionListener;
    private OnExceptionListener onNetworkUnavailableListener;
    private Future<?> future;
    private volatile boolean complete;
    private volatile boolean aborted;

    /**
     * The work itself, on the background thread.
     */
    protected abstract Result doInBackground() throws Exception;

    public void setOnCompleteListener(OnCompleteListener<Result> listener) {
        this.onCompleteListener = listener;
    }

    public void setOnGenericExceptionListener(OnExceptionListener listener) {
        this.onGenericExceptionListener = listener;
    }

    public void setOnNetworkUnavailableListener(OnExceptionListener listener) {
        this.onNetworkUnavailableListener = listener;
    }

    public void execute() {
        future = executor.submit(() -> {
            if (aborted) {
                return;
            }
            try {
                Result result = doInBackground();
                handler.post(() -> {
                    if (finish() && onCompleteListener != null) {
                        onCompleteListener.onComplete(result);
                    }
                });
            } catch (Exception e) {
                boolean unreachable = e instanceof UnknownHostException || e instanceof ConnectException
                        || e instanceof NoRouteToHostException;
                handler.post(() -> {
                    if (!finish()) {
                        return;
                    }
                    OnExceptionListener listener = unreachable && onNetworkUnavailableListener != null
                            ? onNetworkUnavailableListener : onGenericExceptionListener;
                    if (listener != null) {
                        listener.onException(e);
                    }
                });
            }
        });
    }

    /**
     * Stops the task: it is interrupted if running, and no listener is told.
     */
    public void abort() {
        aborted = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * True once the outcome has been handed to the listeners.
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Marks the task complete; false if it was aborted, in which case nothing is delivered.
     */
    private boolean finish() {
        if (aborted) {
            return false;
        }
        complete = true;
        return true;
    }
}
