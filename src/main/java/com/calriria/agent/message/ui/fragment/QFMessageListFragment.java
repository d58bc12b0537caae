/*
 * Builds the message tab from two server calls and the local chat database. loadData fires both
 * requests, and their callbacks store the results in messageGroup and newHouseGroups. Whenever
 * anything changes, showList merges those two fields with the stored chats into one adapter list.
 * Refreshes come from pull-down, from the tab becoming visible again, from EventBus events, from
 * the chat database observer and from a broadcast. EventBus stays registered from onCreate to
 * onDestroy, while the observer and receiver last only as long as the view; showList returns early
 * while no adapter exists.
 */
package com.calriria.agent.message.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseHideFragment;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.message.R;
import com.calriria.agent.message.adapter.MessageCategoryAdapter;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.message.chat.bean.IMConversation;
import com.calriria.agent.message.chat.db.ConversationSqlManager;
import com.calriria.agent.message.chat.db.IMessageSqlManager;
import com.calriria.agent.message.chat.db.OnMessageChange;
import com.calriria.agent.message.chat.ui.activity.IMChatActivity;
import com.calriria.agent.message.chat.utils.RongCloudIMUtils;
import com.calriria.agent.message.ui.activity.CompanySystemNotifiyListActivity;
import com.calriria.agent.message.ui.activity.NotifyListActivity;
import com.calriria.agent.message.util.MessageComponentUtil;
import com.calriria.agent.service.callback.MsgChangeCallBack;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.NotifyGroupEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息（主页第三个标签）：the company and platform announcements, the to-do items, the notification
 * groups (NOTIFY_QUERY), the new-house message groups (QUERY_NEW_HOUSE_UNREAD_NUM) and the Q-chat
 * conversations kept in the local chat database, each with its unread count. The newest message of
 * each group is kept for the list (MessageComponentUtil) and the unread counts go to the main
 * screen's tab (MsgChangeCallBack). A tap opens the group's notifications or the chat.
 */
