package com.torratro.ro.net;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import m3u.iptv.parser.M3UItem;
import m3u.iptv.parser.M3UParser;

/**
 * Reads an M3U playlist from a local file and parses it into its items.
 */
public class FetchM3uItemsFileTask extends NetworkTask<Void, Void, List<M3UItem>> {

    private final String path;

    /**
     * @param onCompleteListener set as the complete listener when not null (callers pass null and
     *                           call setOnCompleteListener instead)
     */
    public FetchM3uItemsFileTask(String path, OnCompleteListener<List<M3UItem>> onCompleteListener) {
        this.path = path;
        if (onCompleteListener != null) {
            setOnCompleteListener(onCompleteListener);
        }
    }

    @Override
    protected List<M3UItem> doInBackground() throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            return new M3UParser().parse(in);
        }
    }
}
