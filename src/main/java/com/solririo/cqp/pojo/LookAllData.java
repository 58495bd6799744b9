/*
 * Holds a list of Data entries, each with an id, name, text, time string, commenterId and postId.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

    public class LookAllData {
        public ArrayList<Data> data;
        public class  Data{
            public int id;
            public String name;
            public String text;
            public String time;
            public int commenterId;
            public int postId;

        }
    }
