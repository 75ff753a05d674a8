package cn.com.norbenor.gentouwang.master.pwd;

import cn.com.norbenor.gentouwang.master.views.GridPasswordView;

/**
 * @title 密码输入自定义
 */
public interface PasswordView {

	/**
	 * @return 获取输入的密码
	 */
	public String getPassWord();

	/**
	 * @param text 设置显示的内容
	 */
	public void setPassword(String text);

	/**
	 * @param show 是否显示密码
	 */
	public void setPasswordVisibility(boolean show);

	/**
	 * TextWatcher 文字改变回调
	 * @param onPasswordChangedListener
	 */
	public void setOnPasswordChangedListener(
			GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

	/**
	 * 反转显示或隐藏密码
	 */
	public void togglePasswordVisibility();
	
	/**
	 @describe 清空密码
	 */
	public void clearPassword();


	/**
	 * @param passwordType 设置不同类型的密码显示输入
	 */
	public void setPasswordType(PasswordType passwordType);
}
