/*
 * Five flat strings, including my_invite_code and branch_name, with no nested data.
 */
package com.solririo.cqp.pojo;

public class MyQrcodeData {
    public String my_invite_code;
    public String instruction;
    public String error;
    public String wel;
    public String branch_name;
}
