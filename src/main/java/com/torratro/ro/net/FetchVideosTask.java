package com.torratro.ro.net;

import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.models.MovieModel;

import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

/**
 * Turns the playlist's movie items (GioTVApp's M3U video items) into movies. Items that cannot be
 * read are skipped. Movie lists are sorted by num, so they are numbered 1, 2, 3... in playlist
 * order.
 */
public class FetchVideosTask extends NetworkTask<Void, Void, List<MovieModel>> {

    @Override
    protected List<MovieModel> doInBackground() {
        List<MovieModel> movies = new ArrayList<>();
        for (M3UItem item : GioTVApp.getInstance().getM3UVideosItems()) {
            MovieModel movie = MovieModel.fromM3UItem(item);
            if (movie != null) {
                movie.setNum(movies.size() + 1);
                movies.add(movie);
            }
        }
        return movies;
    }
}
