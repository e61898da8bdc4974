// Stand-in for the shop's backend server: the state it keeps in memory, seeded from data.json.
package com.jallero.backend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ShopData {

	public final JSONObject seed;
	public String base;
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public AccountScopes account;
	public MiscScopes misc;
	public CatalogueScopes catalogue;
	public CartScopes cart;
	public OrderScopes orders;
	public UserCentreScopes userCentre;

	ShopData() throws Exception {
		InputStream in = ShopData.class.getResourceAsStream("data.json");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		seed = new JSONObject(out.toString("UTF-8"));
		files.put("blank.png", BLANK_PNG);
	}

	public String fileUrl(String name) {
		return base + "files/" + name;
	}

	static final byte[] BLANK_PNG = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 31, 21, -60, -119, 0, 0, 0, 11, 73, 68, 65, 84, 120, -100, 99, 96, 0, 2, 0, 0, 5, 0, 1, 122, 94, -85, 63, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
}
