/*
 * Stand-in for the service's portal and AAA servers, which can't be had here. It listens on
 * 127.0.0.1 only and answers the ptl_ipvp_* and aaa_* APIs that omcportal/OMCPortalClient,
 * omcaaa/OMCAAAClient and omcapi/OMCCustomAPI call, in their envelope {"status":0,"data":{...}}
 * ({"status":N,"errorMessage":"..."} on a refusal), computing each answer from its data file
 * portal.json (beside this file) and the request's parameters (query, form or JSON body).
 * The portal key API (ptl_ipvp_cmn_cmn015) belongs to the licence and is always refused.
 * Play authorisation (aaa_aut_aut002) is a purchase check: it answers unpaid, the preview right
 * only; setPaid is for code among the tests alone.
 * Start it alone: mvn -q test-compile exec:java -Dexec.mainClass=standin.PortalServer
 *                 -Dexec.classpathScope=test [-Dexec.args=PORT]   (default port 8090)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class PortalServer {
    public static final String DATA_FILE = "stubs/servers/standin/portal.json";
    private static final String PORTAL = "yyyyMMddHHmmss";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static volatile boolean paid;

    private final HttpServer server;
    private final JsonObject data;
    /** user name to stored password digest, and AAA token to user name */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A refusal: the status and message of the envelope. */
    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private PortalServer(int port, File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("user").getAsString(), u.getAsJsonObject().deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-standin");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port (0: a free one) with the data file beside this source. */
    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port, new File(System.getProperty("standin.portal.data", DATA_FILE)));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL for OMCServiceConfig.setPortalBaseUrl and setAAABaseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** For code among the tests only: makes aaa_aut_aut002 answer as if the product were bought. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void main(String[] args) throws Exception {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("portal and AAA stand-in on " + s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String api = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = params(ex);
        JsonObject body = new JsonObject();
        int code = 200;
        try {
            JsonElement answer = answer(api, p);
            if (answer == null) {
                code = 404;
                throw new Refusal(4, "no such API: " + api);
            }
            body.addProperty("status", 0);
            body.add("data", answer);
        } catch (Refusal r) {
            body.addProperty("status", r.status);
            body.addProperty("errorMessage", r.getMessage());
        } catch (RuntimeException e) {
            body.addProperty("status", 5);
            body.addProperty("errorMessage", "bad parameter: " + e.getMessage());
        }
        Json.send(ex, code, GSON.toJson(body));
    }

    private JsonElement answer(String api, Map<String, String> p) throws Refusal {
        switch (api) {
            case "ptl_ipvp_cmn_cmn007":
                return serverTime(p);
            case "ptl_ipvp_cmn_cmn015":
                throw new Refusal(3, "the portal key belongs to the licence: refused");
            case "ptl_ipvp_cmn_cmn004":
                return config(p);
            case "ptl_ipvp_cmn_cmn006":
                return wrap("locations", filter(data.getAsJsonArray("locations"),
                        "locationName", p.get("locationName"), "countyName", p.get("countyName")));
            case "ptl_ipvp_cmn_cmn009":
                return wrap("resolutions", data.getAsJsonArray("resolutions"));
            case "ptl_ipvp_live_live003":
                return wrap("liveCategoryList", data.getAsJsonArray("liveCategories"));
            case "ptl_ipvp_live_live005":
                return wrap("channelInfos", channels(p));
            case "ptl_ipvp_live_live007":
                return wrap("currentepgs", currentEpgs(p));
            case "ptl_ipvp_live_live008":
                return wrap("epgs", epgs(p));
            case "ptl_ipvp_live_live030":
                return wrap("channelInfos", channelsById(p.get("channelUniqueIDs")));
            case "ptl_ipvp_vod_vod008":
                return wrap("columns", data.getAsJsonArray("columns"));
            case "ptl_ipvp_vod_vod011":
                return wrap("programs", programs(p));
            case "ptl_ipvp_vod_vod012":
                return wrap("programItems", programItems(p));
            case "ptl_ipvp_vod_vod013":
                return wrap("programinfo", program(p));
            case "aaa_usr_usr001":
                return login(p);
            case "aaa_usr_usr002":
                return register(p);
            case "aaa_usr_usr003":
                return logout(p);
            case "aaa_aut_aut002":
                return playAuth(p);
            default:
                return null;
        }
    }

    // ---- common

    private JsonElement serverTime(Map<String, String> p) {
        Date now = new Date();
        SimpleDateFormat format;
        try {
            format = new SimpleDateFormat(or(p.get("dateFormat"), PORTAL), Locale.US);
        } catch (IllegalArgumentException e) {
            format = new SimpleDateFormat(PORTAL, Locale.US);
        }
        JsonObject o = new JsonObject();
        o.addProperty("serverTime", format.format(now));
        o.addProperty("absoluteTime", new SimpleDateFormat(PORTAL + "Z", Locale.US).format(now));
        // seconds, the unit of DateUtil.getCurrentTime that OMCApiCommon subtracts it from
        o.addProperty("unixTimestamp", now.getTime() / 1000);
        return o;
    }

    private JsonElement config(Map<String, String> p) throws Refusal {
        String what = or(p.get("what"), "0");
        JsonObject sections = data.getAsJsonObject("config");
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : sections.entrySet()) {
            if ("0".equals(what) || what.equals(e.getKey())) {
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                    out.add(f.getKey(), f.getValue());
                }
            }
        }
        if (out.size() == 0) {
            throw new Refusal(4, "no configuration section " + what);
        }
        return out;
    }

    // ---- live

    private List<JsonObject> allChannels() {
        return all("channels");
    }

    private static boolean inCategory(JsonObject channel, String categoryId) {
        for (JsonElement c : channel.getAsJsonArray("categoryID")) {
            if (c.getAsString().equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    private JsonArray channels(Map<String, String> p) {
        String category = p.get("categoryID");
        String name = p.get("channelName");
        String program = p.get("programName");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ch : allChannels()) {
            // categoryID "0" is every category (web/OMCWebView asks so when it looks up a channel by ID)
            if (category != null && !"0".equals(category) && !inCategory(ch, category)) {
                continue;
            }
            if (name != null && !str(ch, "channelName").toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                continue;
            }
            if (program != null && !hasProgram(str(ch, "channelID"), program)) {
                continue;
            }
            list.add(ch);
        }
        switch (or(p.get("sortType"), "0")) {
            case "1":
                list.sort(Comparator.comparingLong((JsonObject c) -> num(c, "peopleCount")).reversed());
                break;
            case "2":
                list.sort(Comparator.comparingLong(c -> num(c, "rank")));
                break;
            default:
                list.sort(Comparator.comparing(c -> str(c, "channelName")));
        }
        return page(list, p);
    }

    private boolean hasProgram(String channelId, String programName) {
        JsonArray day = data.getAsJsonObject("dailyEpg").getAsJsonArray(channelId);
        if (day != null) {
            for (JsonElement e : day) {
                if (str(e.getAsJsonObject(), "epgName").toLowerCase(Locale.US)
                        .contains(programName.toLowerCase(Locale.US))) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonArray channelsById(String ids) {
        List<String> wanted = ids == null ? new ArrayList<String>() : Arrays.asList(ids.split(","));
        JsonArray out = new JsonArray();
        for (JsonObject ch : allChannels()) {
            if (wanted.contains(str(ch, "channelUniqueID"))) {
                out.add(ch);
            }
        }
        return out;
    }

    /** The channel's programmes from the daily schedule, for each day that [from, to) touches. */
    private List<JsonObject> schedule(String channelId, Date from, Date to) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray day = data.getAsJsonObject("dailyEpg").getAsJsonArray(channelId);
        if (day == null || !from.before(to)) {
            return out;
        }
        SimpleDateFormat format = new SimpleDateFormat(PORTAL, Locale.US);
        Calendar midnight = Calendar.getInstance();
        midnight.setTime(from);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        String channelName = "";
        String history = null;
        for (JsonObject ch : allChannels()) {
            if (str(ch, "channelID").equals(channelId)) {
                channelName = str(ch, "channelName");
                history = ch.has("historyUrl") ? ch.get("historyUrl").toString() : null;
            }
        }
        // at most 31 days of programmes in one answer
        for (int d = 0; d < 31 && midnight.getTime().before(to); d++) {
            for (JsonElement e : day) {
                JsonObject slot = e.getAsJsonObject();
                Date start = at(midnight, str(slot, "start"));
                Date end = at(midnight, str(slot, "end"));
                if (start.before(to) && end.after(from)) {
                    JsonObject epg = new JsonObject();
                    epg.addProperty("epgID", channelId + "-" + format.format(start));
                    epg.addProperty("epgName", str(slot, "epgName"));
                    epg.addProperty("epgDes", str(slot, "epgDes"));
                    epg.addProperty("channelName", channelName);
                    epg.addProperty("startTime", format.format(start));
                    epg.addProperty("endTime", format.format(end));
                    if (history != null) {
                        // look-back URLs: the channel's templates with this programme's times
                        epg.add("historyUrl", JsonParser.parseString(history
                                .replace("{start}", format.format(start)).replace("{end}", format.format(end))));
                    }
                    out.add(epg);
                }
            }
            midnight.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    private static Date at(Calendar midnight, String hhmmss) {
        Calendar c = (Calendar) midnight.clone();
        c.add(Calendar.SECOND, Integer.parseInt(hhmmss.substring(0, 2)) * 3600
                + Integer.parseInt(hhmmss.substring(2, 4)) * 60 + Integer.parseInt(hhmmss.substring(4, 6)));
        return c.getTime();
    }

    private JsonArray epgs(Map<String, String> p) throws Refusal {
        String channelId = p.get("channelID");
        if (channelId == null) {
            throw new Refusal(5, "channelID is missing");
        }
        Date now = new Date();
        Date from = time(p.get("startTime"), today(now, 0));
        Date to = time(p.get("endTime"), today(now, 1));
        JsonArray out = new JsonArray();
        for (JsonObject epg : schedule(channelId, from, to)) {
            out.add(epg);
        }
        return out;
    }

    private JsonArray currentEpgs(Map<String, String> p) {
        String channelId = p.get("channelID");
        String category = p.get("categoryID");
        String resolution = or(p.get("resolution"), "0");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ch : allChannels()) {
            // channelID goes before categoryID when both are given
            if (channelId != null ? !channelId.equals(str(ch, "channelID"))
                    : category != null && !inCategory(ch, category)) {
                continue;
            }
            if (!resolution.equals(str(ch, "hdFlag"))) {
                continue;
            }
            list.add(ch);
        }
        if ("1".equals(p.get("sortType"))) {
            list.sort(Comparator.comparingLong((JsonObject c) -> num(c, "peopleCount")).reversed());
        } else {
            list.sort(Comparator.comparing(c -> str(c, "channelName")));
        }
        Date now = new Date();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : list) {
            String id = str(ch, "channelID");
            List<JsonObject> two = new ArrayList<>();
            for (JsonObject epg : schedule(id, now, new Date(now.getTime() + 2 * 86400000L))) {
                if (two.size() < 2) {
                    two.add(epg);
                }
            }
            JsonObject cur = new JsonObject();
            cur.addProperty("channelID", id);
            cur.addProperty("liveRealImg", str(ch, "logoUrl"));
            String[] names = {"current", "next"};
            for (int i = 0; i < two.size(); i++) {
                cur.addProperty(names[i] + "ProgramName", str(two.get(i), "epgName"));
                cur.addProperty(names[i] + "ProgramDes", str(two.get(i), "epgDes"));
                cur.addProperty(names[i] + "StartTime", str(two.get(i), "startTime"));
                cur.addProperty(names[i] + "EndTime", str(two.get(i), "endTime"));
            }
            out.add(cur);
        }
        return page(out, p);
    }

    // ---- vod

    private List<JsonObject> all(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonArray programs(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        String name = p.get("programName");
        for (JsonObject pr : all("programs")) {
            if (matches(pr, "columnID", p.get("columnID")) && matches(pr, "categoryID", p.get("categoryID"))
                    && matches(pr, "year", p.get("year")) && matches(pr, "location", p.get("location"))
                    && (name == null || str(pr, "programName").toLowerCase(Locale.US)
                    .contains(name.toLowerCase(Locale.US)))) {
                list.add(pr);
            }
        }
        String[] keys = {"updateTime", "rank", "time", "playTimes", "rank"};
        int sort = Integer.parseInt(or(p.get("sortType"), "0"));
        final String key = keys[sort];
        // "0".."3" newest or most first; "4" (recommendation) the data's rank order
        Comparator<JsonObject> by = Comparator.comparingLong(o -> num(o, key));
        list.sort(sort == 4 ? by : by.reversed());
        return page(list, p);
    }

    private JsonObject program(Map<String, String> p) throws Refusal {
        for (JsonObject pr : all("programs")) {
            if (str(pr, "programID").equals(p.get("programID")) && matches(pr, "assertID", p.get("assetID"))
                    && matches(pr, "providerID", p.get("providerID"))) {
                return pr;
            }
        }
        throw new Refusal(4, "no such program: " + p.get("programID"));
    }

    private JsonArray programItems(Map<String, String> p) throws Refusal {
        JsonObject pr = program(p);
        if (!matches(pr, "columnID", p.get("columnID"))) {
            throw new Refusal(4, "program " + p.get("programID") + " is not in column " + p.get("columnID"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject item : all("programItems")) {
            if (str(item, "programID").equals(str(pr, "programID")) && matches(item, "episodeID", p.get("episodeID"))) {
                out.add(item);
            }
        }
        return out;
    }

    // ---- AAA

    private JsonElement register(Map<String, String> p) throws Refusal {
        String user = p.get("user");
        String digest = p.get("password");
        if (user == null || !user.matches("[A-Za-z0-9._]{4,32}") || digest == null) {
            throw new Refusal(5, "user name or password is not valid");
        }
        JsonObject u = new JsonObject();
        u.addProperty("user", user);
        u.addProperty("userCode", "U-" + (1001 + users.size()));
        u.addProperty("passwordDigest", digest);
        u.addProperty("phoneNumber", or(p.get("phoneNumber"), ""));
        u.addProperty("email", or(p.get("email"), ""));
        if (users.putIfAbsent(user, u) != null) {
            throw new Refusal(2, "user already exists: " + user);
        }
        JsonObject o = new JsonObject();
        o.addProperty("userCode", str(u, "userCode"));
        o.addProperty("userName", user);
        return o;
    }

    private JsonElement login(Map<String, String> p) throws Refusal {
        JsonObject u = p.get("user") == null ? null : users.get(p.get("user"));
        if (u == null || !str(u, "passwordDigest").equalsIgnoreCase(or(p.get("password"), ""))) {
            throw new Refusal(1, "unknown user or wrong password");
        }
        String token = hex(16);
        sessions.put(token, str(u, "user"));
        JsonObject o = new JsonObject();
        o.addProperty("userCode", str(u, "userCode"));
        o.addProperty("userName", str(u, "user"));
        o.addProperty("AAAtoken", token);
        o.addProperty("businessToken", sha1("business" + token).substring(0, 16));
        o.addProperty("DRMtoken", sha1("drm" + token).substring(0, 16));
        return o;
    }

    private JsonElement logout(Map<String, String> p) throws Refusal {
        String token = p.get("ptoken");
        if (token == null || sessions.remove(token) == null) {
            throw new Refusal(6, "token invalid: not logged in");
        }
        return new JsonObject();
    }

    private JsonElement playAuth(Map<String, String> p) throws Refusal {
        String user = or(p.get("u"), "");
        String token = p.get("t");
        if (!"freeuser".equals(user) && (token == null || !user.equals(sessions.get(token)))) {
            throw new Refusal(6, "token invalid for user " + user);
        }
        if (p.get("pid") == null && p.get("cid") == null) {
            throw new Refusal(5, "pid or cid is missing");
        }
        JsonObject rules = data.getAsJsonObject("playAuth");
        int right = paid ? rules.get("paidRight").getAsInt() : rules.get("previewRight").getAsInt();
        Map<String, String> q = new LinkedHashMap<>();
        q.put("t", sha1(user + p.get("pid") + p.get("cid") + System.currentTimeMillis()).substring(0, 16));
        q.put("a", String.valueOf(right));
        q.put("pd", paid ? "0" : str(rules, "previewDuration"));
        q.put("errorcode", "0");
        q.put("errorReason", "");
        for (String k : new String[]{"u", "p", "pid", "cid", "l", "d", "v", "ot"}) {
            q.put(k, or(p.get(k), ""));
        }
        StringBuilder url = new StringBuilder("http://127.0.0.1:" + port() + "/aaa_aut_aut002/result");
        char sep = '?';
        for (Map.Entry<String, String> e : q.entrySet()) {
            try {
                url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (IOException impossible) {
                throw new IllegalStateException(impossible);
            }
            sep = '&';
        }
        JsonObject o = new JsonObject();
        o.addProperty("authResult", url.toString());
        return o;
    }

    // ---- helpers

    /** Query, form body and JSON body parameters; empty values and the text "null" count as absent. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = readAll(in);
        }
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (!body.isEmpty()) {
            parseForm(body, p);
        }
        p.values().removeIf(v -> v.isEmpty() || "null".equals(v));
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Records start..end (both counted from 0, end included); a missing or negative bound is open. */
    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int start = Math.max(0, Integer.parseInt(or(p.get("start"), "0")));
        int end = Integer.parseInt(or(p.get("end"), "-1"));
        if (end < 0 || end >= list.size()) {
            end = list.size() - 1;
        }
        JsonArray out = new JsonArray();
        for (int i = start; i <= end; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private static JsonArray filter(JsonArray items, String k1, String v1, String k2, String v2) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (matches(e.getAsJsonObject(), k1, v1) && matches(e.getAsJsonObject(), k2, v2)) {
                out.add(e);
            }
        }
        return out;
    }

    private static boolean matches(JsonObject o, String key, String wanted) {
        return wanted == null || wanted.equals(str(o, key));
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    private static String or(String value, String fallback) {
        return value == null ? fallback : value;
    }

    private static Date today(Date now, int plusDays) {
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTime();
    }

    private static Date time(String s, Date fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(PORTAL, Locale.US);
            format.setLenient(false);
            return format.parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("time " + s + " is not " + PORTAL);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
