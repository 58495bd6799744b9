/*
 * Holds two integer module values inside a nested Data object, with no logic.
 */
package com.solririo.cqp.pojo;

/**
 * 发帖类型
 */
public class PostTypeData {

	public Data data;

	public class Data {
		public int blue_module;
		public int white_module;
	}

}
