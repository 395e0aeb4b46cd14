// Stand-in for the app's own server, which can't be had: a small working replacement on 127.0.0.1 (see the class comment).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's own server (BRHttpService, base https://api.example/raltetix/), which can't be had.
 * Serves the endpoints the app calls under /raltetix/ on 127.0.0.1 from /server/data.json, keeps users,
 * SMS codes, collects, history, points and orders in memory, and makes its images, tone and pages itself.
 * Nothing over HTTP pays an order: only a test's call to markPaid does.
 */
public class StoryServer implements HttpHandler {

    private static final int PAGE_SIZE = 10;
    private static final int CHECKIN_SCORE = 5;
    private static StoryServer instance;

    private final String base;
    private final JSONObject data;
    private final JSONArray stories, series, videos, videoSeries, articles;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> icons = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;
    private boolean failing;

    static class User {
        String uid, username, nickname, icon, password, deviceid, checkinDay;
        int score;
        Set<String> collect = new LinkedHashSet<>();
        Set<String> history = new LinkedHashSet<>();

        JSONObject json() throws Exception {
            return new JSONObject().put("uid", uid).put("username", username).put("nickname", nickname).put("icon", icon);
        }
    }

    static class Order {
        String uid, productid, producttype, amount;
        boolean paid;
    }

