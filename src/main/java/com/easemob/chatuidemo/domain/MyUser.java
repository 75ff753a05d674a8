/*
 * A plain fan record that can travel inside an Intent or Bundle as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. header has a getter
 * but no setter, so it gets a value only by unparcelling.
 */
package com.easemob.chatuidemo.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 建群时挑选的粉丝; 在建群页和粉丝选择页之间以 Parcelable 列表传递。
 */
public class MyUser implements Parcelable {
    private String username;
    private String nick;
    private String user_id;
    private String avatar;
    private String user_authtype;
    private String is_join;
    private String user_tag;
    private String sign;
    /**
     * Gets a value only when an instance is read from a Parcel.
     */
    private String header;

    public MyUser() {
    }

    /**
     * The read order must match writeToParcel field by field; a field added at a different
     * position in either method shifts every later field.
     */
    protected MyUser(Parcel in) {
        username = in.readString();
        nick = in.readString();
        user_id = in.readString();
        avatar = in.readString();
        user_authtype = in.readString();
        is_join = in.readString();
        user_tag = in.readString();
        sign = in.readString();
        header = in.readString();
    }

    /**
     * Android's parcel machinery looks up this field by the name CREATOR, so it must stay public
     * static final.
     */
    public static final Creator<MyUser> CREATOR = new Creator<MyUser>() {
        @Override
        public MyUser createFromParcel(Parcel in) {
            return new MyUser(in);
        }

        @Override
        public MyUser[] newArray(int size) {
            return new MyUser[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All nine fields are written as strings, nulls included, in the order the constructor
        // reads them.
        dest.writeString(username);
        dest.writeString(nick);
        dest.writeString(user_id);
        dest.writeString(avatar);
        dest.writeString(user_authtype);
        dest.writeString(is_join);
        dest.writeString(user_tag);
        dest.writeString(sign);
        dest.writeString(header);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_authtype() {
        return user_authtype;
    }

    public void setUser_authtype(String user_authtype) {
        this.user_authtype = user_authtype;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getUser_tag() {
        return user_tag;
    }

    public void setUser_tag(String user_tag) {
        this.user_tag = user_tag;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getHeader() {
        return header;
    }
}
