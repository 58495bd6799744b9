/*
 * Fixed server addresses used when building request, image and share links.
 */
package com.solririo.cqp.util;

/**
 * 所有有关url的都写在这里
 */
public class Url {

    /**
     * postsComment appends "comment" to this base, so it must keep its trailing slash.
     */
    public static String CqpUrl = "http://app.community.example:10222/";


    public static String CqpImgUrl = "http://img.community.example";
    public static String postUrl = "http://app.community.example:8057/posts_detail/";
    public static String PhpUrl = "http://app.community.example:8058/";


    public static String shareUrl = "http://app.community.example:8057/";


}
