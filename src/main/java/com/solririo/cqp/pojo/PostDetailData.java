/*
 * Holds one Data object with a list of picture strings, a list of postse entries that each carry
 * their own comments, and a list of RecommentMagentoProduct entries.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class PostDetailData {

    public Data data;
    public class Data{
        public ArrayList<String> picture;
        public ArrayList<postse>postses;
        public  ArrayList<RecommentMagentoProduct>recommentMagentoProduct;
        /**
         * postse has no secondFmUrl or imageCount field, unlike the Data entries in GetPostData
         * and MyLikeData.
         */
        public class  postse{
            public int id;
            public String title;
            public String type;
            public String fmUrl;
            public String imageurl;
            public String name;
            public int isCollect;
            public int imageId;
            public int commentCount;
            public int collectCount;
            public int shareCount;
            public int customerId;
            public String time;
            public String text;
            public int daren;
            public int folowId;
            public ArrayList<comment>comments;
            public class  comment{
                public int id;
                public String text;
                public  String name;
                public String time;
                public int postId;
                public int commenterId;
            }
        }

        public class  RecommentMagentoProduct{
            public String title;
            public String imageUrl;
            public String url;
            /**
             * A float holds prices inexactly: 19.99f is stored as about 19.98999977, so values
             * need rounding before display or summing.
             */
            public float salePrice ;
        }

    }
}
