/*
 * Exercises the goods detail screen against the shop server, opened with a title and an id the way
 * goods rows open it. open builds and settles the screen, text reads its views, and each test then
 * checks one feature. The features are prices and comment count, following by favourite record id,
 * the cart badge and dialog, and the image pager. Also covered are leaving to the main cart,
 * sharing, the served picture, the web detail page and writing a comment. Server state is read
 * back with find and where on the collects table.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.Shop;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

	private ShopServer server;
	private GoodsDetailActivity screen;

	@Before
	public void setUp() {
		server = Shop.start();
	}

	/** Opens a goods item as every goods row does: title and id. */
	private void open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		// The title is empty, so the name on screen has to come from the goods reply, not from the
		// intent.
		intent.putExtra("title", "");
		intent.putExtra("id", id);
		screen = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		Shop.settle();
	}

	private TextView text(int id) {
		return (TextView) screen.findViewById(id);
	}

	@Test
	public void showsTheGoodsItsPricesAndCommentCount() {
		open("1");
		String shown = Shop.screenText(screen);
		// The trailing newline checks the name as a whole line of the screen text.
		assertTrue(shown, shown.contains("纯棉T恤\n"));
		assertEquals("￥59", text(R.id.new_price).getText().toString());
		assertEquals("￥99", text(R.id.old_price).getText().toString());
		assertEquals("共有12条评论", text(R.id.comment_tv).getText().toString());
	}

	/** The status is the favourite's record id: a tap deletes that very record, the next adds one. */
	@Test
	public void followAndUnfollow() {
		// User 2 already follows goods 2 under record 5, so the first tap deletes that record. The
		// second tap adds a new record, whose rec_id is looked up and must point at goods 2. The
		// third tap deletes that new record, leaving the user none.
		Shop.signIn("2");
		open("2");
		View guanzhu = screen.findViewById(R.id.guanzhu);
		assertEquals(View.VISIBLE, guanzhu.getVisibility());
		guanzhu.performClick();
		Shop.settle();
		assertNull(server.find("collects", "rec_id", "5"));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		guanzhu.performClick();
		Shop.settle();
		assertEquals("关注成功!", ShadowToast.getTextOfLatestToast());
		String rec = server.where("collects", "userid", "2").get(0).getString("rec_id");
		assertEquals("2", server.find("collects", "rec_id", rec).getString("id"));
		guanzhu.performClick();
		Shop.settle();
		assertTrue(server.where("collects", "userid", "2").isEmpty());
	}

	@Test
	public void addToCartShowsTheBadgeOnce() {
		open("4");
		// The badge starts INVISIBLE, not GONE, and shows 1 after the first add.
		assertEquals(View.INVISIBLE, text(R.id.conts).getVisibility());
		Tap.tap(screen, "加入购物车");
		assertTrue(Tap.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "成功加入购物车!") != null);
		assertEquals("1", text(R.id.conts).getText().toString());
		Tap.tapDialog("去购物车");
		// The cart is opened with index 1.
		assertEquals(1, Tap.next(screen, ShoppingCarActivity.class).getIntExtra("index", 0));
		// Adding the same goods again only toasts; the count stays at 1.
		Tap.tap(screen, "加入购物车");
		assertEquals("该商品已在购物车中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void largeImageOpensThePagerInRange() {
		open("1");
		screen.findViewById(R.id.imgv).performClick();
		// 1/1 at item 0: the goods has one large picture, and the pager opens on it.
		ImagePagerActivity pager = Tap.follow(screen, ImagePagerActivity.class);
		assertEquals("1/1", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		assertEquals(0, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
	}

	/** Before the goods have come (here an item the shop no longer has), the picture opens nothing. */
	@Test
	public void pictureOfGoodsNotLoadedOpensNothing() {
		// Goods 999 brings no goods back, so tapping the picture must start nothing.
		open("999");
		screen.findViewById(R.id.imgv).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** Opened with index "refreshview", leaving opens the main screen's cart; going to the cart does not. */
	@Test
	public void refreshViewOpensTheMainCartOnlyWhenLeft() {
		Shop.signIn("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		intent.putExtra("title", "").putExtra("id", "1").putExtra("index", "refreshview");
		ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup();
		screen = controller.get();
		Shop.settle();
		Tap.tap(screen, "购物车");
		// The pause after 购物车 is the point where the main screen could start. Only the cart intent
		// may be pending, as the next check shows.
		controller.pause();
		Tap.next(screen, ShoppingCarActivity.class);
		assertNull(shadowOf(screen).getNextStartedActivity());
		controller.resume();
		// After finish, the next pause starts MainActivity with shopcar 4.
		screen.finish();
		controller.pause();
		assertEquals("4", Tap.next(screen, MainActivity.class).getStringExtra("shopcar"));
	}

	@Test
	public void shareOpensTheShareChooser() {
		open("1");
		Tap.tap(screen, "分享");
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps a send intent whose text begins with the goods name and its discount.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("纯棉T恤: 5.0折扣"));
	}

	/** The goods' picture, drawn from the one the shop serves (96 pixels wide). */
	@Test
	public void showsThePictureTheShopServes() throws InterruptedException {
		open("1");
		ImageView picture = (ImageView) screen.findViewById(R.id.imgv);
		// Polls up to 500 times, 10 ms apart and settling each time, until the image view holds a
		// bitmap 96 wide. The picture arrives asynchronously, so one settle is not enough.
		for (int i = 0; i < 500 && !(picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 96); i++) {
			Thread.sleep(10);
			Shop.settle();
		}
		// If the loop ran out, this fails on the last drawable.
		assertEquals(96, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void pullUpShowsThePictureAndTextPage() {
		open("1");
		// The pull-up tap switches to the web page: the title becomes 图文详情, and the web view loads
		// goods.php for id 1, whose served page holds the name. The pull-down tap puts the goods
		// name back as the title.
		Tap.tap(screen, "上拉查看图文详情");
		assertEquals("图文详情", text(R.id.title_name_tv).getText().toString());
		String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(HttpType.URL + "goods.php?id=1", url);
		assertTrue(Shop.fetch(url).contains("<h3>纯棉T恤</h3>"));
		Tap.tap(screen, "下拉返回商品详情");
		assertEquals("纯棉T恤", text(R.id.title_name_tv).getText().toString());
	}

	/** A comment written from the details shows first in that goods item's comment list. */
	@Test
	public void writtenCommentIsListed() {
		open("1");
		// Without a sign-in, 写评论 asks to log in, and 去登录 opens LoginActivity. After signIn, the
		// same tap opens the comment screen.
		Tap.tap(screen, "写评论");
		Tap.tapDialog("去登录");
		Tap.next(screen, LoginActivity.class);
		Shop.signIn("2");
		Tap.tap(screen, "写评论");
		CommentAcytivity write = Tap.follow(screen, CommentAcytivity.class);
		Tap.tap(write, "发表评论");
		// An empty comment is refused with a toast, and the screen stays open.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		Tap.type(write, R.id.et, "保温效果不错");
		Tap.tap(write, "发表评论");
		Shop.settle();
		assertTrue(write.isFinishing());
		// The detail is not reloaded, so its count still reads 12. The new comment must head the
		// list, under the signed-in user's name.
		Tap.tap(screen, "共有12条评论");
		CommentListAcytivity list = Tap.follow(screen, CommentListAcytivity.class);
		View first = CommentListAcytivityTest.row(list, 0);
		assertTrue(Tap.find(first, "bob") != null && Tap.find(first, "保温效果不错") != null);
	}
}
