/*
 * Carries an int id and an int flag in public mutable fields.
 */
package com.solririo.cqp.eventdata;

public class PostCollect {

    public int id;
    public int isconcert;//0,取消收藏，1添加收藏

}
