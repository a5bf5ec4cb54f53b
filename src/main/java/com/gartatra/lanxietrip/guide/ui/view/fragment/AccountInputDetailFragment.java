/*
 * Shows a paged list of account records fetched with request type 1, built lazily the first time
 * the fragment is both inflated and visible. initView wires a ContentLayout for empty and failure
 * layers, a CanRefreshLayout for pull-to-refresh and a ListView whose idle-at-bottom scroll asks
 * for the next page. Every load goes through doLoadData, which posts the shared page number and
 * hands a successful reply to parserJson; a refresh clears mDatas before rows are appended, while
 * load-more only appends. The fields page, isEnd and isRefreshing are shared by the scroll
 * listener, onResume, onRefresh and the network callbacks, so each of these paths resets or rolls
 * them back.
 */
package com.gartatra.lanxietrip.guide.ui.view.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import com.gartatra.lanxietrip.guide.ui.view.adapter.AccountInputAdapter;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.willgu.canrefresh.CanRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInputDetailFragment extends BaseFragment implements View.OnClickListener,CanRefreshLayout.OnRefreshListener {
    private static final String TAG = "AccountInputDetailFragment";

    /**
     * Inflated once and kept across view re-creation, so onCreateView returns the same instance
     * each time.
     */
    private View rootView;
    /**
     * Set once rootView exists; lazyLoad checks it together with the inherited isVisible flag.
     */
    private boolean isPrepared;
    /**
     * Handed to the adapter as its list, so rows are added or cleared here and
     * notifyDataSetChanged then redraws them.
     */
    private List<AccountInputInfo> mDatas = new ArrayList<AccountInputInfo>();

    private ListView mListview;
    private AccountInputAdapter adapter;
    /**
     * Loading row shown below the list while a next page is fetched; inflated once and reused.
     */
    private View footerView;
    /**
     * Becomes true after the first successful parse, after which lazyLoad no longer runs initView.
     */
    private boolean mHasLoadedOnce;
    private ContentLayout clContent;
    private CanRefreshLayout refresh;

    /**
     * Page sent by the next request. Load-more raises it before sending and lowers it again on
     * failure; onResume and onRefresh reset it to 1.
     */
    private int page = 1;
    /**
     * True once a load-more page came back with fewer than 10 rows; the scroll listener then stops
     * asking for more.
     */
    private boolean isEnd = false;
    /**
     * True from a pull-to-refresh gesture until its reply is handled, so onResume does not start a
     * second page-1 load meanwhile.
     */
    private boolean isRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and may start loading. Later calls reuse the cached view,
        // detaching it from its old parent first, because a View can have only one parent and
        // adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_account_detail, container, false);
            isPrepared = true;
            lazyLoad();
        }else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // initView runs only when the view exists, the fragment is visible and nothing has been
        // loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to a screen that already shows rows reloads page 1; an empty list is left to
        // the first load, and a pull refresh in flight is not duplicated.
        if(mDatas.size() > 0 && !isRefreshing){
            page = 1;
            isEnd = false;
            doLoadData(true, false);
        }
    }

    private void initView(){
        clContent = (ContentLayout) rootView.findViewById(R.id.clContent);
        // Tapping reload on the failure layer sends a refresh with the current page value, which
        // is not reset here.
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadData(true, false);
            }
        });
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);

        mListview = (ListView) rootView.findViewById(R.id.can_content_view);
        adapter = new AccountInputAdapter(getActivity(), mDatas);
        mListview.setAdapter(adapter);
        // The first load is a refresh of page 1, since page starts at 1.
        doLoadData(true, false);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
                // Load-more starts only when scrolling stops with the last item visible, the end
                // was not reached and the row count is a whole number of 10-row pages: 20 rows
                // qualifies, 23 does not.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1 && !isEnd
                        && mDatas.size() % 10 == 0) {
                    addFooterMore();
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
        int id = v.getId();
    }

    /**
     * Looks up a view in the cached rootView. The cast is unchecked, so the caller's target type
     * decides and a mismatch throws ClassCastException there; rootView must already be inflated.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    private void addFooterMore(){
        // A footer already present means a load-more is pending, so repeated scroll stops do not
        // queue another request.
        if(mListview.getFooterViewsCount() <= 0){
            if (footerView == null) {
                footerView = View.inflate(getContext(), R.layout.item_footer_loading, null);
            }
            mListview.addFooterView(footerView);//添加底部
            adapter.notifyDataSetChanged();
            mListview.setSelection(mDatas.size() - 1);//跳到最后一行
            // The next page is requested 500 ms later, after the footer has been shown.
            mListview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doLoadData(false, true);
                }
            }, 500);
        }
    }
    /**
     * Detaches the loading footer and redraws; called from the load-more reply paths.
     */
    private void removeFooterMore(){
        mListview.removeFooterView(footerView);
        adapter.notifyDataSetChanged();
    }
    /**
     * Sends one POST with function 229, the current user name, type 1 and the page. isRefresh
     * replaces mDatas with the reply and isLoadMore fetches page+1 and appends. A resultcode of
     * "0" goes to parserJson; any other code or a transport failure ends in a toast or the failure
     * layer.
     */
    private void doLoadData(final boolean isRefresh, final boolean isLoadMore){
        HttpRequest httpRequest = new HttpRequest("",
                new HCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            if (isLoadMore) {
                                removeFooterMore();
                            }
                            String resultcode = result.getString("resultcode");
                            // Only resultcode "0" counts as success; its data array is then parsed
                            // into mDatas.
                            if ("0".equals(resultcode)){
                                parserJson(result, isLoadMore, isRefresh);
                            } else {
                                if (isRefresh) {
                                    refresh.refreshComplete();
                                    isRefreshing = false;
                                    ToastUtil.show("刷新失败");
                                }else{
                                    if (isLoadMore) {
                                        removeFooterMore();
                                        page--;
                                    }
                                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing resultcode or data field, or a data element that is not an
                            // object, shows the failure layer.
                            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        // Stops the refresh spinner and clears isRefreshing so that onResume may
                        // reload again.
                        if (isRefresh) {
                            refresh.refreshComplete();
                            isRefreshing = false;
                            ToastUtil.show("刷新失败");
                        }
                        if (isLoadMore) {
                            removeFooterMore();
                            // Undoes the increment made before sending, so the next attempt asks
                            // for the same page: page 2 failing drops back to 1, and the retry
                            // sends 2 again.
                            page--;
                        }
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                }, "POST");
        httpRequest.addJSONParams("function", "229");
        // Raised before the params are built so the request carries the next page; after page 1,
        // load-more sends 2.
        if (isLoadMore) {
            page ++;
        }
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("type", "1");
        httpRequest.addJSONParams("page", page + "");
        httpRequest.start();
    }

    private void parserJson(JSONObject object, boolean isLoadMore, boolean isRefresh) throws JSONException {
        JSONArray array = object.getJSONArray("data");
        // An empty page-1 reply shows the empty message, while an empty load-more reply keeps the
        // content layer.
        if (array.length()==0 && isRefresh){
            String empty = "您还没有任何入账记录，可先去接单哦~";
            clContent.setEmptyText(empty);
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        Gson gson = new Gson();
        // A refresh drops the old rows before appending, so page 1 replaces the list rather than
        // duplicating it.
        if (isRefresh) {
            mDatas.clear();
            refresh.refreshComplete();
            isRefreshing = false;
        }
        for (int i = 0, len = array.length(); i < len; i++){
            Type type = new TypeToken<AccountInputInfo>() {}.getType();
            // Each element is turned back into a string and mapped by Gson onto AccountInputInfo
            // fields.
            AccountInputInfo info = gson.fromJson(array.getJSONObject(i).toString(), type);
            mDatas.add(info);
        }
        // A load-more page shorter than 10 rows marks the end. A reload from page 1 clears isEnd.
        if (isLoadMore && array.length() < 10){
            isEnd = true;
        }
        mHasLoadedOnce = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Set before the 800 ms delay so that an onResume in between does not start its own page-1
        // load.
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

    /**
     * After 500 ms, switches to the content layer; does nothing if the view or initView has not
     * been built yet.
     */
    public void update() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // refresh is assigned in initView after clContent, so a non-null refresh means
                // clContent is set too.
                if (rootView == null || refresh == null) {
                    return;
                }
                clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        }, 500);
    }

    public static AccountInputDetailFragment newInstance() {
        AccountInputDetailFragment fragment = new AccountInputDetailFragment();
        return fragment;
    }
}
