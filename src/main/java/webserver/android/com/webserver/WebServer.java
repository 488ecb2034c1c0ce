package webserver.android.com.webserver;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.httpcore.Header;
import org.apache.httpcore.HttpEntity;
import org.apache.httpcore.HttpEntityEnclosingRequest;
import org.apache.httpcore.HttpException;
import org.apache.httpcore.HttpRequest;
import org.apache.httpcore.HttpResponse;
import org.apache.httpcore.config.SocketConfig;
import org.apache.httpcore.entity.ContentProducer;
import org.apache.httpcore.entity.EntityTemplate;
import org.apache.httpcore.impl.bootstrap.HttpServer;
import org.apache.httpcore.impl.bootstrap.ServerBootstrap;
import org.apache.httpcore.protocol.HttpContext;
import org.apache.httpcore.protocol.HttpRequestHandler;

import unnamed.HttpBody;
import unnamed.MimeType;
import unnamed.RequestMethod;
import unnamed.StringBody;
import webserver.android.com.webserver.exception.BaseException;
import webserver.android.com.webserver.exception.MethodNotSupported;
import webserver.android.com.webserver.exception.NotFoundException;

/**
 * The embedded HTTP server of the Wi-Fi material transfer. GET / serves the upload page; a
 * multipart POST to /upload/font, /upload/music or /upload/video stores each file part in that
 * kind's folder. Any other path answers 404, another method on a known path 405.
 */
public class WebServer {

    /**
     * Told of the server's life and of each file stored.
     */
    public interface Listener {
        void onStarted();

        void onStopped();

        void onError(Exception e);

        void onFileReceived(String kind, File file);
    }

    private final int port;
    private final InetAddress address;
    private final Map<String, File> folders;
    private final String indexPage;
    private final Listener listener;
    private HttpServer server;

    /**
     * folders maps each upload kind (font, music, video) to its folder; address null listens on
     * every interface.
     */
    public WebServer(int port, InetAddress address, Map<String, File> folders, String indexPage, Listener listener) {
        this.port = port;
        this.address = address;
        this.folders = folders;
        this.indexPage = indexPage;
        this.listener = listener;
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        ServerBootstrap bootstrap = ServerBootstrap.bootstrap()
                .setListenerPort(port)
                .setServerInfo("VideoMaster")
                .setSocketConfig(SocketConfig.custom().setSoReuseAddress(true).build())
                .registerHandler("*", new RequestHandler());
        if (address != null) {
            bootstrap.setLocalAddress(address);
        }
        HttpServer created = bootstrap.create();
        try {
            created.start();
        } catch (IOException e) {
            Log.e("WebServer", "Cannot listen on port " + port, e);
            listener.onError(e);
            return;
        }
        server = created;
        listener.onStarted();
    }

