/*
 * Part of the shop server stand-in (see ShopServer): the cart, checkout, payment and addresses.
 */
package shopstub;

class CheckoutActs {

	static void register(final ShopServer s) {
	}
}
