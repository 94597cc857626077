// Backend stand-in: the app's HTTP backend (the robotapp API, which commands the robots) cannot be had here; this plain server on a loopback port stands in for it.
package com.lannezo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

/**
 * The backend stand-in. {@link #start()} serves on 127.0.0.1 at a port chosen then, and sets the
 * system property {@code huidu.server} that EnvironmentConfig reads, so UrlConstants (when it
 * loads, after this) and the other server addresses point here.
 *
 * <p>A request is the app's Request JSON POSTed to {@code /robotapp/<group>?action=<action>}; the
 * group (account, my, system, bookshelf, query, push, share, audio, log, file, scratch, ec,
 * tingting, huibenhouse, teacher) and the Request's action (else the URL's) pick the handler. Every
 * reply is {@code {code, desc, result}} with the app's own Result beans; code "0000" is success.
 * Every action but the sign-ins needs the current token of its account (or robot) in
 * actiondata.token, else it gets 1401.
 *
 * <p>Also served: {@code GET /robotapp/log} and {@code GET /lannezo/log} (log uploads, kept),
 * {@code POST /search/} (picture search: a photo of a catalogue cover, as this stand-in draws the
 * covers, is recognised as that book's cover; nothing else is),
 * {@code GET /v2/book/isbn/<isbn>} (the book-data service, Douban: catalogue books and the seed's
 * other books, else 404),
 * {@code GET /media/...} (a small drawn picture for each image path, a catalogue book's file from
 * the seed; audio and other media are not here), {@code POST /} (Qiniu's form upload, with a token
 * from file/getuploadinfo) and {@code GET /files/<type>/<key>} (the files so uploaded),
 * and the web pages the app opens (a short page per address).
 */
public class BackendServer {

    public static final String SUCCESS = "0000";
    /** The token is not the account's current one: BaseResponse.isTokenBroken, RequestTask signs in again and resends. */
    public static final String TOKEN_BROKEN = "1401";
    /** Not allowed for the caller's role (a member asking what only the admin may do): BaseResponse.isAuthorizedFail. */
    public static final String NOT_ALLOWED = "1402";
    /** The app's view is stale (the admin asking to quit the family): BaseResponse.isDataNeedRefresh. */
    public static final String NEEDS_REFRESH = "1403";
    /** The family has no robot bound: BaseResponse.isTAUnbound. */
    public static final String ROBOT_UNBOUND = "1011";
    /** The account is in no family group. */
    public static final String NO_FAMILY = "1010";
    /** A parameter is missing or malformed. */
    public static final String BAD_PARAM = "1001";
    /** A wrong SMS code or password. */
    public static final String WRONG_SECRET = "1002";
    /** The thing asked for does not exist. */
    public static final String NOT_FOUND = "1004";
    /** The thing to make exists already. */
    public static final String EXISTS = "1005";
    /** No such action at that address. */
    public static final String UNKNOWN_ACTION = "1404";

    /** Actions answered without a token: the sign-ins (as RequestTask.needsToken lists them). */
    private static final Set<String> NO_TOKEN = new HashSet<>(Arrays.asList(
            "account/sendverifycode", "account/login", "account/bind", "account/hardlogin",
            "system/updateversion", "file/getsrc", "huibenhouse/register", "huibenhouse/login",
            "huibenhouse/resetpasswd", "teacher/login", "log/log"));

    private static BackendServer instance;

    final Gson gson = new GsonBuilder().create();
    BackendState state;
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final List<Handler> handlers = new ArrayList<>();

    interface Handler {
        Object handle(BackendCall c) throws BackendFail;
    }

    private BackendServer() throws IOException {
        handlers.add(new AccountActions());
        handlers.add(new ShelfActions());
        handlers.add(new ShareActions());
        handlers.add(new ReportActions());
        handlers.add(new SystemActions());
        handlers.add(new ListenActions());
        handlers.add(new OrgActions());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        // the server's dispatcher thread takes the daemon flag of the thread that starts it, so it
        // never keeps a test JVM alive
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                http.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        // the content SDK's stand-in and the seed's albums take their covers from here (audio is not served)
        System.setProperty("xmly.media.base", media("xmly/"));
        state = new BackendState(new BackendSeed());
    }

