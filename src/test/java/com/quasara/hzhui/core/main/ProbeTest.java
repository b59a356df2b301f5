package com.quasara.hzhui.core.main;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;

public class ProbeTest extends AppTest {

	static void dump(View v, String ind) {
		String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
		String id = "";
		try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
		}
	}

	@Test
	public void probe() {
		MainFragmentActivity launcher = launch();
		for (int i = 0; i < 10; i++) { Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); settle(); }
		System.out.println("== TEXTS " + texts(launcher));
		dump(launcher.getWindow().getDecorView(), "");
		System.out.println("== next " + Shadows.shadowOf(launcher.getApplication()).peekNextStartedActivity());
	}
}
