/*
 * Carries a message, an error string and a collect_count in one flat object.
 */
package com.solririo.cqp.pojo;

public class Common_Data {

    public String msg;
    public String error;
    public int collect_count;

}
