/*
 * Static helpers that check how old the stored EPG data is, build movie and episode stream URLs,
 * and list the default general settings.
 */
package com.torratro.ro.helper;

import com.torratro.ro.apps.Constants;
import com.torratro.ro.apps.GeneralSettingMenu;

import java.util.ArrayList;
import java.util.List;

public class GetSharedAppInfo {

    /**
     * lastTime must be in epoch seconds, because the current time is divided down to seconds
     * before the subtraction; the result is true once the data is older than the period.
     */
    public static boolean checkLastXCEpgData(long lastTime){
        return System.currentTimeMillis() / 1000 - lastTime > Constants.XC_EPG_DATE_PERIOD;
    }
    public static boolean checkLastStalkerEpgData(long lastTime){
        return System.currentTimeMillis() / 1000 - lastTime > Constants.STALKER_EPG_DATE_PERIOD;
    }

    /**
     * For example, server S, user u, password p, id 5 and container mkv give "S/movie/u/p/5.mkv".
     */
    public static String getMovieUrl(String server_url, String username, String password, String stream_id, String target_container){
        return server_url + "/movie/"
                    + username + "/"
                    + password + "/"
                    + stream_id + "." + target_container;
    }

    /**
     * This builds the same pattern as getMovieUrl, but under "/series/".
     */
    public static String getEpisodeUrl(String server_url, String username, String password, String episode_id, String target_container){
        return server_url + "/series/"
                    + username + "/"
                    + password + "/"
                    + episode_id + "." + target_container;
    }
    /**
     * Each call returns a new list of three menu entries in a fixed order, and only "Show Full
     * EPG" starts enabled.
     */
    public static List<GeneralSettingMenu> getGeneralSettingModel(){
        List<GeneralSettingMenu> generalSettingMenuList = new ArrayList<>();
        generalSettingMenuList.add(new GeneralSettingMenu("AutoStart on Boot Up",false));
        generalSettingMenuList.add(new GeneralSettingMenu("Show Full EPG",true));
        generalSettingMenuList.add(new GeneralSettingMenu("Active Subtitle",false));
        return generalSettingMenuList;
    }

}
