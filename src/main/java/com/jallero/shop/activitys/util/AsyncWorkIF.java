package com.jallero.shop.activitys.util;

import java.util.Map;

/**
 * 异步任务接口类
 */
public interface AsyncWorkIF {
	/**
	 * 执行
	 */
	Object excute(Map<String, String> param);
}
