package com.quasara.hzhui;

import android.app.Activity;

import com.quasara.hzhui.core.main.view.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the backend replacement, then the app as Robolectric hosts it
 * (Application from the manifest, then the launcher activity set up and resumed), printing the
 * texts the screen shows. Not a test: surefire runs it only when named with -Dtest=Launch.
 */
public class Launch extends AppTest {

	@Test
	public void start() {
		Activity launcher = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		settle();
		settle();
		System.out.println("== " + launcher.getClass().getSimpleName() + " shows:");
		for (String text : texts(launcher)) {
			System.out.println(text);
		}
	}
}
