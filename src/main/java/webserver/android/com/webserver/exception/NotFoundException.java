/*
 * Reports status 404, naming the missing URL in the message.
 */
package webserver.android.com.webserver.exception;

public class NotFoundException extends BaseException {
    public NotFoundException(String url) {
        super(404, String.format("The resource [%1$s] does not exist.", url));
    }
}
