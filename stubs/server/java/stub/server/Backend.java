package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import stub.server.KvwServer.HttpError;
import stub.server.KvwServer.Request;

/**
 * The store of the stand-in server (part of it, see {@link KvwServer}) and what each endpoint does
 * with it. The store is the data file's JSON; its lists are "settings", "information",
 * "disclaimer", "spamwords", "backgrounds", "news", "questions", "fragments", "categories",
 * "videos", "users", "devices", "friendships" (pairs of user ids), "photos", "comments", "likes",
 * "challenges", "answers", "facebook" and "push_registrations".
 * <p/>
 * Rules kept: nicknames are unique regardless of case (409 otherwise); a challenge gets
 * {@value #QUESTIONS_PER_CHALLENGE} random questions and lasts {@value #CHALLENGE_SECONDS}
 * seconds; an answer is taken once per participant and question, and only for a question of the
 * challenge and one of its two answers (400 otherwise); a correct one scores {@value #POINTS}
 * points; a participant who answered every question is completed, and so is the challenge once
 * no one who has not declined is still busy. A challenge without "created_date" in the data file
 * is dated at load.
 */
class Backend {

    static final int QUESTIONS_PER_CHALLENGE = 3;
    static final long CHALLENGE_SECONDS = 24 * 60 * 60;
    static final int POINTS = 10;
    static final int FACEBOOK_PAGE = 25;

