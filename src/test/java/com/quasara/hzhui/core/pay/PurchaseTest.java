package com.quasara.hzhui.core.pay;

import android.view.View;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;

import org.junit.Test;

public class PurchaseTest extends AppTest {

	/** Taps the row (the nearest clickable ancestor) showing this text. */
	private static void tap(View root, String text) {
		View v = waitForText(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	@Test
	public void explore() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		launcher.findViewById(R.id.rb_index).performClick();
		settle();
		System.out.println("LAUNCHER " + texts(launcher));
		tap(launcher.getWindow().getDecorView(), "论语精讲");
		AlbumActivty album = next(AlbumActivty.class);
		settle();
		System.out.println("ALBUM " + texts(album));
		album.findViewById(R.id.tv_pay_now).performClick();
		SureBuysActivity buy = next(SureBuysActivity.class);
		System.out.println("BUY " + texts(buy));
	}
}
