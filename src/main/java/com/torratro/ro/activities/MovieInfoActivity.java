/*
 * Shows a detail screen for one movie or series that arrives as JSON in the launching intent,
 * filling text, rating and poster from that object. When the item carries a TMDB id, two
 * background requests to the TMDB web API fetch the cast list and the video list; the cast reply
 * feeds the adapter and hides the spinner, and the video reply decides whether the trailer button
 * shows. Buttons start the player, open the first video in a YouTube-capable app, send a favorite
 * toggle to the configured portal host, or close the screen. D-pad keys move focus among three
 * rows (back button, action buttons, cast list) by switching which row's views are focusable, so
 * only one row can take focus at a time. The favorite path reads and flips the fav field of the
 * shared currentMovie object.
 */
package com.torratro.ro.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torratro.ro.R;
import com.torratro.ro.adapter.CastRecyclerAdapter;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CastModel;
import com.torratro.ro.models.CastResponse;
import com.torratro.ro.models.Movie;
import com.torratro.ro.models.TMDBVideoModel;
import com.torratro.ro.models.TMDBVideoResponse;
import com.torratro.ro.remote.GetEpgData;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.Function;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.LiveHorizontalGridView;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needs the "movie" extra to hold a Movie JSON string, because onCreate reads its fields without
 * null checks.
 */
