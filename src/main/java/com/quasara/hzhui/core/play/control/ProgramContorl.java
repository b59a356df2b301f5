/*
 * Loads an album's program list page by page. Each successful page is shown on the fragment, then
 * copied into a local table through ProgramListDao, and loadProgramCache rebuilds the list from
 * that table. Paying for a program runs a ProgramFactory request and closes the purchase screen's
 * dialog. On success it finishes that screen and posts message 1 to the app's shared handler. Only
 * the fragment constructor sets the fragment used by the list and cache methods, and only the
 * context constructor sets the handler that setBuyComplete needs.
 */
package com.quasara.hzhui.core.play.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.ProgramEntity;
import com.quasara.hzhui.bean.ProgramObjEntity;
import com.quasara.hzhui.bean.db.program_list;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.quasara.hzhui.core.play.view.fragment.AlbumProgramFragment;
import com.quasara.hzhui.dao.ProgramListDao;
import com.quasara.hzhui.factory.ProgramFactory;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProgramContorl {
    private static final String TAG = ProgramContorl.class.getSimpleName();
    /**
     * Only the fragment constructor sets this field. getProgramData and loadProgramCache use it
     * without a null check.
     */
    private AlbumProgramFragment mFragment;
    private Context mContext;
    /**
     * Only the Context constructor sets this shared handler from BaseApp. On a fragment-built
     * instance it stays null.
     */
    private Handler mhHandler;

    public ProgramContorl(AlbumProgramFragment fragment) {
        this.mFragment = fragment;
        mContext = mFragment.getContext();
    }

    public ProgramContorl(Context context) {
        this.mContext = context;
        mhHandler = BaseApp.getInstance().getHandler();
    }

    /**
     * @param album_id
     * @Description: 获取节目列表
     */
    public void getProgramData(final int album_id, final int page, final int sort) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramFactory programFactory = new ProgramFactory();
                Map<String, Object> program = programFactory.getProgramData(mContext, album_id, page, sort);
                return program;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    // The page is shown on the fragment first and only then written to the
                    // database.
                    mFragment.onLoadComplete(result);
                    saveToDb(result, album_id);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                    // A failure also tells the fragment to stop refreshing, with all three flags
                    // false.
                    mFragment.stopRefresh(false, false, false);
                }
            }
        }, null);

    }

    /**
     * Copies each program of a loaded page into a program_list row tagged with the given album id,
     * then saves all rows in one DAO call. An empty page writes nothing.
     */
    private void saveToDb(Map<String, Object> result, int album_id) {
        ProgramObjEntity mAlbumObjEntity = (ProgramObjEntity) result.get("data");
        ArrayList<program_list> program_lists = new ArrayList<>();
        List<ProgramEntity> newProgramEntityList = new ArrayList<>();

        newProgramEntityList = mAlbumObjEntity.list;
        for (int i = 0; i < newProgramEntityList.size(); i++) {
            ProgramEntity entity = new ProgramEntity();
            entity = newProgramEntityList.get(i);
            program_list dbProgram = new program_list();
            dbProgram.id = entity.id;
            dbProgram.album_id = album_id;
            dbProgram.title = entity.title;
            dbProgram.like_num = entity.like_num;
            dbProgram.th_num = entity.th_num;
            dbProgram.duration = entity.duration;
            // the lock state is stored as text in the dlImg column
            dbProgram.dlImg = entity.is_lock + "";
            dbProgram.is_download = entity.is_download;
            program_lists.add(dbProgram);
        }
        if (program_lists.size() > 0) {
            ProgramListDao dao = new ProgramListDao(mContext);
            dao.saveEntities(program_lists);
        }
    }

    public void loadProgramCache(int album_id) {
        List<ProgramEntity> dbEntityList = new ArrayList<>();
        List<program_list> program_lists = new ArrayList<>();
        ProgramListDao dao = new ProgramListDao(mContext);
        // Reads back the rows that saveToDb stored for this album and maps each one back to a
        // ProgramEntity field by field.
        program_lists = dao.getProgramList(album_id);
        for (int i = 0; i < program_lists.size(); i++) {
            program_list entity = new program_list();
            entity = program_lists.get(i);
            ProgramEntity program = new ProgramEntity();
            program.id = entity.id;
            program.title = entity.title;
            program.like_num = entity.like_num;
            program.th_num = entity.th_num;
            program.duration = entity.duration;
            if(!StringUtil.isEmpty(entity.dlImg)){
                // Reverses the text storage done in saveToDb: is_lock 1 was stored as "1" and
                // parses back to 1. An empty column leaves is_lock at its default value.
                program.is_lock =Integer.valueOf(entity.dlImg);
            }
            program.is_download = entity.is_download;
            dbEntityList.add(program);
        }
        // The fragment gets the list even when the table had no rows for the album.
        mFragment.onLoadCache(dbEntityList);
    }


    public void payProgram(final int album_id, final int program_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramFactory programFactory = new ProgramFactory();
                Map<String, Object> program = programFactory.payProgram(mContext, album_id, program_id);
                return program;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                    // The checks matter because SureBuysActivity.instance is read through the
                    // class and may be null, in which case the purchase-screen calls are skipped.
                    if (SureBuysActivity.instance != null) {
                        SureBuysActivity.instance.colseDialog();
                        SureBuysActivity.instance.finish();
                    }
                    // On success the purchase screen is closed and finished before the completion
                    // message is sent. On failure only its dialog is closed.
                    setBuyComplete();
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                    if (SureBuysActivity.instance != null) {
                        SureBuysActivity.instance.colseDialog();
                    }
                }
            }
        }, null);
    }


    public void setBuyComplete() {
        if (mhHandler != null) {
            // The receiver gets only what 1 and an empty Bundle, with no album or program id
            // attached.
            Message msg = new Message();
            Bundle data = new Bundle();
            msg.what = 1;
            msg.setData(data);
            mhHandler.sendMessage(msg);
        }

    }

}
