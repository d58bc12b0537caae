/*
 * Reads the device contacts and call log through the content resolver and turns the rows into
 * CallRecords or SortModel beans. Helpers join numbers into delimited strings and search the
 * loaded list. getContactsInfo walks contacts, optionally filtered by display name, and runs one
 * phone query per contact. getCallRecords reads the call log newest first and keeps one entry per
 * number. getSortContactsInfo reads phone rows in the provider's sort-key order, gives each a
 * first letter via pinyin and a SortToken of initials and full spelling, then optionally filters
 * with search. All queries run synchronously on the calling thread.
 */
package com.calriria.agent.service.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.calriria.agent.service.bean.CallRecords;
import com.calriria.agent.service.bean.SortModel;
import com.calriria.agent.service.bean.SortToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ContactsUtils {

    /**
     * Matches one or more characters from the basic CJK ideograph range; used to split sort keys
     * around Chinese runs and to test whether a key is all Chinese.
     */
    static String chReg = "[\\u4E00-\\u9FA5]+";

    public static ArrayList<CallRecords> getContactsInfo(Context context, String keyWord) {

        ArrayList<CallRecords> list = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        String selecttion = null;
        String[] selectionArgs = null;
        // A null or empty keyword leaves the selection null, so every contact is returned;
        // otherwise the keyword is bound as a parameter inside % wildcards, so "Li" becomes LIKE
        // '%Li%'.
        if (!TextUtils.isEmpty(keyWord)) {
            selecttion = ContactsContract.Contacts.DISPLAY_NAME + " " + "like" + " " + "?";
            selectionArgs = new String[]{"%" + keyWord + "%"};
        }

        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, selecttion, selectionArgs, null);

        while (cursor.moveToNext()) {
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            String name = cursor.getString(nameIndex);
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // The contact id is joined into the selection, giving one extra query per contact.
            // Each number becomes its own CallRecords, so a contact with two numbers appears twice
            // and one with no number not at all.
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                    null, null);

            while (phones.moveToNext()) {
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Dashes and spaces are stripped, so "138-0000 0000" becomes "13800000000"; other
                // symbols such as '+' stay.
                phoneNumber = phoneNumber.replace("-", "").replace(" ", "");
                CallRecords c = new CallRecords();
                c.setName(name);
                c.setPhoneNumber(phoneNumber);
                list.add(c);
            }
            // Each per-contact cursor is closed inside the loop so that cursors do not pile up
            // across contacts.
            phones.close();
        }
        cursor.close();

        return list;
    }

    public static ArrayList<CallRecords> getCallRecords(Context context) {
        ArrayList<CallRecords> callRecordses = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        // Only number, cached name, type and date are projected, sorted by date descending, so the
        // first row seen for a number is its latest call.
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{
                CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE}, null, null, CallLog.Calls.DATE + " DESC");
        for (int i = 0; i < cursor.getCount(); i++) {
            CallRecords callRecordsmodel = new CallRecords();
            cursor.moveToPosition(i);
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            number = number.replace("-", "").replace(" ", "");
            // The duplicate check runs on the normalized number, so "138 0000" and "1380000" count
            // as one; rows skipped here keep none of their data.
            if (validExsit(callRecordses, number)) continue;
            String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            long time = cursor.getLong(cursor
                    .getColumnIndexOrThrow(CallLog.Calls.DATE));
            // hh is the 12-hour clock with no AM/PM marker, so a call at 14:05 on 3 March is shown
            // as "03-03 02:05"; the default locale and time zone apply.
            SimpleDateFormat sfd = new SimpleDateFormat("MM-dd hh:mm");
            Date date = new Date(time);
            String time1 = sfd.format(date);

            callRecordsmodel.setName(name);
            callRecordsmodel.setType(type);
            // The raw millisecond time is kept next to the formatted text so callers can still
            // sort or compare by it.
            callRecordsmodel.setDate(time);
            callRecordsmodel.setCallDate(time1);
            callRecordsmodel.setPhoneNumber(number);

            callRecordses.add(callRecordsmodel);
        }
        cursor.close();
        return callRecordses;
    }

    /**
     * Linear scan comparing stored phone numbers by exact string equality.
     */
    private static boolean validExsit(ArrayList<CallRecords> callRecordses, String number) {
        for (Iterator<CallRecords> iterator = callRecordses.iterator(); iterator.hasNext(); ) {
            CallRecords callRecordse = iterator.next();
            if (callRecordse.getPhoneNumber().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the deduplicated call-log numbers with commas and skips empty ones, so numbers A, "",
     * B give "A,B"; an empty builder marks the first number, which gets no separator.
     */
    public static String getContactsPhone(Context context) {
        List<CallRecords> list = getCallRecords(context);
        StringBuilder sb = new StringBuilder();
        for (CallRecords rc : list) {
            if (!TextUtils.isEmpty(rc.getPhoneNumber())) {
                if (TextUtils.isEmpty(sb.toString())) {
                    sb.append(rc.getPhoneNumber());
                    continue;
                }
                sb.append("," + rc.getPhoneNumber());
            }
        }
        return sb.toString();
    }

    /**
     * Same joining as the call-log version, but over a given list and with "|" as the separator.
     */
    public static String getContactsPhone(List<CallRecords> list) {
        StringBuilder sb = new StringBuilder();
        for (CallRecords rc : list) {
            if (!TextUtils.isEmpty(rc.getPhoneNumber())) {
                if (TextUtils.isEmpty(sb.toString())) {
                    sb.append(rc.getPhoneNumber());
                    continue;
                }
                sb.append("|" + rc.getPhoneNumber());
            }
        }
        return sb.toString();
    }

    /**
     * Same "|"-joined output as above, built from SortModel entries.
     */
    public static String getContactsPhones(List<SortModel> list) {
        StringBuilder sb = new StringBuilder();
        for (SortModel rc : list) {
            if (!TextUtils.isEmpty(rc.getPhoneNumber())) {
                if (TextUtils.isEmpty(sb.toString())) {
                    sb.append(rc.getPhoneNumber());
                    continue;
                }
                sb.append("|" + rc.getPhoneNumber());
            }
        }
        return sb.toString();
    }

    /**
     * Builds one SortModel per phone row, so a contact with several numbers gives several entries.
     * Rows without a number are skipped, and the keyword filter runs only after all rows are
     * loaded.
     */
    public static List<SortModel> getSortContactsInfo(Context context, String keyWord) {
        List<SortModel> list = new ArrayList<SortModel>();

        PinyinComparator pinyinComparator = new PinyinComparator();
        //对数据按照 a - z 排序
        Collections.sort(list, pinyinComparator);

        ContentResolver cr = context.getApplicationContext().getContentResolver();
        // Queries the phone data table directly, taking each contact's SORT_KEY_PRIMARY; COLLATE
        // LOCALIZED orders rows by the device locale's rules.
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.Contacts.SORT_KEY_PRIMARY
                },
                null,
                null,
                ContactsContract.Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");

        // Column indexes are looked up once, before the loop, and reused for every row.
        int PHONES_NUMBER_INDEX = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int PHONES_DISPLAY_NAME_INDEX = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int SORT_KEY_INDEX = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

        if (pCur.getCount() > 0) {
            while (pCur.moveToNext()) {
                String phoneNumber = pCur.getString(PHONES_NUMBER_INDEX);
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                String contactName = pCur.getString(PHONES_DISPLAY_NAME_INDEX);
                String sortKey = pCur.getString(SORT_KEY_INDEX);
                SortModel sortModel = new SortModel(contactName, phoneNumber, sortKey);
                String sortLetter = null;
                if (sortLetter == null) {
                    sortLetter = getSortLetter(contactName);
                }

                sortModel.sortLetters = sortLetter;
                // Below API 21 the key is parsed by parseSortKey, which takes spellings from the
                // key itself; from API 21 parseSortKeyLollipop computes them through PinyinUtil.
                if (android.os.Build.VERSION.SDK_INT < 21) {
                    sortModel.sortToken = parseSortKey(sortKey);
                } else {
                    sortModel.sortToken = parseSortKeyLollipop(sortKey);
                }

                list.add(sortModel);
            }
        }
        pCur.close();
        // The keyword is applied in memory through search, not in the SQL query.
        if (!TextUtils.isEmpty(keyWord)) {
            return search(keyWord, list);
        } else {
            return list;
        }
    }

    /**
     * The first character picks the mode: a digit, '/' or '+' starts a number search, anything
     * else a name and spelling search. Entries lacking a number or name are skipped, and an entry
     * already in the result by equals is not added twice.
     */
    public static List<SortModel> search(String str, List<SortModel> dateList) {
        List<SortModel> filterList;// 存放过滤后的数据
        filterList = new ArrayList<SortModel>();
        if (str.matches("^([0-9]|[/+]).*")) {
            // Dashes and whitespace are removed from the query before comparing it with
            // simpleNumber, so "138-00" looks for "13800"; the raw query is also matched against
            // the name.
            String simpleStr = str.replaceAll("\\-|\\s", "");
            for (SortModel contact : dateList) {
                if (contact.phoneNumber == null || contact.name == null) {
                    continue;
                }
                if (contact.simpleNumber.contains(simpleStr) || contact.name.contains(str)) {
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        } else {
            // Case-insensitive match against the name, the sort key with spaces removed, and the
            // token's initials and full spelling, so a query like "zs" can hit a contact through
            // the initials alone.
            String lowerStr = str.toLowerCase(Locale.CHINESE);
            for (SortModel contact : dateList) {
                if (contact.phoneNumber == null || contact.name == null) {
                    continue;
                }

                if (contact.name.toLowerCase(Locale.CHINESE).contains(lowerStr)
                        || contact.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(lowerStr)
                        || contact.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(lowerStr)
                        || contact.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(lowerStr)) {
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        }
        return filterList;
    }

    /**
     * Returns the upper-case first letter of the name's pinyin, or "#" for a null name or a
     * spelling that starts with anything other than A–Z, such as a digit.
     */
    private static String getSortLetter(String name) {
        String letter = "#";
        if (name == null) {
            return letter;
        }
        //汉字转换成拼音
        String pinyin = PinyinUtil.getPingYin(name);
        String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }
        return letter;
    }

    /**
     * Returns null for a null or blank key and the upper-cased first character if it is A–Z. Below
     * API 21 a leading Chinese character yields its pinyin initial; in all other cases the result
     * is "#".
     */
    private static String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }
        String letter = "#";
        String sortString = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        } else if (android.os.Build.VERSION.SDK_INT < 21) {
            if (sortString.matches("^[\u4e00-\u9fff]+$")) {
                letter = getSortLetter(sortString.toUpperCase(Locale.CHINESE));
            }
        }
        return letter;
    }

    /**
     * Removes spaces, splits on Chinese runs, and for each Latin piece appends its first character
     * to simpleSpell and the whole piece to wholeSpell. For "LI 李 SI 四" the pieces are LI and SI,
     * giving "LS" and "LISI".
     */
    public static SortToken parseSortKey(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            String[] enStrs = sortKey.replace(" ", "").split(chReg);
            for (String str : enStrs) {
                if (str.length() > 0) {
                    token.simpleSpell += str.charAt(0);
                    token.wholeSpell += str;
                }
            }
        }
        return token;
    }

    public static SortToken parseSortKeyLollipop(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            // An all-Chinese key is split on the empty pattern, one piece per character; any other
            // key is split before each capital letter and at whitespace, and the empty pieces this
            // leaves are skipped.
            boolean isChinese = sortKey.matches(chReg);
            String reg = isChinese ? "" : "(?=[A-Z])|\\s";
            String[] enStrs = sortKey.split(reg);
            for (String str : enStrs) {
                if (str.length() > 0) {
                    // Each piece adds its pinyin initial from getSortLetter and its full pinyin,
                    // so a two-character Chinese key adds two initials.
                    token.simpleSpell += getSortLetter(String.valueOf(str.charAt(0)));
                    token.wholeSpell += PinyinUtil.getPingYin(str);
                }
            }
        }
        return token;
    }

}
