package com.jallero.conf;

public class JalleroApi {
	public static String apiHost = "https://m.shop.example/wap/";
}
