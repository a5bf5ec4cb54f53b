/*
 * Paged list of account records for one record type, set up lazily the first time the fragment is
 * prepared and visible. Each request posts function 229 with the user name, type and page.
 * parserJson then fills mDatas and switches the ContentLayout between the content, empty and
 * failure layers. Pull-to-refresh, reload, onResume and the first load fetch page 1 and replace
 * the list, while scrolling to the bottom appends the next page behind a loading footer. The
 * shared page, isEnd and isRefreshing fields tie these paths together.
 */
package com.gartatra.lanxietrip.guide.ui.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.AccountInputInfo;
import com.gartatra.lanxietrip.guide.ui.main.BaseFragment;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.adapter.AccountDetailAdapter;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.willgu.canrefresh.CanRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailFragment extends BaseFragment
        implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    private static final String TAG = "AccountInputDetailFragment";

    /**
     * Kept when the view is recreated, so onCreateView returns the same inflated tree instead of
     * inflating again.
     */
    private View rootView;
    private boolean mHasLoadedOnce;// 是否已被加载过一次，第二次就不再去请求数据了
    private boolean isPrepared;
    private ContentLayout clContent;

    private ListView mListview;
    private AccountDetailAdapter adapter;
    private List<AccountInputInfo> mDatas = new ArrayList<>();
    private View footerView;

    private CanRefreshLayout refresh;

    /**
     * Record type from the arguments; parserJson picks the empty text for 1, 2 and 3, and
     * doLoadData sends 3 as an empty string.
     */
    private int type = 0;
    /**
     * Next page to request, starting at 1; load-more raises it before sending and lowers it again
     * on failure.
     */
    private int page = 1;
    /**
     * Set when a load-more page returns fewer than 10 rows; it stops automatic load-more until a
     * refresh or onResume clears it.
     */
    private boolean isEnd = false;
    private boolean isRefreshing = false;

    public static AccountDetailFragment newInstance(int type) {
        AccountDetailFragment fragment = new AccountDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, so create the fragment through newInstance; a missing type falls
        // back to 0.
        type = getArguments().getInt("type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // 加载布局
            rootView = inflater.inflate(R.layout.fragment_account_detail, container, false);
            // 初始化view
            isPrepared = true;
            lazyLoad();
        }else {
            // The cached root view is detached from its old parent first, because a view cannot be
            // added to a second parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // Runs the one-time setup only when the view exists, the inherited isVisible flag is set
        // and no data has loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 when returning to a list that already has rows, unless a pull-to-refresh
        // is still waiting for its reply; an empty list is left to the first load.
        if (mDatas.size() > 0 && !isRefreshing) {
            page = 1;
            isEnd = false;
            doLoadData(true,false);
        }
    }

    private void initView() {
        // 初始化view 和 数据
        clContent = (ContentLayout) rootView.findViewById(R.id.clContent);
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadData(true,false);
            }
        });

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);

        mListview = (ListView) rootView.findViewById(R.id.can_content_view);
        adapter = new AccountDetailAdapter(getActivity(),mDatas, 1);
        mListview.setAdapter(adapter);
        // The first load is sent as a refresh, so an empty reply shows the empty layer with the
        // type's text.
        doLoadData(true, false);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当用户已滑动到listView底部, 自动加载更多数据
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Pages are treated as 10 rows, so a size that is a multiple of 10 may have
                    // more. With 20 rows, load-more starts; with 17, the last page was short and
                    // nothing is requested.
                    if (!isEnd && mDatas.size() % 10 == 0) {
                        addFooterMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Unchecked cast to the caller's target type, so a wrong type fails with ClassCastException
     * where the result is assigned; rootView must already be inflated.
     */
    public <T>T findViewById(int id){
        return (T)rootView.findViewById(id);
    }

    private void addFooterMore() {
        // The footer count doubles as an in-flight guard: while the footer is attached, further
        // scrolls to the bottom send no request.
        if (mListview.getFooterViewsCount() <= 0) {
            if (footerView == null) {
                footerView = View.inflate(getContext(), R.layout.item_footer_loading, null);
            }
            mListview.addFooterView(footerView);
            adapter.notifyDataSetChanged();
            // Jumps to the last data row so the footer just below it can be seen, then waits 500
            // ms before requesting the next page.
            mListview.setSelection(mDatas.size() - 1);
            mListview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doLoadData(false, true);
                }
            }, 500);
        }
    }

    private void removeFooterMore() {
        mListview.removeFooterView(footerView);
        adapter.notifyDataSetChanged();
    }

    private void doLoadData(final boolean isRefresh, final boolean isLoadMore) {
        HttpRequest httpRequest = new HttpRequest("",new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The footer goes away before the result code is read, so a bad reply still
                    // ends the load-more state and reopens the guard in addFooterMore.
                    if (isLoadMore) {
                        removeFooterMore();
                    }

                    String resultcode = response.getString("resultcode");
                    // A resultcode of "0" is the only success; any other value is handled as a
                    // failed request.
                    if ("0".equals(resultcode)) {
                        parserJson(response,isLoadMore,isRefresh);
                    } else {
                        // A rejected refresh only stops the spinner and shows a toast, and keeps
                        // the rows already on screen.
                        if (isRefresh) {
                            refresh.refreshComplete();
                            isRefreshing = false;
                            ToastUtil.show("刷新失败");
                        }else {
                            if (isLoadMore) {
                                removeFooterMore();
                                page--;
                            }
                            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                        }
                    }
                } catch (JSONException e) {
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure on a refresh also stops the spinner and shows the toast, and
                // unlike a rejected reply it then switches to the failure layer.
                if (isRefresh) {
                    refresh.refreshComplete();
                    isRefreshing = false;
                    ToastUtil.show("刷新失败");
                }
                if (isLoadMore) {
                    removeFooterMore();
                    page--;
                }
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        },"POST");
        httpRequest.addJSONParams("function","229");
        // page is incremented before the request and restored if it fails. Example: page 2 fails,
        // so the next load-more asks for page 2 again.
        if (isLoadMore)page++;
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // Type 3 is sent as an empty string; other types are sent as their decimal digits.
        httpRequest.addJSONParams("type", type == 3 ? "" : String.valueOf(type));
        httpRequest.addJSONParams("page", page + "");
        httpRequest.start();
    }

    private void parserJson(JSONObject response,boolean isLoadMore,boolean isRfresh) throws JSONException {
        JSONArray jsonArray = response.getJSONArray("data");

        // Only a refresh with zero rows shows the empty layer; an empty load-more page keeps the
        // content layer and just sets isEnd. Types other than 1, 2 and 3 get blank empty text.
        if (jsonArray.length() == 0 && isRfresh) {
            String emptyText = "";
            switch (this.type) {
                case 1:
                    emptyText = "暂无收入记录~";
                    break;
                case 2:
                    emptyText = "暂无违规扣款~";
                    break;
                case 3:
                    emptyText = "暂无账户明细~";
                    break;
            }
            clContent.setEmptyText(emptyText);
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        }else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        // 实例化Gson
        Gson gson = new Gson();

        // A refresh replaces the list, so the old rows are dropped before the new page is
        // appended.
        if (isRfresh) {
            mDatas.clear();
            refresh.refreshComplete();
            isRefreshing = false;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            // Each array element is turned back into a string and parsed by Gson into one
            // AccountInputInfo, keeping the server's order.
            Type type = new TypeToken<AccountInputInfo>(){}.getType();
            AccountInputInfo accountInputInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(),type);
            mDatas.add(accountInputInfo);
        }
        if (isLoadMore) {
            // A short page marks the end, for example 6 rows on page 3. A refreshed first page
            // never sets isEnd, but the multiple-of-10 check already blocks load-more after a
            // short first page.
            if (jsonArray.length() < 10) {
                isEnd = true;
            }
        }
        // From here on lazyLoad no longer runs initView.
        mHasLoadedOnce = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Marks the refresh as running so onResume skips its reload, and restarts from page 1 with
        // load-more enabled again; the request goes out 800 ms later.
        isRefreshing = true;
        isEnd = false;
        page = 1;
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                doLoadData(true, false);
            }
        }, 800);
    }
}
