/*
 * Holds string identifiers for album categories: six subject categories plus three list kinds for
 * new, ranked and children's albums. Callers compare or pass these constants, and the class has no
 * behavior of its own.
 */
package com.quasara.hzhui.util;

public class AlbumCategoryIdUtil {
    public static final String CHINESE_STUDY = "chinese_study";
    public static final String HISTORY       = "history";
    public static final String LITERATURE    = "literature";
    public static final String MEDICINE      = "medicine";
    public static final String ANCIENT_MUSIC = "ancient_music";
    public static final String OTHER         = "other";

    /*new album*/
    public static final String NEW_AlBUM = "new_album";
    /*rank album*/
    public static final String RANK_ALBUM = "rank_album";
    /*children's album*/
    public static final String CHILD_ALBUM = "child_album";
}
