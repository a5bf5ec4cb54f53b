/*
 * Shows a swipeable full-screen gallery of album photos that arrive as a JSON string in the
 * launching Intent. onCreate runs initView to find the views and parse the list, then processLogic
 * to attach the pager at the requested photo, then setListener to wire the back button. Each page
 * change updates a "current/total" title. Dragging against the last page until the pager goes idle
 * without settling bumps a page counter and calls a load hook that has no body.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.MyAblumBean;
import com.gartatra.lanxietrip.guide.ui.view.photoview.adapter.PhotoViewPagerAdapter;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import java.util.List;

/**
 * 图片浏览界面
 */
public class PhotoViewActivity extends Activity implements ViewPager.OnPageChangeListener {
    private String TAG = getClass().getSimpleName();
    private String account;
    /**
     * Page number for further loading; it starts at 1, and the first extra request asks for page
     * 2.
     */
    private int toPage = 1;
    private List<MyAblumBean> photoList;
    private int startPosition;
    private String photoJson;
    private String type;
    private String destination;
    private String imageTotal;
    private MyAblumBean photoBean;
    private String key;
    private boolean isMore = true;
    /**
     * Pager index to jump to after more photos are appended; the idle handler sets it to the old
     * list size.
     */
    private int refreshPosition;
    private TextView back;
    private ViewPager photoViewPager;
    private PhotoViewPagerAdapter photoViewPagerAdapter;
    private TextView selectPagerTextView;
    /**
     * False while a drag is in progress and true once the pager settles, so going idle while it is
     * still false means the drag produced no page change.
     */
    boolean misScrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_view);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        initView();
        processLogic();
        setListener();
    }

    protected void processLogic() {
        // This adapter is not stored in photoViewPagerAdapter, so the first call to
        // setPhotoViewPagerAdapter builds a new one.
        photoViewPager.setAdapter(new PhotoViewPagerAdapter(photoList, this));
        // The position extra is 1-based: position 3 selects item 2. A missing extra gives 0 and
        // thus -1, which ViewPager clamps to the first item.
        photoViewPager.setCurrentItem(startPosition - 1);
        photoViewPager.setOnPageChangeListener(this);
    }


    /**
     * Swaps in a new adapter or refreshes the existing one after photoList has grown, then shows
     * refreshPosition over imageTotal and jumps to refreshPosition.
     */
    public void setPhotoViewPagerAdapter() {
        if (photoViewPagerAdapter == null) {
            photoViewPagerAdapter = new PhotoViewPagerAdapter(photoList, this);
            photoViewPager.setAdapter(photoViewPagerAdapter);
        } else {
            photoViewPagerAdapter.notifyDataSetChanged();
        }
        selectPagerTextView.setText(refreshPosition + "/" + imageTotal);
        photoViewPager.setCurrentItem(refreshPosition);
    }


    private void doMoreLoadData(String toPage) {
        // Loading further pages is not implemented
    }


    protected void initView() {
        back = (TextView) findViewById(R.id.photo_view_back);
        photoViewPager = (ViewPager) findViewById(R.id.photo_view_pager);
        selectPagerTextView = (TextView) findViewById(R.id.photo_view_title);
        Intent intent = getIntent();
        photoJson = intent.getStringExtra("photojson");
        // Gson returns null for a null string, so a missing "photojson" extra makes the size call
        // below throw.
        photoList = new Gson().fromJson(photoJson, new TypeToken<List<MyAblumBean>>() {
        }.getType());
        startPosition = intent.getIntExtra("position", 0);
        // startPosition is already 1-based, so it is shown unchanged.
        selectPagerTextView.setText(startPosition + "/" + photoList.size());
    }

    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Runs after finish() so the exit transition replaces the default one.
                ActivityUtils.exitAnim(PhotoViewActivity.this);
            }
        });
    }


    /**
     * No result code is set, so a caller using the request-code start receives RESULT_CANCELED.
     */
    public void setResult() {
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Turns the 0-based pager index into a 1-based label: index 0 of 5 photos shows "1/5".
        selectPagerTextView.setText((position + 1) + "/" + photoList.size());

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                //手指拖动
                misScrolled = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                //手指抬起，页面仍在滚动动画中
                misScrolled = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                //空闲状态,这个时候页面已经滚动好了
                if (photoViewPager.getCurrentItem() == photoViewPager.getAdapter().getCount()
                        - 1 && !misScrolled && isMore) {
                    // With 10 photos loaded, refreshPosition becomes 10, the index of the first
                    // appended photo.
                    toPage++;
                    refreshPosition = photoList.size();
                    doMoreLoadData(String.valueOf(toPage));

                }
                // Set back to true so later idle callbacks do not trigger another load until a new
                // drag starts.
                misScrolled = true;
                break;

        }
    }

    /**
     * Opens the viewer for a result, so closing it returns to the caller under requestcode.
     */
    public static void start(Activity context, String photoJson, int position, int requestcode) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("photojson", photoJson);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, requestcode);
    }

    /**
     * Opens the viewer without expecting a result. It also passes imageTotal and an "enterType"
     * extra.
     */
    public static void start(Activity context, String photoJson, int position, String imageTotal, String insideSearch) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("photojson", photoJson);
        intent.putExtra("position", position);
        intent.putExtra("imageTotal", imageTotal);
        intent.putExtra("enterType", insideSearch);
        context.startActivity(intent);
    }
}
