/*
 * An empty class with no fields or methods, only the default constructor.
 */
package com.easemob.chatuidemo.bean;

public class ChatUserInfo {
}
