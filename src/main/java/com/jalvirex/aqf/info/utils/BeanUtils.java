package com.jalvirex.aqf.info.utils;

/**
 * The info module's name for {@link com.jalvirex.aqf.utils.BeanUtils}: turns server rows and
 * database rows into beans in the same way.
 */
public class BeanUtils extends com.jalvirex.aqf.utils.BeanUtils {
}
