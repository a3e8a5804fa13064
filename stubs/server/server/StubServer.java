/*
 * Stand-in for the app's REST backend (the endpoints in notes/rest-api.md), for the tests and the
 * start command. It runs on the JDK's HTTP server with Gson, keeps everything in memory and is
 * seeded at start from seed.json beside it (class path resource "seed.json"). It makes and serves
 * its own images (*.png) and audio (*.wav) under /media/, and every URL it hands out points at its
 * own address.
 *
 * Alone:     java -cp <test classes and libraries> server.StubServer [port]    (port 8080 if none)
 * In tests:  StubServer server = StubServer.start(0); server.getBaseUrl(); server.findUser(email);
 *            server.stop();
 */
package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class StubServer {

    /** java.util.Date in JSON, the format of the app's api.DateAdapter. */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /** Days (goals, events) and birthdays. */
    static final String DAY_FORMAT = "yyyy-MM-dd";
    static final int PAGE_SIZE = 20;
    static final int ORG_ID = 187;

    /** A user as the server holds it; tests read these fields. */
    public static class User {
        public String email, password, name, gender, birthday, locale, timeZone, religion, proposedOrganization, authToken;
        public long organizationId = ORG_ID;
        public Long referralSourceId;
        public Boolean emailNotificationsEnabled;
        public int engagement, spiritualLife, afterDeath, numberOfDeliveries = 1, checkInAnswerId;
        public boolean assessmentTaken;
        /** Question name to chosen answer index. */
        public final Map<String, Integer> assessmentScores = new LinkedHashMap<>();
        public final List<String> roles = new ArrayList<>();
        /** The features the app may offer this user; the seed's list at sign-up. */
        public final List<String> features = new ArrayList<>();
        public final List<Delivered> messages = new ArrayList<>();
        public final List<Subscription> subscriptions = new ArrayList<>();
        /** Delivery times, "HH:mm". */
        public final List<String> schedules = new ArrayList<>();
        /** Registered push device tokens. */
        public final List<String> devices = new ArrayList<>();
    }

    /** A message delivered to a user; the app names it by messageId, the seed message's id. */
    public static class Delivered {
        public long id, messageId;
        public Date deliveredAt, updatedAt, readAt;
        public boolean read, favorite;
        public Boolean rating;
        public String note;
    }

    public static class Subscription {
        public int id;
        public long trackId;
        /** "HH:mm" */
        public String startTime;
        public Date startDate;
        public boolean active = true;
    }

    private static class HttpError extends RuntimeException {
        final int status;
        final JsonObject body;

        /** Replies {"error":{field:[message]}}. */
        HttpError(int status, String field, String message) {
            super(message);
            this.status = status;
            this.body = obj("error", obj(field, Collections.singletonList(message)));
        }
    }

    /** One request: path groups, query and JSON body. */
    private class Call {
        Matcher path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();

        /** A body value, else a query value. */
        String str(String key) {
            String value = text(body, key);
            return value != null ? value : query.get(key);
        }

        Boolean bool(String key) {
            return str(key) == null ? null : Boolean.valueOf(str(key));
        }

        long id() {
            return Long.parseLong(path.group(1));
        }

        /** The user named by the request's auth_token. */
        User user() {
            return userByToken(str("auth_token"));
        }
    }

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final HttpServer http;
    private final String baseUrl;
    private final JsonObject seed;
    private final Map<String, Function<Call, JsonElement>> routes = new LinkedHashMap<>();
    private final Map<Long, JsonObject> organizations = new LinkedHashMap<>();
    private final Map<Long, JsonObject> tracks = new LinkedHashMap<>();
    private final Map<Long, JsonObject> catalog = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<String> passwordResets = new ArrayList<>();
    private final Set<String> down = new HashSet<>();
    private long nextId = 1;

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening on " + server.getBaseUrl());
    }

    private static StubServer shared;

    /** The one server of this JVM, started on a free port at the first call; tests share it. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
        }
        return shared;
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        seed = loadSeed();
        addRoutes();
        http.createContext("/", this::serve);
        http.start();
    }

    /** For example "http://127.0.0.1:8080", without a trailing slash. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User findUser(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** A user as sign-up makes one: organization 187, the welcome messages delivered. */
    public synchronized User createUser(String email, String password, String name) {
        User user = new User();
        user.email = email;
        user.password = password;
        user.name = name;
        user.locale = "en";
        user.timeZone = text(seed, "default_time_zone");
        user.authToken = UUID.randomUUID().toString().replace("-", "");
        for (JsonElement feature : seed.getAsJsonArray("features")) {
            user.features.add(feature.getAsString());
        }
        users.add(user);
        for (JsonElement message : seed.getAsJsonArray("welcome_messages")) {
            deliver(user, message.getAsJsonObject().get("id").getAsLong(), new Date());
        }
        return user;
    }

    /** The e-mail addresses of the password-reset requests received. */
    public synchronized List<String> getPasswordResets() {
        return new ArrayList<>(passwordResets);
    }

    /** Takes a route ("GET /api/v5/languages") out of service, answering 503, or puts it back. */
    public synchronized void setDown(String methodAndPath, boolean isDown) {
        if (isDown) {
            down.add(methodAndPath);
        } else {
            down.remove(methodAndPath);
        }
    }

    // ---- seed

    /** Reads seed.json, puts in the own address and indexes organizations, tracks and messages. */
    private JsonObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json is not on the class path");
        }
        JsonObject data = parse(read(in).replace("{base}", baseUrl));
        for (JsonElement org : data.getAsJsonArray("organizations")) {
            organizations.put(org.getAsJsonObject().get("id").getAsLong(), org.getAsJsonObject());
            for (JsonElement element : org.getAsJsonObject().getAsJsonArray("message_tracks")) {
                JsonObject track = element.getAsJsonObject();
                tracks.put(track.get("id").getAsLong(), track);
                track.add("organization_id", org.getAsJsonObject().get("id"));
                if (track.has("days")) {
                    track.add("messages", dayMessages(track));
                }
                for (JsonElement message : track.getAsJsonArray("messages")) {
                    message.getAsJsonObject().add("track_id", track.get("id"));
                    catalog.put(message.getAsJsonObject().get("id").getAsLong(), message.getAsJsonObject());
                }
            }
        }
        for (JsonElement message : data.getAsJsonArray("welcome_messages")) {
            catalog.put(message.getAsJsonObject().get("id").getAsLong(), message.getAsJsonObject());
        }
        return data;
    }

    /** A track with "days": n gets n messages made from its "day_message", %d being the day. */
    private static JsonArray dayMessages(JsonObject track) {
        JsonArray messages = new JsonArray();
        for (int day = 1; day <= track.get("days").getAsInt(); day++) {
            JsonObject message = parse(track.get("day_message").toString().replace("%d", Integer.toString(day)));
            message.addProperty("id", track.get("id").getAsLong() * 1000 + day);
            messages.add(message);
        }
        return messages;
    }

    // ---- routes; "delivered", "search" and "replace" come before the {id} routes beside them

    private void addRoutes() {
        route("POST /api/v4/tokens", c -> {
            User user = findUser(String.valueOf(c.str("email")));
            if (user == null || !user.password.equals(c.str("password"))) {
                throw new HttpError(401, "password", "is invalid");
            }
            return userJson(user);
        });
        route("GET /api/v4/tokens/([^/]+)", c -> userJson(userByToken(c.path.group(1))));
        route("POST /api/v4/users", this::signUp);
        route("POST /api/v4/users/settings", c -> updateUser(c.user(), c));
        route("POST /api/v4/users/timezone", c -> updateUser(c.user(), c));
        route("POST /api/v4/check_ins", c -> {
            User user = c.user();
            user.checkInAnswerId = Integer.parseInt(c.str("answer_id"));
            return userJson(user);
        });
        route("GET /api/v3/assessmentquestions", c -> seed.get("assessment_questions"));
        route("POST /api/v4/users/assessmentscores", c -> {
            User user = c.user();
            user.engagement = (int) num(c.str("engagement"), user.engagement);
            user.spiritualLife = (int) num(c.str("spiritual_life"), user.spiritualLife);
            user.afterDeath = (int) num(c.str("after_death"), user.afterDeath);
            user.religion = c.str("religion");
            if (c.body.has("assessment_scores")) {
                for (Map.Entry<String, JsonElement> score : c.body.getAsJsonObject("assessment_scores").entrySet()) {
                    user.assessmentScores.put(score.getKey(), score.getValue().getAsInt());
                }
            }
            user.assessmentTaken = true;
            return userJson(user);
        });
        route("GET /api/v3/assessmentscores/summary", c -> summary(c.user()));
        route("GET /api/v3/messages/statistics", c -> statistics(c.user()));
        route("GET /api/v3/messages/goals", c -> goals(c.user()));
        route("POST /api/v3/reset_password", c -> {
            passwordResets.add(c.str("email"));
            return new JsonObject();
        });

        route("GET /api/v5/messages/delivered", this::deliveredPage);
        route("PUT /api/v5/messages/delivered", c -> {
            for (Delivered delivered : c.user().messages) {
                markRead(delivered, true);
            }
            return new JsonObject();
        });
        route("DELETE /api/v5/messages/delivered", c -> {
            c.user().messages.clear();
            return new JsonObject();
        });
        route("GET /api/v5/messages/(\\d+)", this::showMessage);
        route("PUT /api/v5/messages/(\\d+)", c -> {
            User user = c.user();
            Delivered delivered = delivered(user, c.id());
            delivered.favorite = c.bool("favorite") != null ? c.bool("favorite") : delivered.favorite;
            delivered.rating = c.bool("rating") != null ? c.bool("rating") : delivered.rating;
            if (c.bool("read") != null) {
                markRead(delivered, c.bool("read"));
            }
            delivered.updatedAt = new Date();
            return deliveredJson(user, delivered, user.locale);
        });
        route("DELETE /api/v5/messages/(\\d+)", c -> {
            User user = c.user();
            user.messages.remove(delivered(user, c.id()));
            return new JsonObject();
        });
        route("PUT /api/v5/messages/(\\d+)/note", c -> setNote(c, c.str("note")));
        route("DELETE /api/v5/messages/(\\d+)/note", c -> setNote(c, null));

        route("GET /api/v5/message_tracks", c -> {
            c.user();
            return array(organizations.values(), this::orgJson);
        });
        route("GET /api/v5/message_tracks/search", c -> {
            c.user();
            String query = String.valueOf(c.str("query")).toLowerCase(Locale.US);
            return array(tracks.values(), track -> (text(track, "name") + " " + text(track, "description"))
                    .toLowerCase(Locale.US).contains(query) ? trackJson(track, true) : null);
        });
        route("GET /api/v5/message_track_subscriptions", c -> array(c.user().subscriptions,
                s -> s.active || Boolean.TRUE.equals(c.bool("inactive")) ? subscriptionJson(s) : null));
        route("GET /api/v5/message_track_subscriptions/(\\d+)", c -> {
            User user = c.user();
            Subscription subscription = subscription(user, c.id());
            return array(newestFirst(user.messages), d -> subscription.trackId == trackOf(d.messageId)
                    ? deliveredJson(user, d, user.locale) : null);
        });
        route("POST /api/v5/message_track_subscriptions", this::subscribe);
        route("PUT /api/v5/message_track_subscriptions/(\\d+)", c -> {
            Subscription subscription = subscription(c.user(), c.id());
            subscription.startTime = time(c.str("start_time"));
            return subscriptionJson(subscription);
        });
        route("DELETE /api/v5/message_track_subscriptions/(\\d+)", c -> {
            Subscription subscription = subscription(c.user(), c.id());
            subscription.active = false;
            return subscriptionJson(subscription);
        });

        route("GET /api/v5/organizations", c -> array(organizations.values(), this::orgJson));
        route("GET /api/v5/organizations/(\\d+)", c -> orgJson(organization(c.id())));
        route("GET /api/v5/organizations/(\\d+)/custom-links", c -> organization(c.id()).get("custom_links"));
        route("GET /api/v5/events", c -> {
            User user = c.user();
            return array(seed.getAsJsonArray("events"), e -> eventJson(e.getAsJsonObject(), user));
        });
        route("GET /api/v5/prayer_reminders", c -> {
            c.user();
            return seed.get("prayer_reminders");
        });
        route("GET /api/v5/schedules", c -> array(c.user().schedules, time -> obj("start_time", time)));
        route("POST /api/v5/schedules/replace", c -> {
            User user = c.user();
            user.schedules.clear();
            for (JsonElement time : c.body.getAsJsonArray("times")) {
                user.schedules.add(time(time.getAsString()));
            }
            Collections.sort(user.schedules);
            return GSON.toJsonTree(user.schedules);
        });
        route("GET /api/v5/languages", c -> seed.get("languages"));
        route("POST /api/v5/devices", c -> {
            User user = c.user();
            if (!user.devices.contains(c.str("device_token"))) {
                user.devices.add(c.str("device_token"));
            }
            return array(user.devices, device -> obj("device_token", device, "is_android", true));
        });
        route("DELETE /api/v5/devices/([^/]+)", c -> {
            c.user().devices.remove(c.path.group(1));
            return new JsonObject();
        });
    }

    /** methodAndPath: "GET /a/(\\d+)", the path a regular expression whose group 1 is the {id}. */
    private void route(String methodAndPath, Function<Call, JsonElement> handler) {
        routes.put(methodAndPath, handler);
    }

    // ---- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        if (path.startsWith("/media/") && path.endsWith(".png")) {
            type = "image/png";
            bytes = png(path);
        } else if (path.startsWith("/media/") && path.endsWith(".wav")) {
            type = "audio/wav";
            bytes = wav();
        } else {
            JsonElement reply;
            try {
                synchronized (this) {
                    reply = dispatch(exchange, path);
                }
            } catch (HttpError e) {
                status = e.status;
                reply = e.body;
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = new HttpError(500, "server", e.toString()).body;
            }
            bytes = GSON.toJson(reply).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement dispatch(HttpExchange exchange, String path) throws IOException {
        for (Map.Entry<String, Function<Call, JsonElement>> route : routes.entrySet()) {
            String[] methodAndPath = route.getKey().split(" ");
            Matcher matcher = Pattern.compile(methodAndPath[1]).matcher(path);
            if (methodAndPath[0].equals(exchange.getRequestMethod()) && matcher.matches()) {
                if (down.contains(route.getKey())) {
                    throw new HttpError(503, "server", "unavailable");
                }
                Call call = new Call();
                call.path = matcher;
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] keyAndValue = pair.split("=", 2);
                    call.query.put(decode(keyAndValue[0]), keyAndValue.length > 1 ? decode(keyAndValue[1]) : "");
                }
                String body = read(exchange.getRequestBody());
                if (!body.trim().isEmpty()) {
                    call.body = parse(body);
                }
                return route.getValue().apply(call);
            }
        }
        throw new HttpError(404, "path", "not found");
    }

    /** A 64x64 PNG in a colour taken from its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Three seconds of a 440 Hz tone, 8 kHz 8-bit mono. */
    private static byte[] wav() throws IOException {
        byte[] samples = new byte[24000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / 8000));
        }
        AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    // ---- users

    private User userByToken(String token) {
        for (User user : users) {
            if (user.authToken.equals(token)) {
                return user;
            }
        }
        throw new HttpError(401, "auth_token", "is invalid");
    }

    private JsonObject signUp(Call c) {
        Call fields = new Call();
        fields.body = c.body.getAsJsonObject("user");
        if (findUser(fields.str("email")) != null) {
            throw new HttpError(422, "email", "has already been taken");
        }
        User user = createUser(fields.str("email"), fields.str("password"), fields.str("name"));
        user.organizationId = num(fields.str("whitelabel_organization_id"), num(fields.str("organization_id"), ORG_ID));
        user.referralSourceId = fields.str("referral_source_id") == null ? null : Long.valueOf(fields.str("referral_source_id"));
        user.numberOfDeliveries = (int) num(c.str("number_of_deliveries"), 1);
        return updateUser(user, fields);
    }

    /** Sign-up, settings and time zone: the keys present change the user. */
    private JsonObject updateUser(User user, Call c) {
        user.email = or(c.str("email"), user.email);
        user.name = or(c.str("name"), user.name);
        user.timeZone = or(c.str("time_zone"), user.timeZone);
        user.locale = or(c.str("locale"), user.locale);
        user.gender = or(c.str("gender"), user.gender);
        // sign-up sends "yyyy-MM-dd"; settings a Date whose text starts with the device's local date
        user.birthday = c.str("birthday") == null ? user.birthday : c.str("birthday").split("T")[0];
        user.engagement = (int) num(c.str("engagement"), user.engagement);
        user.organizationId = num(c.str("organization_id"), user.organizationId);
        user.proposedOrganization = or(c.str("organization_name"), user.proposedOrganization);
        user.emailNotificationsEnabled = c.bool("email_notifications_enabled") != null
                ? c.bool("email_notifications_enabled") : user.emailNotificationsEnabled;
        return userJson(user);
    }

    private JsonObject userJson(User user) {
        JsonObject checkIn = copy(seed.getAsJsonObject("check_in"));
        checkIn.addProperty("user_answer_id", user.checkInAnswerId);
        JsonObject referral = null;
        for (JsonElement source : organization(ORG_ID).getAsJsonArray("hear_about_us_values")) {
            if (Long.valueOf(source.getAsJsonObject().get("id").getAsLong()).equals(user.referralSourceId)) {
                referral = source.getAsJsonObject();
            }
        }
        return obj("name", user.name, "email", user.email, "birthday", user.birthday, "time_zone", user.timeZone,
                "gender", user.gender, "hear_about_us", referral == null ? null : referral.get("label"),
                "religion", user.religion, "proposed_organization", user.proposedOrganization, "locale", user.locale,
                "engagement", user.engagement, "growth_stage", 0, "last_message_score", 0,
                "spiritual_life", user.spiritualLife, "after_death", user.afterDeath,
                "delivery_schedules", array(user.schedules, time -> obj("start_time", time)),
                "content_types", new JsonArray(), "auth_token", user.authToken,
                "organization", organizations.containsKey(user.organizationId) ? orgJson(organization(user.organizationId)) : null,
                "current_check_in", checkIn, "referral_source", referral, "assessment_taken", user.assessmentTaken,
                "roles", user.roles, "features", user.features,
                "email_notifications_enabled", user.emailNotificationsEnabled);
    }

    /** Felt needs (fn_) and spiritual growth (sg_) from the stored answers; a value of 3 and up is a strength. */
    private JsonObject summary(User user) {
        Map<String, List<String>> lists = new LinkedHashMap<>();
        for (String key : new String[] {"worst_felt_needs", "best_felt_needs", "worst_spiritual_growth", "best_spiritual_growth"}) {
            lists.put(key, new ArrayList<String>());
        }
        for (JsonElement element : seed.getAsJsonArray("assessment_questions")) {
            JsonObject question = element.getAsJsonObject();
            Integer index = user.assessmentScores.get(text(question, "name"));
            if (index != null && question.has("summary")) {
                int value = question.getAsJsonArray("answers").get(index).getAsJsonObject().get("value").getAsInt();
                String kind = text(question, "name").startsWith("fn") ? "felt_needs" : "spiritual_growth";
                lists.get((value >= 3 ? "best_" : "worst_") + kind).add(text(question, "summary"));
            }
        }
        JsonObject result = GSON.toJsonTree(lists).getAsJsonObject();
        result.addProperty("engagement", user.engagement);
        result.addProperty("engagement_message", byFigure("engagement_messages", user.engagement));
        return result;
    }

    // ---- messages

    private void deliver(User user, long messageId, Date when) {
        for (Delivered delivered : user.messages) {
            if (delivered.messageId == messageId) {
                return;
            }
        }
        Delivered delivered = new Delivered();
        delivered.id = nextId++;
        delivered.messageId = messageId;
        delivered.deliveredAt = when;
        delivered.updatedAt = when;
        user.messages.add(delivered);
    }

    private static void markRead(Delivered delivered, boolean read) {
        if (read && delivered.readAt == null) {
            delivered.readAt = new Date();
        }
        delivered.read = read;
    }

    private Delivered delivered(User user, long messageId) {
        for (Delivered delivered : user.messages) {
            if (delivered.messageId == messageId) {
                return delivered;
            }
        }
        throw new HttpError(404, "message", "not found");
    }

    /** The track id of a seed message, 0 for a welcome message. */
    private long trackOf(long messageId) {
        return catalog.get(messageId).has("track_id") ? catalog.get(messageId).get("track_id").getAsLong() : 0;
    }

    private static List<Delivered> newestFirst(List<Delivered> messages) {
        List<Delivered> sorted = new ArrayList<>(messages);
        Collections.sort(sorted, (a, b) -> a.deliveredAt.equals(b.deliveredAt)
                ? Long.compare(b.id, a.id) : b.deliveredAt.compareTo(a.deliveredAt));
        return sorted;
    }

    /** Newest first, 20 a page; query searches title and content, favorite and has_note filter. */
    private JsonArray deliveredPage(Call c) {
        User user = c.user();
        String query = c.str("query") == null ? "" : c.str("query").toLowerCase(Locale.US);
        List<Delivered> matching = new ArrayList<>();
        for (Delivered delivered : newestFirst(user.messages)) {
            JsonObject translation = translation(catalog.get(delivered.messageId), user.locale);
            if ((text(translation, "title") + " " + text(translation, "content")).toLowerCase(Locale.US).contains(query)
                    && (!Boolean.TRUE.equals(c.bool("favorite")) || delivered.favorite)
                    && (!Boolean.TRUE.equals(c.bool("has_note")) || delivered.note != null)) {
                matching.add(delivered);
            }
        }
        int from = Math.min(((int) num(c.str("page"), 1) - 1) * PAGE_SIZE, matching.size());
        return array(matching.subList(from, Math.min(from + PAGE_SIZE, matching.size())),
                d -> deliveredJson(user, d, user.locale));
    }

    /** With preview=true any seed message (superusers), else one delivered to the user. */
    private JsonObject showMessage(Call c) {
        User user = c.user();
        String locale = or(c.str("locale"), user.locale);
        if (!Boolean.TRUE.equals(c.bool("preview"))) {
            return deliveredJson(user, delivered(user, c.id()), locale);
        }
        if (!catalog.containsKey(c.id())) {
            throw new HttpError(404, "message", "not found");
        }
        Delivered preview = new Delivered();
        preview.id = c.id();
        preview.messageId = c.id();
        preview.deliveredAt = new Date();
        preview.updatedAt = preview.deliveredAt;
        return deliveredJson(user, preview, locale);
    }

    private JsonObject setNote(Call c, String note) {
        User user = c.user();
        Delivered delivered = delivered(user, c.id());
        delivered.note = note == null || note.isEmpty() ? null : note;
        delivered.updatedAt = new Date();
        return deliveredJson(user, delivered, user.locale);
    }

    private JsonObject deliveredJson(User user, Delivered delivered, String locale) {
        return obj("id", delivered.id, "delivered_at", date(delivered.deliveredAt), "created_at", date(delivered.deliveredAt),
                "updated_at", date(delivered.updatedAt), "read", delivered.read, "favorite", delivered.favorite,
                "is_communication_message", flag(delivered.messageId, "is_communication_message", false),
                "can_annotate", flag(delivered.messageId, "can_annotate", true),
                "can_rate", flag(delivered.messageId, "can_rate", true),
                "rating", delivered.rating, "note", delivered.note, "message", messageJson(user, delivered.messageId, locale),
                "share_url", isPublic(delivered.messageId) ? baseUrl + "/messages/" + delivered.messageId : null);
    }

    /** A seed message's flag, or the given value where the seed leaves it out. */
    private boolean flag(long messageId, String key, boolean otherwise) {
        return catalog.get(messageId).has(key) ? catalog.get(messageId).get(key).getAsBoolean() : otherwise;
    }

    /** Seed messages marked "public" may be shared. */
    private boolean isPublic(long messageId) {
        return flag(messageId, "public", false);
    }

    /** In the locale's translation, else the English one; track messages carry their track. */
    private JsonObject messageJson(User user, long messageId, String locale) {
        JsonObject message = catalog.get(messageId);
        JsonObject translation = copy(translation(message, locale));
        translation.addProperty("language", message.getAsJsonObject("translations").has(locale) ? locale : "en");
        long trackId = trackOf(messageId);
        return obj("id", messageId, "translation", translation, "verses", message.has("verses") ? message.get("verses") : new JsonArray(),
                "image", message.has("image") ? obj("small", message.get("image")) : null, "audio", message.get("audio"),
                "is_public", isPublic(messageId),
                "message_track", trackId == 0 ? null : trackJson(tracks.get(trackId), true),
                "score_summary", trackId == 0 && user.assessmentTaken ? summary(user) : null);
    }

    private static JsonObject translation(JsonObject message, String locale) {
        JsonObject translations = message.getAsJsonObject("translations");
        return translations.getAsJsonObject(translations.has(locale) ? locale : "en");
    }

    /** Read within the hour, later the same day, the next day, later still, or never. */
    private JsonObject statistics(User user) {
        int instantly = 0, sameDay = 0, nextDay = 0, later = 0, never = 0, favorites = 0, notes = 0;
        for (Delivered delivered : user.messages) {
            favorites += delivered.favorite ? 1 : 0;
            notes += delivered.note != null ? 1 : 0;
            if (!delivered.read || delivered.readAt == null) {
                never++;
            } else if (delivered.readAt.getTime() - delivered.deliveredAt.getTime() < 3600000L) {
                instantly++;
            } else if (daysBetween(delivered.deliveredAt, delivered.readAt) == 0) {
                sameDay++;
            } else if (daysBetween(delivered.deliveredAt, delivered.readAt) == 1) {
                nextDay++;
            } else {
                later++;
            }
        }
        return obj("favorites_total", favorites, "instantly", instantly, "same_day", sameDay, "next_day", nextDay,
                "later_in_week", later, "never_read", never, "notes_total", notes);
    }

    /** Messages read on each of the last seven days, oldest first; the message by the days that reached messages_per_day. */
    private JsonObject goals(User user) {
        JsonArray days = new JsonArray();
        int perDay = user.schedules.isEmpty() ? user.numberOfDeliveries : user.schedules.size();
        int engaged = 0, max = 0, reached = 0;
        for (int back = 6; back >= 0; back--) {
            int count = 0;
            for (Delivered delivered : user.messages) {
                count += delivered.readAt != null && daysBetween(delivered.readAt, new Date()) == back ? 1 : 0;
            }
            engaged += count > 0 ? 1 : 0;
            reached += count > 0 && count >= perDay ? 1 : 0;
            max = Math.max(max, count);
            days.add(obj("day", day(-back), "count", count));
        }
        return obj("engaged_this_week", engaged, "max_daily_read", max,
                "messages_per_day", perDay, "daily_message_count", days,
                "goal_message", byFigure("goal_messages", reached));
    }

    /** The message of the last entry in that seed list whose "from" is at most the figure. */
    private String byFigure(String list, int figure) {
        String message = null;
        for (JsonElement entry : seed.getAsJsonArray(list)) {
            if (entry.getAsJsonObject().get("from").getAsInt() <= figure) {
                message = text(entry.getAsJsonObject(), "message");
            }
        }
        return message;
    }

    private static int daysBetween(Date from, Date to) {
        Calendar start = Calendar.getInstance();
        start.setTime(from);
        Calendar end = Calendar.getInstance();
        end.setTime(to);
        int days = 0;
        while (start.get(Calendar.YEAR) < end.get(Calendar.YEAR) || start.get(Calendar.DAY_OF_YEAR) < end.get(Calendar.DAY_OF_YEAR)) {
            start.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    // ---- tracks, organizations, events

    /** Subscribing delivers all of the track's messages at once, its first message the oldest. */
    private JsonObject subscribe(Call c) {
        User user = c.user();
        JsonObject track = tracks.get(num(c.str("message_track_id"), 0));
        if (track == null) {
            throw new HttpError(404, "message_track_id", "not found");
        }
        Subscription subscription = new Subscription();
        subscription.id = (int) nextId++;
        subscription.trackId = track.get("id").getAsLong();
        subscription.startTime = time(c.str("start_time"));
        subscription.startDate = new Date();
        user.subscriptions.add(subscription);
        JsonArray messages = track.getAsJsonArray("messages");
        for (int i = 0; i < messages.size(); i++) {
            deliver(user, messages.get(i).getAsJsonObject().get("id").getAsLong(),
                    new Date(subscription.startDate.getTime() - messages.size() + i));
        }
        return subscriptionJson(subscription);
    }

    private Subscription subscription(User user, long id) {
        for (Subscription subscription : user.subscriptions) {
            if (subscription.id == id) {
                return subscription;
            }
        }
        throw new HttpError(404, "subscription", "not found");
    }

    private JsonObject subscriptionJson(Subscription subscription) {
        JsonObject track = tracks.get(subscription.trackId);
        return obj("id", subscription.id, "is_active", subscription.active, "start_time", subscription.startTime,
                "start_date", date(subscription.startDate), "message_track", trackJson(track, true),
                "organization", orgJson(organization(track.get("organization_id").getAsLong())));
    }

    private JsonObject organization(long id) {
        if (!organizations.containsKey(id)) {
            throw new HttpError(404, "organization", "not found");
        }
        return organizations.get(id);
    }

    /** The organization with its tracks (those without their organization). */
    private JsonObject orgJson(JsonObject org) {
        return obj("id", org.get("id"), "name", org.get("name"), "description", org.get("description"),
                "phone", org.get("phone"), "url", org.get("url"), "icon_url", org.get("icon_url"),
                "icon_thumb_url", org.get("icon_thumb_url"), "hear_about_us_values", org.get("hear_about_us_values"),
                "message_tracks", array(org.getAsJsonArray("message_tracks"), t -> trackJson(t.getAsJsonObject(), false)));
    }

    private JsonObject trackJson(JsonObject track, boolean withOrganization) {
        return obj("id", track.get("id"), "name", track.get("name"), "description", track.get("description"),
                "icon_url", track.get("icon_url"), "icon_thumb_url", track.get("icon_thumb_url"),
                "default_delivery_time", track.get("default_delivery_time"),
                "organization", withOrganization ? orgJson(organization(track.get("organization_id").getAsLong())) : null);
    }

    /** An event of the user's organization, dated "days_from_today" from today; null for other organizations'. */
    private JsonObject eventJson(JsonObject event, User user) {
        if (event.get("organization_id").getAsLong() != user.organizationId) {
            return null;
        }
        JsonObject result = copy(event);
        result.addProperty("date", day(result.remove("days_from_today").getAsInt()));
        return result;
    }

    // ---- small helpers

    /** "9:5", "09:05" or "9:05 PM" as "HH:mm". */
    private static String time(String text) {
        Matcher m = Pattern.compile("\\s*(\\d{1,2}):(\\d{1,2})\\s*([AaPp][Mm])?\\s*").matcher(String.valueOf(text));
        if (!m.matches()) {
            throw new HttpError(422, "start_time", "is invalid");
        }
        int hour = Integer.parseInt(m.group(1));
        if (m.group(3) != null) {
            hour = hour % 12 + (m.group(3).equalsIgnoreCase("PM") ? 12 : 0);
        }
        return String.format(Locale.US, "%02d:%02d", hour, Integer.parseInt(m.group(2)));
    }

    private static String date(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** Today plus some days, "yyyy-MM-dd". */
    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(day.getTime());
    }

    private static String or(String value, String current) {
        return value != null ? value : current;
    }

    private static long num(String value, long current) {
        return value != null ? Long.parseLong(value) : current;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    private static JsonObject parse(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static JsonObject copy(JsonObject object) {
        return parse(object.toString());
    }

    /** The JSON of each item, leaving out the items it gives null for. */
    private static <T> JsonArray array(Iterable<T> items, Function<T, JsonElement> json) {
        JsonArray result = new JsonArray();
        for (T item : items) {
            JsonElement element = json.apply(item);
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }

    /** A JSON object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject result = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value != null && !(value instanceof JsonElement && ((JsonElement) value).isJsonNull())) {
                result.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            }
        }
        return result;
    }
}
