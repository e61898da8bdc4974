// Stand-in for the shop's backend server: the Cart scopes.
package com.jallero.backend;

import java.util.Map;

public class CartScopes {

	static void register(Map<String, ShopBackend.Scope> scopes, ShopData data) {
	}
}
