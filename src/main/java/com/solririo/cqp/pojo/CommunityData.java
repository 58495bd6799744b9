/*
 * Holds an error string and one Data object with three lists, banners, beautyCategoryOptions and
 * hotcustomers, each of a nested inner type.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class CommunityData {
    public String error;

    public Data data;
    public class Data {
        public ArrayList<banner> banners;
        /**
         * Has the same fields as HomeData.Data.banner but is a distinct type, so a list of one
         * cannot be assigned to the other.
         */
        public class  banner{
            public  int id;
            public  String url;
            public  int type;
            public  String imageUrls;
            public  int postsId;
        }
        public ArrayList<beautyCategoryOption> beautyCategoryOptions;
        public class  beautyCategoryOption{
            public int id;
            public String  name;
            public String code;
        }

        public ArrayList<hotcustomer> hotcustomers;
        public class hotcustomer{
            public int id;
            public String firstName;
            public String lastName;
            public String imageUrl;
            public int sex;
        }
    }
}
