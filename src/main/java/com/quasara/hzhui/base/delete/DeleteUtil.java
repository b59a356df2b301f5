package com.quasara.hzhui.base.delete;

import java.io.File;

/**
 * Deletes files and directories on local storage. Missing paths are ignored.
 */
public class DeleteUtil {

    /**
     * Deletes the file, or the directory with everything in it, at path.
     */
    public static void delete(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            deleteDirectory(path);
        } else {
            deleteSingleFile(path);
        }
    }

    /**
     * With isFile true deletes the file fileName inside dirPath; with isFile false deletes the
     * directory dirPath/fileName with everything in it.
     */
    public static void delete(String dirPath, boolean isFile, String fileName) {
        if (dirPath == null || fileName == null || fileName.length() == 0) {
            return;
        }
        String path = new File(dirPath, fileName).getPath();
        if (isFile) {
            deleteSingleFile(path);
        } else {
            deleteDirectory(path);
        }
    }

    /**
     * Deletes path only when it is a plain file; a directory is left alone.
     */
    public static void deleteSingleFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Deletes the directory at path together with all files and sub-directories in it.
     */
    public static void deleteDirectory(String path) {
        if (path == null) {
            return;
        }
        deleteRecursively(new File(path));
    }

    public static boolean fileIsExists(String path) {
        if (path == null) {
            return false;
        }
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }
}