    /**
     * Starts the stand-in once per class loader and points the app at it: sets {@code huidu.server}
     * to its address (call before UrlConstants loads). Returns that address, e.g.
     * "http://127.0.0.1:40123".
     */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen", e);
            }
            log("serving on " + instance.baseUrl);
        }
        System.setProperty("huidu.server", instance.baseUrl);
        return instance.baseUrl;
    }

    /** Forgets everything the app sent (the seed stays). */
    public static synchronized void reset() {
        BackendServer s = server();
        synchronized (s) {
            s.state = new BackendState(new BackendSeed());
        }
    }

    private static BackendServer server() {
        if (instance == null) {
            start();
        }
        return instance;
    }

    /** The SMS code last sent to the number (the stand-in's SMS service only logs it), or null. */
    public static String verifyCode(String mobile) {
        BackendServer s = server();
        synchronized (s) {
            return s.state.verifyCodes.get(mobile);
        }
    }

    /** Ends the account's current sign-in, as another sign-in of the same number does: its token then gets 1401. */
    public static void revokeToken(String mobile) {
        BackendServer s = server();
        synchronized (s) {
            BackendState.Account a = s.state.userByMobile(mobile);
            if (a != null) {
                a.token = s.state.newToken();
            }
        }
    }

    /**
     * The robot's side of binding: after reading the Wi-Fi QR code, a new robot binds itself to the
     * account of this mobile number (making its family when it has none) and uploads its reading
     * history from the seed. Returns what the robot then pushes to the app, the BindOKMsg JSON
     * {"hardwareid":..,"hardwaretype":..} (WifiSetWaittingActivity.onBindSuccess reads it), or
     * null when no account has that number.
     */
    public static String robotBind(String mobile) {
        BackendServer s = server();
        synchronized (s) {
            BackendState.Account a = s.state.userByMobile(mobile);
            if (a == null) {
                return null;
            }
            BackendState.Hardware h = s.state.newHardware(null, s.state.seed.string("hardwaretype", "DOOBA2"));
            s.state.bindRobot(a, h);
            JsonObject msg = new JsonObject();
            msg.addProperty("hardwareid", h.id);
            msg.addProperty("hardwaretype", h.type);
            return msg.toString();
        }
    }

    /** The robot uploads one reading of a book, now. Returns false when the robot is in no family. */
    public static boolean robotRead(int hardwareId, int bookId, int seconds, int pages) {
        BackendServer s = server();
        synchronized (s) {
            BackendState.Hardware h = s.state.hardware.get(hardwareId);
            if (h == null || h.familyId == null) {
                return false;
            }
            s.state.addRead(s.state.families.get(h.familyId), bookId, null, System.currentTimeMillis() - seconds * 1000L, seconds, pages, 0);
            return true;
        }
    }

    /** The robot reports its battery level and state. Returns false for an unknown robot. */
    public static boolean robotStatus(int hardwareId, int electric, int status) {
        BackendServer s = server();
        synchronized (s) {
            BackendState.Hardware h = s.state.hardware.get(hardwareId);
            if (h == null) {
                return false;
            }
            h.electric = electric;
            h.status = status;
            return true;
        }
    }

    /**
     * A teacher's side: a teacher of that name makes a class of that name, as the teachers' app does
     * with createclass. Returns the class id, which a parent joins with joinclass.
     */
    public static int teacherClass(String teacher, String name) {
        BackendServer s = server();
        synchronized (s) {
            BackendState.Account t = s.state.newAccount(BackendState.KIND_TEACHER);
            t.loginName = teacher;
            t.name = teacher;
            BackendState.SchoolClass k = new BackendState.SchoolClass();
            k.id = 5000 + s.state.nextId();
            k.name = name;
            k.groupId = String.valueOf(80000000 + k.id);
            k.teacherId = t.id;
            s.state.classes.put(k.id, k);
            return k.id;
        }
    }

    /**
     * The shop's side of a recommendation: a robot was bought at time (ms) by the buyer's mobile
     * number with the recommend code an account shows on its invite page ("R" and its user id).
     * Returns false when no parent account has that code.
     */
    public static boolean shopOrder(String recommendCode, String buyerMobile, long time) {
        BackendServer s = server();
        synchronized (s) {
            BackendState.Account a = null;
            try {
                a = s.state.accounts.get(Integer.valueOf(recommendCode.substring(1)));
            } catch (RuntimeException e) {
                // not a recommend code
            }
            if (a == null || !recommendCode.startsWith("R") || !BackendState.KIND_USER.equals(a.kind)) {
                return false;
            }
            BackendState.Invite i = new BackendState.Invite();
            i.id = s.state.nextId();
            i.mobile = buyerMobile;
            i.time = time;
            a.invites.add(i);
            return true;
        }
    }

    /** The catalogue books on the shelf of the family of the account of this mobile number, by id, in the order added. */
    public static List<Integer> shelf(String mobile) {
        BackendServer s = server();
        synchronized (s) {
            BackendState.Family f = s.state.familyOf(s.state.userByMobile(mobile));
            return f == null ? new ArrayList<Integer>() : new ArrayList<>(f.shelf.keySet());
        }
    }

    /** What the stand-in only keeps (feedback, report, unsupportedbook, log, push, location, ...), as JSON texts. */
    public static List<String> kept(String what) {
        BackendServer s = server();
        synchronized (s) {
            List<String> list = new ArrayList<>();
            List<Object> items = s.state.kept.get(what);
            if (items != null) {
                for (Object o : items) {
                    list.add(o instanceof String ? (String) o : s.gson.toJson(o));
                }
            }
            return list;
        }
    }

    /** The listening records (starting-line audios, stories) uploaded for the family of this mobile number, as JSON texts. */
    public static List<String> listened(String mobile) {
        BackendServer s = server();
        synchronized (s) {
            List<String> list = new ArrayList<>();
            BackendState.Account a = s.state.userByMobile(mobile);
            BackendState.Family f = a == null ? null : s.state.familyOf(a);
            if (f != null) {
                for (Object o : f.listens) {
                    list.add(s.gson.toJson(o));
                }
            }
            return list;
        }
    }

    static void log(String msg) {
        System.out.println("BackendServer: " + msg);
    }

    String media(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return baseUrl + "/media/" + path;
    }

    String baseUrl() {
        return baseUrl;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/robotapp/") && path.indexOf('.') < 0) {
                String group = path.substring("/robotapp/".length());
                while (group.endsWith("/")) {
                    group = group.substring(0, group.length() - 1);
                }
                if ("log".equals(group) && body.length == 0) {
                    reply(exchange, 200, "application/json", keepLog(query).getBytes("UTF-8"));
                } else {
                    reply(exchange, 200, "application/json", api(group, query.get("action"), new String(body, "UTF-8")).getBytes("UTF-8"));
                }
            } else if (path.equals("/lannezo/log")) {
                reply(exchange, 200, "application/json", keepLog(query).getBytes("UTF-8"));
            } else if (path.startsWith("/v2/book/isbn/")) {
                String book = doubanBook(path.substring("/v2/book/isbn/".length()));
                reply(exchange, book == null ? 404 : 200, "application/json",
                        (book == null ? "{\"msg\":\"book_not_found\",\"code\":6000}" : book).getBytes("UTF-8"));
            } else if (path.startsWith("/search")) {
                reply(exchange, 200, "application/json", pictureSearch(body).getBytes("UTF-8"));
            } else if (path.startsWith("/media/") && (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg"))) {
                reply(exchange, 200, "image/png", png(path));
            } else if (path.startsWith("/media/books/") && path.endsWith(".etcb") && bookFile(path) != null) {
                reply(exchange, 200, "application/json", bookFile(path).getBytes("UTF-8"));
            } else if (path.matches("/media/skins/[A-Za-z0-9_]+\\.skin")) {
                reply(exchange, 200, "application/octet-stream", skinFile(path));
            } else if (path.equals("/") && "POST".equals(exchange.getRequestMethod())) {
                upload(exchange, body);
            } else if (path.startsWith("/files/") && uploaded(path.substring("/files/".length())) != null) {
                reply(exchange, 200, fileType(path), uploaded(path.substring("/files/".length())));
            } else if (path.startsWith("/media/") || path.startsWith("/files/")) {
                reply(exchange, 404, "text/plain", ("no media at " + path).getBytes("UTF-8"));
            } else {
                reply(exchange, 200, "text/html; charset=utf-8", page(path).getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /**
     * Qiniu's form upload (the SDK posts to the upload host that huidu.server names): the file
     * with its key and an upload token that file/getuploadinfo handed out, kept under the token's
     * type and served back at /files/type/key.
     */
    private synchronized void upload(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, byte[]> form = formFields(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        String token = form.containsKey("token") ? new String(form.get("token"), "UTF-8") : null;
        String type = token == null ? null : state.uploadTokens.get(token);
        exchange.getResponseHeaders().set("X-Reqid", state.newToken());
        if (type == null) {
            reply(exchange, 401, "application/json", "{\"error\":\"bad token\"}".getBytes("UTF-8"));
            return;
        }
        if (!form.containsKey("file") || !form.containsKey("key")) {
            reply(exchange, 400, "application/json", "{\"error\":\"file or key missing\"}".getBytes("UTF-8"));
            return;
        }
        String key = new String(form.get("key"), "UTF-8");
        state.files.put(type + "/" + key, form.get("file"));
        CRC32 crc = new CRC32();
        crc.update(form.get("file"));
        JsonObject o = new JsonObject();
        // The hash sent back is the CRC32 of the file in hex, unlike Qiniu, whose upload reply
        // carries its own content hash (the etag it derives from SHA-1 of the data). The token is
        // only looked up among those that file/getuploadinfo handed out, whereas Qiniu checks the
        // token's signature and upload policy.
        o.addProperty("hash", Long.toHexString(crc.getValue()));
        o.addProperty("key", key);
        reply(exchange, 200, "application/json", gson.toJson(o).getBytes("UTF-8"));
    }

    private synchronized byte[] uploaded(String path) {
        return state.files.get(path);
    }

    private static String fileType(String path) {
        return path.endsWith(".json") ? "application/json" : path.endsWith(".mp3") ? "audio/mpeg"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }

    /** The fields of a multipart/form-data body, by name. */
    private static Map<String, byte[]> formFields(String contentType, byte[] body) throws IOException {
        Map<String, byte[]> fields = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return fields;
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(b + "boundary=".length()).replace("\"", "")).getBytes("US-ASCII");
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int part = indexOf(all, delimiter, 0);
        while (part >= 0) {
            int head = part + delimiter.length + 2;
            int data = indexOf(all, "\r\n\r\n".getBytes("US-ASCII"), head);
            int next = indexOf(all, delimiter, head);
            if (data < 0 || next < 0) {
                break;
            }
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(new String(all, head, data - head, "UTF-8"));
            if (name.find()) {
                fields.put(name.group(1), Arrays.copyOfRange(all, data + 4, next));
            }
            part = next;
        }
        return fields;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        for (int i = from; i <= in.length - what.length; i++) {
            int j = 0;
            while (j < what.length && in[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException e) {
                // the app appends some values unencoded: keep them as they came
            }
            map.put(key, value);
        }
        return map;
    }

    private synchronized String keepLog(Map<String, String> query) {
        String params = query.get("params");
        if (params == null) {
            return answer(BAD_PARAM, "参数错误：params", null);
        }
        state.keep("log", params);
        return answer(SUCCESS, "成功", null);
    }

    /** One API request: the Request JSON to its handler, the result or refusal to the reply JSON. */
    synchronized String api(String group, String urlAction, String body) {
        JsonObject request;
        try {
            JsonElement parsed = new JsonParser().parse(body);
            request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return answer(BAD_PARAM, "请求不是JSON", null);
        }
        String action = request.has("action") && !request.get("action").isJsonNull() ? request.get("action").getAsString() : urlAction;
        if (action == null) {
            return answer(BAD_PARAM, "参数错误：action", null);
        }
        JsonObject data = request.has("actiondata") && request.get("actiondata").isJsonObject() ? request.getAsJsonObject("actiondata") : new JsonObject();
        BackendCall c = new BackendCall(this, group, action, request, data);
        String token = c.str("token");
        if (token != null) {
            for (BackendState.Account a : state.accounts.values()) {
                if (token.equals(a.token)) {
                    c.account = a;
                }
            }
            for (BackendState.Hardware h : state.hardware.values()) {
                if (token.equals(h.token)) {
                    c.robot = h;
                    BackendState.Family f = h.familyId == null ? null : state.families.get(h.familyId);
                    c.account = f == null ? null : state.accounts.get(f.adminId);
                }
            }
        }
        try {
            if (!NO_TOKEN.contains(group + "/" + action) && c.account == null && c.robot == null) {
                throw BackendFail.tokenBroken();
            }
            for (Handler h : handlers) {
                Object result = h.handle(c);
                if (result != BackendCall.UNKNOWN) {
                    return answer(SUCCESS, "成功", result);
                }
            }
            log("unknown action " + group + "/" + action);
            return answer(UNKNOWN_ACTION, "未知的接口：" + group + "/" + action, null);
        } catch (BackendFail f) {
            return answer(f.code, f.getMessage(), null);
        }
    }

    private String answer(String code, String desc, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        if (result != null) {
            o.add("result", gson.toJsonTree(result));
        }
        return gson.toJson(o);
    }

    /**
     * A hardware type's skin file (channelinfo.subject): the skin loader has no package format to
     * read, so it holds the channel's name and the type it is for.
     */
    private synchronized byte[] skinFile(String path) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("hardwaretype", path.substring("/media/skins/".length(), path.length() - ".skin".length()));
        o.add("channel", state.seed.object("channel").get("name"));
        return gson.toJson(o).getBytes("UTF-8");
    }

    /**
     * A catalogue book's file (what CartoonManager downloads and CartoonBookEntity reads): title,
     * info and one page per seed page with its drawn picture and text; the seed has no audio.
     */
    private synchronized String bookFile(String path) {
        String id = path.substring("/media/books/".length(), path.length() - ".etcb".length());
        BackendSeed.Book b;
        try {
            b = state.seed.book(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
        if (b == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("bookId", b.id);
        o.addProperty("title", b.name);
        o.addProperty("version", 1);
        JsonObject info = new JsonObject();
        info.addProperty("auther", b.author);
        info.addProperty("isbn", b.isbn);
        info.addProperty("subject", b.tags);
        info.addProperty("time", "");
        o.add("info", info);
        com.google.gson.JsonArray pages = new com.google.gson.JsonArray();
        for (int i = 0; i < b.pageCount(); i++) {
            JsonObject page = new JsonObject();
            page.addProperty("page", i + 1);
            page.addProperty("pic", media("books/" + b.id + "/" + (i + 1) + ".png"));
            page.addProperty("text", b.pages.get(i));
            pages.add(page);
        }
        o.add("pageInfo", pages);
        return gson.toJson(o);
    }

    /**
     * The book-data service's (Douban's) answer for an ISBN: a catalogue book or one it knows
     * beyond the catalogue (seed), with title, authors, summary and cover; null when unknown.
     */
    private synchronized String doubanBook(String isbn) {
        JsonObject o = new JsonObject();
        com.google.gson.JsonArray authors = new com.google.gson.JsonArray();
        BackendSeed.Book b = state.seed.bookByIsbn(isbn);
        JsonObject known = state.seed.doubanBook(isbn);
        // A catalogue book gets only title, author, summary, isbn13 and image here, unlike
        // Douban's book entry, which also carries publisher, pages, rating and more. The image is
        // this server's own drawn picture, not a Douban cover.
        if (b != null) {
            o.addProperty("title", b.name);
            authors.add(b.author);
            o.add("author", authors);
            o.addProperty("summary", b.briefintro);
        } else if (known != null) {
            o = known.deepCopy();
        } else {
            return null;
        }
        o.addProperty("isbn13", isbn);
        o.addProperty("image", media("douban/" + isbn + ".png"));
        return gson.toJson(o);
    }

    /** A short page for the web addresses the app opens (guides, shared stories, plans). */
    private String page(String path) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>绘读</title></head><body><p>"
                + path.replace("<", "&lt;") + "</p></body></html>";
    }

    /**
     * The picture search server: a photo (the request's base64 "image") whose mean colour is that
     * of a catalogue cover as this stand-in draws it is recognised as that cover, named
     * "<book name>/fengmian.jpg"; anything else finds no book.
     */
    private synchronized String pictureSearch(byte[] body) {
        String none = "{\"results\":[],\"score\":0,\"errmsg\":\"no match\"}";
        BufferedImage photo;
        try {
            JsonObject request = new JsonParser().parse(new String(body, "UTF-8")).getAsJsonObject();
            photo = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(request.get("image").getAsString())));
        } catch (Exception e) {
            return none;
        }
        if (photo == null) {
            return none;
        }
        long[] sum = new long[3];
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int rgb = photo.getRGB(x, y);
                sum[0] += (rgb >> 16) & 0xff;
                sum[1] += (rgb >> 8) & 0xff;
                sum[2] += rgb & 0xff;
            }
        }
        int pixels = photo.getWidth() * photo.getHeight();
        for (BackendSeed.Book book : state.seed.books()) {
            int[] cover = colour("/media/books/" + book.id + "/cover.png");
            boolean same = true;
            for (int i = 0; i < 3; i++) {
                same &= Math.abs(sum[i] / pixels - cover[i]) <= 6;
            }
            if (same) {
                return "{\"results\":[{\"info\":" + gson.toJson(book.name + "/fengmian.jpg") + ",\"score\":0.9}],\"score\":90,\"result\":\"ok\"}";
            }
        }
        return none;
    }

    /** The colour (red, green, blue) that the picture at this path is drawn in. */
    static int[] colour(String path) {
        int h = path.hashCode();
        return new int[]{0x60 + ((h >> 16) & 0x7f), 0x60 + ((h >> 8) & 0x7f), 0x60 + (h & 0x7f)};
    }

    /** An 8x8 picture of one colour picked from the path, so each image address gets its own. */
    private static byte[] png(String path) throws IOException {
        int[] c = colour(path);
        byte r = (byte) c[0], g = (byte) c[1], b = (byte) c[2];
        int size = 8;
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, size);
        writeInt(ihdr, size);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }
}
