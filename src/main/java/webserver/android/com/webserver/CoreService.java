/*
 * Keeps one WebServer for the service's lifetime. onCreate builds it over the font, music and
 * video folders with the bundled page. Each start command starts it or, if it is already running,
 * repeats the started broadcast, and onDestroy stops it. The server reports through the Listener
 * methods, each of which becomes a broadcast with a status extra. An error also stops the service.
 */
package webserver.android.com.webserver;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.MaterialHelper;
import unnamed.MaterialServerReceiver;

/**
 * Runs the material server on port 8888 while it is started, and broadcasts its state and each
 * file received to the NetworkReceivers of the material screens.
 */
public class CoreService extends Service implements WebServer.Listener {
    public static final int PORT = 8888;

    private WebServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        Map<String, File> folders = new HashMap<>();
        folders.put("font", new File(MaterialHelper.getFontDir()));
        folders.put("music", new File(MaterialHelper.getMusicDir()));
        folders.put("video", new File(MaterialHelper.getVideoDir()));
        // readPage runs once here, so a missing asset leaves the server with an empty page.
        server = new WebServer(PORT, null, folders, readPage(), this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (server.isRunning()) {
            // A start command while running still broadcasts, so a newly registered receiver gets
            // the status and address again.
            onStarted();
        } else {
            server.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and this method again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        server.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStarted() {
        Intent intent = new Intent(MaterialServerReceiver.ACTION);
        intent.putExtra("status", MaterialServerReceiver.STATUS_STARTED);
        intent.putExtra("ip", wifiAddress());
        sendBroadcast(intent);
    }

    @Override
    public void onStopped() {
        sendBroadcast(new Intent(MaterialServerReceiver.ACTION).putExtra("status", MaterialServerReceiver.STATUS_STOPPED));
    }

    @Override
    public void onError(Exception e) {
        sendBroadcast(new Intent(MaterialServerReceiver.ACTION).putExtra("status", MaterialServerReceiver.STATUS_ERROR));
        stopSelf();
    }

    @Override
    public void onFileReceived(String kind, File file) {
        // Only the kind is broadcast; the file itself does not go into the intent.
        sendBroadcast(new Intent(MaterialServerReceiver.ACTION).putExtra("status", MaterialServerReceiver.STATUS_RECEIVED)
                .putExtra("kind", kind));
    }

    /**
     * The phone's address on the Wi-Fi network, dotted; "0.0.0.0" without Wi-Fi.
     */
    private String wifiAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        // getIpAddress keeps the first octet in the low byte, so bytes are read from the low end:
        // 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    private String readPage() {
        try {
            InputStream in = getAssets().open("web/index.html");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Bytes are gathered in 4 KB chunks and decoded as UTF-8 only once all are in, so a
            // character split across chunks stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
