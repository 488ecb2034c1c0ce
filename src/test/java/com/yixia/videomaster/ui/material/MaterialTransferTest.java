package com.yixia.videomaster.ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.material.TypeFaceData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import unnamed.MaterialHelper;
import webserver.android.com.webserver.CoreService;

@RunWith(RobolectricTestRunner.class)
public class MaterialTransferTest {
    /**
     * A TrueType file read from the host machine's filesystem; the tests that read it need it to
     * exist there.
     */
    private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf";

    /**
     * Set by runService and destroyed in tearDown. startShowsAddressAndLeavingStopsServer destroys
     * it itself and nulls the field, so it is not destroyed twice.
     */
    private ServiceController<CoreService> service;

    @Before
    public void setUp() throws IOException {
        // Storage writing is granted on App.instance, the application the screens and the service
        // run in.
        shadowOf(App.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 5}));
        WifiManager wifi = (WifiManager) App.instance.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Starts the service the way Android does for the intent the screen sent. */
    private void runService(Intent intent) {
        // create and then startCommand with flags 0 and start id 1 run onCreate and
        // onStartCommand. The idle that follows runs whatever the service posted to the main
        // looper.
        service = Robolectric.buildService(CoreService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsAddressAndLeavingStopsServer() throws IOException {
        ActivityController<MaterialActivity> controller = Robolectric.buildActivity(MaterialActivity.class).setup();
        MaterialActivity activity = controller.get();
        // The click only records a service start; Robolectric does not run the service, so the
        // test fetches the intent and runs it itself.
        activity.findViewById(R.id.service_action).performClick();
        Intent started = shadowOf(App.instance).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        runService(started);

        // The shown address joins the Wi-Fi address from setUp with port 8888.
        assertEquals("http://192.168.1.5:8888", ((TextView) activity.findViewById(R.id.service_address)).getText().toString());
        assertEquals(View.VISIBLE, activity.serverView.getVisibility());
        // A 200 for GET / shows the server is answering.
        assertEquals(200, request("GET", "/", null, null));

        // Destroying the activity must record a stop of CoreService. service.destroy then actually
        // stops it, and the field is nulled so tearDown does not destroy it again.
        controller.pause().stop().destroy();
        Intent stopped = shadowOf(App.instance).getNextStoppedService();
        assertEquals(CoreService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        service = null;
        // the server's listener closes its socket on its own thread: connections are refused soon
        for (long end = System.currentTimeMillis() + 5000; ; ) {
            try (Socket socket = new Socket("127.0.0.1", 8888)) {
                assertTrue("server still listens", System.currentTimeMillis() < end);
            } catch (ConnectException expected) {
                break;
            } catch (SocketException closing) {
                // reset while the listener closed with this connection waiting: ask again
            }
        }
    }

    @Test
    public void uploadsLandInFoldersAndListsKeepNewName() throws IOException {
        // A bare intent is enough to start the server without the screen.
        runService(new Intent(App.instance, CoreService.class));
        byte[] font = Files.readAllBytes(Paths.get(FONT));
        assertEquals(200, upload("/upload/font", "Serif.ttf", font));
        // The seven bytes end with CR LF and two dashes, the bytes that open a multipart
        // delimiter. All seven must still be stored as data.
        assertEquals(200, upload("/upload/music", "song.mp3", new byte[]{1, 2, 3, '\r', '\n', '-', '-'}));
        File fontFile = new File(MaterialHelper.getFontDir(), "Serif.ttf");
        // The font has to come back byte for byte from its folder.
        assertTrue(java.util.Arrays.equals(font, Files.readAllBytes(fontFile.toPath())));
        assertEquals(7, new File(MaterialHelper.getMusicDir(), "song.mp3").length());

        assertEquals(200, upload("/upload/video", "clip.mp4", new byte[]{4, 5}));
        assertEquals(2, new File(MaterialHelper.getVideoDir(), "clip.mp4").length());

        // The screen's buttons open the lists: the video that arrived is listed by name.
        MaterialActivity home = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        home.findViewById(R.id.material_button_video_list).performClick();
        Intent videoList = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialVideoListActivity.class.getName(), videoList.getComponent().getClassName());
        MaterialVideoListActivity videos = Robolectric.buildActivity(MaterialVideoListActivity.class, videoList).setup().get();
        RecyclerView videoRows = (RecyclerView) videos.findViewById(R.id.recyclerView);
        // measure and layout on a 1080x1920 box make the RecyclerView create and bind rows, so
        // getChildAt(0) exists.
        videoRows.measure(0, 0);
        videoRows.layout(0, 0, 1080, 1920);
        assertEquals("clip.mp4", ((TextView) videoRows.getChildAt(0).findViewById(R.id.material_item_name)).getText().toString());

        // A music row opens its preview, whose button plays the file.
        MaterialMusicListActivity music = Robolectric.buildActivity(MaterialMusicListActivity.class).setup().get();
        // The music list is read from the adapter's data, whose first item must be the uploaded
        // song.
        assertEquals("song.mp3", music.adapter.musics.get(0).music_name);
        RecyclerView musicRows = (RecyclerView) music.findViewById(R.id.recyclerView);
        musicRows.measure(0, 0);
        musicRows.layout(0, 0, 1080, 1920);
        musicRows.getChildAt(0).performClick();
        Intent previewIntent = shadowOf(music).getNextStartedActivity();
        String songPath = new File(MaterialHelper.getMusicDir(), "song.mp3").getPath();
        // The shadow player needs media info for this data source, here a 3000 ms duration and
        // zero preparation delay, before the preview can prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songPath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MaterialMusicPreviewActivity preview = Robolectric.buildActivity(MaterialMusicPreviewActivity.class,
                previewIntent).setup().get();
        assertEquals("song.mp3", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        ViewGroup player = (ViewGroup) preview.findViewById(R.id.music_player);
        // The first child of the player is the play button; after a click its drawable must come
        // from ic_pause, showing playback has started.
        player.getChildAt(0).performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) player.getChildAt(0)).getDrawable()).getCreatedFromResId());

        MaterialFontListActivity fonts = Robolectric.buildActivity(MaterialFontListActivity.class).setup().get();
        assertEquals(1, fonts.adapter.getItemCount());
        // The first font is selected, and a new name typed and confirmed in the input layout
        // renames it.
        fonts.onFontSelected(fonts.adapter.fonts.get(0));
        fonts.inputLayout.editText.setText("My Serif");
        fonts.inputLayout.confirmButton.performClick();

        // A fresh activity reloads the list, so the new name must have been stored, not only kept
        // in memory. Both the adapter data and the bound row must show it.
        MaterialFontListActivity reopened = Robolectric.buildActivity(MaterialFontListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) reopened.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("My Serif", reopened.adapter.fonts.get(0).getFont().getFontName());
        assertEquals("My Serif", ((TextView) list.getChildAt(0).findViewById(R.id.material_item_name)).getText().toString());
    }

    @Test
    public void anUploadBrokenOffMidwayKeepsTheFileOfThatName() throws IOException {
        runService(new Intent(App.instance, CoreService.class));
        assertEquals(200, upload("/upload/music", "tune.mp3", new byte[]{1, 2, 3}));
        File folder = new File(MaterialHelper.getMusicDir());
        // The folder's file count before the broken upload; it must be the same afterwards, so the
        // cut-off part leaves no extra file.
        int files = folder.list().length;

        // The sender drops off while the same name's part is streaming.
        try (Socket socket = new Socket("127.0.0.1", 8888)) {
            OutputStream out = socket.getOutputStream();
            // The header promises 100000 bytes, but only the part header and a few bytes of
            // content are sent, so the server's body ends early.
            out.write(("POST /upload/music HTTP/1.1\r\nHost: 127.0.0.1\r\n"
                    + "Content-Type: multipart/form-data; boundary=XyZ\r\nContent-Length: 100000\r\n\r\n"
                    + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"tune.mp3\"\r\n\r\n"
                    + "half a song").getBytes("UTF-8"));
            // Shutting output ends the request stream while the input stays open to read how the
            // server reacts.
            socket.shutdownOutput();
            try {
                while (socket.getInputStream().read() != -1) {
                    // until the server gives up on the body and closes
                }
            } catch (SocketException reset) {
                // closed with a reset: the server is done with it as well
            }
        }
        // The earlier tune.mp3 still holds its three bytes, so the cut-off part did not overwrite
        // it.
        assertTrue(java.util.Arrays.equals(new byte[]{1, 2, 3},
                Files.readAllBytes(new File(folder, "tune.mp3").toPath())));
        assertEquals(files, folder.list().length);
    }

    @Test
    public void previewRendersDemoLinesInFont() throws IOException {
        File file = new File(MaterialHelper.getFontDir(), "Preview.ttf");
        // The copy puts a font into the font folder so the list has something to preview;
        // REPLACE_EXISTING lets it succeed when the file is already there.
        Files.copy(Paths.get(FONT), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        MaterialFontListActivity fonts = Robolectric.buildActivity(MaterialFontListActivity.class).setup().get();
        TypeFaceData data = fonts.adapter.fonts.get(0);
        // The intent carries the font data, the display name and the file path.
        Intent intent = MaterialFontPreviewActivity.newIntent(App.instance, data, "Preview", file.getPath());
        MaterialFontPreviewActivity preview = Robolectric.buildActivity(MaterialFontPreviewActivity.class, intent).setup().get();

        TextView line = (TextView) preview.findViewById(R.id.text_line_1);
        assertEquals(preview.getString(R.string.demo_text_1), line.getText().toString());
        assertNotNull(line.getTypeface());
        // The line must carry a typeface other than the default, one loaded from the file.
        assertNotSame(Typeface.DEFAULT, line.getTypeface());
    }

    @Test
    public void serverAnswersUnknownPath404AndWrongMethod405() throws IOException {
        runService(new Intent(App.instance, CoreService.class));
        StringBuilder body = new StringBuilder();
        // Bodies of error answers come from the error stream, and their texts are checked exactly.
        assertEquals(404, request("GET", "/nothing", null, body));
        assertEquals("The resource [/nothing] does not exist.", body.toString());
        body.setLength(0);
        // The upload path takes POST only, so GET there is 405 and not 404.
        assertEquals(405, request("GET", "/upload/font", null, body));
        assertEquals("The GET method is not supported.", body.toString());
        // The root path answered GET with 200 in the start test, but PUT is refused with 405. An
        // empty body still goes out as multipart, because request sets that type whenever a body
        // is given.
        assertEquals(405, request("PUT", "/", new byte[0], null));
    }

    private static int upload(String path, String name, byte[] content) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // One part named file with the given filename and type octet-stream, then the content, CR
        // LF and the closing delimiter --XyZ--. The boundary matches the Content-Type that request
        // sets.
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(content);
        body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        return request("POST", path, body.toByteArray(), null);
    }

    /** Sends a request to the server over loopback; returns the status and appends the body to out. */
    private static int request(String method, String path, byte[] body, StringBuilder out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8888" + path).openConnection();
        connection.setRequestMethod(method);
        // No kept-alive connection to a server that an earlier test stopped is reused.
        connection.setRequestProperty("Connection", "close");
        // A 20-second read timeout makes a stuck server fail the test instead of hanging it.
        connection.setReadTimeout(20000);
        if (body != null) {
            // setDoOutput has to come before getOutputStream; closing the stream ends the body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.close();
        }
        int status = connection.getResponseCode();
        // For statuses of 400 and above, getInputStream throws, so the error stream is read
        // instead. The error stream may be null, which the loop treats as an empty body.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while (in != null && (n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        if (out != null) {
            // The body is decoded as UTF-8 and appended; with a null out it is read and dropped.
            out.append(bytes.toString("UTF-8"));
        }
        connection.disconnect();
        return status;
    }
}
