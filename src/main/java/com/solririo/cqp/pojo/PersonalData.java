/*
 * Holds one Data object with id, names, count fields, personTitle, sex, imageUrl, isFlowing and
 * folowId, and has no error field.
 */
package com.solririo.cqp.pojo;

public class PersonalData {
public Data data;
    public  class Data{
        public int id;
        public String firstName;
        public String lastName;
        public int floowedCount;
        public int floowingCount;
        public String personTitle;
        public int postCount;
        public int sex;
        public String imageUrl;
        public int isFlowing;
        public int folowId;
    }
}
