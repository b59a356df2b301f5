/*
 * Builds the "mine" tab: it inflates the layout, shows either the stored nickname or a login
 * prompt, and sends each tapped entry to another screen. Most entries check HzhuiSp in the same
 * order: not logged in opens the login screen, getIsTopsBindPhone equal to 1 opens the bind-phone
 * screen, and anything else opens the target activity. onResume calls doRefreshMine to reload the
 * nickname and the round avatar each time the tab is shown. The static instance field points at
 * the latest created fragment, so code outside can call refreshMessage or doRefreshMine on it.
 */
package com.quasara.hzhui.core.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseFragment;
import com.quasara.hzhui.core.invitation.view.InvitationActivity;
import com.quasara.hzhui.core.message.view.MessageActivity;
import com.quasara.hzhui.core.mine.view.FeedbackActivity;
import com.quasara.hzhui.core.mine.view.MineInfoActivity;
import com.quasara.hzhui.core.mine.view.SettingActivity;
import com.quasara.hzhui.core.pay.view.MyPayActivity;
import com.quasara.hzhui.core.pay.view.MyWalletActivty;
import com.quasara.hzhui.core.play.view.PlayRecordActivity;
import com.quasara.hzhui.core.topic.view.TopicDetailActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set at the end of onCreateView and cleared in onDestroy only while it still points at this
     * fragment, so destroying an older fragment never wipes a newer one's reference.
     */
    public static MineFragment instance;//在外面调用
    private Handler mhHandler;

    private ImageView ivMsg;
    private View v_red_round;
    private ImageView ivSearch;
    private ImageView ivSet;
    private TextView tv_nickname;
    private TextView tvLoginNow;
    private ImageView iv_header;
    private LinearLayout ll_record;
    private LinearLayout ll_subscribe;
    private LinearLayout ll_down;
    private RelativeLayout rl_my_wallet;
    private RelativeLayout rl_my_buy;
    private RelativeLayout rl_my_card;//我的卡券
    private RelativeLayout rl_card_collect;//卡券收集册
    private RelativeLayout rl_contribute;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_share_friend;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container,  false);
        // initView must run first, because initData and initLisener dereference the views it finds
        // and would throw NullPointerException on unset fields.
        initView(view);
        initData();
        initLisener();
        // Published only after the views exist, so outside calls through instance work on a built
        // layout.
        instance = MineFragment.this;
        return view;
    }

    private void initView(View view) {
        ivMsg = (ImageView) view.findViewById(R.id.iv_message);
        v_red_round = view.findViewById(R.id.v_red_round);
        ivSet = (ImageView) view.findViewById(R.id.iv_right);
        iv_header = (ImageView) view.findViewById(R.id.iv_header);
        tvLoginNow = (TextView) view.findViewById(R.id.tv_login_now);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        ll_record = (LinearLayout) view.findViewById(R.id.ll_record);
        ll_subscribe = (LinearLayout) view.findViewById(R.id.ll_subscribe);
        ll_down = (LinearLayout) view.findViewById(R.id.ll_down);
        rl_my_wallet = (RelativeLayout) view.findViewById(R.id.rl_my_wallet);
        rl_my_buy = (RelativeLayout) view.findViewById(R.id.rl_my_buy);
        rl_my_card = (RelativeLayout) view.findViewById(R.id.rl_my_card);
        rl_card_collect = (RelativeLayout) view.findViewById(R.id.rl_card_collect);
        rl_contribute = (RelativeLayout) view.findViewById(R.id.rl_contribute);
        rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        rl_share_friend = (RelativeLayout) view.findViewById(R.id.rl_share_friend);
    }

    /**
     * Only sets the nickname and login-prompt visibility; the avatar is loaded later by
     * doRefreshMine from onResume.
     */
    private void initData() {
        ivMsg.setVisibility(View.VISIBLE);
        ivSet.setVisibility(View.VISIBLE);
        ivSet.setImageResource(R.mipmap.set);
        boolean isLogin = HzhuiSp.getIslogining(mContext);
        if (isLogin) {
            tv_nickname.setVisibility(View.VISIBLE);
            tvLoginNow.setVisibility(View.GONE);
            tv_nickname.setText(HzhuiSp.getNickname(mContext));
        } else {
            tv_nickname.setVisibility(View.GONE);
            tvLoginNow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fragment itself listens to all 14 views, and onClick tells them apart by view id;
     * v_red_round is not clickable.
     */
    private void initLisener() {
        iv_header.setOnClickListener(this);
        tvLoginNow.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        ll_subscribe.setOnClickListener(this);
        ll_down.setOnClickListener(this);
        rl_my_wallet.setOnClickListener(this);
        rl_my_buy.setOnClickListener(this);
        rl_my_card.setOnClickListener(this);
        rl_card_collect.setOnClickListener(this);
        rl_contribute.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_share_friend.setOnClickListener(this);
        ivMsg.setOnClickListener(this);
        ivSet.setOnClickListener(this);
    }

    //刷新消息红点显示
    public void refreshMessage() {
        // Before onCreateView has run this view is null, and the call then does nothing.
        if (v_red_round != null) {
            if (HzhuiSp.getIsShowRed(mContext)) {
                v_red_round.setVisibility(View.VISIBLE);
            } else {
                v_red_round.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and each case sets its target class; cases that go through
        // StartActivityUtil leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_header:
                // Example: logged in with getIsTopsBindPhone returning 1 opens the bind-phone
                // screen; logged in with any other value opens MineInfoActivity; logged out opens
                // login with an empty string argument.
                if (HzhuiSp.getIslogining(mContext)) {
                    if (HzhuiSp.getIsTopsBindPhone(mContext) == 1) {
                        StartActivityUtil.startBindPhone(mContext);
                    } else {
                        intent.setClass(mContext, MineInfoActivity.class);
                        mContext.startActivity(intent);
                    }
                } else {
                    StartActivityUtil.startLoginActivity(mContext,"");
                }
                break;
            case R.id.iv_message:
                intent.setClass(mContext, MessageActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.iv_right://设置
                intent.setClass(mContext, SettingActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.tv_login_now://立即登录
                StartActivityUtil.startLoginActivity(mContext,"");
                break;
            case R.id.ll_record://观看历史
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
            case R.id.ll_subscribe://我的订阅
                if (HzhuiSp.getIslogining(mContext)) {
                    if (HzhuiSp.getIsTopsBindPhone(mContext) == 1) {
                        StartActivityUtil.startBindPhone(mContext);
                    } else {
                        intent.setClass(mContext, SubscribeActivity.class);
                        MineFragment.this.startActivity(intent);
                    }
                } else {
                    StartActivityUtil.startLoginActivity(mContext,"");
                }
                break;
            case R.id.ll_down://我的下载列表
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
            // The wallet checks login only, with no bind-phone step, unlike the header, history,
            // subscription, download and payment entries.
            case R.id.rl_my_wallet://我的钱包
                if (HzhuiSp.getIslogining(mContext)) {
                    intent.setClass(mContext, MyWalletActivty.class);
                    startActivity(intent);
                }else {
                    StartActivityUtil.startLoginActivity(mContext,"");
                }
                 break;
            case R.id.rl_my_buy://我的支付
                if (HzhuiSp.getIslogining(mContext)) {
                    if (HzhuiSp.getIsTopsBindPhone(mContext) == 1) {
                        StartActivityUtil.startBindPhone(mContext);
                    } else {
                        intent.setClass(mContext, MyPayActivity.class);
                        startActivity(intent);
                    }
                }else {
                    StartActivityUtil.startLoginActivity(mContext,"");
                }
                break;
            // Both card entries open the login screen whatever the login state is.
            case R.id.rl_my_card://我的卡券
                StartActivityUtil.startLoginActivity(mContext,"");
                break;
            case R.id.rl_card_collect://卡券集收册
                    StartActivityUtil.startLoginActivity(mContext,"");
                break;
            case R.id.rl_contribute://投稿通道
                intent.setClass(mContext, TopicDetailActivity.class);
                // Passes a fixed int under the "topic_id" extra key; the entry opens without any
                // login check.
                intent.putExtra("topic_id", 9382);
                mContext.startActivity(intent);
                break;
            // Feedback opens without any login check.
            case R.id.rl_feedback://意见反馈
               intent.setClass(mContext, FeedbackActivity.class);
               startActivity(intent);
                break;
            // Inviting friends checks login only, with no bind-phone step.
            case R.id.rl_share_friend:
                if (HzhuiSp.getIslogining(mContext)) {
                    intent.setClass(mContext, InvitationActivity.class);
                    startActivity(intent);
                } else {
                    StartActivityUtil.startLoginActivity(mContext, "");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views stay null until onCreateView runs, so the refresh is skipped when the fragment
        // resumes without a layout.
        if (tv_nickname != null & iv_header != null) {
            doRefreshMine();
        }
    }

    /**
     * Reads avatar, nickname and login flag on every call, so it reflects any change stored since
     * the last refresh.
     */
    public void doRefreshMine() {
        String avatar = HzhuiSp.getHeadrIcon(mContext);
        String name = HzhuiSp.getNickname(mContext);
        boolean isLogin = HzhuiSp.getIslogining(mContext);
        if (isLogin) {
            tv_nickname.setVisibility(View.VISIBLE);
            tvLoginNow.setVisibility(View.GONE);
            tv_nickname.setText(name);
            // A null or empty avatar string shows the default picture; otherwise Glide loads the
            // string as a bitmap with a circle crop and falls back to default_header if loading
            // fails.
            if (avatar != null && !avatar.equals("")) {
                Glide.with(mContext).asBitmap().load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(R.mipmap.default_header)).into(iv_header);

            } else {
                iv_header.setImageResource(R.mipmap.default_header);
            }
        } else {
            tv_nickname.setVisibility(View.GONE);
            tvLoginNow.setVisibility(View.VISIBLE);
            // Logging out resets the avatar too, so the last user's picture does not remain on
            // screen.
            iv_header.setImageResource(R.mipmap.default_header);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
