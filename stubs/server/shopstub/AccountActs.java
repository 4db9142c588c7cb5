/*
 * Part of the shop server stand-in (see ShopServer): the account, user centre, help and messages.
 */
package shopstub;

class AccountActs {

	static void register(final ShopServer s) {
	}
}
