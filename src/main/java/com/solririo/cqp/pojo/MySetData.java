/*
 * Holds an error string, a message and one Data object with names, myInviteCode, imageUrl,
 * personTitle, id and sex.
 */
package com.solririo.cqp.pojo;

public class MySetData {
    public String error;
    public String msg;
    public Data data;
    public class Data{


        public String firstName;
        public String lastName;
        public String myInviteCode;
        public String imageUrl;
        public String personTitle;
        public int id;
        public int sex;
    }
}
