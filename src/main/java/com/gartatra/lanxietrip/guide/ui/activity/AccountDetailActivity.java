/*
 * Shows three account tabs on one screen. A ViewPager holds three AccountDetailFragment pages
 * built with the arguments 3, 1 and 2, and a SlidingTabLayout bound to that pager shows their
 * titles. onCreate sets the layout and status bar, then initView finds the views, fills the title
 * list, attaches the adapter and only then binds the tab layout. startActivity is the static way
 * in.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.view.adapter.UnitePagerAdapter_;
import com.gartatra.lanxietrip.guide.ui.view.fragment.AccountDetailFragment;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收账和汇总
 */
public class AccountDetailActivity extends FragmentActivity {

    private String TAG = "AccountDetailActivity";

    private ImageView back;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private UnitePagerAdapter_ pagerAdapter;

    private FragmentManager mFragmentManager;

    /**
     * Tab titles. setupViewPager reads indexes 0 to 2, so their order must match the fragment
     * order there.
     */
    private List<String> mDatas = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);

        StatusBarUtils.with(this).setColor(Color.parseColor("#DCDCDC")).init();
        //设置状态栏亮色模式
        StatusBarUtils.StatusBarLightMode(this);

        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.account_viewpager);
        // With three pages, a limit of 2 keeps every page alive whichever tab is shown, so
        // switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(2);

        // Must run before setViewPager, because the tab layout builds its tabs from the pager's
        // adapter, and initDatas sets that adapter through setupViewPager.
        initDatas();
        tabLayout.setViewPager(viewPager);

        viewPager.setCurrentItem(0);
    }

    private void initDatas() {
        mDatas.add("账户明细");
        mDatas.add("收入记录");
        mDatas.add("违规扣款");
        setupViewPager(mDatas);
    }

    /**
     * 将Fragment加载到ViewPager中
     *
     * @param strList ViewPager标题
     */
    private void setupViewPager(List<String> strList) {

        mFragmentManager = getSupportFragmentManager();
        pagerAdapter = new UnitePagerAdapter_(mFragmentManager);
        // The first title goes with argument 3, the second with 1 and the third with 2. The order
        // of addFragment calls decides page and tab order.
        pagerAdapter.addFragment(AccountDetailFragment.newInstance(3), strList.get(0));
        pagerAdapter.addFragment(AccountDetailFragment.newInstance(1), strList.get(1));
        pagerAdapter.addFragment(AccountDetailFragment.newInstance(2), strList.get(2));

        viewPager.setAdapter(pagerAdapter);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        context.startActivity(intent);
    }

}
