/*
 * Stand-in for the thermostat vendor's cloud, so the app can run against a local server: the Wellevel
 * "zamapi" web service (accounts, sessions, thermostats and their attributes), the portal's reset.php,
 * legal_version.php, terms and privacy pages, and the firmware trigger (trigger.php).
 * Users, sessions and thermostats live in memory, seeded from data.properties. A thermostat is only its
 * stored attributes: a write is stored and read back, and writing sys-reboot or F brings a new
 * thermostat online with its firmware version.
 * Run (plain JDK 17, own JVM): java stubs/cloud/StandInCloud.java [keystore.p12] [port] [data.properties]
 * (defaults target/cloud/keystore.p12, 443, stubs/cloud/data.properties). Missing key stores are made
 * with keytool: the server's keystore.p12 and the clients' truststore.p12 beside it, password changeit.
 * Prints "READY <port>" once serving and "ACTIVATION <email> <code>" for each activation code it makes.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInCloud {
    static final String NAMES = "sal-emea-p01-api.wellevel.com,cloud-api.example,thermostat-portal.example,thermostat-cloud.example";
    static final char[] PW = "changeit".toCharArray();
    static final String API = "/zdk/services/zamapi/";

    static class User { int id; String email, md5, key = hex(8); boolean active; Map<String, String> attrs = new LinkedHashMap<>(); }

    static class Dev {
        int id; String code, pin, type, name; User owner;
        Map<String, String> val = new TreeMap<>(); Map<String, Long> time = new HashMap<>();
        void set(String n, String v) { val.put(n, v); time.put(n, System.currentTimeMillis()); }
    }

    static class Fault extends RuntimeException { final int code; Fault(int code, String msg) { super(msg); this.code = code; } }

    static final Properties data = new Properties();
    static final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>();
    static final Map<String, String> activations = new HashMap<>();
    static final Map<Integer, Dev> devs = new TreeMap<>();
    static final SecureRandom rnd = new SecureRandom();
    static int lastUser;

    public static void main(String[] a) throws Exception {
        Path ks = Path.of(a.length > 0 ? a[0] : "target/cloud/keystore.p12");
        int port = a.length > 1 ? Integer.parseInt(a[1]) : 443;
        try (Reader r = Files.newBufferedReader(Path.of(a.length > 2 ? a[2] : "stubs/cloud/data.properties"))) { data.load(r); }
        load();
        keyStores(ks);
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) { k.load(in, PW); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, PW);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(a.length > 3 ? a[3] : "127.0.0.1", port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool());
        s.createContext("/", StandInCloud::handle);
        s.start();
        System.out.println("READY " + port);
    }

    /** Users (user.<id>), their attributes (user.<id>.<name>) and thermostats (dev.<id>) from data. */
    static void load() {
        Map<Integer, User> byId = new HashMap<>();
        for (String k : data.stringPropertyNames()) {
            String[] f = k.split("\\.", 3), w = data.getProperty(k).split(" ", 5);
            if (f[0].equals("user") && f.length == 2) {
                User u = new User(); u.id = Integer.parseInt(f[1]); u.email = w[0]; u.md5 = w[1]; u.active = true;
                users.put(lc(u.email), u); byId.put(u.id, u); lastUser = Math.max(lastUser, u.id);
            } else if (f[0].equals("dev")) {
                Dev d = new Dev(); d.id = Integer.parseInt(f[1]); d.code = w[0]; d.pin = w[1]; d.type = w[2];
                d.name = w.length > 4 ? w[4] : d.code;
                devs.put(d.id, d);
            }
        }
        for (String k : data.stringPropertyNames()) {
            String[] f = k.split("\\.", 3), w = data.getProperty(k).split(" ", 5);
            if (f[0].equals("user") && f.length == 3) byId.get(Integer.parseInt(f[1])).attrs.put(f[2], data.getProperty(k));
            if (f[0].equals("dev") && w.length > 3) devs.get(Integer.parseInt(f[1])).owner = byId.get(Integer.parseInt(w[3]));
        }
        for (Dev d : devs.values()) {
            for (String k : data.stringPropertyNames()) if (k.startsWith("attr.")) d.set(k.substring(5), data.getProperty(k));
            for (String k : data.stringPropertyNames()) {
                if (!k.startsWith(d.id + ".")) continue;
                String n = k.substring(k.indexOf('.') + 1), v = data.getProperty(k);
                if (v.isEmpty()) d.val.remove(n); else d.set(n, v);
            }
        }
    }

    static void keyStores(Path ks) throws Exception {
        Path ts = ks.resolveSibling("truststore.p12"), crt = ks.resolveSibling("cloud.pem");
        if (Files.exists(ks) && Files.exists(ts)) return;
        Files.createDirectories(ks.toAbsolutePath().getParent());
        for (Path p : List.of(ks, ts, crt)) Files.deleteIfExists(p);
        String o = " -alias cloud -storetype PKCS12 -storepass changeit -keystore ";
        keytool("-genkeypair -keyalg RSA -keysize 2048 -validity 3650 -dname CN=cloud-api.example -ext SAN=dns:"
                + NAMES.replace(",", ",dns:") + o + ks);
        keytool("-exportcert -rfc -file " + crt + o + ks);
        keytool("-importcert -noprompt -file " + crt + o + ts);
    }

    static void keytool(String args) throws Exception {
        List<String> c = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        c.addAll(List.of(args.split(" ")));
        if (new ProcessBuilder(c).inheritIO().start().waitFor() != 0) throw new IOException("keytool failed: " + args);
    }

    static void handle(HttpExchange x) throws IOException {
        URI u = x.getRequestURI();
        String path = u.getPath(), body, type = "text/xml; charset=utf-8";
        int st = 200;
        try {
            Map<String, String> p = new HashMap<>();
            form(u.getRawQuery(), p);
            form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            synchronized (users) { body = route(path, p, x.getRequestMethod().equals("GET")); }
            if (path.endsWith("legal_version.php")) type = "application/json";
            else if (path.startsWith("/ota_iphone/")) type = "text/plain";
            else if (body.startsWith("<html>")) type = "text/html; charset=utf-8";
        } catch (RuntimeException e) {
            Fault f = e instanceof Fault ? (Fault) e : new Fault(100, "Invalid input: " + e);
            st = f.code == 404 ? 404 : 500;
            body = "<ns2:requestFault xmlns:ns2=\"http://zamapi.wellevel.com/\">" + el("errorCode", f.code)
                    + el("errorMessage", f.getMessage()) + "</ns2:requestFault>";
        }
        System.out.println(x.getRequestMethod() + " " + path + " " + st);
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(st, b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    static String route(String path, Map<String, String> p, boolean get) {
        switch (path) {
            case "/public/reset.php": {
                String e = p.getOrDefault("remoteApp", "").trim();
                if (!users.containsKey(lc(e))) throw new Fault(206, "Unknown e-mail address");
                // No e-mail goes out in this stub: the address is only printed after RESET, though
                // the reply says a reset e-mail was sent, as the real portal's reset would do.
                System.out.println("RESET " + e);
                return "<reset>" + esc("A password reset e-mail was sent to " + e) + "</reset>";
            }
            case "/public/legal_version.php": {
                String t = "", v = "";
                for (String l : data.getProperty("legal.langs").split(" ")) {
                    t += ",\"" + l + "\":\"" + data.getProperty("legal.terms") + "\"";
                    v += ",\"" + l + "\":\"" + data.getProperty("legal.privacy") + "\"";
                }
                return "{\"terms_and_conditions_updated_at\":{" + t.substring(1) + "},\"privacy_notice_updated_at\":{" + v.substring(1) + "}}";
            }
            case "/public/terms_and_conditions.php":
            case "/public/privacy_notice.php": {
                boolean terms = path.contains("terms");
                return "<html><body><h1>" + (terms ? "Terms and conditions" : "Privacy notice") + "</h1><p>Updated "
                        + data.getProperty(terms ? "legal.terms" : "legal.privacy") + ", language " + esc(p.get("lang")) + ".</p></body></html>";
            }
            case "/ota_iphone/trigger.php":
                try {
                    Dev d = dev(p, "devId");
                    if (!empty(d.val.get("updVersion1"))) d.set("version", d.val.get("updVersion1"));
                    if (!empty(d.val.get("updVersion2"))) d.set("S13", d.val.get("updVersion2"));
                    d.set("imsg", "1");
                    return "ok";
                } catch (Fault f) {
                    return "error";
                }
        }
        if (!path.startsWith(API)) throw new Fault(404, "Not found: " + path);
        String ep = path.substring(API.length());
        return "<" + ep + "Response>" + api(ep, p, get) + "</" + ep + "Response>";
    }

    /** Body of a zamapi end point's response; faults as in the wire contract. */
    static String api(String ep, Map<String, String> p, boolean get) {
        User u;
        Dev d;
        StringBuilder b = new StringBuilder();
        switch (ep) {
            case "userLogin": {
                u = users.get(lc(p.get("username")));
                if (u == null || !u.md5.equalsIgnoreCase(p.get("password"))) throw new Fault(101, "Invalid username or password");
                if (!u.active) throw new Fault(181, "User not activated");
                String t = hex(16);
                tokens.put(t, u);
                return el("securityToken", t) + el("userId", u.id) + el("appId", 0) + el("key", u.key);
            }
            case "registerUser": {
                String e = p.getOrDefault("email", "").trim();
                if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fault(206, "Invalid e-mail address");
                if (users.containsKey(lc(e))) throw new Fault(177, "E-mail address already registered");
                if (empty(p.get("password"))) throw new Fault(100, "Missing password");
                u = new User();
                u.id = ++lastUser;
                u.email = e;
                u.md5 = p.get("password");
                u.attrs.put("full_name", p.getOrDefault("fullname", e));
                users.put(lc(e), u);
                String c = String.valueOf(100000 + rnd.nextInt(900000));
                activations.put(c, lc(e));
                System.out.println("ACTIVATION " + e + " " + c);
                return el("retCode", 0);
            }
            case "activateUser":
                u = users.get(activations.remove(p.getOrDefault("activationCode", "").trim()));
                if (u == null) throw new Fault(183, "Invalid activation code");
                u.active = true;
                return ok();
            case "updatePassword":
                u = user(p);
                if (!u.md5.equalsIgnoreCase(p.get("oldPassword")) || empty(p.get("newPassword"))) return el("retCode", 101);
                u.md5 = p.get("newPassword");
                return el("retCode", 0);
            case "setUserAttribute":
                u = user(p);
                if (empty(p.get("name"))) throw new Fault(100, "Missing name");
                u.attrs.put(p.get("name"), p.getOrDefault("value", ""));
                return ok();
            case "getUserValueList": {
                u = user(p);
                Map<String, String> m = new LinkedHashMap<>();
                m.put("userId", "" + u.id);
                m.put("customerName", u.email);
                m.putAll(u.attrs);
                m.forEach((n, v) -> b.append("<attrList>").append(el("name", n)).append(el("value", v)).append("</attrList>"));
                return b.toString();
            }
            case "deleteUser": {
                User g = user(p);
                users.remove(lc(g.email));
                tokens.values().removeIf(x -> x == g);
                for (Dev x : devs.values()) if (x.owner == g) x.owner = null;
                return ok();
            }
            case "logout":
                user(p);
                tokens.remove(p.get("secToken"));
                return ok();
            case "getDeviceTypeList":
                user(p);
                for (String k : new TreeSet<>(data.stringPropertyNames())) {
                    if (!k.startsWith("type.")) continue;
                    String n = data.getProperty(k);
                    b.append("<typeNameList>").append(el("name", n)).append(el("id", k.substring(5))).append(el("displayName", n)).append("</typeNameList>");
                }
                return b.toString();
            case "getDeviceList":
                u = user(p);
                for (Dev x : devs.values()) {
                    if (x.owner == u) b.append("<devList>").append(el("devId", x.id)).append(el("typeId", typeId(x.type))).append(el("devName", x.name)).append("</devList>");
                }
                return b.toString();
            case "getServiceBuildTags":
                return el("implementationVersion", "1.17.0");
            case "getDevicePresenceInfo":
                return el("state", online(dev(p, "devId")));
            case "getDeviceAttributesWithValues": {
                Dev g = dev(p, "devId");
                b.append(el("presenceInfo", online(g)));
                g.val.forEach((n, v) -> b.append("<attrList>").append(el("name", n)).append(el("value", v)).append(el("updTime", g.time.get(n))).append("</attrList>"));
                return b.toString();
            }
            case "setMultiDeviceAttributes2":
                d = dev(p, "devId");
                for (int i = 1; p.containsKey("name" + i); i++) {
                    String n = p.get("name" + i);
                    d.set(n, p.getOrDefault("value" + i, ""));
                    if (n.equals("sys-reboot") || n.equals("F")) {
                        if (!"1".equals(d.val.get("online"))) d.set("online", "1");
                        if (empty(d.val.get("version"))) d.set("version", data.getProperty("attr.version"));
                    }
                }
                return get ? el("retCode", 0) : ok();
            case "deviceAuth": {
                user(p);
                String n = p.getOrDefault("name", "");
                d = devs.values().stream().filter(x -> x.code.equalsIgnoreCase(n)).findFirst().orElseThrow(() -> new Fault(5, "Unknown device name"));
                if (!d.pin.equals(p.get("password"))) throw new Fault(3, "Unknown device password");
                return el("devId", d.id);
            }
            case "addDeviceToUser":
                u = user(p);
                d = devs.get(num(p.get("deviceId")));
                if (d == null) throw new Fault(5, "Unknown device");
                if (d.owner == u) throw new Fault(346, "Device already associated with this user");
                if (d.owner != null) throw new Fault(110, "Device associated with another user");
                d.owner = u;
                d.name = p.getOrDefault("deviceName", d.code);
                return ok();
            case "removeDeviceFromUser":
                dev(p, "deviceId").owner = null;
                return ok();
            default:
                throw new Fault(404, "Unknown end point: " + ep);
        }
    }

    static User user(Map<String, String> p) {
        User u = tokens.get(p.getOrDefault("secToken", p.getOrDefault("securityToken", "")));
        if (u == null) throw new Fault(106, "Invalid or expired security token");
        return u;
    }

    /** The session user's thermostat named by parameter k. */
    static Dev dev(Map<String, String> p, String k) {
        User u = user(p);
        Dev d = devs.get(num(p.get(k)));
        if (d == null || d.owner != u) throw new Fault(105, "No such device for this user");
        return d;
    }

    static String typeId(String name) {
        for (String k : data.stringPropertyNames()) if (k.startsWith("type.") && data.getProperty(k).equals(name)) return k.substring(5);
        return "0";
    }

    static int online(Dev d) { return "1".equals(d.val.get("online")) ? 1 : 0; }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { throw new Fault(100, "Invalid number: " + s); }
    }

    static String ok() { return el("retCode", 0) + el("retMsg", "success"); }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String el(String n, Object v) { return "<" + n + ">" + esc(v == null ? "" : v.toString()) + "</" + n + ">"; }

    static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static String lc(String s) { return s == null ? "" : s.trim().toLowerCase(Locale.ROOT); }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    static String hex(int n) {
        byte[] b = new byte[n];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
