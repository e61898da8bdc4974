// Stand-in for the shop's backend server: the Misc scopes.
package com.jallero.backend;

import java.util.Map;

public class MiscScopes {

	static void register(Map<String, ShopBackend.Scope> scopes, ShopData data) {
	}
}