    private final JsonObject root;
    private final Path imageDir;
    /**
     * Images uploaded since start, by path.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();

    Backend(JsonObject root, Path imageDir) {
        this.root = root;
        this.imageDir = imageDir.toAbsolutePath().normalize();
        for (JsonElement challenge : list("challenges")) {
            if (!challenge.getAsJsonObject().has("created_date")) {
                challenge.getAsJsonObject().addProperty("created_date", now());
            }
        }
    }

    JsonObject store() {
        return copy(root);
    }

    Object handle(Request r) throws IOException {
        // App backend: content.
        if (r.is("GET", "/ping/")) return object("date", now());
        if (r.is("GET", "/settings/")) return required("settings");
        if (r.is("GET", "/information/")) return required("information");
        if (r.is("GET", "/disclaimer/")) return required("disclaimer");
        if (r.is("GET", "/spamwords/")) return list("spamwords");
        if (r.is("GET", "/backgrounds/")) return list("backgrounds");
        if (r.is("GET", "/news/")) return list("news");
        if (r.is("GET", "/categories/")) return list("categories");
        if (r.is("GET", "/questions/")) return since(r, "questions");
        if (r.is("GET", "/fragments/")) return since(r, "fragments");

        // Devices and users.
        if (r.is("POST", "/device/")) return registerDevice(r.field("device_token", true));
        if (r.is("POST", "/pushes/")) {
            device(r.header("X-Device-Token")).addProperty("push_identifier", r.field("push_identifier", true));
            return new JsonObject();
        }
        if (r.is("POST", "/upload_image/user")) {
            // Before there is a profile, the picture waits on the device for the user made from it.
            JsonObject user = caller(r, false);
            JsonObject owner = user != null ? user : device(r.header("X-Device-Token"));
            owner.addProperty("image", upload(r, "users/" + (user != null ? num(user, "id") : "device") + "-"));
            return new JsonObject();
        }
        if (r.is("GET", "/user/check_nickname/")) {
            String nickname = r.query.get("nickname");
            JsonObject owner = userByDevice(r.query.get("device_token"));
            return object("valid", nickname != null && !nickname.trim().isEmpty() && !nicknameTaken(nickname, owner));
        }
        if (r.is("POST", "/user/")) return createUser(r);
        if (r.is("PUT", "/user/(\\d+)/")) return updateUser(r, get("users", r.id(1)));
        if (r.is("GET", "/users/search/")) return searchUsers(r);

        // Friends.
        if (r.is("GET", "/friends/(\\d+)/")) {
            JsonArray friends = new JsonArray();
            for (JsonObject friend : friendsOf(num(get("users", r.id(1)), "id"))) {
                friends.add(publicUser(friend));
            }
            return friends;
        }
        if (r.is("POST", "/friends/")) return addFriends(r);
        if (r.is("DELETE", "/friends/(\\d+)/")) {
            long me = num(caller(r, true), "id"), other = r.id(1);
            removeWhere(list("friendships"), pair -> isPair(pair, me, other));
            return new JsonObject();
        }

        // Photo wall.
        if (r.is("GET", "/wallphoto/")) return photos(r);
        if (r.is("POST", "/upload_image/")) return uploadPhoto(r);
        if (r.is("GET", "/wallphoto/(\\d+)/comments/")) {
            long photo = num(get("photos", r.id(1)), "id");
            JsonArray comments = new JsonArray();
            for (JsonElement comment : list("comments")) {
                if (num(comment, "photo") == photo && !bool(comment, "deleted")) {
                    comments.add(comment);
                }
            }
            return comments;
        }
        if (r.is("POST", "/wallphoto/(\\d+)/comments/")) return postComment(r, get("photos", r.id(1)));
        if (r.is("PUT", "/wallphoto/like/") || r.is("DELETE", "/wallphoto/like/")) return like(r);

        // Challenges.
        if (r.is("GET", "/challenges/")) {
            JsonObject me = caller(r, true);
            String status = r.query.get("status");
            JsonArray challenges = new JsonArray();
            for (JsonElement challenge : list("challenges")) {
                JsonObject participant = participant(challenge.getAsJsonObject(), num(me, "id"));
                if (participant != null && (status == null || status.equalsIgnoreCase(str(participant, "status")))) {
                    challenges.add(challengeJson(challenge.getAsJsonObject()));
                }
            }
            return challenges;
        }
        if (r.is("POST", "/challenges/")) return createChallenge(r);
        if (r.is("POST", "/challenges/(\\d+)/rematch/")) return rematch(r, get("challenges", r.id(1)));
        if (r.is("POST", "/questionanswers/")) return answer(r);
        if (r.is("PUT", "/invites/(\\d+)/")) {
            JsonObject challenge = get("challenges", r.id(1));
            JsonObject participant = participant(challenge, num(caller(r, true), "id"));
            String approval = r.field("approval", true).toLowerCase(Locale.US);
            if (participant == null) throw new HttpError(403, "not invited");
            if (!approval.equals("accepted") && !approval.equals("declined")) throw new HttpError(400, "approval: accepted or declined");
            participant.addProperty("status", approval);
            checkCompleted(challenge);
            return new JsonObject();
        }

        // Video-URL lookup.
        if (r.is("GET", "/odi/fragments/(\\d+)/")) {
            JsonObject fragment = get("fragments", r.id(1));
            JsonElement video = fragment.has("odi_video") ? videos().get(fragment.get("odi_video").getAsString()) : null;
            String url = video != null ? video.getAsString() : str(fragment, "video_url");
            if (url == null || url.isEmpty()) throw new HttpError(404, "no video for fragment " + r.id(1));
            return object("url", absolute(url, r.baseUrl));
        }
        if (r.is("GET", "/odi/videos/(\\d+)/")) {
            JsonElement video = videos().get(r.group(1));
            if (video == null) throw new HttpError(404, "no video " + r.group(1));
            return object("url", absolute(video.getAsString(), r.baseUrl));
        }

        // Image service.
        if (r.is("GET", "/v1.0/images/(\\d+)/(\\d+)/fill/(center|crop)/(.+)")) {
            int width = Integer.parseInt(r.group(1)), height = Integer.parseInt(r.group(2));
            if (width < 1 || height < 1 || width > 4096 || height > 4096) throw new HttpError(400, "size");
            return KvwServer.fill(KvwServer.readImage(image(r.group(4))), width, height, r.group(3).equals("center"));
        }

        // Facebook Graph.
        if (r.is("GET", "/facebook/me")) return facebook().get("me");
        if (r.is("GET", "/facebook/me/friends")) return facebookFriends(r);

        // Push service.
        if (r.is("POST", "/push/notifications/registration")) return pushRegistration(r);

        throw new HttpError(404, "no endpoint " + r.method + " " + r.path);
    }

    // Content --------------------------------------------------------------------------------------

    /**
     * Items changed at or after "since" (an earlier server_time), deleted ones included; without
     * since, all that are not deleted.
     */
    private JsonObject since(Request r, String key) {
        String since = r.query.get("since");
        Instant from;
        try {
            from = since == null || since.isEmpty() ? null : Instant.parse(since);
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "since: " + since);
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : list(key)) {
            JsonObject item = copy(element);
            boolean changed = from == null ? !bool(item, "deleted")
                    : !Instant.parse(str(item, "modified_date")).isBefore(from);
            if (changed) {
                if (item.has("video_url")) {
                    item.addProperty("video_url", absolute(str(item, "video_url"), r.baseUrl));
                }
                items.add(item);
            }
        }
        JsonObject result = object("server_time", now());
        result.add(key, items);
        return result;
    }

    // Devices and users ----------------------------------------------------------------------------

    private JsonObject registerDevice(String token) {
        JsonObject device = deviceOrNull(token);
        if (device == null) {
            device = object("id", nextId("devices"));
            device.addProperty("token", token);
            device.addProperty("created_date", now());
            list("devices").add(device);
        }
        JsonObject reply = object("id", num(device, "id"));
        reply.addProperty("state", "registered");
        reply.addProperty("token", UUID.randomUUID().toString());
        return reply;
    }

    private JsonObject createUser(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        String nickname = str(body, "nickname");
        if (nickname == null || nickname.trim().isEmpty()) throw new HttpError(400, "nickname missing");
        if (nicknameTaken(nickname, null)) throw new HttpError(409, "nickname taken");
        JsonObject user = object("id", nextId("users"));
        user.addProperty("created_date", now());
        user.addProperty("token", UUID.randomUUID().toString());
        JsonObject device = deviceOrNull(r.header("X-Device-Token"));
        if (device != null && device.has("image")) {
            user.add("image", device.remove("image"));
        }
        list("users").add(user);
        return updateUser(r, user);
    }

    /**
     * Takes the fields the body has; links the calling device to the user.
     */
    private JsonObject updateUser(Request r, JsonObject user) {
        JsonObject body = r.json().getAsJsonObject();
        String nickname = str(body, "nickname");
        if (nickname != null && nicknameTaken(nickname, user)) throw new HttpError(409, "nickname taken");
        String[][] fields = {{"nickname", "nickname"}, {"type", "type"}, {"emailAddress", "email"},
                {"facebook_id", "facebook_id"}, {"motto", "motto"}, {"image", "image"}};
        for (String[] field : fields) {
            if (str(body, field[0]) != null) {
                user.addProperty(field[1], str(body, field[0]));
            }
        }
        if (r.header("X-Device-Token") != null) {
            user.addProperty("device_token", r.header("X-Device-Token"));
        }
        user.addProperty("modified_date", now());
        user.addProperty("last_login_date", now());
        JsonObject reply = new JsonObject();
        for (String key : new String[]{"id", "created_date", "modified_date", "token", "nickname", "last_login_date", "type", "email", "motto"}) {
            if (user.has(key)) reply.add(key, user.get(key));
        }
        reply.addProperty("state", "active");
        return reply;
    }

    private JsonArray searchUsers(Request r) {
        String term = r.query.get("email_nickname");
        if (term == null || term.trim().length() < 3) throw new HttpError(400, "at least 3 characters");
        JsonObject me = caller(r, false);
        String needle = term.trim().toLowerCase(Locale.US);
        JsonArray found = new JsonArray();
        for (JsonElement user : list("users")) {
            String nickname = String.valueOf(str(user, "nickname")).toLowerCase(Locale.US);
            boolean match = nickname.contains(needle) || needle.equalsIgnoreCase(str(user, "email"));
            if (match && (me == null || num(user, "id") != num(me, "id"))) {
                found.add(publicUser(user.getAsJsonObject()));
            }
        }
        return found;
    }

    /**
     * Befriends the caller with each user named: by Facebook id (numbers) or nickname (text).
     * Answers with the caller.
     */
    private JsonObject addFriends(Request r) {
        JsonObject me = caller(r, true);
        for (JsonElement id : r.json().getAsJsonObject().getAsJsonArray("friends")) {
            JsonObject friend = null;
            for (JsonElement user : list("users")) {
                boolean byFacebook = id.getAsJsonPrimitive().isNumber() && id.getAsString().equals(str(user, "facebook_id"));
                boolean byNickname = !id.getAsJsonPrimitive().isNumber() && id.getAsString().equalsIgnoreCase(str(user, "nickname"));
                if (byFacebook || byNickname) friend = user.getAsJsonObject();
            }
            if (friend == null) throw new HttpError(404, "no user " + id);
            long a = num(me, "id"), b = num(friend, "id");
            if (a != b && friendsOf(a).stream().noneMatch(f -> num(f, "id") == b)) {
                JsonArray pair = new JsonArray();
                pair.add(new JsonPrimitive(a));
                pair.add(new JsonPrimitive(b));
                list("friendships").add(pair);
            }
        }
        return publicUser(me);
    }

    // Photo wall -----------------------------------------------------------------------------------

    private JsonArray photos(Request r) {
        boolean featuredOnly = "1".equals(r.query.get("featured"));
        int offset = r.query.containsKey("offset") ? Integer.parseInt(r.query.get("offset")) : 0;
        int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : Integer.MAX_VALUE;
        List<JsonObject> photos = new ArrayList<>();
        for (JsonElement photo : list("photos")) {
            if (!featuredOnly || bool(photo, "featured")) photos.add(photo.getAsJsonObject());
        }
        // Newest first; within the same second, the later upload first.
        photos.sort((a, b) -> {
            int byDate = str(b, "created_date").compareTo(str(a, "created_date"));
            return byDate != 0 ? byDate : Long.compare(num(b, "id"), num(a, "id"));
        });
        JsonArray page = new JsonArray();
        for (int i = offset; i < photos.size() && i - offset < limit; i++) {
            page.add(photoJson(photos.get(i)));
        }
        return page;
    }

    private JsonObject photoJson(JsonObject stored) {
        JsonObject photo = copy(stored);
        long id = num(stored, "id");
        int comments = 0, likes = 0;
        for (JsonElement comment : list("comments")) {
            if (num(comment, "photo") == id && !bool(comment, "deleted")) comments++;
        }
        for (JsonElement like : list("likes")) {
            if (num(like, "photo") == id) likes++;
        }
        photo.addProperty("comment_count", comments);
        photo.addProperty("likes", likes);
        return photo;
    }

    private JsonObject uploadPhoto(Request r) {
        byte[] data = r.files.get("image");
        if (data == null) throw new HttpError(400, "missing image");
        String userId = r.field("user_id", false);
        JsonObject user = userId != null && !userId.equals("-1") ? find("users", Long.parseLong(userId)) : null;
        long id = nextId("photos");
        JsonObject image = object("color", KvwServer.averageColor(KvwServer.readImage(data)));
        image.addProperty("image", upload(r, "photos/" + id + "-"));
        JsonObject photo = object("id", id);
        photo.addProperty("nickname", user != null ? str(user, "nickname") : "");
        photo.addProperty("description", r.field("description", false));
        photo.add("image", image);
        photo.addProperty("created_date", now());
        photo.addProperty("modified_date", now());
        photo.addProperty("featured", false);
        photo.addProperty("deleted", false);
        photo.addProperty("invisible", false);
        photo.addProperty("device_token", r.field("device_token", false));
        list("photos").add(photo);
        return photoJson(photo);
    }

    private JsonObject postComment(Request r, JsonObject photo) {
        String text = r.field("comment", true);
        if (text.trim().isEmpty()) throw new HttpError(400, "empty comment");
        long userId = Long.parseLong(r.field("user_id", true));
        JsonObject user = find("users", userId);
        JsonObject device = deviceOrNull(r.field("device_token", false));
        JsonObject comment = object("id", nextId("comments"));
        comment.addProperty("photo", num(photo, "id"));
        comment.addProperty("user_id", userId);
        comment.addProperty("device_id", device != null ? num(device, "id") : 0);
        comment.addProperty("comment", text);
        comment.addProperty("nickname", user != null ? str(user, "nickname") : "");
        comment.addProperty("created_date", now());
        comment.addProperty("modified_date", now());
        comment.addProperty("invisible", false);
        comment.addProperty("deleted", false);
        list("comments").add(comment);
        return comment;
    }

    /**
     * PUT likes the photo for the caller (user, else device), DELETE takes the like back.
     */
    private JsonObject like(Request r) {
        long photo = num(get("photos", Long.parseLong(r.field("photo", true))), "id");
        JsonObject me = caller(r, false);
        String who = me != null ? "user:" + num(me, "id") : "device:" + r.header("X-Device-Token");
        removeWhere(list("likes"), like -> num(like, "photo") == photo && who.equals(str(like, "by")));
        if (r.method.equals("PUT")) {
            JsonObject like = object("photo", photo);
            like.addProperty("by", who);
            list("likes").add(like);
        }
        return object("likes", photoJson(get("photos", photo)).get("likes").getAsLong());
    }

    // Challenges -----------------------------------------------------------------------------------

    private JsonObject createChallenge(Request r) {
        JsonObject me = caller(r, true);
        JsonObject body = r.json().getAsJsonObject();
        List<JsonObject> invited = new ArrayList<>();
        for (JsonElement nickname : body.getAsJsonArray("invited_users")) {
            JsonObject user = null;
            for (JsonElement candidate : list("users")) {
                if (nickname.getAsString().equalsIgnoreCase(str(candidate, "nickname"))) user = candidate.getAsJsonObject();
            }
            if (user == null) throw new HttpError(400, "no user " + nickname.getAsString());
            if (num(user, "id") != num(me, "id")) invited.add(user);
        }
        if (invited.isEmpty()) throw new HttpError(400, "nobody invited");
        return challengeJson(newChallenge(str(body, "title"), me, invited, 1));
    }

    private JsonObject rematch(Request r, JsonObject old) {
        JsonObject me = caller(r, true);
        if (participant(old, num(me, "id")) == null) throw new HttpError(403, "not a participant");
        List<JsonObject> others = new ArrayList<>();
        for (JsonElement participant : old.getAsJsonArray("participants")) {
            JsonObject user = find("users", num(participant, "user_id"));
            if (user != null && num(user, "id") != num(me, "id")) others.add(user);
        }
        return challengeJson(newChallenge(str(old, "title"), me, others, num(old, "current_round") + 1));
    }

    private JsonObject newChallenge(String title, JsonObject owner, List<JsonObject> invited, long round) {
        List<Long> questionIds = new ArrayList<>();
        for (JsonElement question : list("questions")) {
            if (!bool(question, "deleted")) questionIds.add(num(question, "id"));
        }
        if (questionIds.isEmpty()) throw new HttpError(409, "no questions");
        Collections.shuffle(questionIds);
        JsonArray questions = new JsonArray();
        for (long id : questionIds.subList(0, Math.min(QUESTIONS_PER_CHALLENGE, questionIds.size()))) {
            questions.add(new JsonPrimitive(id));
        }
        JsonArray participants = new JsonArray();
        participants.add(participantJson(owner, "accepted"));
        for (JsonObject user : invited) {
            participants.add(participantJson(user, "open"));
        }
        JsonObject challenge = object("id", nextId("challenges"));
        challenge.addProperty("title", title);
        challenge.addProperty("created_by", num(owner, "id"));
        challenge.addProperty("current_round", round);
        challenge.addProperty("challenge_duration", CHALLENGE_SECONDS);
        challenge.addProperty("completed", false);
        challenge.addProperty("created_date", now());
        challenge.addProperty("modified_date", now());
        challenge.add("questions", questions);
        challenge.add("participants", participants);
        list("challenges").add(challenge);
        return challenge;
    }

    private JsonObject participantJson(JsonObject user, String status) {
        JsonObject participant = object("user_id", num(user, "id"));
        for (String key : new String[]{"nickname", "motto", "image"}) {
            if (user.has(key)) participant.add(key, user.get(key));
        }
        participant.addProperty("points", 0);
        participant.addProperty("status", status);
        return participant;
    }

    /**
     * The stored challenge with the time it has left.
     */
    private JsonObject challengeJson(JsonObject stored) {
        JsonObject challenge = copy(stored);
        long duration = stored.has("challenge_duration") ? num(stored, "challenge_duration") : CHALLENGE_SECONDS;
        long elapsed = Instant.parse(str(stored, "created_date")).until(Instant.now(), ChronoUnit.SECONDS);
        long remaining = Math.max(0, duration - elapsed);
        challenge.addProperty("challenge_duration", duration);
        challenge.addProperty("challenge_time_remaining", remaining);
        challenge.addProperty("remaining_text", remaining == 0 ? "Expired"
                : remaining >= 3600 ? remaining / 3600 + " hours left" : Math.max(1, remaining / 60) + " minutes left");
        return challenge;
    }

    /**
     * Takes all answers of the request or none; answers with the ids given to them.
     */
    private JsonArray answer(Request r) {
        long me = num(caller(r, true), "id");
        List<JsonObject> accepted = new ArrayList<>();
        for (JsonElement element : r.json().getAsJsonArray()) {
            JsonObject answer = element.getAsJsonObject();
            JsonObject challenge = find("challenges", num(answer, "challenge"));
            long questionId = num(answer, "question"), answerId = num(answer, "answer");
            if (challenge == null || participant(challenge, me) == null) throw new HttpError(400, "not in challenge");
            if (!contains(challenge.getAsJsonArray("questions"), questionId)) throw new HttpError(400, "question not in challenge");
            JsonObject given = null;
            for (JsonElement option : find("questions", questionId).getAsJsonArray("answers")) {
                if (num(option, "id") == answerId) given = option.getAsJsonObject();
            }
            if (given == null) throw new HttpError(400, "answer not of question");
            for (JsonElement earlier : list("answers")) {
                if (num(earlier, "challenge") == num(challenge, "id") && num(earlier, "question") == questionId && num(earlier, "user_id") == me) {
                    throw new HttpError(400, "already answered");
                }
            }
            answer.addProperty("user_id", me);
            answer.addProperty("correct", "correct".equalsIgnoreCase(str(given, "type")));
            accepted.add(answer);
        }
        JsonArray ids = new JsonArray();
        for (JsonObject answer : accepted) {
            long id = nextId("answers");
            answer.addProperty("id", id);
            list("answers").add(answer);
            ids.add(new JsonPrimitive(id));
            JsonObject challenge = find("challenges", num(answer, "challenge"));
            JsonObject participant = participant(challenge, me);
            if (bool(answer, "correct")) participant.addProperty("points", num(participant, "points") + POINTS);
            int answered = 0;
            for (JsonElement given : list("answers")) {
                if (num(given, "challenge") == num(challenge, "id") && num(given, "user_id") == me) answered++;
            }
            if (answered >= challenge.getAsJsonArray("questions").size()) participant.addProperty("status", "completed");
            challenge.addProperty("modified_date", now());
            checkCompleted(challenge);
        }
        return ids;
    }

    private void checkCompleted(JsonObject challenge) {
        boolean done = true;
        for (JsonElement participant : challenge.getAsJsonArray("participants")) {
            String status = str(participant, "status");
            done &= "completed".equals(status) || "declined".equals(status);
        }
        challenge.addProperty("completed", done);
    }

    private JsonObject participant(JsonObject challenge, long userId) {
        for (JsonElement participant : challenge.getAsJsonArray("participants")) {
            if (num(participant, "user_id") == userId) return participant.getAsJsonObject();
        }
        return null;
    }

    // Facebook and push ----------------------------------------------------------------------------

    private JsonObject facebookFriends(Request r) {
        JsonArray all = facebook().getAsJsonArray("friends");
        // Only offset is read: the page size is fixed at FACEBOOK_PAGE and a limit parameter is
        // ignored, where the Graph API takes limit.
        int offset = r.query.containsKey("offset") ? Integer.parseInt(r.query.get("offset")) : 0;
        JsonArray data = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + FACEBOOK_PAGE; i++) {
            JsonObject friend = copy(all.get(i));
            JsonObject picture = friend.getAsJsonObject("picture").getAsJsonObject("data");
            picture.addProperty("url", absolute(str(picture, "url"), r.baseUrl));
            data.add(friend);
        }
        // Paging holds only a next link built on offset, whereas the Graph API's friends edge also
        // gives cursors and a summary with the total count.
        JsonObject paging = new JsonObject();
        if (offset + FACEBOOK_PAGE < all.size()) {
            paging.addProperty("next", r.baseUrl + "/facebook/me/friends?offset=" + (offset + FACEBOOK_PAGE));
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.add("paging", paging);
        return page;
    }

    private JsonObject pushRegistration(Request r) {
        String authorization = r.header("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) throw new HttpError(401, "no key");
        String id = r.field("id", true);
        removeWhere(list("push_registrations"), registration -> id.equals(str(registration, "id")));
        JsonObject registration = object("id", id);
        for (String key : new String[]{"type", "state", "alias"}) {
            registration.addProperty(key, r.field(key, false));
        }
        JsonArray tags = new JsonArray();
        String tagList = r.field("tags", false);
        if (tagList != null) {
            for (String tag : tagList.split(";")) tags.add(new JsonPrimitive(tag));
        }
        registration.add("tags", tags);
        list("push_registrations").add(registration);
        return new JsonObject();
    }

    // Store helpers --------------------------------------------------------------------------------

    /**
     * The caller by X-User-Id, else the user last seen on the device of X-Device-Token; 401 when
     * required and unknown.
     */
    private JsonObject caller(Request r, boolean required) {
        String userId = r.header("X-User-Id");
        JsonObject user = userId != null ? find("users", Long.parseLong(userId)) : userByDevice(r.header("X-Device-Token"));
        if (user == null && required) throw new HttpError(401, "unknown user");
        return user;
    }

    private JsonObject userByDevice(String token) {
        JsonObject found = null;
        for (JsonElement user : list("users")) {
            if (token != null && token.equals(str(user, "device_token"))) found = user.getAsJsonObject();
        }
        return found;
    }

    private JsonObject device(String token) {
        JsonObject device = deviceOrNull(token);
        if (device == null) throw new HttpError(401, "unknown device");
        return device;
    }

    private JsonObject deviceOrNull(String token) {
        for (JsonElement device : list("devices")) {
            if (token != null && token.equals(str(device, "token"))) return device.getAsJsonObject();
        }
        return null;
    }

    private boolean nicknameTaken(String nickname, JsonObject except) {
        for (JsonElement user : list("users")) {
            if (nickname.trim().equalsIgnoreCase(str(user, "nickname")) && (except == null || num(user, "id") != num(except, "id"))) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> friendsOf(long userId) {
        List<JsonObject> friends = new ArrayList<>();
        for (JsonElement pair : list("friendships")) {
            long a = pair.getAsJsonArray().get(0).getAsLong(), b = pair.getAsJsonArray().get(1).getAsLong();
            JsonObject friend = a == userId ? find("users", b) : b == userId ? find("users", a) : null;
            if (friend != null) friends.add(friend);
        }
        return friends;
    }

    private static boolean isPair(JsonElement pair, long a, long b) {
        long x = pair.getAsJsonArray().get(0).getAsLong(), y = pair.getAsJsonArray().get(1).getAsLong();
        return (x == a && y == b) || (x == b && y == a);
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject result = new JsonObject();
        for (String key : new String[]{"id", "nickname", "motto", "image"}) {
            if (user.has(key)) result.add(key, user.get(key));
        }
        return result;
    }

    /**
     * Keeps the uploaded image under a new path starting with the prefix, and gives that path.
     */
    private String upload(Request r, String prefix) {
        byte[] data = r.files.get("image");
        if (data == null) throw new HttpError(400, "missing image");
        KvwServer.readImage(data);
        String path = "uploads/" + prefix + (uploads.size() + 1) + ".png";
        uploads.put(path, data);
        return path;
    }

    private byte[] image(String path) throws IOException {
        if (uploads.containsKey(path)) return uploads.get(path);
        Path file = imageDir.resolve(path).normalize();
        if (!file.startsWith(imageDir) || !Files.isRegularFile(file)) throw new HttpError(404, "no image " + path);
        return Files.readAllBytes(file);
    }

    private JsonElement required(String key) {
        if (!root.has(key)) throw new HttpError(404, "no " + key);
        return root.get(key);
    }

    private JsonObject videos() {
        return root.has("videos") ? root.getAsJsonObject("videos") : new JsonObject();
    }

    private JsonObject facebook() {
        if (!root.has("facebook")) throw new HttpError(404, "no facebook user");
        return root.getAsJsonObject("facebook");
    }

    private JsonArray list(String key) {
        if (!root.has(key)) root.add(key, new JsonArray());
        return root.getAsJsonArray(key);
    }

    private JsonObject find(String key, long id) {
        for (JsonElement item : list(key)) {
            if (item.isJsonObject() && item.getAsJsonObject().has("id") && num(item, "id") == id) return item.getAsJsonObject();
        }
        return null;
    }

    private JsonObject get(String key, long id) {
        JsonObject item = find(key, id);
        if (item == null) throw new HttpError(404, "no " + key + " " + id);
        return item;
    }

    private long nextId(String key) {
        long max = 0;
        for (JsonElement item : list(key)) {
            if (item.isJsonObject() && item.getAsJsonObject().has("id")) max = Math.max(max, num(item, "id"));
        }
        return max + 1;
    }

    private static void removeWhere(JsonArray array, java.util.function.Predicate<JsonElement> test) {
        for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            if (test.test(it.next())) it.remove();
        }
    }

    private static boolean contains(JsonArray array, long value) {
        for (JsonElement element : array) {
            if (element.getAsLong() == value) return true;
        }
        return false;
    }

    private static String absolute(String url, String baseUrl) {
        return url != null && url.startsWith("/") ? baseUrl + url : url;
    }

    private static JsonObject copy(JsonElement element) {
        return new JsonParser().parse(element.toString()).getAsJsonObject();
    }

    private static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        object.add(key, value instanceof JsonElement ? (JsonElement) value : KvwServer.GSON.toJsonTree(value));
        return object;
    }

    static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value instanceof JsonNull ? null : value.getAsString();
    }

    static long num(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value instanceof JsonNull ? 0 : value.getAsLong();
    }

    static boolean bool(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value != null && !(value instanceof JsonNull) && value.getAsBoolean();
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }
}
