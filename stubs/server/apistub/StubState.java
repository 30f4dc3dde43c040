// Stand-in for the app's REST backend (the "API stand-in"), used by tests and the start command.
// This file holds its in-memory state, seeded from stubs/seed.json; ApiStubServer answers from it.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the stand-in knows. Public fields so tests can read (and tweak) it; guard with synchronized(state). */
public final class StubState {
    /** The one timestamp format the app parses (Utils.kt): UTC with milliseconds. */
    public static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    public static final Set<String> FEED_TYPES = Set.of("NewsItem", "EventItem", "JobItem", "DocumentItem", "FormItem");
    public static final Set<String> TICKET_TYPES = Set.of("SUPPORT", "INFO", "OTHER");

    public int pageSize = 10;
    public int popularTagLimit = 10;
    public long accessTokenTtlSeconds = 3600;
    public long refreshTokenTtlSeconds = 30L * 24 * 3600;

    public final Map<String, User> users = new LinkedHashMap<>();          // by user id
    public final Map<String, Guest> guests = new LinkedHashMap<>();        // by guest id
    public final Map<String, Token> accessTokens = new LinkedHashMap<>();  // by token value
    public final Map<String, Token> refreshTokens = new LinkedHashMap<>(); // by token value
    public final Map<String, Tag> tags = new LinkedHashMap<>();            // by tag id
    /** Feed posts in the app's Feed JSON shape, except "tags" holds tag ids. */
    public final Map<String, JsonObject> posts = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** user id -> (feed id -> liked at), most recent last. */
    public final Map<String, LinkedHashMap<String, Instant>> likes = new LinkedHashMap<>();
    public final Map<String, Ticket> tickets = new LinkedHashMap<>();
    public final Map<String, Integer> contentViews = new LinkedHashMap<>();
    public final Map<String, Integer> conversions = new LinkedHashMap<>();
    public final List<JsonObject> approvals = new ArrayList<>();
    public final List<JsonObject> formSubmissions = new ArrayList<>();
    public final List<JsonObject> resetRequests = new ArrayList<>();
    public final List<JsonObject> guestAccesses = new ArrayList<>();
    public final List<JsonObject> deviceTokens = new ArrayList<>();

    public static final class User {
        public String id, username, email, password, firstName, lastName, role = "MEMBER";
        public boolean deleted;
    }

    public static final class Guest {
        public String id, deviceToken, convertedTo;
        public Instant createdAt;
    }

    /** An access or refresh token; kind is "MEMBER" (subject = user id) or "GUEST" (subject = guest id). */
    public static final class Token {
        public String value, kind, subject;
        public Instant expiresAt;
    }

    public static final class Tag {
        public String id, tag, slug;
    }

    public static final class StoredFile {
        public String id, fileName, mimeType;
        public byte[] bytes;
    }

    public static final class Ticket {
        public String id, ownerId, message, type, status;
        public Instant timestamp;
        public JsonObject device = new JsonObject();
        public final List<Comment> comments = new ArrayList<>();
    }

    /** A ticket comment; parents = ids of all ancestors, root first (empty for a top-level comment). */
    public static final class Comment {
        public String id, authorId, message;
        public Instant timestamp;
        public List<String> parents = new ArrayList<>();
    }

    public static String now() {
        return TIME.format(Instant.now());
    }

    public User userByLogin(String credential) {
        for (User u : users.values()) {
            if (!u.deleted && (u.username.equalsIgnoreCase(credential) || u.email.equalsIgnoreCase(credential))) return u;
        }
        return null;
    }

