/*
 * Holds an error string, a message and one Data object with custId, passportId, names, face url,
 * mobile, province values, apptoken and type.
 */
package com.solririo.cqp.pojo;

public class LoginData {
    public String error;
    public Data data;
    public String msg;

    public class Data {

        public int custId;
        public int passportId;
        public String firstName;
        public String lastName;
        public String faceUrl;
        public String mobile;
        public int provinceId;
        public String provinceName;
        public String apptoken;
        public String type;

    }
}
