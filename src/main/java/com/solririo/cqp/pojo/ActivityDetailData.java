/*
 * Holds the detail of one activity as public fields under a single data object, with a Customer,
 * one Comment and a list of SignUp entries as nested types. Every nested class is a non-static
 * inner class, so building one by hand needs an enclosing instance, as in detail.new Data() and
 * then data.new Customer().
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class ActivityDetailData {
    public Data data;

    public class Data {
        public int id;
        public String tag;
        public String title;
        public String category;
        public ArrayList<String> themeImages;
        /**
         * persons, price and the time fields are strings, so no number or date parsing happens
         * here.
         */
        public String persons;
        public String start_time;
        public String end_time;
        public String province;
        public String city;
        public String address;
        public String deadline;
        public String tel;
        public String price;
        public String content;
        public String created_at;
        public int visit_count;
        public int collect_count;
        public int share_count;
        public int comment_count;
        public int sign_count;
        public int is_mobile;
        public int is_name;
        public int is_sign;
        public int is_collect;
        public int is_concerned;
        public Customer customer;
        /**
         * A single Comment object, unlike signUp, which is a list.
         */
        public Comment comment;
        public ArrayList<SignUp> signUp;


        public class Customer {
            public int id;
            public String name;
            public String image_url;
            public int totalActivity;
        }

        public class Comment {
            public int id;
            public String name;
            public String info;
            public String created_at;

        }

        public class SignUp {
            public int id;
            public int customers_id;
            public String name;
            public String customer_name;
            public String mobile;
            public String created_at;
            public String image_url;
        }
    }
}
