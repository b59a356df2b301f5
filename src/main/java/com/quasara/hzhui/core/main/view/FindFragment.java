/*
 * Builds the discovery tab: it inflates the layout, shows the search, record and download icons
 * and a title in the header, and sends every click through one onClick switch. The search, study
 * rank, hot rank and cut price entries open their activities directly. The rl_lisener_everybody
 * entry only shows a toast. The download and play record entries first check the stored login
 * state and the phone-binding flag, and may send the user to login or phone binding instead.
 */
package com.quasara.hzhui.core.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseFragment;
import com.quasara.hzhui.core.cutprice.view.CutPriceListActivity;
import com.quasara.hzhui.core.hotrank.view.HotRankActivity;
import com.quasara.hzhui.core.play.view.PlayRecordActivity;
import com.quasara.hzhui.core.search.view.SearchActivity;
import com.quasara.hzhui.core.studyrank.StudyRankActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.component.ToastUtil;

/**
 * All clickable views share this fragment as their listener, so onClick tells them apart by view
 * id.
 */
public class FindFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout rlLisenerEverybody,rl_study_rank,rl_hot_rank,rl_cut_price;
    private ImageView ivSearch,ivRecord,ivDown;
    private TextView tvSubscribe;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // Order matters: initLisener sets listeners on the fields that initView fills, so calling
        // it first would fail on null views.
        initView(view);
        initData();
        initLisener();
        return view;
    }

    private void initView(View view) {
        ivSearch = (ImageView) view.findViewById(R.id.iv_search_big);
        // The header icons and title are switched to visible here, so this screen shows them in
        // the header.
        ivSearch.setVisibility(View.VISIBLE);
        tvSubscribe = (TextView) view.findViewById(R.id.tv_center_title);
        tvSubscribe.setVisibility(View.VISIBLE);
        tvSubscribe.setText(getString(R.string.str_find));

        ivRecord = (ImageView) view.findViewById(R.id.iv_record);
        ivDown = (ImageView) view.findViewById(R.id.iv_down);
        ivRecord.setVisibility(View.VISIBLE);
        ivDown.setVisibility(View.VISIBLE);

        rlLisenerEverybody = (RelativeLayout) view.findViewById(R.id.rl_lisener_everybody);
        rl_study_rank = (RelativeLayout) view.findViewById(R.id.rl_study_rank);
        rl_hot_rank = (RelativeLayout) view.findViewById(R.id.rl_hot_rank);
        rl_cut_price = (RelativeLayout) view.findViewById(R.id.rl_cut_price);

    }

    private void initData() {

    }

    private void initLisener() {
        rlLisenerEverybody.setOnClickListener(this);
        rl_study_rank.setOnClickListener(this);
        rl_hot_rank.setOnClickListener(this);

        ivRecord.setOnClickListener(this);
        ivDown.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        rl_cut_price.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // One Intent is built up front and reused, but only branches that call setClass on it use
        // it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_search_big:
                intent.setClass(mContext, SearchActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.rl_lisener_everybody:
                // This entry opens no screen; it only shows a short toast with the entry's own
                // label text.
                ToastUtil.ToastLengthShort(mContext, getString(R.string.str_lisener_everybody));
                break;
            case R.id.rl_study_rank:
                intent.setClass(mContext, StudyRankActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.rl_hot_rank:
                intent.setClass(mContext, HotRankActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.rl_cut_price:
                intent.setClass(mContext, CutPriceListActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.iv_down:
                // If not logged in, the user goes to login with an empty extra argument. If logged
                // in and the stored bind flag equals 1, the user goes to phone binding. Any other
                // flag value opens the download screen.
                if (HzhuiSp.getIslogining(mContext)) {
                    if (HzhuiSp.getIsTopsBindPhone(mContext) == 1) {
                        StartActivityUtil.startBindPhone(mContext);
                    } else {
                        StartActivityUtil.startDownloadActivity(mContext);
                    }
                } else {
                    StartActivityUtil.startLoginActivity(mContext,"");
                }
                break;
            case R.id.iv_record:
                // Same gate as the download icon. For example, logged in with flag 0 opens
                // PlayRecordActivity, and logged in with flag 1 opens phone binding.
                if (HzhuiSp.getIslogining(mContext)) {
                    if (HzhuiSp.getIsTopsBindPhone(mContext) == 1) {
                        StartActivityUtil.startBindPhone(mContext);
                    } else {
                        intent.setClass(mContext, PlayRecordActivity.class);
                        mContext.startActivity(intent);
                    }
                } else {
                    StartActivityUtil.startLoginActivity(mContext,"");
                }
                break;
            default:
                break;
        }
    }
}
