// Stand-in for the app's backend, which can't be had: a small HTTP server on this machine that
// answers the retrofit services of com.yixia.videomaster.data.api, the font catalogue stand-in and
// the uploads, storing what is posted and serving it back.
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in. Every service posts a signed form to the root path, whose "method" field
 * names the action; catalogue lists come from {@link DataSet}; profiles, sessions, feedback,
 * works and uploaded files are kept in memory while the server runs. Files are served under
 * /files/, the font catalogue under /fontsdk/fonts, the sign-in stand-ins' avatars under
 * /sns/avatar/, uploads are taken at /upload; the upload service's video API (create, token
 * refresh, callback) answers under /open/video/.
 *
 * <p>Start: {@code java stubs.server.BackendServer [port]} (default 8765), then point the app at it
 * with the system property {@code videomaster.server=http://127.0.0.1:PORT/}.
 */
public class BackendServer {

    /** The secret the app signs its forms with (see ParameterMap). */
    static final String SECRET = "YOUR_APP_SECRET";
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final DataSet data;
    private final Gson gson = new Gson();

    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String[]> registerTokens = new HashMap<>();
    private final List<Map<String, Object>> opinions = new ArrayList<>();
    private final List<Map<String, Object>> works = new ArrayList<>();
    private final Map<String, String> uploadTokens = new HashMap<>();
    /** The upload service's videos by scid: the keys of their cover and media files. */
    private final Map<String, Map<String, Object>> videoUploads = new HashMap<>();
    private int nextId = 1;

    /**
     * Binds to the loopback address; port 0 picks a free one.
     */
    public BackendServer(int port) throws IOException {
        data = new DataSet();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                route(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL of the server, to set as videomaster.server. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Makes the given version the latest one that app_version_check answers. */
    public synchronized void setVersion(String versionCode, String versionName) {
        data.version.put("version_code", versionCode);
        data.version.put("version_name", versionName);
    }

    /** Posts a reply of the support staff to a feedback thread, which its user has then not read. */
    @SuppressWarnings("unchecked")
    public synchronized void reply(String feedbackId, String content) {
        Map<String, Object> opinion = null;
        for (Map<String, Object> candidate : opinions) {
            if (candidate.get("id").equals(feedbackId)) {
                opinion = candidate;
            }
        }
        ((List<Map<String, Object>>) opinion.get("replys")).add(DataSet.entry("user_id", "1",
                "content", content, "date", now(), "screenshot", new ArrayList<String>()));
        opinion.put("read_status", 0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        backend.start();
        System.out.println("Backend stand-in at " + backend.getUrl());
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            String method = exchange.getRequestMethod();
            if (path.equals("/") && method.equals("POST")) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                Object reply = api(form, base);
                if (reply == null) {
                    send(exchange, 404, "text/plain", ("no method " + form.get("method")).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                byte[] file;
                synchronized (this) {
                    file = data.files.get(path.substring("/files/".length()));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", file);
                }
            } else if (path.equals("/fontsdk/fonts")) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                List<Map<String, Object>> page = page(data.fonts, query.get("page"), query.get("size"));
                send(exchange, 200, "application/json", gson.toJson(withUrls(page, base, "downloadUrl")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/m/v6_theme.json")) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "application/json", gson.toJson(list(data.music, query.get("page"), query.get("per"),
                        base, "music_url", "cover")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sns/avatar/") && method.equals("GET")) {
                // The avatars that the QQ and Weibo sign-in stand-ins hand out.
                send(exchange, 200, "image/png", DataSet.picture(100, 100, 0x5a9be6));
            } else if (path.equals("/upload") && method.equals("POST")) {
                upload(exchange);
            } else if (path.startsWith("/open/video/")) {
                Map<String, String> form = parseQuery(exchange.getRequestURI().getRawQuery());
                form.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                send(exchange, 200, "application/json", gson.toJson(openVideo(path.substring("/open/video/".length()),
                        form, base)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/v/")) {
                Map<String, Object> work = findWork(path.substring(3));
                if (work == null) {
                    send(exchange, 404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8));
                } else {
                    exchange.getResponseHeaders().set("Location", (String) work.get("video_url"));
                    send(exchange, 302, "text/plain", new byte[0]);
                }
            } else {
                send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Answers one signed form; null for an unknown method.
     */
    private synchronized Object api(Map<String, String> form, String base) {
        if (!signed(form)) {
            return fail(-1, "bad sign");
        }
        String method = String.valueOf(form.get("method"));
        String user = sessions.get(form.get("sess_id"));
        switch (method) {
            case "music_category_list":
                return ok(data.musicCategories);
            case "sound_category_list":
                return ok(data.soundCategories);
            case "music_list":
                return list(filter(data.music, "category_id", form.get("category_id")), form.get("page"),
                        form.get("page_num"), base, "music_url", "cover");
            case "music_search":
                return list(search(data.music, "music_name", form.get("q")), form.get("page"),
                        form.get("page_num"), base, "music_url", "cover");
            case "sound_list":
                return list(filter(data.sounds, "category_id", form.get("category_id")), form.get("page"),
                        form.get("page_num"), base, "sound_file_url", "cover_url");
            case "sound_search":
                return list(search(data.sounds, "sound_name", form.get("q")), form.get("page"),
                        form.get("page_num"), base, "sound_file_url", "cover_url");
            case "decal_category_list":
                return ok(data.stickerCategories);
            case "decal_list":
                return textList(filter(data.stickers, "category_id", form.get("category_id")), form, base);
            case "decal_text_list":
                return textList(data.textStickers, form, base);
            case "font_border_list": {
                Map<String, Object> list = textList(data.fontBorders, form, base);
                @SuppressWarnings("unchecked")
                Map<String, Object> page = (Map<String, Object>) list.get("data");
                page.put("page", number(form.get("page"), 1));
                return list;
            }
            case "app_version_check":
                return ok(withUrls(Arrays.asList(data.version), base, "app_file_url").get(0));
            case "vd_new":
                return detect(form.get("url"), form.get("content"));
            case "qn_file_token":
                return uploadToken(form, base);
            case "login":
                return login(form);
            case "check_nickname":
                return checkNickname(form.get("nickname"));
            case "register":
                return register(form);
            case "logout":
                return sessions.remove(form.get("sess_id")) != null ? ok(null) : fail(-1, "not logged in");
            case "update_user":
                return updateUser(user, form);
            case "get_user_info":
                return user == null ? fail(-1, "not logged in") : ok(profile(user, form.get("sess_id")));
            case "app_feedback_add":
                return addOpinion(user, form);
            case "app_feedback_list":
                return opinionList(user, form);
            case "app_feedback_detail":
                return opinionDetail(user, form.get("feedback_id"));
            case "app_feedback_reply_add":
                return addReply(user, form);
            case "app_feedback_read":
                return readOpinion(user, form.get("feedback_id"));
            case "app_feedback_notice":
                return user == null ? fail(-1, "not logged in") : ok(unread(user));
            case "add_video":
                return addVideo(user, form, base);
            case "user_video_list":
                return videoList(user, form);
            case "hot_video_list":
                return ok(DataSet.entry("page", number(form.get("page"), 1),
                        "list", page(works, form.get("page"), form.get("page_num")), "total_num", works.size()));
            case "mark_video":
            case "unmark_video":
                return user == null ? fail(-1, "not logged in")
                        : findWork(form.get("video_code")) == null ? fail(-1, "No such video") : ok(null);
            case "del_video":
                return deleteVideo(user, form.get("video_code"));
            case "view_video":
                return viewVideo(form.get("video_code"));
            case "video_exists":
                return videoExists(form.get("video_code"), base);
            default:
                return null;
        }
    }

    /** The form's sign is upper-case MD5 of secret, every other key and value in key order, secret. */
    private static boolean signed(Map<String, String> form) {
        StringBuilder sb = new StringBuilder(SECRET);
        for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
            if (!field.getKey().equals("sign")) {
                sb.append(field.getKey()).append(field.getValue());
            }
        }
        sb.append(SECRET);
        return md5(sb.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.US).equals(form.get("sign"));
    }

    // --- profiles

    private Map<String, Object> login(Map<String, String> form) {
        for (Map.Entry<String, Map<String, Object>> user : users.entrySet()) {
            if (user.getValue().get("open_id").equals(form.get("open_id"))
                    && user.getValue().get("register_type").equals(form.get("register_type"))) {
                return ok(DataSet.entry("sess_id", newSession(user.getKey()), "msg", "logged in"));
            }
        }
        String token = UUID.randomUUID().toString();
        registerTokens.put(token, new String[]{form.get("open_id"), form.get("register_type")});
        return ok(DataSet.entry("register_token", token, "msg", "not registered"));
    }

    private Map<String, Object> checkNickname(String nickname) {
        if (nickname == null || nickname.trim().isEmpty()) {
            return fail(-1, "The nickname is empty");
        }
        return nicknameTaken(nickname) ? fail(-2, "The nickname is taken") : ok(null);
    }

    private Map<String, Object> register(Map<String, String> form) {
        String[] identity = registerTokens.get(form.get("register_token"));
        if (identity == null) {
            return fail(-1, "Invalid register token");
        }
        Map<String, Object> check = checkNickname(form.get("nickname"));
        if (!check.get("result").equals(1)) {
            return check;
        }
        registerTokens.remove(form.get("register_token"));
        String id = String.valueOf(nextId++);
        users.put(id, DataSet.entry("open_id", identity[0], "register_type", identity[1],
                "nickname", form.get("nickname"), "gender", number(form.get("gender"), 0),
                "avator", form.get("avator")));
        return ok(DataSet.entry("sess_id", newSession(id)));
    }

    private Map<String, Object> updateUser(String user, Map<String, String> form) {
        if (user == null) {
            return fail(-1, "not logged in");
        }
        if (form.containsKey("avator")) {
            users.get(user).put("avator", form.get("avator"));
        }
        return ok(null);
    }

    private Map<String, Object> profile(String user, String session) {
        Map<String, Object> profile = users.get(user);
        return DataSet.entry("nickname", profile.get("nickname"), "gender", profile.get("gender"),
                "avator", profile.get("avator"), "sess_id", session);
    }

    private boolean nicknameTaken(String nickname) {
        for (Map<String, Object> user : users.values()) {
            if (nickname.equals(user.get("nickname"))) {
                return true;
            }
        }
        return false;
    }

    private String newSession(String user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user);
        return session;
    }

    // --- feedback

    private Map<String, Object> addOpinion(String user, Map<String, String> form) {
        String content = form.get("content");
        String screenshot = form.get("screenshot");
        if ((content == null || content.trim().isEmpty()) && (screenshot == null || screenshot.isEmpty())) {
            return fail(-1, "Empty feedback");
        }
        opinions.add(0, DataSet.entry("id", String.valueOf(nextId++), "user", user, "content", content,
                "screenshot", split(screenshot), "date", now(), "is_close", "0", "read_status", 1,
                "contact", form.get("contact"), "app_version", form.get("app_version"),
                "replys", new ArrayList<Map<String, Object>>()));
        return ok(null);
    }

    private Map<String, Object> opinionList(String user, Map<String, String> form) {
        if (user == null) {
            return fail(-1, "not logged in");
        }
        List<Map<String, Object>> mine = filter(opinions, "user", user);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> opinion : page(mine, form.get("page"), form.get("page_num"))) {
            list.add(DataSet.entry("id", opinion.get("id"), "content", opinion.get("content"),
                    "screenshot", opinion.get("screenshot"), "read_status", opinion.get("read_status")));
        }
        return ok(DataSet.entry("total_num", String.valueOf(mine.size()), "unread_num", unread(user), "list", list));
    }

    private Map<String, Object> opinionDetail(String user, String id) {
        Map<String, Object> opinion = findOpinion(user, id);
        if (opinion == null) {
            return fail(-411, "The feedback was deleted");
        }
        return ok(DataSet.entry("content", opinion.get("content"), "date", opinion.get("date"),
                "is_close", opinion.get("is_close"), "screenshot", opinion.get("screenshot"),
                "replys", opinion.get("replys")));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> addReply(String user, Map<String, String> form) {
        Map<String, Object> opinion = findOpinion(user, form.get("feedback_id"));
        if (opinion == null) {
            return fail(-411, "The feedback was deleted");
        }
        if ("1".equals(opinion.get("is_close"))) {
            return fail(-410, "The feedback is closed");
        }
        ((List<Map<String, Object>>) opinion.get("replys")).add(DataSet.entry("user_id", "0",
                "content", form.get("content"), "date", now(), "screenshot", new ArrayList<String>()));
        return ok(null);
    }

    private Map<String, Object> readOpinion(String user, String id) {
        Map<String, Object> opinion = findOpinion(user, id);
        if (opinion == null) {
            return fail(-411, "The feedback was deleted");
        }
        opinion.put("read_status", 1);
        return ok(null);
    }

    private int unread(String user) {
        int count = 0;
        for (Map<String, Object> opinion : filter(opinions, "user", user)) {
            if (opinion.get("read_status").equals(0)) {
                count++;
            }
        }
        return count;
    }

    private Map<String, Object> findOpinion(String user, String id) {
        for (Map<String, Object> opinion : opinions) {
            if (opinion.get("id").equals(id) && (user == null ? opinion.get("user") == null : user.equals(opinion.get("user")))) {
                return opinion;
            }
        }
        return null;
    }

    // --- works and uploads

    private Map<String, Object> addVideo(String user, Map<String, String> form, String base) {
        if (user == null) {
            return fail(-1, "not logged in");
        }
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        Map<String, Object> work = DataSet.entry("code", code, "user", user,
                "video_url", form.get("video_url"), "thumbnail_url", form.get("thumbnail_url"),
                "md5", form.get("md5"), "share_url", base + "v/" + code,
                "width", form.get("width"), "height", form.get("height"),
                "created_time", String.valueOf(System.currentTimeMillis() / 1000), "view_num", 0);
        works.add(0, work);
        return ok(DataSet.entry("code", code, "share_url", work.get("share_url")));
    }

    private Map<String, Object> videoList(String user, Map<String, String> form) {
        if (user == null) {
            return fail(-1, "not logged in");
        }
        List<Map<String, Object>> mine = filter(works, "user", user);
        return ok(DataSet.entry("page", number(form.get("page"), 1),
                "list", page(mine, form.get("page"), form.get("page_num")), "total_num", mine.size()));
    }

    private Map<String, Object> deleteVideo(String user, String code) {
        Map<String, Object> work = findWork(code);
        if (work == null || user == null || !user.equals(work.get("user"))) {
            return fail(-1, "No such video");
        }
        works.remove(work);
        return ok(null);
    }

    private Map<String, Object> viewVideo(String code) {
        Map<String, Object> work = findWork(code);
        if (work == null) {
            return fail(-1, "No such video");
        }
        work.put("view_num", (Integer) work.get("view_num") + 1);
        return ok(null);
    }

    /** exists is 1 when the work's video is a file this server holds. */
    private Map<String, Object> videoExists(String code, String base) {
        Map<String, Object> work = findWork(code);
        if (work == null) {
            return fail(-1, "No such video");
        }
        String url = String.valueOf(work.get("video_url"));
        boolean held = url.startsWith(base + "files/") && data.files.containsKey(url.substring((base + "files/").length()));
        return ok(DataSet.entry("exists", held ? 1 : 0, "url", url));
    }

    private synchronized Map<String, Object> findWork(String code) {
        for (Map<String, Object> work : works) {
            if (work.get("code").equals(code)) {
                return work;
            }
        }
        return null;
    }

    /** A one-use token to upload one file under a new key; identity is a session or register token. */
    private Map<String, Object> uploadToken(Map<String, String> form, String base) {
        String identity = form.get("identity");
        if (!sessions.containsKey(identity) && !registerTokens.containsKey(identity)) {
            return fail(-1, "Unknown identity");
        }
        // In the Qiniu client's token form, access key:sign:policy, with a scope and a deadline.
        String token = "stub:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder().encodeToString(
                ("{\"scope\":\"videomaster\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}")
                        .getBytes(StandardCharsets.UTF_8));
        String key = form.get("module") + "/" + (nextId++) + "_" + form.get("file_name");
        uploadTokens.put(token, key);
        return ok(DataSet.entry("token", token, "file_key", key, "file_url", base + "files/uploads/" + key));
    }

    /**
     * The upload service's video API: create.json opens an upload with tokens for its cover and
     * media file, refresh_token.json hands out new tokens, qiniu_callback.json confirms an upload
     * once both files are in.
     */
    private synchronized Map<String, Object> openVideo(String action, Map<String, String> form, String base) {
        Map<String, Object> video = videoUploads.get(form.get("scid"));
        switch (action) {
            case "create.json":
                String scid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                video = DataSet.entry("image_key", "video/" + scid + ".jpg", "media_key", "video/" + scid + ".mp4",
                        "file_name", form.get("file_name"), "file_md5", form.get("file_md5"));
                videoUploads.put(scid, video);
                return videoTokens(scid, video);
            case "refresh_token.json":
                return video == null ? DataSet.entry("error_code", 26904, "error", "No such video")
                        : videoTokens(form.get("scid"), video);
            case "qiniu_callback.json":
                if (video == null || !data.files.containsKey("uploads/" + video.get("image_key"))
                        || !data.files.containsKey("uploads/" + video.get("media_key"))) {
                    return DataSet.entry("error_code", 26910, "error", "Upload not complete");
                }
                return DataSet.entry("status", 200, "scid", form.get("scid"),
                        "img", base + "files/uploads/" + video.get("image_key"),
                        "media_url", base + "files/uploads/" + video.get("media_key"));
            default:
                return DataSet.entry("error_code", -404, "error", "No such action");
        }
    }

    private Map<String, Object> videoTokens(String scid, Map<String, Object> video) {
        String imageToken = qiniuToken();
        String mediaToken = qiniuToken();
        uploadTokens.put(imageToken, (String) video.get("image_key"));
        uploadTokens.put(mediaToken, (String) video.get("media_key"));
        return DataSet.entry("status", 200, "scid", scid, "base_storage", "qiniu",
                "image_key", video.get("image_key"), "image_token", imageToken,
                "media_key", video.get("media_key"), "media_token", mediaToken);
    }

    /** A token in the Qiniu client's form, access key:sign:policy, with a scope and a deadline. */
    private static String qiniuToken() {
        // Unlike a real Qiniu upload token, whose middle part is an HMAC-SHA1 signature of the
        // encoded put policy made with the account's secret key, the middle part here is a random
        // UUID that nothing checks; a token counts only by being a key of uploadTokens, and the
        // access key part is the fixed word stub.
        return "stub:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder().encodeToString(
                ("{\"scope\":\"videomaster\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /** Takes a multipart form of token, key and file, and serves the file from then on. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = parseMultipart(readAll(exchange.getRequestBody()),
                type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        String key;
        synchronized (this) {
            // The deadline in the token's policy is never read here, so an expired token still
            // uploads. Qiniu itself rejects an upload whose token has passed its deadline. Each
            // token works once, because it is removed from uploadTokens after use.
            key = uploadTokens.get(token);
            if (key != null && file != null
                    && (!parts.containsKey("key") || key.equals(new String(parts.get("key"), StandardCharsets.UTF_8)))) {
                uploadTokens.remove(token);
                data.files.put("uploads/" + key, file);
            } else {
                key = null;
            }
        }
        if (key == null) {
            send(exchange, 401, "application/json", "{\"error\":\"invalid token\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            // The hash in this reply is the hex MD5 of the file. The hash in Qiniu's own upload
            // reply is Qiniu's etag of the file, which is SHA-1 based and URL-safe Base64 encoded,
            // so the two never match for the same file.
            Map<String, Object> reply = DataSet.entry("key", key, "hash", md5(file), "status", 200);
            synchronized (this) {
                for (Map<String, Object> video : videoUploads.values()) {
                    if (key.equals(video.get("media_key"))) {
                        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/uploads/";
                        reply.put("img", files + video.get("image_key"));
                        reply.put("media_url", files + key);
                    }
                }
            }
            send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    // --- video detection

    private static final Pattern MP4 = Pattern.compile("https?://[^\"'\\s<>]+?\\.mp4[^\"'\\s<>]*");
    private static final Pattern POSTER = Pattern.compile("poster=[\"']([^\"']+)[\"']");

    /** Finds the first mp4 link of a page's HTML, with the poster of the page's video tag. */
    private static Map<String, Object> detect(String url, String content) {
        Matcher mp4 = MP4.matcher(content == null ? "" : content);
        if (!mp4.find()) {
            // The app reads data before it looks at the result, so a failure carries empty data too.
            Map<String, Object> reply = fail(-404, "No video found");
            reply.put("data", DataSet.entry("mp4", "", "poster", "", "url", url, "extra", "", "header", ""));
            return reply;
        }
        Matcher poster = POSTER.matcher(content);
        return ok(DataSet.entry("mp4", mp4.group(), "poster", poster.find() ? poster.group(1) : "",
                "url", url, "extra", "", "header", ""));
    }

    // --- helpers

    private static Map<String, Object> ok(Object data) {
        return DataSet.entry("result", 1, "data", data);
    }

    private static Map<String, Object> fail(int code, String message) {
        return DataSet.entry("result", code, "errMsg", message);
    }

    /** One page of entries with total_num, their URL fields made absolute. */
    private static Map<String, Object> list(List<Map<String, Object>> all, String page, String perPage,
                                            String base, String... urlKeys) {
        return ok(DataSet.entry("total_num", all.size(), "list", withUrls(page(all, page, perPage), base, urlKeys)));
    }

    /** As list, with total_num as a string, as the sticker and border lists carry it. */
    private static Map<String, Object> textList(List<Map<String, Object>> all, Map<String, String> form, String base) {
        return ok(DataSet.entry("total_num", String.valueOf(all.size()), "list",
                withUrls(page(all, form.get("page"), form.get("page_num")), base, "image_url", "big_image_url")));
    }

    /** Page (from 1) of perPage entries; all entries when perPage is missing. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, String page, String perPage) {
        int size = number(perPage, Math.max(all.size(), 1));
        int from = (Math.max(number(page, 1), 1) - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> all, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> entry : all) {
            if (value != null && value.equals(entry.get(key))) {
                found.add(entry);
            }
        }
        return found;
    }

    private static List<Map<String, Object>> search(List<Map<String, Object>> all, String key, String query) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> entry : all) {
            if (query != null && String.valueOf(entry.get(key)).toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US))) {
                found.add(entry);
            }
        }
        return found;
    }

    private static List<Map<String, Object>> withUrls(List<Map<String, Object>> entries, String base, String... keys) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> entry : entries) {
            Map<String, Object> copy = new LinkedHashMap<>(entry);
            for (String key : keys) {
                copy.put(key, base + "files/" + entry.get(key));
            }
            copies.add(copy);
        }
        return copies;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<String> split(String text) {
        List<String> items = new ArrayList<>();
        if (text != null) {
            for (String item : text.split(",")) {
                if (!item.isEmpty()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return fields;
    }

    /** The parts of a multipart/form-data body, by field name. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
