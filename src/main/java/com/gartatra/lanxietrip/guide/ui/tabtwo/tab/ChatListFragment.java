package com.gartatra.lanxietrip.guide.ui.tabtwo.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.listener.OnReceiveUnreadChatCountListener;
import com.gartatra.lanxietrip.guide.model.ChatListInfo;
import com.gartatra.lanxietrip.guide.ui.view.adapter.ChatListAdapter;
import com.gartatra.lanxietrip.guide.utils.ChatSortUtil;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 会话列表：243 接口给出会话，按本地最后一条消息排序，点击进入聊天
 */
public class ChatListFragment extends Fragment {
    private static final String TAG = "ChatListFragment";

    private View rootView;
    private ListView listView;
    private TextView emptyView;
    private ChatListAdapter adapter;
    private List<ChatListInfo> list = new ArrayList<ChatListInfo>();
    /** 每个会话最后一次打开的时间，之后收到的消息算未读 */
    private Map<String, Long> readTimes = new HashMap<String, Long>();
    private boolean isSorting = false;
    private boolean sortAgain = false;
    private OnReceiveUnreadChatCountListener onReceiveUnreadChatCountListener;

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    public void setOnReceiveUnreadChatCountListener(OnReceiveUnreadChatCountListener listener) {
        this.onReceiveUnreadChatCountListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);
            listView = (ListView) rootView.findViewById(R.id.chat_list_view);
            emptyView = (TextView) rootView.findViewById(R.id.chat_list_empty);
            adapter = new ChatListAdapter(getActivity(), list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openChat(list.get(position));
                }
            });
            loadData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void loadData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("0".equals(response.getString("resultcode"))) {
                        List<ChatListInfo> chats = new Gson().fromJson(response.getJSONArray("data").toString(),
                                new TypeToken<List<ChatListInfo>>() {
                                }.getType());
                        list.clear();
                        list.addAll(chats);
                        refresh();
                    }
                } catch (Exception e) {
                    DLog.e(TAG, e);
                }
            }

            @Override
            public void onFailure(String msg) {
                DLog.e(TAG, msg);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "243");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * 按最后一条消息重新排序并统计未读数（收到新消息时）
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        if (list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            notifyUnreadCount();
            return;
        }
        emptyView.setVisibility(View.GONE);
        if (isSorting) {
            sortAgain = true;
            return;
        }
        isSorting = true;
        ChatSortUtil.sortChatLists(list, new ChatSortUtil.GetSortChatListLisetenr() {
            @Override
            public void onChatLists(List<ChatListInfo> chatListsInfos) {
                isSorting = false;
                adapter.notifyDataSetChanged();
                countUnread();
                if (sortAgain) {
                    sortAgain = false;
                    refresh();
                }
            }
        });
    }

    private void countUnread() {
        for (final ChatListInfo info : new ArrayList<ChatListInfo>(list)) {
            final Long readTime = readTimes.get(info.getClient_account());
            RongIMClient.getInstance().getLatestMessages(conversationType(info), info.getClient_account(), 100,
                    new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> messages) {
                            int count = 0;
                            for (Message message : messages) {
                                if (readTime == null || message.getSentTime() > readTime) {
                                    count++;
                                }
                            }
                            info.setUnreadCount(count);
                            adapter.notifyDataSetChanged();
                            notifyUnreadCount();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
        }
    }

    private void notifyUnreadCount() {
        int total = 0;
        for (ChatListInfo info : list) {
            total += info.getUnreadCount();
        }
        if (onReceiveUnreadChatCountListener != null) {
            onReceiveUnreadChatCountListener.onMessageIncreased(total);
        }
    }

    private void openChat(ChatListInfo info) {
        readTimes.put(info.getClient_account(), System.currentTimeMillis());
        info.setUnreadCount(0);
        adapter.notifyDataSetChanged();
        notifyUnreadCount();
        if (info.isClient()) {
            RongIM.getInstance().startPrivateChat(getActivity(), info.getClient_account(), info.getClient_name());
        } else {
            CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName(info.getClient_name()).build();
            RongIM.getInstance().startCustomerServiceChat(getActivity(), info.getClient_account(), info.getClient_name(), csInfo);
        }
    }

    private static Conversation.ConversationType conversationType(ChatListInfo info) {
        return info.isClient() ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.CUSTOMER_SERVICE;
    }
}
