package com.quasara.hzhui.browse;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.category.view.CategoryActivity;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Browsing the catalogue: categories, tags, new and children's albums, ranking, search, teachers. */
public class BrowseTest extends AppTest {

	@Test
	public void j04_aCategoryShowsItsAlbumsByTab() {
		MainFragmentActivity launcher = launch();
		System.out.println("LAUNCH " + texts(launcher));
		tap(waitForText(launcher.getWindow().getDecorView(), "分类"));
		settle();
		System.out.println("CAT " + texts(launcher));
		View readAll = launcher.findViewById(R.id.tv_read_all);
		readAll.performClick();
		CategoryActivity category = next(CategoryActivity.class);
		settle();
		System.out.println("CATACT " + texts(category));
	}

	/** Taps the view, or the nearest clickable view holding it, as a finger on it would. */
	static void tap(View v) {
		View target = v;
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		assertTrue("nothing clickable under " + v, target.performClick());
		settle();
	}
}