public class MovieInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bottom focus row; focusable only while the user has moved down into it.
     */
    LiveHorizontalGridView cast_list;
    LinearLayout ly_play;
    /**
     * ly_back forms the top focus row, and play, trailer and fav form the middle row.
     */
    LinearLayout ly_fav, ly_trailer,ly_back;
    ConstraintLayout main_lay;
    TextView txt_name, txt_direct, txt_release, txt_duration, txt_genre, txt_cast,txt_play;
    TextView txt_description;
    MaterialRatingBar ratingBar;
    RoundedImageView image_movie;
    ScrollView scrollView;
    ImageView image_fav;
    TextView txt_fav;

    SharedPreferenceHelper sharedPreferenceHelper;
    CastRecyclerAdapter adapter;
    List<CastModel> castModels = new ArrayList<>();

    ProgressBar progress_bar;
    /**
     * Stays null until the video request answers; the trailer click treats null and empty the same
     * way.
     */
    List<TMDBVideoModel> tmdbVideoModels;

    Movie currentMovie;
    /**
     * An empty or null value skips both TMDB requests and hides the cast list.
     */
    String tmdb_id = "";
    String category_id = "";
    /**
     * Set once from the movie in onCreate and not updated when the favorite changes later.
     */
    boolean is_fav = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are steered, and each handled case returns true so the default
        // focus search never runs. For example, pressing UP on a cast item makes the action row
        // focusable, blocks the cast row and focuses play.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (cast_list.hasFocus()) {
                        ly_play.setFocusable(true);
                        ly_trailer.setFocusable(true);
                        ly_fav.setFocusable(true);
                        scrollToTop();
                        cast_list.setFocusable(false);

                        ly_play.requestFocus();
                        return true;
                    } else {
                        // From the action row, UP makes that row unfocusable and focuses the back
                        // button, so the next DOWN is caught by the ly_back branch.
                        if (ly_play.hasFocus() || ly_trailer.hasFocus() || ly_fav.hasFocus()) {
                            ly_play.setFocusable(false);
                            ly_trailer.setFocusable(false);
                            ly_fav.setFocusable(false);
                            ly_back.setFocusable(true);
                            ly_back.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (ly_back.hasFocus()) {
                        ly_back.setFocusable(false);
                        ly_play.setFocusable(true);
                        ly_trailer.setFocusable(true);
                        ly_fav.setFocusable(true);
                        ly_play.requestFocus();
                        return true;
                    } else {
                        if (ly_play.hasFocus() || ly_trailer.hasFocus() || ly_fav.hasFocus()) {
                            ly_play.setFocusable(false);
                            ly_trailer.setFocusable(false);
                            ly_fav.setFocusable(false);
                            // The scroll is posted, so it runs after the current key event, and
                            // the list is made focusable just before it asks for focus.
                            scrollToDown();
                            cast_list.setFocusable(true);
                            cast_list.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Swallowing RIGHT on back or fav, and LEFT on back or play, keeps focus from
                    // leaving the row sideways.
                    if (ly_back.hasFocus() || ly_fav.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (ly_back.hasFocus() || ly_play.hasFocus()) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_info);
        Utils.FullScreen(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        initView();
        // An anonymous TypeToken subclass supplies the Movie type to Gson.
        currentMovie = new Gson().fromJson(getIntent().getStringExtra("movie"), new TypeToken<Movie>() {
        }.getType());
        category_id = getIntent().getStringExtra("category_id");

        tmdb_id = currentMovie.getTmdb_id();

        // Series are marked by the string "1"; any other value, compared case-insensitively, gets
        // the plain play label.
        if (currentMovie.getIs_series().equalsIgnoreCase("1")) {
            txt_play.setText(getString(R.string.watch_episode));
        } else {
            txt_play.setText(getString(R.string.play));
        }

        // A fav value of 1 shows the selected icon and the remove label; every other value shows
        // the add state.
        is_fav = (currentMovie.getFav() == 1);
        if (is_fav) {
            image_fav.setImageResource(R.drawable.ic_fav_selected);
            txt_fav.setText(R.string.remove_from_fav);
        } else {
            image_fav.setImageResource(R.drawable.ic_fav);
            txt_fav.setText(R.string.add_to_favorite);
        }

        if (tmdb_id != null && !tmdb_id.isEmpty()) {
            // The spinner is shown before both requests start, but only the cast callback hides it
            // again.
            progress_bar.setVisibility(View.VISIBLE);
            getCastModels();
            getVideoModels();
        } else {
            cast_list.setVisibility(View.GONE);
        }

        setMovieInfo();
        // Back is made unfocusable so that play, not back, receives the first focus.
        ly_back.setFocusable(false);
        ly_play.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_play: {
                playMovie();
                break;
            }
            case R.id.ly_fav: {
                controlMovieFav(currentMovie);
                break;
            }
            case R.id.ly_trailer: {
                // Only the first video result is used; a missing list, an empty list, or a first
                // id that is null or empty all show the same toast.
                if (tmdbVideoModels != null && tmdbVideoModels.size() > 0) {
                    String id = tmdbVideoModels.get(0).getId();
                    if (id != null && !id.isEmpty())
                        watchYoutubeVideo(id);
                    else
                        Toast.makeText(this, "No Trailer", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "No Trailer", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case R.id.ly_back: {
                finish();
                break;
            }
        }
    }

    private void playMovie() {
        Intent intent = new Intent(this, MoviePlayerActivity.class);
        // The movie goes to the player as JSON under the same "movie" key this screen reads.
        intent.putExtra("movie", new Gson().toJson(currentMovie));
        startActivity(intent);
    }

    private void getVideoModels() {
        // The request path is the TMDB id followed by /videos, resolved against the movie base URL
        // passed to RetroClass.
        String url = tmdb_id + "/videos?api_key=YOUR_TMDB_API_KEY";
        RetroClass.getAPIService("https://api.themoviedb.org/3/movie/").getTmdbVideoModels(url).enqueue(new Callback<TMDBVideoResponse>() {
            @Override
            public void onFailure(Call<TMDBVideoResponse> call, Throwable t) {
                // On failure the list becomes empty rather than staying null, and the trailer
                // button is hidden.
                tmdbVideoModels = new ArrayList<>();
                ly_trailer.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<TMDBVideoResponse> call, Response<TMDBVideoResponse> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    tmdbVideoModels = new ArrayList<>();
                    ly_trailer.setVisibility(View.GONE);
                } else {
                    tmdbVideoModels = response.body().getResults();
                    // An empty result list leaves the button's visibility as it already was.
                    if (tmdbVideoModels.size() > 0)
                        ly_trailer.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void watchYoutubeVideo(String id) {

        try {
            // The video id is placed in a vnd.youtube: URI; if no installed app handles that
            // scheme, startActivity throws ActivityNotFoundException and the long toast appears
            // instead.
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            // The video opens in a new task that is cleared first and kept out of the recents
            // list.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Plase install Youtube app to see this video", Toast.LENGTH_LONG).show();
        }
    }

    private void getCastModels() {
        // Same base URL as the video request, with the /credits path.
        String url = tmdb_id + "/credits?api_key=YOUR_TMDB_API_KEY";
        RetroClass.getAPIService("https://api.themoviedb.org/3/movie/").getCastModels(url).enqueue(new Callback<CastResponse>() {
            @Override
            public void onFailure(Call<CastResponse> call, Throwable t) {
                // Every outcome hides the spinner and sets the adapter, so a failed or empty reply
                // leaves an empty cast row rather than a stale one.
                progress_bar.setVisibility(View.GONE);
                setCastAdapter(new ArrayList<>());
            }

            @Override
            public void onResponse(Call<CastResponse> call, Response<CastResponse> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    progress_bar.setVisibility(View.GONE);
                    setCastAdapter(new ArrayList<>());
                } else {
                    progress_bar.setVisibility(View.GONE);
                    setCastAdapter(response.body().getCast());
                }
            }
        });
    }

    private void setCastAdapter(List<CastModel> castModels) {
        // Keeps the field and the adapter pointing at the same list.
        this.castModels = castModels;
        adapter.setMovieData(castModels);
    }

    private void setMovieInfo() {
        txt_name.setText(currentMovie.getName());
        txt_cast.setText(currentMovie.getActors());
        txt_genre.setText(currentMovie.getGenres_str());
        txt_description.setText(currentMovie.getDescription());
        txt_direct.setText(currentMovie.getDirector());
        // The time value is shown as-is with " minutes" appended, for example "120" becomes "120
        // minutes".
        txt_duration.setText(currentMovie.getTime() + " minutes");

        // Passes the input pattern yyyy-MM-dd and the output pattern dd MMM yyyy to the helper,
        // along with the year field.
        txt_release.setText(Function.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", currentMovie.getYear()));
        try {
            // Rates on a ten-point scale become half as many stars, for example "7.4" gives 3.7.
            // Text that does not parse, including null, lands in the catch block and gives zero.
            ratingBar.setRating((Float.parseFloat(currentMovie.getRate()) / 2));
        } catch (Exception e) {
            ratingBar.setRating(0.0f);
        }

        if (currentMovie.getScreenshot_uri() != null && !currentMovie.getScreenshot_uri().isEmpty()) {
            // A value that starts with "/" is a path on the portal, so the stored host URL is put
            // in front of it; any other value is loaded as a full address.
            if (currentMovie.getScreenshot_uri().startsWith("/")) {
                final String movie_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + currentMovie.getScreenshot_uri();
                Glide.with(this).load(movie_url)
                        .error(R.drawable.default_movie)
                        .into(image_movie);
            } else {
                Glide.with(this)
                        .load(currentMovie.getScreenshot_uri())
                        .error(R.drawable.default_movie)
                        .into(image_movie);
            }
        } else {
            // With no screenshot the default poster is loaded directly, and it is also the
            // fallback when any load fails.
            Glide.with(this)
                    .load(R.drawable.default_movie)
                    .error(R.drawable.default_movie)
                    .into(image_movie);
        }

    }

    private void scrollToDown() {
        // Posting defers the scroll until the ScrollView has finished its current layout pass.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        });
    }

    private void scrollToTop() {
        scrollView.post(new Runnable() {
            public void run() {
                // The vertical offset of zero is what returns the view to the top.
                scrollView.scrollTo(scrollView.getBottom(), 0);
            }
        });
    }

    private void controlMovieFav(Movie movie) {
        // The in-memory flag decides the next action and flips here, before the portal replies.
        // The icon and label change only in the reply callback; no reply flips the flag back.
        if (movie.getFav() == 1) {
            movie.setFav(0);
            sendFavorite(movie.getId(), "del_fav");
        } else {
            movie.setFav(1);
            sendFavorite(movie.getId(), "set_fav");
        }
    }

    private void sendFavorite(String video_id, String action) {

        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        // The cookie sends the stored MAC address, a fixed "en" language and the app's time zone.
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        String url;
        String referer;

        // Portals that use the stalker HTML layout need the /stalker_portal prefix on both the
        // referer and load.php. Other hosts use /c/ as the referer and portal.php, with the same
        // query.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/server/load.php?type=vod&action=" + action + "&video_id=" + video_id + "&JsHttpRequest=1-xml";
        } else {
            referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/portal.php?type=vod&action=" + action + "&video_id=" + video_id + "&JsHttpRequest=1-xml";
        }
        // The request is started first and the result listener is registered afterwards on the
        // same GetEpgData instance.
        GetEpgData mGetEpgData = new GetEpgData(this);
        mGetEpgData.getEpgData(url, token, referer, cookie);
        mGetEpgData.onGetEpgResultsData(new GetEpgData.GetEpgResultsData() {
            @Override
            public void onGetEpgResultsData(JSONObject reply) {
                // A null reply leaves the icon as it was and puts the flag back to match it.
                if (reply == null) {
                    currentMovie.setFav(action.equalsIgnoreCase("del_fav") ? 1 : 0);
                } else {
                    // The action string, not the current flag, decides which icon and label to
                    // show.
                    if (action.equalsIgnoreCase("del_fav")) {
                        image_fav.setImageResource(R.drawable.ic_fav);
                        txt_fav.setText(R.string.add_to_favorite);
                    } else {
                        image_fav.setImageResource(R.drawable.ic_fav_selected);
                        txt_fav.setText(R.string.remove_from_fav);
                    }
                }
            }
        });
    }


    private void initView() {
        main_lay = (ConstraintLayout) findViewById(R.id.ly_main);
        scrollView = findViewById(R.id.scrollView);
        ly_back = findViewById(R.id.ly_back);
        ly_play = findViewById(R.id.ly_play);
        ly_fav = findViewById(R.id.ly_fav);
        ly_trailer = findViewById(R.id.ly_trailer);
        image_fav = findViewById(R.id.image_fav);
        txt_fav = findViewById(R.id.txt_fav);
        txt_play = findViewById(R.id.txt_play);

        txt_description = (TextView) findViewById(R.id.txt_description);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_direct = (TextView) findViewById(R.id.txt_direct);
        txt_release = findViewById(R.id.txt_release);
        txt_duration = (TextView) findViewById(R.id.txt_duration);
        txt_genre = (TextView) findViewById(R.id.txt_genre);
        txt_cast = (TextView) findViewById(R.id.txt_cast);

        ratingBar = findViewById(R.id.rating_bar);
        image_movie = findViewById(R.id.image_movie);
        cast_list = findViewById(R.id.cast_list);
        progress_bar = findViewById(R.id.progress_bar);

        // The adapter starts with an empty list and later gets its data through setCastAdapter.
        adapter = new CastRecyclerAdapter(this, new ArrayList<CastModel>());
        cast_list.setAdapter(adapter);

        // On a television the leanback-style grid keeps its own layout, stops looping and keeps
        // focus on the same item when the list lays out again. Other devices get a plain
        // horizontal LinearLayoutManager.
        if (Utils.checkIsTelevision(this)) {
            cast_list.setLoop(false);
            cast_list.setPreserveFocusAfterLayout(true);
            // A one-element array holds the previously selected view, because the anonymous
            // listener can only capture effectively final locals but still has to replace the view
            // on each selection.
            final View[] previousSelectedView = {null};
            cast_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    // deselect the previously selected cast item and mark the new one
                    if (previousSelectedView[0] != null) {
                        previousSelectedView[0].setSelected(false);
                    }
                    if (child != null) {
                        previousSelectedView[0] = child.itemView;
                        previousSelectedView[0].setSelected(true);
                    }
                }
            });
        } else {
            cast_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        }

        ly_play.setOnClickListener(this);
        ly_trailer.setOnClickListener(this);
        ly_back.setOnClickListener(this);
        ly_fav.setOnClickListener(this);
        // Back is drawn at full size only while it has focus and shrinks to 90 percent when it
        // loses focus.
        ly_back.setOnFocusChangeListener((view, b) -> {
            if (b) {
                ly_back.setScaleX(1f);
                ly_back.setScaleY(1f);
            } else {
                ly_back.setScaleX(0.9f);
                ly_back.setScaleY(0.9f);
            }
        });
        ly_back.setFocusable(false);
        ly_play.requestFocus();
    }

}
