/*
 * Holds an error string and a list of Data entries, each with text, customer_name, image_url,
 * postses_id and created_at as a string.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class NewcommentData {
    public String error;
    public ArrayList<Data> data;
    public class  Data{
        public int id;
        public String created_at;
        public String customer_name;
        public String text;
        public int postses_id;
        public String image_url;

    }
}
