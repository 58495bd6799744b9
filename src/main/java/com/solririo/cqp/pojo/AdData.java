/*
 * Holds a message and one data record with an id, url and image url.
 */
package com.solririo.cqp.pojo;

public class AdData {
    public Data data;
    public String msg;

    public class Data {
        public int id;
        public String url;
        public String image_url;
    }
}
