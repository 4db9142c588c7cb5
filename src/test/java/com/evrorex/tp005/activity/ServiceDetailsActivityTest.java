package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.ServiceBean;
import com.zaldavo.templte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceDetailsActivityTest {

	/** Collecting a service once per user: again it is "已收藏过"; signed out it asks to log in. */
	@Test
	public void collectTwice() {
		Shop.start();
		ServiceBean sb = new ServiceBean();
		sb.setId("105");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class).putExtra("sb", sb);
		ServiceDetailsActivity service = Robolectric.buildActivity(ServiceDetailsActivity.class, intent).setup().get();
		Shop.settle();

		HomePageTest.text(service.getWindow().getDecorView(), "收藏").performClick();
		assertEquals("登录之后才能收藏哦!",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt)).getText().toString());

		Shop.signIn("1");
		String[] toasts = { "收藏成功", "已收藏过" };
		for (String toast : toasts) {
			HomePageTest.text(service.getWindow().getDecorView(), "收藏").performClick();
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
		Shop.signIn("2");
		HomePageTest.text(service.getWindow().getDecorView(), "收藏").performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
	}
}
