/*
 * Shows the current user's guide comments in a list. loadData posts a request with function "242",
 * the username and page 1, parses each element of the response's data array into a
 * GuideCommentInfo with Gson, and then redraws the list. The root view is inflated once and
 * returned again whenever the view is re-created, so the list, the adapter and commentList last as
 * long as the fragment. An empty label appears when a successful load returns no comments.
 */
package com.gartatra.lanxietrip.guide.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.GuideCommentAdapter;
import com.gartatra.lanxietrip.guide.model.GuideCommentInfo;
import com.gartatra.lanxietrip.guide.ui.main.BaseTabFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 导游主页的点评页：242 取回用户对导游的点评
 */
public class GuideCommentFragment extends BaseTabFragment {

    private View rootView;
    private ListView comment_list_view;
    private View comment_empty_tv;
    private GuideCommentAdapter adapter;
    /**
     * Shared by reference with the adapter and refilled in place, so the adapter sees new data
     * without being replaced.
     */
    private List<GuideCommentInfo> commentList = new ArrayList<>();

    public static GuideCommentFragment newInstance() {
        return new GuideCommentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps the list and its state when the fragment's view is torn down and
        // re-created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_comment, container, false);
            comment_list_view = (ListView) rootView.findViewById(R.id.comment_list_view);
            comment_empty_tv = rootView.findViewById(R.id.comment_empty_tv);
            adapter = new GuideCommentAdapter(getActivity(), commentList);
            comment_list_view.setAdapter(adapter);
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Null until onCreateView has run.
     */
    public ListView getListView() {
        return comment_list_view;
    }

    public void setSelection() {
        // Scrolls the list to its first row; this throws if called before onCreateView.
        comment_list_view.setSelection(0);
    }

    @Override
    protected void loadData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    // Only resultcode "0" refreshes the list; any other code leaves the previous
                    // comments in place.
                    if ("0".equals(resultcode)) {
                        // Cleared just before refilling, so repeated loads replace the comments
                        // rather than append to them.
                        commentList.clear();
                        JSONArray data = result.getJSONArray("data");
                        Gson gson = new Gson();
                        for (int i = 0; i < data.length(); i++) {
                            // Each element is re-serialised and parsed by Gson. A malformed
                            // element throws into the catch below, which ends the loop and skips
                            // the redraw, while items parsed so far stay in commentList.
                            commentList.add(gson.fromJson(data.getJSONObject(i).toString(), GuideCommentInfo.class));
                        }
                        showComments();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        }, "POST");
        httpRequest.addJSONParams("function", "242");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("page", "1");
        httpRequest.start();
    }

    private void showComments() {
        // The response can arrive before the view exists; the data then stay in commentList and
        // appear once onCreateView binds the adapter.
        if (rootView == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty label is shown exactly when the refreshed list has no comments.
        comment_empty_tv.setVisibility(commentList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
