package unnamed;

import java.util.Locale;

/**
 * The HTTP methods the material server tells apart; value is the name on the request line.
 */
public enum RequestMethod {
    GET("GET"), HEAD("HEAD"), POST("POST"), PUT("PUT"), PATCH("PATCH"), DELETE("DELETE"), OPTIONS("OPTIONS"), TRACE("TRACE");

    public final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    /**
     * The method named on a request line; an unknown name gives null.
     */
    public static RequestMethod reverse(String method) {
        String name = method.toUpperCase(Locale.ENGLISH);
        for (RequestMethod m : values()) {
            if (m.value.equals(name)) {
                return m;
            }
        }
        return null;
    }
}
