/*
 * Holds an error string and a list of Data entries, each with a title, text, counts, image fields
 * and its own list of comment entries.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class GetPostData {
    public String error;
    public ArrayList<Data> data;

    public class Data {
        public int imageId;
        public int id;
        public String title;
        public String text;
        public String time;
        public String name;
        public int shareCount;
        public int collectCount;
        public int commentCount;
        public String type;
        public String fmUrl;
        public String secondFmUrl;
        public String imageurl;
        public int customerId;
        public int isCollect;
        public int folowId;
        public int daren;
        public int imageCount;
        public ArrayList<comment> comments;

        /**
         * An inner class of Data, so its full name is GetPostData.Data.comment, a separate type
         * from the same-shaped comment classes in HomeData and MyLikeData.
         */
        public class comment {
            public int id;
            public String text;
            public String name;
            public String time;
            public int postId;
            public int commenterId;
        }
    }
}
