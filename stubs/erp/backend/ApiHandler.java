// Part of the ERP backend stand-in (no real backend can be had): answers the app's endpoints from the Store.
package erp.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One handler for every endpoint. The last path segment says what the endpoint does (read from
 * the UrlConstant paths: addSave, saveOrUpdate, getPagingData, listXxxByPage, getById, remove,
 * queryCount, uploadImage ...), the rest of the path names the collection (see {@link Store}).
 *
 * <p>Every answer is one JSON object that both envelopes the app parses can read:
 * ReturnResult (status "C0000" and code 0 on success, message, result) and ERPDataResult (code
 * "1000" on success under /saas-infra/, msg, data), with the same payload in result and data.
 *
 * <p>{@link Shapes} gives the shape the app reads at each endpoint (bean, list, page, string,
 * number, boolean); records are read back in the reading bean's shape ({@link Shaper}).
 * <ul>
 * <li>slide puzzles (...verifySlideGet, /verify/slide/init) and their checks, SMS sends, and any
 * request carrying a phone and a code (see {@link Checks}); a QR log-in needs a value stored for it
 * in its controller (a token the web client issued).</li>
 * <li>upload... : stores the first file part, answers {id, url, fixedUrl, postfixUrl, filePath,
 * fileName, originalFileName, fileSize, hash, uploadTime, and an image's width and height}; url is
 * served by this stand-in (HEAD answers its length); an address naming a file it doesn't hold
 * answers 404.</li>
 * <li>remove/delete/del/clear... : removes the matching records (or those named by ids);
 * clearHistorySearch the user's views of estates (the search's history).</li>
 * <li>createXxxVXcode (createRoomVXcode, createWikiInfoVXCode): a mini-program code, a QR image of
 * what the request shares, served as an upload is (see miniProgramCode).</li>
 * <li>save/add/insert/update/alter/create/appSave/edit/apply... (not "edit" alone, which opens a
 * form; an application is a new record, which the audit lists) : stores the request (merging into
 * the record with the same id); a bean reader gets the stored record, a string reader its id; a
 * direct booking is saved booked, its time kept as a date, and cancelling sets its state
 * (FIRST_STATES, DATE_TIMES). A save whose body is just one list of records
 * (the whole list of quick replies) makes that list the controller's records, unless its records
 * name elements of the lists the stored records hold (switches in their groups): those change
 * (changeListed).</li>
 * <li>/index/search : the estates of the stored houses, estates, customers and users containing the keyword.</li>
 * <li>...count... : {count, total, recordCount} of the matching records, and a count bean's
 * xxxTotal / xxxCount of those holding the value XXX (saleTotal: SALE).</li>
 * <li>a list or page reader (or, where the shape is unknown: list/search/find..., ...page...,
 * ...list..., paging names sent, get/query of a plural noun): the matching records whose text
 * contains the keyword (and whose xxxId is one of the xxxIds sent, whose houseState a tab such as
 * APP_ALL_SALE names; with the id of another controller's record, those naming it: a contract's
 * applications), as an array or as one page {currentPage, pageSize, pageCount, recordCount,
 * currentPageStartIndex, nextPage, previousPage, queryRecordCount, data, items}, in the order
 * sortField / sortType ask (see sortAsAsked). The lists of the
 * agent's houses read the houses the entry form saved (see {@link Store}).</li>
 * <li>is/has/check... : whether a stored record matches the request's filters.</li>
 * <li>get/query/view/pick/select..., ...detail..., ...info..., or a bean reader : the last
 * stored record that the filters match, or the one an id names, or the last naming by an xxxId the
 * record of another controller that the id names (a customer's latest booking; with none, the empty
 * value); a bean read naming nothing, the last record the signed-in user saved (the user's auto reply); with no
 * filter that applies, the empty value of the shape. A bean that holds lists of
 * the records (a cart) gets the matching ones in its first list.</li>
 * <li>topping / cancelTop / getTop : pin, unpin and read the pinned one of a controller's records
 * (a house's follow-ups, see pin).</li>
 * <li>getInfoByEnabledModules : a house's entrust modules, from what was saved for it (see entrustModules).</li>
 * <li>anything else (lockHouse, borrowKey, changeStatus, transferPublic ...): an action on the
 * record its ids name (lockXxx / unlockXxx set its lockXxx YES / NO; appeal and supplementXxx keep their evidence
 * as the complaint's proofs); one named xxxId whose caller reads a string (dealShareId) answers the id of
 * the record holding the request's values, made when none does.</li>
 * <li>a share read (...Share controllers) whose record names a stored house: the house under the
 * share, with the sharer's name, phone and company city (see shareView).</li>
 * <li>a list of a controller that stores nothing: the records the request names in an xxxIds list,
 * and the elements of the bean's kind listed in the record its id names (a customer's contacts, listedIn).</li>
 * <li>a lease contract saved with its parties is being signed; getSignatories, alterOfSignatories
 * and getCanReplenishOf... work on its parties, each of whom signs at its sign link (see parties, sign);
 * its overview offers the buttons its state allows (see withButtons), and a part's detail (detailOfXxx) those its
 * auditState allows: in review once saved or altered, undone once revoked (see FIRST_STATES); its sign records are the
 * contract's parties of each side its save ticked, waiting to sign (see Shaper); its seeded attachment
 * types (getPartsModules' modules) carry the id and auditState of the part of their kind it holds (a one-side row,
 * ..._OWNER or ..._CUSTOMER, of the part saved with that signatory; see withParts).</li>
 * </ul>
 * An answer seeded for the exact endpoint replaces the computed one (the request still stores or
 * removes what it would); a seeded bean for a get/query/detail naming a stored record of another
 * controller by xxxId (or of its own) is laid over that record (company settings over the house, see
 * underSettings), and a seeded part of a bean holding lists of the records over those lists (an
 * estate's price trend over its nearby estates, see holder). Account endpoints (login, logOut, pickPersonInfo, changeCompany,
 * changePosition, updatePsw, resetPassword) work on the seeded users.
 */
final class ApiHandler implements HttpHandler {

    static final String FILES = "/stub-files/";
    /** Where a contract's party signs (its sign link, see parties). */
    static final String SIGN = "/stub-sign/";

    private static final Pattern PLURAL_QUERY = Pattern.compile("^(get|query)(.*?)((by|for|of).*)?$");

    private static final String[] LOGIN_NAMES = {"loginName", "account", "userName", "username", "phone", "mobile", "loginAccount", "number"};
    private static final String[] PHONE_NAMES = {"phone", "personPhone", "mobile"};
    private static final String[] CODE_NAMES = {"code", "smsCode", "verifyCode"};
    private static final String[] KEYWORD_NAMES = {"keyword", "keyWord", "key", "searchKey", "personKey", "mixKeyword"};
    private static final String[] PASSWORD_NAMES = {"password", "pwd", "passWord", "psw", "pswMd5", "passwordMd5"};

    private final Store store;
    private final Checks checks;
    private final Shaper shaper;
    private final String scheme;
    private final PrintStream log;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    ApiHandler(Store store, Checks checks, String scheme, PrintStream log) {
        this.store = store;
        this.checks = checks;
        this.shaper = new Shaper(store);
        this.scheme = scheme;
        this.log = log;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = Store.endpointPath(exchange.getRequestURI().getRawPath());
            // A file's address (under FILES, or any whose last segment names a file: "agreement.pdf")
            // is served as a file server serves it: the file held there, or not found.
            if (path.startsWith(FILES) || Store.operation(path).matches(".+\\.[A-Za-z0-9]{2,5}")) {
                serveFile(exchange, path);
                return;
            }
            if (path.startsWith(SIGN)) {
                sign(exchange, path.substring(SIGN.length()));
                return;
            }
            Request request = Request.read(exchange);
            store.logRequest(path, request.params);
            JsonObject envelope = answer(exchange, path, request);
            // ReturnResult's numeric code is 0 on success; the infra service's ERPDataResult reads "1000".
            if (!path.contains("/saas-infra/") && envelope.get("code").getAsInt() == 1000) {
                envelope.addProperty("code", 0);
            }
            if (log != null) {
                log.println(exchange.getRequestMethod() + " " + scheme + "://" + exchange.getRequestHeaders().getFirst("Host")
                        + path + " " + request.params + " -> " + envelope.get("status").getAsString());
            }
            send(exchange, 200, "application/json;charset=UTF-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            if (log != null) {
                e.printStackTrace(log);
            }
            try {
                send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(HttpExchange exchange, String path, Request request) throws IOException {
        String op = Store.operation(path);
        String lower = op.toLowerCase(Locale.ROOT);
        String collection = store.collectionOf(path);
        JsonObject params = request.params;
        JsonElement seeded = store.answerFor(path);
        Shapes.Shape shape = Shapes.of(path);
        Shapes.Kind kind = shape == null ? null : shape.kind;
        String bean = shape == null ? null : shape.bean;

        Store.User me = store.currentUser(sessionOf(exchange, params));
        shaper.viewer.set(me == null ? null : Store.string(me.fields.get("id")));
        if (lower.equals("login")) {
            Store.User user = store.login(first(params, LOGIN_NAMES), first(params, PASSWORD_NAMES));
            return user == null ? fail("E0000", "账号或密码错误") : ok(user.fields.deepCopy());
        }
        if (lower.equals("logout")) {
            store.logout(me);
            return ok(seeded != null ? seeded : new JsonPrimitive(true));
        }

        // Checks: slide puzzles, SMS codes, QR log-in tokens.
        String phone = first(params, PHONE_NAMES);
        if (lower.contains("verifyslide") || path.contains("/verify/slide/")) {
            if (lower.endsWith("get") || lower.equals("init")) {
                return ok(checks.newPuzzle(collection));
            }
            String verifyId = Store.string(params.get("verifyId"));
            if (!checks.solve(collection, verifyId, Store.string(params.get("x")))) {
                return fail("E0000", "拼图验证失败");
            }
            if (lower.contains("sms") && phone != null) {
                checks.sendSms(collection, phone);
            }
            return ok(new JsonPrimitive(verifyId != null ? verifyId : ""));
        }
        if (lower.matches("^(re)?sendsms.*") && phone != null) {
            checks.sendSms(collection, phone);
            return ok(kind == Shapes.Kind.BOOLEAN || kind == null ? new JsonPrimitive(true) : emptyOf(kind));
        }
        String code = first(params, CODE_NAMES);
        if (code != null && phone != null && !checks.codeMatches(phone, code)) {
            return fail("E0000", "验证码错误");
        }
        if (path.toLowerCase(Locale.ROOT).contains("qrcode") && lower.contains("login")) {
            JsonObject issued = issuedToken(collection, params);
            if (issued == null) {
                return fail("E0000", "二维码无效");
            }
            issued.addProperty("scanned", true);
            issued.addProperty("scannerId", me == null ? null : Store.string(me.fields.get("id")));
            store.save(collection, issued);
            return ok(kind == null || kind == Shapes.Kind.BOOLEAN ? new JsonPrimitive(true) : emptyOf(kind));
        }

        if (lower.equals("pickpersoninfo") || lower.equals("changecompany") || lower.equals("changeposition")
                || lower.equals("updatepsw")) {
            if (me == null) {
                return fail("E0008", "未登录");
            }
            synchronized (store) {
                return account(lower, me, params, seeded);
            }
        }
        if (lower.equals("resetpassword")) {
            Store.User user = phone == null ? null : store.findUser(phone);
            if (user == null) {
                return fail("E0000", "用户不存在");
            }
            synchronized (store) {
                user.passwordMd5 = String.valueOf(Store.string(params.get("password"))).toLowerCase(Locale.ROOT);
            }
            return ok(seeded != null ? seeded : new JsonPrimitive(true));
        }

        JsonObject keyAnswer = seeded == null ? keys(lower, collection, params, me) : null;
        if (keyAnswer != null) {
            return keyAnswer;
        }
        JsonObject pinAnswer = seeded == null ? pin(lower, collection, params, kind, bean, path) : null;
        if (pinAnswer != null) {
            return pinAnswer;
        }
        JsonObject moduleAnswer = seeded == null ? entrustModules(lower, collection, params, bean, path) : null;
        if (moduleAnswer != null) {
            return moduleAnswer;
        }
        JsonObject partyAnswer = seeded == null ? parties(exchange, lower, collection, params, bean, path) : null;
        if (partyAnswer != null) {
            return partyAnswer;
        }
        if (lower.startsWith("upload") && !request.files.isEmpty()) {
            JsonObject uploaded = upload(exchange, request.files.get(0));
            return ok(seeded != null ? seeded : uploaded);
        }
        if (lower.matches("^(remove|delete|del|clear).*")) {
            store.delete(collection, params);
            // clearHistorySearch: the signed-in user's views of estates, which the search's history lists (see viewedEstates)
            for (String views : lower.startsWith("clearhistory") ? store.collections() : new ArrayList<String>()) {
                List<JsonObject> mine = views.endsWith("ViewHistory") ? store.all(views) : new ArrayList<JsonObject>();
                keepSavedBy(me == null ? null : Store.string(me.fields.get("id")), mine);
                mine.removeIf(view -> !ESTATE_GROUPS.contains(Store.string(view.get("type"))));
                mine.forEach(view -> store.delete(views, idOnly(Store.string(view.get("id")))));
            }
            return ok(seeded != null ? seeded : kind == null || kind == Shapes.Kind.BOOLEAN ? new JsonPrimitive(true) : emptyOf(kind));
        }
        if (lower.matches("^create\\w*vxcode$") && kind == Shapes.Kind.BEAN && seeded == null) {
            return ok(miniProgramCode(exchange, op, params, bean, path));
        }
        // A save whose body is just one list of records (qChatQuickReplyFormList) sends the whole
        // list: the list becomes the controller's records, in its order; records naming elements
        // of the stored records' lists (switches of their groups) change those (changeListed).
        JsonArray sentList = lower.matches("^(save|add|insert|update|create).*") ? onlyList(params) : null;
        JsonObject holding = sentList == null ? null : changeListed(collection, sentList);
        if (holding != null) {
            return ok(seeded != null ? seeded : stored(kind, bean, holding, path));
        }
        if (sentList != null) {
            JsonObject before = new JsonObject();
            JsonArray ids = new JsonArray();
            for (JsonObject old : store.all(collection)) {
                ids.add(old.get("id"));
            }
            before.add("ids", ids);
            store.delete(collection, before);
            JsonObject last = null;
            for (JsonElement one : sentList) {
                last = store.save(collection, one.getAsJsonObject(), me == null ? null : Store.string(me.fields.get("id")));
            }
            return ok(seeded != null ? seeded : last == null && kind != null && kind != Shapes.Kind.BOOLEAN ? emptyOf(kind) : stored(kind, bean, last, path));
        }
        // "edit" alone opens a record for editing (its form's options): a read, nothing stored.
        if (lower.matches("^(save|add|insert|edit|update|alter|create|appsave|apply).*") && !lower.equals("edit")) {
            JsonObject record = params.deepCopy();
            for (String key : Store.SESSION_KEYS) {
                record.remove(key);
            }
            launchCooperation(record, me);
            for (String[] first : FIRST_STATES) {
                if (lower.matches(first[0]) && !record.has(first[1])) {
                    record.addProperty(first[1], first[2]);
                }
            }
            asDates(record);
            // a complaint filed (house/complaint/save): its explain and files are its first proof, the persons it names its becomplaintPersons
            if (lower.equals("save") && collection.endsWith("/house/complaint")) {
                record.addProperty("createTimeStr", now()); // filed now; the complaint holds it too, so its list row stays the complaint (Shaper.elements)
                JsonObject own = new JsonObject();
                own.add("explain", record.get("explain"));
                own.add("proofDetailList", proofDetails(record));
                own.add("createTimeStr", record.get("createTimeStr"));
                JsonArray proofs = new JsonArray();
                proofs.add(own);
                record.add("complaintProofList", proofs);
                JsonArray persons = new JsonArray();
                for (JsonElement named : record.has("beComplaintPersonIds") ? record.getAsJsonArray("beComplaintPersonIds") : new JsonArray()) {
                    JsonObject person = new JsonObject();
                    person.add("personId", named.getAsJsonObject().get("id"));
                    persons.add(person);
                }
                record.add("becomplaintPersons", persons);
            }
            sendForSigning(collection, record);
            sameRecord(collection, record);
            JsonObject stored = store.save(collection, record, me == null ? null : Store.string(me.fields.get("id")));
            carryChange(collection, record);
            return ok(seeded != null ? seeded : stored(kind, bean, stored, path));
        }
        if (seeded != null && kind == Shapes.Kind.BEAN && seeded.isJsonObject() && lower.matches("^(get|query|detail).*|^edit$")) {
            seeded = underSettings(collection, params, seeded.getAsJsonObject(), bean, path);
        }
        // A seeded part of a bean that holds lists of the records (an estate's price trend) lies over the lists computed (its nearby estates).
        JsonObject held = seeded != null && kind == Shapes.Kind.BEAN && seeded.isJsonObject() ? holder(collection, params, bean, path) : null;
        for (Map.Entry<String, JsonElement> one : held != null ? seeded.getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
            held.add(one.getKey(), one.getValue());
        }
        seeded = held != null ? held : seeded;
        if (seeded != null) {
            return ok(seeded);
        }
        if (lower.equals("search") && path.endsWith("/index/search")) {
            return ok(indexSearch(params, me));
        }
        if (lower.startsWith("history") && kind == Shapes.Kind.BEAN) {
            return ok(viewedEstates(bean, path, me));
        }
        if (lower.contains("count") && !lower.contains("account") && (kind == null || kind == Shapes.Kind.BEAN || kind == Shapes.Kind.NUMBER)) {
            int count = store.find(collection, params).size();
            if (kind == Shapes.Kind.NUMBER) {
                return ok(new JsonPrimitive(count));
            }
            JsonObject counted = new JsonObject();
            counted.addProperty("count", count);
            counted.addProperty("total", count);
            counted.addProperty("recordCount", count);
            // saleTotal, newHouseTotal ...: the matching records holding SALE, NEW_HOUSE ...
            Class<?> type = Shaper.beanClass(bean);
            for (java.lang.reflect.Field field : type == null ? new ArrayList<java.lang.reflect.Field>() : Shaper.fields(type)) {
                String name = Shaper.jsonName(field);
                String stem = name.replaceAll("(Total|Count)$", "");
                if (!stem.equals(name) && !stem.isEmpty() && !counted.has(name)) {
                    int some = 0;
                    for (JsonObject record : store.find(collection, params)) {
                        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                            if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsString().replace("_", "").equalsIgnoreCase(stem)) {
                                some++;
                                break;
                            }
                        }
                    }
                    counted.addProperty(name, some);
                }
            }
            return ok(counted);
        }
        if (kind == Shapes.Kind.LIST && bean != null && Shaper.simple(Shaper.beanClass(bean))) {
            return ok(plainValues(lower, search(collection, params)));
        }
        Integer page = intParam(params, "currentPage", "pageNo", "page");
        Integer size = intParam(params, "pageSize", "size");
        boolean pageInName = lower.matches(".*pag(e|ing).*");
        if (kind == Shapes.Kind.LIST || kind == Shapes.Kind.PAGE || kind == null && (page != null || size != null || pageInName
                || lower.matches("^(list|search|find).*") || lower.contains("list") || pluralQuery(lower))) {
            List<JsonObject> found = shaper.elements(lower.contains("around") ? around(collection, params) : search(collection, params), bean);
            if ((collection.endsWith("/orgPerson") || collection.endsWith("/person")) && store.all(collection).isEmpty()) {
                // With no person records stored for the org (or the company's, auth/person), its people are the users.
                found.addAll(0, people(params));
            }
            if (store.all(collection).isEmpty()) {
                found.addAll(namedByIds(params, bean));
            }
            for (int i = 0; i < found.size(); i++) {
                found.set(i, shaper.shape(shaper.asNamed(found.get(i), bean), bean, path));
            }
            keepOwn(collection, path, found, me);
            keepRoleHolders(params, found, me);
            keepSide(lower, found, me);
            filterAsRead(found, params, store.filters(collection, params));
            keepFlagged(params, found);
            sortAsAsked(found, params);
            found.replaceAll(row -> shaper.asListed(row, bean));
            // (a controller the app saves through, a contract's no-data applications, lists only what was saved)
            if (store.all(collection).isEmpty() && !Shapes.savesTo(collection)) {
                found.addAll(listedIn(params, bean, path));
            }
            if (kind == Shapes.Kind.LIST || kind == null && page == null && size == null && !pageInName) {
                return ok(Store.array(found));
            }
            return ok(page(found, page, size));
        }
        if (lower.matches("^(is|has|check).*") && (kind == null || kind == Shapes.Kind.BOOLEAN)) {
            return ok(new JsonPrimitive(store.filters(collection, params).size() > 0 && !store.find(collection, params).isEmpty()));
        }
        if (lower.matches("^(get|query|view|pick|select|check|edit).*") || lower.contains("detail") || lower.contains("info")
                || kind == Shapes.Kind.BEAN && !lower.matches(ACTION)) {
            JsonObject holder = kind == Shapes.Kind.BEAN ? holder(collection, params, bean, path) : null;
            if (holder != null) {
                return ok(holder);
            }
            JsonObject found = null;
            if (store.filters(collection, params).size() > 0) {
                List<JsonObject> matching = store.find(collection, params);
                found = matching.isEmpty() ? null : matching.get(matching.size() - 1);
            }
            if (found == null) {
                found = named(collection, params);
            }
            String namedIn = store.collectionHolding(Store.string(params.get("id")));
            boolean namesAnother = namedIn != null && !namedIn.equals(collection);
            if (found == null && namesAnother) {
                found = lastNaming(collection, Store.string(params.get("id")));
            }
            if (found == null && collection.endsWith("/base") && lower.startsWith("person")) {
                // A person's base info: the user the id names, or the signed-in user.
                String id = Store.string(params.get("id"));
                for (JsonObject one : people(new JsonObject())) {
                    String oneId = Store.string(one.get("id"));
                    if (oneId != null && oneId.equals(id) || id == null && me != null && oneId != null && oneId.equals(Store.string(me.fields.get("id")))) {
                        found = one;
                    }
                }
            }
            // A controller that stores nothing reads a record saved through another (house detail by the id the entry gave);
            // one the app saves through that holds none yet (a customer's latest booking) has nothing to read.
            if (found == null && store.all(collection).isEmpty() && !Shapes.savesTo(collection) && Store.string(params.get("id")) != null) {
                found = store.byId(Store.string(params.get("id")));
            }
            // A bean read naming nothing (getQChatAutoReplyDto): the signed-in user's own, the last record of the controller the user saved.
            if (found == null && kind == Shapes.Kind.BEAN && me != null && namesNothing(params)) {
                List<JsonObject> mine = store.all(collection);
                keepSavedBy(Store.string(me.fields.get("id")), mine);
                mine.removeIf(record -> store.meta(Store.string(record.get("id"))) == null);
                found = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            }
            if (found != null) {
                found = withButtons(collection, found, bean);
                found = shareView(collection, found);
                return ok(kind == Shapes.Kind.STRING ? found.get("id") : shaper.shape(found, bean, path));
            }
            if ((store.filters(collection, params).size() == 0 || namesAnother) && kind != null) {
                return ok(emptyOf(kind));
            }
            return fail("E0000", "stand-in: nothing stored for " + path);
        }
        if (kind == Shapes.Kind.STRING && lower.matches("^pre\\w*private$")) {
            return ok(ownPrivate(Store.string(params.get("id")), me));
        }
        if (kind == Shapes.Kind.STRING && op.endsWith("Id")) {
            return ok(dealtId(collection, params, me));
        }
        return ok(action(lower, collection, params, kind, bean, path, me));
    }

    /**
     * A list of a controller that stores nothing: the records saved through others that the
     * request names in an xxxIds list (viewed houses by their houseIds); where the bean reads an
     * xxxDto (viewed estates by their gardenIds: gardenDto), each as a row holding it there and its
     * id as xxxId.
     */
    private List<JsonObject> namedByIds(JsonObject params, String bean) {
        List<JsonObject> named = new ArrayList<>();
        Class<?> type = Shaper.beanClass(bean);
        List<String> names = type == null ? new ArrayList<String>() : Shaper.jsonNames(type);
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            if (entry.getKey().endsWith("Ids") && entry.getValue().isJsonArray()) {
                String stem = entry.getKey().substring(0, entry.getKey().length() - 3);
                for (JsonElement id : entry.getValue().getAsJsonArray()) {
                    JsonObject one = store.byId(Store.string(id));
                    if (one != null && names.contains(stem + "Dto")) {
                        JsonObject row = new JsonObject();
                        row.add(stem + "Id", id);
                        row.add(stem + "Dto", one);
                        one = row;
                    }
                    if (one != null) {
                        named.add(one);
                    }
                }
            }
        }
        return named;
    }

    /** Around a record (listAroundGardens, an estate's aroundGardenDtos): the controller's records other than those the request names. */
    private List<JsonObject> around(String collection, JsonObject params) {
        List<String> named = namedIds(collection, params);
        List<JsonObject> others = store.all(collection);
        others.removeIf(record -> named.contains(Store.string(record.get("id"))));
        return others;
    }

    /**
     * A list of a controller that stores nothing and that the app saves nothing through, whose id names a record saved through another
     * (getDialsByPrivateId: a customer): the elements of that record's list of the bean's kind (its
     * contacts, see Shaper.elements), each naming the record by the xxxIds of the bean it lacks
     * (privateId), in the bean's shape.
     */
    private List<JsonObject> listedIn(JsonObject params, String bean, String path) {
        JsonObject holder = store.byId(Store.string(params.get("id")));
        List<JsonObject> listed = new ArrayList<>();
        Class<?> type = Shaper.beanClass(bean);
        if (holder == null || type == null) {
            return listed;
        }
        for (JsonObject one : shaper.elements(java.util.Collections.singletonList(holder), bean)) {
            if (one.equals(holder)) {
                continue;
            }
            for (java.lang.reflect.Field field : Shaper.fields(type)) {
                String name = Shaper.jsonName(field);
                if (name.endsWith("Id") && name.length() > 2 && !one.has(name)) {
                    one.add(name, holder.get("id"));
                }
            }
            listed.add(shaper.shape(one, bean, path));
        }
        return listed;
    }

    /**
     * A bean read whose seeded answer is only the company's part of it (the publish form's comment
     * types) and whose request names a stored record of another controller by xxxId, xxxNo or id (the
     * house, as the house detail's config asks for it; the bill a pay detail names by billNo):
     * that record, in the bean's shape, with its id as xxxId, under the seeded values. A record of
     * its own controller by id (the edit form's options by the house's id) goes under the bean's field
     * named as the controller's kind (house of house/edit); one named by xxxId where the bean has no
     * such field (a published room by publishRoomId, the contract whose attachment types are asked for
     * by contractId) is the bean, over the seeded values. Else the seeded answer as it is.
     */
    private JsonObject underSettings(String collection, JsonObject params, JsonObject settings, String bean, String path) {
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            String id = Store.string(entry.getValue());
            String holding = store.collectionHolding(id);
            if (entry.getKey().matches("id|.+Id|.+No") && holding != null && (!holding.equals(collection) || entry.getKey().endsWith("No"))) {
                JsonObject named = store.byId(id);
                named.remove("id");
                named.addProperty(entry.getKey(), id);
                JsonObject answer = shaper.shape(named, bean, path);
                for (Map.Entry<String, JsonElement> one : settings.entrySet()) {
                    JsonElement part = answer.get(one.getKey());
                    if (part != null && part.isJsonObject() && one.getValue().isJsonObject()) {
                        // a part of the settings (a ratio's show and bounds) lies over the same part of the record (its saved ratio)
                        one.getValue().getAsJsonObject().entrySet().forEach(member -> part.getAsJsonObject().add(member.getKey(), member.getValue()));
                    } else {
                        answer.add(one.getKey(), one.getValue());
                    }
                }
                return answer;
            }
            // a record of its own controller (house/edit/edit by the house's id): under the bean's field of the controller's kind (house)
            boolean own = (entry.getKey().endsWith("Id") || entry.getKey().equals("id")) && collection.equals(holding);
            for (java.lang.reflect.Field field : own ? Shaper.fields(Shaper.beanClass(bean)) : new ArrayList<java.lang.reflect.Field>()) {
                if (collection.contains("/" + Shaper.jsonName(field) + "/") && !Shaper.simple(field.getType())) {
                    JsonObject answer = settings.deepCopy();
                    answer.add(Shaper.jsonName(field), store.byId(id));
                    return shaper.shape(answer, bean, path);
                }
            }
            // else it is the bean (a published room by its publishRoomId, the contract by its contractId), the settings filling what it lacks
            // (their rows keyed by a part kind joined to the parts it holds, see withParts)
            if (own && entry.getKey().endsWith("Id")) {
                JsonObject answer = shaper.shape(store.byId(id), bean, path);
                for (Map.Entry<String, JsonElement> one : settings.entrySet()) {
                    if (!answer.has(one.getKey()) || answer.get(one.getKey()).isJsonNull()) {
                        answer.add(one.getKey(), withParts(collection, id, one.getValue()));
                    }
                }
                return answer;
            }
        }
        return settings;
    }

    /**
     * Seeded rows keyed by a part kind (a contract's attachment types, getPartsModules' modules: RENTAL_HANDOVER_LIST,
     * ADDRESS_CONFIRM_OWNER, as the app's LeaseContractPartsTypeEnum names them) joined to the parts the record holds: a row
     * whose key has every word of a kind of part the controller saves (saveOfHandoverList: its HandoverList, HANDOVER and
     * LIST) carries the id and auditState, as the part's detail (detailOfHandoverList) reads them, of the last such part
     * naming the record by contractId; a one-side row (..._OWNER, ..._CUSTOMER) that of the part saved with that signatory.
     */
    private JsonElement withParts(String collection, String contractId, JsonElement rows) {
        for (JsonElement row : rows.isJsonArray() ? rows.getAsJsonArray() : new JsonArray()) {
            String key = row.isJsonObject() ? Store.string(row.getAsJsonObject().get("key")) : null;
            for (String parts : key == null ? new ArrayList<String>() : store.collections()) {
                String kind = parts.startsWith(collection + "/") ? parts.substring(collection.length() + 1) : "";
                boolean joins = !kind.isEmpty()
                        && Arrays.asList(key.split("_")).containsAll(Arrays.asList(kind.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(Locale.ROOT).split("_")));
                for (JsonObject part : joins ? store.all(parts) : new ArrayList<JsonObject>()) {
                    if (contractId.equals(Store.string(part.get("contractId")))
                            && (!key.matches(".+_(OWNER|CUSTOMER)") || key.endsWith("_" + Store.string(part.get("signatory"))))) {
                        String detail = collection + "/detailOf" + kind;
                        JsonObject read = shaper.shape(part, Shapes.of(detail).bean, detail);
                        row.getAsJsonObject().add("id", read.get("id"));
                        row.getAsJsonObject().add("auditState", read.get("auditState"));
                    }
                }
            }
        }
        return rows;
    }

    /**
     * The check before turning a record private (preTurnPrivate {id: a clue}) stores nothing: it
     * answers the id of the user's own private record (a customer, see keepOwn) holding the phone of
     * the record the id names (stored, or in a seeded answer: a web clue), the clue's customer being
     * the user's already; else "", the clue not yet private.
     */
    private JsonElement ownPrivate(String id, Store.User me) {
        JsonObject named = store.byId(id);
        String phone = null;
        for (String name : PHONE_NAMES) {
            JsonElement value = named != null ? named.get(name) : id == null ? null : store.seededWith("id", id, name);
            phone = phone == null ? Store.string(value) : phone;
        }
        for (String collection : phone == null ? new ArrayList<String>() : store.collections()) {
            List<JsonObject> own = collection.matches(".*/[a-z]+Private$") ? store.all(collection) : new ArrayList<JsonObject>();
            keepOwn(collection, "", own, me);
            for (JsonObject record : own) {
                if (contains(record, phone)) {
                    return record.get("id");
                }
            }
        }
        return new JsonPrimitive("");
    }

    /**
     * A save naming no id but an xxxId of the controller's own kind (an edit's houseId under
     * /house/edit) that one of the controller's records has as its id: it updates that record.
     */
    private void sameRecord(String collection, JsonObject record) {
        String same = null;
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            String key = entry.getKey();
            String id = Store.string(entry.getValue());
            if (key.endsWith("Id") && key.length() > 2 && collection.contains("/" + key.substring(0, key.length() - 2) + "/")
                    && collection.equals(store.collectionHolding(id))) {
                same = id;
            }
        }
        if (same != null && !record.has("id")) {
            record.addProperty("id", same);
        }
    }

    /**
     * A record of a change (saved to a ...Record or ...Log controller: bargainRecord) naming a record
     * of another controller by xxxId: that record takes the values sent under names it holds, ids
     * aside (a bargain's price becomes its house's).
     */
    private void carryChange(String collection, JsonObject record) {
        if (!collection.matches(".*(Record|Log)$")) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            String id = entry.getKey().endsWith("Id") ? Store.string(entry.getValue()) : null;
            String holding = store.collectionHolding(id);
            if (holding == null || holding.equals(collection)) {
                continue;
            }
            JsonObject named = store.byId(id);
            JsonObject update = idOnly(id);
            for (Map.Entry<String, JsonElement> sent : record.entrySet()) {
                if (named.has(sent.getKey()) && !sent.getKey().matches("id|.*Ids?")) {
                    update.add(sent.getKey(), sent.getValue().deepCopy());
                }
            }
            store.save(holding, update);
        }
    }

    /**
     * An action named xxxId whose caller reads a string (dealShareId with a houseId and a
     * houseStatus): the id of this controller's record holding every value the request sends
     * (that house's share in that status), made when none does.
     */
    private JsonElement dealtId(String collection, JsonObject params, Store.User me) {
        JsonObject record = params.deepCopy();
        for (String key : Store.SESSION_KEYS) {
            record.remove(key);
        }
        for (JsonObject stored : store.all(collection)) {
            boolean same = true;
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                same &= entry.getValue().equals(stored.get(entry.getKey()));
            }
            if (same) {
                return stored.get("id");
            }
        }
        return store.save(collection, record, me == null ? null : Store.string(me.fields.get("id"))).get("id");
    }

    /**
     * A share (a record of a ...Share controller whose houseId names a stored house) as the share
     * screens read it: the house's fields under the share's own, the share's id as shareId, the
     * house as housingId, its room as houseNumberId, its price as sale, the controller's shares of
     * the house as shareCount, its city (else the sharer's company city, cuCity) as cityEnum, and
     * the user who made the share as personId, name, cell (phone) and photoUrl. Any other record as
     * it is.
     */
    private JsonObject shareView(String collection, JsonObject share) {
        String houseId = Store.string(share.get("houseId"));
        JsonObject house = collection.matches(".*Share(/.*)?") && houseId != null ? store.byId(houseId) : null;
        if (house == null) {
            return share;
        }
        JsonObject view = house.deepCopy();
        for (Map.Entry<String, JsonElement> entry : share.entrySet()) {
            view.add(entry.getKey(), entry.getValue().deepCopy());
        }
        view.add("shareId", share.get("id"));
        view.addProperty("housingId", houseId);
        view.add("houseNumberId", house.has("roomId") ? house.get("roomId") : house.get("id"));
        view.add("sale", house.get("price"));
        int shares = 0;
        for (JsonObject one : store.all(collection)) {
            shares += houseId.equals(Store.string(one.get("houseId"))) ? 1 : 0;
        }
        view.addProperty("shareCount", shares);
        Store.Meta meta = store.meta(Store.string(share.get("id")));
        JsonObject sharer = null;
        for (Store.User user : store.users()) {
            if (meta != null && meta.creatorId != null && meta.creatorId.equals(Store.string(user.fields.get("id")))) {
                sharer = user.fields.deepCopy();
                sharer.addProperty("login", user.loginName);
            }
        }
        String city = Store.string(house.get("city"));
        view.addProperty("cityEnum", city != null ? city : sharer == null ? null : Store.string(sharer.get("cuCity")));
        if (sharer != null) {
            view.add("personId", sharer.get("id"));
            view.add("name", sharer.get("name"));
            view.add("cell", sharer.has("phone") ? sharer.get("phone") : sharer.get("login"));
            view.add("photoUrl", sharer.get("photoUrl"));
        }
        return view;
    }

    /**
     * The actions a lease contract's overview offers, per the contract's signStatus, as key and name
     * pairs (LeaseIndexActivity.setupButtons makes its buttons of them): a house with no contract a
     * new one; a contract being signed viewing it, revoking it (to change it), sending it again, its
     * parties' phones and its attachments; one all parties signed viewing it, its attachments and
     * more certificates.
     */
    private static final String[][] CONTRACT_BUTTONS = {{"", "NEW", "新建合同"},
            {"SIGNING", "VIEW", "查看合同", "CANCEL", "撤销合同", "RESEND", "重新发送", "EDIT_PHONES", "修改手机号", "NECESSARY_PARTS", "合同附件"},
            {"ALL_SIGNED", "VIEW", "查看合同", "NECESSARY_PARTS", "合同附件", "NECESSARY_REPLENISH", "补充证照"}};

    /**
     * The actions a contract part's page offers, per the part's auditState (see FIRST_STATES), as key and name pairs
     * (LeaseAttachFileIndexActivity.setupButtons): one in review viewing it and revoking it (to change it), one revoked
     * changing it; a no-data request (NoDataApply) and replenished pictures (NecessaryReplenish) view and change with
     * their own keys.
     */
    private static final String[][] PART_BUTTONS = {{"INREVIEW", "VIEW_PARTS", "查看附件", "CANCEL_PARTS", "撤销附件"},
            {"UNDONE", "ALTER_PARTS", "修改附件"},
            {"NoDataApply INREVIEW", "VIEW_NO_DATA", "查看申请", "CANCEL_PARTS", "撤销附件"}, {"NoDataApply UNDONE", "ALTER_NO_DATA", "修改申请"},
            {"NecessaryReplenish INREVIEW", "VIEW_NECESSARY", "查看图片", "CANCEL_PARTS", "撤销附件"}, {"NecessaryReplenish UNDONE", "ALTER_NECESSARY", "修改图片"}};

    /**
     * A contract read whose bean lists buttons (getPreInfo, getPreInfoOfContractCenter): the record
     * read with the buttons its state allows (CONTRACT_BUTTONS), where it is a contract of the
     * controller; else (the house it names) with those of no contract. A part's detail (detailOfOtherElectronic:
     * a record of a ...Contract/Yyy controller) with those its auditState allows (PART_BUTTONS, its kind's own where
     * it has them). Any other record as it is.
     */
    private JsonObject withButtons(String collection, JsonObject found, String bean) {
        Class<?> type = Shaper.beanClass(bean);
        boolean part = collection.matches(".*Contract/[A-Z]\\w*");
        if (!collection.endsWith("Contract") && !part || type == null || !Shaper.jsonNames(type).contains("buttons") || found.has("buttons")) {
            return found;
        }
        String state = collection.equals(store.collectionHolding(Store.string(found.get("id")))) ? String.valueOf(Store.string(found.get(part ? "auditState" : "signStatus"))) : "";
        String own = collection.replaceFirst(".*/", "") + " " + state;
        state = part && Arrays.stream(PART_BUTTONS).anyMatch(allowed -> allowed[0].equals(own)) ? own : state;
        JsonArray buttons = new JsonArray();
        for (String[] allowed : part ? PART_BUTTONS : CONTRACT_BUTTONS) {
            for (int i = 1; allowed[0].equals(state) && i < allowed.length; i += 2) {
                JsonObject button = new JsonObject();
                button.addProperty("key", allowed[i]);
                button.addProperty("name", allowed[i + 1]);
                buttons.add(button);
            }
        }
        found.add("buttons", buttons);
        return found;
    }

    /**
     * The global search: the estates of stored houses (records of /house/ controllers with an estate
     * or room), with their count, AGENTSALE or AGENTRENT by the houses' houseState, estates (records of garden controllers, and the
     * estates houses name), customers (of customerPrivate) and colleagues (the users) whose text
     * contains the keyword, as one group per type, empty groups too; private records (customers) of
     * the user who saved them only, as their list (keepOwn).
     */
    private JsonArray indexSearch(JsonObject params, Store.User me) {
        String keyword = first(params, KEYWORD_NAMES);
        Map<String, JsonArray> groups = new java.util.LinkedHashMap<>();
        for (String type : new String[]{"AGENTSALE", "AGENTRENT", "NEWHOUSE", "GARDEN", "CUSTOMER", "PERSON"}) {
            groups.put(type, new JsonArray());
        }
        java.util.Set<String> estates = new java.util.HashSet<>();
        for (String collection : store.collections()) {
            String lower = collection.toLowerCase(Locale.ROOT);
            List<JsonObject> records = store.find(collection, params);
            keepOwn(collection, "", records, me);
            for (JsonObject record : records) {
                String id = Store.string(record.get("id"));
                if (lower.contains("/house/") && (record.has("gardenName") || record.has("roomNumber"))) {
                    String state = Store.string(record.get("houseState"));
                    if (state == null && record.get("houseState") != null && record.get("houseState").isJsonObject()) {
                        state = Store.string(record.getAsJsonObject("houseState").get("id"));
                    }
                    String gardenName = Store.string(record.get("gardenName"));
                    String gardenId = Store.string(record.get("gardenId"));
                    if (keyword == null || contains(record, keyword)) {
                        // The sale and rent groups list the estates of the houses found, with their count: the app reads an id as a gardenId.
                        JsonArray group = groups.get("RENT".equals(state) ? "AGENTRENT" : "AGENTSALE");
                        String estateId = gardenId != null ? gardenId : gardenName != null ? gardenName : id;
                        JsonObject estate = null;
                        for (JsonElement one : group) {
                            estate = estateId.equals(Store.string(one.getAsJsonObject().get("id"))) ? one.getAsJsonObject() : estate;
                        }
                        if (estate == null) {
                            estate = dto(estateId, gardenName != null ? gardenName : join(record, "buildingName", "roomNumber"), null);
                            estate.addProperty("houseCount", 0);
                            group.add(estate);
                        }
                        estate.addProperty("houseCount", estate.get("houseCount").getAsInt() + 1);
                    }
                    if (gardenName != null && (keyword == null || contains(new JsonPrimitive(gardenName), keyword)) && estates.add(gardenName)) {
                        groups.get("GARDEN").add(dto(gardenId != null ? gardenId : gardenName, gardenName, null));
                    }
                } else if (lower.contains("garden") && record.has("name") && (keyword == null || contains(record, keyword))
                        && estates.add(Store.string(record.get("name")))) {
                    groups.get("GARDEN").add(dto(id, Store.string(record.get("name")), null));
                } else if (lower.endsWith("/customerprivate") && (keyword == null || contains(record, keyword))) {
                    JsonObject shaped = shaper.shape(record, "com.calriria.agent.service.bean.CustomerPrivateModel", collection);
                    JsonObject dto = dto(id, Store.string(shaped.get("contactName")), null);
                    JsonElement phones = shaped.get("phones");
                    if (phones != null && phones.isJsonArray() && phones.getAsJsonArray().size() > 0) {
                        dto.add("mobile", phones.getAsJsonArray().get(0));
                    }
                    groups.get("CUSTOMER").add(dto);
                }
            }
        }
        for (Store.User user : store.users()) {
            JsonObject fields = user.fields;
            if (keyword == null || contains(fields.get("name"), keyword) || contains(new JsonPrimitive(user.loginName), keyword)) {
                JsonObject dto = dto(Store.string(fields.get("id")), Store.string(fields.get("name")),
                        fields.has("phone") ? Store.string(fields.get("phone")) : user.loginName);
                dto.add("org", fields.get("orgName"));
                dto.add("position", fields.get("positionName"));
                dto.add("companyId", fields.get("companyId"));
                groups.get("PERSON").add(dto);
            }
        }
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject one = new JsonObject();
            one.addProperty("type", group.getKey());
            one.add("dtoList", group.getValue());
            answer.add(one);
        }
        return answer;
    }

    /** The global search's groups that list estates: a view of one of these (indexViewHistory) is a view of estates. */
    private static final List<String> ESTATE_GROUPS = Arrays.asList("AGENTSALE", "AGENTRENT", "GARDEN");

    /**
     * The estates the signed-in user viewed from the search screens (the targetIds of their saves to
     * a ...ViewHistory controller, of an estate group), newest first, once each, named as the global
     * search names them, in each historyXxx list of the bean (historyGardenList).
     */
    private JsonObject viewedEstates(String bean, String path, Store.User me) {
        Map<String, JsonObject> estates = new java.util.HashMap<>();
        for (JsonElement group : indexSearch(new JsonObject(), me)) {
            for (JsonElement one : ESTATE_GROUPS.contains(Store.string(group.getAsJsonObject().get("type")))
                    ? group.getAsJsonObject().getAsJsonArray("dtoList") : new JsonArray()) {
                estates.putIfAbsent(Store.string(one.getAsJsonObject().get("id")), dto(Store.string(one.getAsJsonObject().get("id")),
                        Store.string(one.getAsJsonObject().get("name")), null));
            }
        }
        JsonArray viewed = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (String collection : store.collections()) {
            List<JsonObject> views = collection.endsWith("ViewHistory") ? store.all(collection) : new ArrayList<JsonObject>();
            java.util.Collections.reverse(views);
            keepSavedBy(me == null ? null : Store.string(me.fields.get("id")), views);
            for (JsonObject view : views) {
                String targets = ESTATE_GROUPS.contains(Store.string(view.get("type"))) ? Store.string(view.get("targetIds")) : null;
                for (String id : targets == null ? new String[0] : targets.split(",")) {
                    if (estates.containsKey(id.trim()) && seen.add(id.trim())) {
                        viewed.add(estates.get(id.trim()));
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        Class<?> type = Shaper.beanClass(bean);
        for (java.lang.reflect.Field field : type == null ? new ArrayList<java.lang.reflect.Field>() : Shaper.fields(type)) {
            if (Shaper.jsonName(field).startsWith("history") && List.class.isAssignableFrom(field.getType())) {
                answer.add(Shaper.jsonName(field), viewed);
            }
        }
        return shaper.shape(answer, bean, path);
    }

    private static JsonObject dto(String id, String name, String mobile) {
        JsonObject dto = new JsonObject();
        dto.addProperty("id", id);
        dto.addProperty("name", name);
        if (mobile != null) {
            dto.addProperty("mobile", mobile);
        }
        return dto;
    }

    private static String join(JsonObject record, String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            String value = Store.string(record.get(name));
            if (value != null && !value.isEmpty()) {
                text.append(text.length() > 0 ? " " : "").append(value);
            }
        }
        return text.toString();
    }

    /** Verbs that change or make a record, never read one. */
    private static final String ACTION = "^(lock|unlock|borrow|return|confirm|accept|reject|refuse|pin|top|cancel|broken|resend|transfer|move|change|set|deal|share|apply|submit|send|generate|order|pay|mark|close|open|agree|receive).*";

    /**
     * Any other request is an action on what it names: the record whose id it sends (as id, ids or
     * xxxId) takes the other values it sends; transferXxx moves the record to the sibling controller
     * ending in Xxx (customerPrivate/transferPublic to customerPublic); rob/grab of an xxxPerson
     * controller makes the signed-in user the named record's xxxPersonId, cancel/giveUp clears it.
     * Without a record named, an action whose caller reads a string or a bean makes a record of the
     * request (dealShareId).
     */
    private JsonElement action(String lower, String collection, JsonObject params, Shapes.Kind kind, String bean, String path, Store.User me) {
        List<String> ids = namedIds(collection, params);
        JsonObject changed = null;
        for (String id : ids) {
            String holding = store.collectionHolding(id);
            JsonObject update = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                String key = entry.getKey();
                if (!key.equals("id") && !key.equals("ids") && !Store.SESSION_KEYS.contains(key) && !Store.PAGING_KEYS.contains(key)
                        && !id.equals(Store.string(entry.getValue()))) {
                    update.add(key, entry.getValue().deepCopy());
                }
            }
            update.addProperty("id", id);
            for (String[] state : FIRST_STATES) {
                if ((lower.matches(state[0]) || (lower + " " + Store.string(params.get("handleType"))).matches(state[0])) && holding.equals(collection)) {
                    update.addProperty(state[1], state[2]);
                }
            }
            asDates(update);
            // appeal, supplementComplaint, supplementAppeal: the evidence sent is kept after the complaint's own (its filing's proof),
            // one more of its complaintProofList or appealProofList, its files that proof's proofDetailList (IMAGE, VIDEO, AUDIO)
            Matcher proof = Pattern.compile("^(supplement)?(complaint|appeal)$").matcher(lower);
            if (proof.matches()) {
                update.remove("id");
                update.add("proofDetailList", proofDetails(update));
                update.addProperty("createTimeStr", now()); // sent now, as a filing's
                JsonElement proofs = store.byId(id).get(proof.group(2) + "ProofList");
                JsonArray kept = proofs != null && proofs.isJsonArray() ? proofs.getAsJsonArray() : new JsonArray();
                kept.add(update);
                update = idOnly(id);
                update.add(proof.group(2) + "ProofList", kept);
                if (lower.equals("appeal")) { // an appealed complaint is in the app's appealing state (ComplaintProcessStateEnum)
                    update.addProperty("processState", "APPEALING");
                }
            }
            // lockHouse / unlockHouse: the controller's record is locked or not (lockHouse YES / NO, as the house detail's config reads it)
            Matcher lock = Pattern.compile("^(un)?(lock[A-Z]\\w*)$").matcher(Store.operation(path));
            if (lock.matches() && holding.equals(collection)) {
                update.addProperty(lock.group(2), lock.group(1) == null ? "YES" : "NO");
            }
            // robMaintain / cancelMaintain, giveUpMaintain of .../maintainPerson: the signed-in user is the named record's maintainPersonId, or none is
            Matcher role = Pattern.compile(".*/([a-z]+Person)$").matcher(collection);
            if (role.matches() && !holding.equals(collection) && me != null && lower.matches("^(rob|grab|cancel|giveup).*")) {
                update.add(role.group(1) + "Id", lower.matches("^(rob|grab).*") ? me.fields.get("id") : JsonNull.INSTANCE);
            }
            changed = store.save(holding, update);
            String target = transferTarget(lower, holding);
            if (target != null) {
                store.delete(holding, idOnly(id));
                store.save(target, changed);
            }
        }
        if (changed == null && (kind == Shapes.Kind.STRING || kind == Shapes.Kind.BEAN || kind == Shapes.Kind.NUMBER)) {
            JsonObject record = params.deepCopy();
            for (String key : Store.SESSION_KEYS) {
                record.remove(key);
            }
            changed = store.save(collection, record, me == null ? null : Store.string(me.fields.get("id")));
        }
        if (kind == Shapes.Kind.LIST || kind == Shapes.Kind.PAGE) {
            List<JsonObject> found = store.find(collection, new JsonObject());
            for (int i = 0; i < found.size(); i++) {
                found.set(i, shaper.shape(found.get(i), bean, path));
            }
            return kind == Shapes.Kind.LIST ? Store.array(found) : page(found, null, null);
        }
        return changed == null ? (kind == null || kind == Shapes.Kind.BOOLEAN ? new JsonPrimitive(true) : emptyOf(kind))
                : stored(kind, bean, changed, path);
    }

    private static JsonElement emptyOf(Shapes.Kind kind) {
        return kind == Shapes.Kind.PAGE ? page(new ArrayList<JsonObject>(), null, null) : Shaper.empty(kind);
    }

    /** The files (xxxUrls) sent with a complaint's proof, as its proofDetailList: each with its detailType (IMAGE, VIDEO, AUDIO). */
    private static JsonArray proofDetails(JsonObject sent) {
        JsonArray details = new JsonArray();
        for (Map.Entry<String, JsonElement> one : sent.entrySet()) {
            for (JsonElement file : one.getKey().endsWith("Urls") && one.getValue().isJsonArray() ? one.getValue().getAsJsonArray() : new JsonArray()) {
                JsonObject detail = file.isJsonObject() ? file.getAsJsonObject().deepCopy() : new JsonObject();
                detail.addProperty("detailType", one.getKey().replace("Urls", "").toUpperCase(Locale.ROOT));
                details.add(detail);
            }
        }
        return details;
    }

    /** This moment as the server writes a time out (createTimeStr, borrowTime, uploadTime). */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject idOnly(String id) {
        JsonObject only = new JsonObject();
        only.addProperty("id", id);
        return only;
    }

    /** customerPrivate + transferPublic gives customerPublic; null when the action moves nothing. */
    private String transferTarget(String lower, String collection) {
        Matcher m = Pattern.compile("^(transfer|move)(.*to)?(public|private)$").matcher(lower);
        if (!m.matches() || collection == null) {
            return null;
        }
        Matcher tail = Pattern.compile("^(.*/[a-z]+)(Public|Private)$").matcher(collection);
        if (!tail.matches()) {
            return null;
        }
        String to = Character.toUpperCase(m.group(3).charAt(0)) + m.group(3).substring(1);
        return tail.group(2).equals(to) ? null : tail.group(1) + to;
    }

    /** Stored ids the request names: id or ids of this controller's records, or xxxId / xxxNo values naming any record. */
    private List<String> namedIds(String collection, JsonObject params) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            String key = entry.getKey();
            // payCode sent to .../payCode/... or beside it (.../bill/detail): the code the pay answered, the id of the record it made
            boolean ownCode = key.endsWith("Code") && (collection.endsWith("/" + key) || Shapes.servesFolder(collection, key));
            if (!key.equals("id") && !key.equals("ids") && !key.endsWith("Id") && !key.endsWith("Ids") && !key.endsWith("No") && !ownCode) {
                continue;
            }
            List<String> values = new ArrayList<>();
            if (entry.getValue().isJsonArray()) {
                for (JsonElement one : entry.getValue().getAsJsonArray()) {
                    values.add(Store.string(one));
                }
            } else if (Store.string(entry.getValue()) != null) {
                values.addAll(Arrays.asList(Store.string(entry.getValue()).split(",")));
            }
            for (String value : values) {
                String holding = value == null ? null : store.collectionHolding(value.trim());
                if (holding != null && !ids.contains(value.trim()) && (holding.equals(collection) || !key.equals("id"))) {
                    ids.add(value.trim());
                }
            }
        }
        return ids;
    }

    /**
     * The users as the org's people (their LoginUser fields, the id also as personId, no session)
     * whose fields match the request's values under the same names (orgId ...) and whose name or
     * login name holds the keyword.
     */
    private List<JsonObject> people(JsonObject params) {
        String keyword = first(params, KEYWORD_NAMES);
        List<JsonObject> people = new ArrayList<>();
        for (Store.User user : store.users()) {
            JsonObject fields = user.fields.deepCopy();
            fields.remove("sid");
            if (!fields.has("phone")) {
                fields.addProperty("phone", user.loginName);
            }
            // the name colleague lists show (aliasName) is the user's name unless the user has one
            if (!fields.has("aliasName")) {
                fields.add("aliasName", fields.get("name"));
            }
            if (!fields.has("personId")) {
                fields.add("personId", fields.get("id")); // an org person is the user: the person's id is the user's
            }
            boolean matches = true;
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                String wanted = Store.string(entry.getValue());
                String has = Store.string(fields.get(entry.getKey()));
                if (wanted != null && !wanted.isEmpty() && has != null && !Store.PAGING_KEYS.contains(entry.getKey())
                        && !Arrays.asList(wanted.split(",")).contains(has)) {
                    matches = false;
                }
            }
            if (matches && (keyword == null || contains(fields.get("name"), keyword) || contains(fields.get("aliasName"), keyword)
                    || contains(new JsonPrimitive(user.loginName), keyword))) {
                people.add(fields);
            }
        }
        return people;
    }

    /**
     * The last of the controller's records that names, by an xxxId, the record of another controller
     * whose id a read sends (getPrivateLatestReservation {id: a customer}: its last booking, by
     * privateId), or null (the read then answers the empty value: the customer has no booking).
     */
    private JsonObject lastNaming(String collection, String id) {
        List<JsonObject> naming = naming(collection, id);
        return naming.isEmpty() ? null : naming.get(naming.size() - 1);
    }

    /** The controller's records that name, by an xxxId, the record with this id (a contract's no-data applications, by contractId). */
    private List<JsonObject> naming(String collection, String id) {
        List<JsonObject> naming = store.all(collection);
        naming.removeIf(record -> !Store.names(record, id));
        return naming;
    }

    /**
     * The state the save that makes a record leaves it in, where not VALID (see Shaper), or an action on it (with the
     * handleType it sends): a direct booking is booked, and cancelled by the agent, as is an online one, which completed
     * (its time and houses) is a booked viewing (the app's AppointmentStatusEnum); an online booking's push accepted is
     * received (its allotStatus, which LoadDataHelper reads), refused its deal tag (onlineDealTag) REFUSE; a lease
     * contract's part saved (saveOfXxx, alterOfXxx) is in review, revoked (revokeOfXxx) undone (its auditState, as the
     * app's LeaseContractPartsAuditStateEnum names them). Each is matched as a pattern of the operation.
     */
    private static final String[][] FIRST_STATES = {{"adddirectreservation", "status", "R_BOOKED"}, {"canceldirectreservation", "status", "R_BROKER_CANCEL"},
            {"cancelonlinereservationbyid", "status", "O_BROKER_CANCEL"}, {"completeonlinereservation", "status", "R_BOOKED"},
            {"handlepushonlinemessage RECEIVE", "allotStatus", "RECEIVED"}, {"handlepushonlinemessage REFUSE", "onlineDealTag", "REFUSE"},
            {"(save|alter)of(?!contract)\\w+", "auditState", "INREVIEW"}, {"revokeof(?!contract)\\w+", "auditState", "UNDONE"}};

    /** Times a server keeps as dates, which the app reads back as epoch milliseconds (a booking's directTime: its readers parse a Long). */
    private static final List<String> DATE_TIMES = Arrays.asList("directTime");

    /** Each of the DATE_TIMES a save or an action (completeOnlineReservation) sends as text ("2026-12-14 08:00"), as the epoch milliseconds the server keeps. */
    private static void asDates(JsonObject record) {
        for (String name : DATE_TIMES) {
            String text = Store.string(record.get(name));
            Date date = text == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text, new java.text.ParsePosition(0));
            if (date != null) {
                record.addProperty(name, date.getTime());
            }
        }
    }

    /** The record the request names by an id (see namedIds), or null. */
    private JsonObject named(String collection, JsonObject params) {
        List<String> ids = namedIds(collection, params);
        return ids.isEmpty() ? null : store.byId(ids.get(0));
    }

    /** A stored record of the controller holding one of the request's values (an issued token), or null. */
    private JsonObject issuedToken(String collection, JsonObject params) {
        for (JsonObject record : store.all(collection)) {
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                String value = Store.string(entry.getValue());
                if (value != null && !value.isEmpty() && (!Store.SESSION_KEYS.contains(entry.getKey()) || entry.getKey().equals("token"))
                        && value.equals(Store.string(record.get(entry.getKey())))) {
                    return record;
                }
            }
        }
        return null;
    }

    /** The state a key action leaves the key in (houseKeyHistory) or the slot (houseKey), and its name in the key lists. */
    private static final String[][] KEY_STATES = {{"addhousekey", "IN_STORE", "在店"}, {"confirmkey", "IN_STORE", "在店"},
            {"borrowkey", "BORROW", "借出"}, {"returnkey", "IN_STORE", "在店"}, {"setbroken", "BROKEN", "已损坏"},
            {"setbrokenrecover", "EMPTY", "空置"}, {"callbackkey", "EMPTY", "空置"}};
    /** The classes a key count answers, per controller (id, name): the first counts all, the others the records in that state. */
    private static final String[][] KEY_CLASSES = {{"/houseKeyHistory", "ALL_KEY", "全部", "IN_STORE", "在店", "BORROW", "借出"},
            {"/houseKey", "ALL", "总容量", "INBOX", "有钥匙", "EMPTY", "空置", "BROKEN", "已损坏"}};

    /**
     * Keys: houseKeyHistory holds the keys users enter, houseKey the store's numbered slots. A list's
     * classify (other than ALL_...) and stateString "A,B" filter by state, listMy... by the user
     * (personId; borrowPersonId for borrows); ...ClassifyCount counts the records per state. A key
     * entered is in store (the app offers no deposit confirmation a user can reach) and fills its
     * slot; borrow, return and confirm set the state of the keys their ids (key or slot ids) name,
     * a borrow noting the borrower; setBroken breaks a slot and moves its keys to the transfer
     * slot, setBrokenRecover empties it; callbackKey (a recycle: the holder's role ends) takes the
     * user's key named (by its slot's id) out of the keys and empties its slot. Null where the request is none of these (or only
     * filtered here): it is answered as any other.
     */
    private JsonObject keys(String lower, String collection, JsonObject params, Store.User me) {
        boolean history = collection.endsWith("/houseKeyHistory");
        if (!history && !collection.endsWith("/houseKey")) {
            return null;
        }
        String meId = me == null ? null : Store.string(me.fields.get("id"));
        String classify = Store.string(params.remove("classify"));
        if (classify != null && !classify.startsWith("ALL")) {
            params.addProperty("state", classify);
        }
        String states = Store.string(params.remove("stateString"));
        if (states != null) {
            JsonArray any = new JsonArray();
            for (String one : states.split(",")) {
                any.add(one.trim());
            }
            params.add("state", any);
        }
        if (history && lower.startsWith("listmy") && meId != null) {
            params.addProperty(lower.startsWith("listmykeyborrow") ? "borrowPersonId" : "personId", meId);
        }
        if (lower.endsWith("classifycount")) {
            for (String[] classes : KEY_CLASSES) {
                if (collection.endsWith(classes[0])) {
                    List<JsonObject> found = store.find(collection, params);
                    JsonArray counts = new JsonArray();
                    for (int i = 1; i < classes.length; i += 2) {
                        int count = 0;
                        for (JsonObject record : found) {
                            count += i == 1 || classes[i].equals(Store.string(record.get("state"))) ? 1 : 0;
                        }
                        JsonObject one = new JsonObject();
                        one.addProperty("id", classes[i]);
                        one.addProperty("name", classes[i + 1]);
                        one.addProperty("keyCount", count);
                        counts.add(one);
                    }
                    return ok(counts);
                }
            }
        }
        String[] next = null;
        for (String[] one : KEY_STATES) {
            next = one[0].equals(lower) ? one : next;
        }
        if (next == null) {
            return null;
        }
        String slots = history ? collection.substring(0, collection.length() - "History".length()) : collection;
        String keys = slots + "History";
        if (lower.equals("addhousekey")) {
            params.addProperty("state", next[1]);
            params.addProperty("stateName", next[2]);
            params.add("houseStatusEnum", params.get("houseState"));
            setState(Store.string(params.get("houseKeyId")), "INBOX", "有钥匙");
            return null;
        }
        if (lower.startsWith("setbroken")) {
            String broken = Store.string(params.get(lower.equals("setbroken") ? "brokenId" : "id"));
            String transfer = Store.string(params.get("transferId"));
            JsonObject to = transfer == null ? null : store.byId(transfer);
            for (JsonObject key : to == null ? new ArrayList<JsonObject>() : store.all(keys)) {
                if (broken != null && broken.equals(Store.string(key.get("houseKeyId")))) {
                    JsonObject moved = idOnly(Store.string(key.get("id")));
                    moved.addProperty("houseKeyId", transfer);
                    moved.add("keyNumber", to.get("keyNumber"));
                    store.save(keys, moved);
                    setState(transfer, "INBOX", "有钥匙");
                }
            }
            return setState(broken, next[1], next[2]) ? ok(new JsonPrimitive(true)) : fail("E0000", "钥匙位不存在");
        }
        List<String> named = new ArrayList<>();
        for (String name : new String[]{"id", "ids"}) {
            JsonElement value = params.get(name);
            if (value != null && value.isJsonArray()) {
                for (JsonElement one : value.getAsJsonArray()) {
                    named.add(Store.string(one));
                }
            } else if (Store.string(value) != null) {
                named.addAll(Arrays.asList(Store.string(value).split(",")));
            }
        }
        named.removeIf(one -> one == null);
        String changed = null;
        for (JsonObject key : store.all(keys)) {
            String id = Store.string(key.get("id"));
            String slot = Store.string(key.get("houseKeyId"));
            if ((named.contains(id) || named.contains(slot)) && lower.equals("callbackkey")) {
                if (meId == null || meId.equals(Store.string(key.get("personId")))) {
                    store.delete(keys, idOnly(id));
                    if (store.all(keys).stream().noneMatch(other -> String.valueOf(slot).equals(Store.string(other.get("houseKeyId"))))) {
                        setState(slot, next[1], next[2]);
                    }
                    changed = id;
                }
            } else if (named.contains(id) || named.contains(slot)) {
                JsonObject update = idOnly(id);
                update.addProperty("state", next[1]);
                update.addProperty("stateName", next[2]);
                if (lower.equals("borrowkey")) {
                    update.addProperty("borrowPersonId", meId);
                    update.add("borrowPersonPhone", me == null ? null : me.fields.get("phone"));
                    update.addProperty("borrowTime", now());
                }
                store.save(keys, update);
                changed = id;
            }
        }
        return changed == null ? fail("E0000", "钥匙不存在") : ok(new JsonPrimitive(changed));
    }

    /**
     * Pinning one of a controller's records (a house's follow-ups): topping pins the record of the
     * controller that the request names by an xxxId (followId) and unpins the others that the
     * request's filters name (the house's: one pinned follow-up shows), cancelTop unpins it, both
     * answering it in the caller's shape; getTop reads the pinned one of those the filters name, or
     * none. The pin is the isTop a page row reads (the pinned row stays in its place; topFollow marks only
     * the copy the app itself puts on top from getTop). Null where the request is none of these.
     */
    private JsonObject pin(String lower, String collection, JsonObject params, Shapes.Kind kind, String bean, String path) {
        if (!lower.matches("^(topping|canceltop|gettop)$")) {
            return null;
        }
        JsonObject filters = store.filters(collection, params);
        List<JsonObject> same = filters.size() == 0 ? new ArrayList<JsonObject>() : store.find(collection, params);
        if (lower.equals("gettop")) {
            JsonObject pinned = null;
            for (JsonObject record : same) {
                pinned = record.has("isTop") && record.get("isTop").getAsBoolean() ? record : pinned;
            }
            return ok(pinned == null ? emptyOf(kind) : shaper.shape(pinned, bean, path));
        }
        String named = null;
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            String id = Store.string(entry.getValue());
            if (entry.getKey().endsWith("Id") && !filters.has(entry.getKey()) && collection.equals(store.collectionHolding(id))) {
                named = id;
            }
        }
        if (named == null) {
            return fail("E0000", "记录不存在");
        }
        for (JsonObject record : lower.equals("topping") ? same : new ArrayList<JsonObject>()) {
            JsonObject unpinned = idOnly(Store.string(record.get("id")));
            unpinned.addProperty("isTop", false);
            store.save(collection, unpinned);
        }
        JsonObject update = idOnly(named);
        update.addProperty("isTop", lower.equals("topping"));
        return ok(stored(kind, bean, store.save(collection, update), path));
    }

    /** A house's entrust modules, as the bean names each side's (saleEntrust, rentHouseCode ...). */
    private static final String[] ENTRUST_MODULES = {"Entrust", "Property", "HouseCode", "Identities"};
    /** The names by which the company's configs (xxxEntrustBaseModule) enable those of them that make the base info; the house code is apart. */
    private static final String[] BASE_MODULES = {"ENTRUST", "PROPERTY", "", "IDENTITY"};

    /**
     * A house's entrust modules (getInfoByEnabledModules {houseId}): for each side (SALE, RENT, the saves' type) and each
     * module the bean holds (saleEntrust, saleProperty, saleHouseCode, saleIdentities), what the controller's saves for the
     * house last sent for it (addMultiModuleInfo: its entrust, property and identity's identities; addHouseCode: the record,
     * which holds the houseCode), read with its saver as uploadPerson; each shown where the company's configs enable it
     * (xxxEntrustBaseModule, where they list those; the house code always), written where saved, editable by its saver;
     * xxxEmpty, xxxEntrustBaseEmpty, xxxHouseCodeEmpty and allEmpty where nothing is saved for them. Null where the
     * request is no such read.
     */
    private JsonObject entrustModules(String lower, String collection, JsonObject params, String bean, String path) {
        String houseId = Store.string(params.get("houseId"));
        Class<?> type = Shaper.beanClass(bean);
        if (!lower.equals("getinfobyenabledmodules") || houseId == null || type == null) {
            return null;
        }
        JsonElement configs = store.answerFor(collection + "/getConfigs");
        JsonObject answer = new JsonObject();
        boolean allEmpty = true;
        for (String side : new String[]{"sale", "rent"}) {
            JsonElement base = configs != null && configs.isJsonObject() ? configs.getAsJsonObject().get(side + "EntrustBaseModule") : null;
            boolean sideEmpty = true;
            boolean baseEmpty = true;
            for (java.lang.reflect.Field field : Shaper.fields(type)) {
                int module = Arrays.asList(ENTRUST_MODULES).indexOf(Shaper.jsonName(field).replaceFirst("^" + side, ""));
                if (!Shaper.jsonName(field).startsWith(side) || module < 0) {
                    continue;
                }
                JsonElement info = null;
                Store.Meta saved = null;
                for (JsonObject record : store.all(collection)) {
                    JsonElement part = houseId.equals(Store.string(record.get("houseId")))
                            && side.equalsIgnoreCase(String.valueOf(Store.string(record.get("type")))) ? modulePart(record, ENTRUST_MODULES[module]) : null;
                    info = part != null ? part : info;
                    saved = part != null ? store.meta(Store.string(record.get("id"))) : saved;
                }
                JsonObject dto = new JsonObject();
                dto.addProperty("show", base == null || !base.isJsonArray() || BASE_MODULES[module].isEmpty() || base.getAsJsonArray().contains(new JsonPrimitive(BASE_MODULES[module])));
                dto.addProperty("wrote", info != null);
                dto.addProperty("canEdit", saved == null || saved.creatorId == null || saved.creatorId.equals(shaper.viewer.get()));
                java.lang.reflect.Type of = ((java.lang.reflect.ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                dto.add("info", info == null ? JsonNull.INSTANCE : uploaded(info, of, saved, path));
                answer.add(Shaper.jsonName(field), dto);
                sideEmpty &= info == null;
                baseEmpty &= info == null || BASE_MODULES[module].isEmpty();
                if (BASE_MODULES[module].isEmpty()) {
                    answer.addProperty(side + "HouseCodeEmpty", info == null);
                }
            }
            answer.addProperty(side + "Empty", sideEmpty);
            answer.addProperty(side + "EntrustBaseEmpty", baseEmpty);
            allEmpty &= sideEmpty;
        }
        answer.addProperty("allEmpty", allEmpty);
        return ok(answer);
    }

    /**
     * What a save of entrust modules holds for one (see entrustModules): its member of that name (entrust, property), a
     * member's of that name (identity's identities), or the record itself where it holds that name as a value (houseCode).
     */
    private static JsonElement modulePart(JsonObject record, String module) {
        String name = Character.toLowerCase(module.charAt(0)) + module.substring(1);
        JsonElement held = record.get(name);
        if (held != null && !held.isJsonNull()) {
            return held.isJsonPrimitive() ? record : held;
        }
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            JsonElement inner = entry.getValue().isJsonObject() ? entry.getValue().getAsJsonObject().get(name) : null;
            if (inner != null && !inner.isJsonNull() && !inner.isJsonPrimitive()) {
                return inner;
            }
        }
        return null;
    }

    /** A saved module (or each of a list of them) in the shape of its bean, its saver as its uploadPerson. */
    private JsonElement uploaded(JsonElement info, java.lang.reflect.Type of, Store.Meta saved, String path) {
        if (info.isJsonArray()) {
            JsonArray list = new JsonArray();
            java.lang.reflect.Type element = of instanceof java.lang.reflect.ParameterizedType
                    ? ((java.lang.reflect.ParameterizedType) of).getActualTypeArguments()[0] : Object.class;
            info.getAsJsonArray().forEach(one -> list.add(uploaded(one, element, saved, path)));
            return list;
        }
        JsonObject one = info.getAsJsonObject().deepCopy();
        if (saved != null && saved.creatorId != null && !one.has("uploadPerson")) {
            JsonObject person = new JsonObject();
            person.addProperty("personId", saved.creatorId);
            person.addProperty("name", store.userName(saved.creatorId));
            one.add("uploadPerson", person);
        }
        return of instanceof Class ? shaper.shape(one, ((Class<?>) of).getName(), path) : one;
    }

    /** Sets the state of the slot with this id; false where none is stored. */
    private boolean setState(String id, String state, String name) {
        if (id == null || store.byId(id) == null) {
            return false;
        }
        JsonObject update = idOnly(id);
        update.addProperty("state", state);
        update.addProperty("stateName", name);
        store.save(store.collectionHolding(id), update);
        return true;
    }

    /**
     * A bean that declares none of the names the controller's records carry, but a list of beans
     * (a house cart's validList): the first such list holds the records matching the request, each
     * as the record its xxxId names where the element bean is of that kind (a cart entry's house), as a list shows it;
     * null where the records are of the bean itself or none are stored.
     */
    private JsonObject holder(String collection, JsonObject params, String bean, String path) {
        Class<?> type = Shaper.beanClass(bean);
        List<JsonObject> all = store.all(collection);
        if (type == null || all.isEmpty()) {
            return null;
        }
        List<String> names = Shaper.jsonNames(type);
        for (JsonObject record : all) {
            for (String key : record.keySet()) {
                if (names.contains(key)) {
                    return null;
                }
            }
        }
        for (java.lang.reflect.Field field : Shaper.fields(type)) {
            java.lang.reflect.Type generic = field.getGenericType();
            java.lang.reflect.Type element = generic instanceof java.lang.reflect.ParameterizedType
                    ? ((java.lang.reflect.ParameterizedType) generic).getActualTypeArguments()[0] : null;
            if (!List.class.isAssignableFrom(field.getType()) || !(element instanceof Class) || element == Object.class
                    || Shaper.simple((Class<?>) element)) {
                continue;
            }
            String kindName = ((Class<?>) element).getSimpleName().toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            boolean around = Shaper.jsonName(field).toLowerCase(Locale.ROOT).contains("around");
            for (JsonObject record : around ? around(collection, params) : store.find(collection, params)) {
                JsonObject one = record;
                for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                    String key = entry.getKey();
                    JsonObject named = key.endsWith("Id") && key.length() > 2
                            && kindName.startsWith(key.substring(0, key.length() - 2).toLowerCase(Locale.ROOT))
                            ? store.byId(Store.string(entry.getValue())) : null;
                    if (named != null) {
                        one = named;
                    }
                }
                list.add(shaper.asListed(shaper.shape(one, ((Class<?>) element).getName(), path), ((Class<?>) element).getName()));
            }
            JsonObject out = new JsonObject();
            out.add(Shaper.jsonName(field), list);
            return shaper.shape(out, bean, path);
        }
        return null;
    }

    /** What a save (or an action that made or changed a record) answers, in the shape its caller reads. */
    private JsonElement stored(Shapes.Kind kind, String bean, JsonObject stored, String path) {
        if (kind == null || kind == Shapes.Kind.BOOLEAN) {
            return new JsonPrimitive(true);
        }
        switch (kind) {
            case STRING:
                return stored.get("id");
            case NUMBER:
                String id = Store.string(stored.get("id"));
                return id != null && id.matches("\\d+") ? new JsonPrimitive(Long.parseLong(id)) : new JsonPrimitive(0);
            case LIST:
                JsonArray one = new JsonArray();
                one.add(shaper.shape(stored, bean, path));
                return one;
            case PAGE:
                List<JsonObject> list = new ArrayList<>();
                list.add(shaper.shape(stored, bean, path));
                return page(list, null, null);
            default:
                return shaper.shape(stored, bean, path);
        }
    }

    /**
     * A list of plain values (listGardenImages: the estate's image addresses) is no list of records:
     * the plain values the records it names hold in a list that ends the operation's name (images).
     */
    private static JsonArray plainValues(String lowerOp, List<JsonObject> records) {
        JsonArray values = new JsonArray();
        for (JsonObject record : records) {
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                if (entry.getValue().isJsonArray() && lowerOp.endsWith(entry.getKey().toLowerCase(Locale.ROOT))) {
                    for (JsonElement one : entry.getValue().getAsJsonArray()) {
                        if (one.isJsonPrimitive()) {
                            values.add(one);
                        }
                    }
                }
            }
        }
        return values;
    }

    /**
     * The records of the controller that match the request's filters, and whose text contains its
     * keyword (keyword, keyWord, key, searchKey), in stored order; an id naming a record of another
     * controller (briefOfNoDataApply {id: its contract}) keeps those naming that one (see naming).
     */
    private List<JsonObject> search(String collection, JsonObject params) {
        JsonObject sent = params.deepCopy();
        String namedIn = store.collectionHolding(Store.string(params.get("id")));
        boolean another = namedIn != null && !namedIn.equals(collection) && sent.remove("id") != null;
        List<JsonObject> found = store.find(collection, sent);
        if (another) {
            found.retainAll(naming(collection, Store.string(params.get("id"))));
        }
        String keyword = first(params, KEYWORD_NAMES);
        if (keyword != null) {
            found.removeIf(record -> !contains(record, keyword));
        }
        narrow(collection, params, found);
        return found;
    }

    /**
     * Filters a list request sends in the plural, as a tab or as xxxLike (the records whose xxx holds the text): gardenIds "g1,g2" keeps the records
     * whose gardenId is one of them; incomeStatus YES the bills paid, NOT the others; a tab of one house state (APP_ALL_SALE) keeps the houses whose
     * houseState it names; a houseState keeps the records whose bizType it names where they carry
     * no houseState (published rooms). Names no stored record of the controller carries do not filter.
     */
    private void narrow(String collection, JsonObject params, List<JsonObject> found) {
        List<JsonObject> all = store.all(collection);
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            List<String> wanted = new ArrayList<>();
            if (value.isJsonArray()) {
                for (JsonElement one : value.getAsJsonArray()) {
                    wanted.add(Store.string(one));
                }
            } else if (Store.string(value) != null && !Store.string(value).isEmpty()) {
                wanted.addAll(Arrays.asList(Store.string(value).split(",")));
            }
            // nameLike "Lotus": the records whose name holds the text
            String like = key.endsWith("Like") && key.length() > 4 && !wanted.isEmpty() ? key.substring(0, key.length() - 4) : null;
            if (like != null && all.stream().anyMatch(record -> record.has(like))) {
                found.removeIf(record -> !contains(record.get(like), String.join(",", wanted)));
                continue;
            }
            String name = key.endsWith("Ids") && key.length() > 3 ? key.substring(0, key.length() - 1) : null;
            // my lease contracts' tabs: SIGN_END the contracts all parties signed, COMPLETED the completed, NOT_SIGNED the others
            if (key.equals("tab") && wanted.size() == 1 && wanted.get(0).matches("NOT_SIGNED|SIGN_END|COMPLETED")
                    && all.stream().anyMatch(record -> record.has("signStatus"))) {
                found.removeIf(record -> {
                    String state = String.valueOf(Store.string(record.get("signStatus")));
                    return !wanted.get(0).equals(state.equals("ALL_SIGNED") ? "SIGN_END" : state.equals("COMPLETED") ? state : "NOT_SIGNED");
                });
                continue;
            }
            // the pay-code bills' tabs: incomeStatus YES the bills paid (PAY, as the pay code's status reads), NOT the others
            if (key.equals("incomeStatus") && wanted.size() == 1 && wanted.get(0).matches("YES|NOT") && all.stream().noneMatch(record -> record.has(key))) {
                found.removeIf(record -> wanted.get(0).equals("YES") != "PAY".equals(Store.string(record.get("status"))));
                continue;
            }
            if (key.equals("tab") && wanted.size() == 1 && wanted.get(0).matches(".*_(SALE|RENT)$")) {
                name = "houseState";
                if (wanted.get(0).endsWith("_SALE_RENT")) {
                    // APP_SALE_RENT: the sale and the rent houses
                    wanted.add("SALE");
                }
                wanted.set(0, wanted.get(0).substring(wanted.get(0).lastIndexOf('_') + 1));
            }
            // a published room keeps its house state as bizType (the publish manager's tabs)
            if (key.equals("houseState") && all.stream().noneMatch(record -> record.has("houseState"))) {
                name = "bizType";
            }
            String filtered = name;
            if (filtered == null || wanted.isEmpty() || all.stream().noneMatch(record -> record.has(filtered))) {
                continue;
            }
            found.removeIf(record -> !wanted.contains(Store.string(record.get(filtered))));
        }
    }

    static boolean contains(JsonElement element, String keyword) {
        if (element == null || element.isJsonNull()) {
            return false;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
        }
        if (element.isJsonArray()) {
            for (JsonElement one : element.getAsJsonArray()) {
                if (contains(one, keyword)) {
                    return true;
                }
            }
            return false;
        }
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            if (!entry.getKey().toLowerCase(Locale.ROOT).endsWith("id") && contains(entry.getValue(), keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A cooperation launched on a customer (a new record sending ownerRatio and partners, each a
     * partnerId with its disRatio) is kept as the server keeps it: the owner's detail (the saver,
     * ownerRatio) and each partner's (partnerId, disRatio), each with an id and a version, and it
     * waits for the partners to accept (PENDING_ACCEPT; the partners PARTNER_WAIT).
     */
    private static void launchCooperation(JsonObject record, Store.User me) {
        JsonElement partners = record.get("partners");
        if (me == null || record.has("id") || !record.has("ownerRatio") || partners == null || !partners.isJsonArray()) {
            return;
        }
        JsonArray owners = new JsonArray();
        owners.add(cooperationDetail(me.fields.get("id"), record.get("ownerRatio"), "OWNER_ACCEPT"));
        JsonArray details = new JsonArray();
        for (JsonElement partner : partners.getAsJsonArray()) {
            if (partner.isJsonObject()) {
                details.add(cooperationDetail(partner.getAsJsonObject().get("partnerId"), partner.getAsJsonObject().get("disRatio"), "PARTNER_WAIT"));
            }
        }
        record.add("ownerDetails", owners);
        record.add("partnerDetails", details);
        record.addProperty("status", "PENDING_ACCEPT");
        record.addProperty("version", "1");
    }

    private static JsonObject cooperationDetail(JsonElement personId, JsonElement ratio, String status) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", java.util.UUID.randomUUID().toString().replace("-", ""));
        detail.addProperty("version", "1");
        detail.add("personId", personId);
        detail.add("ratio", ratio);
        detail.addProperty("status", status);
        return detail;
    }

    /**
     * A contract the app saves with its parties (saveOfContract, alterOfContract: a record of a
     * ...Contract controller listing owners and customers) is sent to them to sign, as the save
     * screen tells the user: SIGNING. Each party waits (see Shaper) until it signs at its sign link.
     */
    private static void sendForSigning(String collection, JsonObject record) {
        if (collection.endsWith("Contract") && (record.has("owners") || record.has("customers"))) {
            record.addProperty("signStatus", "SIGNING");
        }
    }

    /** The lists of a contract's parties, each named for its side (owners: OWNER). */
    private static final String[] PARTY_LISTS = {"owners", "customers"};

    /**
     * A contract's parties (see sendForSigning): getSignatories lists those of the contract the
     * request names (contractId), each as its side (OWNER, CUSTOMER) with its id, name, cellphone
     * and sign link (SIGN + its id, on the host the request came to); alterOfSignatories gives the
     * party its id names the new phone; getCanReplenishOfXxx lists the certificates of the parties
     * (of the named contract, else those the request sends, as the contract's steps do):
     * OWNER_CERTIFICATE, or OWNER_AGENT_CERTIFICATE for an AGENT party, titled with the party's
     * name. Null where the request is none of these.
     */
    private JsonObject parties(HttpExchange exchange, String lower, String collection, JsonObject params, String bean, String path) {
        String contracts = collection.replaceFirst("/Signatories$", ""); // alterOfSignatories works on the contracts' parties
        if (!contracts.endsWith("Contract") || !lower.matches("^(getsignatories|alterofsignatories|getcanreplenishof.*)$")) {
            return null;
        }
        String contractId = Store.string(params.get("contractId"));
        JsonObject contract = contractId == null || !contracts.equals(store.collectionHolding(contractId)) ? null : store.byId(contractId);
        JsonObject source = contract != null ? contract : params;
        JsonArray answer = new JsonArray();
        for (String list : PARTY_LISTS) {
            String side = list.substring(0, list.length() - 1).toUpperCase(Locale.ROOT);
            for (JsonElement one : source.has(list) && source.get(list).isJsonArray() ? source.getAsJsonArray(list) : new JsonArray()) {
                JsonObject party = one.getAsJsonObject();
                String id = Store.string(party.get("id"));
                if (lower.startsWith("alter")) {
                    if (id != null && id.equals(Store.string(params.get("id")))) {
                        party.add("cellphone", params.get("phone"));
                        store.save(contracts, contract);
                        return ok(new JsonPrimitive(true));
                    }
                } else if (lower.equals("getsignatories")) {
                    JsonObject signatory = party.deepCopy();
                    signatory.addProperty("type", side);
                    signatory.addProperty("signUrl", scheme + "://" + exchange.getRequestHeaders().getFirst("Host") + SIGN + id);
                    answer.add(shaper.shape(signatory, bean, path));
                } else {
                    JsonObject can = new JsonObject();
                    can.addProperty("dataId", id);
                    can.add("title", party.get("name"));
                    can.addProperty("necessaryType", side + ("AGENT".equals(Store.string(party.get("type"))) ? "_AGENT" : "") + "_CERTIFICATE");
                    can.addProperty("signatory", side);
                    can.add("certificateNumber", party.get("certificateNumber"));
                    answer.add(shaper.shape(can, bean, path));
                }
            }
        }
        return lower.startsWith("alter") ? fail("E0000", "签约人不存在") : ok(answer);
    }

    /**
     * A party's sign link (see parties): the party signs (SIGNED), and a contract all of whose
     * parties have signed is ALL_SIGNED.
     */
    private void sign(HttpExchange exchange, String partyId) throws IOException {
        for (String collection : store.collections()) {
            for (JsonObject contract : collection.endsWith("Contract") ? store.all(collection) : new ArrayList<JsonObject>()) {
                boolean signs = false;
                boolean all = true;
                for (String list : PARTY_LISTS) {
                    for (JsonElement one : contract.has(list) && contract.get(list).isJsonArray() ? contract.getAsJsonArray(list) : new JsonArray()) {
                        JsonObject party = one.getAsJsonObject();
                        if (partyId.equals(Store.string(party.get("id")))) {
                            party.addProperty("signStatus", "SIGNED");
                            signs = true;
                        }
                        all &= "SIGNED".equals(Store.string(party.get("signStatus")));
                    }
                }
                if (signs) {
                    contract.addProperty("signStatus", all ? "ALL_SIGNED" : Store.string(contract.get("signStatus")));
                    store.save(collection, contract);
                    send(exchange, 200, "text/plain;charset=UTF-8", "signed".getBytes(StandardCharsets.UTF_8));
                    exchange.close();
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
        exchange.close();
    }

    /**
     * A private controller's records (customerPrivate), and the houses of the lists of the user's
     * own houses (listMyHouse, listTransferHouse), are listed to the user who saved them only;
     * records seeded without a saver are listed to all.
     */
    private void keepOwn(String collection, String path, List<JsonObject> found, Store.User me) {
        if (me == null || !collection.matches(".*/[a-z]+Private$") && !Store.OWN_HOUSE_READERS.contains(path)) {
            return;
        }
        keepSavedBy(Store.string(me.fields.get("id")), found);
    }

    /** Drops the records another user saved (records seeded without a saver stay). */
    private void keepSavedBy(String userId, List<JsonObject> found) {
        found.removeIf(record -> {
            Store.Meta meta = store.meta(Store.string(record.get("id")));
            return meta != null && meta.creatorId != null && !meta.creatorId.equals(userId);
        });
    }

    /**
     * The records a person holds a role on: a xxxRoleId with roleType PERSON names the person, and
     * specialItems MYROLEHOUSE with no such id the signed-in user (my role houses); the role a
     * person holds on a record the app saved is its saver's. Records seeded without a saver are kept.
     * MY_MAINTAIN keeps the houses the signed-in user maintains (maintainPersonId, as grabbing maintenance sets it).
     */
    private void keepRoleHolders(JsonObject params, List<JsonObject> found, Store.User me) {
        String person = null;
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            if (entry.getKey().endsWith("RoleId") && "PERSON".equals(Store.string(params.get("roleType")))) {
                person = Store.string(entry.getValue());
            }
        }
        if (person == null && me != null && "MYROLEHOUSE".equals(Store.string(params.get("specialItems")))) {
            person = Store.string(me.fields.get("id"));
        }
        if (person != null) {
            keepSavedBy(person, found);
        }
        if (me != null && Arrays.asList(String.valueOf(Store.string(params.get("specialItems"))).split(",")).contains("MY_MAINTAIN")) {
            found.removeIf(record -> !me.fields.get("id").getAsString().equals(Store.string(record.get("maintainPersonId"))));
        }
    }

    /**
     * listSubmittedXxx lists the records the signed-in user saved; listReceivedXxx those that name
     * the user in an xxxPersonId or xxxPersonIds (the complained-about in a complaint). Records
     * seeded without a saver stay.
     */
    private void keepSide(String lower, List<JsonObject> found, Store.User me) {
        String meId = me == null ? null : Store.string(me.fields.get("id"));
        if (meId != null && lower.contains("submitted")) {
            keepSavedBy(meId, found);
        } else if (meId != null && lower.contains("received")) {
            found.removeIf(record -> {
                Store.Meta meta = store.meta(Store.string(record.get("id")));
                JsonObject stored = store.byId(Store.string(record.get("id")));
                boolean names = false;
                for (Map.Entry<String, JsonElement> entry : stored == null ? new JsonObject().entrySet() : stored.entrySet()) {
                    JsonArray ids = entry.getValue().isJsonArray() ? entry.getValue().getAsJsonArray() : new JsonArray();
                    for (String one : Store.string(entry.getValue()) == null ? new String[0] : Store.string(entry.getValue()).split(",")) {
                        ids.add(one);
                    }
                    for (JsonElement one : entry.getKey().matches(".+PersonIds?") ? ids : new JsonArray()) {
                        names |= meId.equals(one.isJsonObject() ? Store.string(one.getAsJsonObject().get("id")) : Store.string(one));
                    }
                }
                return meta != null && meta.creatorId != null && !names;
            });
        }
    }

    /**
     * specialItems names flags the listed rows carry as booleans (PUBLISHED: published, as the
     * chat's house cards ask): only the rows with each such flag set stay. Values no row carries
     * as a flag do not filter.
     */
    private static void keepFlagged(JsonObject params, List<JsonObject> found) {
        String items = Store.string(params.get("specialItems"));
        for (String item : items == null ? new String[0] : items.split(",")) {
            String flag = item.trim().toLowerCase(Locale.ROOT);
            if (found.stream().anyMatch(record -> record.has(flag) && record.get(flag).isJsonPrimitive() && record.get(flag).getAsJsonPrimitive().isBoolean())) {
                found.removeIf(record -> !record.has(flag) || !record.get(flag).isJsonPrimitive() || !record.get(flag).getAsBoolean());
            }
        }
    }

    /**
     * Filters the app sends under the names it reads rather than those it saves, applied to the
     * records as read (see {@link Shaper}): a plural filters its singular (stars: star, statuses:
     * status, positionFlags: positionFlag, the role of a colleague), xxxYyy the yyy of the xxxs list
     * (demandIntention: demands[].intention), an {id, name} by its id, numbers by value; a list sent
     * (or values joined by "#name#" or ",") matches when one of its values does; xxxFrom and xxxTo
     * bound xxx as read (salePriceFrom: salePrice); a house saved with its rooms has the room
     * patterns of that many rooms (see readValues). Names already
     * applied to the stored records, and names no listed record carries, do not filter.
     */
    private static void filterAsRead(List<JsonObject> found, JsonObject params, JsonObject applied) {
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            String key = entry.getKey();
            JsonElement wanted = entry.getValue();
            if (applied.has(key) || Store.PAGING_KEYS.contains(key) || Store.SESSION_KEYS.contains(key) || wanted.isJsonNull()
                    || wanted.isJsonObject() || wanted.isJsonArray() && wanted.getAsJsonArray().size() == 0
                    || wanted.isJsonPrimitive() && wanted.getAsString().isEmpty()) {
                continue;
            }
            // salePriceFrom / buildAreaTo: a bound of the value read as salePrice / buildArea
            Matcher bound = Pattern.compile("^(.+)(From|To)$").matcher(key);
            String limit = Store.string(wanted);
            if (bound.matches() && limit != null && limit.matches("-?[0-9.]+") && found.stream().anyMatch(record -> !readValues(record, bound.group(1)).isEmpty())) {
                found.removeIf(record -> readValues(record, bound.group(1)).stream().noneMatch(has -> has.matches("-?[0-9.]+")
                        && (bound.group(2).equals("From") ? Double.parseDouble(has) >= Double.parseDouble(limit) : Double.parseDouble(has) <= Double.parseDouble(limit))));
                continue;
            }
            boolean carried = false;
            for (JsonObject record : found) {
                carried |= !readValues(record, key).isEmpty();
            }
            if (!carried) {
                continue;
            }
            List<String> values = new ArrayList<>();
            for (JsonElement one : wanted.isJsonArray() ? wanted.getAsJsonArray() : new JsonArray()) {
                values.add(Store.string(one));
            }
            if (!wanted.isJsonArray()) {
                // AGENT#positionFlag#STOREMANAGER: values joined by the name they filter
                values.addAll(Arrays.asList(Store.string(wanted).split("#" + Pattern.quote(key.substring(0, key.length() - 1)) + "#")));
                // gardenIds "g1,g-22": any of them
                values.addAll(Arrays.asList(Store.string(wanted).split(",")));
            }
            found.removeIf(record -> {
                for (String has : readValues(record, key)) {
                    for (String value : values) {
                        if (has.equals(value) || has.matches("-?[0-9.]+") && value != null && value.matches("-?[0-9.]+")
                                && Double.parseDouble(has) == Double.parseDouble(value)) {
                            return false;
                        }
                    }
                }
                return true;
            });
        }
    }

    /**
     * sortField orders a list by the value read under that name (buildArea: numbers by value),
     * descending where sortType is desc; rows without one keep their order after the others.
     */
    private static void sortAsAsked(List<JsonObject> found, JsonObject params) {
        String field = Store.string(params.get("sortField"));
        boolean desc = "desc".equalsIgnoreCase(Store.string(params.get("sortType")));
        found.sort((a, b) -> {
            List<String> x = field == null ? new ArrayList<String>() : readValues(a, field);
            List<String> y = field == null ? new ArrayList<String>() : readValues(b, field);
            if (x.isEmpty() || y.isEmpty()) {
                return Boolean.compare(x.isEmpty(), y.isEmpty());
            }
            int order = x.get(0).matches("-?[0-9.]+") && y.get(0).matches("-?[0-9.]+")
                    ? Double.compare(Double.parseDouble(x.get(0)), Double.parseDouble(y.get(0))) : x.get(0).compareTo(y.get(0));
            return desc ? -order : order;
        });
    }

    /** The values a read record holds under a filter's name (see filterAsRead), as text. */
    private static List<String> readValues(JsonObject record, String key) {
        List<JsonElement> held = new ArrayList<>();
        if (record.has(key)) {
            held.add(record.get(key));
        } else if (key.endsWith("es") && record.has(key.substring(0, key.length() - 2))) {
            held.add(record.get(key.substring(0, key.length() - 2)));
        } else if (key.endsWith("s") && record.has(key.substring(0, key.length() - 1))) {
            held.add(record.get(key.substring(0, key.length() - 1)));
        } else {
            for (int i = 1; i < key.length(); i++) {
                if (Character.isUpperCase(key.charAt(i))) {
                    String member = Character.toLowerCase(key.charAt(i)) + key.substring(i + 1);
                    for (String list : new String[]{key.substring(0, i) + "s", key.substring(0, i) + "List"}) {
                        JsonElement items = record.get(list);
                        for (JsonElement item : items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()) {
                            if (item.isJsonObject() && item.getAsJsonObject().has(member)) {
                                held.add(item.getAsJsonObject().get(member));
                            }
                        }
                    }
                }
            }
        }
        // roomPatterns of a house saved with its rooms (bedRoom): the app's RoomPatternEnum codes with that many rooms ("2,1,1": DOUBLE),
        // beside the pattern it reads (1室0厅0卫)
        if (key.equals("roomPatterns") && Store.string(record.get("bedRoom")) != null) {
            try {
                Class<?> patterns = Class.forName("com.calriria.agent.common.qenum.RoomPatternEnum");
                for (Object pattern : patterns.getEnumConstants()) {
                    String rooms = String.valueOf(patterns.getMethod("getTodgoRoomPattern").invoke(pattern)).split(",")[0];
                    if (rooms.equals(Store.string(record.get("bedRoom")))) {
                        held.add(new JsonPrimitive(((Enum<?>) pattern).name()));
                    }
                }
            } catch (ReflectiveOperationException e) {
                // no such enum: the house has no pattern
            }
        }
        List<String> values = new ArrayList<>();
        for (JsonElement one : held) {
            for (JsonElement value : one.isJsonArray() ? one.getAsJsonArray() : new JsonArray()) {
                values.add(value.isJsonObject() ? Store.string(value.getAsJsonObject().get("id")) : Store.string(value));
            }
            if (!one.isJsonArray()) {
                values.add(one.isJsonObject() ? Store.string(one.getAsJsonObject().get("id")) : Store.string(one));
            }
        }
        values.removeIf(value -> value == null);
        return values;
    }

    /**
     * get/query of a plural noun (getBuildings, getDialsByPrivateId, queryOrgChildren): a list.
     * Options, configs and status are single objects.
     */
    private static boolean pluralQuery(String lower) {
        Matcher m = PLURAL_QUERY.matcher(lower);
        if (!m.matches()) {
            return false;
        }
        String noun = m.group(2);
        return (noun.endsWith("s") && !noun.matches(".*(options|configs|status)$")) || noun.endsWith("children");
    }

    private JsonObject account(String op, Store.User me, JsonObject params, JsonElement seeded) {
        String id = Store.string(params.get("id"));
        if (op.equals("changecompany")) {
            me.fields.addProperty("companyId", id);
            JsonObject attach = me.fields.has("attach") && me.fields.get("attach").isJsonObject()
                    ? me.fields.getAsJsonObject("attach") : null;
            String companyList = attach == null ? null : Store.string(attach.get("companyList"));
            if (companyList != null && companyList.trim().startsWith("[")) {
                for (JsonElement company : JsonParser.parseString(companyList).getAsJsonArray()) {
                    if (company.isJsonObject() && String.valueOf(id).equals(Store.string(company.getAsJsonObject().get("orgCompanyId")))) {
                        me.fields.add("companyName", company.getAsJsonObject().get("companyName"));
                    }
                }
            }
        } else if (op.equals("changeposition")) {
            JsonElement positions = me.fields.get("positionLinkModelList");
            JsonObject chosen = null;
            if (positions != null && positions.isJsonArray()) {
                for (JsonElement position : positions.getAsJsonArray()) {
                    if (position.isJsonObject() && String.valueOf(id).equals(Store.string(position.getAsJsonObject().get("id")))) {
                        chosen = position.getAsJsonObject();
                    }
                }
            }
            if (chosen == null) {
                return fail("E0000", "stand-in: the user has no position " + id);
            }
            for (Map.Entry<String, JsonElement> entry : chosen.entrySet()) {
                String key = entry.getKey();
                if (!key.equals("id") && !key.startsWith("create") && !key.startsWith("update") && !key.equals("major")) {
                    me.fields.add(key, entry.getValue().deepCopy());
                }
            }
        } else if (op.equals("updatepsw")) {
            String old = Store.string(params.get("oldPswMd5"));
            if (old == null || !me.passwordMd5.equalsIgnoreCase(old)) {
                return fail("E0000", "原密码错误");
            }
            me.passwordMd5 = String.valueOf(Store.string(params.get("newPswMd5"))).toLowerCase(Locale.ROOT);
            return ok(seeded != null ? seeded : new JsonObject());
        }
        return ok(seeded != null ? seeded : me.fields.deepCopy());
    }

    private JsonObject upload(HttpExchange exchange, Request.Part part) {
        String name = part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName;
        String id = store.putFile(name, part.contentType, part.bytes);
        String relative;
        try {
            relative = FILES.substring(1) + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        }
        String url = scheme + "://" + host + "/" + relative;
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("url", url);
        result.addProperty("fixedUrl", url);
        result.addProperty("postfixUrl", relative);
        result.addProperty("filePath", relative);
        result.addProperty("fileName", name);
        result.addProperty("originalFileName", name);
        result.addProperty("fileSize", part.bytes.length);
        result.addProperty("hash", Store.md5(part.bytes));
        result.addProperty("uploadTime", now());
        // An image's real size (the photo screens refuse small pictures).
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(part.bytes));
            if (image != null) {
                result.addProperty("width", image.getWidth());
                result.addProperty("height", image.getHeight());
            }
        } catch (IOException ignored) {
            // not an image
        }
        return result;
    }

    /**
     * A mini-program code (createRoomVXcode, createWikiInfoVXCode): a QR image of what the request
     * shares (its values, session names aside), stored and served as an upload is; its address is
     * the bean's ...VXcode (roomVXcode, wikiVXcode).
     */
    private JsonObject miniProgramCode(HttpExchange exchange, String op, JsonObject params, String bean, String path) throws IOException {
        StringBuilder shared = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            if (!Store.SESSION_KEYS.contains(entry.getKey()) && Store.string(entry.getValue()) != null) {
                shared.append(shared.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(Store.string(entry.getValue()));
            }
        }
        java.awt.image.BufferedImage image;
        try {
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(shared.toString(), com.google.zxing.BarcodeFormat.QR_CODE,
                    280, 280, java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
            image = new java.awt.image.BufferedImage(code.getWidth(), code.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < code.getWidth(); x++) {
                for (int y = 0; y < code.getHeight(); y++) {
                    image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        JsonElement url = upload(exchange, new Request.Part("file", op + ".png", "image/png", png.toByteArray())).get("url");
        JsonObject answer = new JsonObject();
        Class<?> type = Shaper.beanClass(bean);
        for (java.lang.reflect.Field field : type == null ? new ArrayList<java.lang.reflect.Field>() : Shaper.fields(type)) {
            if (Shaper.jsonName(field).toLowerCase(Locale.ROOT).endsWith("vxcode")) {
                answer.add(Shaper.jsonName(field), url);
            }
        }
        return shaper.shape(answer, bean, path);
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String rest = path.startsWith(FILES) ? path.substring(FILES.length()) : "";
        int slash = rest.indexOf('/');
        Store.StoredFile file = rest.isEmpty() ? null : store.file(slash < 0 ? rest : rest.substring(0, slash));
        if (file == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (exchange.getRequestMethod().equals("HEAD")) {
            // The file's length without its bytes (downloaders ask it before they fetch).
            exchange.getResponseHeaders().set("Content-Type", file.contentType == null ? "application/octet-stream" : file.contentType);
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.bytes.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            send(exchange, 200, file.contentType == null ? "application/octet-stream" : file.contentType, file.bytes);
        }
        exchange.close();
    }

    private static JsonObject page(List<JsonObject> found, Integer page, Integer size) {
        int pageSize = size == null || size < 1 ? 10 : size;
        int currentPage = page == null || page < 1 ? 1 : page;
        int recordCount = found.size();
        int pageCount = (recordCount + pageSize - 1) / pageSize;
        int from = Math.min((currentPage - 1) * pageSize, recordCount);
        int to = Math.min(from + pageSize, recordCount);
        JsonArray records = Store.array(found.subList(from, to));
        JsonObject result = new JsonObject();
        result.addProperty("currentPage", currentPage);
        result.addProperty("pageSize", pageSize);
        result.addProperty("pageCount", pageCount);
        result.addProperty("recordCount", recordCount);
        result.addProperty("currentPageStartIndex", from);
        result.addProperty("nextPage", currentPage < pageCount ? currentPage + 1 : currentPage);
        result.addProperty("previousPage", currentPage > 1 ? currentPage - 1 : 1);
        result.addProperty("queryRecordCount", true);
        result.add("data", records);
        result.add("items", records.deepCopy());
        return result;
    }

    static JsonObject ok(JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", "C0000");
        envelope.addProperty("message", "");
        envelope.add("result", result == null ? JsonNull.INSTANCE : result);
        // ERPDataResult reads "code" as text, where "1000" is success (handle sets 0 for ReturnResult).
        envelope.addProperty("code", 1000);
        envelope.addProperty("msg", "");
        envelope.add("data", result == null ? JsonNull.INSTANCE : result.deepCopy());
        return envelope;
    }

    static JsonObject fail(String status, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("message", message);
        envelope.add("result", JsonNull.INSTANCE);
        envelope.addProperty("code", -1);
        envelope.addProperty("msg", message);
        envelope.add("data", JsonNull.INSTANCE);
        return envelope;
    }

    /** The session id the request names: a sessionId/sid header, parameter or cookie. */
    private static String sessionOf(HttpExchange exchange, JsonObject params) {
        for (String name : new String[]{"sessionId", "sid"}) {
            String header = exchange.getRequestHeaders().getFirst(name);
            if (header != null && !header.isEmpty()) {
                return header;
            }
            String param = Store.string(params.get(name));
            if (param != null && !param.isEmpty()) {
                return param;
            }
        }
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String cookie : cookies) {
                for (String pair : cookie.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && (kv[0].equals("sessionId") || kv[0].equals("sid") || kv[0].equals("SESSION"))) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static String first(JsonObject params, String[] names) {
        for (String name : names) {
            String value = Store.string(params.get(name));
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    /**
     * A list sent whose every element names an element of a list held by one of the controller's
     * records (notifySwitchFormList: switches of the stored switch groups), by its id or, sent without
     * one, by its type (as the app names its master switch), changes those elements in place, each
     * taking the values sent; the last record changed, or null (nothing changed) where one names none.
     */
    private JsonObject changeListed(String collection, JsonArray sent) {
        List<JsonObject> records = store.all(collection);
        Map<String, JsonObject> changed = new java.util.LinkedHashMap<>();
        for (JsonElement one : sent) {
            JsonObject element = one.getAsJsonObject();
            String key = Store.string(element.get("id")) == null || Store.string(element.get("id")).isEmpty() ? "type" : "id";
            boolean named = false;
            for (JsonObject record : records) {
                for (Map.Entry<String, JsonElement> list : record.entrySet()) {
                    for (JsonElement held : list.getValue().isJsonArray() ? list.getValue().getAsJsonArray() : new JsonArray()) {
                        String value = Store.string(element.get(key));
                        if (held.isJsonObject() && value != null && value.equals(Store.string(held.getAsJsonObject().get(key)))) {
                            for (Map.Entry<String, JsonElement> sentValue : element.entrySet()) {
                                if (!sentValue.getKey().equals("id") && !sentValue.getValue().isJsonNull()) {
                                    held.getAsJsonObject().add(sentValue.getKey(), sentValue.getValue().deepCopy());
                                }
                            }
                            named = true;
                            changed.put(Store.string(record.get("id")), record);
                        }
                    }
                }
            }
            if (!named) {
                return null;
            }
        }
        JsonObject last = null;
        for (JsonObject record : changed.values()) {
            last = store.save(collection, record);
        }
        return last;
    }

    /** Whether the request sends nothing but session and paging names. */
    private static boolean namesNothing(JsonObject params) {
        return params.keySet().stream().allMatch(key -> Store.SESSION_KEYS.contains(key) || Store.PAGING_KEYS.contains(key));
    }

    /** The body's one member besides session names when it is a list of records, else null. */
    private static JsonArray onlyList(JsonObject params) {
        JsonArray list = null;
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            if (Store.SESSION_KEYS.contains(entry.getKey())) {
                continue;
            }
            if (list != null || !entry.getValue().isJsonArray() || entry.getValue().getAsJsonArray().size() == 0) {
                return null;
            }
            list = entry.getValue().getAsJsonArray();
            for (JsonElement one : list) {
                if (!one.isJsonObject()) {
                    return null;
                }
            }
        }
        return list;
    }

    private static Integer intParam(JsonObject params, String... names) {
        for (String name : names) {
            String value = Store.string(params.get(name));
            if (value != null) {
                try {
                    return Integer.valueOf(value.trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
