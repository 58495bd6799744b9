package com.solririo.cqp.pojo;

import java.util.ArrayList;

/**
 * Holds one page of Data entries with paging counters, from and to values, a member count, an
 * invite code and a branch name.
 */
public class MyVipData {
    public String error;
    public ArrayList<Data> data;
    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    public int from;
    public int to;
    public int count_member;
    /**
     * Holds boxed Integer values, so a null element throws NullPointerException if it is unboxed
     * into an int.
     */
    public ArrayList<Integer> concerning;
    public String my_invite_code;
    public String branch_name;

    public class Data {
        public int id;
        public String mobile;
        public String first_name;
        public Image image;
        public Structure structure;

        public class Image {
            public int id;
            public String url;
        }

        public class Structure {
            public int id;
            public String name;
        }
    }
}
