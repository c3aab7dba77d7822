/*
 * Declares every HTTP call to a Stalker portal, an Xtream Codes server and TMDB as a Retrofit
 * template, where each method only builds a Call that the caller then runs. The fixed query parts
 * sit in the @GET path, and Retrofit appends the @Query arguments after them in parameter order.
 * Most Stalker calls come in pairs that differ only in path, and for the account call in reply
 * type, so the caller must pick the member matching the portal's layout. Every header value is a
 * parameter, so nothing here stores a session; the caller rebuilds the Authorization, Referer and
 * Cookie values for each call.
 */
package com.torratro.ro.remote;

import com.torratro.ro.models.CastResponse;
import com.torratro.ro.models.CatchUpEpgResponse;
import com.torratro.ro.models.CategoryModel;
import com.torratro.ro.models.ChannelResponse;
import com.torratro.ro.models.CmdResponse;
import com.torratro.ro.models.EPGChannel;
import com.torratro.ro.models.EpisodeItemResponse;
import com.torratro.ro.models.EpisodeMiddlewareResponse;
import com.torratro.ro.models.GenreModelResponse;
import com.torratro.ro.models.InfoSerie;
import com.torratro.ro.models.LoginResponse;
import com.torratro.ro.models.MovieInfoResponse;
import com.torratro.ro.models.MovieModel;
import com.torratro.ro.models.MovieResponse;
import com.torratro.ro.models.ProfileResponse;
import com.torratro.ro.models.SeasonMiddlewareResponse;
import com.torratro.ro.models.SeasonResponse;
import com.torratro.ro.models.SeriesModel;
import com.torratro.ro.models.StalkerAccountResponse;
import com.torratro.ro.models.StalkerEpgResponse;
import com.torratro.ro.models.StalkerMiddleAccountResponse;
import com.torratro.ro.models.TMDBVideoResponse;
import com.torratro.ro.models.TokenInfoResponse;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The server calls, built by RetroClass against a base URL that ends with "/".
 * <p>
 * Stalker portal: the plain methods go to portal.php (referer {host}/c/), the *_html methods to
 * stalker_portal/server/load.php (referer {host}/stalker_portal/c/index.html). Every request asks
 * for JsHttpRequest=1-xml, and every call after the handshake carries the caller's
 * "Bearer token" Authorization, Referer and "mac=...;stb_lang=en;timezone=..." Cookie headers.
 * <p>
 * Xtream Codes: player_api.php (with action=..., or none for the login) and xmltv.php, with the
 * username and password as query values.
 * <p>
 * TMDB: the callers give a path relative to .../3/movie/ or .../3/tv/ ("id/credits?api_key=...").
 */
public interface APIService {

    // ---- Stalker: handshake, profile, account

