/*
 * Stored state lives only in this process's lists and maps, so it is lost when the process ends,
 * and user ids are list positions starting at 1. Tests can call answer directly instead of going
 * through HTTP, and the address they pass is what login records for get_ip.
 */
package wonderserver;
// Stand-in for the app's server (index.py), which is not part of this project: an in-memory replacement used by the tests and the start example.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WonderServer {
    static final class Card { int id; String name, description, image; }
    static final class User { int id; String name, password, email; }
    static final class Collection { int id, owner; String name; List<Integer> cards = new ArrayList<>(); }
    static final class Request { int from, to; String date; }

    private final Map<Integer, Card> cards = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private byte[] profilePicture;
    private final List<User> users = new ArrayList<>();
    private final List<Collection> collections = new ArrayList<>();
    private int nextCollectionId = 1;
    private final List<Request> requests = new ArrayList<>();
    private final List<int[]> friendships = new ArrayList<>();
    private final Map<Integer, String> addresses = new HashMap<>();
    /** Every uploaded /scan file, in order. */
    public final List<byte[]> scans = Collections.synchronizedList(new ArrayList<>());

    private HttpServer http;
    private ExecutorService executor;

    public static WonderServer start(int port) throws IOException {
        WonderServer s = new WonderServer();
        s.load();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool();
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void load() throws IOException {
        try (InputStream in = resource("/wonderserver/cards.txt")) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank()) continue;
                String[] f = line.split("\\|", -1);
                Card c = new Card();
                c.id = Integer.parseInt(f[0].trim());
                c.name = f[1];
                c.description = f[2].replace("\\n", "\n");
                c.image = f[3].trim();
                cards.put(c.id, c);
                try (InputStream img = resource("/wonderserver/database_images/" + c.image)) {
                    images.put(c.image, img.readAllBytes());
                }
            }
        }
        try (InputStream in = resource("/wonderserver/profile.jpg")) { profilePicture = in.readAllBytes(); }
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = WonderServer.class.getResourceAsStream(name);
        if (in == null) throw new IOException("missing resource " + name);
        return in;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/index.py") || path.equals("/index.py/")) {
                send(ex, 200, "text/plain; charset=utf-8", "wonder server".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/index.py/")) {
                String call = path.substring("/index.py/".length());
                byte[] body = ex.getRequestBody().readAllBytes();
                String result;
                if (call.equals("scan")) {
                    byte[] file = multipartFile(ex.getRequestHeaders().getFirst("Content-Type"), body);
                    result = file == null ? "FALSE" : storeScan(file);
                } else {
                    Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                    form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                    result = answer(call, form, ex.getRemoteAddress().getAddress().getHostAddress());
                }
                if (result == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/plain; charset=utf-8", result.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/database_images/") && images.containsKey(path.substring(17))) {
                send(ex, 200, "image/jpeg", images.get(path.substring(17)));
            } else if (path.matches("/profile_pictures/[^/]+\\.jpg")) {
                send(ex, 200, "image/jpeg", profilePicture);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> form = new HashMap<>();
        if (s == null || s.isEmpty()) return form;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Bytes of the part named "file" of a multipart/form-data body, or null. */
    static byte[] multipartFile(String contentType, byte[] body) {
        if (contentType == null) return null;
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] data = new byte[body.length + 2];            // leading CRLF so every delimiter is CRLF--boundary
        data[0] = '\r'; data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') return null;
            int headersStart = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersStart < 0 || headersEnd < 0) return null;
            String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(data, delim, headersEnd + 4);
            if (next < 0) return null;
            if (headers.matches("(?is).*content-disposition:[^\r\n]*;\\s*name=\"?file\"?(;|\\s|$).*")) {
                byte[] part = new byte[next - headersEnd - 4];
                System.arraycopy(data, headersEnd + 4, part, 0, part.length);
                return part;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private synchronized String storeScan(byte[] file) {
        scans.add(file);
        return "stored scan " + scans.size() + " (" + file.length + " bytes)";
    }

    // ---------------------------------------------------------------- calls

    /** Answer to POST /index.py/&lt;call&gt;; null for an unknown call (404). /scan goes through the HTTP handler. */
    public synchronized String answer(String call, Map<String, String> form, String callerAddress) {
        try {
            return dispatch(call, form, callerAddress);
        } catch (NumberFormatException e) {
            return "FALSE";
        }
    }

    private String dispatch(String call, Map<String, String> f, String caller) {
        switch (call) {
            case "register": {
                String name = arg(f, "name");
                if (name.isBlank() || user(name) != null) return "FALSE";
                User u = new User();
                u.id = users.size() + 1; u.name = name; u.password = arg(f, "password"); u.email = arg(f, "email");
                users.add(u);
                return "TRUE";
            }
            case "login": {
                User u = user(arg(f, "user"));
                if (u == null || !u.password.equals(arg(f, "password"))) return "FALSE";
                addresses.put(u.id, caller);
                return "T," + u.id + "," + u.name + "," + u.email;
            }
            case "logout": addresses.remove(num(f, "id")); return "TRUE";
            case "get_ip": return addresses.getOrDefault(num(f, "id"), "");
            case "search": {
                StringJoiner j = new StringJoiner(";");
                String s = arg(f, "sstr").toLowerCase();
                for (Card c : cards.values()) if (c.name.toLowerCase().contains(s)) j.add(c.id + "," + c.name);
                return j.toString();
            }
            case "search_people": {
                StringJoiner j = new StringJoiner(";");
                String s = arg(f, "sstr").toLowerCase();
                for (User u : users) if (u.name.toLowerCase().contains(s)) j.add(u.id + "," + u.name);
                return j.toString();
            }
            case "card": {
                Card c = cards.get(num(f, "id"));
                return c == null ? "" : c.id + "##" + c.name + "##" + c.description.replace("\n", "$") + "##" + c.image;
            }
            case "user_collections": {
                StringJoiner j = new StringJoiner(",");
                int owner = num(f, "id");
                for (Collection c : collections) if (c.owner == owner) j.add(c.id + "-" + c.name);
                return j.toString();
            }
            case "add_collection": {
                int owner = num(f, "id");
                String name = arg(f, "name");
                if (name.isBlank()) return "FALSE";
                for (Collection c : collections) if (c.owner == owner && c.name.equals(name)) return "FALSE";
                newCollection(owner, name);
                return "TRUE";
            }
            case "delete_collection_list":
                for (int id : ids(arg(f, "collection_id"), ",")) collections.remove(collection(id));
                return "TRUE";
            case "collection_items": {
                Collection c = collection(num(f, "id"));
                return c == null ? "" : cardList(c.cards);
            }
            case "add_item": {
                Collection c = collection(num(f, "collection_id"));
                int card = num(f, "card_id");
                if (c == null || !cards.containsKey(card)) return "FALSE";
                c.cards.add(card);
                return "TRUE";
            }
            case "delete_list": {
                Collection c = collection(num(f, "collection_id"));
                if (c != null) for (int card : ids(arg(f, "card_id"), ",")) c.cards.remove(Integer.valueOf(card));
                return "TRUE";
            }
            case "add_friend": {
                int me = num(f, "id"), other = num(f, "other_id");
                if (me == other || userById(me) == null || userById(other) == null) return "FALSE";
                if (friends(me, other)) return "0";
                if (request(other, me) != null) return "-1";
                if (request(me, other) == null) {
                    Request r = new Request();
                    r.from = me; r.to = other; r.date = LocalDate.now().toString();
                    requests.add(r);
                }
                return "TRUE";
            }
            case "see_pending_requests": case "see_incoming_requests": {
                boolean pending = call.equals("see_pending_requests");
                int me = num(f, "id");
                StringJoiner j = new StringJoiner(";");
                for (Request r : requests) {
                    if ((pending ? r.from : r.to) != me) continue;
                    User o = userById(pending ? r.to : r.from);
                    j.add(o.id + "," + o.name + "," + r.date);
                }
                return j.toString();
            }
            case "accept_request": {
                int me = num(f, "id"), other = num(f, "other_id");
                Request r = request(other, me);
                if (r == null) return "FALSE";
                requests.remove(r);
                requests.remove(request(me, other));
                if (!friends(me, other)) friendships.add(new int[] {other, me});
                return "TRUE";
            }
            case "decline_request": return requests.remove(request(num(f, "other_id"), num(f, "id"))) ? "TRUE" : "FALSE";
            case "delete_request": return requests.remove(request(num(f, "id"), num(f, "other_id"))) ? "TRUE" : "FALSE";
            case "see_friends": {
                int me = num(f, "id");
                StringJoiner j = new StringJoiner(";");
                for (int[] p : friendships) {
                    if (p[0] != me && p[1] != me) continue;
                    User o = userById(p[0] == me ? p[1] : p[0]);
                    j.add(o.id + "," + o.name);
                }
                return j.toString();
            }
            case "see_if_friend": return friends(num(f, "id"), num(f, "other_id")) ? "T" : "F";
            case "delete_friend": {
                int me = num(f, "id"), other = num(f, "other_id");
                friendships.removeIf(p -> (p[0] == me && p[1] == other) || (p[0] == other && p[1] == me));
                return "TRUE";
            }
            case "see_all_cards": {
                int owner = num(f, "id");
                List<Integer> all = new ArrayList<>();
                for (Collection c : collections) if (c.owner == owner) all.addAll(c.cards);
                return cardList(all);
            }
            case "trade": {
                String[] t = arg(f, "string").split(",", -1);
                if (t.length < 4) return "FALSE";
                int me = Integer.parseInt(t[0].trim()), counter = Integer.parseInt(t[1].trim());
                for (int card : ids(t[2], "-")) give(me, counter, card);
                for (int card : ids(t[3], "-")) give(counter, me, card);
                return "TRUE";
            }
            default: return null;
        }
    }

    /** Moves one copy of card from one of giver's collections to receiver's first collection (if giver has it). */
    private void give(int giver, int receiver, int card) {
        for (Collection c : collections) {
            if (c.owner == giver && c.cards.remove(Integer.valueOf(card))) {
                Collection target = null;
                for (Collection r : collections) if (r.owner == receiver) { target = r; break; }
                if (target == null) target = newCollection(receiver, "Traded");
                target.cards.add(card);
                return;
            }
        }
    }

    private Collection newCollection(int owner, String name) {
        Collection c = new Collection();
        c.id = nextCollectionId++; c.owner = owner; c.name = name;
        collections.add(c);
        return c;
    }

    private String cardList(List<Integer> ids) {
        StringJoiner j = new StringJoiner(";");
        for (int id : ids) j.add(id + "," + cards.get(id).name);
        return j.toString();
    }

    private static String arg(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> f, String key) { return Integer.parseInt(arg(f, key).trim()); }

    private static List<Integer> ids(String s, String sep) {
        List<Integer> out = new ArrayList<>();
        for (String p : s.split(sep)) if (!p.isBlank()) out.add(Integer.parseInt(p.trim()));
        return out;
    }

    private User user(String name) {
        for (User u : users) if (u.name.equals(name)) return u;
        return null;
    }

    private User userById(int id) { return id >= 1 && id <= users.size() ? users.get(id - 1) : null; }

    private Collection collection(int id) {
        for (Collection c : collections) if (c.id == id) return c;
        return null;
    }

    private Request request(int from, int to) {
        for (Request r : requests) if (r.from == from && r.to == to) return r;
        return null;
    }

    private boolean friends(int a, int b) {
        for (int[] p : friendships) if ((p[0] == a && p[1] == b) || (p[0] == b && p[1] == a)) return true;
        return false;
    }
}
