package com.quasara.hzhui.down;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;

import org.junit.Test;

public class DownloadTest extends AppTest {

	@Test
	public void explore() {
		MainFragmentActivity launcher = launch();
		System.out.println("== launcher: " + texts(launcher));
		logIn(launcher, "13800000001");
		System.out.println("== after login: " + texts(launcher));
	}
}
