/*
 * Shows the details of one series, looked up in Realm by the "name" intent extra, with a row of
 * seasons and a row of episodes. Playback is launched through XCSeriesPlayerActivity. onCreate
 * builds the views, then takes one of two paths depending on the M3U flag in shared preferences.
 * With M3U, it shows placeholder details and reads seasons from Realm. Otherwise, it shows the
 * stored series metadata and fetches seasons and episodes over Retrofit, building SeasonModel and
 * EpisodeModel lists from the InfoSerie reply. Season clicks swap the episode adapter's contents,
 * and episode clicks open the player with the current season index. dispatchKeyEvent moves d-pad
 * focus vertically between the back button, seasons, episodes and cast rows.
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
import com.torratro.ro.R;
import com.torratro.ro.adapter.CastRecyclerAdapter;
import com.torratro.ro.adapter.XCEpisodeAdapter;
import com.torratro.ro.adapter.XCSeasonAdapter;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.Episode;
import com.torratro.ro.models.EpisodeInfoModel;
import com.torratro.ro.models.EpisodeModel;
import com.torratro.ro.models.InfoSerie;
import com.torratro.ro.models.Season;
import com.torratro.ro.models.SeasonModel;
import com.torratro.ro.models.SeriesModel;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.Function;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.LiveHorizontalGridView;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class XCSeriesInfoActivity extends AppCompatActivity {

    ScrollView scrollView;
    LinearLayout ly_back;
    TextView txt_description, txt_name, txt_direct, txt_release, txt_duration, txt_genre, txt_cast;
    ProgressBar progress_bar;
    MaterialRatingBar ratingBar;
    RoundedImageView image_series;
    LiveHorizontalGridView season_list, cast_list, episode_list;
    XCSeasonAdapter seasonAdapter;
    XCEpisodeAdapter episodeAdapter;
    CastRecyclerAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Taken from current_series in onCreate and sent as the series id in the get_series_info
     * request.
     */
    String series_id;
    SeriesModel current_series;
    /**
     * Seasons shown in the season row; season_pos indexes into this list when an episode is
     * opened.
     */
    List<SeasonModel> seasonModelList = new ArrayList<>();
    /**
     * Episodes of the currently chosen season. The same list is handed to episodeAdapter and,
     * outside M3U mode, stored in preferences before playback starts.
     */
    List<EpisodeModel> episodeModels = new ArrayList<>();
    /**
     * Index of the last clicked season, 0 until a season is clicked. It is read by the episode
     * click handler to fill the "season_pos" and "season_name" extras.
     */
    int season_pos = 0;

    /**
     * Requests the series info with the host URL, username and password stored in preferences. It
     * reacts asynchronously: a non-null body is turned into seasons, while an empty body or a
     * network failure only shows a "No Episodes" toast and leaves the rows empty.
     */
    private void getEpisodes() {
        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_series_info(
                sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(),
                series_id
        ).enqueue(new Callback<InfoSerie>() {
            @Override
            public void onResponse(Call<InfoSerie> call, Response<InfoSerie> response) {
                if (response.body() != null) {
                    getSeasonFromInfoSerie(response.body());
                } else {
                    Toast.makeText(XCSeriesInfoActivity.this, "No Episodes", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InfoSerie> call, Throwable t) {
                Toast.makeText(XCSeriesInfoActivity.this, "No Episodes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Converts the API episodes of one season into EpisodeModel objects. Only the title, stream
     * id, container extension and cover image are copied, so the player side gets nothing else
     * from this path. A local list is returned, and the episodeModels field is left untouched.
     */
    private List<EpisodeModel> getEpisodesFromInfoSerie(InfoSerie infoSerie, int season_no) {
        List<EpisodeModel> episodeModels = new ArrayList<>();
        List<Episode> episodes = infoSerie.getEpisodes().getEpisodesBySaison(season_no);
        for (int i = 0; i < episodes.size(); i++) {
            Episode episode = episodes.get(i);
            EpisodeModel episodeModel = new EpisodeModel();
            episodeModel.setTitle(episode.getTitle());
            episodeModel.setStream_id(episode.getId());
            episodeModel.setContainer_extension(episode.getContainer_extension());
            EpisodeInfoModel episodeInfoModel = new EpisodeInfoModel();
            episodeInfoModel.setMovie_image(episode.getInfo().getMovie_image());
            episodeModel.setEpisodeInfoModel(episodeInfoModel);
            episodeModels.add(episodeModel);
        }
        return episodeModels;
    }

    /**
     * Starts from a fresh list so a repeated response cannot append to older seasons. When either
     * seasons or episodes is missing, the list stays empty and no adapter is installed.
     */
    private void getSeasonFromInfoSerie(InfoSerie infoSerie) {
        seasonModelList = new ArrayList<>();
        if (infoSerie.getSeasons() != null && infoSerie.getEpisodes() != null) {
            List<Season> seasonList = infoSerie.getEpisodes().getListSerieDisp(infoSerie.getSeasons());

            for (int i = 0; i < seasonList.size(); i++) {
                // Seasons are named by their position, not by their season number. For example, if
                // only seasons 2 and 5 are available, they appear as "1" and "2", while their
                // episodes are still fetched with 2 and 5.
                SeasonModel seasonModel = new SeasonModel(String.valueOf(i + 1));
                seasonModel.setEpisodeModels(getEpisodesFromInfoSerie(infoSerie, seasonList.get(i).getSeason_number()));
                seasonModelList.add(seasonModel);
            }
        }
        // The first season's episodes are shown right away. This relies on episodeAdapter having
        // been created in initView before the response arrives.
        if (seasonModelList != null && seasonModelList.size() > 0) {
            seasonAdapter = new XCSeasonAdapter(this, seasonModelList, new Function3<SeasonModel, Integer, Boolean, Unit>() {
                @Override
                public Unit invoke(SeasonModel seasonModel, Integer position, Boolean clicked) {
                    // Only a click changes the season. Any other call (clicked false) is ignored,
                    // so moving the focus over seasons does not reload episodes.
                    if (clicked) {
                        season_pos = position;
                        episodeModels = seasonModel.getEpisodeModels();
                        episodeAdapter.setEpisodes(episodeModels);
                        // Selection and scroll go back to the first episode, because the old
                        // position may lie beyond the new season's episode count.
                        episode_list.setSelectedPosition(0);
                        episode_list.scrollToPosition(0);
                    }
                    return null;
                }
            });
            season_list.setAdapter(seasonAdapter);
            episodeModels = seasonModelList.get(0).getEpisodeModels();
            episodeAdapter.setEpisodes(episodeModels);
            season_list.requestFocus();
        }
    }

    /**
     * Binds all views and installs adapters before any data arrives. The episode and cast adapters
     * start with empty lists and are filled later. This must run before the season code in
     * onCreate or getSeasonFromInfoSerie, which call episodeAdapter.setEpisodes.
     */
    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        txt_description = (TextView) findViewById(R.id.txt_description);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_direct = (TextView) findViewById(R.id.txt_direct);
        txt_release = (TextView) findViewById(R.id.txt_release);
        txt_duration = (TextView) findViewById(R.id.txt_duration);
        txt_genre = (TextView) findViewById(R.id.txt_genre);
        txt_cast = (TextView) findViewById(R.id.txt_cast);
        ratingBar = (MaterialRatingBar) findViewById(R.id.rating_bar);
        image_series = (RoundedImageView) findViewById(R.id.image_series);
        cast_list = (LiveHorizontalGridView) findViewById(R.id.cast_list);
        season_list = (LiveHorizontalGridView) findViewById(R.id.recycler_seasons);
        episode_list = (LiveHorizontalGridView) findViewById(R.id.recycler_episodes);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        episodeAdapter = new XCEpisodeAdapter(this, new ArrayList<>(), new Function2<Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(Integer position, Boolean clicked) {
                // Outside M3U mode the current season's episodes are saved to preferences before
                // launching. The intent carries the season index, the episode position and the
                // display names, while the episode list itself is not put in the intent.
                if (clicked) {
                    if (!sharedPreferenceHelper.getSharedPreferenceIsM3U())
                        sharedPreferenceHelper.setSharedPreferenceEpisodeModels(episodeModels);
                    Intent intent = new Intent(XCSeriesInfoActivity.this, XCSeriesPlayerActivity.class);
                    intent.putExtra("season_pos", season_pos);
                    intent.putExtra("position", position);
                    intent.putExtra("series_name", current_series.getName());
                    intent.putExtra("season_name", seasonModelList.get(season_pos).getName());
                    startActivity(intent);
                }
                return null;
            }
        });
        episode_list.setAdapter(episodeAdapter);

        adapter = new CastRecyclerAdapter(this, new ArrayList<>());
        cast_list.setAdapter(adapter);
        // On television devices the grid views are used directly. Each row gets a selection
        // listener that keeps a one-element array as a mutable slot for the previously selected
        // item view. On other devices each row instead gets a plain horizontal
        // LinearLayoutManager.
        if (Utils.checkIsTelevision(this)) {
            cast_list.setLoop(false);
            cast_list.setPreserveFocusAfterLayout(true);
            final View[] previousSelectedView = {null};
            cast_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    if (previousSelectedView[0] != null) {
                        previousSelectedView[0].setSelected(false);
                        previousSelectedView[0] = child.itemView;
                        previousSelectedView[0].setSelected(true);
                    }
                }
            });
            episode_list.setLoop(false);
            episode_list.setPreserveFocusAfterLayout(true);
            final View[] previousSelectedEpisodeView = {null};
            episode_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    // The previous item is cleared before the new child is marked, so at most one
                    // episode view carries the selected state. A null child only clears the old
                    // one.
                    if (previousSelectedEpisodeView[0] != null) {
                        previousSelectedEpisodeView[0].setSelected(false);
                    }
                    if (child != null) {
                        previousSelectedEpisodeView[0] = child.itemView;
                        previousSelectedEpisodeView[0].setSelected(true);
                    }
                }
            });
            season_list.setLoop(false);
            season_list.setPreserveFocusAfterLayout(true);
            final View[] previousSelectedSeasonView = {null};
            season_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    if (previousSelectedSeasonView[0] != null) {
                        previousSelectedSeasonView[0].setSelected(false);
                    }
                    if (child != null) {
                        previousSelectedSeasonView[0] = child.itemView;
                        previousSelectedSeasonView[0].setSelected(true);
                    }
                }
            });
        } else {
            cast_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            episode_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            season_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
        // The back button is drawn at full size when focused and shrunk to 90% otherwise, as a
        // focus cue on d-pad devices.
        ly_back.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                ly_back.setScaleX(1f);
                ly_back.setScaleY(1f);
            } else {
                ly_back.setScaleY(0.9f);
                ly_back.setScaleX(0.9f);
            }
        });
        // The cast row is hidden on every path. Its adapter is never given data here, and
        // dispatchKeyEvent can still request focus on it.
        cast_list.setVisibility(View.GONE);
        ly_back.setOnClickListener(view -> finish());
    }

    /**
     * Posted to the view queue so the scroll runs after any pending layout, when getBottom
     * reflects the current content height.
     */
    private void scrollToDown() {
        scrollView.post(() -> scrollView.scrollTo(0, scrollView.getBottom()));
    }

    private void scrollToTop() {
        scrollView.post(() -> scrollView.scrollTo(scrollView.getBottom(), 0));
    }

    /**
     * Used in M3U mode, where no metadata is available. The name and icon come from the Realm
     * series, and every other field gets "N/A" or the no-information string.
     */
    private void setNoDescription() {
        txt_name.setText(current_series.getName());
        // getStream_icon is dereferenced directly, so the series record is expected to hold a
        // non-null icon string, possibly empty. An empty string falls back to the bundled default
        // image.
        if (!current_series.getStream_icon().isEmpty()) {
            Glide.with(this)
                    .load(current_series.getStream_icon())
                    .placeholder(R.drawable.default_movie)
                    .error(R.drawable.default_movie)
                    .into(image_series);
        } else {
            Glide.with(this)
                    .load(R.drawable.default_movie)
                    .placeholder(R.drawable.default_movie)
                    .error(R.drawable.default_movie)
                    .into(image_series);
        }
        txt_genre.setText("N/A");
        txt_direct.setText("N/A");
        txt_release.setText("N/A");
        txt_duration.setText("N/A");
        txt_cast.setText("N/A");
        txt_description.setText(R.string.no_information);
    }

    private void setSeriesMainInfo() {
        txt_name.setText(current_series.getName());
        txt_cast.setText(current_series.getCast());
        txt_direct.setText(current_series.getDirector());
        // Converts the stored release date from yyyy-MM-dd to a form such as "05 Mar 2021" using
        // the app's own formatter.
        txt_release.setText(Function.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", current_series.getReleaseDate()));
        txt_genre.setText(current_series.getGenre());
        txt_description.setText(current_series.getPlot());
        txt_duration.setText("");
        try {
            // The stored rating is halved to fit the bar, so a rating of 8 shows as 4 stars. Any
            // exception while reading or setting it leaves the bar at 0.
            ratingBar.setRating(current_series.getRating() / 2f);
        } catch (Exception e) {
            ratingBar.setRating(0);
        }
        if (!current_series.getStream_icon().isEmpty()) {
            Glide.with(this)
                    .load(current_series.getStream_icon())
                    .placeholder(R.drawable.default_movie)
                    .error(R.drawable.default_movie)
                    .into(image_series);
        } else {
            Glide.with(this)
                    .load(R.drawable.default_movie)
                    .placeholder(R.drawable.default_movie)
                    .error(R.drawable.default_movie)
                    .into(image_series);
        }
    }

    /**
     * Only key-down events are handled, and key-up goes straight to the default dispatch. The back
     * button, seasons, episodes and cast rows form a vertical chain of focus, which is moved by
     * hand instead of by Android's default focus search.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction()==KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (ly_back.hasFocus()) {
                        // The back button is made unfocusable when leaving it, so default focus
                        // search cannot jump back to it. The UP branch re-enables it before
                        // requesting focus.
                        ly_back.setFocusable(false);
                        season_list.requestFocus();
                        return true;
                    }
                    else if (season_list.hasFocus()) {
                        episode_list.requestFocus();
                        return true;
                    }
                    else if (episode_list.hasFocus()) {
                        // The page is scrolled down before focus moves, bringing the lower rows
                        // into view.
                        scrollToDown();
                        cast_list.requestFocus();
                        return true;
                    }
                    // falls through to the up-key handling
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (cast_list.hasFocus()) {
                        episode_list.requestFocus();
                        return true;
                    }
                    else if (episode_list.hasFocus()) {
                        scrollToTop();
                        season_list.requestFocus();
                        return true;
                    }
                    else if (season_list.hasFocus()) {
                        ly_back.setFocusable(true);
                        ly_back.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    break;
                default:
                    // Keys other than the four d-pad directions are passed on untouched, so back,
                    // select and media keys keep their normal behavior.
                    return super.dispatchKeyEvent(event);
            }
            // keep focus on the back button for the remaining d-pad keys
            if (ly_back.hasFocus()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The order here matters. Preferences must exist before the M3U check and the network request,
     * and initView must run before any episodes are set. current_series must be loaded before
     * series_id and the detail setters read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcseries_info);
        Utils.FullScreen(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();
        // The series is looked up by the name passed in the intent. series_id is then read from
        // the result, so a name missing from Realm is not handled on this path.
        current_series = RealmController.with().getSeriesByName(getIntent().getStringExtra("name"));
        series_id = current_series.getSeries_id();
        if (sharedPreferenceHelper.getSharedPreferenceIsM3U()) {
            setNoDescription();
            // In M3U mode, seasons come straight from Realm, and there is no network call. The
            // adapter setup below repeats the one in getSeasonFromInfoSerie, including the season
            // click handling.
            seasonModelList = RealmController.with().getSeasonBySeries(current_series);
            if (seasonModelList != null && seasonModelList.size() > 0) {
                seasonAdapter = new XCSeasonAdapter(this, seasonModelList, new Function3<SeasonModel, Integer, Boolean, Unit>() {
                    @Override
                    public Unit invoke(SeasonModel seasonModel, Integer position, Boolean clicked) {
                        if (clicked) {
                            season_pos = position;
                            episodeModels = seasonModel.getEpisodeModels();
                            episodeAdapter.setEpisodes(episodeModels);
                            episode_list.setSelectedPosition(0);
                            episode_list.scrollToPosition(0);
                        }
                        return null;
                    }
                });
                season_list.setAdapter(seasonAdapter);
                episodeModels = seasonModelList.get(0).getEpisodeModels();
                episodeAdapter.setEpisodes(episodeModels);
                season_list.requestFocus();
            }
        } else {
            setSeriesMainInfo();
            getEpisodes();
        }

    }
}
