/*
 * Records play history per album in the history_list table. saveEntities first tries addNotRepeat
 * with an album_id condition; when that returns zero or less, it rewrites the row matching that
 * album_id through updateInfo, so saving an album that already has a row refreshes that row.
 * getProgressByProgramId turns the stored current_time text of a program into a whole number.
 */
package com.quasara.hzhui.dao;

import android.content.Context;

import com.quasara.hzhui.bean.db.history_list;
import com.quasara.hzhui.util.database.AbstractDataBaseDao;

import java.util.List;

public class PlayHistoryDao extends AbstractDataBaseDao<history_list> {

    private static final String tableName = history_list.class.getSimpleName();


    public PlayHistoryDao(Context context) {

        super(tableName, context);

    }


    public long saveEntities(history_list playhistotyEntity) {

        long count = -1;

        try {

            String where = "album_id='" + playhistotyEntity.album_id + "'";

            count = addNotRepeat(playhistotyEntity, where);
            // The returned count is still the add result, so callers see a value of zero or less
            // even when the follow-up update succeeded.
            if(count<=0){
                updateInfo(playhistotyEntity);
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public int updateInfo(history_list playhistotyEntity) {

        int count = 0;

        try {

            count = update(playhistotyEntity, " album_id ='" + playhistotyEntity.album_id + "'");

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;
    }

    public List<history_list> getALlHistoryList(){

        // Ordered by local_time ascending, oldest entry first.
        List<history_list> history_lists = query(null, null, null, null, null, "local_time asc", null);
        return history_lists;

    }

    public int deleteById(int album_id) {

        int count = -1;

        try {

            count = delete("album_id=" + album_id);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public int getProgressByProgramId(int program_id){

        List<history_list> history_lists = query(null, "program_id = "+program_id, null, null, null, null, null);
        // Only the first row for the program is read, and only when its current_time has more than
        // one character; a one-character value such as "7" returns 0, as does a missing row.
        if(history_lists!=null &&history_lists.size()>0 && history_lists.get(0).current_time.length()>1){
            String current_time = history_lists.get(0).current_time;
            // Any fractional part is cut off, e.g. "123.45" gives 123; non-numeric text throws
            // NumberFormatException, which is not caught here.
            if(current_time.contains(".")){
                return Integer.parseInt(current_time.substring(0,current_time.indexOf(".")));
            }

            return Integer.parseInt(current_time);
        }

        return 0;

    }

}
