/*
 * Stores download records in the local database through four DAOs: downloaded albums, downloaded
 * programs, in-progress downloads and the program list. saveProgramDowningDao queues one program
 * of an album as an in-progress row keyed by "albumId/programId". saveProgramDao copies such a row
 * into the downloaded-program table and flags its album as downloaded. saveAlbumDao inserts or
 * updates the album row, and upDataToDb rewrites a program_list row with a download flag. Every
 * method builds its own DAO from the stored Context, and no other state is shared between calls.
 */
package com.quasara.hzhui.core.down.control;

import android.content.Context;

import com.quasara.hzhui.bean.DownAlbumEntity;
import com.quasara.hzhui.bean.ProgramEntity;
import com.quasara.hzhui.bean.db.dled_album;
import com.quasara.hzhui.bean.db.dled_program;
import com.quasara.hzhui.bean.db.downloading;
import com.quasara.hzhui.bean.db.program_list;
import com.quasara.hzhui.dao.AlbumDownListDao;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.dao.ProgramDowningDao;
import com.quasara.hzhui.dao.ProgramListDao;

public class DownAlbumContorl {
    private static final String TAG = DownAlbumContorl.class.getSimpleName();
    private Context mContext;

    public DownAlbumContorl(Context context) {
        this.mContext = context;
    }

    /**
     * The album is looked up by id first. An existing row keeps its current_number and goes
     * through updateDownNum, so saving again never resets the count; a new album starts at 0 and
     * is inserted. The single cover URL fills both album_cover and big_cover, and local_time
     * records when the save happened.
     */
    public void saveAlbumDao(DownAlbumEntity down, int is_download) {
        dled_album bean = new dled_album();
        bean.album_id = down.id;
        bean.album_cover = down.cover;
        bean.album_teacher = down.teacher;
        bean.album_title = down.title;
        bean.album_total = down.total;
        bean.big_cover = down.cover;
        bean.album_category = down.category_name;
        bean.local_time = System.currentTimeMillis();

        AlbumDownListDao dao = new AlbumDownListDao(mContext);
        dled_album dbEntity = dao.getAlbumInfoById(down.id);
        if (dbEntity != null) {
            bean.current_number = dbEntity.current_number;
            dao.updateDownNum(bean);
        } else {
            bean.current_number = 0;
            dao.saveEntities(bean);
        }
    }

    /**
     * The fields are copied one-to-one from the in-progress row, including its "albumId/programId"
     * check_id, before the row is saved as downloaded.
     */
    public void saveProgramDao(downloading mProgramEntity) {
        dled_program dbProgram;
        dbProgram = new dled_program();
        dbProgram.album_cover = mProgramEntity.album_cover;
        dbProgram.check_id = mProgramEntity.check_id;
        dbProgram.program_id = mProgramEntity.program_id;
        dbProgram.album_id = mProgramEntity.album_id;
        dbProgram.program_audio = mProgramEntity.program_audio;
        dbProgram.program_name = mProgramEntity.program_name;
        dbProgram.program_duration = mProgramEntity.program_duration;

        ProgramDownDao dao = new ProgramDownDao(mContext);
        dao.saveEntities(dbProgram);

        // The album's download flag is set to 1 only after the program row has been saved.
        AlbumDownListDao mAlbumDownListDao = new AlbumDownListDao(mContext);
        mAlbumDownListDao.updateIsDownByAlbumId(mProgramEntity.album_id, 1);
    }

    /**
     * An index at or past the end of program_list writes nothing, so callers may loop past the
     * list's size without an exception.
     */
    public void saveProgramDowningDao(DownAlbumEntity down, int i) {
        downloading dbProgram = new downloading();
        if (down.program_list.size() > i) {
            dbProgram.album_cover = down.cover;

            // check_id joins the two ids with a slash; album 12 with program 345 gives "12/345".
            String check_id = down.id + "/" + down.program_list.get(i).id;
            dbProgram.check_id = check_id;

            dbProgram.program_id = down.program_list.get(i).id;
            dbProgram.album_id = down.id;
            dbProgram.program_audio = down.program_list.get(i).audio;
            dbProgram.program_name = down.program_list.get(i).title;
            dbProgram.program_duration = down.program_list.get(i).duration;

            ProgramDowningDao dao = new ProgramDowningDao(mContext);
            dao.saveEntities(dbProgram);
        }
    }

    /**
     * Builds a full program_list row from the program, the given album id and flag, and passes it
     * to updateIsDown. is_lock is stored as text in dlImg, so a lock value of 1 becomes "1".
     */
    public void upDataToDb(ProgramEntity mProgramEntity, int album_id, int is_download) {
        program_list dbProgram = new program_list();
        dbProgram.id = mProgramEntity.id;
        dbProgram.album_id = album_id;
        dbProgram.title = mProgramEntity.title;
        dbProgram.like_num = mProgramEntity.like_num;
        dbProgram.th_num = mProgramEntity.th_num;
        dbProgram.duration = mProgramEntity.duration;
        dbProgram.dlImg = mProgramEntity.is_lock + "";
        dbProgram.is_download = is_download;
        ProgramListDao dao = new ProgramListDao(mContext);
        dao.updateIsDown(dbProgram);
    }
}
