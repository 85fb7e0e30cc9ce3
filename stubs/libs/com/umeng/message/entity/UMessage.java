/*
 * Stand-in for the Umeng push SDK's message (com.umeng.message.entity): the custom payload.
 */
package com.umeng.message.entity;

public class UMessage {
    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
