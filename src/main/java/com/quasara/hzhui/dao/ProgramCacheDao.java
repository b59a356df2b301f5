/*
 * Manages cache_program rows, one per program_id, grouped by album_id. Saves pass a program_id
 * condition to addNotRepeat. For an unknown id, lookups return a blank cache_program rather than
 * null, and getProgramIsCacheById gives 1 or 0 for presence. getProgramCacheByTime lists rows
 * older than a given time, and the delete helpers remove one program or a whole album, printing
 * exceptions and returning -1 on failure.
 */
package com.quasara.hzhui.dao;

import android.content.Context;

import com.quasara.hzhui.bean.db.cache_program;
import com.quasara.hzhui.util.database.AbstractDataBaseDao;

import java.util.List;

public class ProgramCacheDao extends AbstractDataBaseDao<cache_program> {

    private static final String tableName = cache_program.class.getSimpleName();


    public ProgramCacheDao(Context context) {

        super(tableName, context);

    }


    public long saveEntities(cache_program pragrameEntity) {

        long count = -1;

        try {

            String where = "program_id ='" + pragrameEntity.program_id + "'";

            count = addNotRepeat(pragrameEntity, where);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public List<cache_program> getProgramListALl() {

        List<cache_program> program_lists = query(null, null, null, null, null, null, null);
        return program_lists;
    }

    public cache_program getProgramListByProgramId(int programId) {

        List<cache_program> program_lists = query(null, "program_id = "+programId, null, null, null, null, null);
        // An unknown id yields a new empty cache_program rather than null, so use
        // getProgramIsCacheById to test whether a row exists.
        return program_lists.size() > 0 ? program_lists.get(0):new cache_program();
    }


    public List<cache_program> getProgramListByAlbumId(int album_id) {

        // Sorted by program_id ascending.
        List<cache_program> program_lists8 = query(null, "album_id = " + album_id, null, null, null, "program_id asc", null);
        return program_lists8;
    }


    public int getProgramSizeByAlbumId(int album_id){

        // Counts by loading every matching row and taking the list size.
        List<cache_program> program_lists8 = query(null, "album_id = "+album_id, null, null, null, null, null);
        return program_lists8.size();

    }



    public int deleteByProgramId(int program_id) {

        int count = -1;

        try {

            count = delete("program_id=" + program_id);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public int deleteByAlbumId(int album_id) {

        int count = -1;

        try {

            count = delete("album_id=" + album_id);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public int getProgramIsCacheById(int program_id) {

        List<cache_program> program_lists = query(null, "program_id = "+program_id, null, null, null, null, null);
        return program_lists.size() >0 ? 1 :0;
    }

    public List<cache_program> getProgramCacheByTime(String time) {

        // time is concatenated unquoted, so it must be a value comparable to local_time as
        // written; an empty result comes back as null, not as an empty list.
        List<cache_program> program_lists = query(null, "local_time < "+time, null, null, null, null, null);
        return  program_lists.size()>0 ? program_lists :null;
    }
}
