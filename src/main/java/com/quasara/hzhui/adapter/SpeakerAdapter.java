/*
 * Shows one speaker's profile followed by that speaker's albums in a single list. addEntities
 * keeps the SpeakerEntity and puts a placeholder album at index 0 ahead of entity.list. Position 0
 * therefore renders as the profile header, and every later position as an album row, both using
 * the item_speaker layout. Images go through Glide, circle-cropped for the avatar and with a
 * banner placeholder for covers. An expand control toggles the introduction between two lines and
 * a long view, and a tap on any album row opens that album by its album_id.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.SpeakerHolder;
import com.quasara.hzhui.bean.SpeakerAlbumListEntity;
import com.quasara.hzhui.bean.SpeakerEntity;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class SpeakerAdapter extends BaseUltraAdapter<SpeakerHolder> {

    private ArrayList<SpeakerAlbumListEntity> mDatas = new ArrayList<SpeakerAlbumListEntity>();
    private SpeakerEntity speakerEntity = new SpeakerEntity();
    private LayoutInflater mInflater;

    private Activity mContext;

    private int index = 0;

    final ArrayList<String> notice = new ArrayList<String>();
    /**
     * options circle-crops and uses default_header as its error image. options2 uses
     * default_banner as both placeholder and error image. loadImage picks between them.
     */
    private final RequestOptions options;
    private final RequestOptions options2;
    /**
     * One flag for the whole adapter, not per row. It records whether the introduction is
     * currently expanded and flips on each expand click.
     */
    private boolean isExpand = false;

    public SpeakerAdapter(Activity context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        new RequestOptions().placeholder(R.mipmap.default_header);
        options  =  RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.default_header);
        options2 = new RequestOptions().placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner);
    }


    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public SpeakerHolder onCreateHolder(ViewGroup viewGroup, int i) {
        View convertView = mInflater.inflate(R.layout.item_speaker, viewGroup, false);
        SpeakerHolder speakerHolder = new SpeakerHolder(convertView,itemClick,null);
        return speakerHolder;
    }

    @Override
    public void onBindHolder(SpeakerHolder speakerHolder, int i) {
        SpeakerHolder mHolder = speakerHolder;
        final SpeakerAlbumListEntity speakerAlbumListEntity = mDatas.get(i);
        // Position 0 is the header built from speakerEntity. Its placeholder entry carries no
        // album data and only fills the row slot.
        if (i==0){
            mHolder.ll_header.setVisibility(View.VISIBLE);
            mHolder.ll_item.setVisibility(View.GONE);
            loadImage(speakerEntity.avatar,mHolder.iv_header,0);
            mHolder.tv_speaker.setText(speakerEntity.name);
            mHolder.tv_label.setText(speakerEntity.position);
            mHolder.tv_speaker_introduce.setText(speakerEntity.desc);
            // The album count excludes the header placeholder, so five entries in mDatas show 4.
            mHolder.tv_album_num.setText("专辑数目("+(mDatas.size()-1)+")");
        }else {
            mHolder.ll_header.setVisibility(View.GONE);
            mHolder.ll_item.setVisibility(View.VISIBLE);
            loadImage(speakerAlbumListEntity.album_cover, mHolder.iv_album_img, 1);
            mHolder.tv_album_name.setText(speakerAlbumListEntity.album_title);
            mHolder.tv_album_introduce.setText(speakerAlbumListEntity.album_info);

        }
        // The expand row and its arrow share one listener per bind. The listener holds this
        // holder, so the toggle edits this row's introduction view.
        ItemOnClick mTtemOnClick = new ItemOnClick(speakerAlbumListEntity,i,mHolder);
        mHolder.ll_expand.setOnClickListener(mTtemOnClick);
        mHolder.iv_expand.setOnClickListener(mTtemOnClick);

    }

    /**
     * is_round 0 selects the circle-cropped options; any other value uses options2.
     */
    private void loadImage(String url,ImageView view,int is_round){
        if (is_round == 0){     //圆形图片
            Glide.with(mContext).asBitmap().apply(options).load(url).into(view);
        }else {
            Glide.with(mContext).asBitmap().apply(options2).load(url).into(view);
        }
    }

    class ItemOnClick implements View.OnClickListener {
        private  SpeakerAlbumListEntity mEntity;
        private SpeakerHolder holder;
        private int position;
        public ItemOnClick(SpeakerAlbumListEntity entity,int i,SpeakerHolder mHolder){
            this.mEntity = entity;
            this.position = i;
            this.holder = mHolder;
        }
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();

            switch (view.getId()){
                case R.id.ll_expand :
                case R.id.iv_expand :
                    // Expanding raises the line limit to 100 and shows the up arrow; collapsing
                    // returns to 2 lines and the down arrow. The shared flag decides which
                    // happens.
                    if (!isExpand){
                        isExpand =true;
                        holder.tv_speaker_introduce.setMaxLines(100);
                        holder.iv_expand.setImageResource(R.mipmap.to_up);
                    }else {
                        holder.tv_speaker_introduce.setMaxLines(2);
                        holder.iv_expand.setImageResource(R.mipmap.to_down);
                        isExpand = false;
                    }

                    break;
            }
        }
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
            // Position 0 is the header, whose placeholder has album_id 0, so only positions above
            // it open an album.
            if (position>0){
                StartActivityUtil.startAlbumActivity(mContext,mDatas.get(position).album_id);

            }
        }
    };

    /**
     * Order matters: the placeholder must be added before entity.list so album k of the list sits
     * at position k+1. Calling again replaces both the header data and the albums.
     */
    public void addEntities(SpeakerEntity entity) {
        mDatas.clear();
        speakerEntity = entity;
        SpeakerAlbumListEntity speakerAlbumListEntity = new SpeakerAlbumListEntity();
        speakerAlbumListEntity.album_id = 0;
        mDatas.add(speakerAlbumListEntity);
        mDatas.addAll(entity.list);
    }

}
