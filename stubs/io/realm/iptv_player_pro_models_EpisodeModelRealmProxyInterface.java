// Stand-in for the accessor interface Realm generates for the model EpisodeModel: written
// for this project; it declares the realmGet$/realmSet$ methods exactly as the model writes them.
package io.realm;

import com.torratro.ro.models.EpisodeInfoModel;

public interface iptv_player_pro_models_EpisodeModelRealmProxyInterface {
    String realmGet$category_name();
    String realmGet$container_extension();
    EpisodeInfoModel realmGet$episodeInfoModel();
    boolean realmGet$is_watched();
    int realmGet$seasonId();
    String realmGet$season_name();
    String realmGet$series_name();
    String realmGet$stream_icon();
    String realmGet$stream_id();
    String realmGet$title();
    String realmGet$url();

    void realmSet$category_name(String category_name);
    void realmSet$container_extension(String container_extension);
    void realmSet$episodeInfoModel(EpisodeInfoModel episodeInfoModel);
    void realmSet$is_watched(boolean is_watched);
    void realmSet$seasonId(int seasonId);
    void realmSet$season_name(String season_name);
    void realmSet$series_name(String series_name);
    void realmSet$stream_icon(String stream_icon);
    void realmSet$stream_id(String stream_id);
    void realmSet$title(String title);
    void realmSet$url(String url);
}