    public synchronized void stop() {
        if (server == null) {
            return;
        }
        server.shutdown(3, TimeUnit.SECONDS);
        server = null;
        listener.onStopped();
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    /**
     * Answers one request; a BaseException becomes its status and text.
     */
    private class RequestHandler implements HttpRequestHandler {
        @Override
        public void handle(HttpRequest request, HttpResponse response, HttpContext context)
                throws HttpException, IOException {
            String uri = request.getRequestLine().getUri();
            int query = uri.indexOf('?');
            String path = query == -1 ? uri : uri.substring(0, query);
            RequestMethod method = RequestMethod.reverse(request.getRequestLine().getMethod());
            try {
                HttpBody body;
                if (path.equals("/")) {
                    if (method != RequestMethod.GET) {
                        throw new MethodNotSupported(method);
                    }
                    body = new StringBody(indexPage, MimeType.TEXT_HTML);
                } else if (path.startsWith("/upload/") && folders.containsKey(path.substring(8))) {
                    if (method != RequestMethod.POST || !(request instanceof HttpEntityEnclosingRequest)) {
                        throw new MethodNotSupported(method);
                    }
                    String kind = path.substring(8);
                    int count = receive(((HttpEntityEnclosingRequest) request).getEntity(), kind);
                    body = new StringBody(String.valueOf(count), MimeType.PLAIN_TEXT);
                } else {
                    throw new NotFoundException(path);
                }
                response.setStatusCode(200);
                response.setEntity(toEntity(body));
            } catch (BaseException e) {
                response.setStatusCode(e.statusCode);
                response.setEntity(toEntity(e.entity));
            }
        }

        /**
         * Stores every file part of a multipart body in the kind's folder under its own name;
         * returns how many were stored.
         */
        private int receive(HttpEntity entity, String kind) throws IOException, BaseException {
            Header type = entity.getContentType();
            String boundary = null;
            if (type != null) {
                for (String param : type.getValue().split(";")) {
                    param = param.trim();
                    if (param.startsWith("boundary=")) {
                        boundary = param.substring(9).replace("\"", "");
                    }
                }
            }
            if (boundary == null) {
                throw new BaseException(400, "A multipart/form-data body is required.");
            }
            File folder = folders.get(kind);
            folder.mkdirs();
            InputStream in = new BufferedInputStream(entity.getContent());
            byte[] delimiter = ("\r\n--" + boundary).getBytes(Charset.forName("ISO-8859-1"));
            // The body starts with the delimiter without its leading line break.
            if (!skipTo(in, delimiter, 2)) {
                return 0;
            }
            int count = 0;
            while (true) {
                int a = in.read();
                int b = in.read();
                if (a == '-' && b == '-') {
                    break;
                }
                String fileName = null;
                String line;
                while (!(line = readLine(in)).isEmpty()) {
                    if (line.toLowerCase().startsWith("content-disposition")) {
                        fileName = fileName(line);
                    }
                }
                if (fileName == null || fileName.isEmpty()) {
                    if (!skipTo(in, delimiter, 0)) {
                        break;
                    }
                    continue;
                }
                File file = new File(folder, fileName);
                // The part is written under a temporary name that takes the file's name only once
                // the part has ended, so an upload broken off midway leaves no truncated file and
                // keeps an existing one of that name.
                File partial = new File(folder, fileName + ".part");
                OutputStream out = new BufferedOutputStream(new FileOutputStream(partial));
                boolean closed = false;
                try {
                    closed = copyTo(in, out, delimiter);
                } finally {
                    out.close();
                    if (!closed) {
                        partial.delete();
                    }
                }
                if (!closed) {
                    break;
                }
                if (!partial.renameTo(file)) {
                    partial.delete();
                    throw new IOException("Cannot store " + file);
                }
                count++;
                listener.onFileReceived(kind, file);
            }
            return count;
        }
    }

    private static HttpEntity toEntity(final HttpBody body) {
        EntityTemplate entity = new EntityTemplate(new ContentProducer() {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                body.writeTo(out);
            }
        });
        entity.setContentType(body.contentType().value);
        return entity;
    }

    /**
     * The file name of a part's Content-Disposition line, without any folder.
     */
    static String fileName(String disposition) {
        int start = disposition.indexOf("filename=\"");
        if (start == -1) {
            return null;
        }
        start += 10;
        int end = disposition.indexOf('"', start);
        String name = disposition.substring(start, end == -1 ? disposition.length() : end);
        return new File(name.replace('\\', '/')).getName();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), Charset.forName("UTF-8"));
    }

    /**
     * Reads past the next delimiter, matched from index from; false at the end of the stream.
     */
    private static boolean skipTo(InputStream in, byte[] delimiter, int from) throws IOException {
        byte[] tail = new byte[delimiter.length - from];
        System.arraycopy(delimiter, from, tail, 0, tail.length);
        return copyTo(in, null, tail);
    }

    /**
     * Copies bytes to out (when not null) until the delimiter, which is consumed; false when the
     * stream ends first. The delimiter's first byte occurs nowhere else in it, so a broken match
     * restarts at the byte that broke it.
     */
    private static boolean copyTo(InputStream in, OutputStream out, byte[] delimiter) throws IOException {
        int matched = 0;
        int c;
        while ((c = in.read()) != -1) {
            if (c == (delimiter[matched] & 0xff)) {
                matched++;
                if (matched == delimiter.length) {
                    return true;
                }
                continue;
            }
            if (matched > 0 && out != null) {
                out.write(delimiter, 0, matched);
            }
            matched = 0;
            if (c == (delimiter[0] & 0xff)) {
                matched = 1;
                if (matched == delimiter.length) {
                    return true;
                }
            } else if (out != null) {
                out.write(c);
            }
        }
        return false;
    }
}
