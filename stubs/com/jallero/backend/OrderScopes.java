// Stand-in for the shop's backend server: the Order scopes.
package com.jallero.backend;

import java.util.Map;

public class OrderScopes {

	static void register(Map<String, ShopBackend.Scope> scopes, ShopData data) {
	}
}
