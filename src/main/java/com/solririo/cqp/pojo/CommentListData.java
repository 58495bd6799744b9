/*
 * Holds a list of Data entries, each with id, activities_id, name, text, customers_id and
 * created_at as a string.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class CommentListData {
    public ArrayList<Data> data;
    public class  Data{
        public int id;
        public int activities_id;
        public String name;
        public String text;
        public int customers_id;
        public String created_at;

    }

}
