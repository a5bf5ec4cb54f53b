/*
 * Shows a self-introduction of four parts, each with an optional text and an optional image, taken
 * from a UserInfo passed in the launching intent. start stores the object under the "userinfo"
 * extra and onCreate reads it back. initView finds the four part views and sets up their rounded
 * images, then initData passes each text and image pair to setView. An edit link opens
 * EditMyselfActivity with the same UserInfo. onResume and onPause report page start and end
 * through MobUtils.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.roundedimageview.ImageViewRoundOval;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import id.zelory.compressor.Compressor;

import java.io.File;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyselfActivity extends Activity {

    private ImageView back;
    private TextView edit_tv;
    private String TAG = "MyselfActivity";
    private View part1, part2, part3, part4;
    private TextView tv1, tv2, tv3, tv4;
    private ImageViewRoundOval imageView1, imageView2, imageView3, imageView4;
    private UserInfo userInfo_my;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        // The intent must carry a UserInfo under "userinfo", as start provides. Without it,
        // initData would call getters on null and crash.
        userInfo_my = (UserInfo) getIntent().getSerializableExtra("userinfo");
        initView();
        initData();
    }

    private void initData() {
        // Each part gets the text and image with the same number, so part N shows introduce_txtN
        // and introduce_imgN.
        setView(userInfo_my.getIntroduce_txt1(), userInfo_my.getIntroduce_img1(), tv1, imageView1, part1);
        setView(userInfo_my.getIntroduce_txt2(), userInfo_my.getIntroduce_img2(), tv2, imageView2, part2);
        setView(userInfo_my.getIntroduce_txt3(), userInfo_my.getIntroduce_img3(), tv3, imageView3, part3);
        setView(userInfo_my.getIntroduce_txt4(), userInfo_my.getIntroduce_img4(), tv4, imageView4, part4);
    }

    /**
     * The part is always made visible, but each child shows only when its value is non-empty. If
     * both are empty, the part is visible with both children hidden.
     */
    private void setView(String content, String imageUrl, TextView textview, final ImageViewRoundOval imageview, View partView) {
        partView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(content)) {
            textview.setVisibility(View.VISIBLE);
            textview.setText(content);
        } else {
            textview.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            imageview.setVisibility(View.VISIBLE);
            // URLs that contain "http:" or "https:" are loaded over the network; anything else
            // is treated as a local file path and compressed first.
            if (imageUrl.contains("http:") || imageUrl.contains("https:")) {
                ImageLoaderManager.getInstance().displayImage(imageUrl, imageview);
            } else {
                File file = new File(imageUrl);
                // Compression runs on the io scheduler, and the callback posts to the view to set
                // the bitmap on the UI thread.
                Compressor.getDefault(MyselfActivity.this).compressToBitmapAsObservable(file).subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Bitmap>() {
                            @Override
                            public void call(final Bitmap bitmap) {
                                // compression runs on the io thread, so hand the result to the UI thread
                                imageview.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageview.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }
        } else {
            imageview.setVisibility(View.GONE);
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The exit animation is applied right after finish so it replaces the default
                // close transition.
                ActivityUtils.exitAnim(MyselfActivity.this);
            }
        });
        edit_tv = (TextView) findViewById(R.id.edit_tv);
        edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobUtils.onEvent(MyselfActivity.this, "8-00-00", "关于我-修改");
                // Passes the same UserInfo that this screen shows, along with the flag "1".
                EditMyselfActivity.start(MyselfActivity.this, userInfo_my, "1");
            }
        });
        part1 = findViewById(R.id.part1_view);
        tv1 = (TextView) part1.findViewById(R.id.introduce_text);
        imageView1 = (ImageViewRoundOval) part1.findViewById(R.id.iv);
        // All four images get the same setType(1) and a corner radius of 10.
        imageView1.setType(1);
        imageView1.setRoundRadius(10);
        part2 = findViewById(R.id.part2_view);
        tv2 = (TextView) part2.findViewById(R.id.introduce_text);
        imageView2 = (ImageViewRoundOval) part2.findViewById(R.id.iv);
        imageView2.setType(1);
        imageView2.setRoundRadius(10);
        part3 = findViewById(R.id.part3_view);
        tv3 = (TextView) part3.findViewById(R.id.introduce_text);
        imageView3 = (ImageViewRoundOval) part3.findViewById(R.id.iv);
        imageView3.setType(1);
        imageView3.setRoundRadius(10);
        part4 = findViewById(R.id.part4_view);
        tv4 = (TextView) part4.findViewById(R.id.introduce_text);
        imageView4 = (ImageViewRoundOval) part4.findViewById(R.id.iv);
        imageView4.setType(1);
        imageView4.setRoundRadius(10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TAG is used as the page name, so the start here and the end in onPause are reported
        // under the same name.
        MobUtils.onPageStart(TAG);
		MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
		MobUtils.onPause(this);
    }

    public static void start(Context context, UserInfo userinfo) {
        Intent intent = new Intent(context, MyselfActivity.class);
        intent.putExtra("userinfo", userinfo);
        context.startActivity(intent);
    }
}
