/*
 * Holds a list of sign-in entries, each with two ids, two names, an image URL, a mobile and a
 * creation time string.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

/**
 * 签到内容
 */
public class SignListData {

	public ArrayList<Data> data;

	public class Data {
		public int id;
		public int customers_id;
		public String name;
		public String customer_name;
		public String image_url;
		public String mobile;
		public String created_at;

	}

}
