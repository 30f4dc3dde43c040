// Stand-in for the app's REST backend (the "API stand-in"), used by tests and the start command.
// It serves every endpoint of api/ApiService.kt under /api/ from in-memory state (StubState),
// seeded from stubs/seed.json (or the file named by the system property "apistub.seed").
// Only the JDK's HttpServer and Gson are used.
package apistub;

import apistub.StubState.Comment;
import apistub.StubState.Guest;
import apistub.StubState.StoredFile;
import apistub.StubState.Tag;
import apistub.StubState.Ticket;
import apistub.StubState.Token;
import apistub.StubState.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class ApiStubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final int MIN_PASSWORD = 8;

    private final StubState state;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();

    // ---------------------------------------------------------------------------------------------
    // Life cycle

    /** Starts the stand-in on host:port (port 0 = any free port), seeded from the seed file. */
    public static ApiStubServer start(String host, int port) {
        StubState state = StubState.load(Path.of(System.getProperty("apistub.seed", "stubs/seed.json")));
        // The JDK server writes a reply's headers and body apart; without TCP_NODELAY a body can come
        // ~40 ms late on loopback, after a later reply, and the app then reads its 401s out of order.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "api-stand-in");
                t.setDaemon(true);
                return t;
            });
            ApiStubServer server = new ApiStubServer(state, http, pool);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ApiStubServer server = start("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("API stand-in listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** The live state; lock it (synchronized (state)) while reading from another thread. */
    public StubState state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private ApiStubServer(StubState state, HttpServer http, ExecutorService pool) {
        this.state = state;
        this.http = http;
        this.pool = pool;
        // Sign-in, tokens, account
        on("POST", "v2/open/mobile/login", this::guestLogin);
        on("POST", "v1/users/mobile/login", this::login);
        on("POST", "v1/users/logout", this::logout);
        on("POST", "v1/users/mobile/refresh", this::refresh);
        on("POST", "v1/users/mobile/reset-request", this::resetRequest);
        on("GET", "v1/users/mobile/me", r -> obj("user", userJson(member(r))));
        on("POST", "v1/users", this::createMember);
        on("DELETE", "v1/users/mobile/deletion", this::deleteUser);
        on("POST", "v1/member/deviceToken", this::deviceToken);
        on("PATCH", "v1/users/me/profile", this::updateProfile);
        on("PATCH", "v1/users/me/password", this::updatePassword);
        // Analytics
        on("POST", "v1/analytics/content/{id}", r -> content(r, false));
        on("POST", "v2/open/analytics/content/{id}", r -> content(r, true));
        on("POST", "v1/analytics/conversion/{id}", r -> conversion(r, false));
        on("POST", "v2/open/analytics/conversion/{id}", r -> conversion(r, true));
        // Feed
        on("GET", "v2/feeds/mobile/feed", r -> feed(r, false));
        on("GET", "v2/feeds/open", r -> feed(r, true));
        on("GET", "v1/feed/feedItem/{id}", r -> feedItem(r, false));
        on("GET", "v2/open/feedItem/{id}", r -> feedItem(r, true));
        // Forms, guest access
        on("POST", "v1/base/forms/mobile/submission", r -> submitForm(r, false));
        on("POST", "v2/open/forms/submission", r -> submitForm(r, true));
        on("POST", "v2/open/access", this::guestAccess);
        // Likes
        on("GET", "v2/likes/mobile/me", this::likedIds);
        on("POST", "v2/likes/{feedId}/like", r -> like(r, true));
        on("POST", "v2/likes/{feedId}/dislike", r -> like(r, false));
        on("GET", "v2/likes/mobile/feed", this::likedPosts);
        // Tags
        on("GET", "v1/tags/mobile/popular", r -> popularTags(r, false));
        on("GET", "v2/open/tags/popular", r -> popularTags(r, true));
        on("GET", "v1/tags/mobile/search", r -> searchTags(r, false));
        on("GET", "v2/open/tags/search", r -> searchTags(r, true));
        // Documents
        on("GET", "v1/download/feedItem/document/{id}", r -> document(r, false));
        on("GET", "v2/open/download/{id}", r -> document(r, true));
        on("POST", "v1/base/documents/{id}/approval", this::approval);
        // Support
        on("GET", "v2/support/mobile/tickets", this::tickets);
        on("POST", "v2/support/ticket", this::createTicket);
        on("GET", "v2/support/mobile/ticket/{id}", r -> obj("data", ticketJson(ownTicket(member(r), r.param(0)))));
        on("POST", "v2/support/ticket/{id}/comment", r -> comment(r, false));
        on("POST", "v2/support/ticket/{id}/reply", r -> comment(r, true));
        // Cover images named in the feed (not part of ApiService; Glide loads them without a token)
        on("GET", "/files/{id}", this::file);
    }

    // ---------------------------------------------------------------------------------------------
    // Sign-in, tokens, account

    private Object guestLogin(Req r) {
        r.required("communityId");
        r.required("platform");
        String device = r.text("deviceToken");
        Guest guest = null;
        if (device != null && !device.isEmpty()) {  // the same device keeps its guest id
            guest = state.guests.values().stream()
                    .filter(g -> device.equals(g.deviceToken) && g.convertedTo == null).findFirst().orElse(null);
        }
        if (guest == null) {
            guest = new Guest();
            guest.id = UUID.randomUUID().toString();
            guest.deviceToken = device;
            guest.createdAt = Instant.now();
            state.guests.put(guest.id, guest);
        }
        Token access = issue(state.accessTokens, "GUEST", guest.id, state.accessTokenTtlSeconds);
        return obj("accessToken", access.value, "guestId", guest.id, "expiresIn", state.accessTokenTtlSeconds);
    }

    private Object login(Req r) {
        String credential = r.required("credential");
        String password = r.required("password");
        r.required("communityId");
        User u = state.userByLogin(credential.trim());
        if (u == null || !u.password.equals(password)) throw new ApiError(401, "Incorrect username or password.");
        return tokenPair(u);
    }

    private JsonObject tokenPair(User u) {
        Token access = issue(state.accessTokens, "MEMBER", u.id, state.accessTokenTtlSeconds);
        Token refresh = issue(state.refreshTokens, "MEMBER", u.id, state.refreshTokenTtlSeconds);
        return obj("accessToken", access.value, "refreshToken", refresh.value, "expiresIn", state.accessTokenTtlSeconds);
    }

    private Object logout(Req r) {
        Token t = token(r);
        state.accessTokens.remove(t.value);
        String refresh = r.text("refreshToken");
        Token rt = refresh == null ? null : state.refreshTokens.get(refresh);
        if (rt != null && rt.subject.equals(t.subject)) state.refreshTokens.remove(refresh);
        return obj("message", "Signed out.");
    }

    /** Rotates the pair; a used, unknown or expired refresh token gets 404 (the app treats 404 as an expired session). */
    private Object refresh(Req r) {
        String value = r.required("refreshToken");
        Token old = state.refreshTokens.remove(value);
        if (old == null) throw new ApiError(404, "Unknown or already used refresh token.");
        if (old.expiresAt.isBefore(Instant.now())) throw new ApiError(404, "Refresh token expired.");
        User u = state.users.get(old.subject);
        if (u == null || u.deleted) throw new ApiError(404, "User not found.");
        return tokenPair(u);
    }

    private Object resetRequest(Req r) {
        String email = r.required("email").trim();
        User u = state.userByLogin(email);
        state.resetRequests.add(obj("email", email, "userId", u == null ? null : u.id, "at", StubState.now()));
        return obj("message", "If an account uses this address, a reset link is on its way.");
    }

    private Object createMember(Req r) {
        String username = r.required("username").trim();
        String email = r.required("email").trim();
        String password = r.required("password");
        String firstName = r.required("firstName").trim();
        String lastName = r.required("lastName").trim();
        r.required("communityId");
        if (!EMAIL.matcher(email).matches()) throw new ApiError(422, "Please enter a valid email address.");
        if (password.length() < MIN_PASSWORD) throw new ApiError(422, "The password must have at least " + MIN_PASSWORD + " characters.");
        for (User other : state.users.values()) {
            if (other.deleted) continue;
            if (other.username.equalsIgnoreCase(username)) throw new ApiError(409, "That username is already taken.");
            if (other.email.equalsIgnoreCase(email)) throw new ApiError(409, "An account with that email already exists.");
        }
        User u = new User();
        u.id = UUID.randomUUID().toString();
        u.username = username;
        u.email = email;
        u.password = password;
        u.firstName = firstName;
        u.lastName = lastName;
        state.users.put(u.id, u);
        Guest guest = state.guests.get(Objects.requireNonNullElse(r.text("guestId"), ""));
        if (guest != null) guest.convertedTo = u.id;
        return new Reply(201, obj("user", userJson(u)));
    }

    /** The account is gone: sign-in and refresh fail; calls with its live access tokens answer 404 "User not found". */
    private Object deleteUser(Req r) {
        User u = member(r);
        u.deleted = true;
        state.likes.remove(u.id);
        state.refreshTokens.values().removeIf(t -> t.subject.equals(u.id));
        state.deviceTokens.removeIf(d -> u.id.equals(StubState.str(d, "userId")));
        return obj("message", "Your account has been deleted.");
    }

    /** deviceToken must be present; an empty one (no push token on the device yet) is accepted but not stored. */
    private Object deviceToken(Req r) {
        User u = member(r);
        String device = r.text("deviceToken");
        if (device == null) throw new ApiError(422, "deviceToken is required.");
        String platform = r.required("platform");
        if (device.isEmpty()) return obj("message", "No device token to register.");
        state.deviceTokens.removeIf(d -> device.equals(StubState.str(d, "deviceToken")));
        state.deviceTokens.add(obj("userId", u.id, "deviceToken", device, "platform", platform, "at", StubState.now()));
        return obj("message", "Device registered.");
    }

    private Object updateProfile(Req r) {
        User u = member(r);
        String firstName = r.required("firstName").trim();
        String lastName = r.required("lastName").trim();
        u.firstName = firstName;
        u.lastName = lastName;
        return obj("user", userJson(u));
    }

    private Object updatePassword(Req r) {
        User u = member(r);
        String current = r.required("currentPassword");
        String password = r.required("password");
        String confirm = r.required("confirmPassword");
        if (!current.equals(u.password)) throw new ApiError(422, "Your current password is incorrect.");
        if (!password.equals(confirm)) throw new ApiError(422, "The new password and its confirmation do not match.");
        if (password.length() < MIN_PASSWORD) throw new ApiError(422, "The password must have at least " + MIN_PASSWORD + " characters.");
        u.password = password;
        return obj("message", "Password updated.");
    }

    // ---------------------------------------------------------------------------------------------
    // Analytics, guest access

    private Object content(Req r, boolean open) {
        if (open) token(r); else member(r);
        String id = r.param(0);
        if (!state.posts.containsKey(id)) throw new ApiError(404, "Feed item not found.");
        return obj("id", id, "count", state.contentViews.merge(id, 1, Integer::sum));
    }

    /** The id is a notification id, which the stand-in does not know in advance: any id is counted. */
    private Object conversion(Req r, boolean open) {
        if (open) token(r); else member(r);
        String id = r.param(0);
        return obj("id", id, "count", state.conversions.merge(id, 1, Integer::sum));
    }

    private Object guestAccess(Req r) {
        Token t = token(r);
        String guestId = r.required("guestId");
        state.guestAccesses.add(obj("guestId", guestId, "known", state.guests.containsKey(guestId),
                "tokenSubject", t.subject, "at", StubState.now()));
        return obj("message", "Recorded.");
    }

    // ---------------------------------------------------------------------------------------------
    // Feed, likes, tags

    /** Pinned posts first, then newest first; "type" and "needle[]" (tag texts, any of them) filter. */
    private Object feed(Req r, boolean open) {
        if (open) token(r); else member(r);
        int page = page(r);
        String type = r.q("type");
        if (type != null && type.isEmpty()) type = null;
        if (type != null && !StubState.FEED_TYPES.contains(type)) {
            throw new ApiError(422, "type must be one of " + String.join(", ", new java.util.TreeSet<>(StubState.FEED_TYPES)) + ".");
        }
        Set<String> needles = r.qAll("needle[]").stream().map(s -> s.trim().toLowerCase(Locale.ROOT))
                .filter(s -> !s.isEmpty()).collect(Collectors.toSet());
        String wanted = type;
        List<JsonObject> matches = state.posts.values().stream()
                .filter(p -> wanted == null || wanted.equals(StubState.str(p, "feedItemType")))
                .filter(p -> needles.isEmpty() || tagsOf(p).stream().anyMatch(t -> needles.contains(t.tag.toLowerCase(Locale.ROOT))))
                .sorted(Comparator.comparing((JsonObject p) -> !bool(p, "isPinned"))
                        .thenComparing(p -> Instant.parse(StubState.str(p, "publishedOn")), Comparator.reverseOrder()))
                .collect(Collectors.toList());
        return paged("feed", matches, page, p -> feedJson(p, r));
    }

    private Object feedItem(Req r, boolean open) {
        if (open) token(r); else member(r);
        JsonObject post = state.posts.get(r.param(0));
        if (post == null) throw new ApiError(404, "Feed item not found.");
        return obj("feedItem", feedJson(post, r));
    }

    private LinkedHashMap<String, Instant> likesOf(User u) {
        return state.likes.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    /** {"likes": {feedId: feedId}}, most recently liked first. */
    private Object likedIds(Req r) {
        JsonObject likes = new JsonObject();
        for (String id : likedFirst(member(r))) likes.addProperty(id, id);
        return obj("likes", likes);
    }

    private List<String> likedFirst(User u) {
        List<String> ids = new ArrayList<>(likesOf(u).keySet());
        Collections.reverse(ids);
        ids.removeIf(id -> !state.posts.containsKey(id));
        return ids;
    }

    private Object like(Req r, boolean liked) {
        User u = member(r);
        String id = r.param(0);
        if (!state.posts.containsKey(id)) throw new ApiError(404, "Feed item not found.");
        if (liked) likesOf(u).putIfAbsent(id, Instant.now()); else likesOf(u).remove(id);
        return obj("feedId", id, "liked", liked);
    }

    private Object likedPosts(Req r) {
        User u = member(r);
        int page = page(r);
        List<JsonObject> posts = likedFirst(u).stream().map(state.posts::get).collect(Collectors.toList());
        return paged("likes", posts, page, p -> feedJson(p, r));
    }

    /** Tags by the number of posts carrying them, most used first (ties by name). */
    private Object popularTags(Req r, boolean open) {
        if (open) token(r); else member(r);
        Map<String, Integer> uses = new LinkedHashMap<>();
        for (JsonObject p : state.posts.values()) for (Tag t : tagsOf(p)) uses.merge(t.id, 1, Integer::sum);
        JsonArray tags = new JsonArray();
        uses.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()
                        .thenComparing(e -> state.tags.get(e.getKey()).tag))
                .limit(state.popularTagLimit)
                .forEach(e -> tags.add(tagJson(state.tags.get(e.getKey()))));
        return obj("tags", tags);
    }

    private Object searchTags(Req r, boolean open) {
        if (open) token(r); else member(r);
        String needle = r.q("needle");
        if (needle == null || needle.isBlank()) throw new ApiError(422, "needle is required.");
        String n = needle.trim().toLowerCase(Locale.ROOT);
        JsonArray tags = new JsonArray();
        state.tags.values().stream()
                .filter(t -> t.tag.toLowerCase(Locale.ROOT).contains(n) || t.slug.toLowerCase(Locale.ROOT).contains(n))
                .sorted(Comparator.comparing(t -> t.tag.toLowerCase(Locale.ROOT)))
                .forEach(t -> tags.add(tagJson(t)));
        return obj("tags", tags);
    }

    // ---------------------------------------------------------------------------------------------
    // Documents, approvals, forms

    /** {id} is the post's feedItem.attachment; only attachments of document posts are served. */
    private Object document(Req r, boolean open) {
        if (open) token(r); else member(r);
        String id = r.param(0);
        StoredFile f = state.files.get(id);
        boolean attached = state.posts.values().stream().anyMatch(p -> "DocumentItem".equals(StubState.str(p, "feedItemType"))
                && id.equals(StubState.str(p.getAsJsonObject("feedItem"), "attachment")));
        if (f == null || !attached) throw new ApiError(404, "Document not found.");
        return new Reply(200, f.mimeType, f.bytes, Map.of("Content-Disposition", "inline; filename=\"" + f.fileName + "\""));
    }

    private Object file(Req r) {
        StoredFile f = state.files.get(r.param(0));
        if (f == null) throw new ApiError(404, "File not found.");
        return new Reply(200, f.mimeType, f.bytes, Map.of());
    }

    /** The app puts the feed id in {document_id} (ApprovalFragment); the attachment id is accepted too. */
    private Object approval(Req r) {
        User u = member(r);
        String id = r.param(0);
        JsonObject post = state.posts.values().stream()
                .filter(p -> "DocumentItem".equals(StubState.str(p, "feedItemType")))
                .filter(p -> id.equals(StubState.str(p, "id")) || id.equals(StubState.str(p.getAsJsonObject("feedItem"), "attachment")))
                .findFirst().orElseThrow(() -> new ApiError(404, "Document not found."));
        if (!bool(post.getAsJsonObject("feedItem"), "withApproval")) throw new ApiError(422, "This document does not ask for approval.");
        String status = r.text("status");
        if (!"APPROVED".equals(status) && !"REJECTED".equals(status)) throw new ApiError(422, "status must be APPROVED or REJECTED.");
        String feedId = StubState.str(post, "id");
        state.approvals.removeIf(a -> u.id.equals(StubState.str(a, "userId")) && feedId.equals(StubState.str(a, "feedId")));
        state.approvals.add(obj("feedId", feedId, "userId", u.id, "status", status,
                "comments", Objects.requireNonNullElse(r.text("comments"), ""), "at", StubState.now()));
        return obj("message", "Your response has been recorded.", "status", status);
    }

    /**
     * The body carries no feed id: the form post is the one whose formNodes ids include every submitted node id.
     * Every required input of that form (other than NONINPUTTEXT) needs a non-empty "result".
     */
    private Object submitForm(Req r, boolean open) {
        Token t = token(r);
        if (!open) member(r);
        JsonElement nodesEl = r.body().get("formNodes");
        if (nodesEl == null || !nodesEl.isJsonArray() || nodesEl.getAsJsonArray().size() == 0) {
            throw new ApiError(422, "formNodes is required.");
        }
        Set<String> nodeIds = new HashSet<>();
        Map<String, JsonObject> results = new LinkedHashMap<>();
        for (JsonElement n : nodesEl.getAsJsonArray()) {
            if (!n.isJsonObject()) throw new ApiError(422, "formNodes must hold objects.");
            nodeIds.add(StubState.str(n.getAsJsonObject(), "id"));
            for (JsonElement in : StubState.array(n.getAsJsonObject(), "nodeInputs")) {
                if (in.isJsonObject()) results.put(StubState.str(in.getAsJsonObject(), "id"), in.getAsJsonObject());
            }
        }
        JsonObject form = state.posts.values().stream()
                .filter(p -> "FormItem".equals(StubState.str(p, "feedItemType")))
                .filter(p -> formNodes(p).stream().map(n -> StubState.str(n, "id")).collect(Collectors.toSet()).containsAll(nodeIds))
                .findFirst().orElseThrow(() -> new ApiError(422, "The submitted form does not match any form."));
        List<String> missing = new ArrayList<>();
        for (JsonObject node : formNodes(form)) {
            for (JsonElement in : StubState.array(node, "nodeInputs")) {
                JsonObject def = in.getAsJsonObject();
                if (!bool(def, "isRequired") || "NONINPUTTEXT".equals(StubState.str(def, "type"))) continue;
                JsonObject sent = results.get(StubState.str(def, "id"));
                String result = sent == null ? null : StubState.str(sent, "result");
                if (result == null || result.isBlank()) missing.add(StubState.str(def, "label"));
            }
        }
        if (!missing.isEmpty()) throw new ApiError(422, "Please fill in: " + String.join(", ", missing) + ".");
        String id = UUID.randomUUID().toString();
        state.formSubmissions.add(obj("id", id, "feedId", StubState.str(form, "id"), "kind", t.kind,
                "subject", t.subject, "receivedAt", StubState.now(), "form", r.body().deepCopy()));
        return new Reply(201, obj("message", "Form received.", "id", id));
    }

    private static List<JsonObject> formNodes(JsonObject post) {
        List<JsonObject> nodes = new ArrayList<>();
        StubState.array(post.getAsJsonObject("feedItem"), "formNodes").forEach(n -> nodes.add(n.getAsJsonObject()));
        return nodes;
    }

    // ---------------------------------------------------------------------------------------------
    // Support tickets

    private Object tickets(Req r) {
        User u = member(r);
        int page = page(r);
        List<Ticket> mine = state.tickets.values().stream().filter(t -> t.ownerId.equals(u.id))
                .sorted(Comparator.comparing((Ticket t) -> t.timestamp).reversed()).collect(Collectors.toList());
        return paged("tickets", mine, page, this::ticketJson);
    }

    private Object createTicket(Req r) {
        User u = member(r);
        String message = r.required("message");
        String type = r.required("type");
        if (!StubState.TICKET_TYPES.contains(type)) throw new ApiError(422, "type must be SUPPORT, INFO or OTHER.");
        Ticket t = new Ticket();
        t.id = UUID.randomUUID().toString();
        t.ownerId = u.id;
        t.message = message.trim();
        t.type = type;
        t.status = "OPEN";
        t.timestamp = Instant.now();
        t.device = r.body().deepCopy();
        t.device.remove("message");
        t.device.remove("type");
        state.tickets.put(t.id, t);
        return new Reply(201, obj("data", ticketJson(t)));
    }

    private Ticket ownTicket(User u, String id) {
        Ticket t = state.tickets.get(id);
        if (t == null || !t.ownerId.equals(u.id)) throw new ApiError(404, "Ticket not found.");
        return t;
    }

    /** A reply's "parents" must be the replied-to comment's own parents followed by its id. */
    private Object comment(Req r, boolean reply) {
        User u = member(r);
        Ticket t = ownTicket(u, r.param(0));
        String message = r.required("message");
        List<String> parents = new ArrayList<>();
        if (reply) {
            JsonElement p = r.body().get("parents");
            if (p == null || !p.isJsonArray() || p.getAsJsonArray().size() == 0) throw new ApiError(422, "parents is required.");
            for (JsonElement e : p.getAsJsonArray()) {
                if (!e.isJsonPrimitive()) throw new ApiError(422, "parents must list comment ids.");
                parents.add(e.getAsString());
            }
            String target = parents.get(parents.size() - 1);
            Comment parent = t.comments.stream().filter(c -> c.id.equals(target)).findFirst()
                    .orElseThrow(() -> new ApiError(422, "The comment replied to is not on this ticket."));
            List<String> expected = new ArrayList<>(parent.parents);
            expected.add(parent.id);
            if (!expected.equals(parents)) throw new ApiError(422, "parents does not match the comment thread.");
        }
        if ("CLOSED".equals(t.status)) throw new ApiError(409, "This ticket is closed.");
        Comment c = new Comment();
        c.id = UUID.randomUUID().toString();
        c.authorId = u.id;
        c.message = message.trim();
        c.timestamp = Instant.now();
        c.parents = parents;
        t.comments.add(c);
        return new Reply(201, obj("data", commentJson(t, c)));
    }

    private JsonObject ticketJson(Ticket t) {
        JsonObject o = obj("id", t.id, "message", t.message, "type", t.type, "status", t.status,
                "timestamp", StubState.TIME.format(t.timestamp));
        o.add("comments", commentTree(t, null));
        return o;
    }

    /** Comments whose direct parent is parentId (null = top level), oldest first, each with its replies nested. */
    private JsonArray commentTree(Ticket t, String parentId) {
        JsonArray out = new JsonArray();
        t.comments.stream()
                .filter(c -> Objects.equals(parentId, c.parents.isEmpty() ? null : c.parents.get(c.parents.size() - 1)))
                .sorted(Comparator.comparing(c -> c.timestamp))
                .forEach(c -> out.add(commentJson(t, c)));
        return out;
    }

    private JsonObject commentJson(Ticket t, Comment c) {
        User a = state.users.get(c.authorId);
        JsonObject commenter = obj("firstName", a.firstName, "lastName", a.lastName,
                "fullName", a.firstName + " " + a.lastName, "email", a.email,
                "role", a.id.equals(t.ownerId) ? "POSTER" : a.role, "memberId", a.id);
        JsonObject o = obj("id", c.id, "message", c.message, "timestamp", StubState.TIME.format(c.timestamp),
                "commenter", commenter, "parents", GSON.toJsonTree(c.parents));
        o.add("replies", commentTree(t, c.id));
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // JSON shapes

    private static JsonObject userJson(User u) {
        return obj("id", u.id, "username", u.username, "email", u.email, "firstName", u.firstName, "lastName", u.lastName);
    }

    private static JsonObject tagJson(Tag t) {
        return obj("id", t.id, "tag", t.tag, "slug", t.slug);
    }

    private List<Tag> tagsOf(JsonObject post) {
        List<Tag> tags = new ArrayList<>();
        StubState.array(post, "tags").forEach(id -> tags.add(state.tags.get(id.getAsString())));
        return tags;
    }

    /** The app's Feed shape: tag ids become Tag objects, a cover image path "/files/x" becomes a URL on this server. */
    private JsonObject feedJson(JsonObject post, Req r) {
        JsonObject out = post.deepCopy();
        JsonArray tags = new JsonArray();
        tagsOf(post).forEach(t -> tags.add(tagJson(t)));
        out.add("tags", tags);
        String cover = StubState.str(post, "coverImage");
        if (cover != null && cover.startsWith("/")) {
            String host = r.header("Host");
            out.addProperty("coverImage", "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + cover);
        }
        return out;
    }

    /** Pages start at 0; a missing page is page 0. A page past the end is empty (the app's stop signal). */
    private int page(Req r) {
        String p = r.q("page");
        if (p == null || p.isEmpty()) return 0;
        try {
            int n = Integer.parseInt(p);
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) {
            // falls through to the error
        }
        throw new ApiError(422, "page must be a whole number from 0 up.");
    }

    private <T> JsonObject paged(String key, List<T> all, int page, java.util.function.Function<T, JsonObject> toJson) {
        JsonArray items = new JsonArray();
        long from = (long) page * state.pageSize;
        for (long i = from; i < Math.min(all.size(), from + state.pageSize); i++) items.add(toJson.apply(all.get((int) i)));
        JsonObject o = new JsonObject();
        o.add(key, items);
        o.addProperty("page", page);
        o.addProperty("pageSize", state.pageSize);
        o.addProperty("total", all.size());
        return o;
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    /** obj("a", 1, "b", "x", "c", jsonElement): values may be String, Number, Boolean, JsonElement or null (left out). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof String) o.addProperty(k, (String) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) throw new IllegalArgumentException(k);
        }
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // Tokens

    private static Token issue(Map<String, Token> into, String kind, String subject, long ttlSeconds) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        Token t = new Token();
        t.value = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        t.kind = kind;
        t.subject = subject;
        t.expiresAt = Instant.now().plusSeconds(ttlSeconds);
        into.put(t.value, t);
        return t;
    }

    /** Any live access token (member or guest), from "Authorization: Bearer <token>"; else 401. */
    private Token token(Req r) {
        String header = r.header("Authorization");
        if (header == null || header.isBlank()) throw new ApiError(401, "Missing Authorization header.");
        if (!header.startsWith("Bearer ")) throw new ApiError(401, "The Authorization header must be \"Bearer <token>\".");
        Token t = state.accessTokens.get(header.substring("Bearer ".length()).trim());
        if (t == null) throw new ApiError(401, "Unknown or revoked access token.");
        if (t.expiresAt.isBefore(Instant.now())) throw new ApiError(401, "The access token has expired.");
        return t;
    }

    /** A member's live access token: guests get 403, a deleted account 404. */
    private User member(Req r) {
        Token t = token(r);
        if (!"MEMBER".equals(t.kind)) throw new ApiError(403, "Only signed-in members can do this.");
        User u = state.users.get(t.subject);
        if (u == null || u.deleted) throw new ApiError(404, "User not found.");
        return u;
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP plumbing

    private interface Handler {
        Object handle(Req r);
    }

    private record Route(String method, Pattern path, Handler handler) {}

    private record Reply(int status, String contentType, byte[] bytes, Map<String, String> headers) {
        Reply(int status, JsonElement body) {
            this(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8), Map.of());
        }
    }

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void on(String method, String template, Handler handler) {
        String path = (template.startsWith("/") ? template : "/api/" + template).replaceAll("\\{[^/]+}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (ApiError e) {
            reply = new Reply(e.status, obj("message", e.getMessage()));
        } catch (RuntimeException e) {
            reply = new Reply(500, obj("message", "API stand-in failure: " + e));
        }
        try {
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            ex.getResponseBody().write(reply.bytes);
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getRawPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(ex.getRequestMethod())) continue;
            List<String> params = new ArrayList<>();
            for (int i = 1; i <= m.groupCount(); i++) params.add(decode(m.group(i).replace("+", "%2B")));
            Req r = new Req(ex, params, parseQuery(ex.getRequestURI().getRawQuery()), body);
            Object result;
            synchronized (state) {
                result = route.handler.handle(r);
            }
            return result instanceof Reply ? (Reply) result : new Reply(200, (JsonElement) result);
        }
        if (pathKnown) throw new ApiError(405, ex.getRequestMethod() + " is not allowed on " + path + ".");
        throw new ApiError(404, "No such endpoint: " + ex.getRequestMethod() + " " + path + ".");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "Malformed URL encoding: " + s);
        }
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return q;
    }

    /** One request: path parameters, query, and the JSON body (read on demand). */
    private static final class Req {
        final HttpExchange ex;
        final List<String> params;
        final Map<String, List<String>> query;
        final byte[] raw;
        JsonObject body;

        Req(HttpExchange ex, List<String> params, Map<String, List<String>> query, byte[] raw) {
            this.ex = ex;
            this.params = params;
            this.query = query;
            this.raw = raw;
        }

        String param(int i) {
            return params.get(i);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null ? null : v.get(0);
        }

        List<String> qAll(String name) {
            return query.getOrDefault(name, List.of());
        }

        JsonObject body() {
            if (body == null) {
                String text = new String(raw, StandardCharsets.UTF_8);
                if (text.isBlank()) {
                    body = new JsonObject();
                } else {
                    try {
                        JsonElement e = JsonParser.parseString(text);
                        if (!e.isJsonObject()) throw new ApiError(400, "The request body must be a JSON object.");
                        body = e.getAsJsonObject();
                    } catch (JsonParseException e) {
                        throw new ApiError(400, "The request body is not valid JSON.");
                    }
                }
            }
            return body;
        }

        /** A string member of the body, or null when absent or JSON null; 422 when not a plain value. */
        String text(String key) {
            JsonElement e = body().get(key);
            if (e == null || e.isJsonNull()) return null;
            if (!e.isJsonPrimitive()) throw new ApiError(422, key + " must be a string.");
            return e.getAsString();
        }

        /** A non-blank string member of the body; 422 otherwise. */
        String required(String key) {
            String v = text(key);
            if (v == null || v.isBlank()) throw new ApiError(422, key + " is required.");
            return v;
        }
    }
}
