/*
 * Shows a channel's catch-up programme listings split into tabs for today, yesterday and two days
 * ago. onCreate reads the stream id, then getCatchUpLists requests the full EPG with the stored
 * host and credentials. A reply with listings goes to getCatchupModels, which sorts each listing
 * into per-day lists and tab titles. setUpViewPager then builds one fragment per day that has
 * listings and selects today. An empty reply, a failed call or an exception while sending it hides
 * the progress bar and shows the default text.
 */
package com.torratro.ro.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torratro.ro.R;
import com.torratro.ro.adapter.ViewPagerAdapter;
import com.torratro.ro.fragments.CatchUpDetailFragment;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CatchUpEpg;
import com.torratro.ro.models.CatchUpEpgResponse;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class XCCatchUpDetailActivity extends AppCompatActivity {

    TextView tx_system_time;
    LinearLayout ly_back;
    TabLayout tabLayout;
    ViewPager view_pager;
    ViewPagerAdapter adapter;
    TextView text_view_default;
    ProgressBar progressBar;

    SharedPreferenceHelper sharedPreferenceHelper;

    /**
     * Replaced as a whole by each reply's listings, or by an empty list on any failure; the three
     * per-day lists are refilled from it.
     */
    List<CatchUpEpg> allCatchList = new ArrayList<>();
    List<CatchUpEpg> tapFirstCatchList = new ArrayList<>();
    List<CatchUpEpg> tapSecondCatchList = new ArrayList<>();
    List<CatchUpEpg> tapThirdCatchList = new ArrayList<>();

    /**
     * Tab titles, empty until a listing falls on that day; an empty title keeps that day's tab out
     * of the pager.
     */
    String tapFirst = "";
    String tapSecond = "";
    String tapThird = "";

    /**
     * Stays 0 when the intent has no "stream_id" extra; it goes into the EPG request and into
     * every fragment.
     */
    int streamId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up_detail);
        Utils.FullScreen(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();

        // Must be set before getCatchUpLists, which sends it in the request.
        streamId = getIntent().getIntExtra("stream_id", 0);

        getCatchUpLists();

        view_pager.requestFocus();
    }

    private void initView(){
        ly_back = findViewById(R.id.ly_back);
        tx_system_time = findViewById(R.id.tx_system_time);
        // The clock text is formatted once when the screen opens; nothing here refreshes it.
        SimpleDateFormat s = new SimpleDateFormat("HH:mm a | MMM dd yyyy");
        String format = s.format(new Date());
        tx_system_time.setText(format);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        text_view_default = findViewById(R.id.text_view_default);
        progressBar = findViewById(R.id.progress_bar);


        ly_back.setOnClickListener(view -> {
            finish();
        });
    }


    /**
     * Runs asynchronously: the callbacks fire after onCreate has returned.
     */
    private void getCatchUpLists(){
        try {
            progressBar.setVisibility(View.VISIBLE);

            String server_url = sharedPreferenceHelper.getSharedPreferenceHostUrl();
            String username = sharedPreferenceHelper.getSharedPreferenceUsername();
            String password = sharedPreferenceHelper.getSharedPreferencePassword();

            Call<CatchUpEpgResponse> call = RetroClass.getAPIService(server_url).get_full_epg(username, password, streamId);

            call.enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    // A reply counts only if it has at least one listing; an empty listing array
                    // takes the same path as a failure.
                    if (response.body() != null && response.body().getEpg_listings().size() != 0){
                        allCatchList = response.body().getEpg_listings();
                        getCatchupModels(allCatchList);
                    }else {
                        allCatchList = new ArrayList<>();
                        progressBar.setVisibility(View.GONE);
                        text_view_default.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    text_view_default.setVisibility(View.VISIBLE);
                    allCatchList = new ArrayList<>();
                }
            });
        }catch (Exception e){
            // Only covers errors raised while building or enqueuing the call; network errors
            // arrive later in onFailure.
            progressBar.setVisibility(View.GONE);
            text_view_default.setVisibility(View.VISIBLE);
            allCatchList = new ArrayList<>();
        }
    }

    /**
     * Each listing is tested against all three days separately. Listings older than two days, or
     * in the future, land in no list.
     */
    private void getCatchupModels(List<CatchUpEpg> allCatchList){
        tapFirstCatchList.clear();
        tapSecondCatchList.clear();
        tapThirdCatchList.clear();
        for (CatchUpEpg catchUpEpg : allCatchList){
            // The start time arrives as seconds in a string: "1700000000" becomes 1700000000000
            // ms.
            long timestamp = Long.parseLong(catchUpEpg.getStart_timestamp()) * 1000;
            long day = Utils.dateFromLong(timestamp);
            boolean today = Utils.checkIsToday(day);
            if (today){
                // Each title is overwritten by every matching listing, so it comes from the last
                // listing of that day.
                tapFirst = Utils.getDateMonthYearName(day);
                tapFirstCatchList.add(catchUpEpg);
            }

            boolean yesterday = Utils.checkIsYesterday(day, -1);
            if (yesterday){
                tapSecond = Utils.getDateMonthYearName(day);
                tapSecondCatchList.add(catchUpEpg);
            }

            boolean two_days_ago = Utils.checkIsYesterday(day, -2);
            if (two_days_ago) {
                tapThird = Utils.getDateMonthYearName(day);
                tapThirdCatchList.add(catchUpEpg);
            }

        }

        // On the success path, the progress bar is hidden only here.
        progressBar.setVisibility(View.GONE);
        setUpViewPager();
    }

    /**
     * Tabs are added oldest first, so today ends up rightmost. The last tab is then selected: with
     * listings only for yesterday and today, there are two tabs and index 1 (today) is selected.
     */
    private void setUpViewPager() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (tapThird != null && !tapThird.isEmpty()){
            adapter.addFragment(CatchUpDetailFragment.newInstance(this, tapThirdCatchList, streamId), tapThird);
        }
        if (tapSecond != null && !tapSecond.isEmpty()){
            adapter.addFragment(CatchUpDetailFragment.newInstance(this, tapSecondCatchList, streamId), tapSecond);
        }
        if (tapFirst != null && !tapFirst.isEmpty()){
            adapter.addFragment(CatchUpDetailFragment.newInstance(this, tapFirstCatchList, streamId), tapFirst);
        }
        view_pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(view_pager);
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
        // No tab exists when none of the listings falls within the last three days: the default
        // text shows instead.
        if (tab != null) {
            tab.select();
        } else {
            text_view_default.setVisibility(View.VISIBLE);
        }

    }



}
