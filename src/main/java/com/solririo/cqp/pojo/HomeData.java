/*
 * Holds the home index response: one Data object with four lists, banners, customers,
 * indexProductContents and postes. NewMallFragment reads only data.banners, and it checks that
 * data is not null first. Every nested type is a non-static inner class, so each level needs its
 * enclosing instance when it is created by hand.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class HomeData {
    public Data data;

    public class Data {

        public ArrayList<banner> banners;

        /**
         * NewMallFragment passes each banner entry as-is to HomeImagePagerAdapter. imageUrls is
         * one String field, not a list.
         */
        public class banner {
            public int id;
            public String url;
            public int type;
            public String imageUrls;
            public int postsId;
        }

        public ArrayList<customer> customers;

        public class customer {
            public String firstName;
            public String lastName;
            public String imageUrl;
            public int id;
            public int sex;
        }

        public ArrayList<indexProductContent> indexProductContents;

        public class indexProductContent {
            public String title;
            public String type;
            public int id;
            public String url;
            public int imagesId;
            public String magentoUrl;
        }

        public ArrayList<poste> postes;

        public class poste {
            public int imageId;
            public String type;
            public int shareCount;
            public String title;
            public int id;
            public String text;
            public int collectCount;
            public String fmUrl;
            public String secondFmUrl;
            public String imageurl;
            public int commentCount;
            public String name;
            public int customerId;
            public int folowId;
            public String time;
            public int daren;
            public int isCollect;
            public int imageCount;
            public ArrayList<comment> comments;

            /**
             * Nested two levels deep, so its full name is HomeData.Data.poste.comment, distinct
             * from GetPostData.Data.comment even though the fields match.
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
}
