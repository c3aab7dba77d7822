/*
 * Shows the details of one VOD movie, looked up by its name in the local Realm store. onCreate
 * fills the title, poster and favorite state. In M3U mode it then shows placeholder text;
 * otherwise it requests details with get_vod_info. A details reply that carries a TMDB id triggers
 * a second request for cast credits, which fills the horizontal cast list. onClick handles play,
 * back, trailer and favorite. dispatchKeyEvent moves D-pad focus between the back button, the
 * action row and the cast list by switching which views are focusable.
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
import com.torratro.ro.R;
import com.torratro.ro.adapter.CastRecyclerAdapter;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CastModel;
import com.torratro.ro.models.CastResponse;
import com.torratro.ro.models.MovieInfoResponse;
import com.torratro.ro.models.MovieModel;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.Function;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.LiveHorizontalGridView;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class XCMovieInfoActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Looked up once in onCreate; the stream id, title, icon and favorite flag shown here all come
     * from this record.
     */
    MovieModel movieModel;
    /**
     * Null until get_vod_info returns a successful reply; the trailer click checks this before
     * reading it.
     */
    MovieInfoResponse movieInfoResponse;
    SharedPreferenceHelper sharedPreferenceHelper;

    String stream_id;
    ImageView  image_fav;
    RoundedImageView image_movie;
    LinearLayout ly_play, ly_trailer, ly_fav, ly_back;
    TextView txt_name, txt_description, txt_direct, txt_release, txt_genre, txt_cast, txt_play, txt_duration, txt_fav;
    MaterialRatingBar ratingBar;
    ConstraintLayout main_lay;

    ProgressBar progress_bar;
    CastRecyclerAdapter adapter;
    LiveHorizontalGridView cast_list;
    ScrollView scrollView;

    List<CastModel> castModels = new ArrayList<>();

    /**
     * Taken from the details reply; a non-empty value triggers the cast request.
     */
    String tmdb_id = "";
    String category_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcmovie_info);
        Utils.FullScreen(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(XCMovieInfoActivity.this);
        initView();

        // The record is found by the "name" extra, and the lines below read it directly.
        movieModel = RealmController.with().getMovieByName(getIntent().getStringExtra("name"));

        category_name = getIntent().getStringExtra("category_name");

        stream_id = movieModel.getStream_id();

        txt_name.setText(movieModel.getName());

        // A non-empty icon URL loads with the default poster as its error image; an empty one
        // loads the default poster directly.
        if (!movieModel.getStream_icon().isEmpty()){
            Glide.with(XCMovieInfoActivity.this).load(movieModel.getStream_icon()).error(R.drawable.default_movie).into(image_movie);
        }else {
            Glide.with(XCMovieInfoActivity.this).load(R.drawable.default_movie).into(image_movie);
        }

        setFavInfoToMovie();


        // M3U logins send no details request, so every field shows its placeholder.
        if (sharedPreferenceHelper.getSharedPreferenceIsM3U()){
            setNoDescriptionData();
        }else {
            getMovieInfo();
        }

        // The back button starts out non-focusable so the first D-pad press lands on play; a LEFT
        // press from play makes it focusable again.
        ly_back.setFocusable(false);
        ly_play.requestFocus();
    }

    private void initView(){
        main_lay = findViewById(R.id.ly_main);
        scrollView = findViewById(R.id.scrollView);
        ly_back = findViewById(R.id.ly_back);
        ly_play = findViewById(R.id.ly_play);
        ly_fav = findViewById(R.id.ly_fav);
        ly_trailer = findViewById(R.id.ly_trailer);
        image_fav = findViewById(R.id.image_fav);
        txt_play = findViewById(R.id.txt_play);
        txt_description = findViewById(R.id.txt_description);
        txt_name = findViewById(R.id.txt_name);
        txt_direct = findViewById(R.id.txt_direct);
        txt_fav = findViewById(R.id.txt_fav);
        txt_release = findViewById(R.id.txt_release);
        txt_duration = findViewById(R.id.txt_duration);
        txt_genre = findViewById(R.id.txt_genre);
        txt_cast = findViewById(R.id.txt_cast);
        ratingBar = findViewById(R.id.rating_bar);
        image_movie = findViewById(R.id.image_movie);
        cast_list = findViewById(R.id.cast_list);
        progress_bar = findViewById(R.id.progress_bar);

        // Starts empty; setCastAdapter fills it once the cast request finishes.
        adapter = new CastRecyclerAdapter(XCMovieInfoActivity.this, new ArrayList<>());
        cast_list.setAdapter(adapter);

        // On TV, the leanback grid reports selection changes. The one-element array keeps the last
        // selected item view, so it can be unselected when another item is selected. It is an
        // array because the anonymous listener can only capture effectively final locals.
        if (Utils.checkIsTelevision(this)){
            cast_list.setLoop(false);
            cast_list.setPreserveFocusAfterLayout(true);

            final View[] previousSelectedView = {null};

            cast_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    if (previousSelectedView[0] != null) {
                        previousSelectedView[0].setSelected(false);
                    }
                    if (child != null) {
                        previousSelectedView[0] = child.itemView;
                        previousSelectedView[0].setSelected(true);
                    }
                }
            });
        }else {
            cast_list.setLayoutManager(new LinearLayoutManager(XCMovieInfoActivity.this, RecyclerView.HORIZONTAL, false));
        }

        ly_play.setOnClickListener(this);
        ly_trailer.setOnClickListener(this);

        ly_back.setOnClickListener(this);
        ly_fav.setOnClickListener(this);

        // Shrinks the back button to 90% while unfocused and restores full size on focus.
        ly_back.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                ly_back.setScaleX(1.0f);
                ly_back.setScaleY(1.0f);
            }else {
                ly_back.setScaleX(0.9f);
                ly_back.setScaleY(0.9f);
            }
        });

        ly_back.setFocusable(false);
        ly_play.requestFocus();
    }

    /**
     * Writes the inverse of the current flag. The callback redraws the icon and label from
     * movieModel, so it relies on the record showing the new value.
     */
    private void controlFav(){
        RealmController.with().addToFavMovie(movieModel.getName(), !movieModel.isIs_favorite(), () -> {
            setFavInfoToMovie();
        });
    }

    /**
     * Called inside a try in onResponse. Any exception here, such as a missing info object, falls
     * back to setNoDescriptionData.
     */
    private void setModelInfo(){
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());
        // The source rating is halved, so "8.4" shows as 4.2. An empty or non-numeric rating shows
        // 0, and the details from the reply are still shown.
        try {
            ratingBar.setRating(Float.parseFloat(movieModel.getRating())/2);
        } catch (Exception e) {
            ratingBar.setRating(0);
        }
        txt_direct.setText(movieInfoResponse.getInfo().getDirector());
        // Overwrites the raw date set above: a yyyy-MM-dd string is shown as dd MMM yyyy.
        txt_release.setText(Function.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", movieInfoResponse.getInfo().getReleasedate()));
        txt_duration.setText(movieInfoResponse.getInfo().getDuration());
        txt_genre.setText(movieInfoResponse.getInfo().getGenre());
        txt_cast.setText(movieInfoResponse.getInfo().getCast());

        tmdb_id = movieInfoResponse.getInfo().getTmdb_id();

        // Without a TMDB id, the cast row is hidden and no second request is made.
        if (tmdb_id != null && !tmdb_id.isEmpty()){
            getCastModels();
        }else {
            cast_list.setVisibility(View.GONE);
        }

    }

    /**
     * If a reply is unsuccessful or has no body, the fields are left unchanged. Only onFailure or
     * an exception in setModelInfo shows the placeholders.
     */
    private void getMovieInfo(){
        Call<MovieInfoResponse> call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                .get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), stream_id);

        call.enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                if (response.isSuccessful() && response.body() != null){
                    movieInfoResponse = response.body();
                    try {
                        setModelInfo();
                    }catch (Exception e){
                        setNoDescriptionData();
                    }

                }
            }

            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {
                setNoDescriptionData();
            }
        });
    }

    /**
     * The TMDB id plus "/credits" forms the path under the TMDB movie base URL. Every outcome
     * hides the progress bar and sets the adapter; a failed or empty reply gives an empty cast
     * list.
     */
    private void getCastModels(){
        String path = tmdb_id + "/credits?api_key=YOUR_TMDB_API_KEY";

        String URL = "https://api.themoviedb.org/3/movie/";
        Call<CastResponse> call = RetroClass.getAPIService(URL).getCastModels(path);
        call.enqueue(new Callback<CastResponse>() {
            @Override
            public void onResponse(Call<CastResponse> call, Response<CastResponse> response) {
                if (response.body() != null && response.isSuccessful()){
                    progress_bar.setVisibility(View.GONE);
                    setCastAdapter(response.body().getCast());
                }else {
                    progress_bar.setVisibility(View.GONE);
                    setCastAdapter(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<CastResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                setCastAdapter(new ArrayList<>());
            }
        });
    }

    /**
     * Placeholder text for every detail field. The rating goes to 0, and the description uses a
     * string resource.
     */
    private void setNoDescriptionData(){
        txt_direct.setText("N/A");
        txt_genre.setText("N/A");
        ratingBar.setRating(0);
        txt_release.setText("N/A");
        txt_duration.setText("N/A");
        txt_cast.setText("N/A");
        txt_description.setText(R.string.no_information);

    }

    /**
     * Reflects movieModel's favorite flag both in the icon and in the button label.
     */
    private void setFavInfoToMovie(){
        if (movieModel.isIs_favorite()){
            image_fav.setImageResource(R.drawable.ic_fav_selected);
            txt_fav.setText(R.string.remove_from_fav);
        }else {
            image_fav.setImageResource(R.drawable.ic_fav);
            txt_fav.setText(R.string.add_to_favorite);
        }

    }

    /**
     * Play passes only the movie name to the player. A trailer needs both a details reply and a
     * non-empty trailer id; otherwise a toast appears.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.ly_play:
                    Intent intent = new Intent(XCMovieInfoActivity.this, XCMoviePlayerActivity.class);
                    intent.putExtra("name", movieModel.getName());
                    startActivity(intent);
                break;
            case R.id.ly_back:
                finish();
                break;
            case R.id.ly_trailer:
                if (movieInfoResponse != null){
                    String trailer = movieInfoResponse.getInfo().getYoutube_trailer();
                    if (trailer != null && !trailer.isEmpty()){
                        watchYoutubeVideo(trailer);
                    }else {
                        Toast.makeText(this, "No Trailer", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "No Trailer", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ly_fav:
                controlFav();
                break;
        }
    }

    /**
     * Opens the id with the vnd.youtube scheme. If no installed app handles that scheme,
     * ActivityNotFoundException is caught and a toast is shown. The flags start the video in a
     * new, cleared task that stays out of recents.
     */
    private void watchYoutubeVideo(String videoId){
        try {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+videoId));
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(appIntent);
        }
        catch (ActivityNotFoundException ex){
            Toast.makeText(this, "Plase install Youtube app to see this video", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only on key-down. There are three focus zones: back, the action row (play, trailer,
     * fav) and the cast list. Moving between zones switches focusability, so the framework's own
     * focus search cannot leave the current zone. Returning true consumes the key, and anything
     * not handled falls through to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN from back enters the action row at play.
                    if (ly_back.hasFocus()){
                        ly_back.setFocusable(false);
                        ly_play.setFocusable(true);
                        ly_trailer.setFocusable(true);
                        ly_fav.setFocusable(true);
                        ly_play.requestFocus();
                        return true;
                    }else if (ly_play.hasFocus() || ly_trailer.hasFocus() || ly_fav.hasFocus()){
                        ly_play.setFocusable(false);
                        ly_trailer.setFocusable(false);
                        ly_fav.setFocusable(false);
                        scrollToDown();
                        cast_list.setFocusable(true);
                        cast_list.requestFocus();

                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP from the cast list unlocks the row, scrolls up and focuses play; UP
                    // inside the row is consumed so focus cannot climb to back.
                    if (cast_list.hasFocus()){
                        ly_play.setFocusable(true);
                        ly_trailer.setFocusable(true);
                        ly_fav.setFocusable(true);
                        scrollToTop();
                        cast_list.setFocusable(false);
                        ly_play.requestFocus();
                        return true;
                    }else if (ly_play.hasFocus() || ly_trailer.hasFocus() || ly_fav.hasFocus()){
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT is consumed at back and at fav, the right end of the action row.
                    if (ly_back.hasFocus()){
                        return true;
                    }else if ( ly_fav.hasFocus()){
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT is consumed at back; from play it makes back focusable and moves focus
                    // there.
                    if (ly_back.hasFocus()){
                        return true;
                    }else if (ly_play.hasFocus()){
                        ly_back.setFocusable(true);
                        ly_back.requestFocus();

                        return true;
                    }
                    break;

                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Posted so the scroll runs after pending layout, once the view's bottom coordinate is final.
     */
    private void scrollToDown(){
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        });
    }

    /**
     * Posted like scrollToDown; the y offset of 0 returns the content to the top.
     */
    private void scrollToTop(){
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(scrollView.getBottom(), 0);
            }
        });
    }

    /**
     * Replaces the held list and hands the new one to the adapter.
     */
    private void setCastAdapter(List<CastModel> castModelList){
        castModels = castModelList;
        adapter.setMovieData(castModels);
    }

}
