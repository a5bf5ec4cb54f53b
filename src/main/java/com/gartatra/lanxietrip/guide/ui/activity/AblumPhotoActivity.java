/*
 * Shows a paged grid of one user's album photos, either life photos or travel photos depending on
 * the "type" extra. onCreate builds the views, attaches the footer and scroll listener, then asks
 * for page 1; each page the server returns is appended to mDatas, which the adapter displays
 * directly, and a full page or scrolling to the bottom asks for the next page. Edit mode turns
 * taps into selection, and delete sends the selected image URLs to the server and drops them
 * locally on success. Leaving reports through the result intent whether any delete request got a
 * server answer.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.MyAblumBean;
import com.gartatra.lanxietrip.guide.model.PhotoBean;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.DialogUtil;
import com.gartatra.lanxietrip.guide.ui.view.OrderListFooterView;
import com.gartatra.lanxietrip.guide.ui.view.adapter.AblumPhotoAdapter;
import com.gartatra.lanxietrip.guide.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.guide.ui.view.pullableview.GridViewWithHeaderAndFooter;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.GsonImpl;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册界面
 */
public class AblumPhotoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Used both as the log tag and as the analytics page name in onResume and onPause.
     */
    private String TAG = "AblumPhotoActivity";
    private ImageView back;
    private TextView title_tv;
    private TextView edit_tv;
    private TextView cancel_tv;
    private TextView delete_tv;
    private ContentLayout cl_content;
    private GridViewWithHeaderAndFooter albumGridView;
    private AblumPhotoAdapter ablumPhotoAdapter;
    /**
     * Latest parsed page response; both loaders overwrite it, and handleLoadData reads the one
     * from the first page.
     */
    private PhotoBean photoBean;
    /**
     * Read from the "type" extra; it picks the title and the analytics event and is sent as "tag"
     * in every page request.
     */
    private String type;
    private Dialog dialog;
    
    List<MyAblumBean> mDatas = new ArrayList<MyAblumBean>();
    /**
     * Items picked in edit mode; each is also flagged via setSelect(true) on the same object in
     * mDatas, and the two must agree because deleteSelectItem removes by flag while selectedImagesAsJsonArray
     * sends this list.
     */
    List<MyAblumBean> selectDatas = new ArrayList<MyAblumBean>();
    /**
     * While true, grid taps toggle selection instead of opening the photo viewer.
     */
    private boolean isEdit = false;
    /**
     * Number of the last page asked for; starts at 1 for the first load.
     */
    private int toPage = 1;
    /**
     * Size of a full page: a page with fewer items than this ends paging.
     */
    private int THUMBNAIL_LIST_SIZE = 15;
    private String account;
    /**
     * Cleared once a short page arrives; the scroll listener only loads more while it is true.
     */
    private boolean isMore = true;
    /**
     * Set while a load-more request is pending, so that no second one asks for the page after it.
     */
    private boolean isLoadingMore = false;
    private OrderListFooterView footView;
    /**
     * Set once any delete request gets an answer, and returned to the caller in setResult.
     */
    boolean isReleaseSucess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum_photo);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        account = UserAccountManager.getInstance().getCurrentUserName();
        type = getIntent().getStringExtra("type");
        // Order matters: setListener needs the grid found by initView, and processLogic needs the
        // footer that setListener creates.
        initView();
        setListener();
        processLogic();
    }

    private void initView()
    {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        // Any type other than "1" or "2" leaves the title from the layout.
        if ("1".equals(type))
        {
            title_tv.setText("我的生活照");
        } else if ("2".equals(type))
        {
            title_tv.setText("旅行美照");
        }
        edit_tv = (TextView) findViewById(R.id.edit_tv);
        edit_tv.setOnClickListener(this);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        delete_tv.setOnClickListener(this);
        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        albumGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.album_gridview);
    }

    protected void setListener()
    {
        // The footer is built and added only once, even if setListener runs again.
        if (footView == null)
        {
            footView = new OrderListFooterView(this);
            footView.getErrorView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A network type of -1 is taken as offline; otherwise retrying calls loadData,
                    // which asks for the page after toPage.
                    if (NetUtil.getNetType(AblumPhotoActivity.this) == -1)
                    {
                        ToastUtil.show("请检查网络连接!");
                    } else
                    {
                        loadData();
                    }
                }
            });
            footView.getNotNetWorkView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (NetUtil.getNetType(AblumPhotoActivity.this) == -1)
                    {
                        ToastUtil.show("请检查网络连接!");
                    } else
                    {
                        loadData();
                    }
                }
            });
            // Fixes the footer to full width and 30dp high inside the grid.
            footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dipToPixel(30.0F)));
            albumGridView.addFooterView(footView);
        }
        footView.refreshView(LoadingPager.PagerState.LOADING);
        albumGridView.setOnItemClickListener(this);
        albumGridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch (scrollState)
                {
                    case SCROLL_STATE_IDLE:
                        // Loading more is triggered only when scrolling stops with the last
                        // position visible and more pages are expected.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && isMore)
                        {
                            loadData();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
        // The adapter is set only after the footer has been added to the grid.
        initThumbnailAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (isEdit)
        {
            // In edit mode the tap toggles the item, then the delete and cancel buttons and the
            // grid are refreshed to match.
            onClickSelectTag(position);
            setDeleteTextView();
            ablumPhotoAdapter.notifyDataSetChanged();
        } else
        {
            // The viewer gets the whole list as JSON and a one-based index, so tapping grid
            // position 2 passes 3.
            String photoJson = GsonImpl.get().toJson(mDatas);
            PhotoViewActivity.start(this, photoJson, (position + 1), 1048608);

        }

    }

    protected void processLogic()
    {
        firstLoadData();
    }

    public void firstLoadData()
    {
        // The failed layer's reload asks again for the current toPage, which is still 1 during the
        // first load.
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback()
        {
            @Override
            public void onReload()
            {
                doLoadData(String.valueOf(toPage));
            }
        });
        doLoadData(String.valueOf(toPage));
    }

    /**
     * 第一次加载数据
     */

    private void doLoadData(String page)
    {
        footView.setVisibility(View.VISIBLE);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    // A non-"0" resultcode leaves photoBean unchanged and shows the failed layer,
                    // whose reload asks again.
                    if ("0".equals(response.getString("resultcode")))
                    {
                        photoBean = GsonImpl.get().toObject(response.toString(), PhotoBean.class);
                        handleLoadData();
                    } else
                    {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    setFootViewVisibity();
                }
            }

            @Override
            public void onFailure(String msg)
            {
                // On a failed first load photoBean is still null, so handleLoadData shows the
                // failed layer.
                handleLoadData();
            }
        }, "POST");
        // Same request fields as doMoreLoadData; only the page number differs.
        httpRequest.addJSONParams("function", "245");
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("tag", type);
        httpRequest.addJSONParams("page", page);
        httpRequest.start();
    }

    private void refreshView()
    {
        initThumbnailAdapter();
        if (isMore)
        {
            footView.refreshView(LoadingPager.PagerState.SUCCESS);
        } else
        {
            footView.refreshView(LoadingPager.PagerState.NO_DATA);
        }
        setFootViewVisibity();
    }

    private void setFootViewVisibity()
    {
        // The footer shows only above 21 items; with 15 photos it stays hidden.
        if (mDatas.size() > 21)
        {
            footView.setVisibility(View.VISIBLE);
        } else
        {
            footView.setVisibility(View.GONE);
        }
    }

    private void handleLoadData()
    {
        if (photoBean != null)
        {
            stringToMyAblumBean(photoBean);
            cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            int size = photoBean.getData().size();
            // A short first page, for example 9 items, ends paging; a full page of 15 at once
            // requests page 2, so the first screen fills with up to 30 photos.
            if (size < THUMBNAIL_LIST_SIZE)
            {
                footView.refreshView(LoadingPager.PagerState.NO_DATA);
                isMore = false;
            } else
            {
                loadData();
            }
            initThumbnailAdapter();
        } else
        {
            cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        }

        setFootViewVisibity();
    }

    private void stringToMyAblumBean(PhotoBean photoBean)
    {
        if (photoBean != null)
        {
            // Each returned image URL becomes an unselected item, appended to mDatas after the
            // items already loaded, with the same URL as both big and small image.
            for (PhotoBean.DataBean dataBean : photoBean.getData())
            {
                MyAblumBean myAblumBean = new MyAblumBean();
                String imageUrl = dataBean.getImage();
                myAblumBean.setBimg(imageUrl);
                myAblumBean.setSimg(imageUrl);
                myAblumBean.setSelect(false);
                myAblumBean.setShowSelectTag(false);
                mDatas.add(myAblumBean);
            }
        }
    }

    private void initThumbnailAdapter()
    {
        if (ablumPhotoAdapter == null)
        {
            // The adapter wraps mDatas itself, so later appends only need notifyDataSetChanged.
            ablumPhotoAdapter = new AblumPhotoAdapter(this, mDatas);
            albumGridView.setAdapter(ablumPhotoAdapter);
        } else
        {
            ablumPhotoAdapter.notifyDataSetChanged();
        }
    }

    private void loadData()
    {
        // Increments before the request so the page number sent is the next one; every failure
        // path in doMoreLoadData undoes it. A request still pending is waited for.
        if (isLoadingMore)
        {
            return;
        }
        isLoadingMore = true;
        toPage++;
        doMoreLoadData(String.valueOf(toPage));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                setResult();
                break;
            case R.id.edit_tv:
                // Records an analytics event matching the album type before edit mode starts.
                if ("1".equals(type))
                {
                    MobUtils.onEvent(this, "10-00-00", "我的生活照-编辑");
                } else if ("2".equals(type))
                {
                    MobUtils.onEvent(this, "10-00-01", "旅行美照-编辑");
                }
                isEdit = true;
                edit_tv.setVisibility(View.GONE);
                cancel_tv.setVisibility(View.VISIBLE);
                delete_tv.setVisibility(View.VISIBLE);
                break;
            case R.id.cancel_tv:
                isEdit = false;
                edit_tv.setVisibility(View.VISIBLE);
                cancel_tv.setVisibility(View.GONE);
                delete_tv.setVisibility(View.GONE);
                onClickCancel();
                break;
            case R.id.delete_tv:
                int selectDataSize = selectDatas.size();
                // With nothing selected the delete tap does nothing.
                if (selectDataSize == 0)
                {
                    return;
                } else
                {
                    int dataSize = mDatas.size();
                    // At least three photos must remain: with 5 photos and 3 selected, 2 would
                    // remain, so the delete is refused with a toast.
                    if ((dataSize - selectDataSize) < 3)
                    {
                        ToastUtil.show("至少保留三张照片");
                        return;
                    }
                }
                // Edit mode ends before the request; onFailure turns it back on.
                isEdit = false;
                deletePhoto();
                break;
        }
    }

    /**
     * 加载更多数据
     */
    private void doMoreLoadData(String page)
    {
        footView.setVisibility(View.VISIBLE);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                Log.i(TAG, "doMoreLoadData");
                // The flag is cleared first so any outcome below allows the next load.
                isLoadingMore = false;
                try
                {
                    // A resultcode other than "0" is handled as a failure, so the same page is
                    // asked for again.
                    if ("0".equals(response.getString("resultcode")))
                    {
                        photoBean = GsonImpl.get().toObject(response.toString(), PhotoBean.class);
                        // A null parse undoes the page increment so the same page is asked for
                        // next time.
                        if (photoBean == null)
                        {
                            toPage--;
                            isMore = true;
                        } else
                        {
                            int size = photoBean.getData().size();
                            // With 15 per page: 0 to 14 items are appended and end paging, exactly
                            // 15 are appended, and more than 15 append nothing; refreshView runs
                            // in every non-null case.
                            if (size >= 0 && size < THUMBNAIL_LIST_SIZE)
                            {
                                isMore = false;
                                stringToMyAblumBean(photoBean);
                            } else if (size == THUMBNAIL_LIST_SIZE)
                            {
                                stringToMyAblumBean(photoBean);
                            }
                            refreshView();
                        }
                    } else
                    {
                        // Reuses onFailure, which also undoes the page increment and shows the
                        // footer error state.
                        onFailure(response.getString("resultcode"));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    toPage--;
                    isMore = true;
                    footView.refreshView(LoadingPager.PagerState.ERROR);
                    setFootViewVisibity();
                }
            }

            @Override
            public void onFailure(String msg)
            {
                isLoadingMore = false;
                toPage--;
                isMore = true;
                footView.refreshView(LoadingPager.PagerState.ERROR);
                setFootViewVisibity();
            }
        }, "POST");
        httpRequest.addJSONParams("function", "245");
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("tag", type);
        httpRequest.addJSONParams("page", page);
        httpRequest.start();
    }

    private void setDeleteTextView()
    {
        if (selectDatas.size() > 0)
        {
            // While anything is selected, delete is enabled and cancel is greyed out and
            // unclickable, so leaving edit mode needs the selection emptied first.
            delete_tv.setTextColor(Color.parseColor("#1f93ff"));
            delete_tv.setClickable(true);
            cancel_tv.setTextColor(getResources().getColor(R.color.Gray));
            cancel_tv.setClickable(false);
        } else
        {
            delete_tv.setTextColor(getResources().getColor(R.color.Gray));
            delete_tv.setClickable(false);
            cancel_tv.setTextColor(Color.parseColor("#1f93ff"));
            cancel_tv.setClickable(true);
        }
    }

    private void onClickSelectTag(int position)
    {
        // Position indexes mDatas directly, so the tapped cell must map one to one onto the list.
        MyAblumBean item = mDatas.get(position);
        if (item.isSelect())
        {
            item.setSelect(false);
            selectDatas.remove(item);
        } else
        {
            item.setSelect(true);
            selectDatas.add(item);
        }
    }

    private void deleteSelectItem(List<MyAblumBean> datas)
    {
        // Removing through the iterator lets items be dropped during the loop without a
        // ConcurrentModificationException.
        Iterator<MyAblumBean> iterator = datas.iterator();
        while (iterator.hasNext())
        {
            MyAblumBean imageItem = iterator.next();
            if (imageItem.isSelect())
            {
                iterator.remove();
            }
        }
        selectDatas.clear();
    }

    private void onClickCancel()
    {
        // Only the flags are cleared here, and the adapter is told to redraw.
        for (MyAblumBean bean : mDatas)
        {
            bean.setSelect(false);
        }
        ablumPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the album with the given type without expecting a result.
     */
    public static void start(Activity context, String type)
    {
        Intent intent = new Intent(context, AblumPhotoActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Opens the album for a result, which setResult returns with RELEASE_IS_SUCESS.
     */
    public static void start(Activity activity, String type, int requestcode)
    {
        Intent intent = new Intent(activity, AblumPhotoActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestcode);
    }

    private void deletePhoto()
    {
        dialog = DialogUtil.createLoadingDialog(this);
        dialog.show();
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                // Any server answer closes the dialog and returns the toolbar to its normal state,
                // whatever the resultcode.
                dialog.dismiss();
                // Set before the resultcode is checked, so the caller is told of success whenever
                // the server answered.
                isReleaseSucess = true;
                isEdit = false;
                edit_tv.setVisibility(View.VISIBLE);
                cancel_tv.setVisibility(View.GONE);
                delete_tv.setVisibility(View.GONE);

                try
                {
                    // Only resultcode "0" removes the selected items from the grid.
                    if ("0".equals(response.getString("resultcode")))
                    {
                        deleteSelectItem(mDatas);
                        ablumPhotoAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtil.show("删除失败");
                }
                setFootViewVisibity();
            }

            @Override
            public void onFailure(String msg)
            {
                ToastUtil.show("删除失败");
                // On failure edit mode resumes with the selection kept, so the user can try the
                // delete again.
                isEdit = true;
                dialog.dismiss();
                setFootViewVisibity();
            }
        }, "POST");
        httpRequest.addJSONParams("function", "246");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("images", selectedImagesAsJsonArray());
        httpRequest.start();
    }

    public void setResult()
    {
        Intent intent = new Intent();
        intent.putExtra("RELEASE_IS_SUCESS", isReleaseSucess);
        // Always returns result code 20, with the delete flag as an extra, before closing with the
        // exit animation.
        setResult(20, intent);
        finish();
        ActivityUtils.exitAnim(this);
    }

    private JSONArray selectedImagesAsJsonArray()
    {
        JSONArray jsonArray = new JSONArray();
        // With no selection the request carries an empty array.
        if (selectDatas.size() != 0)
        {
            for (MyAblumBean myAblumBean : selectDatas)
            {
                jsonArray.put(myAblumBean.getBimg());
            }
        }
        return jsonArray;
    }

    @Override
    public void onBackPressed()
    {
        // setResult has already set the result and finished the activity before the default back
        // handling runs.
        setResult();
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Pairs with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }
}