@Route(path = "/message/list")
public class QFMessageListFragment extends BaseHideFragment implements View.OnClickListener, RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Broadcast action that makes the list redraw from local data; the IntentFilter matches it as
     * an exact string.
     */
    private static final String ACTION_IM_RECEIVE = "com.valtavan.agent.INTENT_IM_RECIVE";

    private SmartRefreshLayout smartRefreshLayout;
    private MessageCategoryAdapter adapter;
    private View llCompany;
    private TextView tvCompanyContent;
    private View llSystem;
    private TextView tvSystemContent;

    /**
     * Last usable NOTIFY_QUERY result; a failed call keeps it, so showList goes on drawing the
     * previous groups and to-do count.
     */
    private MessageModelWrapper.MessageGroup messageGroup;
    /**
     * New-house groups converted to IMConversation rows; the list is refilled in place and only
     * when QUERY_NEW_HOUSE_UNREAD_NUM succeeds.
     */
    private final List<IMConversation> newHouseGroups = new ArrayList<>();

    /**
     * Called by the chat database on a change; view.post runs showList on the UI thread, and a
     * change that arrives while no view exists is dropped.
     */
    private final OnMessageChange messageChange = new OnMessageChange() {
        @Override
        public void onChanged(String from) {
            View view = getView();
            if (view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        showList();
                    }
                });
            }
        }
    };

    /**
     * A received chat message needs only showList, which rereads the local conversations; no
     * request is sent.
     */
    private final BroadcastReceiver imReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showList();
        }
    };

    public static QFMessageListFragment newInstance() {
        return new QFMessageListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the fragment rather than the view, so an event can arrive before
        // onCreateView; showList then returns early because adapter is still null.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_fragment_list, container, false);
        ((TextView) view.findViewById(R.id.tvTopTitle)).setText("消息");
        llCompany = view.findViewById(R.id.ll_company);
        tvCompanyContent = view.findViewById(R.id.tv_company_content);
        llSystem = view.findViewById(R.id.ll_system);
        tvSystemContent = view.findViewById(R.id.tv_system_content);
        llCompany.setOnClickListener(this);
        llSystem.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                .size(1).colorResId(R.color.res_color_divider).build());
        adapter = new MessageCategoryAdapter(getActivity(), R.layout.message_item_category);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        smartRefreshLayout = view.findViewById(R.id.smart_refresh);
        // Pull-to-refresh only; the list has no paging.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Only the NOTIFY_QUERY callback stops the refresh spinner, on success and on
                // error alike.
                loadData();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the observer and the receiver are undone in onDestroyView, so their lifetime
        // matches the view they redraw.
        IMessageSqlManager.registerMsgObserver(messageChange);
        getActivity().registerReceiver(imReceiver, new IntentFilter(ACTION_IM_RECEIVE));
        // First load of both sources once the view exists.
        loadData();
    }

    @Override
    public void onDestroyView() {
        IMessageSqlManager.unregisterMsgObserver(messageChange);
        getActivity().unregisterReceiver(imReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tab is shown and hidden in place, so showing it again is when it refreshes.
        if (!hidden) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.MessageReadEvent event) {
        // A message was read elsewhere, so both requests run again to refresh the counts.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.ChatSessionNameEvent event) {
        // Only a chat's name changed, so the rows are redrawn from local data without any request.
        showList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.NewHouseAllReadEvent event) {
        // Only the new-house counts changed, so only that request runs.
        loadNewHouseGroups();
    }

    private void loadData() {
        // The two requests run side by side and each successful callback redraws the list, so the
        // order in which they answer does not matter.
        loadNotifyGroups();
        loadNewHouseGroups();
    }

    private void loadNotifyGroups() {
        AndroidNetworking.get(UrlConstant.NOTIFY_QUERY)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<MessageModelWrapper.MessageGroup>>() {
                }, new ParsedRequestListener<ReturnResult<MessageModelWrapper.MessageGroup>>() {
                    @Override
                    public void onResponse(ReturnResult<MessageModelWrapper.MessageGroup> result) {
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        // Recent messages and announcements update only on a usable result, but
                        // showList runs either way so the chats and new-house rows still appear.
                        if (result.isSucceed() && result.result != null) {
                            messageGroup = result.result;
                            saveRecentMessages(messageGroup);
                            showAnnouncements(messageGroup);
                        }
                        showList();
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        // An error still redraws, using the last messageGroup and the stored
                        // chats.
                        showList();
                    }
                });
    }

    private void loadNewHouseGroups() {
        AndroidNetworking.get(UrlConstant.QUERY_NEW_HOUSE_UNREAD_NUM)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<MessageModelWrapper.NewHouseMessageGroup>>>() {
                }, new ParsedRequestListener<ReturnResult<List<MessageModelWrapper.NewHouseMessageGroup>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<MessageModelWrapper.NewHouseMessageGroup>> result) {
                        if (result.isSucceed()) {
                            // The list is cleared only on success, so an error or a failed result
                            // keeps the previous groups; a success with a null body leaves the
                            // list empty.
                            newHouseGroups.clear();
                            if (result.result != null) {
                                for (MessageModelWrapper.NewHouseMessageGroup group : result.result) {
                                    IMConversation conversation = new IMConversation();
                                    // A group without a baseType counts as NEWHOUSE, so recentKey
                                    // and onItemClick treat it as a new-house group.
                                    conversation.baseType = TextUtils.isEmpty(group.baseType) ? NotifyGroupEnum.NEWHOUSE.name() : group.baseType;
                                    conversation.type = group.type;
                                    conversation.contact = group.typeStr;
                                    // A null count becomes 0, so the sums in showList stay plain
                                    // ints.
                                    conversation.unReadNum = group.count == null ? 0 : group.count;
                                    conversation.dateCreated = group.newestTime;
                                    conversation.recentMessage = group.newestContent;
                                    newHouseGroups.add(conversation);
                                    // Saved under recentKey, so the adapter finds it the same way
                                    // it finds the notification groups.
                                    MessageComponentUtil.saveRentMessage(recentKey(conversation.baseType, conversation.type),
                                            new MessageModelWrapper.RecentMsgItem(group.newestTime, group.newestContent));
                                }
                            }
                            showList();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    /**
     * The key under which the list adapter looks up a group's newest message.
     */
    private static String recentKey(String baseType, String type) {
        // Among new-house groups only RESERVATION_GUIDE gets a key of its own,
        // "reservation_guide". Every other type falls through to the lower-cased baseType, such as
        // "newhouse", so those types share one key.
        if (TextUtils.equals(NotifyGroupEnum.NEWHOUSE.name(), baseType) && TextUtils.equals(NotifyGroupEnum.RESERVATION_GUIDE.name(), type)) {
            return NotifyGroupEnum.RESERVATION_GUIDE.name().toLowerCase();
        }
        // A null baseType gives the empty key.
        return baseType == null ? "" : baseType.toLowerCase();
    }

    private void saveRecentMessages(MessageModelWrapper.MessageGroup group) {
        if (group.newestBackLog != null) {
            MessageComponentUtil.saveRentMessage(NotifyGroupEnum.TODO.name().toLowerCase(),
                    new MessageModelWrapper.RecentMsgItem(group.newestBackLog.newestTime, group.newestBackLog.newestContent));
        }
        if (group.messageList != null) {
            for (MessageModelWrapper.MessageGroupItem item : group.messageList) {
                MessageComponentUtil.saveRentMessage(recentKey(item.baseType, item.type),
                        new MessageModelWrapper.RecentMsgItem(item.newestTime, item.newestContent));
            }
        }
    }

    private void showAnnouncements(MessageModelWrapper.MessageGroup group) {
        // Guard for a response that arrives before onCreateView has bound the announcement rows.
        if (llCompany == null) {
            return;
        }
        // Each announcement row is hidden when the response carries none and shown with its title
        // otherwise.
        llCompany.setVisibility(group.companyNewestAnnouncement != null ? View.VISIBLE : View.GONE);
        if (group.companyNewestAnnouncement != null) {
            tvCompanyContent.setText(group.companyNewestAnnouncement.title);
        }
        llSystem.setVisibility(group.systemNewestAnnouncement != null ? View.VISIBLE : View.GONE);
        if (group.systemNewestAnnouncement != null) {
            tvSystemContent.setText(group.systemNewestAnnouncement.title);
        }
    }

    /**
     * Rebuilds the list: to-do items, then the notification and new-house groups newest first,
     * then the chats; and passes the unread counts to the main screen.
     */
    private void showList() {
        if (adapter == null) {
            return;
        }
        List<IMConversation> list = new ArrayList<>();
        int backLogCount = 0;
        int otherCount = 0;
        // The to-do row appears only after NOTIFY_QUERY has succeeded at least once, and then it
        // is always the first row.
        if (messageGroup != null) {
            IMConversation todo = new IMConversation();
            todo.isBackLog = true;
            todo.baseType = NotifyGroupEnum.TODO.name();
            todo.contact = NotifyGroupEnum.TODO.getDesc();
            todo.unReadNum = messageGroup.sumBackLog;
            backLogCount = messageGroup.sumBackLog;
            list.add(todo);
            if (messageGroup.messageList != null) {
                // Sorted on a copy using the items' own ordering, so messageGroup.messageList
                // keeps the server's order.
                List<MessageModelWrapper.MessageGroupItem> items = new ArrayList<>(messageGroup.messageList);
                Collections.sort(items);
                for (MessageModelWrapper.MessageGroupItem item : items) {
                    IMConversation conversation = new IMConversation(item);
                    NotifyGroupEnum groupEnum = NotifyGroupEnum.getEnumById(item.baseType);
                    // A baseType unknown to NotifyGroupEnum is shown as its raw name.
                    conversation.contact = groupEnum != null ? groupEnum.getDesc() : item.baseType;
                    otherCount += item.count;
                    list.add(conversation);
                }
            }
        }
        for (IMConversation group : newHouseGroups) {
            // A new-house group already listed by NOTIFY_QUERY with the same baseType and type is
            // skipped, so its unread count is added once: NEWHOUSE/RESERVATION_GUIDE returned by
            // both calls gives one row and one count.
            if (!containsGroup(list, group)) {
                otherCount += group.unReadNum;
                list.add(group);
            }
        }
        int chatCount = 0;
        // Chats are read only while a Q-chat user id is set; otherwise they add neither rows nor
        // unread counts.
        if (!TextUtils.isEmpty(RongCloudIMUtils.getQChatCurrentUserId())) {
            List<IMConversation> chats = ConversationSqlManager.getConversations();
            if (chats != null) {
                for (IMConversation chat : chats) {
                    chatCount += chat.unReadNum;
                }
                list.addAll(chats);
            }
        }
        adapter.setmObjects(list);
        if (getActivity() instanceof MsgChangeCallBack) {
            // The to-do and chat counts are reported together, the other groups separately, then
            // the total: sumBackLog 3, chats 2 and group counts 4 give updateUnreadCount(5, 4, 9).
            int backLogOrChatCount = backLogCount + chatCount;
            ((MsgChangeCallBack) getActivity()).updateUnreadCount(backLogOrChatCount, otherCount, backLogOrChatCount + otherCount);
        }
    }

    private static boolean containsGroup(List<IMConversation> list, IMConversation group) {
        for (IMConversation item : list) {
            // Matches on baseType and type together; TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(item.baseType, group.baseType) && TextUtils.equals(item.type, group.type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_company || v.getId() == R.id.ll_system) {
            Intent intent = new Intent(getActivity(), CompanySystemNotifiyListActivity.class);
            // The extra chooses which announcement list opens: "company" or "system".
            intent.putExtra(ExtraConstant.STRING_KEY, v.getId() == R.id.ll_company ? "company" : "system");
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter recyclerViewBaseAdapter, View view, int position) {
        IMConversation item = adapter.getItem(position);
        // Chat rows are recognised by baseType CONVER_TYPE_MESSAGE and open the chat with the
        // conversation id and head URL; every other row opens NotifyListActivity.
        if (TextUtils.equals(IMConversation.CONVER_TYPE_MESSAGE, item.baseType)) {
            Intent intent = new Intent(getActivity(), IMChatActivity.class);
            intent.putExtra("VoipId", item.id);
            intent.putExtra("VoipHead", item.headUrl);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(getActivity(), NotifyListActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, item.baseType);
        // The type extra is sent only for new-house groups, which share one baseType and differ by
        // type.
        if (TextUtils.equals(NotifyGroupEnum.NEWHOUSE.name(), item.baseType) && !TextUtils.isEmpty(item.type)) {
            intent.putExtra(ExtraConstant.STRING_KEY1, item.type);
        }
        // The row's display name is passed along as STRING_KEY2.
        intent.putExtra(ExtraConstant.STRING_KEY2, item.contact);
        startActivity(intent);
    }
}
