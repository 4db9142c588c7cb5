/*
 * Robolectric check that MainActivity builds against a started shop and, once settled, shows the
 * five bottom-bar labels and the bar itself.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrorex.tp005.Shop;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Shop.start();
	}

	/** The start: the launcher opens the home screen with its bottom bar (run alone, it prints it). */
	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Shop.settle();
		// Each label is checked by containment in this text; the assertion message names any label
		// that is missing.
		String screen = Shop.screenText(main);
		System.out.println(screen);
		for (String item : new String[] { "首页", "分类", "附近", "购物车", "我的" })
			assertTrue(item, screen.contains(item));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_bottom_productf).getVisibility());
	}
}
