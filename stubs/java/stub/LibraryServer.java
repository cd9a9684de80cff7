/*
 * Stand-in for the library's servers, which can't be had here. One HTTP server on 127.0.0.1:80
 * (and HTTPS on :443 for the https URLs) answers the app's calls by host and path; stubs/hosts
 * points every host name the app names at this machine. Each reply is computed from the request
 * and the data loaded from stubs/data.json, which the requests change (sign-in, registration,
 * reservations, renewals, favourites, bookmarks, advice, crash logs). The `param` the app sends
 * is decrypted with the app's own CryptoUtil and Common.getKey().
 */
package stub;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryServer {

    private static LibraryServer instance;

    /** The data, changed by the requests. */
    public JSONObject data;
    /** Every request's URL as the app sent it, "scheme://host/path?query", newest last. */
    public final List<String> log = new ArrayList<>();

    private LibraryServer(JSONObject data) {
        this.data = data;
    }

    /** Starts the server once per JVM; each call gives it fresh data from stubs/data.json. */
    public static synchronized LibraryServer start() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        if (instance != null) {
            instance.data = data;
        } else {
            instance = new LibraryServer(data);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", instance::handle);
            http.setExecutor(Executors.newFixedThreadPool(4));
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", instance::handle);
            https.setExecutor(Executors.newFixedThreadPool(2));
            https.start();
        }
        return instance;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("target/stub.jks")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One request: its host, path and the query and form fields together. */
    static class Request {
        final String host, path;
        final Map<String, String> p = new LinkedHashMap<>();

        Request(String host, String path) {
            this.host = host;
            this.path = path;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int dflt) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** The uid and pw in the encrypted `param`. */
        Map<String, String> param() {
            Map<String, String> m = new LinkedHashMap<>();
            parseForm(CryptoUtil.decrypt(get("param"), Common.getKey()), m);
            return m;
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            // A name sent twice keeps its first value, as a servlet's getParameter reads it.
            into.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            Request r = new Request(host, ex.getRequestURI().getPath());
            String query = ex.getRequestURI().getRawQuery();
            parseForm(query, r.p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.p);
            Object reply;
            synchronized (this) {
                log.add((ex instanceof HttpsExchange ? "https://" : "http://") + host + r.path + "?" + (query == null ? "" : query));
                reply = route(r);
            }
            byte[] body;
            String type = "application/json; charset=utf-8";
            int status = 200;
            if (reply == null) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = "image/png";
            } else {
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    Object route(Request r) throws Exception {
        String key = r.host + r.path;
        switch (key) {
            case "library.example/ddlib/opac.json":
            case "api.library-service.example/app/opac.json":
                return r.get("t").equals("98") ? register(r) : checkOpac(r);
            case "library.example/ddlib/verifiUser.json":
            case "api.library-service.example/app/verifiUser.json":
                return verifyUser(r);
            case "library.example/ddlib/certlink.json":
            case "api.library-service.example/app/certlink.json":
                return certLink(r);
            case "library.example/ddlib/unitList.json":
            case "unit-service.example/api/unitList.json":
                return data.getJSONArray("units");
            case "library.example/ddlib/unit.json":
            case "library.example/lib/unit.json":
            case "unit-service.example/api/unit.json":
                return unitConfig(r.get("unitid"));
            case "service.example/app/addAdvice.json":
                return addAdvice(r);
            case "appserver.example/app/appVersion.json":
                return data.getJSONObject("version");
            case "mobile.catalog.example/ddlib/opac.json":
                return r.get("t").equals("84") ? reserve(r) : opac(r);
            case "mobile.catalog.example/ddlib/journal.json":
            case "mobile.catalog.example/ddlib/book.json":
            case "mobile.catalog.example/ddlib/papers.json":
            case "mobile.catalog.example/ddlib/xiwen.json":
                // One catalogue service keyed by t: a record's details (t=80 with a detailURL) at any module path.
                return r.get("t").equals("80") && !r.get("detailURL").isEmpty() ? opac(r) : bookSearch(r);
            case "mobile.catalog.example/ddlib/bookDetail.json":
                return bookDetail(find(r.get("id")));
            case "mobile.catalog.example/ddlib/mySearch.json":
                return history(r, "searchHistory", "searchHistoryList");
            case "mobile.catalog.example/ddlib/myBrowseInfo.json":
                return history(r, "browseHistory", "browseHistoryList");
            case "opac-service.example/service/opac.json":
                return r.get("t").equals("83") ? renew(r) : loans(r, r.get("t").equals("82") ? "loanHistory" : "loans");
            case "opac-server.example/api/opac.json":
                return r.get("cancelReserveURL").isEmpty() ? reservations(r) : cancelReservation(r);
            case "mobile.catalog.example/ddlib/myFavorites.json":
                return favorites(r);
            case "mobile.catalog.example/ddlib/bookMarks.json":
                return bookmarks(r);
            case "mobile.catalog.example/ddlib/deleteFavorite.json":
                return delete(r, "favorites");
            case "mobile.catalog.example/ddlib/deleteBookMark.json":
                return delete(r, "bookmarks");
            case "library.example/service/addFavorites.json":
                return addFavorite(r);
            case "library-app.example/api/publishTypeList.json":
                return newsTypes();
            case "library-app.example/api/publishList.json":
                return newsList(r);
            case "library-app.example/api/publish.json":
                return newsItem(r.get("id"));
            case "crashlog.example/api/pushExceptionLog.json":
                data.getJSONArray("crashLogs").put(r.get("log"));
                return new JSONObject().put("result", "ok");
        }
        if (key.equals("library.example/library/viewFullText.json") || key.startsWith("library.example/library/fulltext/")) {
            return page(r);
        }
        if (key.equals("library.example/library/addBookMark.json")) {
            return addBookmark(r);
        }
        if (r.path.endsWith(".png")) {
            return png(r.path);
        }
        return null;
    }

    // ---- users ----

    public JSONObject findUser(String unitId, String uid) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("unitID").equals(unitId) && u.getString("uid").equals(uid)) return u;
        }
        return null;
    }

    JSONObject findUserById(String userId) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (String.valueOf(u.getInt("userID")).equals(userId)) return u;
        }
        return null;
    }

    /** The signed-in user of the request: uid (or the numeric user id) and pw from `param`. */
    JSONObject signedIn(Request r) throws Exception {
        Map<String, String> param = r.param();
        String uid = param.getOrDefault("uid", ""), pw = param.getOrDefault("pw", "");
        JSONObject u = findUser(r.get("unitid"), uid);
        if (u == null) u = findUserById(uid);
        return u != null && u.getString("password").equals(pw) ? u : null;
    }

    static JSONObject userJson(JSONObject u) throws Exception {
        return new JSONObject().put("unitID", Integer.parseInt(u.getString("unitID"))).put("userID", u.getInt("userID"))
                .put("uid", u.getString("uid")).put("userName", u.getString("userName")).put("lastSendCert", u.getString("lastSendCert"));
    }

    static JSONObject auth(boolean ok, String message) throws Exception {
        return new JSONObject().put("authorityCode", ok ? "true" : "false").put("authorityMessage", message);
    }

    /** t=94: the OPAC account check, answered as plain text. */
    Object checkOpac(Request r) throws Exception {
        return signedIn(r) != null ? "true" : "false";
    }

    Object verifyUser(Request r) throws Exception {
        JSONObject u = findUser(r.get("unitid"), r.get("uid"));
        if (u == null) return auth(false, "读者不存在");
        String phone = r.get("phone");
        if (u.optString("phone").isEmpty()) return auth(false, "手机号码不存在，请先注册");
        if (!u.getString("phone").equals(phone)) {
            if (r.get("isEditPhone").equals("1")) {
                u.put("phone", phone);
            } else {
                return auth(false, "手机号码与登记的不一致，是否替换？");
            }
        }
        return auth(true, "验证通过").put("user", userJson(u));
    }

    /** t=98: binds the phone to the OPAC account. */
    Object register(Request r) throws Exception {
        JSONObject u = signedIn(r);
        if (u == null) return auth(false, "借阅帐号或密码不正确");
        if (r.get("phone").isEmpty()) return auth(false, "手机号码为空");
        u.put("phone", r.get("phone"));
        return auth(true, "注册成功").put("user", userJson(u));
    }

    Object certLink(Request r) throws Exception {
        JSONObject u = findUserById(r.get("userid"));
        if (u == null || !u.getString("unitID").equals(r.get("unitid"))) return auth(false, "读者不存在");
        if (!u.getString("lastSendCert").equals(r.get("cert"))) return auth(false, "认证码不正确");
        String authCode = "A" + u.getInt("userID") + "-" + Math.abs(r.get("mac").hashCode());
        u.put("authCode", authCode);
        return auth(true, "激活成功").put("authCode", authCode).put("user", userJson(u));
    }

    // ---- units ----

    Object unitConfig(String unitId) throws Exception {
        JSONArray units = data.getJSONArray("units");
        for (int i = 0; i < units.length(); i++) {
            JSONObject unit = units.getJSONObject(i);
            if (unit.getString("unitID").equals(unitId)) {
                String base = "http://mobile.catalog.example/ddlib/";
                return new JSONObject().put("mySearchURL", base + "mySearch.json").put("myBrowseURL", base + "myBrowseInfo.json")
                        .put("myFavoritesURL", base + "myFavorites.json").put("readerAdviceURL", base + "readerAdvice.json?groupid=256")
                        .put("selectUserTypeMap", "{}").put("searchModuleList", unit.getJSONArray("searchModuleList"));
            }
        }
        return new JSONObject().put("message", "单位不存在");
    }

    Object addAdvice(Request r) throws Exception {
        JSONObject u = findUserById(r.get("userID"));
        if (u == null || !u.getString("uid").equals(r.get("uid"))) return new JSONObject().put("message", "");
        String advice = r.get("advice").trim();
        if (advice.isEmpty() || advice.length() > 70) return new JSONObject().put("message", "建议内容须为1-70个字");
        data.getJSONArray("advices").put(new JSONObject().put("userID", u.getInt("userID")).put("advice", advice));
        return new JSONObject().put("message", "感谢您的建议，我们会尽快处理！");
    }

    // ---- catalogue ----

    static final int PAGE = 10;

    /** A record, or an edition of a grouped record, by id. */
    JSONObject find(String id) throws Exception {
        JSONArray recs = data.getJSONArray("records");
        for (int i = 0; i < recs.length(); i++) {
            JSONObject rec = recs.getJSONObject(i);
            if (rec.getString("id").equals(id)) return rec;
            JSONArray eds = rec.optJSONArray("editions");
            for (int j = 0; eds != null && j < eds.length(); j++) {
                if (eds.getJSONObject(j).getString("id").equals(id)) return eds.getJSONObject(j);
            }
        }
        return null;
    }

    /** The query of a URL the app sends back, e.g. a detailURL or a reserveURL. */
    static Map<String, String> query(String url) {
        Map<String, String> m = new LinkedHashMap<>();
        int i = url.indexOf('?');
        parseForm(i < 0 ? "" : url.substring(i + 1), m);
        return m;
    }

    static String decoded(String v) {
        while (v.contains("%")) v = URLDecoder.decode(v, StandardCharsets.UTF_8);
        return v;
    }

    /** Records of the given types matching keyword k in field f (all, title, author, isbn, ...). */
    List<JSONObject> search(List<String> types, String k, String f, String lang) throws Exception {
        List<JSONObject> hits = new ArrayList<>();
        JSONArray recs = data.getJSONArray("records");
        for (int i = 0; i < recs.length(); i++) {
            JSONObject rec = recs.getJSONObject(i);
            if (!types.contains(rec.getString("typeID")) || (!lang.isEmpty() && !lang.equals(rec.optString("lang")))) continue;
            String title = rec.getString("title"), author = rec.getString("author"), isbn = rec.optString("isbn");
            boolean match;
            switch (f) {
                case "author": case "auther": match = author.contains(k); break;
                case "isbn": case "issn": match = isbn.contains(k); break;
                case "title": case "bookname": case "chName": match = title.contains(k); break;
                default: match = title.contains(k) || author.contains(k) || isbn.contains(k);
            }
            if (match) hits.add(rec);
        }
        return hits;
    }

    static JSONObject details(JSONObject rec) throws Exception {
        JSONArray lib = new JSONArray();
        JSONArray holdings = rec.getJSONArray("holdings");
        for (int i = 0; i < holdings.length(); i++) {
            JSONObject h = holdings.getJSONObject(i);
            String at = "docnum=" + rec.getString("id") + "&itemsequence=" + i;
            lib.put(new JSONObject().put("place", h.getString("place")).put("status", h.getString("status"))
                    .put("reserveURL", h.getString("mode").equals("reserve") ? "http://opac.example/reserve?" + at : "")
                    .put("preReserveURL", h.getString("mode").equals("pre") ? "http://opac.example/prereserve?" + at : ""));
        }
        return new JSONObject().put("author", rec.getString("author")).put("publisher", rec.getString("publisher"))
                .put("publishDate", rec.getString("publishDate")).put("isbn", rec.getString("isbn")).put("libraryList", lib);
    }

    static JSONObject row(JSONObject rec) throws Exception {
        JSONArray eds = rec.optJSONArray("editions");
        return new JSONObject().put("bookName", rec.getString("title")).put("publishDate", rec.getString("publishDate"))
                .put("detailURL", "http://opac.example/record?id=" + rec.getString("id")).put("bookCount", String.valueOf(eds == null ? 1 : eds.length()));
    }

    /** The OPAC module: a search page, the copies of a grouped record, or one record's details. */
    Object opac(Request r) throws Exception {
        String detailURL = decoded(r.get("detailURL"));
        if (!detailURL.isEmpty()) {
            JSONObject rec = find(query(detailURL).getOrDefault("id", ""));
            if (rec == null) return new JSONObject().put("message", "记录不存在");
            JSONArray eds = rec.optJSONArray("editions");
            if (eds == null) return details(rec);
            JSONArray rows = new JSONArray();
            for (int i = 0; i < eds.length(); i++) rows.put(row(eds.getJSONObject(i)));
            return new JSONObject().put("search", rows).put("totalCount", eds.length());
        }
        List<JSONObject> hits = search(List.of("80"), r.get("k"), r.get("f"), "");
        int page = r.p.containsKey("nextPageURL") ? query(r.get("nextPageURL")).containsKey("page") ? Integer.parseInt(query(r.get("nextPageURL")).get("page")) : 0 : r.num("p", 0);
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE; i < Math.min(hits.size(), (page + 1) * PAGE); i++) rows.put(row(hits.get(i)));
        boolean more = (page + 1) * PAGE < hits.size();
        JSONObject reply = hits.size() == 1 && !hits.get(0).has("editions") ? details(hits.get(0)).put("isDetail", "true") : new JSONObject().put("isDetail", "false");
        return reply.put("totalCount", String.valueOf(hits.size())).put("realTotalCount", String.valueOf(hits.size()))
                .put("nextPageURL", more ? "http://mobile.catalog.example/ddlib/opac.json?page=" + (page + 1) : "").put("search", rows);
    }

    /** t=84: a pre-reserve offers the pickup places; a reserve books the holding for the signed-in reader. */
    Object reserve(Request r) throws Exception {
        String pre = decoded(r.get("preReserveURL"));
        if (!pre.isEmpty()) {
            Map<String, String> at = query(pre);
            JSONObject rec = find(at.getOrDefault("docnum", ""));
            if (rec == null) return new JSONObject().put("result", "记录不存在");
            JSONObject hidden = new JSONObject().put("url", "http://opac.example/record?id=" + rec.getString("id")).put("base", "MAIN")
                    .put("docnum", rec.getString("id")).put("itemsequence", at.getOrDefault("itemsequence", "0"))
                    .put("singledocnum", rec.getString("id")).put("bookName", rec.getString("title"));
            JSONObject holding = rec.getJSONArray("holdings").getJSONObject(Integer.parseInt(at.getOrDefault("itemsequence", "0")));
            JSONObject pickups = holding.has("pickups") ? holding.getJSONObject("pickups") : new JSONObject().put("总馆服务台", "ZG").put("东区服务台", "DQ");
            JSONObject show = new JSONObject().put("pickuplocMap", pickups);
            return new JSONObject().put("preReserve", new JSONObject().put("actionURL", "http://opac.example/reserve").put("hiddenElement", hidden).put("showElement", show));
        }
        JSONObject user = signedIn(r);
        if (user == null) return new JSONObject().put("result", "借阅帐号或密码不正确，预约失败");
        Map<String, String> at = query(decoded(r.get("reserveURL")));
        JSONObject rec = find(at.getOrDefault("docnum", ""));
        int item = Integer.parseInt(at.getOrDefault("itemsequence", "-1"));
        if (rec == null || item < 0 || item >= rec.getJSONArray("holdings").length()) return new JSONObject().put("result", "馆藏不存在");
        JSONArray res = data.getJSONArray("reservations");
        for (int i = 0; i < res.length(); i++) {
            JSONObject x = res.getJSONObject(i);
            if (x.getInt("userID") == user.getInt("userID") && x.getString("docnum").equals(rec.getString("id"))) return new JSONObject().put("result", "您已预约过此书");
        }
        String place = rec.getJSONArray("holdings").getJSONObject(item).getString("place");
        String pickup = at.getOrDefault("pickuplocMap", "").equals("DQ") ? "东区服务台" : at.containsKey("pickuplocMap") ? "总馆服务台" : place;
        res.put(new JSONObject().put("userID", user.getInt("userID")).put("docnum", rec.getString("id")).put("title", rec.getString("title"))
                .put("author", rec.getString("author")).put("place", place).put("pickup", pickup).put("date", "2026-12-16").put("status", "等待处理"));
        return new JSONObject().put("result", "预约成功，取书地点：" + pickup);
    }

    static final Map<String, String> TYPE_OF_PATH = Map.of("/ddlib/journal.json", "24", "/ddlib/book.json", "46", "/ddlib/papers.json", "2", "/ddlib/xiwen.json", "89");

    /** The other modules: a page of hits, with the same search restricted to Chinese or English. */
    Object bookSearch(Request r) throws Exception {
        String t = r.get("t").isEmpty() ? TYPE_OF_PATH.get(r.path) : r.get("t");
        String k = r.get("k"), f = r.get("f"), lang = r.get("lang");
        List<JSONObject> hits = search(List.of(t), k, f, lang);
        int page = r.num("p", 0);
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE; i < Math.min(hits.size(), (page + 1) * PAGE); i++) {
            JSONObject rec = hits.get(i);
            rows.put(new JSONObject().put("detailURL", "http://mobile.catalog.example/ddlib/bookDetail.json?id=" + rec.getString("id"))
                    .put("title", rec.getString("title")).put("author", rec.getString("author")).put("publishDate", rec.getString("publishDate")));
        }
        String same = "http://" + r.host + r.path + "?t=" + t + "&f=" + URLEncoder.encode(f, StandardCharsets.UTF_8) + "&k=" + URLEncoder.encode(k, StandardCharsets.UTF_8);
        JSONObject user = findUserById(r.get("userid"));
        if (user != null && page == 0 && lang.isEmpty()) {
            data.getJSONArray("searchHistory").put(new JSONObject().put("userID", user.getInt("userID")).put("keyword", k)
                    .put("createDate", "2026-12-16 09:00:00.0").put("returnNum", String.valueOf(hits.size())).put("typeID", t).put("typeName", typeName(r.get("unitid"), t)));
        }
        return new JSONObject().put("pageCount", String.valueOf((hits.size() + PAGE - 1) / PAGE)).put("recordCount", String.valueOf(hits.size()))
                .put("chSearchURL", same + "&lang=ch").put("enSearchURL", same + "&lang=en").put("search", rows);
    }

    String typeName(String unitId, String typeId) throws Exception {
        JSONArray units = data.getJSONArray("units");
        for (int i = 0; i < units.length(); i++) {
            if (!units.getJSONObject(i).getString("unitID").equals(unitId)) continue;
            JSONArray mods = units.getJSONObject(i).getJSONArray("searchModuleList");
            for (int j = 0; j < mods.length(); j++) {
                if (mods.getJSONObject(j).getString("typeID").equals(typeId)) return mods.getJSONObject(j).getString("showName");
            }
        }
        return "";
    }

    static Object bookDetail(JSONObject rec) throws Exception {
        if (rec == null) return new JSONObject().put("message", "记录不存在");
        JSONObject map = new JSONObject().put("1", new JSONObject().put("题名", rec.getString("title")))
                .put("2", new JSONObject().put("著者", rec.getString("author"))).put("3", new JSONObject().put("出版社", rec.getString("publisher")))
                .put("10", new JSONObject().put("出版日期", rec.getString("publishDate")));
        boolean text = rec.getInt("pages") > 0;
        return new JSONObject().put("dataID", rec.getString("id")).put("typeID", rec.getString("typeID")).put("title", rec.getString("title"))
                .put("fulltextUrl", text ? "fulltext/" + rec.getString("id") + ".json" : "")
                .put("pages", String.valueOf(rec.getInt("pages"))).put("bookCatalogueList", rec.getJSONArray("catalogue")).put("detailMap", map);
    }

    /** The reader of userid/auth, or null. */
    JSONObject authorized(String userId, String auth) throws Exception {
        JSONObject u = findUserById(userId);
        return u != null && !auth.isEmpty() && auth.equals(u.optString("authCode")) ? u : null;
    }

    /** A page of the reader's search or browse history. */
    Object history(Request r, String table, String key) throws Exception {
        JSONObject u = authorized(r.get("userid"), r.get("auth"));
        JSONArray all = data.getJSONArray(table), mine = new JSONArray();
        for (int i = all.length() - 1; u != null && i >= 0; i--) {
            if (all.getJSONObject(i).getInt("userID") == u.getInt("userID")) mine.put(all.getJSONObject(i));
        }
        int page = r.num("p", 0);
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE; i < Math.min(mine.length(), (page + 1) * PAGE); i++) rows.put(mine.get(i));
        return new JSONObject().put(key, rows).put("pageCount", (mine.length() + PAGE - 1) / PAGE);
    }

    Object addFavorite(Request r) throws Exception {
        JSONObject u = authorized(r.get("userID"), r.get("auth"));
        if (u == null || !u.getString("uid").equals(r.get("uid"))) return new JSONObject();
        JSONArray favs = data.getJSONArray("favorites");
        for (int i = 0; i < favs.length(); i++) {
            JSONObject x = favs.getJSONObject(i);
            if (x.getInt("userID") == u.getInt("userID") && x.getString("dataID").equals(r.get("dateID"))) return new JSONObject().put("message", "已经收藏过了");
        }
        favs.put(new JSONObject().put("id", "F" + (favs.length() + 1)).put("userID", u.getInt("userID")).put("dataID", r.get("dateID")).put("typeID", r.get("typeid"))
                .put("title", r.get("title")).put("url", r.get("url")));
        return new JSONObject().put("message", "收藏成功");
    }

    // ---- loans, reservations, favourites ----

    static final String[] LOAN_FIELDS = {"bookName", "callNo", "summary", "mark", "status", "returnDate", "returnedDate"};

    static JSONObject loanJson(JSONObject l) throws Exception {
        JSONObject o = new JSONObject();
        for (String f : LOAN_FIELDS) o.put(f, l.getString(f));
        return o;
    }

    /** t=81 current loans, t=82 the loan history; "false" when the reader can't sign in. */
    Object loans(Request r, String table) throws Exception {
        JSONObject u = signedIn(r);
        if (u == null) return "false";
        JSONArray all = data.getJSONArray(table), rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject l = all.getJSONObject(i);
            if (l.getInt("userID") != u.getInt("userID")) continue;
            JSONObject row = loanJson(l);
            if (table.equals("loans")) row.put("exeRenewURL", l.getBoolean("renewable") ? "http://opac.example/renew?loan=" + l.getString("id") : "");
            rows.put(row);
        }
        return table.equals("loans") ? new JSONObject().put("borrowInfo", rows).put("renewInfo", new JSONArray()) : new JSONObject().put("borrowHistoryInfo", rows);
    }

    /** t=83: one renewal of 30 days per loan. */
    Object renew(Request r) throws Exception {
        String id = query(decoded(r.get("exeRenewURL"))).getOrDefault("loan", "");
        JSONArray all = data.getJSONArray("loans");
        for (int i = 0; i < all.length(); i++) {
            JSONObject l = all.getJSONObject(i);
            if (!l.getString("id").equals(id)) continue;
            if (!l.getBoolean("renewable") || l.getInt("renewals") >= 1) return new JSONObject().put("result", "续借失败：已达续借次数上限");
            String due = java.time.LocalDate.parse(l.getString("returnDate")).plusDays(30).toString();
            l.put("returnDate", due).put("renewals", l.getInt("renewals") + 1);
            return new JSONObject().put("result", "续借成功，应还日期：" + due);
        }
        return new JSONObject().put("result", "续借失败：借阅记录不存在");
    }

    Object reservations(Request r) throws Exception {
        JSONObject u = signedIn(r);
        if (u == null) return "false";
        JSONArray all = data.getJSONArray("reservations"), rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject x = all.getJSONObject(i);
            if (x.getInt("userID") != u.getInt("userID")) continue;
            rows.put(new JSONObject().put("bookName", x.getString("title")).put("callNo", x.getString("docnum")).put("summary", x.getString("author"))
                    .put("mark", x.getString("place")).put("status", x.getString("status")).put("returnDate", x.getString("date"))
                    .put("returnedDate", x.getString("pickup")).put("cancelReserveURL", "http://opac.example/cancel?user=" + u.getInt("userID") + "&docnum=" + x.getString("docnum")));
        }
        return new JSONObject().put("reserveInfo", rows);
    }

    Object cancelReservation(Request r) throws Exception {
        Map<String, String> at = query(decoded(r.get("cancelReserveURL")));
        JSONArray all = data.getJSONArray("reservations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject x = all.getJSONObject(i);
            if (String.valueOf(x.getInt("userID")).equals(at.get("user")) && x.getString("docnum").equals(at.get("docnum"))) {
                all.remove(i);
                return new JSONObject().put("result", "取消预约成功");
            }
        }
        return new JSONObject().put("result", "取消预约失败：预约不存在");
    }

    Object favorites(Request r) throws Exception {
        JSONObject u = authorized(r.get("userID"), r.get("auth"));
        JSONArray all = data.getJSONArray("favorites"), mine = new JSONArray();
        for (int i = 0; u != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("userID") == u.getInt("userID")) mine.put(all.getJSONObject(i));
        }
        int page = r.num("p", 0);
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE; i < Math.min(mine.length(), (page + 1) * PAGE); i++) {
            JSONObject f = mine.getJSONObject(i);
            JSONObject rec = find(f.getString("dataID"));
            String base = "http://mobile.catalog.example/ddlib/";
            rows.put(new JSONObject().put("title", f.getString("title")).put("createDate", f.optString("createDate", "2026-12-16")).put("typeID", f.getString("typeID"))
                    .put("dataID", f.getString("dataID")).put("detailURL", f.getString("url"))
                    .put("fullTextURL", rec != null && rec.getInt("pages") > 0 ? "fulltext/" + rec.getString("id") + ".json" : "")
                    .put("bookMarkCount", String.valueOf(marksOf(u, f.getString("dataID")).length()))
                    .put("deleteURL", base + "deleteFavorite.json?id=" + f.getString("id")).put("bookMarkURL", base + "bookMarks.json?favorite=" + f.getString("id")));
        }
        return new JSONObject().put("totalCount", String.valueOf(mine.length())).put("pageCount", String.valueOf((mine.length() + PAGE - 1) / PAGE)).put("favoritesList", rows);
    }

    JSONArray marksOf(JSONObject u, String dataId) throws Exception {
        JSONArray all = data.getJSONArray("bookmarks"), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.getInt("userID") == u.getInt("userID") && m.getString("dataID").equals(dataId)) mine.put(m);
        }
        return mine;
    }

    /** The row of the table with this id, owned by the reader whose auth code is sent. */
    JSONObject owned(String table, String id, String auth) throws Exception {
        JSONArray all = data.getJSONArray(table);
        for (int i = 0; i < all.length(); i++) {
            JSONObject x = all.getJSONObject(i);
            if (x.getString("id").equals(id) && authorized(String.valueOf(x.getInt("userID")), auth) != null) return x;
        }
        return null;
    }

    Object bookmarks(Request r) throws Exception {
        JSONObject f = owned("favorites", r.get("favorite"), r.get("auth"));
        JSONArray rows = new JSONArray();
        if (f != null) {
            JSONArray marks = marksOf(findUserById(String.valueOf(f.getInt("userID"))), f.getString("dataID"));
            for (int i = 0; i < marks.length(); i++) {
                JSONObject m = marks.getJSONObject(i);
                rows.put(new JSONObject().put("title", m.getString("title")).put("createDate", m.getString("createDate"))
                        .put("deleteURL", "http://mobile.catalog.example/ddlib/deleteBookMark.json?id=" + m.getString("id"))
                        .put("dataURL", "fulltext/" + m.getString("dataID") + ".json?rt=txt")
                        .put("currentPage", m.getString("currentPage")).put("totalPage", m.getString("totalPage")).put("dataID", m.getString("dataID")));
            }
        }
        return new JSONObject().put("totalCount", String.valueOf(rows.length())).put("pageCount", rows.length() == 0 ? "0" : "1").put("bookMarkList", rows);
    }

    Object delete(Request r, String table) throws Exception {
        JSONObject x = owned(table, r.get("id"), r.get("auth"));
        if (x == null) return new JSONObject().put("message", "删除失败");
        JSONArray all = data.getJSONArray(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i) == x) all.remove(i);
        }
        return new JSONObject().put("message", "删除成功");
    }

    // ---- full text ----

    /** One page of a book, as text and as the address of its image; rp 0 is the first page. */
    Object page(Request r) throws Exception {
        String id = r.path.startsWith("/library/fulltext/") ? r.path.substring("/library/fulltext/".length()).replace(".json", "") : r.get("id");
        JSONObject rec = find(id);
        if (rec == null || rec.getInt("pages") == 0) return new JSONObject().put("txt", "").put("picURl", "").put("totalPage", 0).put("currentPage", 0).put("returnMessage", "此书没有全文");
        int total = rec.getInt("pages"), p = Math.max(r.num("rp", 0), 1);
        if (p > total) return new JSONObject().put("txt", "").put("picURl", "").put("totalPage", total).put("currentPage", p).put("returnMessage", "页码超出范围");
        String chapter = "";
        JSONArray cat = rec.getJSONArray("catalogue");
        for (int i = 0; i < cat.length(); i++) {
            if (Integer.parseInt(cat.getJSONObject(i).getString("page")) <= p) chapter = cat.getJSONObject(i).getString("chapterName");
        }
        return new JSONObject().put("txt", "<h3>" + rec.getString("title") + "</h3><p>" + chapter + " 第" + p + "页</p>")
                .put("picURl", "http://library.example/library/page/" + id + "/" + p + ".png").put("totalPage", total).put("currentPage", p).put("returnMessage", "");
    }

    Object addBookmark(Request r) throws Exception {
        JSONObject u = authorized(r.get("userID"), r.get("auth"));
        if (u == null) return new JSONObject().put("message", "请先认证帐号");
        JSONArray marks = data.getJSONArray("bookmarks");
        marks.put(new JSONObject().put("id", "M" + (marks.length() + 10)).put("userID", u.getInt("userID")).put("dataID", r.get("id")).put("title", r.get("title"))
                .put("currentPage", r.get("p")).put("totalPage", r.get("totalPage")).put("createDate", "2026-12-16"));
        return new JSONObject().put("message", "书签添加成功：第" + r.get("p") + "页");
    }

    // ---- news ----

    List<JSONObject> newsOf(String tid) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        JSONArray all = data.getJSONArray("news");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("tid").equals(tid)) items.add(all.getJSONObject(i));
        }
        return items;
    }

    Object newsTypes() throws Exception {
        JSONArray types = data.getJSONArray("newsTypes"), rows = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.getJSONObject(i);
            rows.put(new JSONObject(t.toString()).put("totalNum", String.valueOf(newsOf(t.getString("id")).size())));
        }
        return rows;
    }

    Object newsList(Request r) throws Exception {
        List<JSONObject> items = newsOf(r.get("tid"));
        int size = r.num("ps", PAGE), page = r.num("p", 0);
        JSONArray rows = new JSONArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) {
            JSONObject n = items.get(i);
            rows.put(new JSONObject().put("id", n.getString("id")).put("title", n.getString("title")).put("publishDate", n.getString("publishDate")));
        }
        return new JSONObject().put("recordCount", items.size()).put("publish", rows);
    }

    Object newsItem(String id) throws Exception {
        JSONArray all = data.getJSONArray("news");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.getString("id").equals(id)) return new JSONObject().put("title", n.getString("title")).put("content", n.getString("content"));
        }
        return new JSONObject().put("title", "").put("content", "");
    }

    // ---- images ----

    /** A solid PNG whose colour follows the path, so that different images differ. */
    public static byte[] png(String path) throws Exception {
        int w = 40, h = 40, c = path.hashCode();
        byte[] raw = new byte[h * (w * 3 + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (w * 3 + 1) + 1 + x * 3;
                raw[o] = (byte) (c >> 16);
                raw[o + 1] = (byte) (c >> 8);
                raw[o + 2] = (byte) c;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] d) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {(byte) (d.length >> 24), (byte) (d.length >> 16), (byte) (d.length >> 8), (byte) d.length});
        out.write(t);
        out.write(d);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        long v = crc.getValue();
        out.write(new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }
}
