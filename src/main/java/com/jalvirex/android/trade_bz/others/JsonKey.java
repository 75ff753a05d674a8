/*
 * Retained at runtime, so the key can be read from a field through reflection; only fields may
 * carry it.
 */
package com.jalvirex.android.trade_bz.others;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在bean的字段上，给出该字段对应的JSON键名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String value();
}
