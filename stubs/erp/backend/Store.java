// Part of the ERP backend stand-in (no real backend can be had): what the app and the seeding caller stored.
package erp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory data of the stand-in. An endpoint path names a collection by its parent path (the
 * controller): ".../security/customerPrivate/addSave" and ".../security/customerPrivate/getPagingData"
 * share the collection ".../security/customerPrivate". Records are JSON objects with a string
 * "id". Everything is kept until {@link #clear()} or the process ends.
 */
final class Store {

    /** Request names that page a list, never filters. */
    static final Set<String> PAGING_KEYS = new HashSet<>(Arrays.asList("currentPage", "pageNo", "page", "pageSize", "size"));
    /** Request names that carry the session, never filters. */
    static final Set<String> SESSION_KEYS = new HashSet<>(Arrays.asList("sessionId", "sid", "cekToken", "token"));

    static final class User {
        final String loginName;
        String passwordMd5;
        final JsonObject fields;

        User(String loginName, String passwordMd5, JsonObject fields) {
            this.loginName = loginName;
            this.passwordMd5 = passwordMd5;
            this.fields = fields;
        }
    }

    static final class StoredFile {
        final String name;
        final String contentType;
        final byte[] bytes;

        StoredFile(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** When and by whom a record was first saved. */
    static final class Meta {
        final long created;
        final String creatorId;

        Meta(long created, String creatorId) {
            this.created = created;
            this.creatorId = creatorId;
        }
    }

    /** Where the entry form saves the houses a user enters (house/edit/save). */
    static final String ENTERED_HOUSES = "/web-agent-house/security/house/edit";
    /** Lists of the agent's houses, which read the entered houses: the house list, my houses, the houses to hand over, the map's houses, the chat's house cards. */
    private static final Set<String> ENTERED_HOUSE_READERS = new HashSet<>(Arrays.asList("/web-agent-api/security/house/houseList/search",
            "/web-agent-house/security/house/houseList/listTransferHouse", "/web-agent-house/security/house/houseMap/searchList",
            "/web-agent-api/security/house/houseList/listMyHouse", "/web-agent-api/security/house/houseList/qchatSearch"));
    /** Of those, the lists of the signed-in user's own houses: my houses and the houses to hand over. */
    static final Set<String> OWN_HOUSE_READERS = new HashSet<>(Arrays.asList("/web-agent-api/security/house/houseList/listMyHouse",
            "/web-agent-house/security/house/houseList/listTransferHouse"));

    /**
     * Controllers that work on another's records: the pay-code bills (broker/bill: query, delete)
     * are the intention bills that broker/intentionBill/pay gave a pay code; the intention bill's
     * customers to pick (intentionBill/customer/query) are the agent's private customers; a house's follow-ups,
     * saved and listed through the api service (follow/save, listFollowPage), are pinned and read
     * pinned through the house service (follow/topping, cancelTop, getTop).
     */
    private static final Map<String, String> SAME_RECORDS = new HashMap<>();

    static {
        SAME_RECORDS.put("/web-agent-api/security/broker/bill", "/web-agent-api/security/broker/intentionBill");
        SAME_RECORDS.put("/web-agent-house/security/house/follow", "/web-agent-api/security/house/follow");
        SAME_RECORDS.put("/web-agent-api/security/broker/intentionBill/customer", "/web-agent-customer/security/customerPrivate");
    }

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, Meta> metas = new HashMap<>();
    private final Map<String, String> links = new HashMap<>();
    private final Map<String, JsonElement> answers = new HashMap<>();
    private final Map<String, List<JsonObject>> requests = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private User current;
    private boolean seeding;
    private long nextId = 1;

    /** "https://host/a//b/c?x=1" or "/a/b/c" gives "/a/b/c". */
    static String endpointPath(String urlOrPath) {
        String path = urlOrPath;
        if (path.contains("://")) {
            path = URI.create(path.replace(" ", "%20")).getRawPath();
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        path = ("/" + path).replaceAll("/+", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** The last path segment, e.g. "getPagingData". */
    static String operation(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    synchronized String collectionOf(String path) {
        String collection = ENTERED_HOUSE_READERS.contains(path) ? ENTERED_HOUSES
                : partOf(path.substring(0, Math.max(path.lastIndexOf('/'), 0)), operation(path));
        String linked = links.get(collection);
        if (linked == null) {
            linked = SAME_RECORDS.get(collection);
        }
        return linked != null ? linked : collection;
    }

    /**
     * "xxxOfYyy" works on the Yyy parts of the controller's records (leaseContract/saveOfHandoverList
     * and detailOfHandoverList: leaseContract/HandoverList), unless Yyy is the controller's own kind
     * (leaseContract/saveOfContract, resendOfContract: leaseContract). "xxxSystemYyy" works on the
     * System part (the platform's announcements, not the company's).
     */
    static String partOf(String collection, String op) {
        // querySystemAnnouncementPage: the platform's (system's) records, apart from the company's (queryAnnouncementPage)
        if (op.matches("^[a-z]+System[A-Z]\\w*$")) {
            return collection + "/System";
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^[a-z]+Of([A-Z][A-Za-z]*)$").matcher(op);
        if (!m.matches() || collection.toLowerCase(java.util.Locale.ROOT).endsWith(m.group(1).toLowerCase(java.util.Locale.ROOT))) {
            return collection;
        }
        return collection + "/" + m.group(1);
    }

    synchronized void link(String endpoint, String sameAsEndpoint) {
        String from = endpointPath(endpoint);
        String to = collectionOf(endpointPath(sameAsEndpoint));
        links.put(from.substring(0, Math.max(from.lastIndexOf('/'), 0)), to);
    }

    synchronized void clear() {
        collections.clear();
        links.clear();
        answers.clear();
        requests.clear();
        users.clear();
        sessions.clear();
        metas.clear();
        files.clear();
        current = null;
    }

    // ---- records ----

    /**
     * Adds a record, or merges it into the stored one with the same "id" (its fields overwrite,
     * others stay). A record without an id gets the next free one.
     */
    synchronized JsonObject save(String collection, JsonObject record) {
        return save(collection, record, current == null ? null : string(current.fields.get("id")));
    }

    /**
     * As {@link #save(String, JsonObject)}, the record as its seeding caller gives it: no creation
     * time, creator or first status is added when it is read.
     */
    synchronized JsonObject seed(String collection, JsonObject record) {
        seeding = true;
        try {
            return save(collection, record, null);
        } finally {
            seeding = false;
        }
    }

    /** As {@link #save(String, JsonObject)}, a new record noting the user who saved it. */
    synchronized JsonObject save(String collection, JsonObject record, String creatorId) {
        List<JsonObject> records = records(collection);
        String id = string(record.get("id"));
        if (id != null && !id.isEmpty()) {
            for (JsonObject stored : records) {
                if (id.equals(string(stored.get("id")))) {
                    for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                        stored.add(entry.getKey(), entry.getValue().deepCopy());
                    }
                    nestedIds(stored);
                    return stored.deepCopy();
                }
            }
        }
        JsonObject stored = record.deepCopy();
        if (id == null || id.isEmpty()) {
            stored.addProperty("id", newId());
        }
        if (!seeding) {
            metas.put(string(stored.get("id")), new Meta(System.currentTimeMillis(), creatorId));
        }
        nestedIds(stored);
        records.add(stored);
        return stored.deepCopy();
    }

    /** Records a saved record holds in its lists (a customer's demands) get ids when saved without one, as a server's rows do. */
    private void nestedIds(JsonObject record) {
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            for (JsonElement one : entry.getValue().isJsonArray() && !seeding ? entry.getValue().getAsJsonArray() : new JsonArray()) {
                String id = one.isJsonObject() ? string(one.getAsJsonObject().get("id")) : "none";
                if (id == null || id.isEmpty()) {
                    one.getAsJsonObject().addProperty("id", newId());
                }
            }
        }
    }

    /** Stored records of the collection that match every filter the request sends; in stored order. */
    synchronized List<JsonObject> find(String collection, JsonObject params) {
        List<JsonObject> found = new ArrayList<>();
        JsonObject filters = filters(collection, params);
        for (JsonObject record : records(collection)) {
            if (matches(record, filters)) {
                found.add(record.deepCopy());
            }
        }
        return found;
    }

    /**
     * The request names that stored records of the collection carry (paging and session names
     * left out), with non-empty values. Names no record has (keywords, flags, sort orders) do not
     * filter.
     */
    synchronized JsonObject filters(String collection, JsonObject params) {
        JsonObject filters = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (PAGING_KEYS.contains(key) || SESSION_KEYS.contains(key) || value.isJsonNull() || value.isJsonObject()) {
                continue;
            }
            if (value.isJsonPrimitive() && value.getAsString().isEmpty()) {
                continue;
            }
            for (JsonObject record : records(collection)) {
                if (record.has(key)) {
                    filters.add(key, value);
                    break;
                }
            }
        }
        return filters;
    }

    /**
     * Removes the records matching the filters, or named by "ids" (their id) or by "xxxIds" (their
     * id or the xxxId they carry, as a favourite's houseIds), or by one xxxId that no record carries
     * but one's id is (a bill's qrCodeId); with none of these, removes none.
     */
    synchronized int delete(String collection, JsonObject params) {
        JsonObject filters = filters(collection, params);
        Map<String, Set<String>> idSets = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            String key = entry.getKey();
            JsonElement ids = entry.getValue();
            // qrCodeId naming one of the records by its id (no record carries it): that record
            if (key.endsWith("Id") && ids.isJsonPrimitive() && !filters.has(key) && byIdIn(collection, ids.getAsString()) != null) {
                idSets.computeIfAbsent("id", none -> new HashSet<>()).add(ids.getAsString());
                continue;
            }
            if (!key.equals("ids") && !key.endsWith("Ids") || ids.isJsonNull()) {
                continue;
            }
            Set<String> idSet = new HashSet<>();
            if (ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    idSet.add(string(id));
                }
            } else {
                idSet.addAll(Arrays.asList(ids.getAsString().split(",")));
            }
            idSets.put(key.substring(0, key.length() - 1), idSet);
        }
        if (filters.size() == 0 && idSets.isEmpty()) {
            return 0;
        }
        int removed = 0;
        for (Iterator<JsonObject> it = records(collection).iterator(); it.hasNext(); ) {
            JsonObject record = it.next();
            boolean byIds = false;
            for (Map.Entry<String, Set<String>> named : idSets.entrySet()) {
                byIds |= named.getValue().contains(string(record.get("id"))) || named.getValue().contains(string(record.get(named.getKey())));
            }
            boolean byFilters = filters.size() > 0 && matches(record, filters);
            if (byIds || byFilters) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    private JsonObject byIdIn(String collection, String id) {
        for (JsonObject record : records(collection)) {
            if (id.equals(string(record.get("id")))) {
                return record;
            }
        }
        return null;
    }

    synchronized Meta meta(String id) {
        return metas.get(id);
    }

    /** The collection that holds a record with this id (ids are unique across collections), or null. */
    synchronized String collectionHolding(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, List<JsonObject>> entry : collections.entrySet()) {
            for (JsonObject record : entry.getValue()) {
                if (id.equals(string(record.get("id")))) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /** The stored record with this id in any collection (a copy), or null. */
    synchronized JsonObject byId(String id) {
        String collection = collectionHolding(id);
        if (collection == null) {
            return null;
        }
        for (JsonObject record : records(collection)) {
            if (id.equals(string(record.get("id")))) {
                return record.deepCopy();
            }
        }
        return null;
    }

    /** Names of the stored collections. */
    synchronized List<String> collections() {
        return new ArrayList<>(collections.keySet());
    }

    synchronized List<JsonObject> all(String collection) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject record : records(collection)) {
            copy.add(record.deepCopy());
        }
        return copy;
    }

    private List<JsonObject> records(String collection) {
        List<JsonObject> records = collections.get(collection);
        if (records == null) {
            records = new ArrayList<>();
            collections.put(collection, records);
        }
        return records;
    }

    private static boolean matches(JsonObject record, JsonObject filters) {
        for (Map.Entry<String, JsonElement> filter : filters.entrySet()) {
            if (!matches(record.get(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** Equal as text; a list on either side matches when one element does. */
    private static boolean matches(JsonElement stored, JsonElement wanted) {
        if (stored == null || stored.isJsonNull() || stored.isJsonObject()) {
            return false;
        }
        if (wanted.isJsonArray()) {
            for (JsonElement one : wanted.getAsJsonArray()) {
                if (matches(stored, one)) {
                    return true;
                }
            }
            return false;
        }
        if (stored.isJsonArray()) {
            for (JsonElement one : stored.getAsJsonArray()) {
                if (matches(one, wanted)) {
                    return true;
                }
            }
            return false;
        }
        return stored.getAsString().equals(wanted.getAsString());
    }

    // ---- answers seeded for one endpoint, and the request log ----

    synchronized void answer(String endpoint, JsonElement result) {
        answers.put(endpointPath(endpoint), result);
    }

    /** The seeded answer of this exact endpoint, or null when none was seeded. */
    synchronized JsonElement answerFor(String path) {
        JsonElement answer = answers.get(path);
        return answer == null ? null : answer.deepCopy();
    }

    /**
     * The object, in an answer seeded for an endpoint or a record stored in a collection whose path
     * holds the word (a property type's menus), that lists an element with this id; null if none.
     */
    synchronized JsonObject groupListing(String word, String id) {
        String lower = word.toLowerCase(java.util.Locale.ROOT);
        List<JsonElement> sources = new ArrayList<>();
        for (Map.Entry<String, JsonElement> answer : answers.entrySet()) {
            if (answer.getKey().toLowerCase(java.util.Locale.ROOT).contains(lower)) {
                sources.add(answer.getValue());
            }
        }
        for (Map.Entry<String, List<JsonObject>> collection : collections.entrySet()) {
            if (collection.getKey().toLowerCase(java.util.Locale.ROOT).contains(lower)) {
                sources.addAll(collection.getValue());
            }
        }
        for (JsonElement source : sources) {
            JsonObject group = groupListing(source, id);
            if (group != null) {
                return group.deepCopy();
            }
        }
        return null;
    }

    /** The option {id: code, name} in an answer seeded for an endpoint (the company's settings), or null. */
    synchronized JsonObject option(String code) {
        for (JsonElement answer : answers.values()) {
            JsonElement option = first(answer, one -> one.isJsonObject() && code.equals(string(one.getAsJsonObject().get("id")))
                    && string(one.getAsJsonObject().get("name")) != null ? one : null);
            if (option != null) {
                return option.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** The name of the option with this id in a list of this name in a seeded answer (SOUTH in the entry form's directionEnum), or null. */
    synchronized String listedName(String list, String id) {
        for (JsonElement answer : answers.values()) {
            JsonElement name = first(answer, one -> {
                JsonElement listed = one.isJsonObject() ? one.getAsJsonObject().get(list) : null;
                for (JsonElement option : listed != null && listed.isJsonArray() ? listed.getAsJsonArray() : new JsonArray()) {
                    if (option.isJsonObject() && id.equals(string(option.getAsJsonObject().get("id")))) {
                        return option.getAsJsonObject().get("name");
                    }
                }
                return null;
            });
            if (name != null) {
                return string(name);
            }
        }
        return null;
    }

    /** The value of field in an object of a seeded answer whose idName is id (storeName of a key store by storeId), or null. */
    synchronized JsonElement seededWith(String idName, String id, String field) {
        for (JsonElement answer : answers.values()) {
            JsonElement value = first(answer, one -> one.isJsonObject() && id.equals(string(one.getAsJsonObject().get(idName)))
                    && one.getAsJsonObject().has(field) && !one.getAsJsonObject().get(field).isJsonNull() ? one.getAsJsonObject().get(field) : null);
            if (value != null) {
                return value.deepCopy();
            }
        }
        return null;
    }

    /** The first thing found of the element and what it holds, depth first (its members, its list's elements), or null. */
    private static JsonElement first(JsonElement element, java.util.function.Function<JsonElement, JsonElement> found) {
        JsonElement one = found.apply(element);
        if (one != null) {
            return one;
        }
        List<JsonElement> children = new ArrayList<>();
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(children::add);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                children.add(entry.getValue());
            }
        }
        for (JsonElement child : children) {
            one = first(child, found);
            if (one != null) {
                return one;
            }
        }
        return null;
    }

    private static JsonObject groupListing(JsonElement element, String id) {
        if (element.isJsonArray()) {
            for (JsonElement one : element.getAsJsonArray()) {
                JsonObject group = groupListing(one, id);
                if (group != null) {
                    return group;
                }
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    for (JsonElement one : entry.getValue().getAsJsonArray()) {
                        if (one.isJsonObject() && id.equals(string(one.getAsJsonObject().get("id")))) {
                            return element.getAsJsonObject();
                        }
                    }
                }
                JsonObject group = groupListing(entry.getValue(), id);
                if (group != null) {
                    return group;
                }
            }
        }
        return null;
    }

    synchronized void logRequest(String path, JsonObject params) {
        List<JsonObject> log = requests.get(path);
        if (log == null) {
            log = new ArrayList<>();
            requests.put(path, log);
        }
        log.add(params.deepCopy());
    }

    synchronized List<JsonObject> requests(String path) {
        List<JsonObject> copy = new ArrayList<>();
        List<JsonObject> log = requests.get(path);
        if (log != null) {
            for (JsonObject params : log) {
                copy.add(params.deepCopy());
            }
        }
        return copy;
    }

    // ---- users and sessions ----

    synchronized JsonObject addUser(String loginName, String password, JsonObject fields) {
        JsonObject copy = fields.deepCopy();
        String id = string(copy.get("id"));
        if (id == null || id.isEmpty()) {
            copy.addProperty("id", newId());
        }
        users.put(loginName, new User(loginName, md5(password), copy));
        return copy.deepCopy();
    }

    /**
     * The user whose login name (or phone) is given and whose password matches, as typed or as
     * its lower-case MD5 (the app sends MD5 digests of passwords); null otherwise.
     */
    synchronized User login(String loginName, String password) {
        if (loginName == null || password == null) {
            return null;
        }
        User user = findUser(loginName);
        if (user == null) {
            return null;
        }
        if (!user.passwordMd5.equalsIgnoreCase(password) && !user.passwordMd5.equals(md5(password))) {
            return null;
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        user.fields.addProperty("sid", sid);
        sessions.put(sid, user);
        current = user;
        return user;
    }

    /** The name of the user with this id, or null when no user has it. */
    synchronized String userName(String id) {
        for (User one : users.values()) {
            if (id != null && id.equals(string(one.fields.get("id")))) {
                String name = string(one.fields.get("name"));
                return name != null ? name : one.loginName;
            }
        }
        return null;
    }

    synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    synchronized User findUser(String loginNameOrPhone) {
        User user = users.get(loginNameOrPhone);
        if (user == null) {
            for (User one : users.values()) {
                if (loginNameOrPhone.equals(string(one.fields.get("phone")))) {
                    return one;
                }
            }
        }
        return user;
    }

    /** The user of the session the request names, else the one who logged in last. */
    synchronized User currentUser(String sid) {
        User user = sid == null ? null : sessions.get(sid);
        return user != null ? user : current;
    }

    synchronized void logout(User user) {
        if (user == null) {
            return;
        }
        sessions.values().remove(user);
        if (current == user) {
            current = null;
        }
    }

    // ---- uploaded files ----

    synchronized String putFile(String name, String contentType, byte[] bytes) {
        String id = newId();
        files.put(id, new StoredFile(name, contentType, bytes));
        return id;
    }

    synchronized StoredFile file(String id) {
        return files.get(id);
    }

    // ---- helpers ----

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** Whether the record names the record with this id by one of its xxxIds (a booking its customer by privateId). */
    static boolean names(JsonObject record, String id) {
        return record.entrySet().stream().anyMatch(entry -> entry.getKey().endsWith("Id") && id.equals(string(entry.getValue())));
    }

    static String string(JsonElement element) {
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }
}
