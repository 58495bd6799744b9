/*
 * Pairs a string event type with an untyped data payload.
 */
package com.solririo.cqp.eventdata;

public class EventBusData {

    public String eventType;//事件标识
    public Object data;//传递的数据
}
