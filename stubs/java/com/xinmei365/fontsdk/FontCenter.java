// Stand-in for the font catalogue SDK (com.xinmei365.fontsdk): lists and downloads catalogue fonts
// from the backend stand-in server named by the system property videomaster.server.
package com.xinmei365.fontsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.xinmei365.fontsdk.callback.IHttpCallBack;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The font catalogue: pages of fonts from the server's fontsdk/fonts list, downloaded into
 * files/fonts of the app, with download events for the listeners of each font.
 */
public class FontCenter {

    /** The application context, set by init. */
    public static Context context;

    private static final FontCenter INSTANCE = new FontCenter();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<Font, List<DownloadListener>> listeners = new HashMap<>();

    private FontCenter() {
    }

    public static FontCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the catalogue the application context; the app calls it once at start.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * The real SDK counts app starts here; the stand-in has nothing to count.
     */
    public void onUse() {
    }

    /**
     * Fetches one page (from 1) of size fonts and calls back on this thread's looper, or on the
     * main looper when this thread has none.
     */
    public void getAllFontList(final int page, final int size, final IHttpCallBack<ArrayList<Font>> callBack) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Font> fonts = new ArrayList<>();
                int code = 0;
                String message;
                try {
                    HttpURLConnection connection = open("fontsdk/fonts?page=" + page + "&size=" + size);
                    code = connection.getResponseCode();
                    message = connection.getResponseMessage();
                    if (code == HttpURLConnection.HTTP_OK) {
                        JSONArray array = new JSONArray(read(connection.getInputStream()));
                        for (int i = 0; i < array.length(); i++) {
                            String id = array.getJSONObject(i).getString("fontIdNo");
                            fonts.add(Font.fromCatalogue(array.getJSONObject(i), fontFile(id)));
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    message = e.toString();
                }
                final int status = code;
                final String text = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == HttpURLConnection.HTTP_OK) {
                            callBack.onSuccess(fonts);
                        } else {
                            callBack.onErr(status, text);
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads the font's file unless it is already there or on its way; its listeners hear
     * prepared, processing and successed, or failed with the HTTP status (0 for an I/O error).
     */
    public void downloadFont(final Font font) {
        if (font.getFontState() == FontStatus.LOCAL || font.getFontState() == FontStatus.PREPARE
                || font.getFontState() == FontStatus.PROCESS) {
            return;
        }
        font.setFontState(FontStatus.PREPARE);
        post(font, FontStatus.PREPARE, 0, 0);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(font.getFontLocalPath());
                File part = new File(target.getPath() + ".part");
                int code = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(font.getDownloadUrl()).openConnection();
                    code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    long total = connection.getContentLengthLong();
                    target.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                post(font, FontStatus.PROCESS, (int) (done * 100 / total), 0);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot move " + part);
                    }
                    post(font, FontStatus.LOCAL, 100, 0);
                } catch (IOException e) {
                    part.delete();
                    post(font, FontStatus.ERROR, 0, code == HttpURLConnection.HTTP_OK ? 0 : code);
                }
            }
        });
    }

    public void addDownloadFontListener(Font font, DownloadListener listener) {
        synchronized (listeners) {
            List<DownloadListener> list = listeners.get(font);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(font, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeDownloadFontListener(Font font, DownloadListener listener) {
        synchronized (listeners) {
            List<DownloadListener> list = listeners.get(font);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * The typeface to preview a font with: the font's own file once it is on the device.
     */
    public void getPreviewTypeface(Font font, FontTypefaceCallBack callBack) {
        font.getTypeface(callBack);
    }

    /** Sets the state and tells the font's listeners, on the main thread. */
    private void post(final Font font, final FontStatus state, final int percent, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                font.setFontState(state);
                List<DownloadListener> list;
                synchronized (listeners) {
                    list = listeners.containsKey(font) ? new ArrayList<>(listeners.get(font)) : new ArrayList<DownloadListener>();
                }
                DownloadInfo info = new DownloadInfo(font, percent);
                for (DownloadListener listener : list) {
                    if (state == FontStatus.PREPARE) {
                        listener.prepared(info);
                    } else if (state == FontStatus.PROCESS) {
                        listener.processing(info);
                    } else if (state == FontStatus.LOCAL) {
                        listener.successed(info);
                    } else {
                        listener.failed(info, code);
                    }
                }
            }
        });
    }

    private static File fontFile(String fontIdNo) {
        return new File(new File(context.getFilesDir(), "fonts"), fontIdNo + ".ttf");
    }

    private static HttpURLConnection open(String path) throws IOException {
        String base = System.getProperty("videomaster.server", "http://127.0.0.1:8765/");
        return (HttpURLConnection) new URL(new URL(base), path).openConnection();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
