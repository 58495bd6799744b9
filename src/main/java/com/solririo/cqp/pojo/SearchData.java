/*
 * Holds a search result: an error string, a list of integers, and entries with id, name, image,
 * mobile and structure.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

/**
 * 搜索
 */
public class SearchData {

	public String error;
	public ArrayList<Integer> concerning;
	public ArrayList<Data> data;

	public class Data {
		public int id;
		public String first_name;
		public String image;
		public String mobile;
		public String structure;
	}

}
