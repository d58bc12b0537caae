/*
 * Stores and reads rows of the contacts table through a lazily created singleton whose sqliteDB()
 * handle is shared by every static method. insertVoipInfo decides between insert and update by
 * calling isExistsVoipId and then getContact, so rows are keyed by contact_id. genChatNick builds
 * a display title from a contact's nickname or phone. reset releases the handle and drops the
 * singleton so the next call builds a fresh one.
 */
package com.calriria.agent.message.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.message.chat.bean.ECContacts;
import com.calriria.agent.message.chat.bean.VoipInfo;

public class ContactSqlManager extends AbstractSQLManager
{
	/**
	 * Created on first use by getInstance and set back to null by reset.
	 */
	private static ContactSqlManager sInstance;
	
	private static ContactSqlManager getInstance()
	{
		if(sInstance==null)
		{
			sInstance = new ContactSqlManager();
		}
		return sInstance;
	}
	
    /**
     * Writes a contact from voipinfo and throws SQLException for a null argument or any failing
     * step. An existing row is updated only when update is true or the stored full phone differs
     * from voipinfo.fullPhone. If getContact returns null for an existing id and update is false,
     * nothing is written.
     */
    public static void insertVoipInfo(VoipInfo voipinfo,boolean update) throws SQLException
    {
    	if(voipinfo == null)
    	{
            throw new SQLException("[AbstractSQLManager] The inserted data is empty : " + voipinfo);
    	}
    	
    	ContentValues contentValues = null;
    	try
        {
        	contentValues = new ContentValues();
        	contentValues.put("contact_id", voipinfo.getVoipId());
        	contentValues.put("username", voipinfo.getName());
        	
        	// Coordinates of zero or below are not put, so an update leaves the stored values in
        	// those columns unchanged.
        	if(voipinfo.getLatitude()>0)
        	{
        		contentValues.put("contact_latitude", voipinfo.getLatitude());
        	}
        	if(voipinfo.getLongitude()>0)
        	{
        		contentValues.put("contact_longtitude", voipinfo.getLongitude());
        	}
        	
    		// Optional text fields are only put when non-empty, so an update never overwrites a
    		// stored value with an empty one.
    		if(!TextUtils.isEmpty(voipinfo.getUserid()))
    		{
    			contentValues.put("contact_userid", voipinfo.getUserid());
    		}
    		
    		contentValues.put("IS_ADD_SERVER", voipinfo.getIsAddServer());
    		
    		if(!TextUtils.isEmpty(voipinfo.picurl))
    		{
    			contentValues.put("contact_head_url", voipinfo.picurl);
    		}
    		if(!TextUtils.isEmpty(voipinfo.phone))
    		{
    			contentValues.put("contact_phone", voipinfo.phone);
    		}
    		if(!TextUtils.isEmpty(voipinfo.fullPhone))
    		{
    			contentValues.put("full_phone", voipinfo.fullPhone);
    		}
    		
    		if(!TextUtils.isEmpty(ContactSqlManager.isExistsVoipId(voipinfo.getVoipId())))
        	{
        		//modfiy
    			ECContacts c = getContact(voipinfo.getVoipId());
    			// Example: with update false and an equal full phone, the row is not touched even
    			// if the name or picture changed.
    			if(update || (c!=null && !TextUtils.equals(c.getFullPhone(), voipinfo.fullPhone))){

    				final String sql = "contact_id =?";
    				getInstance().sqliteDB().update("contacts", contentValues, sql, new String[]{String.valueOf(voipinfo.getVoipId())});
    			}
        	}else{//insert
        		getInstance().sqliteDB().insert("contacts", null, contentValues);
        	}
        }
        catch (Exception e)
        {
        	// Failures from the nested lookups land here too and are rethrown as SQLException
        	// carrying only the message.
        	e.printStackTrace();
        	throw new SQLException(e.getMessage());
        }
    	finally
    	{
    		if(contentValues != null)
    		{
    			contentValues.clear();
    		}
    	}
    }

