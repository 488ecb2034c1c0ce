/*
 * Retrofit converter factory that handles only String bodies. A response is read whole into a
 * String, and a request String is sent as text/plain. For any other type both methods return null,
 * which tells Retrofit to try the next registered factory.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class StringConverterFactory extends Converter.Factory {

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory, decoding with its declared
                    // charset or UTF-8, and closes the body.
                    return value.string();
                }
            };
        }
        return null;
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type,
            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    return RequestBody.create(textPlain, value);
                }
            };
        }
        return null;
    }

    /**
     * The media type has no charset parameter, so RequestBody.create encodes the String as UTF-8
     * and adds that charset to the header.
     */
    static final MediaType textPlain = MediaType.parse("text/plain");

}
