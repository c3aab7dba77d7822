package com.torratro.ro.apps;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.torratro.ro.models.CategoryModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import m3u.iptv.parser.M3UItem;

/**
 * The application object: a process-wide singleton holding state shared between screens (time
 * zones, screen width, the filtered category lists, the media cache and the split M3U playlist).
 */
public class GioTVApp extends Application {

    private static final long MEDIA_CACHE_BYTES = 100L * 1024 * 1024;

    private static GioTVApp instance;

    /**
     * Device time zone id. Sent in every Stalker cookie and used as the target zone when EPG times
     * are shifted.
     */
    public static String time_zone = TimeZone.getDefault().getID();

    /**
     * Portal time zone id, replaced by the profile's default_timezone after a Stalker login. It
     * starts equal to the device zone, so times are not shifted before a portal names its zone.
     */
    public static String fromTimeZone = TimeZone.getDefault().getID();

    /**
     * Screen width in pixels, read in onCreate and again from the first activity's real display.
     */
    public static int SCREEN_WIDTH;

    /**
     * Visible categories, filled by the Constants get*Filter methods before each read.
     */
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();

    /**
     * One cache per directory is allowed, so it is created once here and shared by the players.
     */
    public SimpleCache simpleCache;

    private List<M3UItem> m3uChannelsItems = new ArrayList<>();
    private List<M3UItem> m3uVideosItems = new ArrayList<>();
    private List<M3UItem> m3uSeriesItems = new ArrayList<>();

    public static GioTVApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        simpleCache = new SimpleCache(new File(getCacheDir(), "media"),
                new LeastRecentlyUsedCacheEvictor(MEDIA_CACHE_BYTES),
                new StandaloneDatabaseProvider(this));
    }

    /**
     * Returns the height of the navigation bar (real display height minus usable height, 0 when
     * there is none) and records the real screen width in SCREEN_WIDTH.
     */
    public int getNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        display.getRealMetrics(metrics);
        SCREEN_WIDTH = metrics.widthPixels;
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    public List<M3UItem> getM3UChannelsItems() {
        return m3uChannelsItems;
    }

    public void setM3UChannelsItems(List<M3UItem> items) {
        this.m3uChannelsItems = items;
    }

    public List<M3UItem> getM3UVideosItems() {
        return m3uVideosItems;
    }

    public void setM3UVideosItems(List<M3UItem> items) {
        this.m3uVideosItems = items;
    }

    public List<M3UItem> getM3USeriesItems() {
        return m3uSeriesItems;
    }

    public void setM3USeriesItems(List<M3UItem> items) {
        this.m3uSeriesItems = items;
    }
}
