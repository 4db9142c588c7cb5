/*
 * Part of the shop server stand-in (see ShopServer): goods details, comments, flash sales and group buying.
 */
package shopstub;

class GoodsActs {

	static void register(final ShopServer s) {
	}
}
