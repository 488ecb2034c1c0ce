package com.yixia.upload.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import unnamed.CharsetOutputStream;
import unnamed.HttpOperation;
import unnamed.UploadProgressListener;

/**
 * The upload service's HTTP client over HttpURLConnection: one request per instance, set up by
 * chained calls. Form fields (form(name, value)) or a file range (sendFile(file, offset, size, listener))
 * make its body; the request is sent when the response is first read (code(), body(), header(name)).
 */
public class HttpRequest {
    private static final String CHARSET_UTF8 = "UTF-8";

    /** An I/O failure of a request, unchecked so that chained calls stay plain. */
    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(IOException cause) {
            super(cause);
        }

        @Override
        public IOException getCause() {
            return (IOException) super.getCause();
        }
    }

    private final URL url;
    private final String method;
    private HttpURLConnection connection;
    private CharsetOutputStream output;
    private boolean form;
    private boolean sent;
    private int code;
    private String body;

    public HttpRequest(CharSequence url, String method) throws HttpRequestException {
        try {
            this.url = new URL(url.toString());
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
        this.method = method;
    }

    /** A GET of url. */
    public static HttpRequest get(CharSequence url) {
        return new HttpRequest(url, "GET");
    }

    /** A GET of url with params added to its query. */
    public static HttpRequest get(CharSequence url, Map<?, ?> params) {
        return new HttpRequest(append(url, params), "GET");
    }

    /** A POST to url. */
    public static HttpRequest post(CharSequence url) {
        return new HttpRequest(url, "POST");
    }

    /** A POST to url with params added to its query. */
    public static HttpRequest post(CharSequence url, Map<?, ?> params) {
        return new HttpRequest(append(url, params), "POST");
    }

    /** The charset name to use: UTF-8 when none is given. */
    public static String validCharset(String charset) {
        return charset != null && charset.length() > 0 ? charset : CHARSET_UTF8;
    }

    private static String append(CharSequence url, Map<?, ?> params) {
        StringBuilder result = new StringBuilder(url);
        if (params == null || params.isEmpty()) {
            return result.toString();
        }
        char separator = result.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            result.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return result.toString();
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(value == null ? "" : value.toString(), CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new HttpRequestException(e);
        }
    }

    /** The connection, opened on first use. */
    public HttpURLConnection getConnection() {
        if (connection == null) {
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(method);
            } catch (IOException e) {
                throw new HttpRequestException(e);
            }
        }
        return connection;
    }

    /** Gives up on a connect or an answer after 10 seconds. */
    public HttpRequest timeouts() {
        getConnection().setConnectTimeout(10000);
        getConnection().setReadTimeout(10000);
        return this;
    }

    /** Bypasses any cache. */
    public HttpRequest noCaches() {
        getConnection().setUseCaches(false);
        return this;
    }

    /** Asks for a JSON answer. */
    public HttpRequest acceptJson() {
        return header("Accept", "application/json");
    }

    /** Sets a request header. */
    public HttpRequest header(String name, String value) {
        getConnection().setRequestProperty(name, value);
        return this;
    }

    /** Sets each of the request headers. */
    public HttpRequest headers(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            header(header.getKey(), header.getValue());
        }
        return this;
    }

    /** Sets the Content-Type, with its charset when one is given. */
    public HttpRequest contentType(String contentType, String charset) {
        return header("Content-Type", charset == null ? contentType : contentType + "; charset=" + charset);
    }

    /** Adds a URL-encoded form field to the body. */
    public HttpRequest form(Object name, Object value) {
        try {
            if (!form) {
                contentType("application/x-www-form-urlencoded", CHARSET_UTF8);
                form = true;
            } else {
                open().write('&');
            }
            open().writeString(encode(name));
            open().write('=');
            open().writeString(encode(value));
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
        return this;
    }

    /**
     * Sends size bytes of file from offset as the body (to its end when size is negative), telling
     * listener each count of bytes written.
     */
    public HttpRequest sendFile(final File file, final int offset, final int size, final UploadProgressListener listener) {
        final long length = size < 0 ? file.length() - offset : size;
        getConnection().setFixedLengthStreamingMode(length);
        new HttpOperation<HttpRequest>() {
            private RandomAccessFile in;

            @Override
            public HttpRequest compute() throws IOException {
                in = new RandomAccessFile(file, "r");
                in.seek(offset);
                CharsetOutputStream out = open();
                byte[] buffer = new byte[16384];
                long left = length;
                int count;
                while (left > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    out.write(buffer, 0, count);
                    left -= count;
                    if (listener != null) {
                        listener.onProgress(count);
                    }
                }
                return HttpRequest.this;
            }

            @Override
            protected void cleanup() throws IOException {
                if (in != null) {
                    in.close();
                }
            }
        }.call();
        return this;
    }

    private CharsetOutputStream open() throws IOException {
        if (output == null) {
            getConnection().setDoOutput(true);
            output = new CharsetOutputStream(getConnection().getOutputStream(), CHARSET_UTF8, 8192);
        }
        return output;
    }

    /** Sends the request, once, and reads its status and body. */
    private void send() {
        if (sent) {
            return;
        }
        sent = true;
        new HttpOperation<Void>() {
            private InputStream in;

            @Override
            public Void compute() throws IOException {
                if (output != null) {
                    output.close();
                }
                code = getConnection().getResponseCode();
                in = code < HttpURLConnection.HTTP_BAD_REQUEST ? getConnection().getInputStream() : getConnection().getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    in = new BufferedInputStream(in);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, count);
                    }
                }
                body = new String(bytes.toByteArray(), Charset.forName(CHARSET_UTF8));
                return null;
            }

            @Override
            protected void cleanup() throws IOException {
                if (in != null) {
                    in.close();
                }
            }
        }.call();
    }

    /** The status code of the answer. */
    public int code() {
        send();
        return code;
    }

    /** The body of the answer. */
    public String body() {
        send();
        return body;
    }

    /** A header of the answer. */
    public String header(String name) {
        send();
        return getConnection().getHeaderField(name);
    }
}
