/*
 * Holds an error string and a counters value with a list of id, name and member_count entries.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class MyvipAllData {
    public String error;
    public int counters;
    public ArrayList<Data> data;
    public class  Data{
        public int id;
        public String name;
        public int member_count;
    }

}
