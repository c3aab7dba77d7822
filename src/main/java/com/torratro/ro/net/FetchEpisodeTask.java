package com.torratro.ro.net;

import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.models.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

/**
 * Turns the playlist's series items (GioTVApp's M3U series items) into episodes. Items that cannot
 * be read are skipped.
 */
public class FetchEpisodeTask extends NetworkTask<Void, Void, List<EpisodeModel>> {

    @Override
    protected List<EpisodeModel> doInBackground() {
        List<EpisodeModel> episodes = new ArrayList<>();
        for (M3UItem item : GioTVApp.getInstance().getM3USeriesItems()) {
            EpisodeModel episode = EpisodeModel.fromM3UItem(item);
            if (episode != null) {
                episodes.add(episode);
            }
        }
        return episodes;
    }
}