    /** Starts the server once per class loader and points the app at it (System property raltetix.server). */
    public static synchronized StoryServer startOnce() {
        if (instance == null) {
            try {
                instance = new StoryServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("raltetix.server", instance.base);
        return instance;
    }

    public static void main(String[] args) {
        System.out.println("StoryServer listening on " + startOnce().base);
    }

    private StoryServer() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        data = (JSONObject) absolute(new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8)));
        stories = data.getJSONArray("stories");
        series = data.getJSONArray("series");
        videos = data.getJSONArray("videos");
        videoSeries = data.getJSONArray("videoseries");
        articles = data.getJSONArray("articles");
        http.createContext("/", this);
        http.start();
    }

    /** The last SMS code issued to this phone and not used yet, or null. */
    public synchronized String lastSmsCode(String phone) {
        return codes.get(phone);
    }

    /** While set, every call under /raltetix/ fails with HTTP 404, as a failing server's would; only tests call this. */
    public synchronized void failApi(boolean failing) {
        this.failing = failing;
    }

    /** Marks an order paid, as the payment service would; only tests call this. */
    public synchronized void markPaid(String outTradeNo) {
        Order order = orders.get(outTradeNo);
        if (order == null) {
            throw new IllegalArgumentException("unknown order " + outTradeNo);
        }
        order.paid = true;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Map<String, byte[]> parts = new HashMap<>();
            Map<String, String> p = params(ex, parts);
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/raltetix/")) {
                Object reply = failing ? null : api(path.substring("/raltetix/".length()), p, parts);
                body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                body = png(Integer.parseInt(name.replace(".png", ""), 16), false);
                type = "image/png";
            } else if (path.startsWith("/paint/")) {
                body = png(0xffffff, true);
                type = "image/png";
            } else if (path.startsWith("/upload/images/usericon/")) {
                body = icons.containsKey(name) ? icons.get(name) : png(name.contains("robot") ? 0x4fc3f7 : 0x90caf9, false);
                type = icons.containsKey(name) ? "image/jpeg" : "image/png";
            } else if (path.startsWith("/audio/")) {
                body = wav(Integer.parseInt(name.replace(".wav", "")));
                type = "audio/wav";
            } else if (path.equals("/media/video.mp4")) {
                body = resource("video.mp4");
                type = "video/mp4";
            } else if (path.startsWith("/page/")) {
                JSONObject article = find(articles, name.replace(".html", ""));
                JSONObject app = data.getJSONObject("appinfo");
                body = ("<html><head><meta charset=\"utf-8\"></head><body><h1>" + (article != null ? article.optString("title") : app.optString("appname"))
                        + "</h1><p>" + (article != null ? article.optString("desc") : app.optString("appdesc")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }
        int code = body == null ? 404 : 200;
        if (body == null) {
            body = "{\"status\":\"1\",\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** One endpoint of /raltetix/; null for an unknown one. */
    private Object api(String endpoint, Map<String, String> p, Map<String, byte[]> parts) throws Exception {
        JSONObject lists = data.getJSONObject("lists");
        User user = users.get(p.get("uid"));
        String phone = p.get("username");
        if (endpoint.startsWith("series/")) {
            return find(series, endpoint.substring(7));
        } else if (endpoint.startsWith("article/")) {
            return find(articles, endpoint.substring(8));
        }
        switch (endpoint) {
            case "appinfo":
                return reply("0", "成功", data.getJSONObject("appinfo"));
            case "banner":
                return new JSONObject().put("results", data.getJSONArray("banners"));
            case "paint":
                return new JSONObject().put("results", data.getJSONArray("paint"));
            case "videohomeall":
                return new JSONObject().put("results", videoSeries);
            case "zhuanti":
                return new JSONObject().put("results", series);
            case "homeall":
                return new JSONObject().put("homegrid1", byIds(lists.getJSONArray("homegrid1")))
                        .put("homegrid2", byIds(lists.getJSONArray("homegrid2")))
                        .put("homegrid3", byIds(lists.getJSONArray("homegrid3")))
                        .put("zhuanti", series)
                        .put("huiben", filter(articles, "tag", "3"));
            case "cainixihuan":
            case "storyjirrituijian":
            case "storyzhongbangtuijian":
                return page(endpoint, byIds(lists.getJSONArray(endpoint)), p);
            case "articlelist":
                return page(endpoint, filter(articles, "tag", p.get("tag")), p);
            case "musiclist":
                return filter(stories, "agegap", "0".equals(p.get("agegap")) ? null : p.get("agegap"));
            case "storylist":
                return filter(stories, "category", String.valueOf(p.get("seriesid")));
            case "videolist":
                return filter(videos, "seriesid", String.valueOf(p.get("seriesid")));
            case "autoregister":
                if (p.get("deviceid") == null) {
                    return reply("1", "缺少设备号", null);
                }
                for (User u : users.values()) {
                    if (p.get("deviceid").equals(u.deviceid)) {
                        return reply("0", "登录成功", u.json());
                    }
                }
                User guest = newUser(null, null, p.get("deviceid"));
                guest.username = guest.nickname = "游客" + guest.uid;
                return reply("0", "注册成功", guest.json());
            case "sendsms":
                if (p.get("phone") == null || !p.get("phone").matches("1\\d{10}")) {
                    return reply("1", "手机号码不正确", null);
                }
                String sms = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("phone"), sms);
                System.out.println("SMS code for " + p.get("phone") + ": " + sms);
                return reply("0", "验证码已发送", null);
            case "register":
                if (byName(phone) != null) {
                    return reply("1", "该手机号已注册", null);
                }
                if (!codeOk(phone, p.get("code"))) {
                    return reply("1", "验证码错误", null);
                }
                User created = newUser(phone, p.get("nickname"), p.get("deviceid"));
                created.password = p.get("password");
                return reply("0", "注册成功", created.json());
            case "loginsms":
                if (!codeOk(phone, p.get("code"))) {
                    return reply("1", "验证码错误", null);
                }
                User smsUser = byName(phone);
                return reply("0", "登录成功", (smsUser != null ? smsUser : newUser(phone, p.get("nickname"), p.get("deviceid"))).json());
            case "login":
                User known = byName(phone);
                if (known == null || known.password == null || !known.password.equalsIgnoreCase(p.get("password"))) {
                    return reply("1", "用户名或密码错误", null);
                }
                return reply("0", "登录成功", known.json());
            case "changepwd":
                if (byName(phone) == null) {
                    return reply("1", "用户不存在", null);
                }
                if (!codeOk(phone, p.get("code"))) {
                    return reply("1", "验证码错误", null);
                }
                byName(phone).password = p.get("password");
                return reply("0", "密码修改成功", byName(phone).json());
            case "fastLoginjiguang":
            case "fastlogin":
                return reply("1", "一键登录不可用，请使用短信验证码登录", null);
            case "uploadusericon":
                User owner = byName(p.get("username"));
                if (owner == null || parts.get("image") == null) {
                    return reply("1", "头像上传失败", null);
                }
                String file = "u" + owner.uid + "_" + (++seq) + ".jpg";
                icons.put(file, parts.get("image"));
                owner.icon = base + "/upload/images/usericon/" + file;
                return reply("0", "头像上传成功", owner.json());
            case "collectmusic":
            case "musichistory":
                if (user == null || find(stories, p.get("musicid")) == null) {
                    return reply("1", "用户或故事不存在", null);
                }
                Set<String> set = endpoint.equals("collectmusic") ? user.collect : user.history;
                if ("add".equals(p.get("action"))) {
                    set.remove(p.get("musicid"));
                    set.add(p.get("musicid"));
                } else if ("del".equals(p.get("action"))) {
                    set.remove(p.get("musicid"));
                } else {
                    return reply("1", "未知操作", null);
                }
                return reply("0", "操作成功", new JSONArray(set));
            case "getJifen":
                return user == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("score", user.score));
            case "postJifen":
                if (user == null || !"add".equals(p.get("action")) || p.get("score") == null || !p.get("score").matches("\\d{1,6}")) {
                    return reply("1", "参数错误", null);
                }
                user.score += Integer.parseInt(p.get("score"));
                return reply("0", "积分已增加", new JSONObject().put("score", user.score));
            case "checkin":
                if (user == null) {
                    return reply("1", "用户不存在", null);
                }
                if (today().equals(user.checkinDay)) {
                    return reply("1", "今天已经签到过了", new JSONObject().put("score", user.score));
                }
                user.checkinDay = today();
                user.score += CHECKIN_SCORE;
                return reply("0", "签到成功", new JSONObject().put("score", user.score));
            case "talkingtoairobot":
                if (!md5(today() + "YOUR_SIGN_SALT").equalsIgnoreCase(String.valueOf(p.get("sign")))) {
                    return reply("2", "签名错误", null);
                }
                String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
                JSONArray found = new JSONArray();
                for (int i = 0; i < stories.length(); i++) {
                    String storyName = stories.getJSONObject(i).optString("name");
                    if (!keyword.isEmpty() && (storyName.contains(keyword) || keyword.contains(storyName))) {
                        found.put(stories.getJSONObject(i));
                    }
                }
                if (found.length() > 0) {
                    return reply("0", "找到" + found.length() + "个故事", found);
                }
                JSONObject answer = new JSONObject().put("answer", "贝儿没有找到和“" + keyword + "”有关的故事，换个词试试吧");
                return reply("1", "没有找到故事", new JSONObject().put("ret", "0").put("data", answer));
            case "requestOrder":
                JSONObject product = product(p.get("producttype"), p.get("productid"));
                if (user == null || product == null) {
                    return reply("1", "用户或商品不存在", null);
                }
                Order order = new Order();
                order.uid = user.uid;
                order.productid = p.get("productid");
                order.producttype = p.get("producttype");
                order.amount = product.optString("price");
                String tradeNo = "BR" + (++seq);
                orders.put(tradeNo, order);
                return reply("0", "订单已创建", new JSONObject().put("out_trade_no", tradeNo));
            case "apppay":
                return reply("1", "未支付", new JSONObject().put("out_trade_no", p.get("out_trade_no")).put("paid", false));
            case "orderGrants":
                Order paid = orders.get(p.get("out_trade_no"));
                if (paid == null || !paid.paid) {
                    return reply("1", "订单未支付", null);
                }
                return reply("0", "购买成功", new JSONObject().put("productid", paid.productid).put("producttype", paid.producttype));
            case "getUserGrants":
                Set<String> seriesIds = new LinkedHashSet<>();
                Set<String> storyIds = new LinkedHashSet<>();
                for (Order o : orders.values()) {
                    if (o.paid && o.uid.equals(p.get("uid"))) {
                        (o.producttype.equals("series") ? seriesIds : storyIds).add(o.productid);
                    }
                }
                return reply("0", "成功", new JSONObject().put("series", new JSONArray(seriesIds)).put("story", new JSONArray(storyIds)));
            default:
                return null;
        }
    }

    private JSONObject reply(String status, String msg, Object brdata) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg).put("brdata", brdata);
    }

    /** One page of items: "results" and the absolute URL of the next page, JSON null on the last one. */
    private JSONObject page(String endpoint, JSONArray all, Map<String, String> p) throws Exception {
        int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.length(), page * PAGE_SIZE); i++) {
            results.put(all.get(i));
        }
        StringBuilder next = new StringBuilder(base + "/raltetix/" + endpoint + "?page=" + (page + 1));
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("page")) {
                next.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return new JSONObject().put("results", results).put("next", page * PAGE_SIZE < all.length() ? next.toString() : JSONObject.NULL);
    }

    private User newUser(String username, String nickname, String deviceid) {
        User u = new User();
        u.uid = String.valueOf(++seq);
        u.username = username;
        u.nickname = nickname == null || nickname.isEmpty() ? username : nickname;
        u.deviceid = deviceid;
        u.icon = base + "/img/90caf9.png";
        users.put(u.uid, u);
        return u;
    }

    private User byName(String username) {
        for (User u : users.values()) {
            if (u.username != null && u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    /** Checks the code last sent to the phone; a code works once. */
    private boolean codeOk(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private JSONObject product(String type, String id) throws Exception {
        if ("series".equals(type)) {
            return find(series, id) != null ? find(series, id) : find(videoSeries, id);
        }
        return "story".equals(type) ? (find(stories, id) != null ? find(stories, id) : find(videos, id)) : null;
    }

    private static JSONObject find(JSONArray items, String id) throws Exception {
        JSONArray match = filter(items, "id", String.valueOf(id));
        return match.length() > 0 ? match.getJSONObject(0) : null;
    }

    /** The items whose key equals value; all of them when value is null. */
    private static JSONArray filter(JSONArray items, String key, String value) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (value == null || value.equals(items.getJSONObject(i).optString(key))) {
                out.put(items.getJSONObject(i));
            }
        }
        return out;
    }

    private JSONArray byIds(JSONArray ids) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            out.put(find(stories, ids.getString(i)));
        }
        return out;
    }

    /** Prefixes the relative paths of the data (img/, audio/, ...) with this server's base URL. */
    private Object absolute(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                object.put(key, absolute(object.get(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, absolute(array.get(i)));
            }
        } else if (value instanceof String && ((String) value).matches("(img|audio|media|paint|page|raltetix)/.*")) {
            return base + "/" + value;
        }
        return value;
    }

    /** Query parameters, plus the fields of a form or multipart body (multipart parts also go to parts). */
    private static Map<String, String> params(HttpExchange ex, Map<String, byte[]> parts) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/form-data")) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + contentType.substring(contentType.indexOf("boundary=") + 9)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (name.find()) {
                    byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    parts.put(name.group(1), content);
                    p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        } else {
            parse(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The date as CommomUtils.getSign() formats it, on the same clock as the app. */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] resource(String name) throws IOException {
        return StoryServer.class.getResourceAsStream("/server/" + name).readAllBytes();
    }

    /** A 64x64 PNG in one colour, or a white page with a black ring to colour in. */
    private static byte[] png(int rgb, boolean outline) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
        for (int y = 0; y < 64; y++) {
            deflate.write(0);
            for (int x = 0; x < 64; x++) {
                double r = Math.hypot(x - 31.5, y - 31.5);
                int c = outline && (r > 22 && r < 25 || x < 2 || y < 2 || x > 61 || y > 61) ? 0 : rgb;
                deflate.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
            }
        }
        deflate.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(content);
        data.writeInt(content.length);
        data.writeBytes(type);
        data.write(content);
        data.writeInt((int) crc.getValue());
    }

    /** A two-second tone at the given frequency as a 16 kHz mono 16-bit PCM WAV. */
    private static byte[] wav(int hz) {
        int rate = 16000;
        int samples = rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }
}
