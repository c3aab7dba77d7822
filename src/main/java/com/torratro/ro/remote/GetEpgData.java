package com.torratro.ro.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET of a full Stalker portal URL (EPG, favourites, played marks, logs) that hands the JSON
 * answer to the listener on the main thread: null when the request fails, the status is not 2xx
 * or the body is not a JSON object.
 */
public class GetEpgData {

    /**
     * Listener taking the JSON answer, or null on failure.
     */
    public interface GetEpgResultsData {
        void onGetEpgResultsData(JSONObject result);
    }

    /**
     * The same listener under the OnGetEpgResults name. It extends GetEpgResultsData so both kinds
     * go through one setter, and lambdas still have a single target type.
     */
    public interface OnGetEpgResultsData extends GetEpgResultsData {
        void OnGetEpgResults(JSONObject response);

        @Override
        default void onGetEpgResultsData(JSONObject result) {
            OnGetEpgResults(result);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GetEpgResultsData listener;
    private boolean done;
    private JSONObject result;

    public GetEpgData(Context context) {
    }

    /**
     * Starts the request. The token is the bare handshake token; "Bearer " is added here.
     */
    public void getEpgData(String url, String token, String referer, String cookie) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .header("Authorization", "Bearer " + token)
                    .header("Referer", referer)
                    .header("Cookie", cookie)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            finish(null);
            return;
        }
        RetroClass.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        json = new JSONObject(response.body().string());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                finish(json);
            }
        });
    }

    /**
     * Sets the listener. Callers set it after getEpgData, so an answer that came first is
     * delivered now.
     */
    public void onGetEpgResultsData(GetEpgResultsData listener) {
        synchronized (this) {
            this.listener = listener;
            if (!done) {
                return;
            }
        }
        deliver();
    }

    private void finish(JSONObject json) {
        synchronized (this) {
            result = json;
            done = true;
            if (listener == null) {
                return;
            }
        }
        deliver();
    }

    private void deliver() {
        handler.post(() -> {
            GetEpgResultsData target;
            JSONObject json;
            synchronized (this) {
                target = listener;
                json = result;
                listener = null;
            }
            if (target != null) {
                target.onGetEpgResultsData(json);
            }
        });
    }
}