    @GET("portal.php?type=stb&action=handshake&token=&JsHttpRequest=1-xml")
    Call<TokenInfoResponse> get_token_info(@Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * load.php form of the handshake. Like the portal.php form, it sends token= empty and takes no
     * Authorization parameter, so only Referer and Cookie go with it, and its TokenInfoResponse is
     * where a caller gets the token for all later calls.
     */
    @GET("stalker_portal/server/load.php?type=stb&action=handshake&token=&JsHttpRequest=1-xml")
    Call<TokenInfoResponse> get_token_info_html(@Header("Referer") String referer, @Header("Cookie") String cookie);

    /**
     * The first call that needs the token. Its reply's "js" part is read into ProfileModel, whose
     * id and default_timezone are the only fields Gson fills.
     */
    @GET("portal.php?type=stb&action=get_profile&JsHttpRequest=1-xml")
    Call<ProfileResponse> get_profile(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                      @Header("Cookie") String cookie);

    /**
     * load.php form of get_profile, with the same three headers and the same ProfileResponse type.
     */
    @GET("stalker_portal/server/load.php?type=stb&action=get_profile&JsHttpRequest=1-xml")
    Call<ProfileResponse> get_profile_html(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                           @Header("Cookie") String cookie);

    /**
     * Account details in the portal.php layout, read into StalkerAccountResponse. The load.php
     * form below reads into StalkerMiddleAccountResponse, so code using one reply type does not
     * apply to the other.
     */
    @GET("portal.php?type=account_info&action=get_main_info&JsHttpRequest=1-xml")
    Call<StalkerAccountResponse> get_account(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                             @Header("Cookie") String cookie);

    /**
     * load.php account call; because its reply type differs from get_account's, a caller switching
     * layouts must also switch the type it reads.
     */
    @GET("stalker_portal/server/load.php?type=account_info&action=get_main_info&JsHttpRequest=1-xml")
    Call<StalkerMiddleAccountResponse> get_account_html(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                                        @Header("Cookie") String cookie);

    // ---- Stalker: genres and channels

    @GET("portal.php?type=itv&action=get_genres&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_live_genre(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                            @Header("Cookie") String cookie);

    /**
     * load.php form of get_live_genre. Live genres and VOD categories are both read into
     * GenreModelResponse.
     */
    @GET("stalker_portal/server/load.php?type=itv&action=get_genres&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_live_genre_html(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                                 @Header("Cookie") String cookie);

    /**
     * Every live channel in one request, with no genre or page parameter, unlike get_adult_channel
     * below.
     */
    @GET("portal.php?type=itv&action=get_all_channels&JsHttpRequest=1-xml")
    Call<ChannelResponse> get_live_channels(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                            @Header("Cookie") String cookie);

    /**
     * load.php form of get_live_channels, read into the same ChannelResponse.
     */
    @GET("stalker_portal/server/load.php?type=itv&action=get_all_channels&JsHttpRequest=1-xml")
    Call<ChannelResponse> get_live_channels_html(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                                 @Header("Cookie") String cookie);

    /**
     * Live channels of one genre, one page at a time, sorted by number, with fav=0 and hd=0 fixed
     * and force_ch_link_check sent empty. For genre "5" and page 2, Retrofit appends &genre=5&p=2
     * after the fixed query.
     */
    @GET("portal.php?type=itv&action=get_ordered_list&sortby=number&fav=0&hd=0&force_ch_link_check=&JsHttpRequest=1-xml")
    Call<ChannelResponse> get_adult_channel(@Query("genre") String genre_id, @Query("p") int page,
                                            @Header("Authorization") String authorization, @Header("Referer") String referer,
                                            @Header("Cookie") String cookie);

    /**
     * load.php form of get_adult_channel, with the same query and headers.
     */
    @GET("stalker_portal/server/load.php?type=itv&action=get_ordered_list&sortby=number&fav=0&hd=0&force_ch_link_check=&JsHttpRequest=1-xml")
    Call<ChannelResponse> get_adult_channel_html(@Query("genre") String genre_id, @Query("p") int page,
                                                 @Header("Authorization") String authorization, @Header("Referer") String referer,
                                                 @Header("Cookie") String cookie);

    /**
     * VOD categories use action=get_categories rather than get_genres, yet share
     * GenreModelResponse with the live genres.
     */
    @GET("portal.php?type=vod&action=get_categories&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_vod_genre(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                           @Header("Cookie") String cookie);

    /**
     * load.php form of get_vod_genre.
     */
    @GET("stalker_portal/server/load.php?type=vod&action=get_categories&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_vod_genre_html(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                                @Header("Cookie") String cookie);

    /**
     * Same action as get_vod_genre but with type=series, read into the same GenreModelResponse.
     */
    @GET("portal.php?type=series&action=get_categories&JsHttpRequest=1-xml")
    Call<GenreModelResponse> get_series_genre(@Header("Authorization") String authorization, @Header("Referer") String referer,
                                              @Header("Cookie") String cookie);

    // ---- Stalker: VOD and series lists (14 items a page, p is 1-based)

    @GET("portal.php?type=vod&action=get_ordered_list&JsHttpRequest=1-xml")
    Call<MovieResponse> get_movie_models(@Query("category") String category_id, @Query("sortby") String sort_by,
                                         @Query("fav") int fav, @Query("hd") int hd, @Query("not_ended") int not_ended,
                                         @Query("abc") String abc, @Query("genre") String genre, @Query("years") String years,
                                         @Query("search") String key, @Query("p") int page,
                                         @Header("Authorization") String authorization, @Header("Referer") String referer,
                                         @Header("Cookie") String cookie);

    /**
     * load.php form of get_movie_models. The arguments map onto category, sortby, fav, hd,
     * not_ended, abc, genre, years, search and p in that order. Retrofit leaves a null String
     * argument out of the URL, but an int argument is always sent, so fav=0 appears even when
     * unused.
     */
    @GET("stalker_portal/server/load.php?type=vod&action=get_ordered_list&JsHttpRequest=1-xml")
    Call<MovieResponse> get_movie_models_html(@Query("category") String category_id, @Query("sortby") String sort_by,
                                              @Query("fav") int fav, @Query("hd") int hd, @Query("not_ended") int not_ended,
                                              @Query("abc") String abc, @Query("genre") String genre, @Query("years") String years,
                                              @Query("search") String key, @Query("p") int page,
                                              @Header("Authorization") String authorization, @Header("Referer") String referer,
                                              @Header("Cookie") String cookie);

    /**
     * Series list with the same parameter set as the VOD list, also read into MovieResponse, so
     * series entries arrive in the movie reply type.
     */
    @GET("portal.php?type=series&action=get_ordered_list&JsHttpRequest=1-xml")
    Call<MovieResponse> get_series_models(@Query("category") String category_id, @Query("sortby") String sort_by,
                                          @Query("fav") int fav, @Query("hd") int hd, @Query("not_ended") int not_ended,
                                          @Query("abc") String abc, @Query("genre") String genre, @Query("years") String years,
                                          @Query("search") String key, @Query("p") int page,
                                          @Header("Authorization") String authorization, @Header("Referer") String referer,
                                          @Header("Cookie") String cookie);

    /**
     * load.php form of get_series_models.
     */
    @GET("stalker_portal/server/load.php?type=series&action=get_ordered_list&JsHttpRequest=1-xml")
    Call<MovieResponse> get_series_models_html(@Query("category") String category_id, @Query("sortby") String sort_by,
                                               @Query("fav") int fav, @Query("hd") int hd, @Query("not_ended") int not_ended,
                                               @Query("abc") String abc, @Query("genre") String genre, @Query("years") String years,
                                               @Query("search") String key, @Query("p") int page,
                                               @Header("Authorization") String authorization, @Header("Referer") String referer,
                                               @Header("Cookie") String cookie);

    // ---- Stalker: seasons, episodes and their files

    @GET("portal.php?type=series&action=get_ordered_list&season_id=0&episode_id=0&JsHttpRequest=1-xml")
    Call<SeasonResponse> get_season_models(@Query("movie_id") String series_id, @Query("category") String category_id,
                                           @Query("p") int page,
                                           @Header("Authorization") String authorization, @Header("Referer") String referer,
                                           @Header("Cookie") String cookie);

    /**
     * Seasons of one series in the load.php layout. Unlike get_season_models, it has no page
     * parameter and reads into SeasonMiddlewareResponse; season_id=0 and episode_id=0 are fixed in
     * the path.
     */
    @GET("stalker_portal/server/load.php?type=series&action=get_ordered_list&season_id=0&episode_id=0&JsHttpRequest=1-xml")
    Call<SeasonMiddlewareResponse> get_season_middleware_html(@Query("movie_id") String series_id, @Query("category") String category_id,
                                                              @Header("Authorization") String authorization, @Header("Referer") String referer,
                                                              @Header("Cookie") String cookie);

    /**
     * Episodes of one season: season_id comes from the caller, episode_id stays 0 in the fixed
     * query, and p pages through the result.
     */
    @GET("stalker_portal/server/load.php?type=series&action=get_ordered_list&episode_id=0&JsHttpRequest=1-xml")
    Call<EpisodeMiddlewareResponse> get_episode_middleware_html(@Query("movie_id") String video_id, @Query("season_id") String season_id,
                                                                @Query("category") String category_id, @Query("p") int page,
                                                                @Header("Authorization") String authorization, @Header("Referer") String referer,
                                                                @Header("Cookie") String cookie);

    /** Only called in stalker_portal mode, so it goes to load.php. */
    @GET("stalker_portal/server/load.php?type=vod&action=get_ordered_list&JsHttpRequest=1-xml")
    Call<EpisodeItemResponse> get_episode_item(@Query("movie_id") String movie_id, @Query("season_id") String season_id,
                                               @Query("episode_id") String episode_id, @Query("category") String category_id,
                                               @Header("Authorization") String authorization, @Header("Referer") String referer,
                                               @Header("Cookie") String cookie);

    // ---- Stalker: stream links

    @GET("portal.php?type=vod&action=create_link&forced_storage=undefined&disable_ad=0&download=0&JsHttpRequest=1-xml")
    Call<CmdResponse> get_series_cmd(@Query("cmd") String cmd, @Query("series") int series,
                                     @Header("Authorization") String authorization, @Header("Referer") String referer,
                                     @Header("Cookie") String cookie);

    /**
     * Link for an episode file in the load.php layout. series is a String here but an int in
     * get_series_cmd; Retrofit turns both into the same query text, so 3 and "3" both give
     * series=3.
     */
    @GET("stalker_portal/server/load.php?type=vod&action=create_link&forced_storage=undefined&disable_ad=0&download=0&JsHttpRequest=1-xml")
    Call<CmdResponse> get_series_cmd_html(@Query("cmd") String cmd, @Query("series") String series,
                                          @Header("Authorization") String authorization, @Header("Referer") String referer,
                                          @Header("Cookie") String cookie);

    /**
     * Movie link in the portal.php layout. series= is fixed empty in the path, so only cmd varies,
     * and the reply is read as CmdResponse like every create_link call here.
     */
    @GET("portal.php?type=vod&action=create_link&series=&forced_storage=undefined&disable_ad=0&download=0&JsHttpRequest=1-xml")
    Call<CmdResponse> get_movie_cmd(@Query("cmd") String cmd,
                                    @Header("Authorization") String authorization, @Header("Referer") String referer,
                                    @Header("Cookie") String cookie);

    /**
     * Live channel link, with type=itv. Retrofit URL-encodes cmd as a query value, so spaces or
     * slashes in a channel command are escaped rather than breaking the URL.
     */
    @GET("portal.php?type=itv&action=create_link&series=&forced_storage=undefined&disable_ad=0&download=0&JsHttpRequest=1-xml")
    Call<CmdResponse> get_cmd_info(@Query("cmd") String cmd,
                                   @Header("Authorization") String authorization, @Header("Referer") String referer,
                                   @Header("Cookie") String cookie);

    /**
     * load.php form of get_cmd_info.
     */
    @GET("stalker_portal/server/load.php?type=itv&action=create_link&series=&forced_storage=undefined&disable_ad=0&download=0&JsHttpRequest=1-xml")
    Call<CmdResponse> get_cmd_info_html(@Query("cmd") String cmd,
                                        @Header("Authorization") String authorization, @Header("Referer") String referer,
                                        @Header("Cookie") String cookie);

    /**
     * Catch-up link with type=tv_archive. Unlike the vod and itv links, it sends forced_storage
     * empty rather than as undefined.
     */
    @GET("portal.php?type=tv_archive&action=create_link&series=&forced_storage=&disable_ad=0&download=0&JsHttpRequest=1-xml")
    Call<CmdResponse> get_catch_url(@Query("cmd") String cmd,
                                    @Header("Authorization") String authorization, @Header("Referer") String referer,
                                    @Header("Cookie") String cookie);

    /**
     * load.php form of get_catch_url.
     */
    @GET("stalker_portal/server/load.php?type=tv_archive&action=create_link&series=&forced_storage=&disable_ad=0&download=0&JsHttpRequest=1-xml")
    Call<CmdResponse> get_catch_url_html(@Query("cmd") String cmd,
                                         @Header("Authorization") String authorization, @Header("Referer") String referer,
                                         @Header("Cookie") String cookie);

    // ---- Stalker: catch-up programmes of one day (10 a page)

    @GET("portal.php?type=epg&action=get_simple_data_table&JsHttpRequest=1-xml")
    Call<StalkerEpgResponse> get_catch_epg(@Query("ch_id") int ch_id, @Query("date") String date, @Query("p") int page,
                                           @Header("Authorization") String authorization, @Header("Referer") String referer,
                                           @Header("Cookie") String cookie);

    /**
     * load.php form of get_catch_epg. ch_id is an int, so only a numeric channel id fits, while
     * date is sent exactly as the caller formats it.
     */
    @GET("stalker_portal/server/load.php?type=epg&action=get_simple_data_table&JsHttpRequest=1-xml")
    Call<StalkerEpgResponse> get_catch_epg_html(@Query("ch_id") int ch_id, @Query("date") String date, @Query("p") int page,
                                                @Header("Authorization") String authorization, @Header("Referer") String referer,
                                                @Header("Cookie") String cookie);

    // ---- Xtream Codes

    @GET("player_api.php")
    Call<LoginResponse> authentication(@Query("username") String username, @Query("password") String password);

    /**
     * Xtream replies with a bare JSON array, so the type is a List rather than a wrapper; the same
     * holds for the other category and stream lists below. The username and password follow the
     * fixed action in the query.
     */
    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> get_live_categories(@Query("username") String username, @Query("password") String password);

    /**
     * VOD categories, read into the same CategoryModel list as the live ones.
     */
    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> get_vod_categories(@Query("username") String username, @Query("password") String password);

    /**
     * Series categories, read into CategoryModel as well.
     */
    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> get_series_categories(@Query("username") String username, @Query("password") String password);

    /**
     * Live streams are read straight into EPGChannel, the Realm type FetchChannelsTask also builds
     * from M3U items.
     */
    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> get_live_streams(@Query("username") String username, @Query("password") String password);

    /**
     * VOD streams are read straight into MovieModel, the type FetchVideosTask also builds from M3U
     * items.
     */
    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> get_vod_streams(@Query("username") String username, @Query("password") String password);

    /**
     * Series are read straight into SeriesModel, where the reply's "cover" lands in stream_icon
     * and rating stays text until getRating parses it.
     */
    @GET("player_api.php?action=get_series")
    Call<List<SeriesModel>> get_series(@Query("username") String username, @Query("password") String password);

    /**
     * Details of one movie; vod_id is sent as text, e.g.
     * ?action=get_vod_info&username=u&password=p&vod_id=123.
     */
    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password,
                                         @Query("vod_id") String vod_id);

    /**
     * Details of one series, looked up by the string id that SeriesModel keeps in series_id.
     */
    @GET("player_api.php?action=get_series_info")
    Call<InfoSerie> get_series_info(@Query("username") String username, @Query("password") String password,
                                    @Query("series_id") String series_id);

    /**
     * Full catch-up guide of one stream. The Xtream action has the same name as Stalker's EPG
     * action, but here it is keyed by stream_id and authenticated by username and password instead
     * of headers.
     */
    @GET("player_api.php?action=get_simple_data_table")
    Call<CatchUpEpgResponse> get_full_epg(@Query("username") String username, @Query("password") String password,
                                          @Query("stream_id") int stream_id);

    /** Not streamed: the caller reads the body on the main thread, so it is read in full first. */
    @GET("xmltv.php")
    Call<ResponseBody> getEpgXml(@Query("username") String username, @Query("password") String password);

    // ---- TMDB

    @GET
    Call<CastResponse> getCastModels(@Url String url);

    /**
     * Resolved like getCastModels: a relative url is resolved against the base URL, so
     * "550/videos?api_key=..." under .../3/movie/ becomes .../3/movie/550/videos with the query
     * kept as written. A url with a scheme replaces the base completely.
     */
    @GET
    Call<TMDBVideoResponse> getTmdbVideoModels(@Url String url);
}
