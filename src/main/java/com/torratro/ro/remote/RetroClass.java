package com.torratro.ro.remote;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service (Gson over OkHttp) for a server. Callbacks of the calls run on the
 * main thread: set here explicitly, because Retrofit only does so by itself on a Dalvik/ART VM (not
 * under Robolectric on a JVM).
 * <p>
 * TMDB setting: callers pass bases under {@value #TMDB_HOST} ("https://api.themoviedb.org/3/movie/"
 * and ".../3/tv/"). The System property "tmdb.base" (default {@value #TMDB_HOST}) replaces that
 * host part, so a run or a test can point TMDB at a server on this machine, e.g.
 * -Dtmdb.base=http://127.0.0.1:8080/ turns ".../3/movie/" into "http://127.0.0.1:8080/3/movie/".
 */
public class RetroClass {

    static final String TMDB_HOST = "https://api.themoviedb.org/";

    /**
     * One client for every service and for GetEpgData, so they share connections and threads.
     */
    static final OkHttpClient client = new OkHttpClient();

    public static APIService getAPIService(String baseUrl) {
        if (baseUrl.startsWith(TMDB_HOST)) {
            String tmdbBase = System.getProperty("tmdb.base", TMDB_HOST);
            if (!tmdbBase.endsWith("/")) {
                tmdbBase += "/";
            }
            baseUrl = tmdbBase + baseUrl.substring(TMDB_HOST.length());
        }
        // Portal hosts are stored without a trailing "/", which Retrofit requires.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }
}
