/*
 * Builds a home list in which the first row shows a banner and up to five category shortcuts in
 * place of the album layout, and every other row shows one recommended album. The row count comes
 * only from the recommended list, so the banner and shortcuts appear only when at least one
 * recommended entry exists. The three add methods fill their lists without notifying, so a refresh
 * is needed afterwards for row 0 to show current data. Row taps open an album, while shortcut taps
 * go through ItemOnClick, which opens the album list for the category at that shortcut's index.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.GoodHolder;
import com.quasara.hzhui.bean.GoodCategoryChildEntity;
import com.quasara.hzhui.bean.HotCategoryChildEntity;
import com.quasara.hzhui.bean.SlideViewEntity;
import com.quasara.hzhui.core.category.view.SingleAlbumListActivity;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodAdapter extends BaseUltraAdapter<GoodHolder> {

    /**
     * Banner entries handed to the header's slide view each time row 0 is bound.
     */
    private ArrayList<SlideViewEntity> slideViewEntities = new ArrayList<>();
    /**
     * Category shortcuts; only the first five are used, each by a fixed index.
     */
    private ArrayList<GoodCategoryChildEntity> category = new ArrayList<>();
    /**
     * Recommended albums; their count is the row count, and entry 0 sits behind the header row.
     */
    private ArrayList<HotCategoryChildEntity> reCommendDatas = new ArrayList<>();

    private LayoutInflater mInflater;
    private Activity mContext;
    private AsyncImageLoader imageLoader;
    private final RequestOptions options;

    public GoodAdapter(Activity context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The banner placeholder serves every image in this adapter, icons and covers alike, both
        // while loading and on failure.
        options = new RequestOptions().placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner);
    }

    @Override
    public int getCount() {
        return reCommendDatas == null ? 0 : reCommendDatas.size();
    }

    @Override
    public GoodHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_good, parent, false);
        return new GoodHolder(itemView, itemClick, null);
    }

    @Override
    public void onBindHolder(GoodHolder holder, int position) {
        final GoodHolder mHolder = (GoodHolder) holder;
        final HotCategoryChildEntity mRecommendEntity = reCommendDatas.get(position);

        // The first row carries the banner and the category shortcuts, the others an album
        if (position == 0) {
            // Row 0 hides the album layout and hands the banner list to the slide view again on
            // every bind.
            mHolder.llHeader.setVisibility(View.VISIBLE);
            mHolder.rl_theme.setVisibility(View.GONE);
            mHolder.ssv_banner.setViewList(slideViewEntities, mContext);

            // Each shortcut is filled only if its category exists; with 3 categories, shortcuts 4
            // and 5 keep whatever content the layout or an earlier bind left in them.
            if (category.size() > 0) {
                mHolder.tv_category1.setText(category.get(0).name);
                setImage(category.get(0).icon, mHolder.iv_category1);
            }
            if (category.size() > 1) {
                mHolder.tv_category2.setText(category.get(1).name);
                setImage(category.get(1).icon, mHolder.iv_category2);
            }
            if (category.size() > 2) {
                mHolder.tv_category3.setText(category.get(2).name);
                setImage(category.get(2).icon, mHolder.iv_category3);
            }
            if (category.size() > 3) {
                mHolder.tv_category4.setText(category.get(3).name);
                setImage(category.get(3).icon, mHolder.iv_category4);
            }
            if (category.size() > 4) {
                mHolder.tv_category5.setText(category.get(4).name);
                setImage(category.get(4).icon, mHolder.iv_category5);
            }

        } else {
            mHolder.llHeader.setVisibility(View.GONE);
            mHolder.rl_theme.setVisibility(View.VISIBLE);
        }

        // Cover and title are set on row 0 as well, inside the hidden album layout.
        setImage(reCommendDatas.get(position).cover, mHolder.ivTheme);
        mHolder.tv_album_title.setText(reCommendDatas.get(position).title);

        // Only the last row shows the trailing blank view, e.g. row 9 of 10 rows.
        if (position == reCommendDatas.size() - 1) {
            mHolder.v_blank.setVisibility(View.VISIBLE);
        } else {
            mHolder.v_blank.setVisibility(View.GONE);
        }

        // One listener serves all five shortcuts and tells them apart by view id.
        ItemOnClick mTtemOnClick = new ItemOnClick(mRecommendEntity, position, mHolder);

        mHolder.llMedicine.setOnClickListener(mTtemOnClick);
        mHolder.llStudy.setOnClickListener(mTtemOnClick);
        mHolder.llHistory.setOnClickListener(mTtemOnClick);
        mHolder.llLiterature.setOnClickListener(mTtemOnClick);
        mHolder.llOther.setOnClickListener(mTtemOnClick);
    }

    /**
     * Every image goes through Glide with the shared placeholder options.
     */
    private void setImage(String url, ImageView imageView) {
        Glide.with(mContext).asBitmap().apply(options).load(url).into(imageView);
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
            // Position 0 is the header row, so its recommended entry is never opened by a row tap.
            if (position > 0) {
                StartActivityUtil.startAlbumActivity(mContext, reCommendDatas.get(position).id);
            }
            notifyDataSetChanged();
        }

    };

    /**
     * Replaces the banner list; nothing is refreshed here.
     */
    public void addSlideEntities(List<SlideViewEntity> mSlideViewEntities) {
        slideViewEntities.clear();
        slideViewEntities.addAll(mSlideViewEntities);
    }

    /**
     * Replaces the categories; shortcut N reads entry N-1 both when it is bound and when it is
     * tapped.
     */
    public void addCategoryEntities(List<GoodCategoryChildEntity> goodCategoryChildEntities) {
        category.clear();
        category.addAll(goodCategoryChildEntities);
    }

    /**
     * Replaces the recommended albums, which also sets the row count.
     */
    public void addreCommendEntities(List<HotCategoryChildEntity> reCommendEntities) {
        reCommendDatas.clear();
        reCommendDatas.addAll(reCommendEntities);
    }

    /**
     * Opens the album list for the category chosen by which shortcut was tapped.
     */
    class ItemOnClick implements View.OnClickListener {
        private HotCategoryChildEntity mEntity;
        private int position;
        private GoodHolder holder;

        public ItemOnClick(HotCategoryChildEntity entity, int position, GoodHolder holder) {
            this.mEntity = entity;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Every shortcut opens the same list screen with album_list_type 1; only the category
            // title and id differ.
            Intent intent = new Intent();
            intent.setClass(mContext, SingleAlbumListActivity.class);
            intent.putExtra("album_list_type", 1);

            // The view id picks the category index from 0 to 4, in the same order in which
            // onBindHolder fills the shortcuts; a tap past the loaded categories shows a toast
            // instead. For example, with 2 categories, tapping ll_good_history (index 2) shows the
            // toast.
            switch (v.getId()) {
                case R.id.ll_good_medicine:
                    if (category.size() > 0) {
                        intent.putExtra("category_title", category.get(0).name);
                        intent.putExtra("category_id", category.get(0).id);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_comunity_uncomplete));
                    }
                    break;
                case R.id.ll_good_stufy:
                    if (category.size() > 1) {
                        intent.putExtra("category_title", category.get(1).name);
                        intent.putExtra("category_id", category.get(1).id);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_comunity_uncomplete));
                    }
                    break;
                case R.id.ll_good_history:
                    if (category.size() > 2) {
                        intent.putExtra("category_title", category.get(2).name);
                        intent.putExtra("category_id", category.get(2).id);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_comunity_uncomplete));
                    }
                    break;
                case R.id.ll_good_literature:
                    if (category.size() > 3) {
                        intent.putExtra("category_title", category.get(3).name);
                        intent.putExtra("category_id", category.get(3).id);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_comunity_uncomplete));
                    }
                    break;
                case R.id.ll_good_other:
                    if (category.size() > 4) {
                        intent.putExtra("category_title", category.get(4).name);
                        intent.putExtra("category_id", category.get(4).id);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_comunity_uncomplete));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
