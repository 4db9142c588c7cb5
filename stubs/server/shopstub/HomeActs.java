/*
 * Part of the shop server stand-in (see ShopServer): the home screen, nearby services and shops.
 */
package shopstub;

class HomeActs {

	static void register(final ShopServer s) {
	}
}
