/*
 * Manages dled_program rows keyed by program_id and grouped by album_id, in the same shape as the
 * cache DAO but without the time query. Saving hands addNotRepeat a program_id condition, and
 * getProgramListByProgramId returns an empty dled_program rather than null when the id is missing.
 * getProgramIsDownById gives 1 or 0 for presence, and the deletes by program or by album print
 * exceptions and return -1 on failure.
 */
package com.quasara.hzhui.dao;

import android.content.Context;

import com.quasara.hzhui.bean.db.dled_program;
import com.quasara.hzhui.util.database.AbstractDataBaseDao;

import java.util.List;

public class ProgramDownDao extends AbstractDataBaseDao<dled_program> {

    private static final String tableName = dled_program.class.getSimpleName();


    public ProgramDownDao(Context context) {

        super(tableName, context);

    }


    public long saveEntities(dled_program dledProgrameEntity) {

        long count = -1;

        try {

            String where = "program_id ='" + dledProgrameEntity.program_id + "'";

            count = addNotRepeat(dledProgrameEntity, where);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public List<dled_program> getProgramListALl() {

        List<dled_program> program_lists = query(null, null, null, null, null, null, null);
        return program_lists;
    }

    public dled_program getProgramListByProgramId(int programId) {

        List<dled_program> program_lists = query(null, "program_id = "+programId, null, null, null, null, null);
        // A missing program yields a new dled_program with default fields, never null.
        return program_lists.size() > 0 ? program_lists.get(0):new dled_program();
    }


    public List<dled_program> getProgramListByAlbumId(int album_id) {

        // Sorted by program_id ascending.
        List<dled_program> program_lists8 = query(null, "album_id = " + album_id, null, null, null, "program_id asc", null);
        return program_lists8;
    }


    public int getProgramSizeByAlbumId(int album_id){

        // Counts by loading every row of the album and taking the list size.
        List<dled_program> program_lists8 = query(null, "album_id = "+album_id, null, null, null, null, null);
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

    public int getProgramIsDownById(int program_id) {

        List<dled_program> program_lists = query(null, "program_id = "+program_id, null, null, null, null, null);
        // Returns 1 if any row has this program_id, else 0.
        return program_lists.size() >0 ? 1 :0;
    }
}
