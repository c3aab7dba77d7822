package com.torratro.ro.net;

import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

/**
 * Turns the playlist's live items (GioTVApp's M3U channel items) into channels. Items that cannot
 * be read are skipped. num is the Realm primary key and fromM3UItem leaves it 0, so the channels
 * are numbered 1, 2, 3... in playlist order.
 */
public class FetchChannelsTask extends NetworkTask<Void, Void, List<EPGChannel>> {

    @Override
    protected List<EPGChannel> doInBackground() {
        List<EPGChannel> channels = new ArrayList<>();
        for (M3UItem item : GioTVApp.getInstance().getM3UChannelsItems()) {
            EPGChannel channel = EPGChannel.fromM3UItem(item);
            if (channel != null) {
                channel.setNum(channels.size() + 1);
                channels.add(channel);
            }
        }
        return channels;
    }
}
