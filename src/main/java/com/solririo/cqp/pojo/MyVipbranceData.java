/*
 * Pairs a province name, a counters value and an error string with a list of id, name and
 * member_count entries.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class MyVipbranceData {
    public String error;
    public String  province_name;
    public  int counters;
    public ArrayList<Data> data;
    public class  Data{
        public  int id;
        public String name;
        public  int member_count;
    }
}
