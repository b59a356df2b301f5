package com.quasara.hzhui.core.comment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.core.play.view.PlayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

public class CommentJobsTest extends AppTest {

	/** The phone is on Wi-Fi, as a host's connectivity reports it. */
	private static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Taps the cover above an album's title on the Hot tab. */
	private static void tapCover(View root, String title) {
		((ViewGroup) findText(root, title).getParent()).getChildAt(0).performClick();
	}

	/** Taps the nearest view that handles clicks around this text (a list row). */
	private static void tap(View root, String text) {
		View v = waitForText(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	@Test
	public void explore() {
		onWifi();
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		launcher.findViewById(R.id.rb_index).performClick();
		settle();
		tapCover(launcher.getWindow().getDecorView(), "唐诗入门");
		AlbumActivty album = next(AlbumActivty.class);
		System.out.println("ALBUM " + texts(album));
		tap(album.getWindow().getDecorView(), "静夜思");
		PlayActivity play = next(PlayActivity.class);
		System.out.println("PLAY " + texts(play));
	}
}
