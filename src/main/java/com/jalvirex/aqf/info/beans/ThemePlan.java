package com.jalvirex.aqf.info.beans;

/**
 * A colour theme: the resource ids of its pictures and its main colour; the fields are those of
 * {@link com.jalvirex.aqf.bean.ThemePlan}.
 */
public class ThemePlan extends com.jalvirex.aqf.bean.ThemePlan {
}
