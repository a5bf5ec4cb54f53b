/*
 * Shows the current user's system messages as a paged list, lets the user delete one by swiping
 * it, and after a reload asks the main activity to refresh a message count. loadNetData fetches
 * page 1 and replaces the list contents. When scrolling stops on the last row and isMore is true,
 * a footer is added and, 500 ms later, the next page is fetched and appended to the same list. The
 * list, toPage and isMore are shared by the first load, paging, update() and deletion, and every
 * change to the list is followed by notifyDataSetChanged. Deleting the last remaining message
 * calls update(), which resets paging and reloads from page 1.
 */
package com.gartatra.lanxietrip.guide.ui.tabtwo.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.SystemMsgBean;
import com.gartatra.lanxietrip.guide.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.MySwipMenuListView;
import com.gartatra.lanxietrip.guide.ui.view.OrderListFooterView;
import com.gartatra.lanxietrip.guide.ui.view.adapter.SystemMsgAdapter;
import com.gartatra.lanxietrip.guide.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.guide.utils.GsonImpl;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MsgFragment extends BaseTabFragment {
    private String TAG = "MsgFragment";

    private View rootView;
    private MySwipMenuListView mListView;
    private ContentLayout clContent;

    private SystemMsgAdapter adapter;

    private OrderListFooterView footView;
    private SystemMsgBean systemMsgBean;
    /**
     * The adapter is built on this same instance in setAdapter, so it is only ever changed in
     * place (clear, addAll, remove). Assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<SystemMsgBean.DataBean> list = new ArrayList<SystemMsgBean.DataBean>();
    /**
     * This is the last page requested. A load-more raises it before the request, and any failure
     * lowers it again, so a retry asks for the same page. For example, 1 goes to 2 for the
     * request, a failure brings it back to 1, and the retry sends 2 again.
     */
    private int toPage = 1;
    /**
     * This is the page-size threshold. A response with fewer rows than this is taken as the last
     * page.
     */
    private int LIST_SIZE = 20;
    private boolean msgCountRefreshed = true;
    /**
     * This gates the scroll-triggered load-more. It is cleared when a short page arrives and set
     * back to true by update() or by a failed load-more.
     */
    private boolean isMore = true;

    private MyLoadingDialog myLoadingDialog;
    /**
     * The swipe handler saves the row index here and the delete callback reads it. Only one
     * pending delete is tracked at a time.
     */
    private int removePosition;

    public static MsgFragment newInstance() {
        MsgFragment fragment = new MsgFragment();
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the first load runs only once. On
        // reuse, the view is detached from its old parent, because Android throws if a view that
        // already has a parent is added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msg, container, false);
            initView();
            setListener();
            loadNetData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {

        myLoadingDialog = new MyLoadingDialog(getActivity());

        mListView = (MySwipMenuListView) rootView.findViewById(R.id.swipelistview);
        clContent = (ContentLayout) rootView.findViewById(R.id.cl_content);
        setAdapter();
        setMenuCreator();
    }

    private void setListener() {
        // The footer is built once. Its error and no-network views retry only when NetUtil reports
        // a network type other than -1. Because a failure has already rolled toPage back, the
        // retry requests the same page.
        if (footView == null) {
            footView = new OrderListFooterView(getActivity());
            footView.getErrorView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.getNetType(getActivity()) == -1) {
                        ToastUtil.show("请检查网络连接");
                    } else {
                        loadMoreData();
                    }
                }
            });
            footView.getNotNetWorkView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.getNetType(getActivity()) == -1) {
                        ToastUtil.show("请检查网络连接");
                    } else {
                        loadMoreData();
                    }
                }
            });
            // The footer row is 30 dp high and spans the list width.
            footView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, Util.dipToPixel(30)));
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount() includes footer views. While a load-more footer is attached,
                        // addFooterMore returns without acting, so stopping on the footer does not
                        // start a second request.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1) && isMore) {
                            addFooterMore();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                update();
            }
        });
    }

    private void addFooterMore() {
        // Having no footer attached means no load-more is in progress. Only then is a new one
        // started.
        if (mListView.getFooterViewsCount() <= 0) {
            if (footView == null) {
                footView = new OrderListFooterView(getActivity());
            }
            mListView.addFooterView(footView);
            adapter.notifyDataSetChanged();
            // This scrolls to the last data row so the newly added footer comes into view below
            // it.
            mListView.setSelection(list.size() - 1);
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMoreData();
                }
            }, 500);
        }
    }

    private void loadMoreData() {
        toPage += 1;
        doMoreLoadData(String.valueOf(toPage));
    }

    /*
     * 加载更多系统消息
     */
    private void doMoreLoadData(String page) {

        // The footer shows its loading state until the callback either removes it or switches it
        // to the error state.
        footView.refreshView(LoadingPager.PagerState.LOADING);

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String resultcode = response.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        systemMsgBean = GsonImpl.get().toObject(
                                response.toString(), SystemMsgBean.class);
                        // When the response cannot be parsed into a bean, the page number is
                        // rolled back so the next attempt requests the same page.
                        if (systemMsgBean == null) {
                            toPage -= 1;
                            isMore = true;
                        } else {
                            int size = systemMsgBean.getData().size();
                            // A page of fewer than 20 rows stops further paging. For example, 12
                            // rows set isMore to false, while exactly 20 leave it true so the next
                            // scroll-to-bottom requests another page. The rows are appended and
                            // the footer is removed only on this path.
                            if (size >= 0 && size < LIST_SIZE) {
                                isMore = false;
                            }
                            list.addAll(systemMsgBean.getData());
                            removeFooterMore();
                        }

                    } else {
                        // Any resultcode other than "0" counts as a failure. The page is rolled
                        // back and the footer switches to its error view, whose click retries.
                        toPage -= 1;
                        isMore = true;
                        footView.refreshView(LoadingPager.PagerState.ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toPage -= 1;
                    isMore = true;
                    footView.refreshView(LoadingPager.PagerState.ERROR);
                }
            }

            @Override
            public void onFailure(String msg) {
                toPage -= 1;
                isMore = true;
                footView.refreshView(LoadingPager.PagerState.ERROR);
            }
        }, "POST");
        // This uses the same request as the first load, with function code, current user name and
        // page number all sent as strings.
        httpRequest.addJSONParams("function", "217");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("page", page);
        httpRequest.start();
    }

    private void removeFooterMore() {
        mListView.removeFooterView(footView);
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is created only once, bound to the shared list. Later calls just notify it of
     * changes. Both paths scroll back to the top.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new SystemMsgAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        mListView.setSelection(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This is called by the content layout's reload callback and after the last message is
     * deleted. It resets paging and clears the flag so that handleLoadData will request the count
     * refresh. The list itself is cleared only when the page-1 response succeeds.
     */
    public void update() {
        systemMsgBean = null;
        toPage = 1;
        isMore = true;
        msgCountRefreshed = false;
        loadNetData();
    }

    private void refreshTotalMsgCount() {
        // Message 1004 goes to the main activity's handler. If that activity is absent, nothing is
        // sent and msgCountRefreshed stays false.
        if (MainActivity.mainActivity != null) {
            Message message = new Message();
            message.what = 1004;
            MainActivity.mainActivity.handler.sendMessage(message);
            msgCountRefreshed = true;
        }
    }

    public void loadNetData() {
        // The loading layer covers the content until the callback picks the content, empty or
        // failed layer.
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String resultcode = response.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        // Any load-more footer left over from earlier paging is detached before
                        // page 1 replaces the list.
                        mListView.removeFooterView(footView);
                        systemMsgBean = GsonImpl.get().toObject(
                                response.toString(), SystemMsgBean.class);
                        handleLoadData();
                    } else {
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "217");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("page", "1");
        httpRequest.start();
    }

    /**
     * The list is replaced with page 1, and the layer is chosen by row count. Zero rows show the
     * empty layer with its text. One to 19 rows show the content and stop paging. Twenty or more
     * rows show the content and leave isMore as it was, which is true after update() or on first
     * creation.
     */
    private void handleLoadData() {
        // 处理数据
        list.clear();
        list.addAll(systemMsgBean.getData());
        int size = list.size();
        if (size == 0) {
            clContent.setEmptyText("暂无任何系统消息哦~");
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        } else if (size > 0 && size < LIST_SIZE) {
            isMore = false;
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        setAdapter();
        // msgCountRefreshed is false only after update(), so the main activity's message count is refreshed
        // after a reload and not after the first load. refreshTotalMsgCount sets the flag back to
        // true.
        if (!msgCountRefreshed) {
            refreshTotalMsgCount();
        }
    }

    /**
     * Every row gets a single-item swipe menu, so index 0 in the click listener is always that
     * delete item.
     */
    private void setMenuCreator() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                deleteItem
                        .setBackground(new ColorDrawable(Color.rgb(0xff, 0x5d, 0x1e)));
                // set item width
                int width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 80, getResources()
                                .getDisplayMetrics());
                deleteItem.setWidth(width);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(getResources().getColor(R.color.White));
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                switch (index) {
                    case 0:
                        // The menu position indexes straight into the shared list. It is saved for
                        // the delete callback, which removes the row only after the server
                        // confirms.
                        removePosition = position;
                        SystemMsgBean.DataBean dataBean = list.get(position);
                        if (myLoadingDialog == null) {
                            myLoadingDialog = new MyLoadingDialog(getActivity());
                        }
                        myLoadingDialog.show();
                        deleteMsg(dataBean.getId());
                        break;
                }
                return false;
            }
        });

    }

    /**
     * This sends function code "218" with the message id for the current user. The loading dialog
     * shown by the swipe handler is dismissed on every outcome, and any failure only shows a retry
     * toast.
     */
    public void deleteMsg(String msg_id) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                myLoadingDialog.dismiss();
                try {
                    String resultcode = response.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        // The row is removed by the index saved at swipe time, so the list order
                        // must not change between the swipe and this callback.
                        list.remove(removePosition);
                        adapter.notifyDataSetChanged();
                        // Deleting the last loaded row triggers a full reload. That shows either
                        // the empty layer or the remaining messages from page 1.
                        if (list.size() == 0) {
                            update();
                        }
                    } else {
                        ToastUtil.show("删除失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("删除失败，请重试");
                }
            }

            @Override
            public void onFailure(String msg) {
                myLoadingDialog.dismiss();
                ToastUtil.show("删除失败，请重试");
            }
        }, "POST");
        httpRequest.addJSONParams("function", "218");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("id", msg_id);
        httpRequest.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
