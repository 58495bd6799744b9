package com.solririo.cqp.pojo;

/**
 * 发帖
 */
public class WritePostData {

}
