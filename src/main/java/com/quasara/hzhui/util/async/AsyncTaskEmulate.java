/*
 * Runs caller-supplied steps through an AsyncTask: prepareCall in onPreExecute, backgroundCall in
 * doInBackground, then postCall with that result in onPostExecute. An optional ProgressDialog gets
 * progress updates and is dismissed at the end. The task is started at once on the shared thread
 * pool and returned so callers can hold on to it.
 */
package com.quasara.hzhui.util.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * 模拟ASYNCTASK,自定步骤
 */
public class AsyncTaskEmulate {
    /**
     * 准备调用数据传入方法
     */
    public interface PrepareCall<V> {
        V call();
    }

    /**
     * 后台执行数据调用方法
     */
    public interface BackgroundCall<V> {
        V call(IProgressListener listener);
    }

    /**
     * 后台执行结束
     */
    public interface PostCall<V> {
        void handle(V value);
    }

    /**
     * 进度监听器
     */
    public interface IProgressListener {
        void onProgressChanged(int pProgress);
    }

    /**
     * 模拟ASYNC执行
     *
     * @param prepareCall    准备调用方法
     * @param backgroundCall 后台执行方法
     * @param postCall       后期执行方法
     * @param progressDialog 进度对话框,可为空
     */
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> startAsyncTask(final PrepareCall<Void> prepareCall, final BackgroundCall<Result> backgroundCall, final PostCall<Result> postCall, final ProgressDialog progressDialog) {
        // Params and Progress are never read by the body; only Result flows from backgroundCall to
        // postCall.
        AsyncTask<Params, Progress, Result> asyncTask = new AsyncTask<Params, Progress, Result>() {
            @Override
            protected Result doInBackground(Params... params) {
                // Stays null if backgroundCall throws, so postCall must accept a null value.
                Result result = null;
                try {
                    result = backgroundCall.call(new IProgressListener() {
                        @Override
                        public void onProgressChanged(int pProgress) {
                            // Each value reported by backgroundCall goes straight to
                            // onProgressUpdate, which copies it onto the dialog.
                            onProgressUpdate(Integer.valueOf(pProgress));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                // The dialog is only dismissed here and never shown by this class, so the caller
                // shows it before starting.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                postCall.handle(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The value returned by prepareCall is ignored.
                prepareCall.call();
            }

            public void onProgressUpdate(Integer... values) {
                if (progressDialog != null) {
                    progressDialog.setProgress(values[0]);
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting on
        // the default serial executor; no params are passed because doInBackground does not read
        // them.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Params[]) null);
        return asyncTask;
    }

}
