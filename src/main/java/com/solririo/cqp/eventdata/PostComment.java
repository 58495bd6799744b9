/*
 * Groups comment text, time, name, post id and commenter id as fields.
 */
package com.solririo.cqp.eventdata;

public class PostComment {

    public String text;
    public String time;
    public String name;
    public int postid;
    public int commenterId;
}
