/*
 * Part of the shop server stand-in (see ShopServer): orders, tracking, reviews and favourites.
 */
package shopstub;

class OrderActs {

	static void register(final ShopServer s) {
	}
}
