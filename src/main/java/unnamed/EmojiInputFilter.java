/*
 * Filters text typed into an Android field by scanning each new character. At the first surrogate
 * or other-symbol character, it keeps the whole input when emoji are allowed and drops all of it
 * otherwise. If no such character is found, it returns null, which accepts the input unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public final class EmojiInputFilter implements InputFilter {
	
	public EmojiInputFilter (){
		
	}
	/**
	 * 是否允许输入emoji: true.
	 */
	private boolean allowEmoji = false;

	/**
	 * The flag's value is ignored; any call of this constructor allows emoji.
	 */
	public EmojiInputFilter (final byte flag){
		this.allowEmoji = true; 
	}

	@Override
	public CharSequence filter(final CharSequence source, 
			final int start, final int end, final Spanned dest, 
			final int dstart, final int dend) {
		for (int i = start; i < end; i++) {
			final int type = Character.getType(source.charAt(i));
			if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
				if (allowEmoji) {
					return source;
				} 
				return "";
			}
		}
		return null;
	}
}
