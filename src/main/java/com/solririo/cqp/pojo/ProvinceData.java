/*
 * Holds a list of id and name entries in public fields, with no logic.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

/**
 * 所有省份
 */
public class ProvinceData {

	public ArrayList<Data> data;

	public class Data {

		public int id;
		public String name;

	}
}
