/*
 * Every non-static String field declared directly on the concrete class is written to a Parcel in
 * getDeclaredFields order, and the Creator from creator() reads strings back into the same fields
 * in the same order. Fields of other types, and fields inherited from a parent bean, are not
 * parceled and come back with their initial values.
 */
package com.jalvirex.android.trade_bz.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 服务器返回数据bean的基类：字符串字段按声明顺序写入/读出Parcel，
 * 使同一个bean既能 putParcelableArrayList 也能 putSerializable。
 */
public abstract class TradeBean implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            for (Field f : getClass().getDeclaredFields()) {
                // Skipping static fields keeps class-level state out of each instance's record,
                // and the type check leaves out every non-String member.
                if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    // writeString also accepts null, so a field set to null is written and read
                    // back as null.
                    dest.writeString((String) f.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            // Reflection failure becomes an unchecked exception because writeToParcel cannot
            // declare a checked one.
            throw new IllegalStateException(e);
        }
    }

    static <T extends TradeBean> Creator<T> creator(final Class<T> c) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                try {
                    // Needs a public no-argument constructor; field initialisers such as the empty
                    // string run first and are then overwritten from the parcel.
                    T bean = c.newInstance();
                    for (Field f : c.getDeclaredFields()) {
                        if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            f.set(bean, source.readString());
                        }
                    }
                    return bean;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Builds an array typed to the concrete bean class, which a plain new T[] cannot
                // do because of erasure.
                return (T[]) java.lang.reflect.Array.newInstance(c, size);
            }
        };
    }
}
