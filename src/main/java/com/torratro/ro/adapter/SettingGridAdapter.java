/*
 * Supplies an AdapterView with setting entries, each an icon and a name taken from a SideMenu
 * item. getView reuses the recycled view when one is passed and inflates item_setting otherwise.
 * It then fills that view from the item at the given position.
 */
package com.torratro.ro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratro.ro.R;
import com.player.giobox.view.SideMenu;

import java.util.List;

public class SettingGridAdapter extends BaseAdapter {
    Context mContext;
    /**
     * These hold the views of the row that getView filled most recently, and every call overwrites
     * them.
     */
    TextView txt_name;
    ImageView image_logo;

    LayoutInflater inflater;

    List<SideMenu> settingMenuModels;


    public SettingGridAdapter(Context mContext,List<SideMenu> settingMenuModels) {
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = mContext;
        this.settingMenuModels = settingMenuModels;
    }

    @Override
    public int getCount() {
        return settingMenuModels==null?0:settingMenuModels.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds or null check, so position must be below getCount.
        return settingMenuModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null)
            view = inflater.inflate(R.layout.item_setting,parent,false);
        txt_name = (TextView)view.findViewById(R.id.txt_name);
        image_logo = view.findViewById(R.id.image_logo);

        txt_name.setText(settingMenuModels.get(position).getName());
        // getImage is used as a drawable resource id.
        image_logo.setImageResource(settingMenuModels.get(position).getImage());

        return view;
    }
}
