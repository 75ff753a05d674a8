/*
 * Adds a change kind to a code-table row; only a getter is declared, so the value reads 0 until
 * something outside this class writes it.
 */
package com.jalvirex.aqf.bean;

/**
 * One code-table change from the server: updateType 0 delete, 1 update, 2 insert.
 */
public class UpdateCodeTableBean extends CodeTableBean {

    private int updateType;

    public int getUpdateType() {
        return updateType;
    }
}
