// Stand-in for Umeng's UMessage: a push message's title and text (stubs/, not the real library).
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;

    public UMessage(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
