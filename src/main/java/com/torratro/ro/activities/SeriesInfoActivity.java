/*
 * Shows a series' detail screen. It reads a JSON-encoded Movie and a category id from the
 * launching Intent, fills the text, rating and poster views from them, and loads cast from TMDB
 * when a TMDB id is present. A stored preference picks one of two portal paths: one request
 * returns every season together with its episode list, or the middleware endpoints return seasons
 * first and then episodes page by page for the chosen season. Picking a season rebuilds the
 * episode row, and clicking an episode opens SeriesPlayActivity. The progress bar doubles as a
 * busy flag for episode loads, and dispatchKeyEvent moves D-pad focus between the back button and
 * the three rows.
 */
package com.torratro.ro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torratro.ro.R;
import com.torratro.ro.adapter.CastRecyclerAdapter;
import com.torratro.ro.adapter.EpisodeAdapter;
import com.torratro.ro.adapter.EpisodeStalkerRecyclerAdapter;
import com.torratro.ro.adapter.SeasonAdapter;
import com.torratro.ro.adapter.SeasonStalkerRecyclerAdapter;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CastModel;
import com.torratro.ro.models.CastResponse;
import com.torratro.ro.models.EpisodeMiddlewareResponse;
import com.torratro.ro.models.Movie;
import com.torratro.ro.models.SeasonMiddlewareModel;
import com.torratro.ro.models.SeasonMiddlewareResponse;
import com.torratro.ro.models.SeasonResponse;
import com.torratro.ro.models.SeasonStalker;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.Function;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.LiveHorizontalGridView;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesInfoActivity extends AppCompatActivity {

    /**
     * Last cast list handed to the cast adapter; an empty list after a failed or unsuccessful TMDB
     * call.
     */
    List<CastModel> castModels = new ArrayList<>();

    CastRecyclerAdapter adapter;
    SeasonAdapter seasonAdapter;
    EpisodeAdapter episodeAdapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * TMDB id of the series; when null or empty the cast row is hidden and TMDB is never queried.
     */
    String tmdb_id = "";

    ScrollView scrollView;
    LinearLayout ly_back, ly_trailer;
    TextView txt_description, txt_name, txt_direct, txt_release, txt_duration, txt_genre, txt_cast;
    MaterialRatingBar ratingBar;
    RoundedImageView image_series;

    LiveHorizontalGridView cast_list, season_list, episode_list;
    ProgressBar progress_bar;

    Movie current_series;
    /**
     * Seasons from the non-middleware path, stored in reversed order, so index 0 is the season
     * shown first.
     */
    List<SeasonStalker> seasonStalkerList = new ArrayList<>();
    EpisodeStalkerRecyclerAdapter episodeStalkerRecyclerAdapter;
    SeasonStalkerRecyclerAdapter seasonStalkerRecyclerAdapter;
    /**
     * Season whose episodes are listed. Load-more requests and episode clicks read it, so it must
     * be set before either can fire.
     */
    SeasonMiddlewareModel current_season;
    String category_id = "";
    /**
     * Portal id of the series, sent as the series parameter of the season request.
     */
    String series_id; /// movie id

    /**
     * Page number sent with the first season or episode request; getEpisodeModels takes its own
     * page argument, which shadows this field.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView and before anything that touches a view, because
        // every view field is assigned there.
        setContentView(R.layout.activity_series_info);
        Utils.FullScreen(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();

        current_series = new Gson().fromJson(getIntent().getStringExtra("series"), new TypeToken<Movie>() {
        }.getType());
        // A missing extra leaves category_id null, and it is passed as is to every portal request.
        category_id = getIntent().getStringExtra("category_id");

        tmdb_id = current_series.getTmdb_id();
        series_id = current_series.getId();

        // The bar is shown here, but the cast callbacks never hide it; the season loaders below
        // set it again and hide it when they finish.
        if (tmdb_id != null && !tmdb_id.isEmpty()) {
            progress_bar.setVisibility(View.VISIBLE);
            getCastModels();
        } else {
            cast_list.setVisibility(View.GONE);
        }

        // The header is filled from the Intent data alone, so it appears before any network
        // result.
        setSeriesInfo();

        // The flag picks the middleware endpoints, which page episodes per season, instead of the
        // single season request.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            getStalkerSeriesInfo();
        } else {
            getSeriesInfo();
        }
    }

    private void getCastModels() {
        // Relative path resolved against the TMDB TV base URL below; for id 1399 it becomes
        // 1399/credits plus the api_key query.
        String url = tmdb_id + "/credits" + "?api_key=" + "YOUR_TMDB_API_KEY";
        RetroClass.getAPIService("https://api.themoviedb.org/3/tv/").getCastModels(url).enqueue(new Callback<CastResponse>() {
            @Override
            public void onResponse(Call<CastResponse> call, Response<CastResponse> response) {
                // A null body, a non-2xx status or a transport failure all end in an empty list,
                // so the cast row is cleared rather than left stale.
                if (response.body() != null && response.isSuccessful()) {
                    setCastAdapter(response.body().getCast());
                } else {
                    setCastAdapter(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<CastResponse> call, Throwable t) {
                setCastAdapter(new ArrayList<>());
            }
        });
    }

    private void getSeriesInfo() {
        progress_bar.setVisibility(View.VISIBLE);

        // Token, MAC cookie, timezone and Referer are rebuilt from preferences on each request, so
        // changed settings apply on the next call.
        String Token = sharedPreferenceHelper.getSharedPreferenceToken();
        final String auth = "Bearer " + Token;
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        // This path sends a Referer of host plus /c/, while the middleware calls use
        // /stalker_portal/c/index.html.
        String referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";

        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_season_models(
                series_id, category_id, page, auth, referer, cookie
        ).enqueue(new Callback<SeasonResponse>() {
            @Override
            public void onResponse(Call<SeasonResponse> call, Response<SeasonResponse> response) {

                // A null body, missing season data or a total of zero or less only hides the bar;
                // the season and episode rows keep their adapters.
                if (response.body() == null || response.body().getSeasonData() == null || response.body().getSeasonData().getTotal_items() <= 0) {
                    progress_bar.setVisibility(View.GONE);
                } else {
                    progress_bar.setVisibility(View.GONE);

                    seasonStalkerList = response.body().getSeasonData().getData();
                    // Reversing in place changes the order the season adapter gets, so with
                    // seasons 1, 2, 3 received, season 3 is listed first and its episodes load
                    // first.
                    Collections.reverse(seasonStalkerList);

                    // set seasons
                    setSeasonAdapter(response.body().getSeasonData().getData());

                    // Shows the episodes of the first season in the reversed list without waiting
                    // for a click.
                    setEpisodeAdapter(seasonStalkerList.get(0));
                }
            }

            @Override
            public void onFailure(Call<SeasonResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    private void getStalkerSeriesInfo() {
        progress_bar.setVisibility(View.VISIBLE);

        String Token = sharedPreferenceHelper.getSharedPreferenceToken();
        final String auth = "Bearer " + Token;
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        String referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";

        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_season_middleware_html(
                series_id, category_id, auth, referer, cookie
        ).enqueue(new Callback<SeasonMiddlewareResponse>() {
            @Override
            public void onResponse(Call<SeasonMiddlewareResponse> call, Response<SeasonMiddlewareResponse> response) {
                // The bar is hidden before getEpisodeModels is called; otherwise its busy check
                // would see VISIBLE and skip loading the first season.
                progress_bar.setVisibility(View.GONE);

                if (response.body() != null && response.body().getSeasonData() != null && response.body().getSeasonData().getSeasonModels() != null && response.body().getSeasonData().getSeasonModels().size() > 0) {
                    // set recyclerview
                    setStalkerSeasonAdapter(response.body().getSeasonData().getSeasonModels());

                    // The first season the server lists becomes current, and page 1 of its
                    // episodes is loaded.
                    current_season = response.body().getSeasonData().getSeasonModels().get(0);

                    getEpisodeModels(current_season, page, false);

                    season_list.requestFocus();
                }
            }

            @Override
            public void onFailure(Call<SeasonMiddlewareResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    private void getEpisodeModels(SeasonMiddlewareModel seasonMiddlewareModel, int page, boolean isLoadMore) {
        // A visible bar means a request is running, so this call is dropped, not queued; a season
        // change during a load does nothing until the user selects again.
        if (progress_bar.getVisibility() == View.VISIBLE) return;
        progress_bar.setVisibility(View.VISIBLE);

        String Token = sharedPreferenceHelper.getSharedPreferenceToken();
        final String auth = "Bearer " + Token;
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        String referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";

        // Episodes are asked for by the season's video id and season id together with category and
        // page.
        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_episode_middleware_html(
                seasonMiddlewareModel.getVideo_id(),
                seasonMiddlewareModel.getId(),
                category_id,
                page,
                auth,
                referer,
                cookie
        ).enqueue(new Callback<EpisodeMiddlewareResponse>() {
            @Override
            public void onResponse(Call<EpisodeMiddlewareResponse> call, Response<EpisodeMiddlewareResponse> response) {
                progress_bar.setVisibility(View.GONE);

                if (response.body() != null && response.body().getEpisodeData() != null && response.body().getEpisodeData().getEpisodeModels() != null && response.body().getEpisodeData().getEpisodeModels().size() > 0) {

                    // With isLoadMore false a non-empty page replaces the list, otherwise it is
                    // appended. An empty or missing later page leaves the list as it is; an empty
                    // or missing first page empties it, so no other season's episodes stay listed.
                    episodeStalkerRecyclerAdapter.setMovieData(response.body().getEpisodeData().getEpisodeModels(), isLoadMore);
                } else if (!isLoadMore) {
                    // First-page failures also clear the list, matching the empty-response case
                    // above.
                    episodeStalkerRecyclerAdapter.setMovieData(new ArrayList<>(), false);
                }
            }

            @Override
            public void onFailure(Call<EpisodeMiddlewareResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                if (!isLoadMore) {
                    episodeStalkerRecyclerAdapter.setMovieData(new ArrayList<>(), false);
                }
            }
        });
    }

    private void initView() {
        scrollView = findViewById(R.id.scrollView);
        ly_back = findViewById(R.id.ly_back);
        ly_trailer = findViewById(R.id.ly_trailer);
        txt_description = findViewById(R.id.txt_description);
        txt_name = findViewById(R.id.txt_name);
        txt_direct = findViewById(R.id.txt_direct);
        txt_release = findViewById(R.id.txt_release);
        txt_duration = findViewById(R.id.txt_duration);
        txt_genre = findViewById(R.id.txt_genre);
        txt_cast = findViewById(R.id.txt_cast);
        ratingBar = findViewById(R.id.rating_bar);
        image_series = findViewById(R.id.image_series);

        cast_list = findViewById(R.id.cast_list);
        season_list = findViewById(R.id.recycler_seasons);
        episode_list = findViewById(R.id.recycler_episodes);
        progress_bar = findViewById(R.id.progress_bar);

        // The cast adapter starts empty and is refilled by setCastAdapter when the TMDB call
        // completes.
        adapter = new CastRecyclerAdapter(this, new ArrayList<>());
        cast_list.setAdapter(adapter);

        if (Utils.checkIsTelevision(this)) {
            cast_list.setLoop(false);
            cast_list.setPreserveFocusAfterLayout(true);
            // A one-element array lets the anonymous listener replace the remembered item view;
            // only the latest selected row item keeps selected state, so its selected-state
            // drawables follow the D-pad.
            final View[] oldView = {null};
            cast_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);

                    if (oldView[0] != null) {
                        oldView[0].setSelected(false);
                    }
                    // child can be null, in which case the previous item is deselected and no new
                    // item is marked.
                    if (child != null) {
                        oldView[0] = child.itemView;
                        oldView[0].setSelected(true);
                    }
                }
            });

            season_list.setLoop(false);
            season_list.setPreserveFocusAfterLayout(true);
            final View[] seasonView = {null};
            season_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);

                    if (seasonView[0] != null) {
                        seasonView[0].setSelected(false);
                    }
                    if (child != null) {
                        seasonView[0] = child.itemView;
                        seasonView[0].setSelected(true);
                    }
                }
            });

            episode_list.setLoop(false);
            episode_list.setPreserveFocusAfterLayout(true);
            final View[] episodeView = {null};
            episode_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);

                    if (episodeView[0] != null) {
                        episodeView[0].setSelected(false);
                    }
                    if (child != null) {
                        episodeView[0] = child.itemView;
                        episodeView[0].setSelected(true);
                    }
                }
            });
        } else {
            // Off television the rows get plain horizontal LinearLayoutManagers and no selection
            // tracking.
            cast_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            season_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            episode_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }

        // The back button is drawn at full size only while focused and shrinks to 90 percent when
        // focus leaves.
        ly_back.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ly_back.setScaleX(1.0f);
                ly_back.setScaleY(1.0f);
            } else {
                ly_back.setScaleY(0.9f);
                ly_back.setScaleX(0.9f);
            }
        });

        // back
        ly_back.setOnClickListener(view -> finish());

        // watch trailer
        ly_trailer.setOnClickListener(view -> watchTrailer());
    }

    /**
     * The trailer button only shows a short toast; no trailer is loaded.
     */
    private void watchTrailer() {
        Toast.makeText(this, "No Trailer.", Toast.LENGTH_SHORT).show();
    }

    private void setCastAdapter(List<CastModel> arrayList) {
        // Keeps the list and refreshes the adapter with it; both callbacks of getCastModels end
        // here.
        this.castModels = arrayList;
        adapter.setMovieData(arrayList);
    }

    private void setSeasonAdapter(List<SeasonStalker> seasons) {
        // Only a clicked season replaces the episode row; the callback's return value is not
        // used, hence null.
        seasonAdapter = new SeasonAdapter(this, seasons, (seasonStalker, position, isClicked) -> {
            // Each rebuild makes a new EpisodeAdapter for the clicked season, with no network
            // request, because the season already holds its episode list.
            if (isClicked) {
                setEpisodeAdapter(seasonStalker);
            }
            return null;
        });
        season_list.setAdapter(seasonAdapter);
        // Focus goes to the season row so D-pad input starts there once data arrives.
        season_list.requestFocus();
    }

    private void setEpisodeAdapter(SeasonStalker seasonStalker) {
        // Only a clicked episode opens the player, starting at episodePos within this season.
        episodeAdapter = new EpisodeAdapter(this, seasonStalker.getSeries(), (episodePos, isClicked) -> {
            if (isClicked) {
                // The player gets the season's cmd and the whole episode list, so it can move
                // between episodes without going back to this screen.
                Intent intent = new Intent(this, SeriesPlayActivity.class);
                intent.putExtra("episode_pos", episodePos);
                intent.putExtra("cmd", seasonStalker.getCmd());
                intent.putExtra("series_info", new Gson().toJson(current_series)); // series info model
                // The episode list is copied into a new ArrayList because the Intent extra needs
                // that type.
                intent.putIntegerArrayListExtra("episodes", new ArrayList<>(seasonStalker.getSeries()));
                startActivity(intent);
            }
            return null;
        });
        episode_list.setAdapter(episodeAdapter);
    }

    private void setStalkerSeasonAdapter(List<SeasonMiddlewareModel> seasons) {
        seasonStalkerRecyclerAdapter = new SeasonStalkerRecyclerAdapter(this, seasons, (season, position, isClicked) -> {
            // This runs on every callback from the season adapter, whatever isClicked is, and
            // reloads page 1 of that season, replacing the episode list.
            current_season = season;

            // Exceptions from resetting the episode scroll listener are swallowed, so a season
            // change still requests its episodes.
            try {
                episodeStalkerRecyclerAdapter.initRecyclerScrollListener();
            } catch (Exception e) {
                // nothing
            }

            getEpisodeModels(current_season, 1, false);
            return null;
        });
        season_list.setAdapter(seasonStalkerRecyclerAdapter);
        season_list.requestFocus();

        // The episode adapter is built only after season data arrives, so no load-more can fire
        // before current_season is set; the season callback above reads this field when it runs,
        // not when it is created.
        episodeStalkerRecyclerAdapter = new EpisodeStalkerRecyclerAdapter(this, new ArrayList<>(), episode_list, (episode, position, isClicked) -> {
            if (isClicked) {
                // The loaded episodes are saved to preferences before the player starts, and the
                // Intent carries only the video id and the position within that saved list.
                sharedPreferenceHelper.setSharedPreferenceEpisodeMiddleware(episodeStalkerRecyclerAdapter.getData());

                Intent intent = new Intent(this, SeriesPlayActivity.class);
                intent.putExtra("category_id", category_id);
                intent.putExtra("movie_id", current_season.getVideo_id());
                intent.putExtra("episode_pos", position);
                intent.putExtra("series_info", new Gson().toJson(current_series)); // series info model
                startActivity(intent);
            }

            return null;
        });
        episode_list.setAdapter(episodeStalkerRecyclerAdapter);
        // Later pages go to whatever season is current when the adapter asks, with isLoadMore true
        // so they are appended.
        episodeStalkerRecyclerAdapter.setOnLoadMoreListener(pageNumber -> getEpisodeModels(current_season, pageNumber, true));
    }

    private void scrollToTop() {
        // Posting defers the scroll until work already queued on the main thread, such as a
        // pending layout, has run.
        scrollView.post(() -> scrollView.scrollTo(scrollView.getBottom(), 0));
    }

    private void scrollToDown() {
        scrollView.post(() -> scrollView.scrollTo(0, scrollView.getBottom()));
    }

    private void setSeriesInfo() {
        txt_name.setText(current_series.getName());
        txt_cast.setText(current_series.getActors());
        txt_direct.setText(current_series.getDirector());
        // The year field is reformatted from the yyyy-MM-dd pattern to dd MMM yyyy by Function.
        txt_release.setText(Function.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", current_series.getYear()));
        txt_genre.setText(current_series.getGenres_str());
        txt_description.setText(current_series.getDescription());
        txt_duration.setText("");

        try {
            // The rate is halved to fit the bar, so a rate of 7.4 shows 3.7; a null or non-numeric
            // rate throws and gives 0.
            ratingBar.setRating(Float.parseFloat(current_series.getRate()) / 2f);
        } catch (Exception ex) {
            ratingBar.setRating(0f);
        }

        if (current_series.getScreenshot_uri() != null && !current_series.getScreenshot_uri().isEmpty()) {
            // A screenshot path beginning with a slash is relative to the portal, so /img/a.jpg
            // becomes the host URL followed by /img/a.jpg; anything else is loaded as given.
            if (current_series.getScreenshot_uri().startsWith("/")) {
                String url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + current_series.getScreenshot_uri();
                Glide.with(this).load(url).placeholder(R.drawable.default_movie).error(R.drawable.default_movie).into(image_series);
            } else {
                Glide.with(this).load(current_series.getScreenshot_uri()).placeholder(R.drawable.default_movie).error(R.drawable.default_movie).into(image_series);
            }
        } else {
            // Without a screenshot the default poster is shown directly.
            Glide.with(this).load(R.drawable.default_movie).into(image_series);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // Only key-down events are handled; returning true consumes the key, and anything not
        // handled here goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Left and right are swallowed on the back button so focus cannot move
                    // sideways off it.
                    if (ly_back.hasFocus()) return true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (ly_back.hasFocus()) return true;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up moves through the chain cast, episodes, seasons, back button; the
                    // episode-to-season step also scrolls the page.
                    if (episode_list.hasFocus()) {
                        scrollToTop();
                        season_list.requestFocus();
                        return true;
                    } else if (season_list.hasFocus()) {
                        // The back button is made focusable just before it takes focus, and
                        // becomes unfocusable again when Down leaves it.
                        ly_back.setFocusable(true);
                        ly_back.requestFocus();
                        return true;
                    } else if (cast_list.hasFocus()) {
                        episode_list.requestFocus();
                        return true;
                    }
                    if (ly_back.hasFocus()) return true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Making the back button unfocusable on the way down keeps default focus
                    // search from landing on it again.
                    if (ly_back.hasFocus()) {
                        ly_back.setFocusable(false);
                        season_list.requestFocus();
                        return true;
                    } else if (season_list.hasFocus()) {
                        episode_list.requestFocus();
                        return true;
                    } else if (episode_list.hasFocus()) {
                        // Leaving the episode row downward scrolls to the bottom so the cast row
                        // is in view when it takes focus.
                        scrollToDown();
                        cast_list.requestFocus();
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
