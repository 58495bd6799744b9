/*
 * Holds an error string and a list of Data entries, with an id, name, counts and image url for
 * each entry.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class AttentionAndFansData {
    public String error;
    public ArrayList<Data> data ;
    public class Data {
        public int id;
        public String name;
        public int postCount;
        public int fansCount;
        public String imageUrl;
        public int isConcern;
        public int isRead;
    }
}
