/*
 * Hosts three tabs (orders, messages and me) as sibling containers in one layout, showing one at a
 * time by visibility rather than through a pager. onCreate inflates the orders and messages tabs,
 * connects IM with the stored user's token, shows the orders tab, and then applies any tab
 * requested in the intent; onNewIntent applies a later intent the same way. The orders tab is a
 * ViewPager of four OrderFragment pages kept current by EventBus events. The messages tab switches
 * between a chat list and a system message list. The me tab's fragment and the system message list
 * are added only when their tab is first shown.
 */
package com.gartatra.lanxietrip.guide.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.model.OrderUpdataModel;
import com.gartatra.lanxietrip.guide.model.RefreshOrderBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.tabthree.ThreeFragment;
import com.gartatra.lanxietrip.guide.ui.tabone.OrderFragment;

import io.rong.eventbus.EventBus;
import com.gartatra.lanxietrip.guide.listener.OnReceiveUnreadChatCountListener;
import com.gartatra.lanxietrip.guide.ui.tabtwo.tab.ChatListFragment;
import com.gartatra.lanxietrip.guide.ui.tabtwo.tab.MsgFragment;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 首页：订单、消息、我的 三个标签页
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set to the newest instance in onCreate and cleared in onDestroy only while it still points
     * at the instance being destroyed, so an older instance finishing late does not clear a newer
     * one.
     */
    public static MainActivity mainActivity;

    /** 标签页首次显示时开始加载数据 */
    public interface StartToLoadData {
        void start();
    }

    /**
     * The Handler is bound to the looper of the thread that creates the activity. Messages are
     * matched only by their what code, and any other code is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reconnects IM with the stored user's token, and does nothing when no user is
                // stored.
                case 100008:
                    UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                    if (userInfo != null) {
                        GuideApplication.getApplication().connectRongIM(userInfo.getToken());
                    }
                    break;
                // Asks the chat list to reload; the null check covers calls that arrive before
                // initMsgTab has run.
                case 1004:
                    refreshUnreadCount();
                    break;
            }
        }
    };

    /**
     * Both arrays use the same order: 0 orders, 1 messages, 2 me. showTab and onClick pair them by
     * index, and onTabShown relies on these numbers.
     */
    private View[] tabContents;
    private TextView[] tabButtons;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP, activities stacked above an existing MainActivity in the task are
        // finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);
        tabContents = new View[]{findViewById(R.id.main_tab_orders_content), findViewById(R.id.main_tab_msg_content), findViewById(R.id.main_tab_me_content)};
        tabButtons = new TextView[]{(TextView) findViewById(R.id.main_tab_orders), (TextView) findViewById(R.id.main_tab_msg), (TextView) findViewById(R.id.main_tab_me)};
        for (TextView tabButton : tabButtons) {
            tabButton.setOnClickListener(this);
        }
        // tabButtons must already be filled here, because initMsgTab binds the unread badge to
        // tabButtons[1].
        initOrdersTab();
        initMsgTab();
        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            GuideApplication.getApplication().connectRongIM(userInfo.getToken());
        }
        // The orders tab is shown first so that enterFromIntent can then replace it with a tab
        // named in a notification intent.
        showTab(0);
        enterFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras rather than those
        // from the first launch.
        setIntent(intent);
        enterFromIntent(intent);
    }

    /** 通知栏进入（enterType 为 "10"）时切换到 refresh_page 指定的标签页 */
    private void enterFromIntent(Intent intent) {
        if ("10".equals(intent.getStringExtra("enterType"))) {
            try {
                // refresh_page holds the tab index as text; for example, "1" shows the messages
                // tab. A missing or non-numeric value throws NumberFormatException, which is
                // caught, and the current tab stays.
                showTab(Integer.parseInt(intent.getStringExtra("refresh_page")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 订单标签页：待抢单、待出行、已完成、已取消 四个列表 */
    private final OrderFragment[] orderFragments = new OrderFragment[4];
    /**
     * These are the base page titles. getPageTitle appends the count from orderCounts at the same
     * index when that count is above zero.
     */
    private final String[] orderTitles = {"待抢单", "待出行", "已完成", "已取消"};
    /**
     * Only indices 0 and 1 are ever written, by OrderUpdataModel types 2 and 3, so the last two
     * titles never show a count.
     */
    private final int[] orderCounts = new int[4];
    private ViewPager orderPager;
    /**
     * Subscriber object kept apart from the activity. EventBus finds its onEventMainThread methods
     * by name and calls them on the main thread. It is registered in initOrdersTab and
     * unregistered in onDestroy.
     */
    private final OrderEvents orderEvents = new OrderEvents();

    private void initOrdersTab() {
        ViewGroup container = (ViewGroup) findViewById(R.id.main_tab_orders_content);
        getLayoutInflater().inflate(R.layout.main_orders_tab, container);
        orderPager = (ViewPager) container.findViewById(R.id.main_orders_pager);
        for (int i = 0; i < orderFragments.length; i++) {
            orderFragments[i] = OrderFragment.newInstance(i);
        }
        orderPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return orderFragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation, FragmentPagerAdapter reattaches the fragment it finds by tag
                // in the FragmentManager instead of calling getItem, so the array is overwritten
                // with the instance actually shown. Without this, OrderEvents would update the
                // fresh fragments, which are never displayed.
                OrderFragment fragment = (OrderFragment) super.instantiateItem(container, position);
                orderFragments[position] = fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return orderFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // For example, orderCounts[1] = 3 gives "待出行(3)"; a zero or negative count shows
                // the bare title.
                return orderCounts[position] > 0 ? orderTitles[position] + "(" + orderCounts[position] + ")" : orderTitles[position];
            }
        });
        EventBus.getDefault().register(orderEvents);
    }

    /** 订单详情的操作结果刷新对应列表；列表加载后更新待抢单、待出行的数量 */
    public class OrderEvents {
        public void onEventMainThread(RefreshOrderBean bean) {
            // A contact result updates page 1 with the order id and false. Any other event carries
            // a page index, and indices outside 0 to 3 are ignored; for example, 2 calls
            // update(true) on page 2.
            if (bean.isContact()) {
                orderFragments[1].update(bean.getOrderid(), false);
            } else if (bean.getViewpager_position() >= 0 && bean.getViewpager_position() < orderFragments.length) {
                orderFragments[bean.getViewpager_position()].update(true);
            }
        }

        public void onEventMainThread(OrderUpdataModel model) {
            // Type 2 maps to page 0 and type 3 to page 1; for example, type 3 with unread count 4
            // sets orderCounts[1] to 4. notifyDataSetChanged tells the adapter's observers to
            // re-read the pages and their titles, and all other types are ignored.
            if (model.getType() == 2 || model.getType() == 3) {
                orderCounts[model.getType() - 2] = model.getUnreadcount();
                orderPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /** 消息标签页：聊天列表和系统消息 */
    private ChatListFragment chatListFragment;
    private MsgFragment msgFragment;
    /**
     * This flag is not saved with the instance state, so after recreation the first visit to the
     * messages tab runs start again on the fragment found by tag.
     */
    private boolean msgTabStarted = false;
    private Badge msgBadge;

    private void initMsgTab() {
        ViewGroup container = (ViewGroup) findViewById(R.id.main_tab_msg_content);
        getLayoutInflater().inflate(R.layout.main_msg_tab, container);
        final View chatTab = container.findViewById(R.id.main_msg_chat);
        final View systemTab = container.findViewById(R.id.main_msg_system);
        final View chatContent = container.findViewById(R.id.main_msg_chat_content);
        final View systemContent = container.findViewById(R.id.main_msg_system_content);
        View.OnClickListener subTabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects the clicked sub-tab and makes its content the only visible one; both
                // sub-tabs share this one listener.
                chatTab.setSelected(v == chatTab);
                systemTab.setSelected(v == systemTab);
                chatContent.setVisibility(v == chatTab ? View.VISIBLE : View.GONE);
                systemContent.setVisibility(v == systemTab ? View.VISIBLE : View.GONE);
            }
        };
        chatTab.setOnClickListener(subTabListener);
        systemTab.setOnClickListener(subTabListener);
        // Only the selected state is set here; content visibility stays as inflated until a
        // sub-tab is clicked.
        chatTab.setSelected(true);

        // Reuses a fragment the FragmentManager restored under this tag, so recreation does not
        // add a second chat list to the container.
        chatListFragment = (ChatListFragment) getSupportFragmentManager().findFragmentByTag("chat_list");
        if (chatListFragment == null) {
            chatListFragment = ChatListFragment.newInstance();
            // commit runs later, but the listener below is set on the object directly and does not
            // need the fragment to be attached yet.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_msg_chat_content, chatListFragment, "chat_list").commit();
        }
        msgBadge = new QBadgeView(this).bindTarget(tabButtons[1]);
        chatListFragment.setOnReceiveUnreadChatCountListener(new OnReceiveUnreadChatCountListener() {
            @Override
            public void onMessageIncreased(int unReadMessage) {
                msgBadge.setBadgeNumber(unReadMessage);
            }
        });
    }

    /** 我的标签页 */
    private ThreeFragment threeFragment;

    /** 我的标签页首次显示时加入 ThreeFragment（保留的实例按 tag 找回） */
    private void showMeTab() {
        // Looks first in the field, then by tag, and only then creates the fragment.
        // commitAllowingStateLoss lets the add go through after the state has been saved instead
        // of throwing. start runs on every showing of the tab.
        if (threeFragment == null) {
            threeFragment = (ThreeFragment) getSupportFragmentManager().findFragmentByTag("me");
        }
        if (threeFragment == null) {
            threeFragment = new ThreeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_tab_me_content, threeFragment, "me").commitAllowingStateLoss();
        }
        threeFragment.start();
    }

    /** 刷新未读消息数 */
    private void refreshUnreadCount() {
        if (chatListFragment != null) {
            chatListFragment.refresh();
        }
    }

    /** 标签页显示时 */
    private void onTabShown(int index) {
        if (index == 2) {
            showMeTab();
        }
        if (index == 1 && !msgTabStarted) {
            // 系统消息页在消息标签页首次显示时加入并开始加载
            msgTabStarted = true;
            // commitNow adds the fragment synchronously, so it is attached before start is called
            // on it.
            FragmentManager fragmentManager = getSupportFragmentManager();
            msgFragment = (MsgFragment) fragmentManager.findFragmentByTag("system_msg");
            if (msgFragment == null) {
                msgFragment = MsgFragment.newInstance();
                fragmentManager.beginTransaction()
                        .add(R.id.main_msg_system_content, msgFragment, "system_msg").commitNow();
            }
            msgFragment.start();
        }
    }

    private void showTab(int index) {
        // Toggles visibility and selected state together. An index outside 0 to 2 matches no tab,
        // so all three are hidden and no tab is started.
        for (int i = 0; i < tabContents.length; i++) {
            tabContents[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabButtons[i].setSelected(i == index);
        }
        onTabShown(index);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabButtons.length; i++) {
            // Buttons are matched by identity, so a click on any other view does nothing.
            if (v == tabButtons[i]) {
                showTab(i);
            }
        }
    }

    public void exit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initOrdersTab so EventBus no longer holds this activity's
        // subscriber.
        EventBus.getDefault().unregister(orderEvents);
        if (mainActivity == this) {
            mainActivity = null;
        }
    }
}
