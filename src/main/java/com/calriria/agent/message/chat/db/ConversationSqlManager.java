/*
 * Reads and maintains the im_thread session table through a lazily created singleton whose
 * sqliteDB() handle every method shares. getConversations turns each thread row into an
 * IMConversation, resolving a display name and head picture through ContactSqlManager, while
 * getConversationCursor hands back a raw joined cursor for callers that read columns themselves.
 * The other methods insert, look up, count and delete session rows by sessionId. reset releases
 * the handle, and the overridden release clears the singleton.
 */
package com.calriria.agent.message.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.calriria.agent.message.chat.bean.ECContacts;
import com.calriria.agent.message.chat.bean.IMConversation;
import com.calriria.agent.message.chat.utils.LogUtil;

import io.rong.imlib.model.Message;

import java.util.ArrayList;

public class ConversationSqlManager extends AbstractSQLManager {

	private ConversationSqlManager() {
	}

	private static ConversationSqlManager instance;

	public static ConversationSqlManager getInstance() {
		if (instance == null) {
			instance = new ConversationSqlManager();
		}
		return instance;
	}
	
	/**
	 * Returns threads newest first by dateTime, or null when the table is empty or the query
	 * fails; an exception partway through leaves the list holding the rows built so far.
	 */
	public static ArrayList<IMConversation> getConversations(){
        Cursor c = null;
		ArrayList<IMConversation> conversations = null;
		try{
			String sql = "select * from im_thread order by dateTime desc";
			c = getInstance().sqliteDB().rawQuery(sql, null);
			if (c != null && c.getCount() > 0) {
				conversations = new ArrayList<IMConversation>();
				while (c.moveToNext()){
					IMConversation conv = new IMConversation();

		            String contactId = c.getString(c.getColumnIndex("sessionId"));
		            String time = c.getString(c.getColumnIndex("dateTime"));
		            String text = c.getString(c.getColumnIndex("text"));
		            int textType = c.getInt(c.getColumnIndex("type"));
		            int unReadCount = c.getInt(c.getColumnIndex("unreadCount"));
		            
		            conv.id = contactId;
		            // dateTime is written as System.currentTimeMillis by insertSessionRecord and
		            // parsed back here; a non-numeric value throws and ends the loop.
		            conv.dateCreated = Long.valueOf(time);
		            conv.unReadNum = unReadCount;
		            conv.baseType = "QCHAT";
		            ECContacts contact = ContactSqlManager.getContact(contactId);
		            String tmp = null;
		            // With no contact row, phone and nickname are null, so genChatNick falls back
		            // to the prefixed hash name.
		            if(contact == null){
		            	tmp = ContactSqlManager.genChatNick(contactId, null, null);
		            }else{
		            	tmp = ContactSqlManager.genChatNick(contactId, contact.getPhone(), contact.getNickname());
		            }
		            conv.contact = tmp;
		            String headurl = contact==null?null:contact.getHeadUrl();
		            if(!TextUtils.isEmpty(headurl)){
		            	conv.headUrl = headurl;
		            }
		            // Types other than text, image and voice leave recentMessage unset.
		            if(textType == IMessageSqlManager.TYPE_TEXT){
		            	conv.recentMessage = text;
		            }else if(textType == IMessageSqlManager.TYPE_IMAGE){
		            	conv.recentMessage = "[\u56fe\u7247]";
		            }else if(textType == IMessageSqlManager.TYPE_VOICE){
		            	conv.recentMessage = "[\u8bed\u97f3]";
		            }
					conversations.add(conv);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(c!=null)
				c.close();
		}
		return conversations;        
	}

	
	/**
	 * Union of threads matched to contacts (username) and to groups (name); a thread with neither
	 * matching row is left out. The caller must close the returned cursor, which is null on error.
	 */
	public static Cursor getConversationCursor() {
		try {
			String sql = "select unreadCount, im_thread.type, sendStatus, dateTime, sessionId, text, username  from im_thread,contacts where im_thread.sessionId = contacts.contact_id union " + 
					"select unreadCount, im_thread.type, sendStatus, dateTime, sessionId, text, name  from im_thread,groups where im_thread.sessionId = groups.groupid" + "  order by dateTime desc";
			return getInstance().sqliteDB().rawQuery(sql, null);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the thread's ID column, or 0 for a null sessionId, no matching row, or an
	 * SQLException.
	 */
	public static long querySessionIdForBySessionId(String sessionId) {
		if (sessionId == null) {
			return 0;
		}
		long id = 0;

		String selection = "sessionId = ? ";
		Cursor cursor = null;
		try {
			cursor = getInstance().sqliteDB().query("im_thread", null, selection, new String[]{sessionId}, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				id = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
			}
		} catch (SQLException e) {
			LogUtil.e(TAG + " " + e.toString(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * Creates a thread row keyed by the message target, stamped with the current time, with the
	 * sender as contactid. Returns the new row id, or -1 when the insert throws; a null message or
	 * empty target throws IllegalArgumentException instead.
	 */
	public static long insertSessionRecord(Message msg) {
		if (msg == null || TextUtils.isEmpty(msg.getTargetId())) {
			throw new IllegalArgumentException(
					"insert thread table im_threaderror , that Argument ECMessage:" + msg);
		}
		ContentValues values = new ContentValues();
		long _id = -1;
		try {
			values.put("sessionId", msg.getTargetId());
			values.put("dateTime", System.currentTimeMillis());
			values.put("contactid", msg.getSenderUserId());
			_id = getInstance().sqliteDB().insertOrThrow("im_thread", null, values);
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			values.clear();
		}
		return _id;
	}

	/**
	 * Counts sessions with at least one unread message, not the messages: threads with 2, 0 and 5
	 * unread give 2.
	 */
	public int qureySessionUnreadCount() {
		int unreadcount = 0;
		String[] columnsList = new String[] { "count(unreadCount)" };
		String selection = "unreadCount > 0";
		Cursor cursor = null;
		try {
			cursor = sqliteDB().query("im_thread", columnsList, selection, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					unreadcount = cursor.getInt(cursor.getColumnIndex("count(unreadCount)"));
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG + " " + e.toString(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return unreadcount;
	}

	/**
	 * Totals unread messages over all threads: with 2, 0 and 5 unread this gives 7. Errors are
	 * logged and give 0.
	 */
	public int qureyAllSessionUnreadCount() {
		int unreadcount = 0;
		String[] columnsList = new String[] { "sum(unreadCount)" };
		Cursor cursor = null;
		try {
			cursor = sqliteDB().query("im_thread", columnsList, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					unreadcount = cursor.getInt(cursor.getColumnIndex("sum(unreadCount)"));
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG + " " + e.toString(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return unreadcount;
	}

	/**
	 * True only when at least one row with that sessionId was deleted; errors are logged and give
	 * false.
	 */
	public static boolean deleteSessionById(String id) {
		boolean result = false;
		try {
			String where = "sessionId=?";
			int count = getInstance().sqliteDB().delete("im_thread", where, new String[]{String.valueOf(id)});
			if (count > 0) {
				result = true;
			}
		} catch (Exception ex) {
			LogUtil.e(TAG + " " + ex.toString(), ex);
		}
		return result;
	}

	public static void reset() {
		getInstance().release();
	}

	/**
	 * Clearing instance after super.release means the next getInstance builds a fresh manager.
	 */
	@Override
	protected void release() {
		super.release();
		instance = null;
	}
}
