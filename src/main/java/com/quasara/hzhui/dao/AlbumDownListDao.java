/*
 * Stores and updates dled_album rows keyed by album_id through the add, query, update and delete
 * helpers of AbstractDataBaseDao. Write methods catch any exception, print it, and return a
 * sentinel instead of throwing: -1 for save and delete, 0 for updates. current_number is a
 * per-album counter: updateIsDownByAlbumId moves it by one, ClearDownProgramCount resets it to
 * zero, and getAlbumListALl lists only albums where it is positive.
 */
package com.quasara.hzhui.dao;

import android.content.ContentValues;
import android.content.Context;

import com.quasara.hzhui.bean.db.dled_album;
import com.quasara.hzhui.util.database.AbstractDataBaseDao;

import java.util.List;

public class AlbumDownListDao extends AbstractDataBaseDao<dled_album> {

    /**
     * The table name is the simple class name of the entity, so renaming dled_album changes the
     * table this DAO reads.
     */
    private static final String tableName = dled_album.class.getSimpleName();


    public AlbumDownListDao(Context context) {

        super(tableName, context);

    }


    public long saveEntities(dled_album albumListEntity) {

        long count = -1;

        try {

            // The album_id is quoted as text in the condition handed to addNotRepeat.
            String where = "album_id ='" + albumListEntity.album_id + "'";

            count = addNotRepeat(albumListEntity, where);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public List<dled_album> getAlbumListALl() {

        // Only albums whose current_number is above zero are returned, so an album that is cleared
        // or counted down to 0 drops out of this list.
        List<dled_album> album_lists = query(null, "current_number > 0", null, null, null, null, null);
        return album_lists;
    }

    public dled_album getAlbumInfoById(int album_id) {

        List<dled_album> album_lists = query(null, "album_id = " + album_id, null, null, null, null, null);
        // Returns the first matching row, or null when no album has this id.
        return album_lists.size() > 0 ? album_lists.get(0):null;
    }


    /**
     * description : 更新专辑已下载的文件的条数及总的文件条数
     *
     * @param albumListEntity
     * @return
     */


    public int updateDownNum(dled_album albumListEntity) {

        int count = 0;

        try {

            count = update(albumListEntity, " album_id ='" + albumListEntity.album_id + "'");

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public int deleteById(int album_id){

        int count = -1;

        try {

            count = delete("album_id=" + album_id);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public int updateIsDownByAlbumId(int album_id,int is_progress) {

        // Reads the stored count, then writes back that count minus one when is_progress is 0 and
        // plus one for any other value; e.g. current_number 3 with is_progress 0 stores 2, and 0
        // with is_progress 0 stores -1.
        dled_album dled_album = getAlbumInfoById(album_id);

        int currentNumber = 0;
        if(dled_album !=null){
            if(is_progress ==0){
                currentNumber = dled_album.current_number - 1;
            }else{
                currentNumber = dled_album.current_number + 1;
            }

            ContentValues values = new ContentValues();
            values.put("current_number", currentNumber);

            try {

                return update(values, " album_id ='" + album_id + "'");

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        // Returns 0 both when the album does not exist and when the update throws.
        return 0;

    }

    public int ClearDownProgramCount(int album_id) {
        ContentValues values = new ContentValues();
        // Setting current_number to 0 removes the album from getAlbumListALl.
        values.put("current_number", 0);
        int count = 0;

        try {

            count = update(values, " album_id ='" + album_id + "'");

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }
}
