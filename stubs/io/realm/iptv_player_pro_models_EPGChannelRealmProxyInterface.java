// Stand-in for the accessor interface Realm generates for the model EPGChannel: written
// for this project; it declares the realmGet$/realmSet$ methods exactly as the model writes them.
package io.realm;

public interface iptv_player_pro_models_EPGChannelRealmProxyInterface {
    String realmGet$category_id();
    String realmGet$category_name();
    String realmGet$cmd();
    String realmGet$epg_channel_id();
    boolean realmGet$is_favorite();
    boolean realmGet$is_lock();
    boolean realmGet$is_selected();
    String realmGet$name();
    int realmGet$num();
    int realmGet$previous_id();
    long realmGet$selected_time();
    String realmGet$stream_icon();
    int realmGet$stream_id();
    String realmGet$stream_type();
    int realmGet$tv_archive();
    String realmGet$url();

    void realmSet$category_id(String value);
    void realmSet$category_name(String value);
    void realmSet$cmd(String value);
    void realmSet$epg_channel_id(String value);
    void realmSet$is_favorite(boolean value);
    void realmSet$is_lock(boolean value);
    void realmSet$is_selected(boolean value);
    void realmSet$name(String value);
    void realmSet$num(int value);
    void realmSet$previous_id(int value);
    void realmSet$selected_time(long value);
    void realmSet$stream_icon(String value);
    void realmSet$stream_id(int value);
    void realmSet$stream_type(String value);
    void realmSet$tv_archive(int value);
    void realmSet$url(String value);
}
