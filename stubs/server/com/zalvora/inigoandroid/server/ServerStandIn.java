// Stand-in for the app's REST server, for tests and the start command: small, in memory, on
// 127.0.0.1 at a free port. It makes accounts and tokens at sign-in, keeps cards, elements,
// contacts, comments, pictures and exchanges, issues share codes, counts views and clicks from the
// stored exchanges and answers errors the way the app's callbacks read them. It answers unpaid.
// What a person would get by mail (PINs, activation links, history reports) goes to the outbox and
// to System.out. Besides the API it serves the stock and uploaded pictures, the public page of a
// share link (where views and clicks are counted) and a checkout page that sells nothing.
package com.zalvora.inigoandroid.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public class ServerStandIn {

    /** Element templates: type name, group, description. */
    private static final String[][] TYPES = {
            {"Phone", "Phone", "Phone number"}, {"Fax", "Phone", "Fax number"}, {"Email", "Email", "E-mail address"},
            {"URL", "Websites", "Website"}, {"YouTubeURL", "Video", "YouTube video"}, {"Address", "Address", "Address"},
            {"Skype", "Apps", "Skype name"}, {"Note", "Note", "Note"}, {"Facebook", "Social", "Facebook page"},
            {"Google+", "Social", "Google+ page"}, {"LinkedIn", "Social", "LinkedIn profile"},
            {"Twitter", "Social", "Twitter handle"}, {"Pinterest", "Social", "Pinterest page"},
            {"Instagram", "Social", "Instagram account"}, {"SoundCloud", "Apps", "SoundCloud page"},
            {"FourSquare", "Apps", "Foursquare page"}, {"Flickr", "Social", "Flickr page"},
            {"Spotify", "Apps", "Spotify page"}, {"Snapchat", "Apps", "Snapchat name"}};
    private static final String[] PROFILE_FIELDS = {"introMessage", "title", "personDisplayName", "description",
            "backgroundPictureURL", "pictureURL", "logoURL", "colorCode", "alias", "pictureSize"};
    /** The stock background categories (the app's picture groups), two plain pictures each in every account. */
    private static final String[] STOCK = {"Automotive", "Beach", "Coffee", "Financial", "Insurance", "Music", "Office",
            "RealEstate", "Solar", "Partner", "General"};
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final class Account {
        final JsonObject json;
        final List<JsonObject> exchanges = new ArrayList<>();
        final List<JsonObject> devices = new ArrayList<>();
        int tracker = 10;

        Account(JsonObject json) {
            this.json = json;
        }

        JsonArray arr(String key) {
            return json.getAsJsonArray(key);
        }
    }

    /** An answer other than 2xx, thrown to end a request. */
    private static final class Fail extends RuntimeException {
        final int code;
        final JsonElement body;

        Fail(int code, JsonElement body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    /** One request: method, decoded path segments, the values '*' matched, body, token. */
    private static final class Req {
        String method, body, token;
        String[] seg;
        final List<String> v = new ArrayList<>();

        boolean is(String method, String pattern) {
            String[] p = pattern.split("/");
            if (!this.method.equals(method) || p.length != seg.length) return false;
            v.clear();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) v.add(seg[i]);
                else if (!p[i].equals(seg[i])) return false;
            }
            return true;
        }

        JsonObject json() {
            JsonElement e = body.isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(body);
            if (!e.isJsonObject()) throw fail(400, "The body must be a JSON object");
            return e.getAsJsonObject();
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();     // lower-case e-mail -> account
    private final Map<String, Account> tokens = new HashMap<>();       // token -> account
    private final Map<String, String> devices = new HashMap<>();       // device|e-mail -> ACTIVE, PIN:n or LINK:token
    private final Map<String, String> deviceTokens = new HashMap<>();  // device|e-mail -> token
    private final Map<String, String> pendingLinks = new HashMap<>();  // activation token -> device|e-mail
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private JsonElement lastError = new JsonObject();
    private int nextId = 1000;
    private HttpServer http;
    private String base;
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastActivity;
    private String failure;
    private String failurePath;

    public static ServerStandIn start() {
        ServerStandIn s = new ServerStandIn();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.http.createContext("/", ex -> {
            s.inFlight.incrementAndGet();
            s.lastActivity = System.currentTimeMillis();
            try {
                s.handle(ex);
            } finally {
                s.lastActivity = System.currentTimeMillis();
                s.inFlight.decrementAndGet();
            }
        });
        s.http.start();
        return s;
    }

    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** True when no call is being answered and none came or ended in the last ms milliseconds. */
    public boolean idleFor(long ms) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastActivity >= ms;
    }

    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The account as the server holds it (AccountDetails JSON: cards, contacts, pictures, features), or null. */
    public synchronized JsonObject account(String email) {
        Account a = accounts.get(email.toLowerCase(Locale.ROOT));
        return a == null ? null : a.json.deepCopy();
    }

    /** The account's exchanges, oldest first, with the server's own keys (_code, _link, _sent). */
    public synchronized JsonArray exchanges(String email) {
        JsonArray out = new JsonArray();
        for (JsonObject x : accounts.get(email.toLowerCase(Locale.ROOT)).exchanges) out.add(x.deepCopy());
        return out;
    }

    /** The account's registered devices (id, Platform, BuildNumber, PushNotificationsIdentifier). */
    public synchronized JsonArray devices(String email) {
        JsonArray out = new JsonArray();
        for (JsonObject d : accounts.get(email.toLowerCase(Locale.ROOT)).devices) out.add(d.deepCopy());
        return out;
    }

    /** Test-only: grants a paid feature (ids as the app's PremiumFeature) for some days. */
    public synchronized void grantFeature(String email, int id, String name, int days) {
        accounts.get(email.toLowerCase(Locale.ROOT)).arr("features").add(obj("id", id, "name", name,
                "daysToExpiration", days, "_until", System.currentTimeMillis() + days * DAY));
    }

    /** Test-only: the next call to this path fails inside the server (as when its storage is down): 500 {"message"}. */
    public synchronized void failNextCall(String path, String message) {
        failurePath = path;
        failure = message;
    }

    // ---------------------------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        r.token = ex.getRequestHeaders().getFirst("token");
        String[] raw = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
        r.seg = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            r.seg[i] = URLDecoder.decode(raw[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        int code = 200;
        JsonElement answer;
        try {
            if (page(ex, r)) return;
            if (failure != null && String.join("/", r.seg).equals(failurePath)) {
                String cause = failure;
                failure = null;
                throw new RuntimeException(cause);
            }
            answer = route(r);
        } catch (Fail f) {
            code = f.code;
            answer = lastError = f.body;
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            code = 400;
            answer = lastError = message("The body does not fit this call: " + e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = lastError = message(e.toString());
        }
        if (answer == null) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Pages that are not API calls: pictures, the public page of a share link, the checkout page. */
    private boolean page(HttpExchange ex, Req r) throws IOException {
        if (r.is("GET", "images/*")) {
            byte[] img = images.get(r.v.get(0).replace(".jpg", ""));
            if (img == null) send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "image/jpeg", img);
            return true;
        }
        if (r.is("GET", "checkout/*")) {
            html(ex, "<h1>Checkout</h1><p>This server takes no payments: the " + esc(r.v.get(0))
                    + " plan is not sold here.</p>");
            return true;
        }
        if (r.seg[0].equals("p") && r.method.equals("GET") && r.seg.length >= 2) {
            for (Account a : accounts.values()) {
                for (JsonObject x : a.exchanges) {
                    if (r.seg[1].equals(str(x, "_code"))) {
                        publicPage(ex, r, a, x);
                        return true;
                    }
                }
            }
            send(ex, 404, "text/plain", "no such share".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        return false;
    }

    /** p/{code}[/alias] shows the shared card and counts a view; p/{code}/click/{elementId} counts a click. */
    private void publicPage(HttpExchange ex, Req r, Account a, JsonObject x) throws IOException {
        JsonObject card = profileByCode(a, str(x, "_profileCode"));
        if (card == null) {
            send(ex, 410, "text/plain", "this card was removed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (r.is("GET", "p/*/click/*")) {
            JsonObject el = find(card.getAsJsonArray("elements"), r.v.get(1));
            if (el == null) {
                send(ex, 404, "text/plain", "no such element".getBytes(StandardCharsets.UTF_8));
                return;
            }
            x.getAsJsonArray("clicks").add(stamped("clickedOn", "iconURL", str(el, "pictureURL"),
                    "description", str(el, "type") + ": " + str(el, "value"), "entityTypeID", 1, "entityID", Integer.parseInt(str(el, "id"))));
            send(ex, 200, "text/plain; charset=utf-8", str(el, "value").getBytes(StandardCharsets.UTF_8));
            return;
        }
        x.getAsJsonArray("views").add(stamped("viewedOn"));
        StringBuilder sb = new StringBuilder("<h1>").append(esc(str(card, "personDisplayName"))).append("</h1><p>")
                .append(esc(str(card, "title"))).append("</p><p>").append(esc(str(card, "description"))).append("</p><ul>");
        for (JsonElement e : card.getAsJsonArray("elements")) {
            JsonObject el = e.getAsJsonObject();
            sb.append("<li><a href=\"").append(base).append("p/").append(r.seg[1]).append("/click/").append(str(el, "id"))
                    .append("\">").append(esc(str(el, "type"))).append(": ").append(esc(str(el, "value"))).append("</a></li>");
        }
        html(ex, sb.append("</ul>").toString());
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------------------------- routing

    private JsonElement route(Req r) {
        if (r.is("POST", "login")) return login(r.json());
        if (r.is("POST", "device/activate/*")) return activate(r.v.get(0), r.json());
        if (r.is("GET", "element/types")) return phantoms();
        if (r.is("GET", "server-error")) return lastError;

        Account a = r.token == null ? null : tokens.get(r.token);
        if (a == null) throw fail(401, "Sign in again: this token is not known");
        String key = pendingLinks.remove(r.token);
        if (key != null) {
            devices.put(key, "ACTIVE");
            deviceTokens.put(key, r.token);
        }

        if (r.is("GET", "account")) return pub(a.json);
        if (r.is("POST", "account/update")) {
            copy(r.json(), a.json, "twitterLookupAccount", "ratedOn");
            return pub(a.json);
        }
        if (r.is("GET", "account/ocr-balance")) return a.json.get("ocrBalance");
        if (r.is("GET", "account/checkout/*")) {
            if (!r.v.get(0).equals("monthly") && !r.v.get(0).equals("annually")) throw fail(400, "Unknown plan");
            return obj("url", base + "checkout/" + r.v.get(0));
        }
        if (r.is("GET", "account/team-stats")) return teamStats(a);
        if (r.is("POST", "account/display-name/update/*/*/*")) return rename(a, r.v.get(0), r.v.get(1), r.v.get(2));
        if (r.is("POST", "account/pictures/add")) return addPicture(a, r.json(), "profilePictures", null, null);
        if (r.is("POST", "account/picture/update/*")) return accountAvatar(a, r.json(), Boolean.parseBoolean(r.v.get(0)));
        if (r.is("POST", "device/push-notifications-identifier/update")) return device(a, r.json());

        if (r.is("GET", "contact-exchange/timeline/send-report/*")) return report(a, r.v.get(0));
        if (r.is("GET", "contact-exchange/timeline/*/*/*")) return timeline(a, r.v.get(0), r.v.get(1), r.v.get(2));
        if (r.is("DELETE", "contact-exchange/*")) {
            if (!a.exchanges.removeIf(x -> r.v.get(0).equals(str(x, "id")))) throw notFound(r.v.get(0), "ContactExchange");
            return new JsonPrimitive(true);
        }
        if (r.is("POST", "CreateContactExchangeV4")) return createExchange(a, r.json());
        if (r.is("POST", "UpdateContactExchangeV4")) return updateExchange(a, r.json());

        if (r.is("POST", "cards/add")) return addCard(a, r.json());
        if (r.is("GET", "card/*")) return pub(card(a, r.v.get(0)));
        if (r.is("GET", "card/*/stats/*")) return stats(a, card(a, r.v.get(0)), r.v.get(1));
        if (r.is("POST", "card/*/update")) {
            JsonObject card = card(a, r.v.get(0));
            copy(r.json(), card, PROFILE_FIELDS);
            return pub(card);
        }
        if (r.is("POST", "card/*/remove")) {
            JsonObject card = card(a, r.v.get(0));
            if (a.arr("publicProfiles").size() == 1) throw fail(400, "An account keeps at least one card");
            a.arr("publicProfiles").remove(card);
            return new JsonPrimitive(true);
        }
        if (r.is("POST", "card/*/elements/add")) return addElement(profile(a, r.v.get(0)), a, r.json());
        if (r.is("POST", "card/*/elements/update")) {
            JsonObject body = r.json();
            JsonObject el = element(profile(a, r.v.get(0)), str(body, "ID"));
            if (str(body, "Type") != null) setType(el, str(body, "Type"));
            el.addProperty("text", orEmpty(str(body, "Text")));
            el.addProperty("value", orEmpty(str(body, "Value")));
            return pub(el);
        }
        if (r.is("POST", "card/*/elements/remove")) {
            JsonObject p = profile(a, r.v.get(0));
            p.getAsJsonArray("elements").remove(element(p, str(r.json(), "ID")));
            return new JsonPrimitive(true);
        }
        if (r.is("POST", "card/*/elements/update-order")) return order(profile(a, r.v.get(0)), r.body);
        if (r.is("POST", "card/*/picture/add")) return addPicture(a, r.json(), "profilePictures", card(a, r.v.get(0)), "pictureURL");
        if (r.is("POST", "card/*/background/add")) return addPicture(a, r.json(), "backgroundPictures", card(a, r.v.get(0)), "backgroundPictureURL");
        if (r.is("POST", "card/*/logo/add")) return addPicture(a, r.json(), null, card(a, r.v.get(0)), "logoURL");

        if (r.is("POST", "contacts/add")) return addContact(a, r.json());
        if (r.is("GET", "contact/*")) return pub(contact(a, r.v.get(0)));
        if (r.is("GET", "contact/*/engagement")) return engagement(a, contact(a, r.v.get(0)));
        if (r.is("POST", "contact/*/update")) {
            JsonObject c = contact(a, r.v.get(0)), body = r.json();
            if (body.has("publicProfile") && body.get("publicProfile").isJsonObject()) {
                copy(body.getAsJsonObject("publicProfile"), c.getAsJsonObject("publicProfile"), PROFILE_FIELDS);
            }
            copy(body, c, "locationName");
            if (body.has("labels") && body.get("labels").isJsonArray()) c.add("labels", body.get("labels"));
            return pub(c);
        }
        if (r.is("POST", "contact/*/remove")) {
            JsonObject c = contact(a, r.v.get(0));
            a.arr("contacts").remove(c);
            for (JsonObject x : a.exchanges) {
                if (r.v.get(0).equals(str(x, "savedContactID"))) x.remove("savedContactID");
            }
            return new JsonPrimitive(true);
        }
        if (r.is("POST", "contact/*/picture/add")) {
            return addPicture(a, r.json(), "profilePictures", contact(a, r.v.get(0)).getAsJsonObject("publicProfile"), "pictureURL");
        }
        if (r.is("POST", "contact/*/background/add")) {
            return addPicture(a, r.json(), "backgroundPictures", contact(a, r.v.get(0)).getAsJsonObject("publicProfile"), "backgroundPictureURL");
        }
        if (r.is("POST", "contact/*/comments/add")) return comment(a, contact(a, r.v.get(0)), r.json());
        if (r.is("DELETE", "comment/*")) {
            for (JsonElement c : a.arr("contacts")) {
                JsonArray comments = c.getAsJsonObject().getAsJsonArray("comments");
                JsonObject found = find(comments, r.v.get(0));
                if (found != null) {
                    if (found.get("isLocked").getAsBoolean()) throw fail(400, "This comment is locked");
                    comments.remove(found);
                    return new JsonPrimitive(true);
                }
            }
            throw notFound(r.v.get(0), "Comment");
        }
        if (r.is("DELETE", "picture/*")) return removePicture(a, r.v.get(0), "profilePictures", "PictureURL");
        if (r.is("DELETE", "background/*")) return removePicture(a, r.v.get(0), "backgroundPictures", "BackgroundPictureURL");
        throw fail(404, "No such call: " + r.method + " " + String.join("/", r.seg));
    }

    // ---------------------------------------------------------------------------------- sign-in

    private JsonElement login(JsonObject b) {
        String device = orEmpty(str(b, "DeviceCode"));
        String social = str(b, "FacebookAPIResponse");
        if (social == null) social = str(b, "GooglePlusAPIResponse");
        if (social == null) social = str(b, "LinkedInAPIResponse");
        if (social != null) {
            JsonObject p = new JsonParser().parse(social).getAsJsonObject();
            String email = any(p, "email", "emailAddress");
            if (email == null || !email.contains("@")) throw fail(400, "The sign-in answer holds no e-mail address");
            String first = any(p, "first_name", "given_name", "firstName");
            String last = any(p, "last_name", "family_name", "lastName");
            String name = any(p, "name", "displayName", "formattedName");
            if (first == null && name != null) {
                first = name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name;
                last = name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "";
            }
            JsonElement pic = p.get("picture");
            String picture = pic == null || pic.isJsonNull() ? null : pic.isJsonPrimitive() ? pic.getAsString()
                    : any(pic.getAsJsonObject().getAsJsonObject("data"), "url");
            return token(account(email, first, last, picture), device, email);
        }
        String email = str(b, "UserName");
        if (email == null || !email.contains("@")) throw fail(400, "Enter your e-mail address");
        Account a = account(email, null, null, null);
        String key = device + "|" + email.toLowerCase(Locale.ROOT), state = devices.get(key);
        if ("ACTIVE".equals(state)) return token(a, device, email);
        if (b.has("SkipPin") && b.get("SkipPin").getAsBoolean() && (state == null || !state.startsWith("LINK:"))) {
            String t = newToken(a);
            pendingLinks.put(t, key);
            devices.put(key, "LINK:" + t);
            mail(email, "Activate this device: zalvora://activation/" + t);
            throw fail(400, "activation");
        }
        if (state != null && state.startsWith("LINK:")) throw fail(400, "activation");
        String pin = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        devices.put(key, "PIN:" + pin);
        mail(email, "Your PIN: " + pin);
        throw fail(400, "PIN");
    }

    private JsonElement activate(String pin, JsonObject b) {
        String email = orEmpty(str(b, "UserName")), device = orEmpty(str(b, "DeviceCode"));
        Account a = accounts.get(email.toLowerCase(Locale.ROOT));
        if (a == null || !("PIN:" + pin).equals(devices.get(device + "|" + email.toLowerCase(Locale.ROOT)))) {
            throw fail(400, "Invalid");
        }
        return token(a, device, email);
    }

    private JsonElement token(Account a, String device, String email) {
        String key = device + "|" + email.toLowerCase(Locale.ROOT);
        devices.put(key, "ACTIVE");
        String t = deviceTokens.get(key);
        if (t == null || tokens.get(t) != a) deviceTokens.put(key, t = newToken(a));
        return obj("token", t);
    }

    private String newToken(Account a) {
        String t = code(32);
        tokens.put(t, a);
        return t;
    }

    /** Finds the account of this e-mail, or makes it with a first card from the name and e-mail. */
    private Account account(String email, String first, String last, String picture) {
        Account a = accounts.get(email.toLowerCase(Locale.ROOT));
        if (a != null) return a;
        if (first == null || first.isEmpty()) {
            String[] parts = email.substring(0, email.indexOf('@')).split("[._-]+");
            first = capital(parts[0]);
            last = parts.length > 1 ? capital(parts[1]) : "";
        }
        last = orEmpty(last);
        JsonObject j = obj("id", id(), "firstName", first, "lastName", last, "userName", email,
                "backgroundPictureURL", "", "pictureURL", orEmpty(picture), "ocrBalance", 3, "isActive", true,
                "isRateButtonEnabled", true, "isPartial", false, "serverTimestamp", now(), "twitterLookupAccount", "",
                "ratedOn", "", "elements", new JsonArray(), "publicProfiles", new JsonArray(), "contacts", new JsonArray(),
                "profilePictures", new JsonArray(), "backgroundPictures", new JsonArray(), "features", new JsonArray());
        a = new Account(j);
        for (int i = 0; i < 2 * STOCK.length; i++) a.arr("backgroundPictures").add(stock(i));
        j.getAsJsonArray("elements").add(newElement("Email", "E-mail", email, 1));
        JsonObject card = newProfile("My card", (first + " " + last).trim(), "");
        card.addProperty("pictureURL", orEmpty(picture));
        card.getAsJsonArray("elements").add(newElement("Email", "E-mail", email, 1));
        j.getAsJsonArray("publicProfiles").add(card);
        accounts.put(email.toLowerCase(Locale.ROOT), a);
        return a;
    }

    /** One row per active team plan (features 6 to 8) with this month's shares, views and clicks. */
    private JsonElement teamStats(Account a) {
        long now = System.currentTimeMillis(), from = monthStart();
        int shares = 0, views = 0, clicks = 0;
        for (JsonObject x : a.exchanges) {
            if (x.get("_sent").getAsBoolean() && x.get("_t").getAsLong() >= from) shares++;
            for (JsonElement v : x.getAsJsonArray("views")) if (v.getAsJsonObject().get("_t").getAsLong() >= from) views++;
            for (JsonElement c : x.getAsJsonArray("clicks")) if (c.getAsJsonObject().get("_t").getAsLong() >= from) clicks++;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : a.arr("features")) {
            JsonObject f = e.getAsJsonObject();
            int id = f.get("id").getAsInt();
            long until = f.get("_until").getAsLong();
            if (id < 6 || id > 8 || until <= now) continue;
            out.add(obj("username", str(a.json, "userName"), "topTeamPictureURL", str(a.json, "pictureURL"),
                    "topTeamDisplayName", (str(a.json, "firstName") + " " + str(a.json, "lastName")).trim(),
                    "topTeamColorCode", "#1E88E5", "subscriptionPlan", str(f, "name"),
                    "subscriptionDaysToExpiration", (int) ((until - now + DAY - 1) / DAY), "totalTeamsOwned", 1,
                    "totalTeamsPartOf", 1, "totalTeamsManaged", 0, "totalMembersOwned", 1,
                    "totalSharesThisMonth", shares, "totalViewsThisMonth", views, "totalClicksThisMonth", clicks));
        }
        return out;
    }

    private static long monthStart() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.ROOT);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private JsonElement rename(Account a, String first, String last, String all) {
        a.json.addProperty("firstName", first);
        a.json.addProperty("lastName", last);
        if (Boolean.parseBoolean(all)) {
            for (JsonElement e : a.arr("publicProfiles")) {
                if (!locked(e.getAsJsonObject(), "PersonDisplayName")) {
                    e.getAsJsonObject().addProperty("personDisplayName", (first + " " + last).trim());
                }
            }
        }
        return new JsonPrimitive(first + "^" + last);
    }

    private JsonElement device(Account a, JsonObject dto) {
        JsonObject d = find(a.devices, str(dto, "id"));
        if (d == null) {
            dto.addProperty("id", Integer.parseInt(id()));
            a.devices.add(d = dto);
        }
        copy(dto, d, "PushNotificationsIdentifier", "Platform", "BuildNumber");
        return d;
    }

    private static JsonElement phantoms() {
        JsonArray out = new JsonArray();
        for (int i = 0; i < TYPES.length; i++) {
            out.add(obj("id", String.valueOf(i + 1), "name", TYPES[i][0], "group", TYPES[i][1],
                    "description", TYPES[i][2], "iconURL", ""));
        }
        return out;
    }

    // ---------------------------------------------------------------------------------- cards and elements

    private JsonObject newProfile(String title, String name, String description) {
        String alias = orEmpty(name).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return obj("id", id(), "publicProfileCode", code(8), "introMessage", "", "title", orEmpty(title),
                "personDisplayName", orEmpty(name), "description", orEmpty(description), "backgroundPictureURL", "",
                "pictureURL", "", "logoURL", "", "isTeamCard", false, "isPartial", false, "colorCode", "#1E88E5",
                "alias", alias.isEmpty() ? "card" : alias, "createdOn", now(), "elements", new JsonArray(),
                "attachedPictures", new JsonArray(), "labels", new JsonArray(), "pictureSize", 2, "changeLocks", new JsonArray());
    }

    private JsonElement addCard(Account a, JsonObject b) {
        if (orEmpty(str(b, "title")).trim().isEmpty()) throw fail(400, "Give the card a name");
        JsonObject card = newProfile(str(b, "title"), str(b, "personDisplayName"), str(b, "description"));
        a.arr("publicProfiles").add(card);
        return pub(card);
    }

    private JsonObject newElement(String type, String text, String value, int ordinal) {
        JsonObject e = obj("id", id(), "type", type, "group", "", "text", orEmpty(text), "value", orEmpty(value),
                "ordinal", ordinal, "pictureURL", "");
        setType(e, type);
        return e;
    }

    private static void setType(JsonObject e, String type) {
        String group = null;
        for (String[] t : TYPES) if (t[0].equals(type)) group = t[1];
        if (group == null) throw fail(400, "Unknown element type: " + type);
        e.addProperty("type", type);
        e.addProperty("group", group);
    }

    /** Adds an element; an ID naming an element the account holds copies it (a suggestion). */
    private JsonElement addElement(JsonObject profile, Account a, JsonObject b) {
        String type = str(b, "Type"), text = str(b, "Text"), value = str(b, "Value"), from = str(b, "ID");
        if (from != null && !from.isEmpty() && orEmpty(value).isEmpty()) {
            JsonObject src = findElement(a, from);
            if (src == null) throw notFound(from, "Element");
            type = str(src, "type");
            text = str(src, "text");
            value = str(src, "value");
        }
        if (type == null || type.isEmpty()) throw fail(400, "Choose the kind of element");
        if (orEmpty(value).trim().isEmpty()) throw fail(400, "The element has no value");
        JsonArray els = profile.getAsJsonArray("elements");
        int ordinal = 0;
        for (JsonElement e : els) ordinal = Math.max(ordinal, e.getAsJsonObject().get("ordinal").getAsInt());
        JsonObject el = newElement(type, text, value, ordinal + 1);
        els.add(el);
        return pub(el);
    }

    private JsonObject findElement(Account a, String id) {
        JsonObject e = find(a.arr("elements"), id);
        for (JsonObject p : allProfiles(a)) if (e == null) e = find(p.getAsJsonArray("elements"), id);
        return e;
    }

    private JsonElement order(JsonObject profile, String body) {
        JsonArray wanted = new JsonParser().parse(body).getAsJsonArray(), els = profile.getAsJsonArray("elements");
        JsonArray sorted = new JsonArray();
        for (JsonElement w : wanted) {
            JsonObject el = element(profile, str(w.getAsJsonObject(), "id"));
            if (!sorted.contains(el)) sorted.add(el);
        }
        for (JsonElement e : els) if (!sorted.contains(e)) sorted.add(e);
        for (int i = 0; i < sorted.size(); i++) sorted.get(i).getAsJsonObject().addProperty("ordinal", i + 1);
        profile.add("elements", sorted);
        return new JsonPrimitive(true);
    }

    private JsonElement stats(Account a, JsonObject card, String daysText) {
        int days;
        try {
            days = Integer.parseInt(daysText);
        } catch (NumberFormatException e) {
            throw fail(400, "The period must be a number of days");
        }
        long from = (System.currentTimeMillis() / DAY - Math.max(days, 1) + 1) * DAY;
        int shares = 0, views = 0, clicks = 0, saves = 0;
        String lastShared = "", lastViewed = "", lastClicked = "", lastSaved = "";
        for (JsonObject x : a.exchanges) {
            if (!x.get("_sent").getAsBoolean() || !str(card, "id").equals(str(x, "sentPublicProfileID"))) continue;
            if (x.get("_t").getAsLong() >= from) {
                shares++;
                lastShared = max(lastShared, str(x, "createdOn"));
                if (x.get("isSavedByReceiver").getAsBoolean()) {
                    saves++;
                    lastSaved = max(lastSaved, str(x, "createdOn"));
                }
            }
            for (JsonElement v : x.getAsJsonArray("views")) {
                if (v.getAsJsonObject().get("_t").getAsLong() >= from) {
                    views++;
                    lastViewed = max(lastViewed, str(v.getAsJsonObject(), "viewedOn"));
                }
            }
            for (JsonElement c : x.getAsJsonArray("clicks")) {
                if (c.getAsJsonObject().get("_t").getAsLong() >= from) {
                    clicks++;
                    lastClicked = max(lastClicked, str(c.getAsJsonObject(), "clickedOn"));
                }
            }
        }
        return obj("id", str(card, "id"), "daysInPeriod", "" + days, "totalShares", "" + shares, "totalViews", "" + views,
                "totalClicks", "" + clicks, "totalSaves", "" + saves, "lastSharedOn", lastShared,
                "lastViewedOn", lastViewed, "lastClickedOn", lastClicked, "lastSavedOn", lastSaved);
    }

    // ---------------------------------------------------------------------------------- pictures

    /** Keeps an uploaded picture in an account gallery (when named) and sets it on a card or contact (when given). */
    private JsonElement addPicture(Account a, JsonObject b, String gallery, JsonObject target, String field) {
        JsonObject pic = picture(str(b, "ImageString64"), str(b, "Description"), str(b, "Group"));
        if (gallery != null) a.arr(gallery).add(pic);
        if (target != null) target.addProperty(field, str(pic, "url"));
        return pub(pic);
    }

    private JsonObject picture(String base64, String description, String group) {
        if (base64 == null || base64.isEmpty()) throw fail(400, "The picture is missing");
        String id = id();
        try {
            images.put(id, Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            throw fail(400, "The picture is not base64");
        }
        return obj("id", id, "url", base + "images/" + id + ".jpg", "description", orEmpty(description),
                "group", orEmpty(group), "isPublic", false, "ordinal", 9999);
    }

    private JsonElement accountAvatar(Account a, JsonObject b, boolean allCards) {
        JsonObject pic = null;
        for (JsonElement e : a.arr("profilePictures")) {
            if (str(e.getAsJsonObject(), "url").equals(str(b, "URL"))) pic = e.getAsJsonObject();
        }
        if (pic == null) a.arr("profilePictures").add(pic = picture(str(b, "ImageString64"), str(b, "Description"), str(b, "Group")));
        a.json.addProperty("pictureURL", str(pic, "url"));
        if (allCards) {
            for (JsonElement e : a.arr("publicProfiles")) {
                if (!locked(e.getAsJsonObject(), "PictureURL")) e.getAsJsonObject().addProperty("pictureURL", str(pic, "url"));
            }
        }
        return pub(pic);
    }

    /** Removes a gallery picture and clears it wherever it was used, answering what changed. */
    private JsonElement removePicture(Account a, String id, String gallery, String field) {
        JsonObject pic = find(a.arr(gallery), id);
        if (pic == null || pic.get("isPublic").getAsBoolean()) throw notFound(id, "Image");
        a.arr(gallery).remove(pic);
        images.remove(id);
        String key = Character.toLowerCase(field.charAt(0)) + field.substring(1), url = str(pic, "url");
        // What used the deleted picture gets the default one (the app keeps a picture it is told to clear).
        images.computeIfAbsent("default-" + gallery, k -> plainJpeg(0x9E9E9E));
        String fallback = base + "images/default-" + gallery + ".jpg";
        JsonArray affected = new JsonArray();
        List<JsonObject> holders = allProfiles(a);
        holders.add(0, a.json);
        for (JsonObject h : holders) {
            if (url.equals(str(h, key))) {
                h.addProperty(key, fallback);
                affected.add(obj("id", str(h, "id"), "type", h == a.json ? "Account" : "PublicProfile",
                        "field", field, "newValue", fallback));
            }
        }
        return affected;
    }

    /** Stock background i, number i % 2 + 1 of category i / 2: a plain picture of its own colour, public (kept). */
    private JsonObject stock(int i) {
        String id = "stock-" + i;
        images.computeIfAbsent(id, k -> plainJpeg(java.awt.Color.HSBtoRGB(i / (2f * STOCK.length), 0.6f, 0.8f)));
        return obj("id", id, "url", base + "images/" + id + ".jpg", "description", STOCK[i / 2] + " " + (i % 2 + 1),
                "group", STOCK[i / 2], "isPublic", true, "ordinal", i % 2 + 1);
    }

    /** A small plain JPEG of one colour. */
    private static byte[] plainJpeg(int rgb) {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 80; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------- contacts

    private JsonObject newContact(JsonObject profile, String locationName) {
        return obj("id", id(), "createdOn", now(), "publicProfile", profile, "labels", new JsonArray(),
                "comments", new JsonArray(), "reminders", new JsonArray(), "locationName", orEmpty(locationName));
    }

    /** Adds a contact; a snap card (a CardToScan picture) spends one scan and keeps the name it was sent with. */
    private JsonElement addContact(Account a, JsonObject b) {
        JsonObject in = b.getAsJsonObject("publicProfile");
        if (in == null) throw fail(400, "A contact needs a profile");
        JsonObject p = newProfile(str(in, "title"), str(in, "personDisplayName"), str(in, "description"));
        copy(in, p, PROFILE_FIELDS);
        boolean snap = false;
        if (in.has("attachedPictures")) {
            for (JsonElement e : in.getAsJsonArray("attachedPictures")) {
                JsonObject pic = e.getAsJsonObject();
                snap |= "CardToScan".equals(str(pic, "group"));
            }
        }
        int balance = a.json.get("ocrBalance").getAsInt();
        if (snap && balance <= 0) throw fail(400, "No scans left: get more scans with a paid plan");
        if (in.has("attachedPictures")) {
            for (JsonElement e : in.getAsJsonArray("attachedPictures")) {
                JsonObject pic = e.getAsJsonObject();
                p.getAsJsonArray("attachedPictures").add(picture(str(pic, "imageString64"), str(pic, "description"), str(pic, "group")));
            }
        }
        if (in.has("elements")) {
            for (JsonElement e : in.getAsJsonArray("elements")) {
                JsonObject el = e.getAsJsonObject();
                p.getAsJsonArray("elements").add(newElement(str(el, "type"), str(el, "text"), str(el, "value"), p.getAsJsonArray("elements").size() + 1));
            }
        }
        if (snap) a.json.addProperty("ocrBalance", balance - 1);
        JsonObject c = newContact(p, str(b, "locationName"));
        a.arr("contacts").add(c);
        return pub(c);
    }

    private JsonElement comment(Account a, JsonObject contact, JsonObject b) {
        String text = orEmpty(str(b, "Text")).trim();
        if (text.isEmpty()) throw fail(400, "Write a comment first");
        JsonObject c = obj("id", id(), "text", text, "isActive", true,
                "createdBy", (str(a.json, "firstName") + " " + str(a.json, "lastName")).trim(), "createdOn", now(),
                "creatorPictureURL", str(a.json, "pictureURL"), "isLocked", false);
        contact.getAsJsonArray("comments").add(c);
        return pub(c);
    }

    private JsonElement engagement(Account a, JsonObject contact) {
        JsonObject latest = null;
        for (JsonObject x : a.exchanges) {
            if (str(contact, "id").equals(str(x, "savedContactID"))) latest = x;
        }
        if (latest != null) return exchangeOut(a, latest);
        return obj("isTracked", false, "totalViews", 0, "totalClicks", 0, "views", new JsonArray(),
                "clicks", new JsonArray(), "totalComments", contact.getAsJsonArray("comments").size());
    }

    // ---------------------------------------------------------------------------------- exchanges

    private JsonElement createExchange(Account a, JsonObject b) {
        JsonObject card = profileByCode(a, str(b, "publicProfileCode"));
        if (card == null) throw fail(400, "Unknown card code");
        // The card's next code: asked for again (the share screen asks on every resume), it stays
        // the same until a share is sent with it.
        JsonObject x = null;
        for (JsonObject e : a.exchanges) {
            if (!e.get("_sent").getAsBoolean() && str(card, "publicProfileCode").equals(str(e, "_profileCode"))) x = e;
        }
        if (x == null) {
            String code = code(10);
            x = stamped("createdOn", "sentPublicProfileID", Integer.parseInt(str(card, "id")), "sentPublicProfileTitle", str(card, "title"),
                    "sentPublicProfileLabels", card.getAsJsonArray("labels").deepCopy(),
                    "contactExchangeMethod", orEmpty(str(b, "exchangeMethodName")), "savedContactDisplayName", "",
                    "views", new JsonArray(), "clicks", new JsonArray(), "isSavedByReceiver", false, "isImportant", false,
                    "campaignName", "", "isTracked", false, "_code", code, "_profileCode", str(card, "publicProfileCode"),
                    "_link", base + "p/" + code + "/" + str(card, "alias"), "_team", card.get("isTeamCard").getAsBoolean(), "_sent", false);
            a.exchanges.add(x);
        }
        return obj("contactExchangeCode", str(x, "_code"), "publicProfileCode", str(card, "publicProfileCode"),
                "exchangeMethodName", str(x, "contactExchangeMethod"), "trackerBalance", a.tracker, "campaignName", "", "isTracked", false);
    }

    /** Records how a share went out; answers the recipient as a contact, or nothing when none was named. */
    private JsonElement updateExchange(Account a, JsonObject b) {
        JsonObject x = null;
        for (JsonObject e : a.exchanges) if (str(e, "_code").equals(str(b, "contactExchangeCode"))) x = e;
        if (x == null) throw fail(400, "Unknown share code");
        JsonObject sent = stamped("createdOn");
        x.addProperty("createdOn", str(sent, "createdOn"));
        x.add("_t", sent.get("_t"));
        x.addProperty("_sent", true);
        x.addProperty("contactExchangeMethod", orEmpty(str(b, "exchangeMethodName")));
        x.addProperty("campaignName", orEmpty(str(b, "campaignName")));
        x.addProperty("_location", orEmpty(str(b, "locationName")));
        x.addProperty("_subject", orEmpty(str(b, "messageSubject")));
        x.addProperty("_body", orEmpty(str(b, "messageBody")));
        boolean track = b.has("isTracked") && b.get("isTracked").getAsBoolean() && a.tracker > 0;
        if (track && !x.get("isTracked").getAsBoolean()) a.tracker--;
        x.addProperty("isTracked", track || x.get("isTracked").getAsBoolean());
        JsonObject r = b.has("recepient") && b.get("recepient").isJsonObject() ? b.getAsJsonObject("recepient") : new JsonObject();
        String name = (orEmpty(str(r, "firstName")) + " " + orEmpty(str(r, "lastName"))).trim();
        String email = orEmpty(str(r, "email")).trim(), phone = orEmpty(str(r, "phone")).trim();
        if (name.isEmpty() && email.isEmpty() && phone.isEmpty()) return null;
        JsonObject contact = null;
        for (JsonElement c : a.arr("contacts")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonObject("publicProfile").getAsJsonArray("elements")) {
                String value = str(e.getAsJsonObject(), "value");
                if (!value.isEmpty() && (value.equalsIgnoreCase(email) || value.equals(phone))) contact = c.getAsJsonObject();
            }
        }
        if (contact == null) {
            JsonObject p = newProfile("", name.isEmpty() ? (email.isEmpty() ? phone : email) : name, orEmpty(str(r, "description")));
            if (!email.isEmpty()) p.getAsJsonArray("elements").add(newElement("Email", "E-mail", email, 1));
            if (!phone.isEmpty()) p.getAsJsonArray("elements").add(newElement("Phone", "Phone", phone, 2));
            contact = newContact(p, str(b, "locationName"));
            a.arr("contacts").add(contact);
        }
        x.addProperty("savedContactID", Integer.parseInt(str(contact, "id")));
        x.addProperty("savedContactDisplayName", str(contact.getAsJsonObject("publicProfile"), "personDisplayName"));
        return pub(contact);
    }

    private JsonElement timeline(Account a, String pageText, String sizeText, String mode) {
        int page, size;
        try {
            page = Integer.parseInt(pageText);
            size = Integer.parseInt(sizeText);
        } catch (NumberFormatException e) {
            throw fail(400, "Page and size must be numbers");
        }
        if (!mode.equals("All") && !mode.equals("TeamOnly")) throw fail(400, "Unknown mode: " + mode);
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject x : a.exchanges) {
            if (x.get("_sent").getAsBoolean() && (mode.equals("All") || x.get("_team").getAsBoolean())) sent.add(x);
        }
        sent.sort((l, r) -> Long.compare(r.get("_t").getAsLong(), l.get("_t").getAsLong()));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(sent.size(), (page + 1) * size) && i >= 0; i++) out.add(exchangeOut(a, sent.get(i)));
        return out;
    }

    private JsonElement exchangeOut(Account a, JsonObject x) {
        JsonObject o = pub(x).getAsJsonObject();
        o.addProperty("totalViews", x.getAsJsonArray("views").size());
        o.addProperty("totalClicks", x.getAsJsonArray("clicks").size());
        o.addProperty("trackerBalance", a.tracker);
        JsonObject contact = find(a.arr("contacts"), str(x, "savedContactID"));
        o.addProperty("totalComments", contact == null ? 0 : contact.getAsJsonArray("comments").size());
        return o;
    }

    private JsonElement report(Account a, String email) {
        boolean paid = false;
        for (JsonElement e : a.arr("features")) {
            JsonObject f = e.getAsJsonObject();
            int id = f.get("id").getAsInt();
            paid |= (id == 2 || (id >= 5 && id <= 8)) && f.get("_until").getAsLong() > System.currentTimeMillis();
        }
        if (!paid) throw fail(403, "Exporting the history is a premium feature");
        if (!email.contains("@")) throw fail(400, "Enter an e-mail address");
        StringBuilder sb = new StringBuilder("History report for " + str(a.json, "userName") + "\n");
        for (JsonElement e : timeline(a, "0", String.valueOf(Integer.MAX_VALUE), "All").getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            sb.append(str(x, "createdOn")).append(" | ").append(str(x, "contactExchangeMethod")).append(" | ")
                    .append(str(x, "sentPublicProfileTitle")).append(" | ").append(str(x, "savedContactDisplayName"))
                    .append(" | ").append(str(x, "campaignName")).append(" | views ").append(str(x, "totalViews"))
                    .append(" | clicks ").append(str(x, "totalClicks")).append('\n');
        }
        mail(email, sb.toString());
        return new JsonPrimitive(true);
    }

    // ---------------------------------------------------------------------------------- lookups and helpers

    private List<JsonObject> allProfiles(Account a) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : a.arr("publicProfiles")) all.add(e.getAsJsonObject());
        for (JsonElement c : a.arr("contacts")) all.add(c.getAsJsonObject().getAsJsonObject("publicProfile"));
        return all;
    }

    private JsonObject card(Account a, String id) {
        JsonObject card = find(a.arr("publicProfiles"), id);
        if (card == null) throw notFound(id, "PublicProfile");
        return card;
    }

    /** An own card or a contact's profile. */
    private JsonObject profile(Account a, String id) {
        for (JsonObject p : allProfiles(a)) if (id.equals(str(p, "id"))) return p;
        throw notFound(id, "PublicProfile");
    }

    private JsonObject profileByCode(Account a, String code) {
        for (JsonObject p : allProfiles(a)) if (str(p, "publicProfileCode").equals(code)) return p;
        return null;
    }

    private JsonObject contact(Account a, String id) {
        JsonObject c = find(a.arr("contacts"), id);
        if (c == null) throw notFound(id, "Contact");
        return c;
    }

    private static JsonObject element(JsonObject profile, String id) {
        JsonObject e = find(profile.getAsJsonArray("elements"), id);
        if (e == null) throw notFound(id, "Element");
        return e;
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String id) {
        if (id == null) return null;
        for (JsonElement e : items) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    private static boolean locked(JsonObject profile, String field) {
        return profile.getAsJsonArray("changeLocks").contains(new JsonPrimitive(field));
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k));
    }

    /** A copy without the server's own keys (those starting with '_'). */
    private static JsonElement pub(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement i : e.getAsJsonArray()) out.add(pub(i));
            return out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            if (!en.getKey().startsWith("_")) out.add(en.getKey(), pub(en.getValue()));
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String any(JsonObject o, String... keys) {
        for (String k : keys) {
            String s = str(o, k);
            if (s != null && !s.isEmpty()) return s;
        }
        return null;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String max(String a, String b) {
        return b != null && b.compareTo(a) > 0 ? b : a;
    }

    private static String capital(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private String code(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static String now() {
        return date(System.currentTimeMillis());
    }

    private static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    /** A new object with a fresh integer id, a date under dateKey, its time under _t, and the given pairs. */
    private JsonObject stamped(String dateKey, Object... more) {
        long t = System.currentTimeMillis();
        JsonObject o = obj(more);
        o.addProperty("id", Integer.parseInt(id()));
        o.addProperty(dateKey, date(t));
        o.addProperty("_t", t);
        return o;
    }

    private void mail(String to, String text) {
        String m = "To " + to + ": " + text;
        outbox.add(m);
        System.out.println("[mail] " + m);
    }

    private static JsonObject message(String m) {
        return obj("message", m);
    }

    /** A JSON object from key, value pairs (strings, numbers, booleans or JSON). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static Fail fail(int code, String m) {
        return new Fail(code, message(m));
    }

    private static Fail notFound(String id, String type) {
        return new Fail(404, obj("details", obj("id", id, "type", type)));
    }
}
