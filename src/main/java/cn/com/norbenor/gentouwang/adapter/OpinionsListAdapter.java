/*
 * Declares an empty adapter class with no fields or methods.
 */
package cn.com.norbenor.gentouwang.adapter;

public class OpinionsListAdapter {
}
