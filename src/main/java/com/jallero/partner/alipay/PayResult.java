package com.jallero.partner.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = valueOf(rawResult, "resultStatus");
		result = valueOf(rawResult, "result");
	}

	private static String valueOf(String rawResult, String key) {
		if (rawResult == null) {
			return null;
		}
		Matcher m = Pattern.compile("(?s)(?:^|;)" + key + "=\\{(.*?)\\}(?=;\\w+=\\{|$)").matcher(rawResult);
		return m.find() ? m.group(1) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
