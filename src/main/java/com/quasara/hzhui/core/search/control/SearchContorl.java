/*
 * Loads search results for a keyword and page by calling SearchFactory.getAlbumDatas inside
 * AsyncTaskEmulate, then hands the returned map back to the SearchActivity the controller was
 * built with. The post handler passes the map to onLoadComplete when RetStatus accepts it. The
 * activity also serves as the Context for the factory call and for the toast strings.
 */
package com.quasara.hzhui.core.search.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.search.view.SearchActivity;
import com.quasara.hzhui.factory.SearchFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class SearchContorl {

    /**
     * Every result callback goes to this activity, so the controller must not outlive the activity
     * it was built with.
     */
    private SearchActivity mActivity;
    private Context mContext;
    
    private static final String TAG = SearchContorl.class.getSimpleName();
    public SearchContorl(SearchActivity activity) {
        this.mActivity = activity;
        this.mContext = mActivity;
    }


    /**
     * Each call starts its own request, and nothing here cancels or merges an earlier request for
     * the same key and page, so overlapping calls each report back to the activity.
     */
    public void  getSearchDates(final String search_key , final int page) {

       // The prepare step does no work and returns null; all the effort sits in the next two
       // callbacks.
       AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
           @Override
           public Void call() {
               return null;
           }
       },
               new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
                   @Override
                   public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {

                       // The factory's map is returned unchanged, because the post handler below
                       // does the only status check.
                       Map<String, Object> retMap = new SearchFactory().getAlbumDatas(mContext ,search_key , page);

                       return retMap;
                   }
               },
               new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                   @Override
                   public void handle(Map<String, Object> obj) {

                       // Any result the status check rejects shows a generic error, tells the
                       // activity the load ended and closes its dialog instead of passing data on.
                       if(RetStatus.isAccessServiceSucess(obj)) {
                           mActivity.onLoadComplete(obj);

                       } else {
                           ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                           mActivity.stopRefresh(false, false, false);
                           mActivity.colseDialog();
                       }
                   }
               },null);
    }

}
