/*
 * Carries an int id and an int flag in public mutable fields.
 */
package com.solririo.cqp.eventdata;

public class PostAttaion {

    public int id;
    public int isfollow;//0,取消关注，1添加关注
}
