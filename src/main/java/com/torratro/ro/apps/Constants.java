package com.torratro.ro.apps;

import android.content.Context;

import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CategoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App-wide ids, names and time settings, plus the filters that build the visible category lists.
 */
public class Constants {

    /**
     * Ids of the built-in categories. They are negative so they never equal a server category id
     * or the 0, 1, 2 … ids generated for playlist categories.
     */
    public static final String all_id = "-1";
    public static final String fav_id = "-2";
    public static final String recent_id = "-3";

    public static final String ALL = "All";
    public static final String Favorites = "Favorites";

    /**
     * Id of the adult live category; "-1000" means none was found. Set while categories load.
     */
    public static String xxx_category_id = "-1000";

    /**
     * Id of the adult movie category; "-1000" means none was found.
     */
    public static String xxx_vod_category_id = "-1000";

    /**
     * Milliseconds to add to a time parsed from the server's local time text to get the real
     * instant. Set from the server's clock at Xtream login.
     */
    public static long SEVER_OFFSET = 0;

    /**
     * Seconds after which the stored EPG is downloaded again.
     */
    public static final long XC_EPG_DATE_PERIOD = 24 * 60 * 60;
    public static final long STALKER_EPG_DATE_PERIOD = 6 * 60 * 60;

    /**
     * timestamp_now is the server's epoch time in seconds and time_now the same moment as server
     * local text "yyyy-MM-dd HH:mm:ss". Text that cannot be parsed leaves the offset at 0.
     */
    public static void setServerTimeOffset(long timestamp_now, String time_now) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            SEVER_OFFSET = timestamp_now * 1000L - format.parse(time_now).getTime();
        } catch (Exception e) {
            SEVER_OFFSET = 0;
        }
    }

    /**
     * Each filter takes the stored category list, drops the categories whose id is in invisible,
     * and stores the result in the matching GioTVApp field.
     */
    public static void getLiveFilter(List<String> invisible, Context context) {
        GioTVApp.live_categories_filter = filter(new SharedPreferenceHelper(context).getSharedPreferenceLiveCategory(), invisible);
    }

    public static void getVodFilter(List<String> invisible, Context context) {
        GioTVApp.vod_categories_filter = filter(new SharedPreferenceHelper(context).getSharedPreferenceVodCategory(), invisible);
    }

    public static void getSeriesFilter(List<String> invisible, Context context) {
        GioTVApp.series_categories_filter = filter(new SharedPreferenceHelper(context).getSharedPreferenceSeriesCategory(), invisible);
    }

    private static List<CategoryModel> filter(List<CategoryModel> categories, List<String> invisible) {
        List<CategoryModel> visible = new ArrayList<>();
        for (CategoryModel category : categories) {
            if (!invisible.contains(category.getId())) {
                visible.add(category);
            }
        }
        return visible;
    }
}