	/**
	 * Returns the contact_id of the first matching row, or null when none matches; query errors
	 * are rethrown as SQLException.
	 */
	public static String isExistsVoipId(String voipId) throws SQLException
	{
		Cursor c = null;
		try{
			final String sql = "contact_id =?";
			c = getInstance().sqliteDB().query("contacts", new String[]{"contact_id"}, sql, new String[]{String.valueOf(voipId)}, null, null, null);
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				return c.getString(c.getColumnIndex("contact_id"));
			}
		}
		catch (Exception e){
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
		finally{
			if(c!=null) {
				c.close();
			}
		}
		return null;
	}
	
    /**
     * Changes the username only when a row with that contact_id already exists; no row is created
     * otherwise.
     */
    public static void updateUserName(String contat, String name) throws SQLException
    {
        Cursor c = null;
        try{
            final String sql = "contact_id =?";
            final String[] args = new String[]{String.valueOf(contat)};
            c = getInstance().sqliteDB().query("contacts", new String[]{"contact_id"}, sql, args, null, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("username", name);
                getInstance().sqliteDB().update("contacts", values, sql, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
	
	/**
	 * True only when the row's IS_ADD_SERVER value is above zero; a missing row or any error gives
	 * false, and errors are only printed.
	 */
	public static boolean isAddCustomer(String contactid) throws SQLException
	{
		Cursor c = null;
		try{
			final String sql = "contact_id =?";
			c = getInstance().sqliteDB().query("contacts", new String[]{"IS_ADD_SERVER"}, sql, new String[]{String.valueOf(contactid)}, null, null, null);
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				if(c.getInt(c.getColumnIndex("IS_ADD_SERVER"))>0)
				{
					return true;
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if(c!=null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * Uses the nickname if it is non-empty, not a phone number by RegexUtil and not the literal
	 * undefined; otherwise the phone, masked when 11 characters long; otherwise a fixed prefix
	 * plus CommonComponentUtils.genHashCode of the contact id. Returns null for an empty
	 * contactId.
	 */
	public static String genChatNick(String contactId, String remotePhone, String nickname){

		if(TextUtils.isEmpty(contactId)){
			return null;
		}

		String title = null;
		if(!TextUtils.isEmpty(nickname) && !RegexUtil.validatePhoneNumber(nickname) && !TextUtils.equals(nickname, "undefined")){
			//如果对方的nickname不是手机号
			title = nickname;
		}else{
			//如果对方的nickname是手机号
			if(!TextUtils.isEmpty(remotePhone)){
				//手机号不为空,并且lenth=11
				if(remotePhone.length() == 11){
					// Keeps the first two and last two characters, so 13812345678 becomes
					// 13*******78.
					title = new StringBuilder(remotePhone.substring(0, 2)).append("*******").append(remotePhone.substring(9)).toString();
				}else{
					title = remotePhone;
				}
			}else{
				//手机号也为空
				title = "示例网用户" + CommonComponentUtils.genHashCode(contactId);
			}
		}
		return title;
	}

	/**
	 * Returns null for an empty id, when no row matches, or on any exception.
	 */
	public static ECContacts getContact(final String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}
		ECContacts ec = null;
		try {
			Cursor cursor = getInstance().sqliteDB().query(
					"contacts"
					, new String[] {
						"ID", "username", "contact_id", "remark", 
						"contact_userid", "contact_latitude", "contact_longtitude", "contact_head_url", "contact_phone", 
						"full_phone", "IS_ADD_SERVER",
						}
					, "contact_id=?"
					, new String[] { sessionId }
					, null
					, null
					, null
					, null);

			if (cursor != null && cursor.getCount() > 0) {
				// Columns are read by their position in the projection above, so reordering that
				// array shifts every getter; if several rows match, the last one wins.
				while (cursor.moveToNext()) {
					ec = new ECContacts(cursor.getString(2));
					ec.setNickname(cursor.getString(1));
					ec.setRemark(cursor.getString(3));
					ec.setId(cursor.getInt(0));
					ec.setContactUserId(cursor.getString(4));
					ec.setLititude(cursor.getDouble(5));
					ec.setLongitude(cursor.getDouble(6));
					ec.setHeadUrl(cursor.getString(7));
					ec.setPhone(cursor.getString(8));
					ec.setFullPhone(cursor.getString(9));
					ec.setIsAdd(cursor.getInt(10));
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return ec;
	}
	
	/**
	 * Releases through the current instance before dropping it, so getInstance creates a new
	 * manager on next use.
	 */
	public static void reset(){
		getInstance().release();
		sInstance = null;
	}
	
}
