/*
 * Holds one page of Data entries together with the current_page, last_page, per_page and total
 * counters.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class Fragmentpage1Data {
    /**
     * The counters are kept as given; nothing here checks them against the size of data.
     */
    public int current_page;
    public ArrayList<Data> data;
    public int last_page;
    public int per_page;
    public int total;


    public class Data {
        public int id;
        public String end_time;
        public String title;
        public String themeImage;
        public String start_time;
        public String city;
        public String category;
        public String price;
        public int sign_up_count;
        public int visit_count;
        public int collect_count;
        public String province;
        public String tag;
        public String address;
    }
}
