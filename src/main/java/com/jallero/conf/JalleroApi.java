package com.jallero.conf;

public class JalleroApi {
	public static String apiHost = "http://m.shop.example/wap/";
}
