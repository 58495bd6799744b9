package com.solririo.cqp.util;

/**
 * 配置
 */
public class AppConfig {

	// Debug 开关
	public static final boolean DEBUG_ENABLE = false;

	// Debug 自定义Tag
	public static final String DEBUG_TAG = "appdebugtag";

}
