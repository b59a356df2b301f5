/*
 * Persists album_list rows keyed by the a_id column. saveEntities passes an a_id condition to
 * addNotRepeat, deleteById removes rows by a_id, and getAlbumInfoById returns the first row for an
 * id or null when there is none. Exceptions in save and delete are printed and turn into a -1
 * result.
 */
package com.quasara.hzhui.dao;

import android.content.Context;

import com.quasara.hzhui.bean.db.album_list;
import com.quasara.hzhui.util.database.AbstractDataBaseDao;

import java.util.List;

public class AlbumListDao extends AbstractDataBaseDao<album_list> {

    private static final String tableName = album_list.class.getSimpleName();


    public AlbumListDao(Context context) {

        super(tableName, context);

    }


    public long saveEntities(album_list albumListEntity) {

        long count = -1;

        try {

            String where = "a_id='" + albumListEntity.a_id + "'";

            count = addNotRepeat(albumListEntity, where);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public int deleteById(int album_id){

                int count = -1;

                try {

                    // The album_id parameter is matched against the a_id column, not an album_id
                    // column.
                    count = delete("a_id=" + album_id);

                } catch (Exception e) {

                    e.printStackTrace();

                }

                return count;

    }

    public album_list getAlbumInfoById(int album_id) {

        List<album_list> album_lists = query(null, "a_id = " + album_id, null, null, null, null, null);
        // Returns null when no row has this a_id.
        return album_lists.size() > 0 ? album_lists.get(0):null;
    }

}
