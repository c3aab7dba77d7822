// Stand-in for the accessor interface Realm generates for the model FavMovieModel: written
// for this project; it declares the realmGet$/realmSet$ methods exactly as the model writes them.
package io.realm;

public interface iptv_player_pro_models_FavMovieModelRealmProxyInterface {
    String realmGet$actors();
    String realmGet$added();
    String realmGet$age();
    String realmGet$category_id();
    String realmGet$cmd();
    String realmGet$description();
    String realmGet$director();
    String realmGet$genres_str();
    String realmGet$id();
    String realmGet$is_series();
    String realmGet$key();
    String realmGet$name();
    String realmGet$rating_imdb();
    String realmGet$screenshot_uri();
    String realmGet$time();
    String realmGet$tmdb_id();
    String realmGet$user_id();
    String realmGet$year();

    void realmSet$actors(String actors);
    void realmSet$added(String added);
    void realmSet$age(String age);
    void realmSet$category_id(String category_id);
    void realmSet$cmd(String cmd);
    void realmSet$description(String description);
    void realmSet$director(String director);
    void realmSet$genres_str(String genres_str);
    void realmSet$id(String id);
    void realmSet$is_series(String is_series);
    void realmSet$key(String key);
    void realmSet$name(String name);
    void realmSet$rating_imdb(String rating_imdb);
    void realmSet$screenshot_uri(String screenshot_uri);
    void realmSet$time(String time);
    void realmSet$tmdb_id(String tmdb_id);
    void realmSet$user_id(String user_id);
    void realmSet$year(String year);
}
