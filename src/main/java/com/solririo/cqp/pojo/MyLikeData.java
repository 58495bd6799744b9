/*
 * Holds an error string and a list of Data entries, each with a title, text, counts, image fields
 * and a list of comment entries.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class MyLikeData {
    public String error;
    public ArrayList<Data> data ;
  public   class Data {
        public int id;
        public  int customerId;
        public  String name;
        public  String time;
        public  String fmUrl;
        public  String secondFmUrl;
        public  String imageurl;
        public  String title;
        public  String text;
        public  int shareCount;
        public  int collectCount;
        public  int commentCount;
        public  String type;
        public  int imageId;
        public  int isCollect;
        public  int folowId;
        public  int daren;
        public  int imageCount;
      public ArrayList<comment> comments;
      /**
       * An inner class of Data with the same fields as GetPostData.Data.comment but a separate
       * type, so an entry of one cannot be passed where the other is expected.
       */
      public class comment{
          public int id;
          public String text;
          public String name;
          public String time;
          public int  postId;
          public int commenterId;
      }
    }

}
