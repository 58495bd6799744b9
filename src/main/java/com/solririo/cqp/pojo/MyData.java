/*
 * Holds an error string, two top-level counts and one Data object with id, names, count fields,
 * personTitle, imageUrl and sex.
 */
package com.solririo.cqp.pojo;

public class MyData {
    public String error;
    public Data data;
    public int newCommentCount;
    public int newConcernedCount;

    public class Data {
        public int id;
        public int folowId;
        public String firstName;
        public String lastName;
        public int floowedCount;
        public int floowingCount;
        public String personTitle;
        public int postCount;
        public String imageUrl;
        public int isFlowing;
        public int sex;
    }
}
