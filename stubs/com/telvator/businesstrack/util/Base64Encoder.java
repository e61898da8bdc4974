// Stands in for the telvator tracking SDK's Base64Encoder: hands on to android.util.Base64.
package com.telvator.businesstrack.util;

import android.util.Base64;

public class Base64Encoder {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
