/*
 * Display modes for password input, chosen through PasswordView.setPasswordType.
 */
package cn.com.norbenor.gentouwang.master.pwd;

public enum PasswordType {
	/**
	 * 数字
	 */
	NUMBER,
	/**
	 * 文本
	 */
	TEXT,
	/**
	 * 可视化
	 */
	TEXTVISIBLE,
	/**
	 * "*"
	 */
	TEXTWEB
}
