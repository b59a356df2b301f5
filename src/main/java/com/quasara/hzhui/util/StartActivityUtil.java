/*
 * Opens the app's screens: each method builds an explicit Intent for one activity class, stores
 * the caller's values as extras under fixed string keys, and starts it from the given Context. The
 * keys and value types form the contract with the target activities, which must read the same
 * names with matching getters. If a key is renamed here, the receiver gets its default value
 * instead.
 */
package com.quasara.hzhui.util;

import android.content.Context;
import android.content.Intent;

import com.quasara.hzhui.core.category.view.CategoryActivity;
import com.quasara.hzhui.core.down.view.DownLoadActivity;
import com.quasara.hzhui.core.login.view.BindPhoneActivity;
import com.quasara.hzhui.core.login.view.LoginActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.core.play.view.AlbumListActivity;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.core.play.view.video.VideoPlayActivity;

public class StartActivityUtil {

    public static void startAlbumListActivity(Context context, String title, String category) {
        Intent intent = new Intent();
        intent.setClass(context, AlbumListActivity.class);
        // The category value travels under album_category_sign, a different key from the
        // category_id used by startCategoryActivity.
        intent.putExtra("album_title", title);
        intent.putExtra("album_category_sign", category);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context, String title) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void startCategoryActivity(Context context, String title, int category, int index) {
        Intent intent = new Intent();
        intent.setClass(context, CategoryActivity.class);
        intent.putExtra("category_title", title);
        intent.putExtra("category_id", category);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    public static void startAlbumActivity(Context context, int album_id) {
        Intent intent = new Intent();
        intent.setClass(context, AlbumActivty.class);
        intent.putExtra("album_id", album_id);
        context.startActivity(intent);
    }

    /**
     * Parameter order differs from the key names: form goes to is_form, title to program and
     * progress to play_progress. is_subcribe goes to album_is_subscribe as an int rather than a
     * boolean, so the activity must read it with getIntExtra.
     */
    public static void startPlayActivity(Context context, int form, String title, String album_info, int album_id, int program_id, int play_position, int progress, boolean is_start_play, int is_subcribe) {
        Intent intent = new Intent();
        intent.setClass(context, PlayActivity.class);
        intent.putExtra("program", title);
        intent.putExtra("album_info", album_info);
        intent.putExtra("album_id", album_id);
        intent.putExtra("program_id", program_id);
        intent.putExtra("play_position", play_position);
        intent.putExtra("play_progress", progress);
        intent.putExtra("is_start_play", is_start_play);
        intent.putExtra("album_is_subscribe", is_subcribe);
        intent.putExtra("is_form", form);
        context.startActivity(intent);

    }

    public static void startDownloadActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DownLoadActivity.class);
        context.startActivity(intent);
    }

    public static void startVideoActivity(Context context, int album_id, String cover, String album_name, float coin, String introduce) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayActivity.class);
        intent.putExtra("album_id", album_id);
        intent.putExtra("album_cover", cover);
        intent.putExtra("album_title", album_name);
        // coin is stored as a float under album_price, so the receiver must read it with
        // getFloatExtra; getIntExtra would return its default.
        intent.putExtra("album_price", coin);
        intent.putExtra("album_info", introduce);
        context.startActivity(intent);
    }

    public static void startBindPhone(Context context){
        Intent intent = new Intent();
        intent.setClass(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

}
