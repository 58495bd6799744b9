/*
 * Holds a list of Data entries, each an id with a country code and a country name.
 */
package com.solririo.cqp.pojo;

import java.util.ArrayList;

public class CountryData {
    public ArrayList<Data> data;
    public class  Data{
        public int id;
        public String country_code;
        public String country_name;
    }
}
