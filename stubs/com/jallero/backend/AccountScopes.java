// Stand-in for the shop's backend server: the Account scopes.
package com.jallero.backend;

import java.util.Map;

public class AccountScopes {

	static void register(Map<String, ShopBackend.Scope> scopes, ShopData data) {
	}
}
