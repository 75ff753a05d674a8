/*
 * Declares a single callback, chage, that receives an int last page position.
 */
package com.jalvirex.android.quotation.pageinterface;

public interface OptionalPageChage {
	public void chage(int lastPositionPage);
}
