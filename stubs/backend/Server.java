// Stand-in for the app's server (https://server.example/ and https://api.backend.example/), which can't be had.
// It keeps everything in memory: users from a users file, sessions, contacts and blocked flags, access requests
// and grants, last locations, hidden flags and uploaded pictures. It answers exactly what the app's networking
// classes send: every value travels in request headers (token, provider, ...), the picture upload's body is a PNG.
// Pushes (GCM) are not sent. Sign-in tokens can't be checked with Facebook or Google: the users file lists them.
// Run from the project root, as root (port 443):
//   java stubs/backend/Server.java stubs/backend/users.tsv [key.p12]
// users file: one user a line, provider<TAB>sign-in token<TAB>email<TAB>name ('#' lines are comments).
// The key defaults to stubs/backend/server.p12 (password changeit), made by stubs/backend/certs.sh.
// Endpoints (all but the first two need the headers token and provider of a user; dates are UTC "yyyy-MM-dd HH:mm:ss"):
//   POST /sessions/ (token, provider, regid)  GET /images/<name>  GET /  GET|POST(email) /contacts/
//   DELETE /contacts/<email>/  PUT /contacts/<email>/blocked/ (blocked)  POST /contacts/<email>/requests/ (duration, unlimited)
//   GET /contacts/<email>/location/ (403 without a grant)  GET|POST(email, duration, unlimited) /requests/
//   PUT /requests/<id>/ (duration, unlimited, granted)  DELETE /requests/<id>/  PUT /hidden/ (hidden)
//   PUT /location/ (lat, lng, accuracy)  PUT /image/ (PNG body; the profile's image becomes images/<name>)
import com.sun.net.httpserver.*;
import javax.net.ssl.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class Server {
  static class User { String provider, signIn, email, name, image, regId; boolean hidden; Loc loc;
    Map<String, Boolean> contacts = new LinkedHashMap<>(); } // contact email -> blocked
  static class Loc { double lat, lng, accuracy; long time; }
  static class Req { String id, requester, requested; int duration; boolean unlimited, granted; long time; }
  static class Fail extends RuntimeException { int code; Fail(int code, String m) { super(m); this.code = code; } }

  static final Map<String, User> users = new LinkedHashMap<>();   // by email
  static final Map<String, User> sessions = new HashMap<>();      // server-issued session token -> user
  static final List<Req> reqs = new ArrayList<>();
  static final Map<String, byte[]> images = new HashMap<>();      // file name -> PNG
  static int nextId = 1;
  static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

  public static void main(String[] a) throws Exception {
    for (String line : Files.readAllLines(Path.of(a[0]))) {
      if (line.isBlank() || line.startsWith("#")) continue;
      String[] f = line.split("\t");
      User u = new User(); u.provider = f[0]; u.signIn = f[1]; u.email = f[2]; u.name = f[3];
      users.put(u.email, u);
    }
    char[] pw = "changeit".toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(a.length > 1 ? a[1] : "stubs/backend/server.p12")) { ks.load(in, pw); }
    KeyManagerFactory k = KeyManagerFactory.getInstance("SunX509"); k.init(ks, pw);
    SSLContext c = SSLContext.getInstance("TLS"); c.init(k.getKeyManagers(), null, null);
    HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    s.setHttpsConfigurator(new HttpsConfigurator(c));
    s.createContext("/", Server::handle);
    s.start();
    System.out.println("listening on 127.0.0.1:443 with " + users.size() + " users");
  }

  static synchronized void handle(HttpExchange x) throws IOException {
    int code = 200; byte[] out; String type = "application/json; charset=utf-8";
    try {
      Object r = route(x, x.getRequestMethod(), x.getRequestURI().getPath().split("/"));
      if (r instanceof byte[]) { out = (byte[]) r; type = "image/png"; } else out = json(r).getBytes("UTF-8");
    } catch (Fail f) { code = f.code; out = json(obj("error", f.getMessage())).getBytes("UTF-8"); }
    catch (RuntimeException e) { code = 400; out = json(obj("error", String.valueOf(e))).getBytes("UTF-8"); }
    System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + code);
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(code, out.length);
    x.getResponseBody().write(out);
    x.close();
  }

  // p[0] is "" (the path starts with '/'); the app's paths end with '/', which split drops.
  static Object route(HttpExchange x, String verb, String[] p) throws IOException {
    String r = verb + " " + (p.length > 1 ? p[1] : "") + (p.length > 3 ? " * " + p[3] : p.length > 2 ? " *" : "");
    if (r.equals("POST sessions")) return signIn(x);
    if (r.equals("GET images *")) { byte[] b = images.get(p[2]); if (b == null) throw new Fail(404, "no such picture"); return b; }
    User me = auth(x);
    switch (r) {
      case "GET ": return profile(me);
      case "GET contacts": { List<Object> l = new ArrayList<>(); for (String e : me.contacts.keySet()) l.add(contact(me, users.get(e), true)); return l; }
      case "POST contacts": { User c = user(header(x, "email")); if (c == me) throw new Fail(400, "that is you");
        me.contacts.putIfAbsent(c.email, false); return contact(me, c, false); }
      case "DELETE contacts *": me.contacts.remove(user(p[2]).email); return obj("email", p[2]);
      case "PUT contacts * blocked": { User c = user(p[2]); if (!me.contacts.containsKey(c.email)) throw new Fail(404, "not a contact");
        me.contacts.put(c.email, bool(header(x, "blocked"))); return contact(me, c, false); }
      case "POST contacts * requests": { User c = user(p[2]); if (c == me) throw new Fail(400, "that is you");
        if (blocks(c, me)) throw new Fail(403, "blocked");
        Req q = put(me, c, Integer.parseInt(header(x, "duration")), bool(header(x, "unlimited")), false); return request(q, false); }
      case "GET contacts * location": { User c = user(p[2]);
        if (!canLocate(me, c)) throw new Fail(403, "no access to this location");
        if (c.loc == null) throw new Fail(404, "no location yet");
        return obj("email", c.email, "location", location(c.loc)); }
      case "GET requests": { List<Object> l = new ArrayList<>(); for (Req q : reqs) if (q.requested.equals(me.email)) l.add(request(q, true)); return l; }
      case "POST requests": { User c = user(header(x, "email")); if (c == me) throw new Fail(400, "that is you"); // direct grant
        return request(put(c, me, Integer.parseInt(header(x, "duration")), bool(header(x, "unlimited")), true), true); }
      case "PUT requests *": { Req q = req(p[2]); if (!q.requested.equals(me.email)) throw new Fail(403, "not asked to you");
        if (!bool(header(x, "granted"))) { reqs.remove(q); return obj("id", q.id, "granted", false); } // a refusal
        q.granted = true; q.duration = Integer.parseInt(header(x, "duration")); q.unlimited = bool(header(x, "unlimited"));
        q.time = System.currentTimeMillis(); return request(q, true); }
      case "DELETE requests *": { Req q = req(p[2]); // refuse or revoke (requested), or withdraw (requester)
        if (!q.requested.equals(me.email) && !q.requester.equals(me.email)) throw new Fail(403, "not yours");
        reqs.remove(q); return obj("id", q.id); }
      case "PUT hidden": me.hidden = bool(header(x, "hidden")); return profile(me);
      case "PUT location": { Loc l = new Loc(); l.lat = Double.parseDouble(header(x, "lat")); l.lng = Double.parseDouble(header(x, "lng"));
        l.accuracy = Double.parseDouble(header(x, "accuracy")); l.time = System.currentTimeMillis(); me.loc = l; return location(l); }
      case "PUT image": { byte[] b = x.getRequestBody().readAllBytes();
        if (b.length < 8 || (b[0] & 0xff) != 0x89 || b[1] != 'P' || b[2] != 'N' || b[3] != 'G') throw new Fail(400, "not a PNG");
        String name = me.email.replaceAll("[^A-Za-z0-9.-]", "_") + "-" + (nextId++) + ".png";
        images.remove(me.image == null ? "" : me.image.substring(me.image.lastIndexOf('/') + 1));
        images.put(name, b); me.image = "images/" + name; return profile(me); }
    }
    throw new Fail(404, "no " + verb + " " + x.getRequestURI().getPath());
  }

  static Object signIn(HttpExchange x) {
    String token = header(x, "token"), provider = header(x, "provider");
    for (User u : users.values())
      if (u.signIn.equals(token) && u.provider.equals(provider)) {
        u.regId = x.getRequestHeaders().getFirst("regid");
        String session = UUID.randomUUID().toString(); sessions.put(session, u);
        return obj("token", session, "email", u.email, "provider", u.provider, "name", u.name);
      }
    throw new Fail(401, "unknown sign-in token");
  }

  // The app sends back the sign-in token it was given by Facebook/Google (not the session token); both are accepted.
  static User auth(HttpExchange x) {
    String token = x.getRequestHeaders().getFirst("token"), provider = x.getRequestHeaders().getFirst("provider");
    User u = sessions.get(token);
    if (u == null) for (User v : users.values()) if (v.signIn.equals(token)) u = v;
    if (u == null || !u.provider.equals(provider)) throw new Fail(401, "not signed in");
    return u;
  }

  static String header(HttpExchange x, String name) {
    String v = x.getRequestHeaders().getFirst(name);
    if (v == null) throw new Fail(400, "missing header " + name);
    return v;
  }
  static boolean bool(String s) { if (!s.equals("true") && !s.equals("false")) throw new Fail(400, "not a boolean: " + s); return s.equals("true"); }
  static User user(String email) { User u = users.get(email); if (u == null) throw new Fail(404, "no user " + email); return u; }
  static Req req(String id) { for (Req q : reqs) if (q.id.equals(id)) return q; throw new Fail(404, "no request " + id); }
  static boolean blocks(User a, User b) { return Boolean.TRUE.equals(a.contacts.get(b.email)); }
  static boolean valid(Req q) { return q.granted && (q.unlimited || q.time + q.duration * 1000L > System.currentTimeMillis()); }
  static boolean canLocate(User me, User c) {
    if (c.hidden || blocks(c, me)) return false;
    for (Req q : reqs) if (q.requester.equals(me.email) && q.requested.equals(c.email) && valid(q)) return true;
    return false;
  }

  // One request per requester and requested: a new request or a direct grant replaces the former one.
  static Req put(User requester, User requested, int duration, boolean unlimited, boolean granted) {
    reqs.removeIf(q -> q.requester.equals(requester.email) && q.requested.equals(requested.email));
    Req q = new Req(); q.id = String.valueOf(nextId++); q.requester = requester.email; q.requested = requested.email;
    q.duration = duration; q.unlimited = unlimited; q.granted = granted; q.time = System.currentTimeMillis();
    reqs.add(q); return q;
  }

  static Map<String, Object> profile(User u) { return obj("name", u.name, "email", u.email, "image", u.image, "hidden", u.hidden); }
  static Map<String, Object> friend(User u) { return obj("name", u.name, "email", u.email, "image", u.image); }
  static Map<String, Object> location(Loc l) {
    return obj("latitude", l.lat, "longitude", l.lng, "accuracy", l.accuracy, "last_request", FMT.format(Instant.ofEpochMilli(l.time)),
        "timestamp", FMT.format(Instant.now()));
  }
  // As read by ContactsSync (all keys) and Friend.toContentValues (name, email, image, blocked, location).
  static Map<String, Object> contact(User me, User c, boolean withRequests) {
    Map<String, Object> m = friend(c);
    m.put("blocked", blocks(me, c));
    boolean locatable = c.loc != null && canLocate(me, c);
    if (withRequests) {
      m.put("locatable", locatable);
      List<Object> l = new ArrayList<>();
      for (Req q : reqs) if (q.requester.equals(me.email) && q.requested.equals(c.email)) l.add(request(q, false));
      m.put("requests", l);
    }
    if (locatable) m.put("location", location(c.loc));
    return m;
  }
  // As read by FriendRequest.toContentValues; "friend" (the requester) only in the lists of requests made to me.
  static Map<String, Object> request(Req q, boolean withRequester) {
    Map<String, Object> m = obj("id", q.id, "duration", q.duration, "unlimited", q.unlimited, "granted", q.granted,
        "timestamp", FMT.format(Instant.ofEpochMilli(q.time)));
    if (withRequester) m.put("friend", friend(users.get(q.requester)));
    return m;
  }

  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }
  static String json(Object o) {
    if (o == null) return "null";
    if (o instanceof Number || o instanceof Boolean) return o.toString();
    if (o instanceof Map) { StringJoiner j = new StringJoiner(",", "{", "}");
      for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(json(e.getKey()) + ":" + json(e.getValue())); return j.toString(); }
    if (o instanceof List) { StringJoiner j = new StringJoiner(",", "[", "]"); for (Object e : (List<?>) o) j.add(json(e)); return j.toString(); }
    StringBuilder b = new StringBuilder("\"");
    for (char ch : o.toString().toCharArray())
      if (ch == '"' || ch == '\\') b.append('\\').append(ch);
      else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
      else b.append(ch);
    return b.append('"').toString();
  }
}
