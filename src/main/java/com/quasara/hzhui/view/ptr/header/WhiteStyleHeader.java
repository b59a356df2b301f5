/*
 * Header view for the pull-to-refresh frame that shows a status text and a frame-animated loading
 * icon, driven entirely by the frame's UI callbacks. The layout is inflated once in every
 * constructor, and the icon's background is kept as an AnimationDrawable so the refresh callbacks
 * can start and stop it. Reset and completion hide the icon and stop the animation, refresh begin
 * shows and starts it, and position changes are ignored.
 */
package com.quasara.hzhui.view.ptr.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrUIHandler;
import com.quasara.hzhui.view.ptr.indicator.PtrIndicator;

public class WhiteStyleHeader extends FrameLayout implements PtrUIHandler {

    private ImageView mIvProgress;

    private TextView mTvState;

    private AnimationDrawable mAnimDrawable;

    public WhiteStyleHeader(Context context) {
        super(context);
        initViews();
    }

    public WhiteStyleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WhiteStyleHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates the header layout directly into this FrameLayout. The cast needs the background of
     * iv_loading to be an AnimationDrawable, or a ClassCastException is thrown during
     * construction.
     */
    protected void initViews() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_white_style_header, this);
        mIvProgress = header.findViewById(R.id.iv_loading);
        mTvState = header.findViewById(R.id.tv_state);
        mAnimDrawable = (AnimationDrawable) mIvProgress.getBackground();
    }

    /**
     * Returns the header to its idle look: the pull-down prompt, a stopped animation and a hidden
     * icon.
     */
    private void resetView(){
        mTvState.setText(R.string.cube_ptr_pull_down_to_refresh);
        mAnimDrawable.stop();
        mIvProgress.setVisibility(View.GONE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mTvState.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mTvState.setText(R.string.tips_refresh);
        mIvProgress.setVisibility(View.VISIBLE);
        mAnimDrawable.start();
    }

    /**
     * Stops and hides the loading icon, then picks the completion or failure text from the success
     * flag.
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame,boolean isSuccess) {
        mAnimDrawable.stop();
        mIvProgress.setVisibility(View.GONE);
        mTvState.setText(getResources().getString(isSuccess?R.string.cube_ptr_refresh_complete:R.string.cube_ptr_refresh_fail));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame,boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

}
