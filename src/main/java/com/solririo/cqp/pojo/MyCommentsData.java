/*
 * Holds an error string and a list of Data entries. Each entry combines title, text, counts and
 * image fields with one comment, held as the three strings commentTime, comment and commentName.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class MyCommentsData {

    public String error;
    public ArrayList<Data> data;
    public class Data{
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
        public String commentTime;
        /**
         * Here comment is a String, unlike the comments lists of nested objects in GetPostData and
         * MyLikeData.
         */
        public String comment;
        public String commentName;


    }
}
