/*
 * Shows one status tab of an order list as a pull-to-refresh ListView. onCreate maps the type
 * argument to a status code and empty-state text, onCreateView inflates the layout once, and
 * lazyLoad wires views and listeners before autoRefresh leads to onRefresh and
 * doLoadData(REFRESH). Each request's callback passes the JSON to paraJson, which fills the shared
 * list, sets hasMore and picks the footer state; scrolling to the end requests the next page with
 * MORE. The list, page_no, hasMore and isLoadingMore are shared by the scroll listener, the
 * request callbacks and the public update methods.
 */
package com.gartatra.lanxietrip.guide.ui.tabone;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.OrderUpdataModel;
import com.gartatra.lanxietrip.guide.model.QiangOrderBean;
import com.gartatra.lanxietrip.guide.ui.activity.OrderDetailActivity;
import com.gartatra.lanxietrip.guide.ui.main.BaseFragment;
import com.gartatra.lanxietrip.guide.ui.view.OrderListFooterView;
import com.gartatra.lanxietrip.guide.ui.view.adapter.OrderBaseAdapter;
import com.gartatra.lanxietrip.guide.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;
import com.willgu.canrefresh.CanRefreshLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener {
    private String TAG = "OrderFragment";

    private LinearLayout content_view;
    private View fail_view,empty_view;
    private TextView empty_tv;
    private CanRefreshLayout refresh;
    private ListView contentList;
    private OrderListFooterView footView;
    private OrderBaseAdapter orderBaseAdapter;

    /**
     * Tab index read from the "type" argument in onCreate; initStatusType maps it to status.
     */
    private int type = 0;
    /**
     * Status code sent with every request and tested in paraJson and updataOrderCount; stays null
     * for a type outside 0 to 3.
     */
    private String status;
    /**
     * One-based page sent as the "page" parameter; reset to 1 on REFRESH and raised by the scroll
     * listener before a MORE load.
     */
    private int page_no = 1;
    private boolean hasMore = true;
    /**
     * Rows shown by the adapter; the same list object is handed to OrderBaseAdapter, so it is
     * cleared and appended in place, never replaced.
     */
    private List<QiangOrderBean> list=new ArrayList<>();
    private String empty_text="";
    /**
     * When true, onRefresh scrolls back to the first row after a refresh starts; set by both
     * update overloads.
     */
    private boolean isScorllTop=true;
    private View rootView;
    /**
     * Set once the root view is inflated, so lazyLoad does nothing before the views exist.
     */
    private boolean isReady=false;
    /**
     * True while a MORE request is in flight, so idle scroll events at the bottom do not start a
     * second page load.
     */
    private boolean isLoadingMore=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(getActivity(),R.color.Black);
        // Missing the "type" key gives 0, the first status tab.
        type = getArguments().getInt("type", 0);
        initStatusType(type);
    }

    private void initStatusType(int type){
        switch (type){
            case 0:
                status="2";
                empty_text=getString(R.string.order_empty_text2);
                break;
            case 1:
                status="3";
                empty_text=getString(R.string.order_empty_text3);
                break;
            case 2:
                status="4";
                empty_text=getString(R.string.order_empty_text4);
                break;
            case 3:
                status="5";
                empty_text=getString(R.string.order_empty_text5);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the fragment's view is recreated, so
        // init and the list state survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order,null);
            isReady=true;
            lazyLoad();
        }else {
            // A reused view may still be attached to its old container, and Android refuses to add
            // a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // Both conditions are needed: isReady ensures rootView exists and the inherited isVisible
        // flag delays setup until the tab is shown.
        if (isReady && isVisible){
            init();
            setListener();
        }
    }

    private void init(){
        content_view = rootView.findViewById(R.id.content_ll);
        fail_view = rootView.findViewById(R.id.fail_view);
        empty_view=findViewById(R.id.empty_view);
        // The empty view's text is set from empty_text, chosen per status in initStatusType.
        empty_tv= (TextView) empty_view.findViewById(R.id.tv_no_more);
        empty_tv.setText(empty_text);
        refresh = rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        // autoRefresh starts the pull-to-refresh that reaches onRefresh through the listener
        // registered above, which issues the first request.
        refresh.autoRefresh();
        contentList= rootView.findViewById(R.id.can_content_view);
        orderBaseAdapter=new OrderBaseAdapter(list,getActivity());
        contentList.setAdapter(orderBaseAdapter);
        contentList.setDividerHeight(0);
        // The footer is created and added once, then hidden until a load needs it; later adds and
        // removes go through addFooterView and removeFooterView.
        if (footView == null) {
            footView = new OrderListFooterView(getActivity());
            footView.setLayoutParams(new AbsListView.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,Util.dipToPixel(60)));
            contentList.addFooterView(footView);
            footView.setVisibility(View.GONE);
        }
        // A net type of -1 is treated as no connection: the fail view is shown at once with a
        // retry button.
        if(NetUtil.getNetType(getActivity())==-1){
            ToastUtil.show("请检查网络连接");
            fail_view.setVisibility(View.VISIBLE);
        }
    }

    private void setListener(){
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is an extra row at position list.size(), so this bound skips it; with
                // 3 orders a tap on position 3 fails 3 <= 2 and opens nothing.
                if (position<=list.size()-1)
                    OrderDetailActivity.start(getActivity(), list.get(position).getOrderid());
            }
        });
        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The count includes the footer row, so this fires once the user stops scrolling
                // with the last row, footer or order, in view.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        &&view.getLastVisiblePosition() == view.getCount() - 1) {
                    if(NetUtil.getNetType(getActivity())==-1){
                        ToastUtil.show("请检查网络连接!");
                    }else{
                        // hasMore true means more pages may exist; page_no is advanced before the
                        // request, so page 1 becomes 2 and so on. The footer is taken off here
                        // because doLoadData(MORE) adds it again.
                        if (hasMore && !isLoadingMore){
                            page_no++;
                            contentList.removeFooterView(footView);
                            doLoadData(MORE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Tapping the footer's error view retries MORE without changing page_no, so the page that
        // failed is requested again.
        footView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtil.getNetType(getActivity())==-1){
                    ToastUtil.show("请检查网络连接!");
                }else{
                    doLoadData(MORE);
                }
            }
        });
        // Retry and a tap on the empty view both reset the three views to the content state and
        // start a new refresh.
        fail_view.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fail_view.setVisibility(View.GONE);
                content_view.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
                refresh.autoRefresh();
            }
        });

        empty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fail_view.setVisibility(View.GONE);
                content_view.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
                refresh.autoRefresh();
            }
        });
    }

    /**
     * Load kinds compared against doLoadData's parameter, which shadows the type field inside that
     * method.
     */
    private  int MORE=1;
    private int REFRESH=2;
    private void doLoadData(final int type) {
        if (type == MORE) {
            // Footer is shown in its loading state for a next-page load; isLoadingMore is cleared
            // again in both callbacks.
            isLoadingMore = true;
            addFooterView();
            footView.setVisibility(View.VISIBLE);
            footView.refreshView(LoadingPager.PagerState.LOADING);
        }
        if(type == REFRESH){
            footView.setVisibility(View.GONE);
            // A refresh always starts again from page 1 and hides the footer until paraJson
            // decides its state.
            page_no = 1;
        }

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only a REFRESH clears the list and resets hasMore in paraJson; MORE appends to
                // what is loaded.
                boolean isRefresh = false;
                if (type == REFRESH) {
                    refresh.refreshComplete();
                    isRefresh = true;
                } else if (type == MORE) {
                    isRefresh = false;
                    isLoadingMore = false;
                }
                try {
                    // A resultcode other than "0" shows the footer error for MORE; it, or a parse
                    // error, is shown as a failure for REFRESH only when the list is empty.
                    if ("0".equals(response.getString("resultcode"))) {
                        paraJson(response, type, isRefresh);
                        setContentLayoutVisibility(type, true);
                    } else {
                        if (type == MORE)
                            footView.refreshView(LoadingPager.PagerState.ERROR);
                        setContentLayoutVisibility(type, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setContentLayoutVisibility(type, false);
                }
            }

            @Override
            public void onFailure (String msg){
                if (type == MORE) {
                    // A failed MORE load shows the footer error state, whose tap loads the page
                    // again.
                    isLoadingMore = false;
                    footView.refreshView(LoadingPager.PagerState.ERROR);
                } else if (type == REFRESH) {
                    refresh.refreshComplete();
                    setContentLayoutVisibility(type, false);
                }
            }
        }, "POST");

        // Request body: fixed function code, the tab's status, the current user name and the page
        // number as a string.
        httpRequest.addJSONParams("function", "240");
        httpRequest.addJSONParams("status", status);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("page", "" + page_no);
        httpRequest.start();
    }

    private void paraJson(JSONObject result, int type, boolean is_refresh) throws Exception {
        if (type == MORE) {
            footView.refreshView(LoadingPager.PagerState.SUCCESS);
        }
        // A refresh drops old rows before new ones are added, so the list holds only the first
        // page afterwards.
        if (is_refresh) {
            list.clear();
            hasMore = true;
        }
        JSONArray array = result.getJSONArray("data");
        // For statuses "2" and "3" the list is treated as a single page: hasMore is forced false, so
        // scrolling never requests another page.
        if("2".equals(status)||"3".equals(status)){
            hasMore=false;
            // The footer is re-added here because onRefresh removed it; the !hasMore block below
            // then shows it as NO_DATA.
            addFooterView();
        }else{
            // Other statuses page by a batch size of 30: a batch shorter than 30 means the last
            // page was reached, e.g. 12 rows sets hasMore false, 30 rows leaves paging on.
            if (array.length()<30){
                hasMore=false;
            }else{
                hasMore=true;
            }
        }
        // Once hasMore is false the footer shows the no-more-data state, and the scroll listener
        // stops requesting pages.
        if(!hasMore){
            addFooterView();
            footView.setVisibility(View.VISIBLE);
            footView.refreshView(LoadingPager.PagerState.NO_DATA);
        }
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            QiangOrderBean info = gson.fromJson(array.getJSONObject(i).toString(), QiangOrderBean.class);
            // Each row gets the response-level "notice" string, so all rows of one response share
            // the same notice.
            info.setNotice(result.getString("notice"));
            list.add(info);
        }

        // Refreshes the adapter and shows the empty view when no rows are left after parsing.
        notifyDataSetChanged();

        // With five rows or fewer the footer is dropped, so a short list shows no "no more data"
        // row even when hasMore is false.
        if (list.size() <= 5) {
            removeFooterView();
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        // The order count event is posted only after a refresh, so it reflects the first page, not
        // rows appended by MORE.
        if (is_refresh)
            updataOrderCount(status);
    }

    private void notifyDataSetChanged(){
        orderBaseAdapter.notifyDataSetChanged();
        // Empty view visibility follows the list size after every redraw, including redraws from
        // update(String, boolean).
        if (list.size()==0){
            empty_view.setVisibility(View.VISIBLE);
        }else {
            empty_view.setVisibility(View.GONE);
        }
    }

    private void setContentLayoutVisibility(int type, boolean isSucess) {
        // Only refresh results change the layout; a MORE failure is shown in the footer instead.
        if (type == REFRESH) {
            // With rows already loaded the content stays visible even on failure, so old data is
            // kept on screen.
            if (list.size()>0) {
                fail_view.setVisibility(View.GONE);
                content_view.setVisibility(View.VISIBLE);
            } else {
                // A successful but empty refresh hides both the content and the fail view; the
                // empty view set by notifyDataSetChanged is left to show.
                if(isSucess) {
                    fail_view.setVisibility(View.GONE);
                    content_view.setVisibility(View.GONE);
                    removeFooterView();
                }else{
                    fail_view.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Without a connection the refresh is closed at once so the pull indicator does not stay
        // open.
        if(NetUtil.getNetType(getActivity())==-1){
            ToastUtil.show("请检查网络连接!");
            refresh.refreshComplete();
        } else {
            // The footer is taken off before reloading so paraJson can add it again in the state
            // the new data needs.
            removeFooterView();
            doLoadData(REFRESH);
            if (isScorllTop)
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentList.setSelection(0);
                    }
                }, 500);
        }
    }

    private void removeFooterView(){
        // Both helpers check the footer count first, so the list never holds more than one footer
        // and removing an absent footer is skipped.
        if (contentList.getFooterViewsCount() > 0) {
            contentList.removeFooterView(footView);
        }
    }

    private void addFooterView(){
        if(contentList.getFooterViewsCount() <= 0){
                if (footView == null) {
                    footView = new OrderListFooterView(getActivity());
                    footView.setLayoutParams(new AbsListView.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,Util.dipToPixel(60)));
                }
                contentList.addFooterView(footView);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Unchecked cast to the caller's target type: the type is inferred from the assignment, and a
     * wrong target throws ClassCastException there.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    public void update(boolean isScorllTop){
        this.isScorllTop=isScorllTop;
        // A new Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Before init has run these views are null, so the delayed refresh is skipped
                // rather than failing.
                if (null!=content_view&&null!=refresh){
                    content_view.setVisibility(View.VISIBLE);
                    refresh.autoRefresh();
                }
            }
        },500);
    }

    public void update(String orderid,boolean isScorllTop){
        // Marks only the first order whose id matches and redraws; nothing happens for an empty
        // id, an empty list or before the adapter exists.
        if (TextUtil.isEmpty(orderid))
            return;
        if(list.size()==0)
            return;
        if (null==orderBaseAdapter){
            return;
        }
        this.isScorllTop=isScorllTop;
        for (QiangOrderBean qiangOrderBean:list){
            if(orderid.equals(qiangOrderBean.getOrderid())){
                qiangOrderBean.setContact_time("2018");
                notifyDataSetChanged();
                return;
            }
        }
    }

    private void updataOrderCount(String status){
        // Type and unread count are set only for statuses "2" and "3", using the loaded row count;
        // for other statuses the model is posted with those fields left unset.
        OrderUpdataModel orderUpdataModel=new OrderUpdataModel();
        if ("2".equals(status)){
            orderUpdataModel.setType(2);
            orderUpdataModel.setUnreadcount(list.size());
        }else if ("3".equals(status)){
            orderUpdataModel.setType(3);
            orderUpdataModel.setUnreadcount(list.size());
        }
        if (null!=orderUpdataModel)
            EventBus.getDefault().post(orderUpdataModel);
    }

    /**
     * The type passed here becomes the "type" argument read in onCreate, which selects the status
     * this instance lists.
     */
    public static OrderFragment newInstance(int type) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
