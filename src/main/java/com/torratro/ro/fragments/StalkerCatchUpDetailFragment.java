/*
 * Loads one stream's Stalker portal catch-up EPG for a given date and shows it in a list.
 * onCreateView reads the date and stream id, starts the adapter with an empty list, and calls
 * getCurrentEpgModels for page 1. Each successful response adds its entries to epgModelList and
 * requests the next page from inside the callback, so pages load one after another. The adapter
 * receives the list only after the last page, or when a request fails or comes back empty. The
 * progress bar stays visible for the whole chain.
 */
package com.torratro.ro.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torratro.ro.R;
import com.torratro.ro.activities.CatchUpPlayActivity;
import com.torratro.ro.adapter.StalkerCatchDetailRecyclerAdapter;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.StalkerEpgModel;
import com.torratro.ro.models.StalkerEpgResponse;
import com.torratro.ro.remote.RetroClass;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StalkerCatchUpDetailFragment extends Fragment {
    Context context;
    RecyclerView recycler_catch_detail;
    StalkerCatchDetailRecyclerAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;

    String mDate = "";
    int mStreamId = 0;
    int total_items = 0;

    List<StalkerEpgModel> epgModelList = new ArrayList<>();
    ProgressBar progressBar;


    /**
     * When is_start is true this is the first page, and its entries replace epgModelList rather
     * than being appended to it.
     */
    private void getCurrentEpgModels(String date, int pageNumber, boolean is_start) {
        progressBar.setVisibility(View.VISIBLE);

        String stalker_token = sharedPreferenceHelper.getSharedPreferenceToken();
        String auth = "Bearer " + stalker_token;

        Call<StalkerEpgResponse> call = null;
        // Each request sends the stored token as a Bearer header, plus a cookie holding the MAC
        // address, the language en and the app time zone.
        String strCookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() +
                ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        // The stored HTML flag decides both the endpoint and the referer path; both variants use
        // the stored host as the base URL.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            String referel = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_catch_epg_html(mStreamId, date, pageNumber, auth, referel, strCookie);
        } else {
            String referel = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_catch_epg(mStreamId, date, pageNumber, auth, referel, strCookie);
        }
        call.enqueue(new Callback<StalkerEpgResponse>() {
            @Override
            public void onResponse(Call<StalkerEpgResponse> call, Response<StalkerEpgResponse> response) {
                // A missing body, missing data or a total of 0 ends the chain here.
                if (response.body() == null || response.body().getStalkerEpgData() == null || response.body().getStalkerEpgData().getTotal_items() == 0) {
                    progressBar.setVisibility(View.GONE);
                    // Part-way through the chain, the pages already fetched are still shown; on
                    // the first page the list is cleared.
                    if (epgModelList != null && !is_start)
                        adapter.setProgramList(epgModelList);
                    else
                        adapter.setProgramList(new ArrayList<>());
                } else {
                    total_items = response.body().getStalkerEpgData().getTotal_items();
                    // pages of 10 items each
                    int max = total_items % 10 == 0 ? total_items / 10 : total_items / 10 + 1;

                    List<StalkerEpgModel> data = response.body().getStalkerEpgData().getData();

                    if (is_start) {
                        epgModelList = new ArrayList<>(data);
                    } else {
                        List<StalkerEpgModel> tempList = new ArrayList<>(data);

                        epgModelList.addAll(tempList);
                    }
                    // With 25 items, pages 1, 2 and 3 are fetched in turn, and the adapter is
                    // filled only after page 3 arrives.
                    if (max == pageNumber) {
                        adapter.setProgramList(epgModelList);
                        progressBar.setVisibility(View.GONE);

                    } else {
                        // The recursion keeps the same date and sets is_start to false, so later
                        // pages append to the list.
                        getCurrentEpgModels(date, pageNumber + 1, false);
                    }
                }

            }

            @Override
            public void onFailure(Call<StalkerEpgResponse> call, Throwable t) {
                // A failure has the same effect as an empty response: earlier pages are kept and
                // the first page is cleared.
                progressBar.setVisibility(View.GONE);
                if (epgModelList != null && !is_start)
                    adapter.setProgramList(epgModelList);
                else
                    adapter.setProgramList(new ArrayList<>());
            }
        });
    }


    private void initView(View v) {
        recycler_catch_detail = v.findViewById(R.id.recycler_catch_detail);
        // This uses the context field, so onCreateView must set context before it calls initView.
        recycler_catch_detail.setLayoutManager(new LinearLayoutManager(context));

        progressBar = v.findViewById(R.id.progress_bar);


    }

    public static StalkerCatchUpDetailFragment newInstance(Context context, String date, int streamId) {
        StalkerCatchUpDetailFragment stalkerCatchUpDetailFragment = new StalkerCatchUpDetailFragment();
        // Kept in the arguments, which the system gives back when it makes the fragment anew.
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putInt("stream_id", streamId);
        stalkerCatchUpDetailFragment.setArguments(args);

        return stalkerCatchUpDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_catch_up_detail, container, false);
        context = getContext();
        mDate = requireArguments().getString("date");
        mStreamId = requireArguments().getInt("stream_id");
        initView(v);
        // The helper has to exist before getCurrentEpgModels runs, because that method reads the
        // token, MAC address and host from it.
        sharedPreferenceHelper = new SharedPreferenceHelper(context);

        // Here every tap opens the player whatever isClick is, and the name extra is the raw
        // getName value.
        adapter = new StalkerCatchDetailRecyclerAdapter(context, new ArrayList<>(), (epg, pos, isClick) -> {
            Intent intent = new Intent(context, CatchUpPlayActivity.class);
            intent.putExtra("name", epg.getName());
            intent.putExtra("stream_id", mStreamId);

            intent.putExtra("epg_model", new Gson().toJson(epg));

            startActivity(intent);

            return null;
        });

        recycler_catch_detail.setAdapter(adapter);
        // The view is returned right away, and the list fills in later from the network callbacks.
        getCurrentEpgModels(mDate, 1, true);
        return v;
    }
}
