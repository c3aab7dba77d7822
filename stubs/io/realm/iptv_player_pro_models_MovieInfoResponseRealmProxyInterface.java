// Stand-in for the accessor interface Realm generates for the model MovieInfoResponse: written
// for this project; it declares the realmGet$/realmSet$ methods exactly as the model writes them.
package io.realm;

import com.torratro.ro.models.MovieData;
import com.torratro.ro.models.MovieInfo;

public interface iptv_player_pro_models_MovieInfoResponseRealmProxyInterface {
    MovieInfo realmGet$info();
    MovieData realmGet$movie_data();

    void realmSet$info(MovieInfo info);
    void realmSet$movie_data(MovieData movie_data);
}
