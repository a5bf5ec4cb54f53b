/*
 * Shows a selectable list of titles fetched from a server, then returns the user's choice to the
 * caller or saves it to the account. onCreate reads the username, mode (enterType) and
 * service_type extras. initView fills userTags from the extra or from the stored UserInfo, and
 * loadData then requests the list, marking items whose title matches a tag as selected. Taps
 * toggle each LanguageBean's select flag. In mode "2" the confirm button posts the joined titles
 * and updates the stored UserInfo; in other modes it returns them through setResult. The datas
 * list is shared by the adapter, the load callback, the click handlers and the string joins.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.LanguageBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.adapter.LanguageAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Result codes for setResult in clickSure: mode "0" uses CHOOSE_LANGUAGE_OK and mode "1" uses
	 * CHOOSE_SERVICE_TYPE_OK; any other mode returns 0.
	 */
	public static final int CHOOSE_LANGUAGE_OK = 86033;
	public static final int CHOOSE_SERVICE_TYPE_OK = 86034;
	/**
	 * Extra key under which clickSure puts the joined selection for the caller.
	 */
	public static String CHOOSE_LANGUAGE = "CHOOSE_LANGUAGE";

	private ListView langugaeListView;
	private TextView sure_tv;
	private TextView title_tv;
	private ImageView back;
	private String username;
	/**
	 * Mode string from the start extra; "0", "1", "2" and "3" pick the request function, the
	 * title, the tag source and what confirm does.
	 */
	private String enterType;
	private String service_type;
	private ContentLayout cl_content;

	private LanguageAdapter languageAdapter;
	/**
	 * The adapter is built over this same list, so loads and toggles change it in place and then
	 * notify the adapter.
	 */
	private List<LanguageBean> datas = new ArrayList<>();
	private List<LanguageBean> selectDatas = new ArrayList<>();
	/**
	 * Titles to preselect, filled once by initUserTags before the first load.
	 */
	private List<String> userTags = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();

		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		enterType = intent.getStringExtra("enterType");
		service_type = intent.getStringExtra("service_type");

		initView();
		loadData();
	}

	private void loadData() {
		// Success switches to the content layer and failure to the failed layer, whose reload
		// clears datas and comes back here.
		cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
		doLoadData();
	}

	private void doLoadData() {
		HttpRequest httpReqest = new HttpRequest("", new HCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Any resultcode other than "0" shows the error layer with its reload.
					if ("0".equals(response.getString("resultcode"))) {
						JSONArray array = response.getJSONArray("data");
						Gson gson = new Gson();
						for (int i = 0; i < array.length(); i++) {
							LanguageBean language = new LanguageBean();
							language.setTitle(array.getJSONObject(i).getString("title"));
							// Only modes "0", "1" and "2" preselect from userTags; any other mode,
							// including "3", starts every item unselected.
							if ("0".equals(enterType) || "1".equals(enterType) || "2".equals(enterType)) {
								if (isUserTag(language)) {
									language.setSelect(true);
								}
							} else {
								language.setSelect(false);
							}
							// Items are appended, so datas must be empty before a load; the reload
							// callback clears it first.
							datas.add(language);
						}
						refreshView();
					} else {
						cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
					}
				} catch (Exception e) {
					e.printStackTrace();
					cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
				}
			}

			@Override
			public void onFailure(String msg) {
				cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			}
		}, "POST");
		// The function code depends on the mode: "0" sends 216, and "1" or "2" send 212.
		if ("0".equals(enterType)) {
			httpReqest.addJSONParams("function", "216");
		} else if ("1".equals(enterType) || "2".equals(enterType)) {
			httpReqest.addJSONParams("function", "212");
		}
		httpReqest.addJSONParams("username", username);
		httpReqest.start();
	}

	private void initView() {
		back = findViewById(R.id.back);
		back.setOnClickListener(this);

		sure_tv = findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(this);

		title_tv = findViewById(R.id.title_tv);
		// Only mode "0" keeps the title from the layout.
		if (!"0".equals(enterType)) {
			title_tv.setText("业务范围");
		}
		if ("2".equals(enterType)) {
			// Mode "2" reads the stored user's service type, while modes "0", "1" and "3" take the
			// service_type extra passed to start; this must run before loadData so isUserTag has
			// tags to match.
			initUserTags(UserAccountManager.getInstance().getUserInfo());
			sure_tv.setVisibility(View.GONE);
		} else if ("0".equals(enterType) || "1".equals(enterType) || "3".equals(enterType)) {
			initUserTags(service_type);
		}
		cl_content = findViewById(R.id.cl_content);
		cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
			@Override
			public void onReload() {
				// Without this clear, doLoadData would append a second copy of every item.
				datas.clear();
				loadData();
			}
		});
		langugaeListView = findViewById(R.id.language_listview);
		langugaeListView.setOnItemClickListener(this);
		// The adapter is created here, so notifyDataSetChanged normally takes its notify branch.
		languageAdapter = new LanguageAdapter(this, datas);
		langugaeListView.setAdapter(languageAdapter);
		langugaeListView.setDividerHeight(0);
	}

	private void refreshView() {
		cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		if (languageAdapter == null) {
			languageAdapter = new LanguageAdapter(this, datas);
			langugaeListView.setAdapter(languageAdapter);
		} else {
			languageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LanguageBean item = datas.get(position);
		// Tapping toggles the item's flag; the joins later read these flags from datas.
		if (item.isSelect()) {
			item.setSelect(false);
			selectDatas.remove(item);
		} else {
			item.setSelect(true);
			selectDatas.add(item);
		}
		// In mode "2" confirm shows only when the joined selection is non-empty and differs from
		// the stored service type. For example, with "A、B" stored, leaving only A selected gives
		// "A" and shows the button, while deselecting everything gives "" and hides it.
		if ("2".equals(enterType)) {
			String selectTag = listToJsonTag(datas);
			String serviceType = UserAccountManager.getInstance().getUserInfo().getService_type();
			if (!selectTag.equals(serviceType) && !"".equals(selectTag)) {
				sure_tv.setVisibility(View.VISIBLE);
			} else {
				sure_tv.setVisibility(View.GONE);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				ActivityUtils.exitAnim(this);
				break;
			case R.id.sure_tv:
				// Mode "2" checks again for an empty or unchanged selection before posting; an
				// unchanged one does nothing.
				if ("2".equals(enterType)) {
					String selectTag = listToJsonTag(datas);
					if ("".equals(selectTag)) {
						ToastUtil.show("至少选择一种业务");
					} else {
						if (!selectTag.equals(UserAccountManager.getInstance().getUserInfo().getService_type())) {
							changeServiceType(selectTag);
						}
					}
				} else {
					clickSure();
				}
				break;
		}
	}


	private void clickSure() {
		int resultCode = 0;
		final Intent data = new Intent();
		if ("0".equals(enterType)) {
			resultCode = CHOOSE_LANGUAGE_OK;
		} else if ("1".equals(enterType)) {
			resultCode = CHOOSE_SERVICE_TYPE_OK;
		}

		String chooseStr = getChooseLanguage(enterType);
		// An empty selection is blocked only in mode "0"; mode "1" returns an empty string to the
		// caller.
		if ("".equals(chooseStr) && "0".equals(enterType)) {
			ToastUtil.show("至少选择一种服务语言");
		} else {
			data.putExtra(CHOOSE_LANGUAGE, getChooseLanguage(enterType));
			setResult(resultCode, data);
			finish();
		}
	}


	/**
	 * In modes "0" and "1" this joins the selected titles with "、"; a null, empty or other mode
	 * gives "". For example, with A and C selected the builder holds "A、C、", and trimming the last
	 * char yields "A、C".
	 */
	private String getChooseLanguage(String enterType) {
		String s;
		if (TextUtil.isEmpty(enterType))
			s = "";
		else {
			StringBuilder language = new StringBuilder();
			if ("0".equals(enterType) || "1".equals(enterType)) {
				for (LanguageBean languageBean : datas) {
					if (languageBean.isSelect()) {
						language.append(languageBean.getTitle());
						language.append("、");
					}
				}
			}
			String tagString = language.toString();
			s = tagString.length() >= 2 ? tagString.substring(0, tagString.length() - 1) : "";
		}
		return s;
	}

	/**
	 * The context is cast to Activity, so the caller must be one; with request code 0 the result
	 * reaches the caller's onActivityResult.
	 */
	public static void start(Context context, String username, String enterType, String service_type) {
		Intent intent = new Intent(context, LanguageActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("enterType", enterType);
		intent.putExtra("service_type", service_type);
		((Activity) context).startActivityForResult(intent, 0);
	}

	/**
	 * An item matches only when its title equals a tag exactly.
	 */
	private boolean isUserTag(LanguageBean tagBean) {
		boolean found = false;
		for (String tag : userTags) {
			if (tag.equals(tagBean.getTitle())) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * The shown code calls this overload only in mode "2", so it takes the service-type branch.
	 * There, commas become "、", so "A,B" splits into the tags "A" and "B".
	 */
	private void initUserTags(UserInfo userInfo) {
		if (userInfo != null) {
			String tags;
			if ("0".equals(enterType)) {
				tags = userInfo.getTags();
			} else {
				tags = userInfo.getService_type().replace(",", "、");
			}
			String[] splitTag = tags.split("、");
			for (int i = 0; i < splitTag.length; i++) {
				userTags.add(splitTag[i]);
			}
		}
	}

	/**
	 * A null service_type leaves userTags empty, so nothing is preselected; "A、B" adds two tags.
	 */
	private void initUserTags(String service_type) {
		if (service_type != null) {
			String tags = service_type;
			String[] splitTag = tags.split("、");
			for (int i = 0; i < splitTag.length; i++) {
				userTags.add(splitTag[i]);
			}
		}
	}


	/**
	 * Posts the new service type. On resultcode "0" it also updates the cached UserInfo and closes
	 * the screen; a thrown exception or a request failure shows a failure toast.
	 */
	private void changeServiceType(final String service_type) {
		HttpRequest httpReqest = new HttpRequest("", new HCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					if ("0".equals(response.getString("resultcode"))) {
						ToastUtil.show("更改成功");
						UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
						userInfo.setService_type(service_type);
						UserAccountManager.getInstance().setUserInfo(userInfo);
						LanguageActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show("更改失败");
				}
			}

			@Override
			public void onFailure(String msg) {
				ToastUtil.show("更改失败");
			}
		}, "POST");
		httpReqest.addJSONParams("function", "214");
		httpReqest.addJSONParams("username", username);
		httpReqest.addJSONParams("service_type", service_type);
		// Tags and service city are sent empty alongside the new service type.
		httpReqest.addJSONParams("tags", "");
		httpReqest.addJSONParams("service_city", "");
		httpReqest.start();
	}

	/**
	 * Same join as getChooseLanguage but without a mode check; mode "2" uses it both to compare
	 * with the stored service type and as the value it posts.
	 */
	public String listToJsonTag(List<LanguageBean> datas) {
		StringBuilder tag = new StringBuilder();
		for (LanguageBean languageBean : datas) {
			if (languageBean.isSelect()) {
				tag.append(languageBean.getTitle());
				tag.append("、");
			}
		}
		String tagString = tag.toString();
		// Drops the trailing "、"; a builder shorter than two chars gives "".
		return tagString.length() >= 2 ? tagString.substring(0, tagString.length() - 1) : "";
	}
}
