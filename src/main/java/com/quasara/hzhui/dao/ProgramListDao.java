/*
 * Holds program_list rows keyed by id, each with an is_download flag and grouped by album_id.
 * saveEntities builds one id condition per entity and hands both lists to addNotRepeatAll in one
 * call. The update methods rewrite a whole row or set is_download for one program or a whole
 * album, printing exceptions and returning 0 on failure. getUnDownProgramList reads back the
 * programs whose flag is 0.
 */
package com.quasara.hzhui.dao;

import android.content.ContentValues;
import android.content.Context;

import com.quasara.hzhui.bean.db.program_list;
import com.quasara.hzhui.util.database.AbstractDataBaseDao;

import java.util.ArrayList;
import java.util.List;

public class ProgramListDao extends AbstractDataBaseDao<program_list> {

    private static final String tableName = program_list.class.getSimpleName();


    public ProgramListDao(Context context) {

        super(tableName, context);

    }


    public long saveEntities(ArrayList<program_list> pragrameEntities) {

        long count = -1;

        try {

            // where.get(i) is the condition for pragrameEntities.get(i), so both lists keep equal
            // size and order.
            List<String> where = new ArrayList<>();

            for (program_list ProgramEntity : pragrameEntities) {

                where.add("id='" + ProgramEntity.id + "'");

            }

            count = addNotRepeatAll(pragrameEntities, where);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public List<program_list> getProgramList(int album_id) {

        List<program_list> program_lists = query(null, "album_id = "+album_id, null, null, null, null, null);
        return program_lists;
    }

    public int updateIsDown(program_list liksList) {

        int count = 0;

        try {

            // Rewrites the row matching the entity's id from all of the entity's values.
            count = update(liksList, " id ='" + liksList.id + "'");

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }


    public List<program_list> getUnDownProgramList(int album_id) {

        // Both values are bound as string ? arguments; only is_download 0 counts as not
        // downloaded.
        List<program_list> program_lists = query(null, "album_id = ? and is_download = ?", new String[]{String.valueOf(album_id),String.valueOf(0)}, null, null, null, null);
        return program_lists;
    }

    public program_list getProgramInfoById(int id) {

        List<program_list> program_lists = query(null, "id = " + id, null, null, null, null, null);
        // An unknown id yields a new empty program_list, never null.
        return  program_lists.size()>0 ? program_lists.get(0):new program_list();

    }

    public int getIsDownByprogramId(int id) {

        List<program_list> program_lists = query(null, "id = " + id, null, null, null, null, null);
        // There is no size check here: an unknown id makes get(0) throw IndexOutOfBoundsException.
        return program_lists.get(0).is_download;

    }

    public int updateIsDownByAlbumId(int album_id,int is_download){

        ContentValues values = new ContentValues();
        values.put("is_download",is_download);

        int count = 0;

        try {

            // Sets the flag on every program of the album at once, comparing album_id as quoted
            // text.
            count = update(values, " album_id ='" + album_id + "'");

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;
    }

    public int updateIsDownByProgramId(int program_id,int is_download){

        ContentValues values = new ContentValues();
        values.put("is_download",is_download);

        int count = 0;

        try {

            // The program_id parameter is matched against the id column.
            count = update(values, " id ='" + program_id + "'");

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;
    }
}
