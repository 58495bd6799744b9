package com.solririo.cqp.pojo;

import java.util.ArrayList;

/**
 * Holds a page of Data entries with paging counters and a top-level score, which is separate from
 * the score of each entry.
 */
public class MyintegralData {
    public int current_page;
    public ArrayList<Data> data;
    public String error;
    public int per_page;
    public int from;
    public int to;
    public int total;
    public int score;
    public int last_page;
    public class Data{
        public int id;
        public int score;
        public int type;
        public String note;
        public String created_at;
    }
}
