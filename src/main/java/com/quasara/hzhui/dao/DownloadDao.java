/*
 * Keeps download task records in their own database, download.db at version 1, whose only table is
 * the DownloadEntity table registered in the static block. Lookups by url, displayName or
 * packageName return the first match, or null or false when there is no match or an exception
 * occurs. saveDownloadEntity merges a caller's entity with any stored row for the same url, and
 * updateDownloadState writes progress fields back by url. The list queries filter on status and
 * taskType and order by id, newest first; status 2 marks a finished download.
 */
package com.quasara.hzhui.dao;

import android.content.Context;

import com.quasara.hzhui.util.database.AbstractBaseModel;
import com.quasara.hzhui.util.database.DBConfig;
import com.quasara.hzhui.util.database.DataBaseDao;
import com.quasara.hzhui.util.download.DownloadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDao extends DataBaseDao<DownloadEntity,Integer> {
    private static final String DB_NAME = "download.db";
    private final static int DB_VERSION = 1;
    /**
     * Lists the model classes handed to DBConfig; the static block runs before config is built
     * because static initializers run in textual order.
     */
    static ArrayList<Class<? extends AbstractBaseModel>> mBeanList = new ArrayList<>();
    static
    {
        mBeanList.add(DownloadEntity.class);
    }

    static DBConfig config = new DBConfig(DB_NAME, DB_VERSION, mBeanList);

    private final static String tableName = DownloadEntity.class.getSimpleName();
    private final static String TAG = DownloadDao.class.getSimpleName();

    public DownloadDao(Context context) {
        super(tableName, context,config);
    }

    public DownloadEntity getDownloadEntityByUrl(String url){
        try {
            // The url is bound as a ? argument rather than concatenated, so quotes in it need no
            // escaping here.
            List<DownloadEntity> downloadEntities = query(null,"url = ?",new String[]{url},null,null,null,null);
            if (downloadEntities != null && !downloadEntities.isEmpty())
            {
                return downloadEntities.get(0);
            }
            else
            {
                return null;
            }
        }
        catch (Exception e) {

        }
        return null;
    }

    public DownloadEntity getDownloadEntityByDisplayName(String displayName){
        try {
            List<DownloadEntity> downloadEntities = query(null,"displayName = ?",new String[]{displayName},null,null,null,null);
            if (downloadEntities != null && !downloadEntities.isEmpty())
            {
                return downloadEntities.get(0);
            }
            else
            {
                return null;
            }
        }
        catch (Exception e) {

        }
        return null;
    }
    public boolean isDownloadEntityExistByPackageName(String packageName){
        try {
            List<DownloadEntity> downloadEntities = query(null,"packageName = ?",new String[]{packageName},null,null,null,null);
            if (downloadEntities != null && !downloadEntities.isEmpty())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e) {

        }
        return false;
    }

    public List<DownloadEntity> getAllDownloadEntities(){
        List<DownloadEntity> downloadEntities = null;
        try {
            // A null selection returns every row, highest id first; an exception yields an empty
            // list instead of propagating.
            downloadEntities = query(null,null,null,null,null,"id desc",null);
        }
        catch (Exception e) {
            downloadEntities =  new ArrayList<DownloadEntity>();
        }
        return  downloadEntities;
    }


    /**
     * With no row for this url, the entity is inserted, and the new row id is stored in both the
     * entity and the return value. With an existing row, nothing is written: the passed entity
     * takes the stored file name, directory, status and id, and the method returns -1, so callers
     * must read the entity, not just the result.
     */
    public int saveDownloadEntity( DownloadEntity downloadEntity ) {
        int result = -1;

        DownloadEntity downloadEntityDB = getDownloadEntityByUrl(downloadEntity.getUrl());

        if (downloadEntityDB == null) {
            try {
                // If add throws, result stays -1 and the entity's id is left unset.
                result = (int)add(downloadEntity);
                downloadEntity.setId(result);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {

                downloadEntity.setSaveFileName(downloadEntityDB.getSaveFileName());
                downloadEntity.setSaveDirPath(downloadEntityDB.getSaveDirPath());

            downloadEntity.setStatus(downloadEntityDB.getStatus());

            downloadEntity.setId(downloadEntityDB.getId());
            // a finished download whose file is gone gets status 14
            if(downloadEntity.getStatus() == 2){
                // The file is checked under the stored directory and name; a row with status 2
                // whose file was deleted is handed back as 14, while the stored row keeps 2 until
                // updateDownloadState writes it.
                File saveFile = new File(downloadEntityDB.getSaveDirPath(),downloadEntityDB.getSaveFileName());
                if(!saveFile.exists()){
                    downloadEntity.setStatus(14);
                }

            }
        }

        return result;
    }

    /**
     * Writes only these six progress columns to rows with the same url, leaving id, url and
     * taskType untouched; returns the update count, or 0 on any failure.
     */
    public int updateDownloadState(DownloadEntity downloadEntity){
        int result = 0;
        try {
            Map<String,Object> map = new HashMap<>();
            map.put("webFileLength",downloadEntity.getWebFileLength());
            map.put("saveFileName",downloadEntity.getSaveFileName());
            map.put("saveDirPath",downloadEntity.getSaveDirPath());
            map.put("saveFileDate",downloadEntity.getSaveFileDate());
            map.put("percentage",downloadEntity.getPercentage());
            map.put("status",downloadEntity.getStatus());

            String url = downloadEntity.getUrl();
            if (url != null) {
                // Single quotes are doubled so the url stays inside the quoted SQL literal, e.g.
                // a'b becomes a''b; a null url is concatenated as the text null.
                url = url.replace("'", "''");
            }
            result = update(map,"url = '"+url+"'");
        }
        catch (Exception e) {
        }
        return result;
    }

    public int deleteDownloadEntityById(int id){
        int result = -1;
        try {
            result = delete(" id = " + id);
        }
        catch (Exception e) {
        }
        return result;
    }

    public List<DownloadEntity> getDownloadingTaskList() {
        List<DownloadEntity> downloadEntities = null;
        try {
            // Covers every taskType 0 row not at status 2, so pending status 11 rows and status 14
            // rows appear here as well.
            String where = "status != 2 AND taskType == 0";
            downloadEntities = query(null,where,null,null,null,"id desc",null);
        }
        catch (Exception e) {
            downloadEntities =  new ArrayList<DownloadEntity>();
        }
        return  downloadEntities;
    }

    public List<DownloadEntity> getPendingTaskList() {
        List<DownloadEntity> downloadEntities = null;
        try {
            // Only status 11 rows count as pending, a subset of getDownloadingTaskList.
            String where = "status == 11 AND taskType == 0";
            downloadEntities = query(null,where,null,null,null,"id desc",null);
        }
        catch (Exception e) {
            downloadEntities =  new ArrayList<DownloadEntity>();
        }
        return  downloadEntities;
    }

    public List<DownloadEntity> getDownloadedTaskList() {
        List<DownloadEntity> downloadEntities = null;
        try {
            // Unlike the other list queries, this one prints the exception before falling back to
            // an empty list.
            String where = "status == 2 AND taskType == 0";
            downloadEntities = query(null,where,null,null,null,"id desc",null);
        }
        catch (Exception e) {
            e.printStackTrace();
            downloadEntities =  new ArrayList<DownloadEntity>();
        }
        return  downloadEntities;
    }
}
