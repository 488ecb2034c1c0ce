/*
 * Reports status 405, naming the request method's value in the message.
 */
package webserver.android.com.webserver.exception;

import unnamed.RequestMethod;

public class MethodNotSupported extends BaseException {
    public MethodNotSupported(RequestMethod request) {
        super(405, String.format("The %1$s method is not supported.", request.value));
    }
}
