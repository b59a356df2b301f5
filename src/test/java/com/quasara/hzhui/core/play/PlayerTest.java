package com.quasara.hzhui.core.play;

import android.view.View;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.core.play.view.PlayActivity;

import org.junit.Test;

public class PlayerTest extends AppTest {

	private static void tap(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	@Test
	public void explore() {
		MainFragmentActivity launcher = launch();
		System.out.println("LAUNCHER " + texts(launcher));
		tap(waitForText(launcher.getWindow().getDecorView(), "唐诗入门"));
		AlbumActivty album = next(AlbumActivty.class);
		settle();
		System.out.println("ALBUM " + texts(album));
		tap(waitForText(album.getWindow().getDecorView(), "春晓"));
		settle();
		PlayActivity play = next(PlayActivity.class);
		settle();
		System.out.println("PLAY " + texts(play));
	}
}
