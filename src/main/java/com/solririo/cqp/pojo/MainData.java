/*
 * Declares no fields, so an instance carries no data of its own.
 */
package com.solririo.cqp.pojo;

public class MainData {
}
