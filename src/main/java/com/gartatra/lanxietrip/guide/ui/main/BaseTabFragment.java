/*
 * Base for tab fragments whose data load is triggered from MainActivity through start(). Loading
 * waits until onCreate has run, and until then startLoadData reposts itself every 300 ms on a
 * handler.
 */
package com.gartatra.lanxietrip.guide.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.gartatra.lanxietrip.guide.utils.DLog;

import java.lang.ref.WeakReference;

public abstract class BaseTabFragment extends Fragment implements MainActivity.StartToLoadData{
	private final String TAG = "BaseTabFragment";
	
	protected MyHandler handler;
	
    protected boolean isOnCreateFinish = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so the flag set below stays true.
        setRetainInstance(true);
		isOnCreateFinish=true;
	}

	@Override
	public void start() {
		startLoadData();
	}
	
	/**
	 * 界面加载完成后才开始加载数据
	 */
	protected void startLoadData() {
		if(isOnCreateFinish){
			loadData();
		}else{
			DLog.v(TAG, "延迟加载");
			// The handler is made on the first deferral and reused for later retries.
			if(handler == null){
				handler = new MyHandler(getActivity());
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startLoadData();
				}
			}, 300);
		}
	}
	
	protected abstract void loadData();
	
	/**
     * 使用弱引用防止handler造成内存泄露
     */
	protected static class MyHandler extends Handler{
		/**
		 * Held weakly so that pending posts do not keep the Activity alive.
		 */
		private final WeakReference<Activity> mActivity;
        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }
		@Override
		public void handleMessage(Message msg) {
			if(mActivity.get()==null){
			}
		}
	}

}
