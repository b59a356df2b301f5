/*
 * Drives the subscription list for a SubscribeFragment or SubscribeActivity: it loads pages, reads
 * the cached list and pins or unpins an album. Each constructor sets at most one of the two views,
 * and every callback checks the fragment first and then the activity, so results reach whichever
 * view built the control. When it is built from a bare Context, requests still run and toasts
 * still show, but no view is told. Requests run in emulated async tasks through AlbumFactory.
 * After a successful change, goToTop chains into getSubList(1), so the list is fetched again from
 * the first page.
 */
package com.quasara.hzhui.core.main.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.main.view.SubscribeActivity;
import com.quasara.hzhui.core.main.view.SubscribeFragment;
import com.quasara.hzhui.factory.AlbumFactory;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*************************************************annotation*************************************************
 *说明： 订阅fragment控制
 *<p>Title: SubscribeContorl</p>
 ************************************************************************************************/
public class SubscribeContorl {
    private static final String TAG = SubscribeContorl.class.getSimpleName();

    private SubscribeFragment mFragment;

    private SubscribeActivity mActivity;

    /**
     * Set from the fragment's activity, from the activity itself or from the given Context; every
     * factory call, toast and cache key uses it.
     */
    private Context context;

    /**
     * Uses getActivity() rather than getContext(); either is null until the fragment is attached.
     */
    public SubscribeContorl(SubscribeFragment fragment){
        this.mFragment = fragment;
        this.context = fragment.getActivity();
    }

    public SubscribeContorl(SubscribeActivity activity){
        this.mActivity = activity;
        this.context = activity;
    }

    /**
     * Sets neither view, so load and cache results reach no view; only goToTop's toasts reach the
     * user.
     */
    public SubscribeContorl(Context mContext){
        this.context=mContext;
    }

    /*************************************************annotation*************************************************
     *说明：

     获得订阅列表数据
     *<p>Title: getSubList</p>
     ************************************************************************************************/
    public void getSubList(final int page){
        // page is forwarded unchanged; goToTop calls this with 1.
        AsyncTaskEmulate.startAsyncTask(
                new AsyncTaskEmulate.PrepareCall<Void>() {
                    @Override
                    public Void call() {
                        return null;
                    }
                },
                new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                        return new AlbumFactory().getSubScribeAlbumDatas(context,page);
                    }
                }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        // On success the whole result map goes to the view; the fragment is
                        // checked first, though no constructor sets both.
                        if(RetStatus.isAccessServiceSucess(result)){
                            if(mFragment!=null){
                                mFragment.onLoadComplete(result);
                            }else if(mActivity!=null){
                                mActivity.onLoadComplete(result);
                            }
                        }else {
                            // Failure stops the refresh of whichever view asked, with no
                            // toast.
                            if(mFragment!=null){
                                mFragment.stopRefresh(false,false,false);
                            }else if(mActivity!=null){
                                mActivity.stopRefresh(false,false,false);
                            }
                        }
                    }
                }, null);
    }

    /*************************************************annotation*************************************************
     *说明：

     加载缓存数据
     *<p>Title: loadSubscribeAlbumCache</p>
     ************************************************************************************************/
    public void loadSubscribeAlbumCache() {
        // Starts empty, so an empty cache still sends a non-null list to onLoadCache.
        List<PlayRecordEntity> newAlbumList=new ArrayList<>();
        // The key is new_subscribe_list plus the user id, so a user id of 42 reads
        // new_subscribe_list42.
        String Cache= DataCacheUtil.get(context,"new_subscribe_list"+ HzhuiSp.getUserId
                (context));
        if(!StringUtil.isEmpty(Cache)){
            // The TypeToken keeps the PlayRecordEntity element type, so the cached JSON becomes a
            // typed list.
            Type type = new TypeToken<ArrayList<PlayRecordEntity>>() {}.getType();
            newAlbumList = (ArrayList<PlayRecordEntity>) JsonUtils.parseJson2Object(Cache,type);
        }
        // Same fragment-then-activity order as getSubList; with neither set the loaded list goes
        // nowhere.
        if(mFragment!=null){
            mFragment.onLoadCache(newAlbumList);
        }else if(mActivity!=null){
            mActivity.onLoadCache(newAlbumList);
        }
    }


    /*************************************************annotation*************************************************
     *说明：
     置顶操作
     *<p>Title: goToTop</p>
     ************************************************************************************************/
    public void goToTop(final int state,final int album_id){
        // state only picks the toast text; album_id is the only value sent to the server.
        AsyncTaskEmulate.startAsyncTask(
                new AsyncTaskEmulate.PrepareCall<Void>() {
                    @Override
                    public Void call() {
                        return null;
                    }
                },
                new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                        return new AlbumFactory().goToTop(context,album_id);
                    }
                }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        // On failure nothing is reloaded and the view's refresh flag is left
                        // untouched.
                        if(RetStatus.isAccessServiceSucess(result)){
                            // state 为 0 表示置顶，否则为取消置顶
                            if(state==0){
                                CustomToastUtil.toastInfo(context,context.getString(R.string.str_top_success));
                            }else{
                                CustomToastUtil.toastInfo(context,context.getString(R.string.str_top_cancel));
                            }
                            // Marks the view as refreshing before the reload below starts.
                            if(mFragment!=null){
                                mFragment.setIsRefresh(true);
                            }else if(mActivity!=null){
                                mActivity.setIsRefresh(true);
                            }
                            // Fetches page 1 again after the change; the reload reports through
                            // the same view checks as any other getSubList call.
                            getSubList(1);
                        }else {
                            // This failure shows an unknown-error toast but, unlike getSubList,
                            // does not stop any refresh.
                            ToastUtil.ToastLengthShort(context,context.getString(R.string.str_unkonw_error));
                        }
                    }
                }, null);
    }
}
