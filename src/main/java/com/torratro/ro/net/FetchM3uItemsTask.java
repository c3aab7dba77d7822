package com.torratro.ro.net;

import java.io.IOException;
import java.util.List;

import m3u.iptv.parser.M3UItem;
import m3u.iptv.parser.M3UParser;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an M3U playlist and parses it into its items. A failed HTTP status is an exception.
 */
public class FetchM3uItemsTask extends NetworkTask<Void, Void, List<M3UItem>> {

    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private volatile Call call;

    /**
     * @param onCompleteListener set as the complete listener when not null (callers pass null and
     *                           call setOnCompleteListener instead)
     */
    public FetchM3uItemsTask(String url, OnCompleteListener<List<M3UItem>> onCompleteListener) {
        this.url = url;
        if (onCompleteListener != null) {
            setOnCompleteListener(onCompleteListener);
        }
    }

    @Override
    protected List<M3UItem> doInBackground() throws Exception {
        call = client.newCall(new Request.Builder().url(url).build());
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return new M3UParser().parse(response.body().byteStream());
        }
    }

    /**
     * Also cancels the download, which an interrupt alone does not stop.
     */
    @Override
    public void abort() {
        super.abort();
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }
}
