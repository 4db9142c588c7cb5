/*
 * Checks that the cart table keeps one row per goods item for each user, switching users through
 * the saved userid, and how MoneyUtils trims amounts.
 */
package com.evrorex.tp005.db;

import static com.evrorex.tp005.activity.ShoppingCarActivityTest.goods;
import static org.junit.Assert.assertEquals;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.util.MoneyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopCarDaoTest {

	/** Each user sees only their own cart; saving a goods item again overwrites its row. */
	@Test
	public void cartsArePerUserAndSavingAgainOverwrites() {
		IApplication app = IApplication.getInstance();
		ShopCarDao dao = new ShopCarDao(app);
		app.saveValue("userid", "1");
		// Saving goods 1 twice for user 1 leaves one row, now with a quantity of 5.
		dao.saveShopCar(goods("1", "纯棉T恤", 59f, 2));
		dao.saveShopCar(goods("1", "纯棉T恤", 59f, 5));
		app.saveValue("userid", "2");
		assertEquals(0, dao.selectShopCar().size());
		dao.saveShopCar(goods("1", "纯棉T恤", 59f, 1));
		// Deleting goods 1 as user 2 leaves user 1's row in place.
		dao.deleteShopCarbyId("1");
		app.saveValue("userid", "1");
		assertEquals(1, dao.selectShopCar().size());
		assertEquals(5, dao.findShopCarbyId("1").getShop_num());
	}

	@Test
	public void moneyDropsTheFractionOfWholeAmounts() {
		// Whole amounts lose their .00, other amounts keep their fraction, and text that is not a
		// number comes back unchanged.
		assertEquals("12", MoneyUtils.getFormatMoney("12.00"));
		assertEquals("12.5", MoneyUtils.getFormatMoney("12.5"));
		assertEquals("面议", MoneyUtils.getFormatMoney("面议"));
	}
}
