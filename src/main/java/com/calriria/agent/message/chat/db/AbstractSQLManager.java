/*
 * Gives every chat table manager one shared SQLiteOpenHelper, chosen by the current chat user.
 * sqliteDB reopens the helper whenever the user id, and with it the file name, changes, closing
 * the old helper first. DatabaseHelper.onCreate makes the schema and triggers once per file. The
 * helper is static and shared, while observers belong to each manager instance. A release by any
 * manager therefore closes the database for all of them, and the next sqliteDB call reopens it.
 */
package com.calriria.agent.message.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.message.chat.utils.RongCloudIMUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天本地数据库：one SQLite file per chat account ("<rcUserId>_ECSDK_Msg.db") shared by the
 * contact, conversation, message and image managers. Tables: contacts, groups, im_thread (one row
 * per conversation), im_message and img_info. The conversation row's last text, type, time, send
 * state and unread count follow its messages through triggers. Each manager keeps its own change
 * observers.
 */
public abstract class AbstractSQLManager {

    protected static final String TAG = "AbstractSQLManager";

    /**
     * The schema version. onUpgrade does nothing, so raising this number changes no tables.
     */
    private static final int VERSION = 1;

    /**
     * Static, so every subclass shares it; openHelper and release both guard it with the class
     * lock.
     */
    private static DatabaseHelper databaseHelper;

    /**
     * Kept per instance, so a manager notifies only its own observers.
     */
    private final List<OnMessageChange> observers = new ArrayList<>();

    /**
     * The open database of the current chat account; opened (and made) on first use.
     */
    protected SQLiteDatabase sqliteDB() {
        // getWritableDatabase creates the file and runs onCreate on first open. It can throw,
        // which is why callers such as ImgInfoSqlManager wrap their queries in try/catch.
        return openHelper().getWritableDatabase();
    }

    private static synchronized DatabaseHelper openHelper() {
        String name = databaseName();
        // Example: user u1 gives u1_ECSDK_Msg.db. After a switch to user u2 the name no longer
        // matches, so the u1 helper is closed and a helper for u2_ECSDK_Msg.db is made. Closing
        // the helper also closes any database object a caller still holds from it.
        if (databaseHelper == null || !TextUtils.equals(databaseHelper.getDatabaseName(), name)) {
            if (databaseHelper != null) {
                databaseHelper.close();
            }
            databaseHelper = new DatabaseHelper(SaasApplicationContext.application, name);
        }
        return databaseHelper;
    }

    private static String databaseName() {
        // String concatenation turns a null user id into the text "null", so the name is never
        // null.
        return RongCloudIMUtils.getQChatCurrentUserId() + "_ECSDK_Msg.db";
    }

    /**
     * Closes the database; the next use opens it again, for whichever account is current then.
     */
    protected void release() {
        // Takes the same class lock as openHelper, so a release cannot interleave with a reopen.
        synchronized (AbstractSQLManager.class) {
            if (databaseHelper != null) {
                databaseHelper.close();
                databaseHelper = null;
            }
        }
        observers.clear();
    }

    protected void registerObserver(OnMessageChange observer) {
        // Null and duplicate observers are ignored, so each observer is called at most once per
        // change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    protected void unregisterObserver(OnMessageChange observer) {
        observers.remove(observer);
    }

    /**
     * Tells every observer that the messages of a conversation changed.
     */
    protected void notifyChanged(String session) {
        // The loop runs over a copy, so an observer may register or unregister from inside
        // onChanged without a ConcurrentModificationException.
        for (OnMessageChange observer : new ArrayList<>(observers)) {
            observer.onChanged(session);
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // contact_id, groupid and sessionId are UNIQUE ON CONFLICT IGNORE. Inserting an
            // existing key keeps the old row and silently drops the new one.
            db.execSQL("CREATE TABLE IF NOT EXISTS contacts ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT UNIQUE ON CONFLICT IGNORE, username TEXT,"
                    + " remark TEXT, contact_userid TEXT, contact_latitude REAL, contact_longtitude REAL,"
                    + " contact_head_url TEXT, contact_phone TEXT, full_phone TEXT, IS_ADD_SERVER INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS groups ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, groupid TEXT UNIQUE ON CONFLICT IGNORE, name TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS im_thread ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, sessionId TEXT UNIQUE ON CONFLICT IGNORE, contactid TEXT,"
                    + " dateTime INTEGER, text TEXT, type INTEGER DEFAULT 0, sendStatus INTEGER DEFAULT 0,"
                    + " unreadCount INTEGER DEFAULT 0)");
            // sid holds the im_thread.ID of the message's conversation, and every trigger joins on
            // it.
            db.execSQL("CREATE TABLE IF NOT EXISTS im_message ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, sid INTEGER, sessionid TEXT, sender TEXT, msgid TEXT,"
                    + " UID TEXT, msgType INTEGER, text TEXT, extra TEXT, userData TEXT, localPath TEXT, url TEXT,"
                    + " duration INTEGER, state INTEGER, isRead INTEGER DEFAULT 0, send_is_read INTEGER DEFAULT 0,"
                    + " box_type INTEGER, createdTime INTEGER, serverTime INTEGER, isForzen INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS img_info ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, msglocalid TEXT, thumbImgPath TEXT, bigImgPath TEXT)");
            // The conversation row shows its newest message and counts the unread ones.
            String summary = "UPDATE im_thread SET"
                    + " text = (SELECT text FROM im_message WHERE sid = im_thread.ID ORDER BY serverTime DESC, ID DESC LIMIT 1),"
                    + " type = (SELECT msgType FROM im_message WHERE sid = im_thread.ID ORDER BY serverTime DESC, ID DESC LIMIT 1),"
                    + " sendStatus = (SELECT state FROM im_message WHERE sid = im_thread.ID ORDER BY serverTime DESC, ID DESC LIMIT 1),"
                    + " dateTime = IFNULL((SELECT serverTime FROM im_message WHERE sid = im_thread.ID ORDER BY serverTime DESC, ID DESC LIMIT 1), dateTime),"
                    + " unreadCount = (SELECT COUNT(*) FROM im_message WHERE sid = im_thread.ID AND isRead = 0)";
            // The newest message is picked by serverTime, with ties going to the higher ID; for
            // example, two messages at serverTime 100 with IDs 7 and 9 make 9 the summary. When no
            // message is left, text, type and sendStatus become NULL and unreadCount becomes 0,
            // while IFNULL keeps the old dateTime.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS im_message_insert AFTER INSERT ON im_message BEGIN "
                    + summary + " WHERE ID = new.sid; END");
            // Fires on any column update, including isRead, which is how marking messages read
            // lowers unreadCount.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS im_message_update AFTER UPDATE ON im_message BEGIN "
                    + summary + " WHERE ID = new.sid; END");
            // Uses old.sid, because a deleted row has no new values.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS im_message_delete AFTER DELETE ON im_message BEGIN "
                    + summary + " WHERE ID = old.sid; END");
            // Deleting a conversation takes its messages with it.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS im_thread_delete AFTER DELETE ON im_thread BEGIN "
                    + "DELETE FROM im_message WHERE sid = old.ID; END");
        }

        /**
         * Nothing is migrated. With VERSION fixed at 1, this is never called for files this helper
         * created.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
