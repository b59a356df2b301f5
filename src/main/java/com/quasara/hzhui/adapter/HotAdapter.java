/*
 * Fills the hot tab's list, where position 0 is a header row and every later row is one
 * HotCategroyEntity with up to three album covers and three tag labels. Callers load data through
 * the three add methods, which replace the backing lists, and onBindHolder reads those lists by
 * position. Binding row 0 fills the banner from the slide list. When notices exist, it also
 * restarts a self-reposting Runnable on hand1 that rotates notice titles in that row's holder
 * every 5 seconds until stopNotices removes it. Clicks on tiles, covers and tags go to a per-bind
 * ItemOnClick that dispatches on view id and re-reads the category list at the bound position.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.HotHolder;
import com.quasara.hzhui.bean.HotBulletinEntity;
import com.quasara.hzhui.bean.HotCategroyEntity;
import com.quasara.hzhui.bean.SlideViewEntity;
import com.quasara.hzhui.core.category.view.SingleAlbumListActivity;
import com.quasara.hzhui.core.hotrank.view.HotRankActivity;
import com.quasara.hzhui.core.teacher.view.SpeakerListActivity;
import com.quasara.hzhui.core.topic.view.OfficialTopicActivity;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.LayoutAnimation;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends BaseUltraAdapter<HotHolder> {

    private Activity mContext;
    private LayoutInflater mInflater;
    private final RequestOptions options; //图片请求options，采用建造者模式
    /**
     * Category rows. Index 0 stands for the header row, so its own name, albums and tags are never
     * drawn, though header clicks still read its id.
     */
    private ArrayList<HotCategroyEntity> mCategoryDatas = new ArrayList<>();
    private ArrayList<SlideViewEntity> mSlideDatas = new ArrayList<>();
    /**
     * Notice titles cycled by runnable. They are read on every tick, so replacing them takes
     * effect without a rebind.
     */
    private ArrayList<HotBulletinEntity> mNoticeDatas = new ArrayList<>();

    /**
     * 构造方法，传入上下文对象
     */
    public HotAdapter(Activity context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shared by every setImage call: the default_community image shows while a cover loads and
        // stays if the load fails.
        options = new RequestOptions()
                .placeholder(R.mipmap.default_community)
                .error(R.mipmap.default_community);
        // new Handler() binds to the Looper of the constructing thread, so the adapter must be
        // built on a thread with a Looper, and runnable's view updates run on that thread.
        hand1 = new Handler();
    }

    @Override
    public int getCount() {
        // Counts only category rows. The header takes position 0 instead of being added on top, so
        // an empty category list shows no header either.
        return (mCategoryDatas == null) ? 0 : mCategoryDatas.size();
    }

    @Override
    public HotHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_hot, viewGroup, false);
        return new HotHolder(convertView, itemClick, null);
    }

    @Override
    public void onBindHolder(HotHolder viewHolder, int position) {
        HotCategroyEntity hotEntity = mCategoryDatas.get(position);
        HotHolder mHolder = viewHolder;
        if (position == 0) {
            mHolder.llHeader.setVisibility(View.VISIBLE);
            mHolder.llItemContent.setVisibility(View.GONE);
            mHolder.ssv_banner.setViewList(mSlideDatas, mContext);
            // Remembered so runnable can write into this row's notice views. A later rebind of row
            // 0 replaces it.
            hotHolder = mHolder;
            if (mNoticeDatas.size() > 0) {
                // Removing any pending post first keeps a single rotation loop. Each bind of row 0
                // would otherwise start another self-reposting chain, and titles would change more
                // often than every 5 seconds.
                if (runnable != null) {
                    hand1.removeCallbacks(runnable);
                }
                // A delay of 0 shows a notice on the next message-loop pass. index is not reset,
                // so rotation resumes where it left off.
                hand1.postDelayed(runnable, 0);
            }
        } else {
            mHolder.llHeader.setVisibility(View.GONE);
            mHolder.llItemContent.setVisibility(View.VISIBLE);
            mHolder.tvCategory.setText(hotEntity.name);
            // Each album slot is filled only when the category has that many albums, so a category
            // with two albums shows slot three empty.
            if(hotEntity.list.size() > 0) {
                mHolder.tvAlbum1.setText(hotEntity.list.get(0).title);
                setImage(hotEntity.list.get(0).cover, mHolder.ivAlbum1);
            } else {
                mHolder.tvAlbum1.setText("");
                // Clearing cancels any load still pending for a recycled view, so it cannot
                // overwrite the placeholder set on the next line.
                Glide.with(mContext).clear(mHolder.ivAlbum1);
                mHolder.ivAlbum1.setImageResource(R.mipmap.default_community);
            }
            if(hotEntity.list.size() > 1) {
                mHolder.tvAlbum2.setText(hotEntity.list.get(1).title);
                setImage(hotEntity.list.get(1).cover, mHolder.ivAlbum2);
            } else {
                mHolder.tvAlbum2.setText("");
                Glide.with(mContext).clear(mHolder.ivAlbum2);
                mHolder.ivAlbum2.setImageResource(R.mipmap.default_community);
            }
            if(hotEntity.list.size() > 2) {
                mHolder.tvAlbum3.setText(hotEntity.list.get(2).title);
                setImage(hotEntity.list.get(2).cover, mHolder.ivAlbum3);
            } else {
                mHolder.tvAlbum3.setText("");
                Glide.with(mContext).clear(mHolder.ivAlbum3);
                mHolder.ivAlbum3.setImageResource(R.mipmap.default_community);
            }

            // Labels are hidden rather than blanked when a tag is absent, so a category with one
            // tag shows a single label.
            if (hotEntity.tag_list.size() > 0) {
                mHolder.tv_label_1.setText(hotEntity.tag_list.get(0).name);
                mHolder.tv_label_1.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_label_1.setVisibility(View.GONE);
            }

            if (hotEntity.tag_list.size() > 1) {
                mHolder.tv_label_2.setText(hotEntity.tag_list.get(1).name);
                mHolder.tv_label_2.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_label_2.setVisibility(View.GONE);
            }

            if (hotEntity.tag_list.size() > 2) {
                mHolder.tv_label_3.setText(hotEntity.tag_list.get(2).name);
                mHolder.tv_label_3.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_label_3.setVisibility(View.GONE);
            }
        }
        // One listener per bind holds the bound position. Every clickable view of the row shares
        // it, and onClick tells them apart by view id.
        ItemOnClick mTtemOnClick = new ItemOnClick(hotEntity, position, mHolder);
        mHolder.ll_notice.setOnClickListener(mTtemOnClick);
        mHolder.llNewCategory.setOnClickListener(mTtemOnClick);
        mHolder.llRank.setOnClickListener(mTtemOnClick);
        mHolder.llChild.setOnClickListener(mTtemOnClick);
        mHolder.ll_speaker.setOnClickListener(mTtemOnClick);
        mHolder.llNewCard.setOnClickListener(mTtemOnClick);
        mHolder.llOfficial.setOnClickListener(mTtemOnClick);
        mHolder.tvMore.setOnClickListener(mTtemOnClick);
        mHolder.ivAlbum1.setOnClickListener(mTtemOnClick);
        mHolder.ivAlbum2.setOnClickListener(mTtemOnClick);
        mHolder.ivAlbum3.setOnClickListener(mTtemOnClick);
        mHolder.tv_label_1.setOnClickListener(mTtemOnClick);
        mHolder.tv_label_2.setOnClickListener(mTtemOnClick);
        mHolder.tv_label_3.setOnClickListener(mTtemOnClick);

    }

    /**
     * When StringUtil.isEmpty reports the URL empty, nothing is loaded and the view keeps whatever
     * image it already shows.
     */
    private void setImage(String image, ImageView view) {
        if (!StringUtil.isEmpty(image)) {
            Glide.with(mContext).asBitmap().apply(options).load(image)
                    .into(view);
        }
    }


    /**
     * Replaces the list rather than appending, and does not refresh the view, so
     * notifyDataSetChanged must follow. A null argument makes addAll throw after the old data has
     * already been cleared.
     */
    public void addCategoryEntities(List<HotCategroyEntity> entities) {
        mCategoryDatas.clear();
        mCategoryDatas.addAll(entities);
    }

    /**
     * Slides reach the banner only when row 0 is next bound.
     */
    public void addSlideEntities(List<SlideViewEntity> entities) {
        mSlideDatas.clear();
        mSlideDatas.addAll(entities);
    }

    public void addNoticesEntities(List<HotBulletinEntity> entities) {
        mNoticeDatas.clear();
        mNoticeDatas.addAll(entities);
    }

    /**
     * A click on a whole row only rebinds every row, which for row 0 also restarts the notice
     * loop.
     */
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {

        @Override
        public void onItemClick(View view, int position) {
            notifyDataSetChanged();
        }

    };

    class ItemOnClick implements View.OnClickListener{

        private HotCategroyEntity mEntity;
        private int position = 0;
        private HotHolder holder;

        public ItemOnClick(HotCategroyEntity entity, int position, HotHolder holder) {
            mEntity = entity;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Read at click time from the current list for every view id, header tiles included,
            // so position must still be in range when the click happens.
            int category_id = mCategoryDatas.get(position).id;
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.ll_notice:
                    intent.setClass(mContext, OfficialTopicActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.ll_new_category:
                    StartActivityUtil.startAlbumListActivity(mContext,
                            mContext.getString(R.string.str_new_category),
                            "new_album");
                    break;
                case R.id.ll_rank:
                    intent.setClass(mContext, HotRankActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.ll_speaker:
                    intent.setClass(mContext, SpeakerListActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.ll_child:
                    StartActivityUtil.startAlbumListActivity(mContext,
                            mContext.getString(R.string.str_child),
                            "child_album");
                    break;
                case R.id.ll_new_card:
                    // No screen opens here; only a short toast is shown.
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_comunity_uncomplete));
                    break;
                case R.id.ll_official:
                    intent.setClass(mContext, OfficialTopicActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_more:
                    // Passes the category name as currently displayed in this holder, the id read
                    // above, and 0.
                    StartActivityUtil.startCategoryActivity(mContext, holder.tvCategory.getText().toString(),
                            category_id, 0);
                    break;
                case R.id.iv_album1:
                    // Album ids come from the current list at click time, not from the entity
                    // captured at bind time.
                    StartActivityUtil.startAlbumActivity(mContext,
                            mCategoryDatas.get(position).list.get(0).id);
                    break;
                case R.id.iv_album2:
                    StartActivityUtil.startAlbumActivity(mContext,
                            mCategoryDatas.get(position).list.get(1).id);
                    break;
                case R.id.iv_album3:
                    if (mCategoryDatas.get(position).list.size() > 2) {
                        StartActivityUtil.startAlbumActivity(mContext,
                                mCategoryDatas.get(position).list.get(2).id);
                    }
                    break;
                case R.id.tv_label_1:
                    if (mCategoryDatas.get(position).tag_list.size() > 0) {
                        // Opens the single-album list with the tag's name as category_title and
                        // its id as category_second.
                        intent.setClass(mContext, SingleAlbumListActivity.class);
                        intent.putExtra("category_title",
                                mCategoryDatas.get(position).tag_list.get(0).name);
                        intent.putExtra("category_second",
                                mCategoryDatas.get(position).tag_list.get(0).id);
                        mContext.startActivity(intent);
                    }
                    break;
                case R.id.tv_label_2:
                    if (mCategoryDatas.get(position).tag_list.size() > 1) {
                        intent.setClass(mContext, SingleAlbumListActivity.class);
                        intent.putExtra("category_title",
                                mCategoryDatas.get(position).tag_list.get(1).name);
                        intent.putExtra("category_second",
                                mCategoryDatas.get(position).tag_list.get(1).id);
                        mContext.startActivity(intent);
                    }
                    break;
                case R.id.tv_label_3:
                    if (mCategoryDatas.get(position).tag_list.size() > 2) {
                        intent.setClass(mContext, SingleAlbumListActivity.class);
                        intent.putExtra("category_title",
                                mCategoryDatas.get(position).tag_list.get(2).name);
                        intent.putExtra("category_second",
                                mCategoryDatas.get(position).tag_list.get(2).id);
                        mContext.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    Handler hand1;
    /**
     * Index of the next notice to show, kept between ticks and across rebinds.
     */
    private int index = 0;
    /**
     * Set in onBindHolder before runnable is first posted, and runnable writes through it.
     */
    private HotHolder hotHolder = null;

    // 轮播公告标题，每5秒切换一条
    Runnable runnable = new Runnable() {
        public void run() {
            // This guard matters when the notices are replaced by a shorter list between ticks: an
            // index past the end skips the display for that tick and then wraps.
            if (mNoticeDatas.size() > index) {
                hotHolder.ll_notice.clearAnimation();
                hotHolder.tv_notice.setText(mNoticeDatas.get(index).title);
                // The old animation is cleared first so the new title animates in again from
                // LayoutAnimation.getAnimationControllerD2U.
                hotHolder.ll_notice.setLayoutAnimation(LayoutAnimation
                        .getAnimationControllerD2U());
            }
            // With 3 notices, index runs 0, 1, 2, 0, ..., one step per tick. With none it stays 0,
            // and the loop still re-posts.
            index++;
            if (index >= mNoticeDatas.size()) {
                index = 0;
            }
            // Re-posting itself keeps the loop alive until stopNotices or a rebind of row 0
            // removes the pending callback.
            hand1.postDelayed(this, 5000);
        }
    };

    /** Stops the notice rotation; the hot tab calls this when its view goes. */
    public void stopNotices() {
        hand1.removeCallbacks(runnable);
    }
}
