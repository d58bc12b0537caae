// Part of the ERP backend stand-in (no real backend can be had): turns a record as the app sent it
// into the shape of the bean the reading screen declares.
package erp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the declared fields of the reading bean (the app's class, by reflection) and, for each
 * field the stored record lacks or holds in another form:
 * <ul>
 * <li>a value where the bean reads an object ({@code star} 5 read as {id, name}) becomes
 * {id, name}, the name of a user id being the user's name in a field that names a person; an object read as text gives its name;
 * a single value read as a list becomes a list of one;</li>
 * <li>{@code xxxName} comes from {@code xxxId} when that id is a user's (ids of persons);</li>
 * <li>creation time ({@code createTime}, {@code createdAt}, ...) and the creating user
 * ({@code creatorId}, {@code ownerName}, a {@code personName} the record lacks, a follower's
 * {@code followPersonName} ...) come from when and by whom the record was saved (unless the record it
 * names holds them: a bill's house's owner); its
 * creator is granted every flag of a {@code permission} bean and every {@code xxxAble}, and it or the
 * record's maintainer every {@code showXxxList} / {@code showXxxBtn} (a house's owners), no
 * {@code xxxLimit} being reached; a saved record without a status is {@code VALID}, at
 * {@code version} 1; a person's {@code xxxOrgName} is the org of the user {@code xxxId} names; a
 * party listed on a record without a {@code signStatus} waits to sign ({@code WAIT_SIGN});</li>
 * <li>{@code contactName} comes from the first of {@code contacts}, {@code phones} from all of
 * them, {@code lastDemand} from the last of {@code demands}, a customer's {@code customerName} and
 * {@code customerTels} (read under .../customer/...) from its contacts; {@code customerCount} counts
 * {@code customerList} ({@code houseRoleCount}: {@code houseList}), {@code directHouseCount} is the size of
 * {@code directHouses}; {@code realPhone} is {@code phone}, and a record with a phone is dialled
 * directly ({@code dialType} DIRECT);</li>
 * <li>a list sent under one name and read under another of the same stem
 * ({@code attachmentFormList} read as {@code attachmentDtos}, {@code directHouses} as {@code houses}) is mapped, and so is a plain value
 * ({@code roomNumber} read as {@code roomNum}, a house's {@code price} as {@code salePrice}, see
 * {@link #sentUnderAnotherName});</li>
 * <li>{@code xxxId} of the record's own kind ({@code houseId} under /house/..., {@code shareId} as
 * addArticleShare answers, {@code contractId} of a leaseContract's record) is its id, and so is
 * {@code xxxNo} ({@code billNo} under .../intentionBill/...), and {@code customerId} under .../customerPrivate/...;</li>
 * <li>{@code cityDetail}, {@code regionDetails} (places) come from a sent {@code cityId} / {@code regionIds}
 * and the names sent beside them ({@link #places});</li>
 * <li>a list of beans sharing more of the record's names than the reading bean holds the record itself
 * (a viewing read as a day's group of viewings);</li>
 * <li>{@code xxxDto} comes from a sent {@code xxx} (and {@code xxxName}) as {id, name}; else an
 * object {@code xxx} or {@code xxxDto} is the stored record that {@code xxxId} names
 * ({@code articleDto} of a share, from its {@code articleId}); one that names a person and holds a
 * personId ({@code keyPersonDto} of a key) is the record's {@code personId}, with that person's name.</li>
 * <li>{@code xxxParentDto} is the group, in the seeded options or records of an xxx endpoint, whose
 * list holds the record's {@code xxx} ({@code propertyTypeParentDto} from the property-type menus);</li>
 * <li>a list read from records saved as a holder of such a list gives the list's elements
 * ({@link #elements}); a listed record that names one of the bean's kind reads as it ({@link #asNamed});</li>
 * <li>{@code name} of a record with an xxxType code is the name of the company's option with that code;</li>
 * <li>{@code xxxDesc} of a record with {@code startXxx} and {@code endXxx} is the range ({@code priceDesc} "300-500"),
 * {@code salePriceDesc} the sale price in its unit ("300万"); a house row's {@code name} and {@code located} are
 * its house's estate and building; a contract part's {@code audit} is its state, and its sign records ({@code ownersSign},
 * {@code customersSign}) the parties of its contract on each side its save ticked, waiting to sign.</li>
 * <li>an object {@code xxx} whose {@code xxxId} is a user's is the role with its person ({@code saleReceive},
 * {@code maintainPerson}: see {@link #role}), on the side its name begins with ({@code receiveSaleType} SALE);
 * {@code existsXxx} is YES where the record names an xxxId, else NO.</li>
 * <li>an object {@code saleHouseRatio} is the record of a .../houseRatio controller naming this record
 * for SALE; an estate's {@code saleCount} / {@code rentCount} count the entered houses naming it;</li>
 * <li>what the server works out: unit prices, price units and room patterns ({@link #figure}),
 * {@code xxxName} from the name of the record {@code xxxId} names, a filed record's bill id and
 * first {@code processState}, whether a house is published (and its publish ids);</li>
 * <li>any other field it lacks comes from the record its xxxId names ({@link #fromNamed}), or from what records naming that
 * record list of it (a share's {@code picture}: its house's first submitted photo, {@link #listedFor}).</li>
 * </ul>
 */
final class Shaper {

    private static final String[] STEM_ENDS = {"FormList", "DtoList", "ModelList", "List", "Dtos", "Forms", "Models", "Beans", "Dto",
            "Form", "Model", "Bean", "s"};

    /** Fields that name people (personId, createPersonId, creator, agent...): only these read a user id as the user's name. */
    private static final java.util.regex.Pattern PERSON_FIELD = java.util.regex.Pattern.compile(
            "(?i)person|creator|user|agent|broker|owner|operator|manager|staff|employee|leader|member|receiver|sender|auditor");

    private final Store store;
    /** The id of the user whose request is answered (per handler thread). */
    final ThreadLocal<String> viewer = new ThreadLocal<>();

    Shaper(Store store) {
        this.store = store;
    }

    static Class<?> beanClass(String name) {
        if (name == null) {
            return null;
        }
        String candidate = name;
        while (true) {
            try {
                return Class.forName(candidate, false, Shaper.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                int dot = candidate.lastIndexOf('.');
                if (dot < 0) {
                    return null;
                }
                candidate = candidate.substring(0, dot) + "$" + candidate.substring(dot + 1);
            }
        }
    }

    /** The record in the shape of the bean (the record itself when the bean is unknown). */
    JsonObject shape(JsonObject record, String bean, String path) {
        Class<?> type = beanClass(bean);
        return type == null ? record : shapeObject(record, type, path, 0);
    }

    private JsonObject shapeObject(JsonObject record, Class<?> type, String path, int depth) {
        JsonObject out = record.deepCopy();
        if (depth > 4) {
            return out;
        }
        List<Field> lacking = new ArrayList<>();
        for (Field field : fields(type)) {
            String name = jsonName(field);
            JsonElement value = out.get(name);
            if (value == null || value.isJsonNull()) {
                value = derive(out, name, field, path);
            }
            if (value != null && !value.isJsonNull()) {
                out.add(name, convert(value, field.getGenericType(), path, depth, name));
            } else {
                lacking.add(field);
            }
        }
        // once more for those derived from a field declared after them (processStateStr from processState)
        for (Field field : lacking) {
            JsonElement value = derive(out, jsonName(field), field, path);
            if (value != null && !value.isJsonNull()) {
                out.add(jsonName(field), convert(value, field.getGenericType(), path, depth, jsonName(field)));
            }
        }
        return out;
    }

    /** A value for a field the record lacks, from the record's other names and its save. */
    private JsonElement derive(JsonObject record, String name, Field field, String path) {
        String lower = name.toLowerCase(Locale.ROOT);
        String id = Store.string(record.get("id"));
        Store.Meta meta = id == null ? null : store.meta(id);
        if (meta != null && lower.matches("^(create|created|add|insert)(time|date|at|datetime)(str)?$")) {
            Class<?> t = field.getType();
            if (t == String.class) {
                return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(meta.created)));
            }
            return new JsonPrimitive(meta.created);
        }
        // noMaintainDay of an entered house: the days since its last follow-up, or since it was entered if it has none
        if (meta != null && name.equals("noMaintainDay") && Store.ENTERED_HOUSES.equals(store.collectionHolding(id))) {
            long last = meta.created;
            for (JsonObject follow : store.all("/web-agent-api/security/house/follow")) {
                Store.Meta followed = id.equals(Store.string(follow.get("houseId"))) ? store.meta(Store.string(follow.get("id"))) : null;
                last = followed != null ? Math.max(last, followed.created) : last;
            }
            return new JsonPrimitive((System.currentTimeMillis() - last) / 86_400_000L);
        }
        // a saved record that names no person of its own (a transfer, a follow-up) is its saver's: personName, personId, followPersonName;
        // one whose named record holds that person (a bill's ownerName: its house's owner) is not
        if (meta != null && meta.creatorId != null && lower.matches("^(creator|createperson|createuser|createby|owner|operator|agent|broker|person|followperson)(id|name)$")
                && fromNamed(record, name, field) == null) {
            return new JsonPrimitive(lower.endsWith("id") ? meta.creatorId : String.valueOf(store.userName(meta.creatorId)));
        }
        // What the server grants: its creator may do everything a permission bean lists.
        if (meta != null && meta.creatorId != null && meta.creatorId.equals(viewer.get()) && lower.contains("permission")
                && !simple(field.getType()) && !Collection.class.isAssignableFrom(field.getType())) {
            JsonObject granted = new JsonObject();
            for (Field one : fields(field.getType())) {
                if (one.getType() == boolean.class || one.getType() == Boolean.class) {
                    granted.addProperty(jsonName(one), true);
                }
            }
            return granted;
        }
        // deleteAble, editAble, showOwnerList, showViewOwnerPhoneBtn: what the server grants its creator (or the maintainer it names), and no one else.
        if (meta != null && meta.creatorId != null && (name.endsWith("Able") || name.matches("show\\w*(List|Btn)"))
                && (field.getType() == Boolean.class || field.getType() == boolean.class)) {
            return new JsonPrimitive(meta.creatorId.equals(viewer.get()) || String.valueOf(viewer.get()).equals(Store.string(record.get("maintainPersonId"))));
        }
        // overTimeLimit, matchTransferInvalidLimit: the stand-in keeps no limits, so none is reached.
        if (name.endsWith("Limit") && (field.getType() == Boolean.class || field.getType() == boolean.class)) {
            return new JsonPrimitive(false);
        }
        // existsMaintainPerson: YES where the record names its maintainPerson(Id), else NO
        if (name.startsWith("exists") && name.length() > 6 && field.getType() == String.class) {
            String held = Store.string(record.get(decap(name.substring(6)) + "Id"));
            return new JsonPrimitive(held != null && !held.isEmpty() ? "YES" : "NO");
        }
        // A record is valid until a status change says otherwise.
        if (meta != null && name.equals("status") && !Collection.class.isAssignableFrom(field.getType())) {
            return new JsonPrimitive("VALID");
        }
        // A saved record's first version, which the app sends back with a change (optimistic locking).
        if (meta != null && name.equals("version")) {
            return new JsonPrimitive(1);
        }
        // A party listed on a record (a contract's owner or renter, not saved on its own) waits to sign until it signs.
        if (meta == null && name.equals("signStatus") && (id == null || store.collectionHolding(id) == null)) {
            return new JsonPrimitive("WAIT_SIGN");
        }
        // published, salePublishId <- a published room of the house (a record of a publishXxx controller naming it by houseId, its bizType SALE)
        if (id != null && (name.equals("published") || name.matches("(sale|rent)PublishId"))) {
            for (String collection : store.collections()) {
                for (JsonObject room : collection.matches(".*/publish[A-Z]\\w*") ? store.all(collection) : new ArrayList<JsonObject>()) {
                    if (id.equals(Store.string(room.get("houseId")))
                            && (name.equals("published") || name.startsWith(String.valueOf(Store.string(room.get("bizType"))).toLowerCase(Locale.ROOT)))) {
                        return name.equals("published") ? new JsonPrimitive(true) : room.get("id");
                    }
                }
            }
            return name.equals("published") && meta != null ? new JsonPrimitive(false) : null;
        }
        // A contract part's row (briefOfNoDataApply) carries its audit state, as the app's LeaseContractPartsAuditStateEnum
        // names it: the auditState its saves and revoke left it in (see ApiHandler.FIRST_STATES), else a saved one waits
        // for review and one seeded without a save is not yet filled in.
        if (name.equals("audit") && jsonNames(field.getType()).contains("key")) {
            String state = Store.string(record.get("auditState"));
            state = state != null ? state : meta != null ? "INREVIEW" : "NONE";
            return keyed(state, codeName(state, "auditState"));
        }
        // A saved part's signatory (its detail): the one side its save ticked to sign (ownerSign or customerSign alone), as the app's
        // LeaseContractSignatoryEnum names it; a part both sides sign, or neither, names none.
        if (meta != null && name.equals("signatory") && jsonNames(field.getType()).contains("key")) {
            boolean ownerSigns = "true".equals(Store.string(record.get("ownerSign")));
            if (ownerSigns != "true".equals(Store.string(record.get("customerSign")))) {
                return ownerSigns ? keyed("OWNER", "业主") : keyed("CUSTOMER", "客户");
            }
        }
        // A saved part's sign records (ownersSign, customersSign of its detail): for each side its save ticked (ownerSign, customerSign),
        // that side's parties (owners, customers) of the contract its contractId names, each by name, waiting to sign.
        if (meta != null && (name.equals("ownersSign") || name.equals("customersSign")) && "true".equals(Store.string(record.get(name.replace("sSign", "Sign"))))) {
            JsonObject contract = store.byId(Store.string(record.get("contractId")));
            JsonElement parties = contract == null ? null : contract.get(name.replace("Sign", ""));
            JsonArray signs = new JsonArray();
            for (JsonElement party : parties != null && parties.isJsonArray() ? parties.getAsJsonArray() : new JsonArray()) {
                JsonObject sign = new JsonObject();
                sign.add("name", party.getAsJsonObject().get("name"));
                sign.add("signStatus", keyed("WAIT_SIGN", codeName("WAIT_SIGN", "signStatus")));
                signs.add(sign);
            }
            return signs;
        }
        // title of a saved application (a no-data request's row): the content of what it applied for, as its form titled each
        if (meta != null && name.equals("title") && field.getType() == String.class) {
            JsonArray held = new JsonArray();
            held.add(record);
            record.entrySet().stream().filter(entry -> entry.getValue().isJsonArray()).forEach(entry -> held.addAll(entry.getValue().getAsJsonArray()));
            List<String> contents = new ArrayList<>();
            for (JsonElement one : held) {
                String content = one.isJsonObject() ? Store.string(one.getAsJsonObject().get("content")) : null;
                if (content != null && !content.isEmpty()) {
                    contents.add(content);
                }
            }
            if (!contents.isEmpty()) {
                return new JsonPrimitive(String.join("、", contents));
            }
        }
        // A filed record (a complaint) waits to be processed, under the bill the server files it as: its id.
        if (meta != null && name.equals("processState")) {
            return new JsonPrimitive("PENDING");
        }
        if (meta != null && name.matches("(.*B|b)illId")) {
            return new JsonPrimitive(id);
        }
        if (name.endsWith("Name") && name.length() > 4) {
            String personId = Store.string(record.get(name.substring(0, name.length() - 4) + "Id"));
            String userName = personId == null ? null : store.userName(personId);
            if (userName != null) {
                return new JsonPrimitive(userName);
            }
            // complaintTypeName <- the name of the stored record complaintTypeId names
            JsonObject named = personId == null ? null : store.byId(personId);
            if (named != null && named.has("name") && named.get("name").isJsonPrimitive()) {
                return named.get("name");
            }
        }
        // personOrgName <- the orgName of the user personId names (a follower's org)
        java.util.regex.Matcher org = java.util.regex.Pattern.compile("^(\\w+)(Org(Id|Name))$").matcher(name);
        String orgHolder = org.matches() ? Store.string(record.get(org.group(1) + "Id")) : null;
        for (Store.User user : orgHolder == null ? new ArrayList<Store.User>() : store.users()) {
            if (orgHolder.equals(Store.string(user.fields.get("id"))) && user.fields.has(decap(org.group(2)))) {
                return user.fields.get(decap(org.group(2)));
            }
        }
        // propertyTypeParentDto <- the group of the company's property-type menus that lists the saved propertyType
        if (name.endsWith("ParentDto") && name.length() > 9 && Store.string(record.get(name.substring(0, name.length() - 9))) != null) {
            String stem = name.substring(0, name.length() - 9);
            JsonObject group = store.groupListing(stem, Store.string(record.get(stem)));
            if (group != null) {
                JsonObject named = new JsonObject();
                named.add("id", group.get("id"));
                named.add("name", group.get("name"));
                return named;
            }
        }
        // name, located of a house row that places its house (a viewing's houses, by houseId): the house's estate and building; area its buildArea
        JsonObject placed = name.matches("name|located") && jsonNames(field.getDeclaringClass()).contains("located") || name.equals("area")
                ? store.byId(Store.string(record.get("houseId"))) : null;
        if (placed != null) {
            return placed.get(name.equals("name") ? "gardenName" : name.equals("area") ? "buildArea" : "buildingName");
        }
        // name <- pictureType, pictureTypeDesc <- pictureType, processStateDesc <- processState: the name of that code (codeName)
        if (name.equals("name") || name.matches(".*(Type|State)(Desc|Name|Str)$")) {
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                String code = Store.string(entry.getValue());
                boolean named = name.equals("name") ? entry.getKey().endsWith("Type")
                        : name.startsWith(entry.getKey()) && entry.getKey().matches(".*(Type|State)$");
                String option = named && code != null ? codeName(code, entry.getKey()) : null;
                if (option != null && !option.equals(code)) {
                    return new JsonPrimitive(option);
                }
            }
        }
        // cityDetail <- cityId with cityName, regionDetails <- regionIds with regionsName (a demand's
        // sites): the places as the bean names them, each by its own xxxId / xxxName pair (placeId, placeName)
        JsonElement places = name.matches("[a-z]\\w*Details?") ? places(record, name, field) : null;
        if (places != null) {
            return places;
        }
        // houseStateDto <- houseState (with houseStateName, else the code's name: directionDto <- direction SOUTH, 南)
        if (name.endsWith("Dto") && name.length() > 3 && record.has(name.substring(0, name.length() - 3))
                && record.get(name.substring(0, name.length() - 3)).isJsonPrimitive()) {
            String stem = name.substring(0, name.length() - 3);
            JsonObject named = new JsonObject();
            named.add("id", record.get(stem));
            named.add("name", record.has(stem + "Name") ? record.get(stem + "Name") : new JsonPrimitive(codeName(Store.string(record.get(stem)), stem)));
            return named;
        }
        // realPhone <- phone: the stand-in hides no number; and having no call platform, it has a
        // record's phone dialled directly (dialType DIRECT).
        if (name.matches("real[A-Z]\\w*") && record.has(decap(name.substring(4))) && record.get(decap(name.substring(4))).isJsonPrimitive()) {
            return record.get(decap(name.substring(4)));
        }
        // beginDateStr, validTimeStr <- beginDate, validTime: a date as the server writes it out, the text the form sent (not epoch milliseconds)
        if (name.matches("\\w+(Date|Time)Str") && record.has(name.substring(0, name.length() - 3))
                && record.get(name.substring(0, name.length() - 3)).isJsonPrimitive() && field.getType() == String.class
                && !record.get(name.substring(0, name.length() - 3)).getAsString().matches("-?\\d+")) {
            return record.get(name.substring(0, name.length() - 3));
        }
        if (name.equals("dialType") && record.has("phone")) {
            return new JsonPrimitive("DIRECT");
        }
        // What the server numbers and describes: a saved record's number is its id, its desc its
        // address (a lease contract's propertyAddress); its payCode, where the controller (or the one
        // it sits in) serves a payCode folder, is its id (a bill's rows and detail, .../bill/payCode/...).
        if (meta != null && name.equals("number")) {
            return new JsonPrimitive(id);
        }
        if (name.equals("desc")) {
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                if (entry.getKey().endsWith("Address") && entry.getValue().isJsonPrimitive()) {
                    return entry.getValue();
                }
            }
        }
        // priceDesc <- startPrice-endPrice: the server describes a range the record holds
        if (name.endsWith("Desc") && name.length() > 4) {
            String stem = Character.toUpperCase(name.charAt(0)) + name.substring(1, name.length() - 4);
            String start = Store.string(record.get("start" + stem));
            String end = Store.string(record.get("end" + stem));
            if (start != null && end != null && start.matches("\\d+(\\.\\d+)?") && end.matches("\\d+(\\.\\d+)?")) {
                return new JsonPrimitive(new java.math.BigDecimal(start).stripTrailingZeros().toPlainString() + "-"
                        + new java.math.BigDecimal(end).stripTrailingZeros().toPlainString());
            }
            // salePriceDesc <- salePrice in its unit (300万): the server writes out a price the record reads
            String price = Store.string(record.get(decap(stem)));
            JsonElement unit = name.matches("(sale|rent)PriceDesc") ? figure(record, decap(stem) + "Unit") : null;
            if (price != null && price.matches("\\d+(\\.\\d+)?") && unit != null) {
                return new JsonPrimitive(new java.math.BigDecimal(price).stripTrailingZeros().toPlainString() + unit.getAsString());
            }
        }
        if (name.endsWith("Code") && id != null && path != null && (path.toLowerCase(Locale.ROOT).contains("/" + lower + "/")
                || Shapes.servesFolder(path.substring(0, Math.max(path.lastIndexOf('/'), 0)), name))) {
            return new JsonPrimitive(id);
        }
        // A bean with no id field calls its record's id by its one xxxId (a pay-code bill's qrCodeId).
        if (meta != null && name.endsWith("Id") && field.equals(ownIdName(field.getDeclaringClass()))) {
            return new JsonPrimitive(id);
        }
        // total <- the sum of the amounts of the record's items (a pay's receiptInfos)
        if (name.equals("total") && (Number.class.isAssignableFrom(field.getType()) || field.getType() == double.class)) {
            java.math.BigDecimal sum = null;
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    for (JsonElement one : entry.getValue().getAsJsonArray()) {
                        String amount = one.isJsonObject() ? Store.string(one.getAsJsonObject().get("amount")) : null;
                        if (amount != null && amount.matches("-?\\d+(\\.\\d+)?")) {
                            sum = (sum == null ? java.math.BigDecimal.ZERO : sum).add(new java.math.BigDecimal(amount));
                        }
                    }
                }
            }
            if (sum != null) {
                return new JsonPrimitive(sum);
            }
        }
        // saleCount, rentCount of an estate: the entered houses that name it (gardenId) for SALE, RENT
        java.util.regex.Matcher side = java.util.regex.Pattern.compile("^(sale|rent)Count$").matcher(name);
        if (id != null && side.matches() && field.getType() == Integer.class) {
            int naming = 0;
            int count = 0;
            for (JsonObject house : store.all(Store.ENTERED_HOUSES)) {
                boolean names = Store.names(house, id);
                naming += names ? 1 : 0;
                count += names && java.util.Arrays.asList(String.valueOf(Store.string(house.get("houseState"))).split("_")).contains(side.group(1).toUpperCase(Locale.ROOT)) ? 1 : 0;
            }
            return naming == 0 ? null : new JsonPrimitive(count);
        }
        // directHouseCount <- the size of directHouses, customerCount of customerList; houseRoleCount <- houseList (its first word's)
        if (name.endsWith("Count") && name.length() > 5 && (field.getType() == int.class || field.getType() == Integer.class)) {
            String stem = name.substring(0, name.length() - 5);
            JsonArray list = array(record, stem) != null ? array(record, stem) : array(record, stem.split("(?=[A-Z])")[0]);
            if (list != null) {
                return new JsonPrimitive(list.size());
            }
        }
        if ((name.endsWith("Id") || name.endsWith("No")) && id != null && path != null) {
            String kind = name.substring(0, name.length() - 2).toLowerCase(Locale.ROOT);
            String lowerPath = path.toLowerCase(Locale.ROOT);
            // ... and customerId under customerPrivate: a private (or public) customer is the customer;
            // contractId of a record the leaseContract controller keeps: a controller named ...Xxx keeps xxxs
            String holding = name.endsWith("Id") && name.length() > 2 ? store.collectionHolding(id) : null;
            String stem = name.substring(0, name.length() - 2);
            if (lowerPath.contains("/" + kind + "/") || name.endsWith("No") && lowerPath.contains(kind + "/")
                    || lowerPath.matches(".*/(add|save|create)[a-z]*" + kind) || lowerPath.matches(".*/" + kind + "(private|public)/.*")
                    || holding != null && holding.endsWith(Character.toUpperCase(stem.charAt(0)) + stem.substring(1))) {
                return new JsonPrimitive(id);
            }
        }
        // articleDto <- the stored record that articleId names
        if (!simple(field.getType()) && !Collection.class.isAssignableFrom(field.getType()) && record.has(stem(name) + "Id")) {
            JsonObject named = store.byId(Store.string(record.get(stem(name) + "Id")));
            if (named != null) {
                return named;
            }
        }
        // saleHouseRatio <- the last record of a .../houseRatio controller that names this record (houseId) for SALE (saleRentType)
        java.util.regex.Matcher part = java.util.regex.Pattern.compile("^([a-z]+)([A-Z]\\w*)$").matcher(name);
        JsonObject partOf = null;
        for (String collection : id != null && part.matches() && !simple(field.getType()) ? store.collections() : new ArrayList<String>()) {
            for (JsonObject one : collection.endsWith("/" + decap(part.group(2))) ? store.all(collection) : new ArrayList<JsonObject>()) {
                boolean names = Store.names(one, id);
                partOf = names && one.entrySet().stream().anyMatch(entry -> part.group(1).toUpperCase(Locale.ROOT).equals(Store.string(entry.getValue()))) ? one : partOf;
            }
        }
        if (partOf != null) {
            return partOf;
        }
        // keyPersonDto <- the record's personId: its person (a key's holder), read with the person's name
        if (!simple(field.getType()) && !Collection.class.isAssignableFrom(field.getType()) && PERSON_FIELD.matcher(name).find()
                && Store.string(record.get("personId")) != null && jsonNames(field.getType()).contains("personId")) {
            JsonObject person = new JsonObject();
            person.add("personId", record.get("personId"));
            return person;
        }
        // saleReceive <- saleReceiveId, maintainPerson <- maintainPersonId: a role the record gives a user, with that person
        if (!simple(field.getType()) && !Collection.class.isAssignableFrom(field.getType()) && store.userName(Store.string(record.get(name + "Id"))) != null) {
            return role(record, name, field.getType());
        }
        // lastDemand <- demands[last], firstContact <- contacts[0]
        for (String end : new String[]{"last", "first"}) {
            if (name.startsWith(end) && name.length() > end.length()) {
                JsonArray list = array(record, decap(name.substring(end.length())));
                if (list != null && list.size() > 0) {
                    return list.get(end.equals("last") ? list.size() - 1 : 0);
                }
            }
        }
        // contactName <- contacts[0].name ; phones <- contacts[*].phone
        JsonElement listed = firstListed(record, name);
        if (listed != null) {
            return listed;
        }
        // customerName, customerTels, decodeCustomerTels of a customer read under .../customer/...: its
        // first contact's name, its contacts' phones (joined; the stand-in keeps numbers as sent)
        java.util.regex.Matcher own = java.util.regex.Pattern.compile("^(?:decode)?([A-Za-z][a-z]+)(Name|Tels)$").matcher(name);
        JsonArray contacts = array(record, "contact");
        if (own.matches() && contacts != null && contacts.size() > 0 && contacts.get(0).isJsonObject() && path != null
                && path.toLowerCase(Locale.ROOT).contains("/" + own.group(1).toLowerCase(Locale.ROOT) + "/")) {
            StringBuilder phones = new StringBuilder();
            for (JsonElement one : contacts) {
                String phone = one.isJsonObject() ? Store.string(one.getAsJsonObject().get("phone")) : null;
                phones.append(phone == null ? "" : (phones.length() > 0 ? "," : "") + phone);
            }
            return own.group(2).equals("Name") ? contacts.get(0).getAsJsonObject().get("name") : new JsonPrimitive(phones.toString());
        }
        if (Collection.class.isAssignableFrom(field.getType()) && name.endsWith("s")) {
            String member = name.substring(0, name.length() - 1);
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                if (entry.getValue().isJsonArray() && entry.getValue().getAsJsonArray().size() > 0
                        && entry.getValue().getAsJsonArray().get(0).isJsonObject()
                        && entry.getValue().getAsJsonArray().get(0).getAsJsonObject().has(member)) {
                    JsonArray values = new JsonArray();
                    for (JsonElement one : entry.getValue().getAsJsonArray()) {
                        if (one.isJsonObject() && one.getAsJsonObject().has(member)) {
                            values.add(one.getAsJsonObject().get(member));
                        }
                    }
                    return values;
                }
            }
            // attachmentDtos <- attachmentFormList, houses <- directHouses
            String stem = stem(name);
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                if (entry.getValue().isJsonArray() && !entry.getKey().equals(name)
                        && (stem(entry.getKey()).equals(stem) || stem(entry.getKey()).endsWith(Character.toUpperCase(stem.charAt(0)) + stem.substring(1)))) {
                    return entry.getValue();
                }
            }
            // leadDetails <- the record itself: a list of beans sharing more of the record's names than the
            // reading bean does (one viewing read as a day's group of viewings)
            Type element = field.getGenericType() instanceof ParameterizedType ? ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] : null;
            if (element instanceof Class && !simple((Class<?>) element)
                    && shared(record, jsonNames((Class<?>) element)) > shared(record, jsonNames(field.getDeclaringClass()))) {
                JsonArray self = new JsonArray();
                self.add(record.deepCopy());
                return self;
            }
        }
        JsonElement sent = simple(field.getType()) && !Collection.class.isAssignableFrom(field.getType())
                ? sentUnderAnotherName(record, name, field) : null;
        JsonElement figure = sent == null && simple(field.getType()) ? figure(record, name) : null;
        return sent != null ? sent : figure != null ? figure : fromNamed(record, name, field);
    }

    /**
     * What the server works out from a house's figures, those of the record or of the house it
     * names (a published room's): the price per ㎡ of buildArea (unitPrice, saleUnitPrice; a sale
     * price is in 万 yuan, a rent in yuan a month), the units the app shows them in (priceUnit,
     * unitPriceUnit), for the side (SALE, RENT) its state names; and the rooms as a pattern
     * (pattern, roomPattern: 1室0厅0卫). Null where it holds none of these.
     */
    private JsonElement figure(JsonObject record, String name) {
        if (name.equals("pattern") || name.endsWith("Pattern")) {
            String bed = Store.string(held(record, "bedRoom"));
            String living = Store.string(held(record, "livingRoom"));
            String bath = Store.string(held(record, "bathRoom"));
            return bed == null || living == null || bath == null ? null : new JsonPrimitive(bed + "室" + living + "厅" + bath + "卫");
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(sale|rent)?([uU]nitPrice|[pP]riceUnit|[uU]nitPriceUnit)$").matcher(name);
        String state = null;
        for (String key : new String[]{"houseState", "bizType", "houseStatus"}) {
            state = state != null ? state : Store.string(held(record, key));
        }
        if (!m.matches() || state == null) {
            return null;
        }
        List<String> sides = java.util.Arrays.asList(state.split("_"));
        String side = m.group(1) != null ? m.group(1).toUpperCase(Locale.ROOT) : sides.contains("SALE") ? "SALE" : "RENT";
        boolean sale = side.equals("SALE");
        if (!sides.contains(side)) {
            return null;
        }
        String what = m.group(2).toLowerCase(Locale.ROOT);
        if (!what.equals("unitprice")) {
            return new JsonPrimitive(what.equals("priceunit") ? (sale ? "万" : "元/月") : (sale ? "元/㎡" : "元·月/㎡"));
        }
        JsonElement price = held(record, m.group(1) == null ? "price" : m.group(1) + "Price");
        String amount = Store.string(price != null ? price : held(record, "price"));
        String area = Store.string(held(record, "buildArea"));
        if (amount == null || area == null || !amount.matches("\\d+(\\.\\d+)?") || !area.matches("\\d+(\\.\\d+)?") || Double.parseDouble(area) == 0) {
            return null;
        }
        java.math.BigDecimal perArea = new java.math.BigDecimal(amount).multiply(java.math.BigDecimal.valueOf(sale ? 10000 : 1))
                .divide(new java.math.BigDecimal(area), sale ? 0 : 2, java.math.RoundingMode.HALF_UP);
        return new JsonPrimitive(perArea.stripTrailingZeros().toPlainString());
    }

    /** The record's plain value under this name, else that of the stored record one of its xxxIds names (its house). */
    private JsonElement held(JsonObject record, String name) {
        if (record.has(name) && record.get(name).isJsonPrimitive()) {
            return record.get(name);
        }
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            JsonObject named = entry.getKey().endsWith("Id") && entry.getKey().length() > 2 ? store.byId(Store.string(entry.getValue())) : null;
            if (named != null && named.has(name) && named.get(name).isJsonPrimitive()) {
                return named.get(name);
            }
        }
        return null;
    }

    /**
     * A plain value the record holds under a name the bean does not declare, read under another
     * (an entered house as a list row): roomNum from roomNumber and houseStatus from houseState
     * (the same words but the last, which the two begin alike); xxxPrice from xxx (rentPrice from
     * rent), or from price where the record's state is XXX (salePrice of a house for SALE).
     */
    private static JsonElement sentUnderAnotherName(JsonObject record, String name, Field field) {
        List<String> declared = jsonNames(field.getDeclaringClass());
        String[] words = name.split("(?=[A-Z])");
        if (words.length > 1) {
            String head = name.substring(0, name.length() - words[words.length - 1].length());
            String last = words[words.length - 1];
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                String key = entry.getKey();
                String sentLast = key.startsWith(head) ? key.substring(head.length()) : "";
                int same = 0;
                while (same < Math.min(last.length(), sentLast.length()) && last.charAt(same) == sentLast.charAt(same)) {
                    same++;
                }
                if (!declared.contains(key) && entry.getValue().isJsonPrimitive() && sentLast.matches("[A-Z][a-z]*")
                        && same >= 3 && same >= Math.min(last.length(), sentLast.length()) - 2) {
                    return entry.getValue();
                }
            }
        }
        if (words.length == 2 && words[1].equals("Price")) {
            if (!declared.contains(words[0]) && record.has(words[0]) && record.get(words[0]).isJsonPrimitive()) {
                return record.get(words[0]);
            }
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                String state = entry.getKey().matches(".*(State|Status)$") ? Store.string(entry.getValue()) : null;
                if (state != null && java.util.Arrays.asList(state.split("_")).contains(words[0].toUpperCase(Locale.ROOT))
                        && !declared.contains("price") && record.has("price") && record.get("price").isJsonPrimitive()) {
                    return record.get("price");
                }
            }
        }
        return null;
    }

    /**
     * A role the record gives the user its xxxId names, as the role's bean reads it: its members from
     * the record's xxxYyy (id from saleReceiveId, receiveType from saleReceiveType: the word the two
     * share once), the user's name as its name and the user's phone as its mobile or phone.
     */
    private JsonObject role(JsonObject record, String name, Class<?> type) {
        String personId = Store.string(record.get(name + "Id"));
        JsonObject role = new JsonObject();
        for (Field one : fields(type)) {
            String member = jsonName(one);
            String first = member.split("(?=[A-Z])")[0];
            String sent = name + Character.toUpperCase(member.charAt(0)) + member.substring(1);
            if (!record.has(sent) && first.length() < member.length() && name.toLowerCase(Locale.ROOT).endsWith(first)) {
                sent = name + member.substring(first.length());
            }
            if (record.has(sent) && record.get(sent).isJsonPrimitive()) {
                role.add(member, record.get(sent));
            }
            // receiveSaleType: the side the role is on, the first word of its name (SALE of saleReceive)
            if (member.endsWith("SaleType") && !role.has(member)) {
                role.addProperty(member, name.split("(?=[A-Z])")[0].toUpperCase(Locale.ROOT));
            }
        }
        for (Store.User user : store.users()) {
            if (personId.equals(Store.string(user.fields.get("id")))) {
                List<String> members = jsonNames(type);
                for (String member : new String[]{"name", "mobile", "phone"}) {
                    if (members.contains(member) && !role.has(member)) {
                        role.addProperty(member, member.equals("name") ? store.userName(personId)
                                : user.fields.has("phone") ? Store.string(user.fields.get("phone")) : user.loginName);
                    }
                }
            }
        }
        return role;
    }

    /**
     * A field the record lacks, from what one of its xxxIds names: the stored record with that id
     * (a key's houseId: its house's gardenName, buildingName, roomNumber; a booking's privateId: its
     * customer's contactName, the first of its contacts' names, see firstListed), else, for a field of that
     * xxx (storeName of storeId, or the key's keyStoreName), an object of a seeded answer with the same
     * xxxId (the key stores), also where the named record holds it under another name (roomNum: its
     * roomNumber, see sentUnderAnotherName; businessAreaName: an estate's businessName), or of the object of a seeded
     * answer with that id (the company account a bill's accountId names: its bankName, as payAccountBank too). A bare name
     * (name, state) tells of the record itself and is not taken, unless the named record holds a
     * figure under it (a published room's price: its house's); its id never is.
     */
    private JsonElement fromNamed(JsonObject record, String name, Field field) {
        boolean bare = name.equals(name.toLowerCase(Locale.ROOT));
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            String key = entry.getKey();
            String id = Store.string(entry.getValue());
            if (!key.endsWith("Id") || key.length() <= 2 || id == null || id.isEmpty()) {
                continue;
            }
            JsonObject named = store.byId(id);
            JsonElement value = named == null ? null : named.has(name) ? named.get(name) : firstListed(named, name);
            // picture of a share <- its house's: the first photo submitted for the house (see listedFor)
            JsonElement listed = value == null && named != null && field.getType() == String.class ? listedFor(id, name) : null;
            if (listed != null) {
                return listed;
            }
            if (bare && (name.equals("id") || value == null || !value.isJsonPrimitive() || !value.getAsString().matches("-?\\d+(\\.\\d+)?"))) {
                continue;
            }
            // storeName, keyStoreName (the key's store) of storeId: its storeName
            String stem = key.substring(0, key.length() - 2);
            int at = name.indexOf(Character.toUpperCase(stem.charAt(0)) + stem.substring(1));
            if (value == null && named == null && (name.startsWith(stem) || at > 0)) {
                value = store.seededWith(key, id, name.startsWith(stem) ? name : stem + name.substring(at + stem.length()));
            }
            // bankName, payAccountBank, accountName of accountId: those of the object with that id in a seeded answer (the company
            // account its fund account list holds), under the name or, past the xxx it holds, the rest (bank, bankName; name)
            String rest = name.startsWith(stem) ? name.substring(stem.length()) : at > 0 ? name.substring(at + stem.length()) : "";
            for (String member : value == null && named == null ? new String[]{name, decap(rest), decap(rest) + "Name"} : new String[0]) {
                value = value == null && !member.isEmpty() && !member.equals("Name") ? store.seededWith("id", id, member) : value;
            }
            if (value == null && named != null && simple(field.getType()) && !Collection.class.isAssignableFrom(field.getType())) {
                value = sentUnderAnotherName(named, name, field);
            }
            // businessAreaName, geographicalRegionName <- the estate's businessName, regionName: the same words but one
            // (not an xxxId such as secondHouseId: an id is what was sent or stored)
            String[] words = name.split("(?=[A-Z])");
            for (int i = 0; value == null && named != null && simple(field.getType()) && words.length > 2 && !name.endsWith("Id") && i < words.length - 1; i++) {
                List<String> fewer = new ArrayList<>(java.util.Arrays.asList(words));
                fewer.remove(i);
                JsonElement held = named.get(decap(String.join("", fewer)));
                value = held != null && held.isJsonPrimitive() ? held : null;
            }
            if (value != null && !value.isJsonNull()) {
                return value;
            }
        }
        return null;
    }

    /**
     * xxx of a stored record as the records naming it (by an xxxId) list xxxs, the first one's url (a
     * house's picture: the first photo submitted for it, a photo save's surveyPictures naming it by houseId); null if none.
     */
    private JsonElement listedFor(String id, String name) {
        for (String collection : store.collections()) {
            for (JsonObject one : store.all(collection)) {
                boolean names = Store.names(one, id);
                for (Map.Entry<String, JsonElement> list : names ? one.entrySet() : new JsonObject().entrySet()) {
                    JsonArray listed = list.getValue().isJsonArray() ? list.getValue().getAsJsonArray() : new JsonArray();
                    String stem = stem(list.getKey());
                    if ((stem.equals(name) || stem.endsWith(Character.toUpperCase(name.charAt(0)) + name.substring(1)))
                            && listed.size() > 0 && listed.get(0).isJsonObject() && listed.get(0).getAsJsonObject().has("url")) {
                        return listed.get(0).getAsJsonObject().get("url");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Records saved as a holder of a list of the reading bean's kind (a photo save's surveyPictures
     * read back as draft images) stand for that list's elements, each with the holder's plain values
     * it lacks (houseId) but not its id. A record that carries any name of the bean stays itself.
     */
    List<JsonObject> elements(List<JsonObject> records, String bean) {
        Class<?> type = beanClass(bean);
        if (type == null) {
            return records;
        }
        List<String> names = jsonNames(type);
        names.remove("id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : records) {
            JsonArray list = null;
            boolean own = false;
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                own |= names.contains(entry.getKey());
                JsonElement value = entry.getValue();
                if (list == null && value.isJsonArray() && value.getAsJsonArray().size() > 0 && value.getAsJsonArray().get(0).isJsonObject()) {
                    for (String key : value.getAsJsonArray().get(0).getAsJsonObject().keySet()) {
                        if (names.contains(key)) {
                            list = value.getAsJsonArray();
                            break;
                        }
                    }
                }
            }
            if (own || list == null) {
                out.add(record);
                continue;
            }
            for (JsonElement one : list) {
                if (one.isJsonObject()) {
                    JsonObject element = one.getAsJsonObject().deepCopy();
                    for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                        if (!entry.getKey().equals("id") && entry.getValue().isJsonPrimitive() && !element.has(entry.getKey())) {
                            element.add(entry.getKey(), entry.getValue());
                        }
                    }
                    out.add(element);
                }
            }
        }
        return out;
    }

    /**
     * A listed record that names, by an xxxId the reading bean does not declare, a stored record of
     * the bean's kind that carries more of the bean's names than it does (a favourite's houseId,
     * read as a house list item) reads as that record.
     */
    JsonObject asNamed(JsonObject record, String bean) {
        Class<?> type = beanClass(bean);
        if (type == null) {
            return record;
        }
        List<String> names = jsonNames(type);
        String kind = type.getSimpleName().toLowerCase(Locale.ROOT);
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("Id") && key.length() > 2 && !names.contains(key) && kind.startsWith(key.substring(0, key.length() - 2).toLowerCase(Locale.ROOT))) {
                JsonObject named = store.byId(Store.string(entry.getValue()));
                if (named != null && shared(named, names) > shared(record, names)) {
                    return named;
                }
            }
        }
        return record;
    }

    /** xxxYyy as the first of the record's xxxs holds it (contactName: contacts[0].name), or null. */
    private static JsonElement firstListed(JsonObject record, String name) {
        for (int i = 1; i < name.length(); i++) {
            if (Character.isUpperCase(name.charAt(i))) {
                JsonArray list = array(record, name.substring(0, i));
                String member = decap(name.substring(i));
                if (list != null && list.size() > 0 && list.get(0).isJsonObject() && list.get(0).getAsJsonObject().has(member)) {
                    return list.get(0).getAsJsonObject().get(member);
                }
            }
        }
        return null;
    }

    /**
     * xxxDetail (a place) or xxxDetails (a list of places) from the record's xxxId or xxxIds (ids
     * joined by commas) and the names sent beside them (xxxName, xxxsName or xxxNames, joined alike),
     * each place in the shape of a bean that names a thing by an xxxId / xxxName pair (placeId,
     * placeName); null where the record sends no such ids or the bean has no such pair.
     */
    private static JsonElement places(JsonObject record, String name, Field field) {
        boolean many = name.endsWith("s");
        String stem = name.substring(0, name.length() - (many ? 7 : 6));
        String ids = Store.string(record.get(stem + (many ? "Ids" : "Id")));
        Type type = many && field.getGenericType() instanceof ParameterizedType
                ? ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] : field.getType();
        Class<?> place = raw(type);
        String pair = null;
        for (String one : place == null || simple(place) ? new ArrayList<String>() : jsonNames(place)) {
            pair = one.endsWith("Id") && one.length() > 2 && jsonNames(place).contains(one.substring(0, one.length() - 2) + "Name")
                    ? one.substring(0, one.length() - 2) : pair;
        }
        if (ids == null || ids.isEmpty() || pair == null) {
            return null;
        }
        String names = null;
        for (String one : new String[]{stem + "Name", stem + "sName", stem + "Names"}) {
            names = names == null ? Store.string(record.get(one)) : names;
        }
        String[] idList = ids.split(",");
        String[] nameList = names == null ? new String[0] : names.split(",");
        JsonArray list = new JsonArray();
        for (int i = 0; i < idList.length; i++) {
            JsonObject one = new JsonObject();
            one.addProperty(pair + "Id", idList[i].trim());
            one.addProperty(pair + "Name", i < nameList.length ? nameList[i].trim() : null);
            list.add(one);
        }
        return many ? list : list.get(0);
    }

    /** The JSON names of the bean's fields. */
    static List<String> jsonNames(Class<?> type) {
        List<String> names = new ArrayList<>();
        for (Field field : fields(type)) {
            names.add(jsonName(field));
        }
        return names;
    }

    private static int shared(JsonObject record, List<String> names) {
        int count = 0;
        for (String key : record.keySet()) {
            count += names.contains(key) ? 1 : 0;
        }
        return count;
    }

    /** The value in the shape of the type; name is the field's (a user's name only for a field that names a person). */
    private JsonElement convert(JsonElement value, Type type, String path, int depth, String fieldName) {
        Class<?> raw = raw(type);
        if (raw == null || raw == Object.class || Map.class.isAssignableFrom(raw) || JsonElement.class.isAssignableFrom(raw)) {
            return value;
        }
        if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
            Type element = raw.isArray() ? raw.getComponentType()
                    : type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            JsonArray in;
            if (value.isJsonArray()) {
                in = value.getAsJsonArray();
            } else if (value.isJsonPrimitive() && value.getAsString().contains(",") && simple(raw(element))) {
                in = new JsonArray();
                for (String piece : value.getAsString().split(",")) {
                    in.add(piece.trim());
                }
            } else {
                in = new JsonArray();
                in.add(value);
            }
            JsonArray out = new JsonArray();
            for (JsonElement one : in) {
                out.add(one.isJsonNull() ? one : convert(one, element, path, depth + 1, fieldName));
            }
            return out;
        }
        if (simple(raw)) {
            if (value.isJsonObject() && raw == String.class) {
                JsonObject object = value.getAsJsonObject();
                JsonElement name = object.has("name") ? object.get("name") : object.get("id");
                return name == null ? value : name;
            }
            if (value.isJsonArray() && raw == String.class) {
                StringBuilder joined = new StringBuilder();
                for (JsonElement one : value.getAsJsonArray()) {
                    if (one.isJsonPrimitive()) {
                        joined.append(joined.length() > 0 ? "," : "").append(one.getAsString());
                    }
                }
                return new JsonPrimitive(joined.toString());
            }
            return value;
        }
        // a bean
        if (value.isJsonPrimitive()) {
            JsonObject object = new JsonObject();
            String text = value.getAsString();
            String userName = PERSON_FIELD.matcher(fieldName).find() ? store.userName(text) : null;
            for (Field field : fields(raw)) {
                String name = jsonName(field);
                if (name.equals("id") || name.equals("code") || name.equals("value") || name.equals("key")) {
                    object.add(name, value);
                } else if (name.equals("name") || name.equals("desc") || name.equals("text") || name.equals("label")) {
                    object.addProperty(name, userName != null ? userName : codeName(text, fieldName));
                }
            }
            return object;
        }
        if (value.isJsonObject()) {
            return shapeObject(value.getAsJsonObject(), raw, path, depth + 1);
        }
        if (value.isJsonArray() && value.getAsJsonArray().size() > 0) {
            return convert(value.getAsJsonArray().get(0), type, path, depth, fieldName);
        }
        return value;
    }

    /**
     * States the stand-in itself puts records in (see ApiHandler) that no option list of the app names, with the names it
     * gives them (a party's WAIT_SIGN as the app's beans describe it).
     */
    private static final String[][] STATE_NAMES = {{"SIGNING", "签署中"}, {"ALL_SIGNED", "已签署"}, {"WAIT_SIGN", "待签名"}, {"PENDING_ACCEPT", "待同意"}};

    /** The app's own option lists (its enums, com.calriria.agent.*.qenum), found once on the class path. */
    private static List<Class<?>> appEnums;

    /** A code and its name as the app reads an option: {key, name}. */
    private static JsonObject keyed(String code, String name) {
        JsonObject option = new JsonObject();
        option.addProperty("key", code);
        option.addProperty("name", name);
        return option;
    }

    /**
     * The name of a code a record holds where the app reads a {id, name} (a customer's layouts DOUBLE, use APARTMENT, a
     * cooperation's status): the option of that id in the seeded answers (the company's options), else the name the stand-in
     * gives a state it makes that no option list names (STATE_NAMES), else the display name of that constant of the app's
     * own option list named for the field (layouts: CustomerLayoutEnum, types: CustomerTypeEnum), else the code itself.
     */
    String codeName(String code, String field) {
        if (code == null || !code.matches("[A-Z][A-Z0-9_]*")) {
            return code;
        }
        JsonObject option = store.option(code);
        if (option != null) {
            return Store.string(option.get("name"));
        }
        for (String[] state : STATE_NAMES) {
            if (state[0].equals(code)) {
                return state[1];
            }
        }
        java.util.Set<String> words = new java.util.LinkedHashSet<>();
        for (String stem : new String[]{field, field.replaceAll("(List|Dto)$", ""), field.replaceAll("s$", ""), field.replaceAll("es$", "")}) {
            words.add(stem.isEmpty() ? "" : Character.toUpperCase(stem.charAt(0)) + stem.substring(1) + "Enum");
        }
        words.remove("");
        for (Class<?> options : appEnums()) {
            for (Object constant : words.stream().anyMatch(options.getSimpleName()::contains) ? options.getEnumConstants() : new Object[0]) {
                for (String getter : ((Enum<?>) constant).name().equals(code) ? new String[]{"getDisplayName", "getDesc", "desc"} : new String[0]) {
                    try {
                        Object name;
                        if (getter.startsWith("get")) {
                            name = options.getMethod(getter).invoke(constant);
                        } else { // (a list that keeps its names without a getter, ComplaintProcessStateEnum: its desc)
                            Field kept = options.getDeclaredField(getter);
                            kept.setAccessible(true);
                            name = kept.get(constant);
                        }
                        if (name instanceof String) {
                            return (String) name;
                        }
                    } catch (ReflectiveOperationException e) {
                        // no such getter: the next
                    }
                }
            }
        }
        return code;
    }

    /** The enums of the app's qenum packages on the class path (its classes directory). */
    private static synchronized List<Class<?>> appEnums() {
        if (appEnums != null) {
            return appEnums;
        }
        appEnums = new ArrayList<>();
        try {
            java.util.Enumeration<java.net.URL> roots = Shaper.class.getClassLoader().getResources("com/calriria/agent");
            while (roots.hasMoreElements()) {
                java.net.URL root = roots.nextElement();
                if (!root.getProtocol().equals("file")) {
                    continue;
                }
                java.nio.file.Path base = java.nio.file.Paths.get(root.toURI()).getParent().getParent().getParent();
                try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get(root.toURI()))) {
                    for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                        String name = base.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                        Class<?> type = name.contains(".qenum.") && name.endsWith(".class") && !name.contains("$")
                                ? beanClass(name.substring(0, name.length() - ".class".length())) : null;
                        if (type != null && type.isEnum()) {
                            appEnums.add(type);
                        }
                    }
                }
            }
        } catch (java.io.IOException | java.net.URISyntaxException e) {
            // no class path to read: no app options
        }
        return appEnums;
    }

    /**
     * A list's row as the list shows it: a text field holding a code the company's options list for it (direction: SOUTH,
     * listed in the entry form's directionEnum) reads as the option's name, as a server's list rows give it (the entry form's
     * own read keeps the code).
     */
    JsonObject asListed(JsonObject row, String bean) {
        Class<?> type = beanClass(bean);
        for (Field field : type == null ? new ArrayList<Field>() : fields(type)) {
            String code = field.getType() == String.class ? Store.string(row.get(jsonName(field))) : null;
            String name = code != null && code.matches("[A-Z][A-Z0-9_]*") ? store.listedName(jsonName(field) + "Enum", code) : null;
            if (name != null) {
                row.addProperty(jsonName(field), name);
            }
        }
        return row;
    }

    /** The one String xxxId field of a bean that declares no id, or null. */
    private static Field ownIdName(Class<?> type) {
        Field one = null;
        for (Field field : fields(type)) {
            String name = jsonName(field);
            if (name.equals("id")) {
                return null;
            }
            if (name.endsWith("Id") && field.getType() == String.class) {
                if (one != null) {
                    return null;
                }
                one = field;
            }
        }
        return one;
    }

    static boolean simple(Class<?> raw) {
        return raw == null || raw.isPrimitive() || raw == String.class || Number.class.isAssignableFrom(raw) || raw == Boolean.class
                || raw == Character.class || raw.isEnum() || CharSequence.class.isAssignableFrom(raw) || raw == Date.class;
    }

    private static Class<?> raw(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return raw(((ParameterizedType) type).getRawType());
        }
        return null;
    }

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String jsonName(Field field) {
        SerializedName serialized = field.getAnnotation(SerializedName.class);
        return serialized != null ? serialized.value() : field.getName();
    }

    private static JsonArray array(JsonObject record, String noun) {
        for (String name : new String[]{noun + "s", noun + "List", noun + "es"}) {
            JsonElement value = record.get(name);
            if (value != null && value.isJsonArray()) {
                return value.getAsJsonArray();
            }
        }
        return null;
    }

    private static String stem(String name) {
        for (String end : STEM_ENDS) {
            if (name.endsWith(end) && name.length() > end.length()) {
                return name.substring(0, name.length() - end.length());
            }
        }
        return name;
    }

    private static String decap(String text) {
        return text.isEmpty() ? text : Character.toLowerCase(text.charAt(0)) + text.substring(1);
    }

    /** The empty value of a shape: no bean (null), [], an empty page, "", 0 or false. */
    static JsonElement empty(Shapes.Kind kind) {
        switch (kind) {
            case LIST:
                return new JsonArray();
            case STRING:
                return new JsonPrimitive("");
            case NUMBER:
                return new JsonPrimitive(0);
            case BOOLEAN:
                return new JsonPrimitive(false);
            case PAGE:
                return new JsonObject();
            default:
                return com.google.gson.JsonNull.INSTANCE;
        }
    }
}
