/*
 * Masks password text by wrapping the source in a CharSequence that keeps the source length but
 * reports the first character of mask at every position.
 */
package cn.com.norbenor.gentouwang.master.pwd;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class CustomPasswordTransformationMethod extends
		PasswordTransformationMethod {
	/**
	 * Only its first character is used; an empty mask makes every charAt call throw
	 * StringIndexOutOfBoundsException.
	 */
	String mask;

	public CustomPasswordTransformationMethod(String mask) {
		this.mask = mask;
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new PasswordCharSequence(source);
	}

	class PasswordCharSequence implements CharSequence {
		private CharSequence source;

		public PasswordCharSequence(CharSequence source) {
			this.source = source;
		}

		@Override
		public int length() {
			// Length matches the source, so the masked display has one mask character per typed
			// character, e.g. "abc" with mask "#" shows "###".
			return source.length();
		}

		@Override
		public char charAt(int index) {
			return mask.charAt(0);
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return source.subSequence(start, end);
		}
	}

}
