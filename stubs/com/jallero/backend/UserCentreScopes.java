// Stand-in for the shop's backend server: the UserCentre scopes.
package com.jallero.backend;

import java.util.Map;

public class UserCentreScopes {

	static void register(Map<String, ShopBackend.Scope> scopes, ShopData data) {
	}
}
