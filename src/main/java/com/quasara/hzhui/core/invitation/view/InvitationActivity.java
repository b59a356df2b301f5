/*
 * Shows the invite-friends screen: a title bar with back and share buttons, a sentence with the
 * invite count and reward, and an auto-polling list of invited users. onCreate inflates the layout
 * and then runs setView, setValue and setListener in that order, because each step uses views
 * found by the one before. setValue ends by asking InvitationContorl for data, which calls back
 * into onLoadCompele when the request succeeds. Share and invite taps open a share popup with a
 * per-user link, and the rule button opens InvitationDialog.
 */
package com.quasara.hzhui.core.invitation.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.InvitationUserAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.InvitationObjEntity;
import com.quasara.hzhui.bean.InvitationUserEntity;
import com.quasara.hzhui.core.invitation.control.InvitationContorl;
import com.quasara.hzhui.share.SharePopupWindow;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.view.AutoPollRecyclerView;

import java.util.ArrayList;
import java.util.Map;

public class InvitationActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView ivBack;
    private ImageView ivShare;
    private TextView tvTitle;
    private TextView tv_invitation_num;
    private ImageView iv_activity_rule;
    private AutoPollRecyclerView rv_user;
    private ImageView iv_invitation_friends;
    /**
     * Each load replaces this list rather than refilling it; afterwards it refers to the list held
     * by the loaded InvitationObjEntity.
     */
    private ArrayList<InvitationUserEntity> userEntities = new ArrayList<>();
    private InvitationUserAdapter invitationUserAdapter;
    private InvitationContorl invitationContorl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView()
    {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        ivShare = (ImageView) findViewById(R.id.iv_right);
        tv_invitation_num = (TextView) findViewById(R.id.tv_invitation_num);
        rv_user = (AutoPollRecyclerView) findViewById(R.id.rv_user);
        iv_activity_rule = (ImageView) findViewById(R.id.iv_activity_rule);
        iv_invitation_friends = (ImageView) findViewById(R.id.iv_invitation_friends);
    }

    @Override
    protected void setValue()
    {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.str_invitation_friends);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setImageResource(R.mipmap.share);
        invitationContorl = new InvitationContorl(this);
        invitationUserAdapter = new InvitationUserAdapter(this);
        rv_user.setAdapter(invitationUserAdapter);
        // start runs before any data arrives; onLoadCompele later calls setCanRun according to the
        // item count.
        rv_user.start();
        rv_user.setNestedScrollingEnabled(false);
        rv_user.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The cast assumes the list still uses a SimpleItemAnimator; with change animations off,
        // updated items are redrawn in place without the change animation.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv_user.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        // Requested last, so the adapter and text view used by onLoadCompele already exist when
        // the result comes back.
        invitationContorl.getInvatationDate();
    }

    /**
     * 加载完成
     */
    public void onLoadCompele(Map<String, Object> ret)
    {
        InvitationObjEntity objEntity = (InvitationObjEntity) ret.get("data");
        // Clears the previous list object before the field is pointed at the new one; the adapter
        // then receives the new list through addEntities.
        userEntities.clear();
        userEntities = objEntity.invite_members;
        tv_invitation_num.setText("已邀请" + objEntity.total_num + "位新用户，赢取" + objEntity.total_coin + "元红包");
        invitationUserAdapter.addEntities(userEntities);
        invitationUserAdapter.notifyDataSetChanged();
        // Auto-polling is enabled only for more than three users: 4 users turn it on and 3 turn it
        // off. An empty list leaves the previous setting untouched.
        if (userEntities.size() > 0)
        {
            if (userEntities.size() > 3)
            {
                rv_user.setCanRun(true);
            } else
            {
                rv_user.setCanRun(false);
            }
        }
    }

    @Override
    protected void setListener()
    {
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        iv_activity_rule.setOnClickListener(this);
        iv_invitation_friends.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
            case R.id.iv_invitation_friends:
                // A fresh copy of this screen's layout is inflated only so it can be passed to the
                // popup as its root view.
                View rootview = LayoutInflater.from(this).inflate(R.layout.activity_invitation, null);
                // The link is the stored invitation share URL prefix, followed directly by the
                // user id and a device_system=0 query parameter.
                String share_url = HzhuiSp.getInvitationShareUrl(this) + HzhuiSp.getUserId(this) + "?device_system=0";
                new SharePopupWindow(this).showSharePopupWindow(rootview, share_url, getString(R.string.str_invitation_title), getString(R.string.str_invitation_content), "http://share.example/invite_share.jpg", 1);
                break;
            case R.id.iv_activity_rule:
                InvitationDialog dialog = new InvitationDialog(this,R.style.dialog);
                dialog.show();
                break;
        }
    }
}
