/*
 * Carries an HTTP status code and a plain-text response body built from the message; the
 * no-argument form reports 500.
 */
package webserver.android.com.webserver.exception;

import org.apache.httpcore.HttpException;

import unnamed.HttpBody;
import unnamed.MimeType;
import unnamed.StringBody;

public class BaseException extends HttpException {
    public int statusCode;
    public HttpBody entity;

    public BaseException() {
        this(500, "Unknown exception occurred on server.");
    }

    public BaseException(int statusCode, String message) {
        super(message);

        this.statusCode = statusCode;
        this.entity = new StringBody(message, MimeType.PLAIN_TEXT);
    }
}
