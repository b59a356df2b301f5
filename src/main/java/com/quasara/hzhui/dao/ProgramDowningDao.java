/*
 * Tracks rows of the downloading table keyed by program_id. Saves go through addNotRepeat with a
 * program_id condition, and getProgramInfoById returns an empty downloading object for an unknown
 * id. deleteById removes one program's row, and getALldownloadingList returns every row in no set
 * order.
 */
package com.quasara.hzhui.dao;

import android.content.Context;

import com.quasara.hzhui.bean.db.downloading;
import com.quasara.hzhui.util.database.AbstractDataBaseDao;

import java.util.List;

public class ProgramDowningDao extends AbstractDataBaseDao<downloading> {

    private static final String tableName = downloading.class.getSimpleName();


    public ProgramDowningDao(Context context) {

        super(tableName, context);

    }


    public long saveEntities(downloading dledProgrameEntity) {

        long count = -1;

        try {

            String where = "program_id ='" + dledProgrameEntity.program_id + "'";

            count = addNotRepeat(dledProgrameEntity, where);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }


    public downloading getProgramInfoById(int id) {

        List<downloading> program_lists = query(null, "program_id = " + id, null, null, null, null, null);
        // Absence shows as a new downloading with default field values, never null.
        return program_lists.size() > 0 ? program_lists.get(0) : new downloading();

    }

    public int deleteById(int program_id) {

        int count = -1;

        try {

            // Returns -1 if the delete throws.
            count = delete("program_id=" + program_id);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return count;

    }

    public List<downloading> getALldownloadingList(){

        List<downloading> program_lists = query(null, null, null, null, null, null, null);
        return program_lists;
    }

}
