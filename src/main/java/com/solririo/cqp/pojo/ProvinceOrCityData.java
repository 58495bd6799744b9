/*
 * Holds a list of id and name entries plus an error string.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class ProvinceOrCityData {

	public ArrayList<Data> data;
	public String error;

	public class Data {
		public int id;
		public String name;
	}
}
