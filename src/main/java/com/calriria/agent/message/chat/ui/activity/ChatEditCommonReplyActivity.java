/*
 * Edits the logged-in user's auto-reply text and an ordered list of quick replies, keeping the
 * list between one and six entries and in step with the server. getData fetches both. An empty
 * list is replaced by three default replies, which are then uploaded. Dragging reorders rows and
 * re-uploads the whole list, the swipe menu deletes a row through the server, and the add and edit
 * screens reload everything through getData when they return. After each successful list change,
 * cacheRecentData stores the first three texts in shared preferences and posts the full list on
 * EventBus. initMenu must run before initView, which attaches nMenu to the list.
 */
package com.calriria.agent.message.chat.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.message.R;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.message.chat.bean.QuickReplyLocal;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.QuickReplyBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatEditCommonReplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Swipe menu with a single delete button, built in initMenu and attached to the list in
     * initView.
     */
    private Menu nMenu;
    private LinearLayout llParent;
    private SlideAndDragListView mListView;
    private TextView tvReply;

    /**
     * Null until the first list response or initDefaultReply fills it; the adapter dereferences
     * it, so the adapter is set on the list only after it is assigned.
     */
    ArrayList<QuickReplyBean> mReplyList;

    /**
     * Request codes passed to startActivityForResult. RC_EDIT_AUTO has the same value, 100, as
     * RC_ADD, so results from the auto-reply editor go through the RC_ADD branch in
     * onActivityResult.
     */
    public static final int RC_ADD = 100;
    public static final int RC_EDIT = 101;
    public static final int RC_EDIT_AUTO = 100;
    /**
     * Filled by the auto-reply request and handed to the auto-reply editor as its starting text.
     */
    String autoReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_edit_common_reply);
        initMenu();
        initView();
        getData();
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("常用回复");
        llParent = findViewById(R.id.llParent);
        mListView = (SlideAndDragListView) findViewById(R.id.sdlvData);
        mListView.setMenu(nMenu);
        tvReply = findViewById(R.id.tvReply);
        findViewById(R.id.ivEdit).setOnClickListener(this);
        findViewById(R.id.llAddQuickReply).setOnClickListener(this);
    }

    /**
     * Sends two independent requests whose callbacks may arrive in either order: a POST with body
     * {"creatorId": user id} for the auto-reply, and a GET for the quick-reply list.
     */
    public void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("creatorId", ServiceComponentUtil.getLoginUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.QCHAT_QUERY_AUTO_REPLAY)
                .addJSONObjectBody(jsonObject)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> s) {
                if (s.isSucceed()) {
                    autoReply = s.result;
                    tvReply.setText(autoReply);
                } else {
                    s.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
            }
        });
        AndroidNetworking.get(UrlConstant.QCHAT_QUICK_REPLY_LIST)
                .build().getAsParsed(new TypeToken<ReturnResult<List<QuickReplyBean>>>() {
        }, new ParsedRequestListener<ReturnResult<List<QuickReplyBean>>>() {
            @Override
            public void onResponse(ReturnResult<List<QuickReplyBean>> s) {
                if (s.isSucceed()) {
                    // A non-empty server list is used as it is and cached, with no upload.
                    if (s.result != null && s.result.size() > 0) { //后台存在相应的快速回复列表
                        mReplyList = (ArrayList<QuickReplyBean>) s.result;
                        mListView.setAdapter(mAdapter);
                        cacheRecentData();
                    } else {
                        // A null or empty result falls back to the three defaults, which
                        // modifyData then sends to the server.
                        initDefaultReply();
                    }
                } else {
                    s.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
            }
        });
    }

    /**
     * Appends entries with index 1 to 3, taking their texts from string resources, to the existing
     * list or to a new one. The adapter may not be attached yet, so the list shows these entries
     * only after modifyData succeeds and sets the adapter.
     */
    private void initDefaultReply() {
        QuickReplyBean quickReplyBean = new QuickReplyBean();
        quickReplyBean.index = 1;
        quickReplyBean.content = getResources().getString(R.string.message_default_quicy_reply_01);

        QuickReplyBean quickReplyBean2 = new QuickReplyBean();
        quickReplyBean2.index = 2;
        quickReplyBean2.content = getResources().getString(R.string.message_default_quicy_reply_02);

        QuickReplyBean quickReplyBean3 = new QuickReplyBean();
        quickReplyBean3.index = 3;
        quickReplyBean3.content = getResources().getString(R.string.message_default_quicy_reply_03);
        if (mReplyList == null) {
            mReplyList = new ArrayList<>();
        }
        mReplyList.add(quickReplyBean);
        mReplyList.add(quickReplyBean2);
        mReplyList.add(quickReplyBean3);
        mAdapter.notifyDataSetChanged();
        modifyData();
    }

    private void cacheRecentData() {
        // Copies at most the first three texts. With two replies, reply1 and reply2 are set and
        // reply3 is left unset. The JSON goes under "quick_reply", and the event carries the live
        // list object itself.
        if (mReplyList != null && mReplyList.size() > 0) {
            QuickReplyLocal quickReplyLocal = new QuickReplyLocal();
            if (mReplyList.size() >= 3) {
                quickReplyLocal.reply1 = (mReplyList.get(0).content);
                quickReplyLocal.reply2 = (mReplyList.get(1).content);
                quickReplyLocal.reply3 = (mReplyList.get(2).content);
            } else if (mReplyList.size() >= 2) {
                quickReplyLocal.reply1 = (mReplyList.get(0).content);
                quickReplyLocal.reply2 = (mReplyList.get(1).content);
            } else {
                quickReplyLocal.reply1 = (mReplyList.get(0).content);
            }
            SharedPreferencesUtils.put("quick_reply", new Gson().toJson(quickReplyLocal));
            EventBus.getDefault().post(new EventMessage.ChatQuickReplyEvent(mReplyList));
        }
    }

    public void initMenu() {
        nMenu = new Menu(true);
        // 75 dp is converted to pixels so the delete button has the same physical width on every
        // screen density.
        int width = DisplayUtil.dip2px(this, 75);
        nMenu.addItem(new MenuItem.Builder().setWidth(width)
                .setBackground(new ColorDrawable(0xFFFF3B30))
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setDirection(-1)
                .setTextSize(15)
                .build());

    }

    /**
     * The row picked up at drag start, written back at the drop position in onDragViewDown.
     */
    QuickReplyBean quickReplyBean;

    private void initListener() {
        mListView.setOnDragDropListener(new SlideAndDragListView.OnDragDropListener() {
            @Override
            public void onDragViewStart(int beginPosition) {
                quickReplyBean = mReplyList.get(beginPosition);
            }

            @Override
            public void onDragDropViewMoved(int fromPosition, int toPosition) {
                // Moves the row one step at a time as it passes others: from 0 to 2 in [A,B,C]
                // gives [B,C,A].
                QuickReplyBean replyBean = mReplyList.remove(fromPosition);
                mReplyList.add(toPosition, replyBean);
            }

            @Override
            public void onDragViewDown(int finalPosition) {
                // After the drop the whole list is renumbered and uploaded, so the server stores
                // the new order.
                mReplyList.set(finalPosition, quickReplyBean);
                modifyData();
            }
        });

        mListView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
                // Direction -1 and button 0 match the single item added in initMenu. The size
                // check keeps at least one reply.
                if (direction == -1) {
                    if (buttonPosition == 0) { //删除
                        if (mReplyList.size() <= 1) {
                            ToastHelper.ToastLg("最少保留1条快速回复", getApplicationContext());
                        } else {
                            deleteReply(itemPosition);
                        }
                    }
                }
                return 0;
            }
        });
        mListView.setOnItemDeleteListener(new SlideAndDragListView.OnItemDeleteListener() {
            @Override
            public void onItemDeleteAnimationFinished(View view, int position) {
                // The header count is subtracted because the list's positions include header rows
                // while mReplyList does not.
                mReplyList.remove(position - mListView.getHeaderViewsCount());
                mAdapter.notifyDataSetChanged();
                mListView.setAdapter(mAdapter);
            }
        });

    }

    /**
     * Renumbers the list, then posts all of it as qChatQuickReplyFormList. Only a successful reply
     * rebinds the adapter and refreshes the cache and the event.
     */
    private void modifyData() {
        generateReplies();
        MessageModelWrapper.QuickCommit quickCommit = new MessageModelWrapper.QuickCommit();
        quickCommit.qChatQuickReplyFormList = mReplyList;
        AndroidNetworking.post(UrlConstant.QCHAT_QUICK_REPLY_ADD)
                .addApplicationJsonBody(quickCommit)
                .build().getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
        }, new ParsedRequestListener<ReturnResult<Boolean>>() {
            @Override
            public void onResponse(ReturnResult<Boolean> s) {
                if (s.isSucceed()) {
                    mListView.setAdapter(mAdapter);
                    cacheRecentData();
                } else {
                    s.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
            }
        });
    }

    /**
     * The id is sent as a query parameter. The row is removed locally only after the server
     * reports success, using the position captured when the menu was tapped.
     */
    private void deleteReply(final int position) {
        AndroidNetworking.post(UrlConstant.QCHAT_QUICK_REPLY_DEL)
                .addQueryParameter("id", mReplyList.get(position).id)
                .build().getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
        }, new ParsedRequestListener<ReturnResult<Boolean>>() {
            @Override
            public void onResponse(ReturnResult<Boolean> s) {
                if (s.isSucceed()) {
                    mReplyList.remove(position);
                    mAdapter.notifyDataSetChanged();
                    mListView.setAdapter(mAdapter);
                    cacheRecentData();
                } else {
                    s.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
            }
        });
    }


    /**
     * Makes the indices 1-based and follow the current order: [X,Y,Z] becomes 1, 2, 3.
     */
    private void generateReplies() {
        for (int i = 0; i < mReplyList.size(); i++) {
            QuickReplyBean quickReplyBean = mReplyList.get(i);
            quickReplyBean.index = i + 1;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivEdit) { //自动回复编辑
            Intent intent = new Intent(ChatEditCommonReplyActivity.this, ChatAutoReplyAddActivity.class);
            intent.putExtra(ExtraConstant.STRING_KEY, autoReply);
            startActivityForResult(intent, RC_EDIT_AUTO);
        } else if (view.getId() == R.id.llAddQuickReply) { //快速回复添加,最多6条
            // Limits the list to six entries; a null list is let through to the add screen.
            if (mReplyList != null && mReplyList.size() >= 6) {
                ToastHelper.ToastLg("最多添加6条快速回复", getApplicationContext());
                return;
            }
            Intent intent = new Intent(ChatEditCommonReplyActivity.this, ChatQuickReplyAddActivity.class);
            // The add screen receives the current list under "allReplys".
            intent.putExtra("allReplys", mReplyList);
            startActivityForResult(intent, RC_ADD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning by cancel also triggers a full reload.
        switch (requestCode) {
            case RC_ADD: //新增回复、自动回复
                getData();
                break;
            case RC_EDIT: //回复编辑
                getData();
                break;
        }
    }

    /**
     * Reads mReplyList directly, so every change must be followed by notifyDataSetChanged or
     * setAdapter. Item ids are simply row positions.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mReplyList.size();
        }

        @Override
        public Object getItem(int position) {
            return mReplyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates a row only when there is no recycled view, and caches its child views in a
            // ViewHolder tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.message_item_quick_reply, null);
                vh.tvReply = convertView.findViewById(R.id.tvReply);
                vh.ivEdit = convertView.findViewById(R.id.ivEdit);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final QuickReplyBean item = (QuickReplyBean) getItem(position);
            vh.tvReply.setText(item.content);
            // The click listener is replaced on each bind so the captured item and position match
            // the row now shown, not the one the recycled view held before.
            vh.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen gets the whole list, the reply being edited and its
                    // position.
                    Intent intent = new Intent(ChatEditCommonReplyActivity.this, ChatQuickReplyAddActivity.class);
                    intent.putExtra("allReplys", mReplyList);
                    intent.putExtra("reply", item);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, RC_EDIT);
                }
            });
            return convertView;
        }
    };

    private class ViewHolder {
        public TextView tvReply;
        public ImageView ivEdit;
    }
}
