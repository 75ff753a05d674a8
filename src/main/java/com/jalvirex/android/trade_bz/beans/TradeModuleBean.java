/*
 * Pairs a module name with a usable flag, both fixed at construction; only the flag can be read
 * back.
 */
package com.jalvirex.android.trade_bz.beans;

/**
 * 交易首页的一个功能模块（配置文件 trade_configuration 中的一项）及其是否可用
 */
public class TradeModuleBean {
    private String name;
    private boolean usable;

    public TradeModuleBean(String name, boolean usable) {
        this.name = name;
        this.usable = usable;
    }

    public boolean isUsable() {
        return usable;
    }
}
