/*
 * Shows the Services list it was given in a grid, through TitleGridAdapter type 1. Taps go through
 * the Utils link helpers, which route the entry to a native screen or to WebActivity.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.WebActivity;
import com.evrerel.communityclient.adapter.TitleGridAdapter;
import com.evrerel.communityclient.model.Services;
import com.evrerel.communityclient.utils.Utils;

import java.util.List;

/**
 * One page of the home page's function categories: up to 8 icons; a tap opens the entry's link.
 */
public class FunctionFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Kept by reference and read both by the adapter and, by position, in onItemClick, so both see
     * the same entries.
     */
    private List<Services> function;

    public FunctionFragment(List<Services> function) {
        this.function = function;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_function, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.function_gv);
        TitleGridAdapter adapter = new TitleGridAdapter(getActivity(), 1);
        adapter.setServices(function);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same link routing as the home page: "#" or empty links do nothing, native links open
        // their screen, others open in WebActivity.
        Services item = function.get(position);
        String info = Utils.getInfo(item.link);
        // Both checks use info, the result of Utils.getInfo on the link, not the raw link.
        if (!info.startsWith("#") && !Utils.isEmpty(info)) {
            if (Utils.isNative(Utils.toNative(info))) {
                // The native route gets the processed info, while the web route below gets the raw
                // link.
                Utils.GoIntent(getActivity(), info, Utils.getTips(info));
            } else {
                Intent i = new Intent(getActivity(), WebActivity.class);
                // WebActivity receives the raw link as "url" and the entry's title as "title".
                i.putExtra("url", item.link);
                i.putExtra("title", item.title);
                startActivity(i);
            }
        }
    }
}
