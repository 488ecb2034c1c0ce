/*
 * Static string helpers that turn null into an empty string, trim text, and test for emptiness.
 * The emptiness test also treats the word "null", in any case, as empty.
 */
package unnamed;

import java.text.SimpleDateFormat;

/**
 * 字符串工具类.
 */
public final class StringUtils {

	public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * 字符串判断加强版,判断是否为Null，以及非空串
	 * @param string
	 * @return
	 */
	public static boolean isEmpty(final String string) {
		// For example "NULL" and "" both count as empty here.
		return string == null || string.length() == 0 || string.equalsIgnoreCase("null");
	}

	public static boolean isNotEmpty(final String string) {
		return !isEmpty(string);
	}

	/**
	 * 获取空字符串或者去除空格。
	 * 
	 * @param string
	 * @return
	 */
	public static String trimOrEmpty(final String string) {
		return string == null ? "" : string.trim();
	}

	/**
	 * 避免null情况传入null
	 * @param value
	 * @return
	 */
	public static String nullToEmpty(final String value) {
		return value == null ? "" : value;
	}

}
