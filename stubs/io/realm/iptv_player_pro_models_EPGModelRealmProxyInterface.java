// Stand-in for the accessor interface Realm generates for the model EPGModel: written
// for this project; it declares the realmGet$/realmSet$ methods exactly as the model writes them.
package io.realm;

public interface iptv_player_pro_models_EPGModelRealmProxyInterface {
    String realmGet$connection_id();
    String realmGet$endTime();
    long realmGet$end_time();
    String realmGet$epg_channel_id();
    String realmGet$programme_desc();
    String realmGet$programme_title();
    boolean realmGet$selected();
    String realmGet$startTime();
    long realmGet$start_time();
    long realmGet$uid();

    void realmSet$connection_id(String connection_id);
    void realmSet$endTime(String endTime);
    void realmSet$end_time(long end_time);
    void realmSet$epg_channel_id(String epg_channel_id);
    void realmSet$programme_desc(String programme_desc);
    void realmSet$programme_title(String programme_title);
    void realmSet$selected(boolean selected);
    void realmSet$startTime(String startTime);
    void realmSet$start_time(long start_time);
    void realmSet$uid(long uid);
}
