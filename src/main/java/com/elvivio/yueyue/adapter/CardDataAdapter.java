/*
 * Renders each item, a list of users, as a card holding a grid of speakers. getView builds a new
 * LinearLayout on every call and ignores the recycled view. It inflates the card layout into that
 * wrapper and attaches a new SpeakersAdapter over the item's users. Item clicks in the grid are
 * only logged.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.LogGlobal;

import java.util.List;

public class CardDataAdapter extends ArrayAdapter<List<UserInfo>> {

    /**
     * Holds the adapter of the card built most recently; each getView call replaces it.
     */
    private SpeakersAdapter mSpeakersAdapter;
    private Context mContext;

    public CardDataAdapter(Context context, int resourceId) {
        super(context, resourceId);
        mContext = context;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        List<UserInfo> userInfoList=getItem(position);
        LinearLayout userListItem = new LinearLayout(getContext());
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true as attachToRoot makes the inflated layout a child of userListItem, so the
        // grid is found through that wrapper and the wrapper is what gets returned.
        vi.inflate(R.layout.adapter_card_content, userListItem, true);
        GridView gv = (GridView)userListItem.findViewById(R.id.gv_speakers);
        mSpeakersAdapter = new SpeakersAdapter(mContext,userInfoList);
        gv.setAdapter(mSpeakersAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
                LogGlobal.log("GridView.itemclick:" + position);
            }
        });
        return userListItem;
    }

    class ViewHolder {

        ImageView mIvImage;
    }
}
