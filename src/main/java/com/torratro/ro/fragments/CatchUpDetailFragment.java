/*
 * Shows one stream's catch-up EPG entries in a vertical list and opens CatchUpPlayActivity when an
 * entry is tapped. newInstance stores the list and stream id in the arguments. onCreateView reads
 * them back, builds the adapter, and passes the tapped entry to the player as extras. Always
 * create the fragment through newInstance, because requireArguments throws when no arguments were
 * set.
 */
package com.torratro.ro.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torratro.ro.R;
import com.torratro.ro.activities.CatchUpPlayActivity;
import com.torratro.ro.adapter.CatchDetailRecyclerAdapter;
import com.torratro.ro.models.CatchUpEpg;
import com.torratro.ro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CatchUpDetailFragment extends Fragment {
    Context context;
    RecyclerView recycler_catch_detail;
    CatchDetailRecyclerAdapter adapter;
    List<CatchUpEpg> epgList;
    int mStreamId = 0;


    private void initView(View v) {
        recycler_catch_detail = v.findViewById(R.id.recycler_catch_detail);
    }

    /**
     * The list and stream id go in the arguments bundle, which the system gives back when it makes
     * the fragment anew; onCreateView reads them and the context from there.
     */
    public static CatchUpDetailFragment newInstance(Context context, List<CatchUpEpg> epgList, int streamId) {
        CatchUpDetailFragment catchUpDetailFragment = new CatchUpDetailFragment();
        Bundle args = new Bundle();
        // putSerializable needs a Serializable value, so the entries are copied into an ArrayList;
        // later changes to the caller's list do not reach the fragment.
        args.putSerializable("epg_list", new ArrayList<>(epgList));
        args.putInt("stream_id", streamId);
        catchUpDetailFragment.setArguments(args);

        return catchUpDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_catch_up_detail, container, false);
        initView(v);
        context = getContext();
        // This unchecked cast holds because the value is the ArrayList stored by newInstance.
        epgList = (List<CatchUpEpg>) requireArguments().getSerializable("epg_list");
        mStreamId = requireArguments().getInt("stream_id");

        // Only taps reporting isClick true open the player; any other tap does nothing.
        adapter = new CatchDetailRecyclerAdapter(context, epgList, (epg, pos, isClick) -> {
            if (isClick) {
                Intent intent = new Intent(context, CatchUpPlayActivity.class);
                // The title passes through Utils.decode64String only for the name extra; the JSON
                // below carries the entry with its title unchanged.
                intent.putExtra("name", Utils.decode64String(epg.getTitle()));
                intent.putExtra("stream_id", mStreamId);

                // The whole entry is sent as Gson JSON, so the player receives every field, not
                // just the name and stream id.
                intent.putExtra("epg_model", new Gson().toJson(epg));

                startActivity(intent);
            }
            return null;
        });
        recycler_catch_detail.setLayoutManager(new LinearLayoutManager(context));
        recycler_catch_detail.setAdapter(adapter);

        return v;
    }
}
