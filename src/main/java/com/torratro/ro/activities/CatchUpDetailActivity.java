/*
 * Shows catch-up listings for one stream as three date tabs: two days ago, yesterday and today.
 * onCreate reads the stream id from the intent. setUpViewPager then builds one
 * StalkerCatchUpDetailFragment per day and binds the tabs to the ViewPager. The ly_back row
 * finishes the activity.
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
import com.torratro.ro.fragments.StalkerCatchUpDetailFragment;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CatchUpDetailActivity extends AppCompatActivity {
    ViewPagerAdapter adapter;
    LinearLayout ly_back;
    ProgressBar progress_bar;
    SharedPreferenceHelper sharedPreferenceHelper;
    TabLayout tabLayout;
    TextView text_view_default;
    TextView tx_system_time;
    ViewPager viewPager;
    /**
     * Read from the "stream_id" extra and 0 when that extra is absent. It must be set before
     * setUpViewPager because each fragment receives it when it is created.
     */
    int streamId = 0;
    /**
     * Tab titles filled in setUpViewPager: tapFirst for today, tapSecond for yesterday and
     * tapThird for two days ago.
     */
    String tapFirst = "";
    String tapSecond = "";
    String tapThird = "";

    private void initView() {
        this.ly_back = (LinearLayout) findViewById(R.id.ly_back);
        this.tx_system_time = (TextView) findViewById(R.id.tx_system_time);
        this.tx_system_time.setText(new SimpleDateFormat("HH:mm a | MMM dd yyyy").format(new Date()));
        this.text_view_default = (TextView) findViewById(R.id.text_view_default);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        this.ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CatchUpDetailActivity.this.finish();
            }
        });
    }

    /**
     * 86400000 ms is one day and 172800000 ms two days, so the labels and the yyyy-MM-dd dates
     * cover today and the two days before it. Fragments are added oldest first, so the tabs run
     * left to right towards today. The last tab is selected so today's page opens first.
     */
    private void setUpViewPager() {
        this.tapFirst = Utils.getDateMonthYearName(new Date().getTime());
        this.tapSecond = Utils.getDateMonthYearName(new Date().getTime() - 86400000);
        this.tapThird = Utils.getDateMonthYearName(new Date().getTime() - 172800000);
        this.adapter = new ViewPagerAdapter(getSupportFragmentManager());
        this.adapter.addFragment(StalkerCatchUpDetailFragment.newInstance(this, Utils.getDateFromMillisecond("yyyy-MM-dd", new Date().getTime() - 172800000), this.streamId), this.tapThird);
        this.adapter.addFragment(StalkerCatchUpDetailFragment.newInstance(this, Utils.getDateFromMillisecond("yyyy-MM-dd", new Date().getTime() - 86400000), this.streamId), this.tapSecond);
        this.adapter.addFragment(StalkerCatchUpDetailFragment.newInstance(this, Utils.getDateFromMillisecond("yyyy-MM-dd", new Date().getTime()), this.streamId), this.tapFirst);
        this.viewPager.setAdapter(this.adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.getTabAt(this.tabLayout.getTabCount() - 1).select();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_catch_up_detail);
        Utils.FullScreen(this);
        this.sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();
        this.streamId = getIntent().getIntExtra("stream_id", 0);
        setUpViewPager();
        // Focus is placed on the pager so d-pad input reaches the selected day's page at once.
        this.viewPager.requestFocus();
    }
}
