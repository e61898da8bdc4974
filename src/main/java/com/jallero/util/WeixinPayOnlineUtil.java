package com.jallero.util;

import com.jallero.core.ToolsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;

public class WeixinPayOnlineUtil {

	public static String genNonceStr() {
		return ToolsHelper.md5(String.valueOf(new Random().nextInt(10000)) + System.nanoTime());
	}

	public static long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	public static String genAppSign(List<NameValuePair> params, String key) {
		List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (NameValuePair param : sorted) {
			sb.append(param.getName()).append('=').append(param.getValue()).append('&');
		}
		sb.append("key=").append(key);
		return ToolsHelper.md5(sb.toString()).toUpperCase();
	}
}
