/*
 * Tests the category browser against the stub shop server. Each test starts the server, builds
 * ClassifyListActivity and lets its first load settle. It then works the left list of top-level
 * categories, the pinyin-sorted right list of children, its SideBar, the pull-to-refresh and the
 * title buttons. A tap that starts another screen is checked through the Intent that Tap.next
 * returns, and sometimes that Intent is used to build the next activity. Failures and empty tables
 * are set on the server before or after open(), depending on which load they should hit.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.ProductClassfyTwoBean;
import com.evrorex.tp005.view.PullToRefreshLayout;
import com.example.sortlistview.SideBar;
import com.example.sortlistview.SortModel;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ClassifyListActivityTest {

	/**
	 * Kept from setUp so that a test can make one call fail after the screen has already loaded.
	 */
	private ShopServer server;
	private ClassifyListActivity screen;

	@Before
	public void setUp() {
		// Runs before open(), so a table a test changes before open() is what the screen's first
		// load reads.
		server = Shop.start();
	}

	private void open() {
		// setup() creates, starts and resumes the activity, and Shop.settle lets the category
		// reply reach the lists; read no view before calling this.
		screen = Robolectric.buildActivity(ClassifyListActivity.class).setup().get();
		Shop.settle();
	}

	private ListView children() {
		// The right-hand list of second-level categories.
		return (ListView) screen.findViewById(R.id.country_lvcountry);
	}

	/** The second-level names in the order the right-hand list shows them. */
	private List<String> childNames() {
		// Names are read from the adapter's items, not from drawn rows, so the order is the
		// adapter's sorted order even before any layout.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < children().getAdapter().getCount(); i++)
			names.add(((SortModel) children().getAdapter().getItem(i)).getName());
		return names;
	}

	@Test
	public void browseACategoryToItsGoods() {
		open();
		// All four top-level names must appear somewhere in the shown text.
		String left = Shop.screenText(screen);
		for (String top : new String[] { "服装", "家居", "数码", "食品" })
			assertTrue(top, left.contains(top));
		// 服装's children, sorted by pinyin: mao, nan, nv, xie, yun
		assertEquals("[帽子, 男装, 女装, 鞋靴, 运动服]", childNames().toString());

		// Position 1 in [帽子, 男装, 女装, 鞋靴, 运动服] is 男装; no row view is passed, only the position and
		// an id equal to it.
		children().performItemClick(null, 1, 1);
		Intent next = Tap.next(screen, GoodsActivity.class);
		assertEquals("11", next.getStringExtra("cid"));
		assertEquals("男装", next.getStringExtra("title"));
		// The goods screen is built from the same Intent the category screen started, so its cid
		// and title arrive as they would in the app.
		GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, next).setup().get();
		Shop.settle();
		// 男装 has 12 goods: the first page of 10 shows
		assertEquals(10, ((GridView) goods.findViewById(R.id.gvsv)).getAdapter().getCount());
	}

	@Test
	public void anotherCategorySortsItsChildrenWithOthersUnderHash() {
		open();
		((ListView) screen.findViewById(R.id.listview_l)).performItemClick(null, 2, 2);
		assertEquals("[耳机, 手机, 3C配件]", childNames().toString());
		// 3C配件 starts with a digit, so its letter is "#" and it sorts after 耳机 and 手机.
		assertEquals("#", ((SortModel) children().getAdapter().getItem(2)).getSortLetters());
		children().performItemClick(null, 2, 2);
		// Position 2 is 3C配件, so its cid must be "32".
		assertEquals("32", Tap.next(screen, GoodsActivity.class).getStringExtra("cid"));
	}

	@Test
	public void sideBarLetterJumpsToItsFirstRow() {
		open();
		SideBar bar = (SideBar) screen.findViewById(R.id.sidrbar);
		// X lands on 鞋靴, the first row under X, at position 3; the dialog view shows the touched
		// letter.
		touch(bar, 'X');
		assertEquals(3, children().getSelectedItemPosition());
		assertEquals("X", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
		touch(bar, 'N');
		// N picks 男装 at 1, the first of the two N rows, ahead of 女装.
		assertEquals(1, children().getSelectedItemPosition());
		// no child starts with B: the list stays where it is
		touch(bar, 'B');
		assertEquals(1, children().getSelectedItemPosition());
	}

	private static void touch(SideBar bar, char letter) {
		// The bar is taken as 27 equal bands, A to Z and then #. For 'X' the index is 23 and y =
		// height * 23.5 / 27, the middle of that band, so rounding cannot pick a neighbour.
		int index = letter == '#' ? 26 : letter - 'A';
		float y = bar.getHeight() * (index + 0.5f) / 27;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point make one tap; the dialog's text is read after the up.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
	}

	@Test
	public void secondLevelListOpensItsGoods() {
		// The second-level beans are built here and passed as the "list" extra, so this screen
		// needs no server reply.
		ArrayList<ProductClassfyTwoBean> list = new ArrayList<ProductClassfyTwoBean>();
		for (String[] c : new String[][] { { "31", "耳机" }, { "33", "手机" } }) {
			ProductClassfyTwoBean bean = new ProductClassfyTwoBean();
			bean.setId(c[0]);
			bean.setName(c[1]);
			list.add(bean);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity1.class);
		intent.putExtra("title", "数码");
		intent.putExtra("list", list);
		GoodsActivity1 two = Robolectric.buildActivity(GoodsActivity1.class, intent).setup().get();
		String shown = Shop.screenText(two);
		assertTrue(shown, shown.contains("数码") && shown.contains("耳机") && shown.contains("手机"));
		((ListView) two.findViewById(R.id.lv)).performItemClick(null, 2, 2); // past the pull header
		Intent next = Tap.next(two, GoodsActivity.class);
		// cid "33" shows that position 2 is the second bean, 手机.
		assertEquals("33", next.getStringExtra("cid"));
		assertEquals("手机", next.getStringExtra("title"));
	}

	@Test
	public void noCategoriesShowNoData() {
		// With the categories table cleared, the first load finds nothing, so the screen toasts
		// 没有数据 and the left adapter stays empty.
		Shop.start().table("categories").clear();
		open();
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) screen.findViewById(R.id.listview_l)).getAdapter().getCount());
	}

	@Test
	public void noCategoriesSideBarLetterOnlyShowsItself() {
		Shop.start().table("categories").clear();
		open();
		// Even with no children to jump to, the touched letter still shows in the dialog.
		touch((SideBar) screen.findViewById(R.id.sidrbar), 'X');
		assertEquals("X", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
	}

	@Test
	public void failedPullEndsTheRefresh() {
		open();
		// Turned on after the first load succeeded, so only the pull's request fails.
		server.fail("getcattree", true);
		PullToRefreshLayout pull = (PullToRefreshLayout) screen.findViewById(R.id.refresh_view);
		Tap.pull(pull);
		// Tap.find looks for the 刷新失败 text inside the pull layout.
		assertNotNull(Tap.find(pull, "刷新失败"));
	}

	@Test
	public void cartNeedsASignedInUser() {
		open();
		Tap.tap(screen, "购物车");
		// The dialog's text view is looked up by name through MCResource, not through R.
		assertEquals("登录之后才能查看购物车哦!", ((TextView) ShadowDialog.getLatestDialog().findViewById(
				MCResource.getInstance(screen).getViewId("dialog_txt"))).getText().toString());
		Tap.tapDialog("去登录");
		Tap.next(screen, LoginActivity.class);
		// After signing in as user "1", the same tap opens the cart instead of the dialog.
		Shop.signIn("1");
		Tap.tap(screen, "购物车");
		Tap.next(screen, ShoppingCarActivity.class);
	}

	@Test
	public void scanButtonOpensTheScanner() {
		open();
		Tap.tap(screen, "扫一扫");
		Tap.next(screen, MipcaActivityCapture.class);
	}
}
