/*
 * Callback pair for IfassPluginManager.call, which invokes at most one of them, synchronously.
 */
package com.jalvirex.mobile.account.base;

/**
 * 开户插件打开的结果
 */
public interface PluginCallback {
    void onSuccess();

    void onFair();
}
