package com.solririo.cqp.pojo;

import java.util.ArrayList;

/**
 * 板块
 * id int id
 * name string 名称
 * parent_id int parentId 父id
 * child [] 存放子类 的id和名称
 * id int id
 * name string 名称
 */
public class SortData {

	public ArrayList<Data> activity_categories;

	public class Data {
		public int id;
		public String name;
		public int parent_id;
		public ArrayList<Child> child;

		/**
		 * Child repeats parent_id but has no child list of its own, so nesting stops at two
		 * levels.
		 */
		public class Child {
			public int id;
			public String name;
			public int parent_id;
		}
	}


}
