/*
 * Keeps offline card transactions in a record file named offlineFile on the device's store module.
 * Each record holds the values of a fixed key list joined with "|". Its first field, the
 * 14-character id from getTransactionId, is the search field at offset 0 that lookups and
 * confirmation match on. saveOfflineData appends a record, getOfflineData reads one by id,
 * getOfflineRecords lists every record whose id still looks valid, and comfirmOffline blanks a
 * record so it drops out of that list. Store failures with native code "06" lead initOfflineFile
 * to reformat the file.
 */
package com.newland.umsswipe.impl;

import android.util.Log;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.store.StoreModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * 这个管理器用来添加 查询 脱机刷卡数据信息
 */
public class OffLineStorageManager {

    private static final String TAG = "OffLineStorageManager";
    public static final String transactionId = "transactionId";
    public static final String transactionTime = "transactionTime";
    public static final String transactionAmount = "transactionAmount";
    public static final String cardBalance = "cardBalance";
    public static final String cardExpiredDate = "cardExpiredDate";
    public static final String identifier = "identifier";
    /**
     * Fixes the field order of a stored record: saving writes the values in this order and reading
     * maps the split fields back by position, so reordering or inserting keys misreads records
     * already stored. transactionId must stay first, because it occupies the search field.
     */
    private String[] keys = {transactionId, transactionTime, transactionAmount, cardBalance, NewlandMe30Pos.OnlineProcessKey.cardSeqNum.toString(), NewlandMe30Pos.OnlineProcessKey.PAN.toString(), NewlandMe30Pos.OnlineProcessKey.icData.toString(),
            NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
            NewlandMe30Pos.OnlineProcessKey.orderId.toString(), cardExpiredDate, identifier};
    private Object datastring;
    private Device device;
    static OffLineStorageManager offLineStorageManager ;

    /**
     * Fixed record size given to initRecord; saveOfflineData rejects any record whose encoded
     * bytes exceed it.
     */
    private static  final int OfflineFile_Len  = 512;
    /**
     * Equal to the 14 characters of a yyyyMMddHHmmss id; getOfflineRecords also uses it to decide
     * whether an id is accepted.
     */
    private static  final int searchField1Len = 14;
    private static  final int searchField1Offset = 0;
    private static final String OffLineFileName = "offlineFile";
    private OffLineStorageManager() {
    }

    /**
     * Creates the single instance on first use and rebinds its device on every call, so a later
     * call with another device changes the device used through every earlier reference.
     */
    public static OffLineStorageManager getInstance(Device device) {
        if (offLineStorageManager == null) {
            offLineStorageManager = new OffLineStorageManager();
        }

        offLineStorageManager.device = device;
        return offLineStorageManager;
    }

    /**
     * @return 脱机流水id
     */
    public static String getTransactionId() {
        // The 14-digit pattern gives exactly searchField1Len characters; two ids made within the
        // same second are equal.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String id = sdf.format(date);
        Log.d(TAG, "脱机非接交易id=" + id);
        return id;
    }

