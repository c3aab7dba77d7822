/*
 * Stand-in for the IPTV servers and the TMDB service the app talks to: a small working replacement, written
 * for this project from the app's callers. It is not any real server. One HTTP server on the loopback address
 * answers, from the data file stubs/standin/iptv-data.json:
 *   - a Stalker/MAG portal on /portal.php and /stalker_portal/server/load.php (MAC cookie + handshake token;
 *     a box marked middleware_only is known only to the latter),
 *   - an Xtream Codes server on /player_api.php, /xmltv.php and /get.php (username/password),
 *   - an M3U playlist without credentials on /playlist.m3u,
 *   - the stream URLs /live/, /movie/, /series/, /timeshift/ and /play/ (the portal's create_link URLs),
 *   - TMDB on /3/movie/{id}/credits, /3/movie/{id}/videos and /3/tv/{id}/credits.
 * Every answer is computed from the data and the request; favourites, the last channel and played items are
 * kept in memory while the server runs. Every request is logged (requests()). Dates and the portal's
 * default_timezone use this machine's time zone; EPG times are laid out around the hour the server starts in.
 *
 * Run on its own:  java -cp <gson jar>:<classes> standin.IptvServer PORT [DATA_FILE]
 * From tests:      IptvServer s = IptvServer.start(0); ... s.baseUrl() ... s.requests() ... s.stop();
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IptvServer {

    public static final String DEFAULT_DATA = "stubs/standin/iptv-data.json";
    /** Items per page of the portal lists, and of the portal's archive EPG. */
    static final int PAGE = 14, ARCHIVE_PAGE = 10;

    // ---- the data file (field names are the JSON names)

    static class Data {
        List<PortalAccount> portal_accounts;
        List<XtreamAccount> xtream_accounts;
        List<Category> live_categories, vod_categories, series_categories;
        List<Channel> channels;
        List<Video> movies, series;
        Epg epg;
        Tmdb tmdb;
    }

    static class PortalAccount {
        String mac, id, name, tariff;
        int expires_in_days;
        /** Served only by the stalker_portal middleware: portal.php does not know this box. */
        boolean middleware_only;
        /** Its account info comes without the "mac" field. */
        boolean account_without_mac;
        /** get_profile answers this box with a body that holds no profile. */
        boolean no_profile;
    }

    static class XtreamAccount {
        String username, password, status;
        int expires_in_days, max_connections;
    }

    static class Category {
        String id, name;
        boolean adult;
    }

    static class Channel {
        int id, number, archive_days;
        String name, category_id, epg_id;
    }

    /** A movie, or a series when it has seasons. */
    static class Video {
        int id, minutes;
        String name, category_id, year, added, rating, age, genre, director, actors, description, tmdb_id, extension;
        List<Season> seasons;
    }

    static class Season {
        int id, number;
        List<Episode> episodes;
    }

    static class Episode {
        int id, number, minutes;
        String title, extension;
    }

    static class Epg {
        int from_minutes, to_minutes;
        Map<String, List<Slot>> schedules;
    }

    static class Slot {
        String title, desc;
        int minutes;
    }

    static class Tmdb {
        Map<String, TmdbTitle> movie, tv;
    }

    static class TmdbTitle {
        List<TmdbPerson> cast;
        List<TmdbVideo> videos;
    }

    static class TmdbPerson {
        int id;
        String name, character, profile_path;
    }

    static class TmdbVideo {
        String id, key, name, site, type;
    }

    /** One EPG programme; times in epoch seconds. */
    static class Programme {
        long id, start, stop;
        Channel channel;
        String title, desc;
    }

    // ---- server state

    private final Data data;
    private final List<Programme> programmes = new ArrayList<>();
    private final long startedAt = System.currentTimeMillis() / 1000;
    private final TimeZone zone = TimeZone.getDefault();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> tokens = new ConcurrentHashMap<>();            // portal token -> MAC
    private final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();  // MAC -> video ids
    private final Map<String, Long> played = new ConcurrentHashMap<>();             // MAC + "/" + video id -> seconds
    private final Map<String, String> lastChannel = new ConcurrentHashMap<>();      // MAC -> channel id
    private HttpServer http;
    private ExecutorService executor;
    private boolean echo;

    private IptvServer(Data data) {
        this.data = data;
        buildEpg();
    }

    public static IptvServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public static IptvServer start(int port, String dataFile) throws IOException {
        Data data;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        }
        IptvServer server = new IptvServer(data);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** Every request so far, as "METHOD /path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: standin.IptvServer PORT [DATA_FILE]   (default data file " + DEFAULT_DATA + ")");
            System.exit(2);
        }
        IptvServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DEFAULT_DATA);
        server.echo = true;
        System.out.println("IPTV stand-in listening on " + server.baseUrl());
    }

    // ---- dispatch

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        requests.add(line);
        if (echo) {
            System.out.println(line);
        }
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        Reply reply;
        try {
            if (path.equals("/portal.php") || path.equals("/stalker_portal/server/load.php")) {
                reply = portal(ex, q, path.startsWith("/stalker_portal/"));
            } else if (path.equals("/player_api.php")) {
                reply = playerApi(q);
            } else if (path.equals("/xmltv.php")) {
                reply = xmltv(q);
            } else if (path.equals("/get.php")) {
                XtreamAccount account = activeXtream(q.get("username"), q.get("password"));
                reply = account == null ? text(401, "") : playlist(account, q.get("output"));
            } else if (path.equals("/playlist.m3u")) {
                reply = playlist(firstActiveXtream(), "ts");
            } else if (path.startsWith("/3/")) {
                reply = tmdb(path, q);
            } else {
                reply = stream(path, q);
            }
        } catch (RuntimeException e) {
            reply = text(500, e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean noBody = ex.getRequestMethod().equals("HEAD") || reply.body.length == 0;
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    // ---- Stalker / MAG portal

    private Reply portal(HttpExchange ex, Map<String, String> q, boolean middleware) {
        String type = q.get("type"), action = q.get("action");
        String mac = cookieMac(ex.getRequestHeaders().getFirst("Cookie"));
        if (!middleware && portalAccount(mac) != null && portalAccount(mac).middleware_only) {
            return text(404, "Not found");
        }

        if ("stb".equals(type) && "handshake".equals(action)) {
            PortalAccount account = portalAccount(mac);
            String token = "";
            if (account != null) {
                token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                tokens.put(token, account.mac);
            }
            return js(map("token", token));
        }

        // Later calls carry the token in "Authorization: Bearer <token>" and the same MAC in the cookie.
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        String tokenMac = tokens.get(token);
        PortalAccount account = tokenMac != null && tokenMac.equalsIgnoreCase(mac) ? portalAccount(mac) : null;
        if (account == null) {
            return text(401, "Authorization failed.");
        }
        Set<String> favs = favourites.computeIfAbsent(account.mac, k -> ConcurrentHashMap.newKeySet());
        long now = now();

        switch (type + "/" + action) {
            case "stb/get_profile":
                if (account.no_profile) {
                    return json(map("text", "no profile"));
                }
                return js(map("id", account.id, "name", account.name, "mac", account.mac,
                        "default_timezone", zone.getID(), "status", 0,
                        "last_itv_id", lastChannel.containsKey(account.mac) ? lastChannel.get(account.mac) : "0"));
            case "stb/log":
                return js(1);
            case "account_info/get_main_info": {
                String expires = format("MM.dd.yyyy", startedAt + account.expires_in_days * 86400L);
                return js(map("mac", account.account_without_mac ? null : account.mac, "fname", account.name, "phone", expires, "end_date", expires,
                        "tariff_plan", account.tariff));
            }
            case "itv/get_genres": {
                List<Object> genres = new ArrayList<>();
                genres.add(genre("*", "All", false));
                for (Category c : data.live_categories) {
                    genres.add(genre(c.id, c.name, c.adult));
                }
                return js(genres);
            }
            case "itv/get_all_channels": {
                // Channels of adult genres are left out here; they come page by page from get_ordered_list.
                List<Object> list = new ArrayList<>();
                for (Channel c : channelsByNumber()) {
                    if (!isAdult(c)) {
                        list.add(portalChannel(c));
                    }
                }
                return js(page(list, 1, Math.max(list.size(), 1)));
            }
            case "itv/get_ordered_list": {
                String genre = q.get("genre");
                List<Channel> channels = channelsByNumber();
                if ("name".equals(q.get("sortby"))) {
                    channels.sort(Comparator.comparing((Channel c) -> c.name.toLowerCase()));
                }
                List<Object> list = new ArrayList<>();
                for (Channel c : channels) {
                    boolean inGenre = isAll(genre) ? !isAdult(c) : c.category_id.equals(genre);
                    if (inGenre) {
                        list.add(portalChannel(c));
                    }
                }
                return js(page(list, intParam(q, "p", 1), PAGE));
            }
            case "itv/create_link": {
                Channel c = channel(match("/ch/(\\d+)", q.get("cmd")));
                return c == null ? noLink() : link(String.valueOf(c.id), "/play/live/" + c.id + ".ts", token);
            }
            case "itv/set_last_id":
                lastChannel.put(account.mac, q.containsKey("id") ? q.get("id") : "0");
                return js(true);
            case "itv/get_epg_info": {
                long until = now + intParam(q, "period", 3) * 3600L;
                Map<String, List<Object>> byChannel = new LinkedHashMap<>();
                for (Programme p : programmes) {
                    if (p.stop > now && p.start < until) {
                        byChannel.computeIfAbsent(String.valueOf(p.channel.id), k -> new ArrayList<>()).add(portalProgramme(p, now));
                    }
                }
                return js(map("data", byChannel));
            }
            case "epg/get_simple_data_table": {
                String chId = q.get("ch_id"), date = q.get("date");
                List<Object> list = new ArrayList<>();
                for (Programme p : programmes) {
                    if (String.valueOf(p.channel.id).equals(chId) && format("yyyy-MM-dd", p.start).equals(date)) {
                        list.add(portalProgramme(p, now));
                    }
                }
                return js(page(list, intParam(q, "p", 1), ARCHIVE_PAGE));
            }
            case "tv_archive/create_link": {
                Programme p = programme(match("/media/(\\d+)\\.", q.get("cmd")));
                return p == null || !archived(p, now) ? noLink() : link(String.valueOf(p.id), "/play/archive/" + p.id + ".ts", token);
            }
            case "vod/get_categories":
            case "series/get_categories": {
                // The stalker_portal middleware lists series among the VOD ("Movies & Series").
                List<Object> genres = new ArrayList<>();
                genres.add(genre("*", "All", false));
                if (type.equals("vod")) {
                    for (Category c : data.vod_categories) {
                        genres.add(genre(c.id, c.name, c.adult));
                    }
                }
                if (type.equals("series") || middleware) {
                    for (Category c : data.series_categories) {
                        genres.add(genre(c.id, c.name, c.adult));
                    }
                }
                return js(genres);
            }
            case "vod/get_ordered_list":
            case "series/get_ordered_list": {
                String movieId = q.get("movie_id");
                if (!isZero(movieId)) {
                    return js(videoDetails(video(movieId), q.get("season_id"), q.get("episode_id"), intParam(q, "p", 1), middleware));
                }
                List<Video> videos = new ArrayList<>();
                if (type.equals("vod")) {
                    videos.addAll(data.movies);
                }
                if (type.equals("series") || middleware) {
                    videos.addAll(data.series);
                }
                return js(page(videoList(videos, q, favs, account.mac), intParam(q, "p", 1), PAGE));
            }
            case "vod/create_link":
            case "series/create_link": {
                String cmd = q.get("cmd");
                String fileId = match("file_(\\d+)", cmd);
                Video movie = video(fileId);
                if (movie != null && movie.seasons == null) {
                    return link(fileId, "/play/movie/" + movie.id + "." + movie.extension, token);
                }
                Episode episode = episode(fileId);
                Season season = season(match("season_(\\d+)", cmd));
                if (episode == null && season != null) {
                    int number = intParam(q, "series", 0);
                    for (Episode e : season.episodes) {
                        if (e.number == number) {
                            episode = e;
                        }
                    }
                }
                return episode == null ? noLink() : link(String.valueOf(episode.id), "/play/episode/" + episode.id + "." + episode.extension, token);
            }
            case "vod/set_fav":
            case "series/set_fav":
                favs.add(q.get("video_id"));
                return js(true);
            case "vod/del_fav":
            case "series/del_fav":
                favs.remove(q.get("video_id"));
                return js(true);
            case "vod/set_played":
            case "series/set_played":
                played.put(account.mac + "/" + q.get("video_id"), now);
                return js(true);
            default:
                return text(404, "Unknown type/action: " + type + "/" + action);
        }
    }

    private Map<String, Object> genre(String id, String title, boolean adult) {
        return map("id", id, "title", title, "alias", title.toLowerCase(), "censored", adult ? 1 : 0);
    }

    private Map<String, Object> portalChannel(Channel c) {
        return map("id", String.valueOf(c.id), "name", c.name, "number", String.valueOf(c.number),
                "cmd", "ffmpeg http://localhost/ch/" + c.id + "_", "logo", "", "xmltv_id", c.epg_id,
                "tv_genre_id", c.category_id, "archive", c.archive_days > 0 ? 1 : 0,
                "tv_archive_duration", c.archive_days * 24, "censored", isAdult(c) ? 1 : 0);
    }

    private Map<String, Object> portalProgramme(Programme p, long now) {
        return map("id", String.valueOf(p.id), "ch_id", String.valueOf(p.channel.id),
                "time", format("yyyy-MM-dd HH:mm:ss", p.start), "time_to", format("yyyy-MM-dd HH:mm:ss", p.stop),
                "duration", p.stop - p.start, "name", p.title, "descr", p.desc,
                "real_id", p.channel.id + "_" + p.start, "t_time", format("HH:mm", p.start), "t_time_to", format("HH:mm", p.stop),
                "start_timestamp", p.start, "stop_timestamp", p.stop,
                "open", p.start <= now && now < p.stop ? 1 : 0, "mark_archive", archived(p, now) ? 1 : 0);
    }

    /** Filter (category, fav, search), sort (sortby) and convert a list of movies/series. */
    private List<Object> videoList(List<Video> videos, Map<String, String> q, Set<String> favs, String mac) {
        String category = q.get("category"), search = q.get("search"), sortBy = q.get("sortby");
        boolean onlyFav = "1".equals(q.get("fav"));
        List<Video> list = new ArrayList<>();
        for (Video v : videos) {
            boolean keep = isAll(category) || category.equals(v.category_id);
            keep &= !onlyFav || favs.contains(String.valueOf(v.id));
            keep &= search == null || search.isEmpty() || v.name.toLowerCase().contains(search.toLowerCase());
            if (keep) {
                list.add(v);
            }
        }
        Comparator<Video> newest = Comparator.comparing((Video v) -> v.added).reversed();
        if ("name".equals(sortBy)) {
            list.sort(Comparator.comparing((Video v) -> v.name.toLowerCase()));
        } else if ("last_ended".equals(sortBy)) {
            // most recently played first, then the rest by date added
            list.sort(Comparator.comparing((Video v) -> played.getOrDefault(mac + "/" + v.id, 0L)).reversed().thenComparing(newest));
        } else {
            list.sort(newest);
        }
        List<Object> out = new ArrayList<>();
        for (Video v : list) {
            boolean series = v.seasons != null;
            out.add(map("id", String.valueOf(v.id), "name", v.name, "o_name", v.name,
                    "cmd", series ? "" : "/media/file_" + v.id + ".mpg", "category_id", v.category_id,
                    "is_series", series ? "1" : "0", "screenshot_uri", "", "description", v.description,
                    "director", v.director, "actors", v.actors, "year", v.year, "time", String.valueOf(v.minutes),
                    "rating_imdb", v.rating, "tmdb_id", v.tmdb_id, "genres_str", v.genre, "added", v.added,
                    "age", v.age, "hd", 1, "fav", favs.contains(String.valueOf(v.id)) ? 1 : 0, "lock", 0));
        }
        return out;
    }

    /**
     * get_ordered_list with a movie_id: a movie gives its file; a series gives its seasons (portal.php lists the
     * newest season first, the stalker_portal middleware the first season first), a season's episodes
     * (season_id), or an episode's file (season_id and episode_id).
     */
    private Map<String, Object> videoDetails(Video v, String seasonId, String episodeId, int page, boolean middleware) {
        List<Object> list = new ArrayList<>();
        if (v != null && v.seasons == null) {
            list.add(file(v.id, v.id, "0", v.name));
        } else if (v != null && isZero(seasonId)) {
            for (Season s : v.seasons) {
                list.add(map("id", String.valueOf(s.id), "video_id", String.valueOf(v.id), "name", "Season " + s.number,
                        "season_number", String.valueOf(s.number), "season_series", String.valueOf(s.episodes.size()),
                        "is_season", true, "series", episodeNumbers(s), "cmd", "/media/season_" + s.id + ".mpg",
                        "category_id", v.category_id, "screenshot_uri", "", "date_add", v.added, "date_modify", v.added));
            }
            if (!middleware) {
                Collections.reverse(list);
            }
        } else if (v != null) {
            Season s = season(seasonId);
            for (Episode e : s != null && v.seasons.contains(s) ? s.episodes : Collections.<Episode>emptyList()) {
                if (isZero(episodeId)) {
                    list.add(map("id", String.valueOf(e.id), "season_id", String.valueOf(s.id), "name", e.title,
                            "is_episode", true, "series", episodeNumbers(s), "series_number", String.valueOf(e.number)));
                } else if (episodeId.equals(String.valueOf(e.id))) {
                    list.add(file(e.id, v.id, String.valueOf(s.id), e.title));
                }
            }
        }
        return page(list, page, PAGE);
    }

    private Map<String, Object> file(int id, int videoId, String seriesId, String name) {
        return map("id", String.valueOf(id), "video_id", String.valueOf(videoId), "series_id", seriesId, "name", name,
                "cmd", "/media/file_" + id + ".mpg", "url", "", "status", "1");
    }

    private List<Integer> episodeNumbers(Season s) {
        List<Integer> numbers = new ArrayList<>();
        for (Episode e : s.episodes) {
            numbers.add(e.number);
        }
        return numbers;
    }

    private Reply link(String id, String path, String token) {
        return js(map("id", id, "cmd", "ffmpeg " + baseUrl() + path + "?play_token=" + token));
    }

    private Reply noLink() {
        return js(map("id", "", "cmd", "", "error", "nothing_to_play"));
    }

    // ---- Xtream Codes

    private Reply playerApi(Map<String, String> q) {
        XtreamAccount account = xtreamAccount(q.get("username"), q.get("password"));
        String action = q.get("action");
        if (action == null || action.isEmpty()) {
            return json(account == null ? map("user_info", map("auth", 0)) : login(account));
        }
        if (activeXtream(q.get("username"), q.get("password")) == null) {
            return json(map("user_info", map("auth", 0)));
        }
        long now = now();
        switch (action) {
            case "get_live_categories":
                return json(xtreamCategories(data.live_categories));
            case "get_vod_categories":
                return json(xtreamCategories(data.vod_categories));
            case "get_series_categories":
                return json(xtreamCategories(data.series_categories));
            case "get_live_streams": {
                List<Object> list = new ArrayList<>();
                for (Channel c : channelsByNumber()) {
                    list.add(map("num", c.number, "name", c.name, "stream_type", "live", "stream_id", c.id,
                            "stream_icon", "", "epg_channel_id", c.epg_id.toLowerCase(), "added", String.valueOf(startedAt),
                            "category_id", c.category_id, "custom_sid", "", "tv_archive", c.archive_days > 0 ? 1 : 0,
                            "direct_source", "", "tv_archive_duration", c.archive_days));
                }
                return json(list);
            }
            case "get_vod_streams": {
                List<Object> list = new ArrayList<>();
                for (Video v : data.movies) {
                    list.add(map("num", list.size() + 1, "name", v.name, "stream_type", "movie", "stream_id", v.id,
                            "stream_icon", "", "rating", v.rating, "rating_5based", Double.parseDouble(v.rating) / 2,
                            "added", String.valueOf(seconds(v.added)), "category_id", v.category_id,
                            "container_extension", v.extension, "custom_sid", "", "direct_source", ""));
                }
                return json(list);
            }
            case "get_series": {
                List<Object> list = new ArrayList<>();
                for (Video v : data.series) {
                    list.add(map("num", list.size() + 1, "name", v.name, "series_id", v.id, "cover", "",
                            "plot", v.description, "cast", v.actors, "director", v.director, "genre", v.genre,
                            "releaseDate", v.year, "last_modified", String.valueOf(seconds(v.added)), "rating", v.rating,
                            "rating_5based", Double.parseDouble(v.rating) / 2, "backdrop_path", new ArrayList<>(),
                            "youtube_trailer", trailer("tv", v.tmdb_id),
                            "episode_run_time", String.valueOf(v.seasons.get(0).episodes.get(0).minutes),
                            "category_id", v.category_id));
                }
                return json(list);
            }
            case "get_vod_info": {
                Video v = video(q.get("vod_id"));
                if (v == null || v.seasons != null) {
                    return json(map("info", new ArrayList<>(), "movie_data", new ArrayList<>()));
                }
                return json(map(
                        "info", map("tmdb_id", v.tmdb_id, "name", v.name, "o_name", v.name, "movie_image", "",
                                "youtube_trailer", trailer("movie", v.tmdb_id), "director", v.director, "actors", v.actors,
                                "cast", v.actors, "description", v.description, "plot", v.description, "age", v.age,
                                "genre", v.genre, "releasedate", v.year, "duration_secs", v.minutes * 60,
                                "duration", duration(v.minutes), "rating", v.rating),
                        "movie_data", map("stream_id", v.id, "name", v.name, "added", String.valueOf(seconds(v.added)),
                                "category_id", v.category_id, "container_extension", v.extension,
                                "custom_sid", "", "direct_source", "")));
            }
            case "get_series_info": {
                Video v = video(q.get("series_id"));
                if (v == null || v.seasons == null) {
                    return json(map("seasons", new ArrayList<>(), "info", new ArrayList<>(), "episodes", new ArrayList<>()));
                }
                List<Object> seasons = new ArrayList<>();
                Map<String, List<Object>> episodes = new LinkedHashMap<>();
                for (Season s : v.seasons) {
                    seasons.add(map("id", s.id, "season_number", s.number, "name", "Season " + s.number,
                            "episode_count", s.episodes.size(), "cover", "", "air_date", v.year));
                    List<Object> list = new ArrayList<>();
                    for (Episode e : s.episodes) {
                        list.add(map("id", String.valueOf(e.id), "episode_num", e.number,
                                "title", String.format("%s - S%02dE%02d - %s", v.name, s.number, e.number, e.title),
                                "container_extension", e.extension, "season", s.number, "added", String.valueOf(seconds(v.added)),
                                "custom_sid", "", "direct_source", "",
                                "info", map("movie_image", "", "duration_secs", e.minutes * 60, "duration", duration(e.minutes))));
                    }
                    episodes.put(String.valueOf(s.number), list);
                }
                return json(map("seasons", seasons,
                        "info", map("name", v.name, "cover", "", "plot", v.description, "cast", v.actors,
                                "director", v.director, "genre", v.genre, "releaseDate", v.year, "rating", v.rating,
                                "category_id", v.category_id),
                        "episodes", episodes));
            }
            case "get_simple_data_table": {
                List<Object> list = new ArrayList<>();
                for (Programme p : programmes) {
                    if (String.valueOf(p.channel.id).equals(q.get("stream_id"))) {
                        list.add(map("id", String.valueOf(p.id), "epg_id", String.valueOf(p.channel.id),
                                "title", base64(p.title), "lang", "en",
                                "start", format("yyyy-MM-dd HH:mm:ss", p.start), "end", format("yyyy-MM-dd HH:mm:ss", p.stop),
                                "description", base64(p.desc), "channel_id", p.channel.epg_id.toLowerCase(),
                                "start_timestamp", String.valueOf(p.start), "stop_timestamp", String.valueOf(p.stop),
                                "now_playing", p.start <= now && now < p.stop ? 1 : 0, "has_archive", archived(p, now) ? 1 : 0));
                    }
                }
                return json(map("epg_listings", list));
            }
            default:
                return text(404, "Unknown action: " + action);
        }
    }

    private Map<String, Object> login(XtreamAccount a) {
        long expires = startedAt + a.expires_in_days * 86400L;
        long now = now();
        return map(
                "user_info", map("username", a.username, "password", a.password, "message", "", "auth", 1,
                        "status", expires < now ? "Expired" : a.status, "exp_date", String.valueOf(expires),
                        "is_trial", "0", "active_cons", "0", "created_at", String.valueOf(startedAt - 86400L * 30),
                        "max_connections", String.valueOf(a.max_connections),
                        "allowed_output_formats", new String[]{"m3u8", "ts"}),
                "server_info", map("url", http.getAddress().getAddress().getHostAddress(), "port", String.valueOf(port()),
                        "https_port", "", "server_protocol", "http", "rtmp_port", "", "timezone", zone.getID(),
                        "timestamp_now", now, "time_now", format("yyyy-MM-dd HH:mm:ss", now)));
    }

    private List<Object> xtreamCategories(List<Category> categories) {
        List<Object> list = new ArrayList<>();
        for (Category c : categories) {
            list.add(map("category_id", c.id, "category_name", c.name, "parent_id", 0));
        }
        return list;
    }

    private Reply xmltv(Map<String, String> q) {
        if (activeXtream(q.get("username"), q.get("password")) == null) {
            return text(401, "");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stand-in\">\n");
        for (Channel c : channelsByNumber()) {
            xml.append("  <channel id=\"").append(xmlEscape(c.epg_id)).append("\"><display-name>")
                    .append(xmlEscape(c.name)).append("</display-name></channel>\n");
        }
        for (Programme p : programmes) {
            xml.append("  <programme start=\"").append(format("yyyyMMddHHmmss Z", p.start))
                    .append("\" stop=\"").append(format("yyyyMMddHHmmss Z", p.stop))
                    .append("\" channel=\"").append(xmlEscape(p.channel.epg_id)).append("\">\n")
                    .append("    <title lang=\"en\">").append(xmlEscape(p.title)).append("</title>\n")
                    .append("    <desc lang=\"en\">").append(xmlEscape(p.desc)).append("</desc>\n")
                    .append("  </programme>\n");
        }
        xml.append("</tv>\n");
        return new Reply(200, "application/xml; charset=utf-8", xml.toString());
    }

    /** M3U (m3u_plus attributes) of all channels, movies and episodes, with Xtream-style stream URLs. */
    private Reply playlist(XtreamAccount a, String output) {
        String prefix = "/" + a.username + "/" + a.password + "/";
        String liveExt = "m3u8".equals(output) || "hls".equals(output) ? "m3u8" : "ts";
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (Channel c : channelsByNumber()) {
            extinf(m3u, c.epg_id, c.name, categoryName(data.live_categories, c.category_id),
                    baseUrl() + "/live" + prefix + c.id + "." + liveExt);
        }
        for (Video v : data.movies) {
            extinf(m3u, "", v.name + " (" + v.year.substring(0, 4) + ")", categoryName(data.vod_categories, v.category_id),
                    baseUrl() + "/movie" + prefix + v.id + "." + v.extension);
        }
        for (Video v : data.series) {
            for (Season s : v.seasons) {
                for (Episode e : s.episodes) {
                    extinf(m3u, "", String.format("%s S%02d E%02d %s", v.name, s.number, e.number, e.title),
                            categoryName(data.series_categories, v.category_id),
                            baseUrl() + "/series" + prefix + e.id + "." + e.extension);
                }
            }
        }
        return new Reply(200, "audio/x-mpegurl; charset=utf-8", m3u.toString());
    }

    private void extinf(StringBuilder m3u, String tvgId, String name, String group, String url) {
        m3u.append("#EXTINF:-1 tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name)
                .append("\" tvg-logo=\"\" group-title=\"").append(group).append("\",").append(name).append('\n')
                .append(url).append('\n');
    }

    // ---- streams

    /**
     * /live/U/P/ID.ext, /movie/U/P/ID.ext, /series/U/P/EPISODE.ext, /timeshift/U/P/MINUTES/yyyy-MM-dd:HH-mm/ID.ext
     * (Xtream credentials) and /play/{live|movie|episode|archive}/ID.ext?play_token=T (portal create_link).
     * Answers a small body; the request log shows what the player asked for.
     */
    private Reply stream(String path, Map<String, String> q) {
        String[] part = path.split("/");
        String kind = part.length > 1 ? part[1] : "";
        String file = part[part.length - 1];
        String id = file.contains(".") ? file.substring(0, file.indexOf('.')) : file;
        String ext = file.contains(".") ? file.substring(file.indexOf('.') + 1) : "";
        long now = now();
        boolean allowed;
        boolean found;
        if (kind.equals("play") && part.length == 4) {
            allowed = tokens.containsKey(q.containsKey("play_token") ? q.get("play_token") : "");
            kind = part[2];
        } else if ((kind.equals("live") || kind.equals("movie") || kind.equals("series")) && part.length == 5
                || kind.equals("timeshift") && part.length == 7) {
            allowed = activeXtream(part[2], part[3]) != null;
        } else {
            return text(404, "Not found");
        }
        switch (kind) {
            case "live":
                found = channel(id) != null;
                break;
            case "movie":
                found = video(id) != null && video(id).seasons == null;
                break;
            case "series":
            case "episode":
                found = episode(id) != null;
                break;
            case "archive":
                found = programme(id) != null && archived(programme(id), now);
                break;
            case "timeshift": {
                Channel c = channel(id);
                long start = seconds(part[5], "yyyy-MM-dd:HH-mm");
                found = c != null && start >= now - c.archive_days * 86400L && start < now;
                break;
            }
            default:
                found = false;
        }
        if (!allowed) {
            return text(401, "Not allowed");
        }
        if (!found) {
            return text(404, "No such stream");
        }
        // The Content-Type follows the file extension, but the body is one line of text, not
        // media. A player that tries to decode it gets no video, unlike a real stream URL.
        return new Reply(200, streamType(ext), "stand-in " + kind + " stream " + id + "\n");
    }

    private static String streamType(String ext) {
        switch (ext) {
            case "ts":
                return "video/mp2t";
            case "m3u8":
                return "application/vnd.apple.mpegurl";
            case "mp4":
                return "video/mp4";
            case "mkv":
                return "video/x-matroska";
            default:
                return "application/octet-stream";
        }
    }

    // ---- TMDB

    private Reply tmdb(String path, Map<String, String> q) {
        // Any non-empty api_key passes here and the Authorization header is not read. TMDB itself
        // checks the key, answering an unknown one with this status 7 body, and it also accepts a
        // Bearer token in place of api_key.
        if (!q.containsKey("api_key") || q.get("api_key").isEmpty()) {
            return new Reply(401, "application/json", gson.toJson(map("status_code", 7,
                    "status_message", "Invalid API key: You must be granted a valid key.", "success", false)));
        }
        // /3/{movie|tv}/{id}/{credits|videos}
        String[] part = path.split("/");
        // Only /3/movie/{id}/credits, /3/movie/{id}/videos and /3/tv/{id}/credits are served, and
        // /3/tv/{id}/videos too when the data has it. Every other TMDB path answers the status 34
        // not-found body, although TMDB serves many more endpoints.
        Map<String, TmdbTitle> titles = part.length != 5 ? null : part[2].equals("movie") ? data.tmdb.movie
                : part[2].equals("tv") ? data.tmdb.tv : null;
        TmdbTitle title = titles == null ? null : titles.get(part[3]);
        String what = part.length == 5 ? part[4] : "";
        boolean found = title != null && (what.equals("credits") && title.cast != null || what.equals("videos") && title.videos != null);
        if (!found) {
            return new Reply(404, "application/json", gson.toJson(map("status_code", 34,
                    "status_message", "The resource you requested could not be found.", "success", false)));
        }
        int id = Integer.parseInt(part[3]);
        if (what.equals("videos")) {
            // Gson keeps only the id, key, name, site and type fields of each stored video, so
            // results carry just those. TMDB's video entries also carry language, size and
            // publication fields.
            return json(map("id", id, "results", title.videos));
        }
        List<Object> cast = new ArrayList<>();
        for (TmdbPerson person : title.cast) {
            cast.add(map("id", person.id, "name", person.name, "character", person.character,
                    "profile_path", person.profile_path, "order", cast.size()));
        }
        // Crew is always an empty list, and each cast entry holds only id, name, character,
        // profile_path and order. TMDB lists the crew as well and gives cast entries further
        // fields such as credit_id and gender.
        return json(map("id", id, "cast", cast, "crew", new ArrayList<>()));
    }

    // ---- lookups

    private PortalAccount portalAccount(String mac) {
        for (PortalAccount a : data.portal_accounts) {
            if (a.mac.equalsIgnoreCase(mac)) {
                return a;
            }
        }
        return null;
    }

    private XtreamAccount xtreamAccount(String username, String password) {
        for (XtreamAccount a : data.xtream_accounts) {
            if (a.username.equals(username) && a.password.equals(password)) {
                return a;
            }
        }
        return null;
    }

    /** The account when the pair is right, its status is Active and it has not expired. */
    private XtreamAccount activeXtream(String username, String password) {
        XtreamAccount a = xtreamAccount(username, password);
        boolean active = a != null && a.status.equalsIgnoreCase("Active") && startedAt + a.expires_in_days * 86400L > now();
        return active ? a : null;
    }

    private XtreamAccount firstActiveXtream() {
        for (XtreamAccount a : data.xtream_accounts) {
            if (activeXtream(a.username, a.password) != null) {
                return a;
            }
        }
        return null;
    }

    private List<Channel> channelsByNumber() {
        List<Channel> list = new ArrayList<>(data.channels);
        list.sort(Comparator.comparingInt((Channel c) -> c.number));
        return list;
    }

    private boolean isAdult(Channel c) {
        for (Category category : data.live_categories) {
            if (category.id.equals(c.category_id)) {
                return category.adult;
            }
        }
        return false;
    }

    private String categoryName(List<Category> categories, String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c.name;
            }
        }
        return "";
    }

    private Channel channel(String id) {
        for (Channel c : data.channels) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Video video(String id) {
        List<Video> all = new ArrayList<>(data.movies);
        all.addAll(data.series);
        for (Video v : all) {
            if (String.valueOf(v.id).equals(id)) {
                return v;
            }
        }
        return null;
    }

    private Season season(String id) {
        for (Video v : data.series) {
            for (Season s : v.seasons) {
                if (String.valueOf(s.id).equals(id)) {
                    return s;
                }
            }
        }
        return null;
    }

    private Episode episode(String id) {
        for (Video v : data.series) {
            for (Season s : v.seasons) {
                for (Episode e : s.episodes) {
                    if (String.valueOf(e.id).equals(id)) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    private Programme programme(String id) {
        for (Programme p : programmes) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** Finished, on a channel with archive, and inside its archive days. */
    private boolean archived(Programme p, long now) {
        return p.channel.archive_days > 0 && p.stop <= now && p.start >= now - p.channel.archive_days * 86400L;
    }

    private String trailer(String kind, String tmdbId) {
        Map<String, TmdbTitle> titles = kind.equals("movie") ? data.tmdb.movie : data.tmdb.tv;
        TmdbTitle title = titles.get(tmdbId);
        if (title == null || title.videos == null || title.videos.isEmpty()) {
            return "";
        }
        return title.videos.get(0).key;
    }

    /** Lays each channel's schedule end to end from epg.from_minutes to epg.to_minutes around the start hour. */
    private void buildEpg() {
        long hour = startedAt / 3600 * 3600;
        long end = hour + data.epg.to_minutes * 60L;
        long nextId = 30001;
        for (Channel c : channelsByNumber()) {
            List<Slot> slots = data.epg.schedules.get(String.valueOf(c.id));
            if (slots == null || slots.isEmpty()) {
                continue;
            }
            long t = hour + data.epg.from_minutes * 60L;
            for (int i = 0; t + slots.get(i % slots.size()).minutes * 60L <= end; i++) {
                Slot slot = slots.get(i % slots.size());
                Programme p = new Programme();
                p.id = nextId++;
                p.channel = c;
                p.start = t;
                p.stop = t + slot.minutes * 60L;
                p.title = slot.title;
                p.desc = slot.desc;
                programmes.add(p);
                t = p.stop;
            }
        }
    }

    // ---- small helpers

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String format(String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date(seconds * 1000));
    }

    private long seconds(String date) {
        return seconds(date, "yyyy-MM-dd HH:mm:ss");
    }

    private long seconds(String date, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        try {
            return f.parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    private static String duration(int minutes) {
        return String.format("%02d:%02d:00", minutes / 60, minutes % 60);
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s == null ? "" : s);
        return m.find() ? m.group(1) : null;
    }

    private static boolean isAll(String category) {
        return category == null || category.isEmpty() || category.equals("*") || category.equalsIgnoreCase("all");
    }

    private static boolean isZero(String id) {
        return id == null || id.isEmpty() || id.equals("0");
    }

    private static int intParam(Map<String, String> q, String name, int otherwise) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** One page (1-based) of a list, in the portal's list shape. */
    private static Map<String, Object> page(List<Object> items, int page, int size) {
        int p = Math.max(page, 1);
        int from = Math.min((p - 1) * size, items.size());
        int to = Math.min(from + size, items.size());
        return map("total_items", items.size(), "max_page_items", size, "selected_item", 0, "cur_page", p,
                "data", items.subList(from, to));
    }

    private static String cookieMac(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("mac")) {
                    return decode(kv[1]);
                }
            }
        }
        return "";
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (!q.containsKey(decode(kv[0]))) {
                    q.put(decode(kv[0]), kv.length == 2 ? decode(kv[1]) : "");
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(o));
    }

    /** Portal answers are wrapped as {"js": ...}. */
    private Reply js(Object o) {
        return json(map("js", o));
    }

    private static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body);
    }
}
