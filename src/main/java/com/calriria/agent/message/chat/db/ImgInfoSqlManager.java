package com.calriria.agent.message.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calriria.agent.message.chat.bean.ImgInfo;
import com.calriria.agent.message.chat.utils.LogUtil;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * 图片消息的本地图片：for each picture message, where its thumbnail and its full picture are kept
 * on the device (table img_info, keyed by the message's local id).
 */
public class ImgInfoSqlManager extends AbstractSQLManager {

    /**
     * Made lazily by getInstance without locking; release sets it back to null.
     */
    private static ImgInfoSqlManager instance;

    private ImgInfoSqlManager() {
    }

    public static ImgInfoSqlManager getInstance() {
        if (instance == null) {
            instance = new ImgInfoSqlManager();
        }
        return instance;
    }

    /**
     * A record for a picture being sent from the device: the local file is both the thumbnail and
     * the full picture. The message id is set once the message is stored.
     */
    public ImgInfo createImgInfo(String localUri) {
        String path = toPath(localUri);
        ImgInfo imgInfo = new ImgInfo();
        imgInfo.setThumbImgPath(path);
        imgInfo.setBigImgPath(path);
        return imgInfo;
    }

    /**
     * A record for a received picture message: its thumbnail on the device and the full picture
     * (local if downloaded, otherwise its address).
     */
    public ImgInfo getThumbImgInfo(Message message) {
        ImgInfo imgInfo = new ImgInfo();
        // The numeric message id becomes its decimal string, the same form getImgInfo is queried
        // with.
        imgInfo.setMsglocalid(String.valueOf(message.getMessageId()));
        // For any other content type only msglocalid is set, and both paths stay null.
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            imgInfo.setThumbImgPath(imageMessage.getThumUri() == null ? null : toPath(imageMessage.getThumUri().toString()));
            Uri big = imageMessage.getLocalUri() != null ? imageMessage.getLocalUri() : imageMessage.getRemoteUri();
            imgInfo.setBigImgPath(big == null ? null : toPath(big.toString()));
        }
        return imgInfo;
    }

    /**
     * @return the row id, or -1 when nothing was stored
     */
    public long insertImageInfo(ImgInfo imgInfo) {
        if (imgInfo == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("msglocalid", imgInfo.getMsglocalid());
        values.put("thumbImgPath", imgInfo.getThumbImgPath());
        values.put("bigImgPath", imgInfo.getBigImgPath());
        try {
            // insert already returns -1 when the write fails; the catch covers sqliteDB throwing
            // while opening the database.
            return sqliteDB().insert("img_info", null, values);
        } catch (Exception e) {
            LogUtil.e(TAG + " " + e.toString(), e);
            return -1;
        }
    }

    /**
     * The record of a message, or null.
     */
    public ImgInfo getImgInfo(String msgLocalId) {
        Cursor cursor = null;
        try {
            // Rows are ordered by ID descending, so when several rows share a msglocalid the last
            // one inserted wins. A null msgLocalId makes the query throw, and the catch then leads
            // to null.
            cursor = sqliteDB().query("img_info", new String[]{"msglocalid", "thumbImgPath", "bigImgPath"},
                    "msglocalid=?", new String[]{msgLocalId}, null, null, "ID DESC");
            if (cursor != null && cursor.moveToFirst()) {
                ImgInfo imgInfo = new ImgInfo();
                imgInfo.setMsglocalid(cursor.getString(0));
                imgInfo.setThumbImgPath(cursor.getString(1));
                imgInfo.setBigImgPath(cursor.getString(2));
                return imgInfo;
            }
        } catch (Exception e) {
            LogUtil.e(TAG + " " + e.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String toPath(String uri) {
        if (!TextUtils.isEmpty(uri) && uri.startsWith("file://")) {
            return Uri.parse(uri).getPath();
        }
        return uri;
    }

    public static void reset() {
        getInstance().release();
    }

    @Override
    protected void release() {
        // super.release closes the database all managers share and clears only this instance's
        // observers.
        super.release();
        instance = null;
    }
}