    /**
     * @param hashtable 存储数据
     */
    public void saveOfflineData(Hashtable<String, String> hashtable) {
        try {
            String data = "";
            //按照keys的顺序 拼接数据
            for (String key : keys) {
                // Absent keys are concatenated as the text "null", and every value, including the
                // last, is followed by "|". With 11 keys and only transactionId set to X, the
                // record is "X|null|null|...|" with 11 separators.
                data += hashtable.get(key) + "|";
            }
            Log.d(TAG, data);
            StoreModule storeModule = (StoreModule) device.getStandardModule(ModuleType.COMMON_STORE);

            try {
                // The count is only logged; if reading it throws, the file is initialised before
                // the record is added.
                int recordCount = storeModule.getRecordCount(OffLineFileName);
                Log.d(TAG, "脱机流水数量：" +recordCount);
            } catch (Exception e) {
                e.printStackTrace();
                initOfflineFile() ;
            }
            // Encoded with the platform default charset, so the 512 limit applies to bytes, not
            // characters.
            byte[] bytes = data.getBytes();
            if (bytes.length > OfflineFile_Len) {
                throw new IllegalArgumentException("offline record length " + bytes.length + " exceeds " + OfflineFile_Len);
            }
            storeModule.addRecord(OffLineFileName, bytes);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof DeviceInvokeException) {
                // Native code "06" leads to reinitialising the offline file; in every case the
                // failure is then passed on to the caller.
                if (((DeviceInvokeException) e).getNativeCode().equals("06")) {
                    initOfflineFile();
                }
            }
            // Runtime exceptions, including the length check's IllegalArgumentException, are
            // rethrown unchanged; checked ones are wrapped.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    public Hashtable<String, String> getOfflineData(String id) {
        Hashtable<String, String> reDataHashtable = null;
        try {
            // Created before any store call, so the method returns an empty table, never null,
            // when the lookup fails.
            reDataHashtable = new Hashtable<>();

            StoreModule storeModule = (StoreModule) device.getStandardModule(ModuleType.COMMON_STORE);

            // Index 0 with the id bytes as the search key finds the record by its id field rather
            // than by position.
            byte[] data = storeModule.getRecord(OffLineFileName, 0, id.getBytes(), new byte[0]);
            String dString = new String(data);
            Log.d(TAG, dString);

            String[] datas = createOffData(dString);
            for (int i = 0; i < datas.length; i++) {
                // Fields beyond the key list are dropped. Because split discards trailing empty
                // strings, keys whose values were empty at the end of the record are missing from
                // the table, while values never set come back as the text "null".
                if (i < keys.length) {
                    reDataHashtable.put(keys[i], datas[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof DeviceInvokeException) {
                if (((DeviceInvokeException) e).getNativeCode().equals("06")) {
                    System.out.println(((DeviceInvokeException) e).getNativeCode());
                    initOfflineFile();
                }
            }
        }
        return reDataHashtable;

    }

    public ArrayList<Hashtable<String, String>> getOfflineRecords() {
        ArrayList<Hashtable<String, String>> records = new ArrayList<>();
        try {
            StoreModule storeModule = (StoreModule) device.getStandardModule(ModuleType.COMMON_STORE);

            // Records are addressed by position, from 1 up to the count inclusive.
            int recordCount = storeModule.getRecordCount(OffLineFileName);
            for (int i = 1; i <= recordCount; i++) {
                byte[] data = storeModule.getRecord(OffLineFileName, i, new byte[0], new byte[0]);
                String dString = "";

                // A null record is treated as empty text, which splits into a single empty id and
                // is then skipped.
                if (data != null) {
                    dString = new String(data);
                }

                String[] offlinedata = createOffData(dString);
                String id = offlinedata[0];
                // Skips records blanked by comfirmOffline (empty id) and any whose first field is
                // "0" or is not 14 characters long. For example, a record starting "12345|" has a
                // 5-character id and is left out.
                if (id != null && !id.equals("0") && id.length() == searchField1Len) {
                    Hashtable<String, String> map = new Hashtable<>();
                    for (int m = 0; m < offlinedata.length; m++) {
                        if (m < keys.length) {
                            map.put(keys[m], offlinedata[m]);
                        }
                    }
                    records.add(map);
                }

            }
            Log.d(TAG, "脱机流水数量：" + records.size());
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof DeviceInvokeException) {
                if (((DeviceInvokeException) e).getNativeCode().equals("06")) {
                    System.out.println(((DeviceInvokeException) e).getNativeCode());
                    initOfflineFile();
                }
            }
        }

        return records;
    }


    private String getData(String string) {
        if (string == null) {
            return "";
        }
        return string;
    }

    /**
     * @param id 流水
     */
    public void comfirmOffline(String id) {
        // Unlike the other methods, store failures here are not caught and reach the caller.
        StoreModule storeModule = (StoreModule) device.getStandardModule(ModuleType.COMMON_STORE);
        // Overwrites the record whose search field matches id with an empty value; it then fails
        // the id check in getOfflineRecords and is no longer listed.
        storeModule.updateRecord(OffLineFileName, searchField1Offset, id.getBytes(), new byte[0], "".getBytes());
    }


    private String[] createOffData(String data) {
        // The separator is escaped because split takes a regular expression, in which a bare "|"
        // matches the empty string.
        return data.split("\\|");
    }

    public void initOfflineFile() {
        try {
            StoreModule storeModule = (StoreModule) device.getStandardModule(ModuleType.COMMON_STORE);
            // Formats the file with 512-byte records and the 14-byte search field at offset 0.
            // Errors are only printed, so callers cannot tell whether it worked.
            storeModule.initRecord(OffLineFileName,OfflineFile_Len, searchField1Offset, searchField1Len, 100, 1);// 初始化数据区域 数据库
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
