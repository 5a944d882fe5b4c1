/*
 * STAND-IN (not the product): the replacement for the app's own backends, which cannot
 * be had. Plain JDK (com.sun.net.httpserver), in-memory state, every answer computed from the
 * request and that state. All hosts the code names collapse onto this one origin (the system
 * property server.origin, see com.valvaria.libutils.net.ServerOrigin), so routes are told apart
 * by path only.
 *
 * Start by hand: java -cp target/classes server.MapServer [port]   (default 8080)
 * In tests:      MapServer server = MapServer.start();  ...  server.stop();
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MapServer {

    /** The system property that ServerOrigin reads. */
    public static final String ORIGIN_PROPERTY = "server.origin";

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern TILE = Pattern.compile(
            "^/dest/C(-?\\d+)R(-?\\d+)/(\\d+)/L(\\d+)/(-?\\d+),(-?\\d+)\\.jpg$");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String origin;
    private final PrintStream log;
    private final SecureRandom random = new SecureRandom();

    // ---- in-memory state (guarded by this) ----
    private final Map<String, User> users = new LinkedHashMap<>();          // by mobile
    private final Map<String, String> smsCodes = new LinkedHashMap<>();     // mobile -> last code sent
    private final List<String> smsLog = new ArrayList<>();
    private final Map<Long, Map<String, Object>> labels = new TreeMap<>();
    private final Map<String, Stored> files = new LinkedHashMap<>();        // path -> bytes
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, Integer> tileVersions = new TreeMap<>();      // "C3R5" -> version
    private final Map<String, String[]> releases = new LinkedHashMap<>();   // package -> {version, url}
    private long nextUserId = 10001;
    private long nextLabelId = 1;
    private long nextFileId = 1;

    private MapServer(int port, PrintStream log) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.log = log;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "map-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts on a free port and points the app at it (sets the system property server.origin). */
    public static MapServer start() {
        try {
            MapServer server = new MapServer(0, System.out);
            System.setProperty(ORIGIN_PROPERTY, server.origin);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the map server", e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MapServer server = new MapServer(port, System.out);
        System.out.println("map server listening on " + server.origin);
        System.out.println("run the app with -D" + ORIGIN_PROPERTY + "=" + server.origin);
    }

    public String origin() {
        return origin;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops the server; clears server.origin if it still points here. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (origin.equals(System.getProperty(ORIGIN_PROPERTY))) {
            System.clearProperty(ORIGIN_PROPERTY);
        }
    }

    /** The last SMS code sent to this mobile (the same code is printed to the log), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Every SMS sent, as "mobile code" lines, oldest first. */
    public synchronized List<String> smsLog() {
        return new ArrayList<>(smsLog);
    }

    /** Feedback received so far (content, mobile, image, time). */
    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Labels (shops) stored so far, each as its reply fields. */
    public synchronized List<Map<String, Object>> labels() {
        return new ArrayList<>(labels.values());
    }

    /** Sets a label's audit state (0 auditing, 1 passed, 2 failed), as an auditor would. */
    public synchronized void audit(long id, int state, String errorMsg) {
        Map<String, Object> label = labels.get(id);
        if (label != null) {
            label.put("state", state);
            label.put("errorMsg", errorMsg == null ? "" : errorMsg);
        }
    }

    /** Publishes a new app version for the version check of this package. */
    public synchronized void publish(String pkg, int versionCode, String url) {
        releases.put(pkg, new String[]{String.valueOf(versionCode), url});
    }

    /** Publishes new tiles for one tile group (e.g. "C843R388"); version.xml lists it. */
    public synchronized int updateTiles(String group) {
        int v = tileVersions.getOrDefault(group, 0) + 1;
        tileVersions.put(group, v);
        return v;
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = new Request(ex);
            Reply reply = route(req);
            if (reply == null) {
                reply = Reply.json(404, map("code", 404, "msg", "no such endpoint: " + req.path));
            }
            send(ex, reply);
        } catch (Exception e) {
            e.printStackTrace(log);
            send(ex, Reply.json(500, map("code", 500, "msg", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private Reply route(Request r) throws IOException {
        String p = r.path;
        if (r.method.equals("GET") || r.method.equals("HEAD")) {
            Stored f;
            synchronized (this) {
                f = files.get(p);
            }
            if (f != null) {
                return new Reply(200, f.type, f.data);
            }
        }
        if (p.startsWith("/cybetia_map/") || p.startsWith("/map_api/")) {
            String op = p.substring(p.indexOf('/', 1) + 1);
            if (op.endsWith("/")) {
                op = op.substring(0, op.length() - 1);
            }
            return cybetia(op, r);
        }
        if (p.equals("/map/pic/add")) {
            return picAdd(r);
        }
        if (p.startsWith("/v2.3/navi/")) {
            return Routes.navi(p.substring("/v2.3/navi/".length()), r.params);
        }
        if (p.equals("/dest/version.xml")) {
            return versionXml();
        }
        if (p.startsWith("/dest/")) {
            return tile(p);
        }
        if (p.startsWith("/v/")) {
            return appVersion(p.substring(3), r);
        }
        if (p.startsWith("/oss/")) {
            return oss(r);
        }
        switch (p) {
            // welralio, https://api.example/<method>
            case "/sendVcode": return sendVcode(r);
            case "/getStatusByMobile": return statusByMobile(r);
            case "/register": return welRegister(r);
            case "/login": return welLogin(r);
            case "/updatePassword": return welUpdatePassword(r);
            case "/updateUserInfo": return updateUserInfo(r);
            case "/busdetail": return Bus.detail(r.params);
            case "/busDetailMulti": return Bus.multi(r.body());
            case "/fanbei/getUrl": return fanbeiUrl(r);
            case "/fanbei/index.html": return fanbeiPage(r);
            // welralio, http://map.example/
            case "/3DCityList": return Catalogue.cityList();
            case "/feedback": return feedback(r);
            case "/banner/list": return Catalogue.banners(r.base());
            case "/lifeservice/list": return Catalogue.lifeServices(r.base());
            case "/docs/service.html": return Catalogue.servicePage();
            default:
                break;
        }
        if (p.startsWith("/img/")) {
            return Catalogue.image(p);
        }
        if (p.startsWith("/pages/")) {
            return Catalogue.page(p);
        }
        return null;
    }

    // ------------------------------------------------------------------ cybetia: accounts, info, labels

    private Reply cybetia(String op, Request r) {
        if (op.startsWith("label/")) {
            return label(op, r);
        }
        switch (op) {
            case "sms/getcode": return smsGetCode(r);
            case "sms/validate": return smsValidate(r);
            case "user/isexisted": return nicknameExists(r);
            case "user/register": return register(r);
            case "user/login": return login(r);
            case "user/setpwd": return setPassword(r);
            case "info/weatherandrestrict": return Weather.reply(r.params);
            default: return null;
        }
    }

    static Reply ok(String act, Object data) {
        return Reply.json(200, map("code", 0, "act", act, "data", data, "msg", ""));
    }

    static Reply fail(String act, int code, String msg) {
        return Reply.json(200, map("code", code, "act", act, "msg", msg));
    }

    private synchronized Reply smsGetCode(Request r) {
        String mobile = r.get("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return fail("sms/getcode", 1, "手机号码格式不正确");
        }
        User u = users.get(mobile);
        boolean reset = "1".equals(r.get("is_setpwd"));
        if (reset && (u == null || u.password == null)) {
            return fail("sms/getcode", 2, "该手机号尚未注册");
        }
        if (!reset && u != null && u.password != null) {
            return fail("sms/getcode", 3, "该手机号已注册");
        }
        sendSms(mobile, 6);
        return ok("sms/getcode", true);
    }

    private String sendSms(String mobile, int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        smsCodes.put(mobile, code.toString());
        smsLog.add(mobile + " " + code);
        log.println("[map-server] SMS to " + mobile + ": " + code);
        return code.toString();
    }

    private boolean codeMatches(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        return sent != null && !code.isEmpty() && sent.equals(code);
    }

    private synchronized Reply smsValidate(Request r) {
        return ok("sms/validate", codeMatches(r.get("mobile"), r.get("smscode")));
    }

    private synchronized Reply nicknameExists(Request r) {
        String nickname = r.get("nickname");
        boolean exists = false;
        for (User u : users.values()) {
            exists |= nickname.equals(u.nickname);
        }
        return ok("isexisted", exists);
    }

    private synchronized Reply register(Request r) {
        String mobile = r.get("mobile");
        String nickname = r.get("nickname");
        String password = r.get("password");
        if (!MOBILE.matcher(mobile).matches()) {
            return fail("register", 1, "手机号码格式不正确");
        }
        if (!codeMatches(mobile, r.get("smscode"))) {
            return fail("register", 4, "验证码错误");
        }
        User u = users.get(mobile);
        if (u != null && u.password != null) {
            return fail("register", 3, "该手机号已注册");
        }
        for (User other : users.values()) {
            if (other != u && nickname.equals(other.nickname)) {
                return fail("register", 5, "昵称已存在");
            }
        }
        if (password.isEmpty()) {
            return fail("register", 6, "密码不能为空");
        }
        u = user(mobile);
        u.nickname = nickname.isEmpty() ? null : nickname;
        u.password = password;
        smsCodes.remove(mobile);
        return ok("register", u.id);
    }

    private synchronized Reply login(Request r) {
        User u = users.get(r.get("mobile"));
        if (u == null || u.password == null || !u.password.equalsIgnoreCase(r.get("password"))) {
            return fail("login", 7, "账号或密码错误");
        }
        return ok("login", map("uid", u.id, "nickname", u.nickname == null ? "" : u.nickname,
                "head", u.picture == null ? "" : u.picture));
    }

    private synchronized Reply setPassword(Request r) {
        String mobile = r.get("account");
        User u = users.get(mobile);
        if (u == null || u.password == null) {
            return fail("setpwd", 2, "该手机号尚未注册");
        }
        if (!codeMatches(mobile, r.get("smscode"))) {
            return fail("setpwd", 4, "验证码错误");
        }
        if (r.get("password").isEmpty()) {
            return fail("setpwd", 6, "密码不能为空");
        }
        u.password = r.get("password");
        smsCodes.remove(mobile);
        return ok("setpwd", true);
    }

    private User user(String mobile) {
        User u = users.get(mobile);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.mobile = mobile;
            users.put(mobile, u);
        }
        return u;
    }

    // ---- labels (shops)

    private static final String[] LABEL_TEXT = {"name", "addr", "province", "city", "area", "building",
            "townShip", "contacts", "phone", "desc", "pic"};

    private synchronized Reply label(String op, Request r) {
        String act = op;
        switch (op) {
            case "label/add":
            case "label/modify": {
                Map<String, Object> label;
                if (op.equals("label/add")) {
                    if (r.get("name").isEmpty()) {
                        return fail(act, 1, "名称不能为空");
                    }
                    label = new LinkedHashMap<>();
                    label.put("id", nextLabelId++);
                } else {
                    label = labels.get(r.getLong("id", -1));
                    if (label == null) {
                        return fail(act, 2, "商户不存在");
                    }
                    if (!String.valueOf(label.get("uid")).equals(r.get("uid"))) {
                        return fail(act, 3, "无权修改该商户");
                    }
                }
                label.put("uid", r.getLong("uid", 0));
                for (String k : LABEL_TEXT) {
                    label.put(k, r.get(k));
                }
                label.put("businessLicence", r.get("pic"));
                label.put("type", (int) r.getLong("type", 0));
                label.put("longitude", r.getDouble("longitude"));
                label.put("latitude", r.getDouble("latitude"));
                label.put("posX", r.getDouble("posX"));
                label.put("posY", r.getDouble("posY"));
                label.put("level", (int) r.getLong("level", 18));
                String logo = r.get("logo");
                List<String> logos = new ArrayList<>();
                for (String s : logo.split(",")) {
                    if (!s.isEmpty()) {
                        logos.add(s);
                    }
                }
                label.put("logo", logo);
                label.put("logos", logos);
                label.put("photo", logos.isEmpty() ? "" : logos.get(0));
                label.put("state", 0);          // every new or changed label waits for audit
                label.put("errorMsg", "");
                label.put("time", ZonedDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                labels.put((Long) label.get("id"), label);
                return ok(act, label.get("id"));
            }
            case "label/delete": {
                Map<String, Object> gone = labels.remove(r.getLong("id", -1));
                return gone == null ? fail(act, 2, "商户不存在") : ok(act, true);
            }
            case "label/list": {
                long uid = r.getLong("uid", -1);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> l : labels.values()) {
                    if (((Long) l.get("uid")) == uid) {
                        out.add(withPrefix(l, r));
                    }
                }
                return ok(act, out);
            }
            case "label/detail": {
                Map<String, Object> l = labels.get(r.getLong("id", -1));
                return l == null ? fail(act, 2, "商户不存在") : ok(act, withPrefix(l, r));
            }
            case "label/query": {
                double x1 = r.getDouble("topleftX"), y1 = r.getDouble("topleftY");
                double x2 = r.getDouble("bottomrightX"), y2 = r.getDouble("bottomrightY");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> l : labels.values()) {
                    double x = (Double) l.get("posX"), y = (Double) l.get("posY");
                    if (x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2)
                            && y <= Math.max(y1, y2) && ((Integer) l.get("state")) != 2) {
                        out.add(withPrefix(l, r));
                    }
                }
                return ok(act, out);
            }
            case "label/audit": // for tests and by hand: what the operator's audit would do
                audit(r.getLong("id", -1), (int) r.getLong("state", 1), r.get("errorMsg"));
                return labels.containsKey(r.getLong("id", -1)) ? ok(act, true) : fail(act, 2, "商户不存在");
            default:
                return null;
        }
    }

    private static Map<String, Object> withPrefix(Map<String, Object> label, Request r) {
        Map<String, Object> copy = new LinkedHashMap<>(label);
        copy.put("prefix", r.base());
        return copy;
    }

    // ---- uploads: pictures (multipart) and avatar objects (raw body)

    private Reply picAdd(Request r) throws IOException {
        List<Multipart.Part> parts = Multipart.parse(r.contentType(), r.bodyBytes());
        String type = "1";
        for (Multipart.Part part : parts) {
            if (part.filename == null && part.name.equals("type")) {
                type = new String(part.data, StandardCharsets.UTF_8).trim();
            }
        }
        List<Object> paths = new ArrayList<>();
        synchronized (this) {
            for (Multipart.Part part : parts) {
                if (part.filename != null && part.data.length > 0) {
                    String ext = extension(part.filename, part.type);
                    String path = "/map/pic/" + type + "/" + (nextFileId++) + ext;
                    files.put(path, new Stored(part.data, contentType(ext, part.type)));
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            return fail("pic/add", 1, "没有收到图片");
        }
        return ok("pic/add", paths);
    }

    private Reply oss(Request r) throws IOException {
        if (r.method.equals("GET") || r.method.equals("HEAD")) {
            return null;
        }
        byte[] data = r.bodyBytes();
        if (data.length == 0) {
            return Reply.json(400, map("code", 1, "msg", "empty object"));
        }
        String ext = extension(r.path, r.contentType());
        synchronized (this) {
            files.put(r.path, new Stored(data, contentType(ext, r.contentType())));
        }
        String url = r.base() + r.path;
        return Reply.json(200, map("code", 0, "url", url, "data", url, "msg", ""));
    }

    private static String extension(String name, String type) {
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && name.length() - dot <= 5 && dot > name.lastIndexOf('/')) {
            return name.substring(dot).toLowerCase(Locale.ROOT);
        }
        if (type != null && type.contains("jpeg")) {
            return ".jpg";
        }
        return ".png";
    }

    private static String contentType(String ext, String given) {
        switch (ext) {
            case ".png": return "image/png";
            case ".jpg":
            case ".jpeg": return "image/jpeg";
            case ".gif": return "image/gif";
            case ".webp": return "image/webp";
            default: return given == null || given.isEmpty() ? "application/octet-stream" : given;
        }
    }

    // ---- version check, tiles

    private synchronized Reply appVersion(String file, Request r) {
        if (file.equals("publish")) { // for tests and by hand
            String pkg = r.get("package");
            String version = r.get("version");
            String url = r.get("url").isEmpty() ? r.base() + "/v/" + pkg + "-" + version + ".apk" : r.get("url");
            publish(pkg, Integer.parseInt(version), url);
            return ok("publish", true);
        }
        if (!file.endsWith(".json")) {
            return null;
        }
        String pkg = file.substring(0, file.length() - 5);
        String[] rel = releases.get(pkg);
        Map<String, Object> m = map("code", 0, "act", "getversion", "msg", "");
        m.put("version", rel == null ? "" : rel[0]);
        m.put("url", rel == null ? "" : rel[1]);
        m.put("package", pkg);
        return Reply.json(200, m);
    }

    private synchronized Reply versionXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<version>\n");
        for (Map.Entry<String, Integer> e : tileVersions.entrySet()) {
            sb.append("  <").append(e.getKey()).append('>').append(e.getValue())
                    .append("</").append(e.getKey()).append(">\n");
        }
        sb.append("</version>\n");
        return new Reply(200, "text/xml; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Reply tile(String path) {
        Matcher m = TILE.matcher(path);
        if (!m.matches()) {
            return null;
        }
        int gc = Integer.parseInt(m.group(1)), gr = Integer.parseInt(m.group(2));
        int ver = Integer.parseInt(m.group(3)), level = Integer.parseInt(m.group(4));
        int x = Integer.parseInt(m.group(5)), y = Integer.parseInt(m.group(6));
        // Served: levels 10..18 of the 256-px Web Mercator grid, inside the world, in the group the
        // name says, at a version that has been published. Anything else does not exist (404).
        if (level < 10 || level > 18 || x < 0 || y < 0 || x >= (1 << level) || y >= (1 << level)
                || gc != x >> (level - 10) || gr != y >> (level - 10)) {
            return null;
        }
        int current;
        synchronized (this) {
            current = tileVersions.getOrDefault("C" + gc + "R" + gr, 0);
        }
        if (ver > current) {
            return null;
        }
        return new Reply(200, "image/jpeg", Tiles.jpeg(level, x, y, ver));
    }

    // ------------------------------------------------------------------ welralio: api.example

    private static Reply wel(int code, String errMsg, Object data) {
        Map<String, Object> m = map("code", code, "errMsg", errMsg, "msg", errMsg);
        if (data != null) {
            m.put("data", data);
        }
        return Reply.json(200, m);
    }

    private synchronized Reply sendVcode(Request r) {
        String mobile = r.get("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return wel(0, "手机号码格式不正确", null);
        }
        sendSms(mobile, 4);
        return wel(1, "验证码已发送", null);
    }

    private synchronized Reply statusByMobile(Request r) {
        String mobile = r.get("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return wel(0, "手机号码格式不正确", null);
        }
        User u = user(mobile); // an account number is handed out on first contact
        return wel(1, "state " + u.state(), u.welralio());
    }

    private synchronized Reply welRegister(Request r) {
        String mobile = r.get("mobile");
        if (!codeMatches(mobile, r.get("vcode"))) {
            return wel(0, "验证码错误", null);
        }
        User u = user(mobile);
        if (u.password != null) {
            return wel(0, "该手机号已注册", null);
        }
        if (r.get("password").isEmpty()) {
            return wel(0, "密码不能为空", null);
        }
        u.password = r.get("password");
        smsCodes.remove(mobile);
        return wel(1, "注册成功", u.welralio());
    }

    private synchronized Reply welLogin(Request r) {
        User u = users.get(r.get("mobile"));
        if (u == null || u.password == null || !u.password.equalsIgnoreCase(r.get("password"))) {
            return wel(0, "手机号或密码错误", null);
        }
        return wel(1, "登录成功", u.welralio());
    }

    private synchronized Reply welUpdatePassword(Request r) {
        String mobile = r.get("mobile");
        User u = users.get(mobile);
        if (u == null) {
            return wel(0, "该手机号尚未注册", null);
        }
        long aid = r.getLong("aid", 0);
        if (aid != 0 && aid != u.id) {
            return wel(0, "账号不匹配", null);
        }
        if (!codeMatches(mobile, r.get("vcode"))) {
            return wel(0, "验证码错误", null);
        }
        if (r.get("password").isEmpty()) {
            return wel(0, "密码不能为空", null);
        }
        u.password = r.get("password");
        smsCodes.remove(mobile);
        return wel(1, "密码修改成功", u.welralio());
    }

    private synchronized Reply updateUserInfo(Request r) {
        User u = users.get(r.get("mobile"));
        if (u == null) {
            return wel(0, "用户不存在", null);
        }
        if (r.has("nickname")) {
            u.nickname = r.get("nickname");
        }
        if (r.has("picture")) {
            u.picture = r.get("picture");
        }
        if (r.has("xingzuo")) {
            u.xingzuo = r.get("xingzuo");
        }
        if (r.has("sex")) {
            u.sex = (int) r.getLong("sex", u.sex);
        }
        if (r.has("age")) {
            u.age = (int) r.getLong("age", u.age);
        }
        return wel(1, "修改成功", u.welralio());
    }

    private Reply fanbeiUrl(Request r) {
        String phone = r.get("phone");
        if (!MOBILE.matcher(phone).matches()) {
            return wel(0, "手机号码格式不正确", null);
        }
        String url = r.base() + "/fanbei/index.html?phone=" + phone;
        return wel(1, "", map("returnUrl", url, "url", url));
    }

    private Reply fanbeiPage(Request r) {
        String phone = r.get("phone");
        String masked = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        return Catalogue.html("返呗", "<h1>返呗</h1><p>账号 " + Catalogue.escape(masked) + "</p>");
    }

    private synchronized Reply feedback(Request r) {
        if (r.get("content").trim().isEmpty()) {
            return wel(0, "内容不能为空", null);
        }
        Map<String, Object> f = map("content", r.get("content"), "mobile", r.get("mobile"),
                "image", r.get("image"));
        f.put("time", ZonedDateTime.now(ZONE).toString());
        feedback.add(f);
        log.println("[map-server] feedback #" + feedback.size() + ": " + r.get("content"));
        return wel(1, "提交成功", null);
    }

    // ------------------------------------------------------------------ plumbing

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=UTF-8",
                    Json.write(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Stored {
        final byte[] data;
        final String type;

        Stored(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private static final class User {
        long id;
        String mobile;
        String password;   // the digest exactly as the app sent it (MD5 hex)
        String nickname;
        String picture;
        String xingzuo;
        int sex;
        int age = -1;

        /** 1 new number, 2 known without password, 3 has a password. */
        int state() {
            return password != null ? 3 : nickname != null ? 2 : 1;
        }

        Map<String, Object> welralio() {
            Map<String, Object> m = map("userId", id, "a_id", id, "state", state(), "mobile", mobile,
                    "sex", sex, "age", age);
            if (nickname != null) {
                m.put("nickname", nickname);
            }
            if (picture != null) {
                m.put("picture", picture);
            }
            if (xingzuo != null) {
                m.put("xingzuo", xingzuo);
            }
            return m;
        }
    }

    /** One request: method, path, and the parameters of the query string and of a form body. */
    static final class Request {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        private byte[] body;

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String raw = ex.getRequestURI().getRawPath();
            this.path = URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = contentType();
            if (!method.equals("GET") && !method.equals("HEAD")
                    && (type.isEmpty() || type.contains("application/x-www-form-urlencoded"))) {
                String text = body();
                if (!text.trim().startsWith("{") && !text.trim().startsWith("[")) {
                    parseForm(text, params);
                }
            }
        }

        String contentType() {
            String t = ex.getRequestHeaders().getFirst("Content-Type");
            return t == null ? "" : t;
        }

        byte[] bodyBytes() throws IOException {
            if (body == null) {
                try (InputStream in = ex.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    body = out.toByteArray();
                }
            }
            return body;
        }

        String body() throws IOException {
            return new String(bodyBytes(), StandardCharsets.UTF_8);
        }

        /** scheme://host:port this request came in on, for URLs that point back here. */
        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            return "http://" + host;
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        long getLong(String key, long dflt) {
            try {
                return (long) Double.parseDouble(get(key).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        double getDouble(String key) {
            try {
                return Double.parseDouble(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    into.put(k, v); // not percent-encoded: keep as sent
                }
            }
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static int weekdayIndex(ZonedDateTime t) {
        DayOfWeek d = t.getDayOfWeek();
        return d.getValue(); // 1 Monday .. 7 Sunday
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        Collections.addAll(l, items);
        return l;
    }
}