    /** Loads the seed file (format: see stubs/seed.json). */
    public static StubState load(Path seedFile) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in: cannot read seed " + seedFile.toAbsolutePath(), e);
        }
        StubState s = new StubState();
        if (seed.has("pageSize")) s.pageSize = seed.get("pageSize").getAsInt();
        if (seed.has("popularTagLimit")) s.popularTagLimit = seed.get("popularTagLimit").getAsInt();
        if (seed.has("accessTokenTtlSeconds")) s.accessTokenTtlSeconds = seed.get("accessTokenTtlSeconds").getAsLong();
        if (seed.has("refreshTokenTtlSeconds")) s.refreshTokenTtlSeconds = seed.get("refreshTokenTtlSeconds").getAsLong();

        for (JsonElement e : array(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id");
            u.username = str(o, "username");
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.firstName = str(o, "firstName");
            u.lastName = str(o, "lastName");
            if (o.has("role")) u.role = str(o, "role");
            s.users.put(u.id, u);
        }
        for (JsonElement e : array(seed, "tags")) {
            JsonObject o = e.getAsJsonObject();
            Tag t = new Tag();
            t.id = str(o, "id");
            t.tag = str(o, "tag");
            t.slug = str(o, "slug");
            s.tags.put(t.id, t);
        }
        for (JsonElement e : array(seed, "files")) {
            JsonObject o = e.getAsJsonObject();
            StoredFile f = new StoredFile();
            f.id = str(o, "id");
            f.fileName = str(o, "fileName");
            f.mimeType = str(o, "mimeType");
            if (o.has("base64")) {
                f.bytes = Base64.getDecoder().decode(str(o, "base64"));
            } else if (o.has("pdfLines")) {
                List<String> lines = new ArrayList<>();
                o.getAsJsonArray("pdfLines").forEach(l -> lines.add(l.getAsString()));
                f.bytes = StubFiles.pdf(lines);
            } else if (o.has("png")) {
                JsonObject p = o.getAsJsonObject("png");
                f.bytes = StubFiles.png(p.get("width").getAsInt(), p.get("height").getAsInt(), str(p, "colour"));
            } else {
                throw new IllegalStateException("seed file " + f.id + " has no base64, pdfLines or png");
            }
            s.files.put(f.id, f);
        }
        for (JsonElement e : array(seed, "feed")) {
            JsonObject post = e.getAsJsonObject().deepCopy();
            String id = str(post, "id");
            if (!FEED_TYPES.contains(str(post, "feedItemType"))) throw new IllegalStateException("seed post " + id + ": bad feedItemType");
            Instant.from(TIME.parse(str(post, "publishedOn")));
            for (JsonElement t : array(post, "tags")) {
                if (!s.tags.containsKey(t.getAsString())) throw new IllegalStateException("seed post " + id + ": unknown tag " + t);
            }
            JsonObject item = post.getAsJsonObject("feedItem");
            if (item != null && item.has("attachment") && !s.files.containsKey(str(item, "attachment"))) {
                throw new IllegalStateException("seed post " + id + ": unknown attachment");
            }
            s.posts.put(id, post);
        }
        if (seed.has("likes")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("likes").entrySet()) {
                LinkedHashMap<String, Instant> mine = s.likes.computeIfAbsent(e.getKey(), k -> new LinkedHashMap<>());
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    if (!s.posts.containsKey(id.getAsString())) throw new IllegalStateException("seed likes: unknown post " + id);
                    mine.put(id.getAsString(), Instant.now());
                }
            }
        }
        for (JsonElement e : array(seed, "tickets")) {
            JsonObject o = e.getAsJsonObject();
            Ticket t = new Ticket();
            t.id = str(o, "id");
            t.ownerId = str(o, "ownerId");
            if (!s.users.containsKey(t.ownerId)) throw new IllegalStateException("seed ticket " + t.id + ": unknown owner");
            t.message = str(o, "message");
            t.type = str(o, "type");
            t.status = str(o, "status");
            t.timestamp = Instant.from(TIME.parse(str(o, "timestamp")));
            for (JsonElement ce : array(o, "comments")) {
                JsonObject co = ce.getAsJsonObject();
                Comment c = new Comment();
                c.id = str(co, "id");
                c.authorId = str(co, "authorId");
                if (!s.users.containsKey(c.authorId)) throw new IllegalStateException("seed comment " + c.id + ": unknown author");
                c.message = str(co, "message");
                c.timestamp = Instant.from(TIME.parse(str(co, "timestamp")));
                for (JsonElement p : array(co, "parents")) c.parents.add(p.getAsString());
                t.comments.add(c);
            }
            s.tickets.put(t.id, t);
        }
        return s;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
