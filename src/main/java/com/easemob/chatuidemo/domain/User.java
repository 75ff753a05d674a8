/*
 * Contact record with an account name fixed at construction, plus a nickname and a grouping header
 * letter that both start as null and are set later.
 */
package com.easemob.chatuidemo.domain;

/**
 * 联系人: 环信账号、昵称和通讯录分组用的首字母。
 */
public class User {
    private String username;
    private String nick;
    private String header;

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
