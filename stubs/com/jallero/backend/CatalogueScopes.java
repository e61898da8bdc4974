// Stand-in for the shop's backend server: the Catalogue scopes.
package com.jallero.backend;

import java.util.Map;

public class CatalogueScopes {

	static void register(Map<String, ShopBackend.Scope> scopes, ShopData data) {
	}
}
