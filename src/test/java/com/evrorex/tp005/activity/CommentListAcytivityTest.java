/*
 * Tests the comment list of one goods item. The activity reads goodsid from its Intent, loads a
 * first page of ten comments and appends the next page at the list's end. The helpers unwrap the
 * pull list's HeaderViewListAdapter so that counts and rows cover comments only. row and
 * scrollToEnd are package-visible so other tests can reuse them.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrorex.tp005.Shop;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentListAcytivityTest {

	@Before
	public void setUp() {
		Shop.start();
	}

	private static ListAdapter rows(Activity screen, int listId) {
		// The pull list wraps its adapter with header and footer rows; the wrapped adapter holds
		// only the data rows.
		return ((HeaderViewListAdapter) ((ListView) screen.findViewById(listId)).getAdapter()).getWrappedAdapter();
	}

	/** The comment list's row at position, as the list draws it. */
	static View row(Activity screen, int position) {
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		return rows(screen, R.id.lv).getView(position, null, lv);
	}

	/** Reaching the end of a pull list asks for its next page. */
	static void scrollToEnd(Activity screen, int listId) {
		LikeNeteasePull2RefreshListView lv = (LikeNeteasePull2RefreshListView) screen.findViewById(listId);
		// The outer adapter's count, headers and footers included, is used as both the visible and
		// the total count.
		int all = lv.getAdapter().getCount();
		Tap.drag(lv);
		// With first 0 and visible equal to total, every row is on screen, so the list takes its
		// end as reached; the drag before marks it as a user scroll.
		lv.onScroll(lv, 0, all, all);
		Shop.settle();
	}

	private CommentListAcytivity open(String goodsid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListAcytivity.class);
		intent.putExtra("goodsid", goodsid);
		CommentListAcytivity screen = Robolectric.buildActivity(CommentListAcytivity.class, intent).setup().get();
		Shop.settle();
		return screen;
	}

	/** Ten comments, newest first; the end of the list appends the next page below them. */
	@Test
	public void listsCommentsAndPagesThem() {
		CommentListAcytivity screen = open("1");
		assertEquals(10, rows(screen, R.id.lv).getCount());
		assertNotNull(Tap.find(row(screen, 0), "还不错"));
		scrollToEnd(screen, R.id.lv);
		// 12 = 10 + 2 from page two. Row 0 still reads 还不错, so the page was appended, not swapped
		// in.
		assertEquals(12, rows(screen, R.id.lv).getCount());
		assertNotNull(Tap.find(row(screen, 11), "质量很好,穿着舒服"));
		assertNotNull(Tap.find(row(screen, 0), "还不错"));
		scrollToEnd(screen, R.id.lv);
		// The next end finds no more, toasts 没有更多数据 and leaves the count at 12.
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(screen, R.id.lv).getCount());
	}

	@Test
	public void aGoodsItemWithoutCommentsSaysSo() {
		// Goods item 4 has no comments on the server, so the first load toasts 没有数据.
		open("4");
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
	}
}
