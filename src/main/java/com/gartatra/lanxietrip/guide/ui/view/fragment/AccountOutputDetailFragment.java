/*
 * Lists account records of request type 2 in pages, rendering AccountInputInfo rows through
 * AccountOutputAdapter. The screen is built lazily once the view is inflated and the inherited
 * isVisible flag is set. initView then connects a ContentLayout for empty and failure layers, a
 * CanRefreshLayout for pull-to-refresh and a ListView whose scroll listener asks for more rows.
 * doLoadData sends the shared page number and passes a successful reply to parserJson, which
 * clears mDatas on refresh and otherwise appends. page, isEnd and isRefreshing are read and reset
 * by the scroll listener, onResume, onRefresh and the network callbacks.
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
import com.gartatra.lanxietrip.guide.ui.view.adapter.AccountOutputAdapter;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.willgu.canrefresh.CanRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountOutputDetailFragment extends BaseFragment implements View.OnClickListener,CanRefreshLayout.OnRefreshListener {
    private static final String TAG = "AccountOutputDetailFragment";

    /**
     * Inflated once and reused, so repeated onCreateView calls hand back this same view.
     */
    private View rootView;
    /**
     * Marks that rootView is ready; lazyLoad needs it together with the inherited isVisible flag.
     */
    private boolean isPrepared;
    /**
     * Shared with the adapter as its row list; changes here show only after notifyDataSetChanged.
     */
    private List<AccountInputInfo> mDatas = new ArrayList<AccountInputInfo>();

    private ListView mListview;
    private AccountOutputAdapter adapter;
    /**
     * Loading row added below the list during load-more; created once and reused.
     */
    private View footerView;
    /**
     * Set after the first successful parse, which stops lazyLoad from running initView again.
     */
    private boolean mHasLoadedOnce;
    private ContentLayout clContent;
    private CanRefreshLayout refresh;

    /**
     * Page number for the next request. Load-more increments it before sending and decrements it
     * on failure; onResume and onRefresh set it back to 1.
     */
    private int page = 1;
    /**
     * Set when a load-more reply had fewer than 10 rows; it stops the scroll listener from loading
     * further pages.
     */
    private boolean isEnd = false;
    /**
     * Covers the span from a pull gesture to its reply, so onResume does not fire a parallel
     * page-1 load.
     */
    private boolean isRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and may load. Later calls detach the cached view from its
        // previous parent, since a View cannot be added to a second parent.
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
        // initView needs an inflated view and a visible fragment, and is skipped once data has
        // loaded.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 when coming back to a list that already has rows, unless a pull refresh
        // is still in progress.
        if(mDatas.size() > 0 && !isRefreshing){
            page = 1;
            isEnd = false;
            doLoadData(true, false);
        }
    }

    private void initView(){
        clContent = (ContentLayout) rootView.findViewById(R.id.clContent);
        // Reload on the failure layer sends a refresh using the current page value without
        // resetting it.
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
        adapter = new AccountOutputAdapter(getActivity(), mDatas);
        mListview.setAdapter(adapter);
        // The initial load is a page-1 refresh, as page starts at 1.
        doLoadData(true, false);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
                // More rows are requested only when scrolling stops on the last item, isEnd is
                // false and the row count is a multiple of 10: 30 rows qualifies, 27 does not.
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
     * Unchecked generic lookup in rootView; the caller's assigned type decides the cast, and a
     * wrong type throws ClassCastException. rootView must be inflated first.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    private void addFooterMore(){
        // An attached footer means a load-more is already pending, so no second request is queued.
        if(mListview.getFooterViewsCount() <= 0){
            if (footerView == null) {
                footerView = View.inflate(getContext(), R.layout.item_footer_loading, null);
            }
            mListview.addFooterView(footerView);//添加底部
            adapter.notifyDataSetChanged();
            mListview.setSelection(mDatas.size() - 1);//跳到最后一行
            // The next page is fetched 500 ms after the footer appears.
            mListview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doLoadData(false, true);
                }
            }, 500);
        }
    }
    /**
     * Removes the loading footer and redraws; used by the load-more reply paths.
     */
    private void removeFooterMore(){
        mListview.removeFooterView(footerView);
        adapter.notifyDataSetChanged();
    }
    /**
     * Posts function 229 with the current user name, type 2 and the page. A refresh replaces
     * mDatas with the reply; load-more asks for page+1 and appends. resultcode "0" leads to
     * parserJson; other codes and transport failures end in a toast or the failure layer.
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
                            // Success is resultcode "0" only; anything else takes the failure
                            // branch.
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
                            // Missing resultcode or data fields, or a non-object data element, end
                            // on the failure layer.
                            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        // Ends the refresh animation and clears isRefreshing so that onResume can
                        // reload later.
                        if (isRefresh) {
                            refresh.refreshComplete();
                            isRefreshing = false;
                            ToastUtil.show("刷新失败");
                        }
                        if (isLoadMore) {
                            removeFooterMore();
                            // Reverts the pre-send increment so a retry asks for the same page: a
                            // failed page 3 resets page to 2, and the retry sends 3.
                            page--;
                        }
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                }, "POST");
        httpRequest.addJSONParams("function", "229");
        // Incremented before the page param is added, so load-more after page 1 requests 2.
        if (isLoadMore) {
            page ++;
        }
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("type", "2");
        httpRequest.addJSONParams("page", page + "");
        httpRequest.start();
    }

    private void parserJson(JSONObject object, boolean isLoadMore, boolean isRefresh) throws JSONException {
        JSONArray array = object.getJSONArray("data");
        // The empty message appears only for an empty page-1 reply; an empty later page keeps the
        // content layer.
        if (array.length()==0 && isRefresh){
            String empty = "暂无任何出账记录哦~";
            clContent.setEmptyText(empty);
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        Gson gson = new Gson();
        // On refresh the old rows are removed first, so page 1 replaces the list instead of being
        // appended twice.
        if (isRefresh) {
            mDatas.clear();
            refresh.refreshComplete();
            isRefreshing = false;
        }
        for (int i = 0, len = array.length(); i < len; i++){
            Type type = new TypeToken<AccountInputInfo>() {}.getType();
            // Each element is re-serialized to a string and mapped by Gson into an
            // AccountInputInfo.
            AccountInputInfo info = gson.fromJson(array.getJSONObject(i).toString(), type);
            mDatas.add(info);
        }
        // Fewer than 10 rows on a load-more page means no further pages. A reload from page 1
        // clears isEnd.
        if (isLoadMore && array.length() < 10){
            isEnd = true;
        }
        mHasLoadedOnce = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Flagged before the 800 ms delay so that onResume in the meantime skips its own reload.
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
     * After 500 ms, shows the content layer if the view and initView have been built; otherwise it
     * returns.
     */
    public void update() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // refresh is set in initView after clContent, so refresh being non-null guarantees
                // clContent is too.
                if (rootView == null || refresh == null) {
                    return;
                }
                clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        }, 500);
    }

    public static AccountOutputDetailFragment newInstance() {
        AccountOutputDetailFragment fragment = new AccountOutputDetailFragment();
        return fragment;
    }
}
