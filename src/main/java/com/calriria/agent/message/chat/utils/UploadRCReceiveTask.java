/*
 * Loads the stored received messages for the id passed to execute in the background, then hands
 * the list to RongCloudIMUtils.uploadQChatData on the main thread.
 */
package com.calriria.agent.message.chat.utils;

import android.os.AsyncTask;

import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.message.chat.db.IMessageSqlManager;

import java.util.List;

public class UploadRCReceiveTask extends AsyncTask<String, Void, List<MessageModelWrapper.UploadReceiveMsg>> {

    @Override
    protected List<MessageModelWrapper.UploadReceiveMsg> doInBackground(String... params) {
        List<MessageModelWrapper.UploadReceiveMsg> dataList = null;
        try {
            // params[0] must be supplied. A failing query is swallowed, so null is uploaded.
            dataList = IMessageSqlManager.queryAllReceiveMessages(params[0]);
        } catch (Exception e) {

        }
        return dataList;
    }

    @Override
    protected void onPostExecute(List<MessageModelWrapper.UploadReceiveMsg> dataList) {


        //上传数据
        RongCloudIMUtils.uploadQChatData(dataList);
    }
}
