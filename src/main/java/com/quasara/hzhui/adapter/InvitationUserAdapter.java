/*
 * Shows invited users, one row per InvitationUserEntity, with only the nickname bound to each row.
 * addEntities replaces the backing list, and onBindHolder reads it by position. Row clicks go to a
 * listener whose body is empty, so they have no effect.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.InvitationHolder;
import com.quasara.hzhui.bean.InvitationUserEntity;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InvitationUserAdapter extends BaseUltraAdapter<InvitationHolder> {

    private Activity mContext;
    private LayoutInflater mInflater;
    private ArrayList<InvitationUserEntity> mDatas = new ArrayList<>();

    public InvitationUserAdapter(Activity context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public InvitationHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_invitation_user, viewGroup, false);
        return new InvitationHolder(convertView, itemClick, null);
    }

    @Override
    public void onBindHolder(InvitationHolder viewHolder, int position) {
        InvitationHolder mHolder = viewHolder;
        InvitationUserEntity entity = mDatas.get(position);
        // The nickname is the only entity field put on screen.
        mHolder.tv_name.setText(mDatas.get(position).nickname);
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {

        @Override
        public void onItemClick(View view, int position) {
        }

    };

    /**
     * Clears before copying, so passing the same list twice does not duplicate rows. Refreshing
     * the view is left to the caller, and a null argument makes addAll throw after the clear.
     */
    public void addEntities(List<InvitationUserEntity> entities) {
        mDatas.clear();
        mDatas.addAll(entities);
    }
}
