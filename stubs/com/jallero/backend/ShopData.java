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
		files.put("picture.png", PICTURE_PNG);
	}

	public String fileUrl(String name) {
		return base + "files/" + name;
	}

	static final byte[] PICTURE_PNG = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 120, 0, 0, 0, 120, 8, 2, 0, 0, 0, -74, 6, -95, -123, 0, 0, 0, -76, 73, 68, 65, 84, 120, -38, -19, -48, 49, 13, 0, 0, 8, 3, -80, -7, 55, -57, -53, -127, 24, 92, -64, -45, -92, 10, -102, -22, -31, 64, 20, -120, 22, -115, 104, -47, -94, 45, -120, 22, -115, 104, -47, -94, 45, -120, 22, -115, 104, -47, -94, 17, 45, 26, -47, -94, 69, 35, 90, 52, -94, 69, -117, 70, -76, 104, 68, -117, 22, -115, 104, -47, -120, 22, 45, 26, -47, -94, 17, 45, 90, 52, -94, 69, 35, 90, -76, 104, 68, -117, 70, -76, 104, -47, -120, 22, -115, 104, -47, -94, 17, 45, 26, -47, -94, 69, 35, 90, 52, -94, 69, -117, 70, -76, 104, 68, -117, 22, -115, 104, -47, -120, 22, 45, 26, -47, -94, 17, 45, 90, 52, -94, 69, 35, 90, -76, 104, 68, -117, 70, -76, 104, -47, -120, 22, -115, 104, -47, -94, 17, 45, 26, -47, -94, 69, 35, 90, 52, -94, 69, -117, 70, -76, 104, 68, -117, 22, -115, 104, -47, -120, 22, 45, 26, -47, -94, 17, -3, 111, 1, -71, 87, 81, 4, 25, 97, -85, 37, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
}
