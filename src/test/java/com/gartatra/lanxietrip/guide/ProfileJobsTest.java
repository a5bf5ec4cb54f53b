/*
 * Robolectric tests of the Me tab and profile screens, driving the real activities against the
 * StubServer store. The account under USER is the server's state: each test logs in, acts through
 * the screens, then reads that JSON via user() to see what was uploaded. Photos are real PNG files
 * written where the camera, picker or crop would leave them, and for-result requests are answered
 * through the shadow with answer(). Removing the account from the "users" array makes the server
 * refuse requests until it is added back. The later() call advances the main looper past delayed
 * loads before polling.
 */
package com.gartatra.lanxietrip.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.model.MyAblumBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.ui.activity.AblumActivity;
import com.gartatra.lanxietrip.guide.ui.activity.AblumPhotoActivity;
import com.gartatra.lanxietrip.guide.ui.activity.AddTagActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CarListActivity;
import com.gartatra.lanxietrip.guide.ui.activity.EditMyselfActivity;
import com.gartatra.lanxietrip.guide.ui.activity.GuideHomePageActivity;
import com.gartatra.lanxietrip.guide.ui.activity.ImageZoomActivity;
import com.gartatra.lanxietrip.guide.ui.activity.LanguageActivity;
import com.gartatra.lanxietrip.guide.ui.activity.MyDetailActivity;
import com.gartatra.lanxietrip.guide.ui.activity.MyInfoActivity;
import com.gartatra.lanxietrip.guide.ui.activity.MyMoneyActivity;
import com.gartatra.lanxietrip.guide.ui.activity.MyMoreInfoActivity;
import com.gartatra.lanxietrip.guide.ui.activity.MyselfActivity;
import com.gartatra.lanxietrip.guide.ui.activity.PhotoViewActivity;
import com.gartatra.lanxietrip.guide.ui.activity.SetActivity;
import com.gartatra.lanxietrip.guide.ui.activity.TagActivity;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.OrderListFooterView;
import com.gartatra.lanxietrip.guide.ui.view.common.LoadingPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me tab and profile through the real screens, then the rules they rest on. */
public class ProfileJobsTest extends AppTestCase {

    static final String USER = "0086-13800000000";

    JsonObject user() {
        // Looked up afresh each call. Tests that take the account out of "users" keep their own
        // reference so they can put the same object back.
        return StubServer.store().user(USER);
    }

    /** A small image file on the device (under the cache dir, or at a path), as the camera, picker or crop leaves one. */
    static String photo(String name) throws Exception {
        // Names starting with "/" are used as absolute paths (a crop output or AVATAR_PATH), and
        // anything else goes under the cache dir. The 40-pixel width is what the avatar check
        // looks for.
        File file = name.startsWith("/") ? new File(name) : new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The multi image selector's answer: the chosen photos under "select_result". */
    static Intent picked(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(photo(name));
        }
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    /** Runs the main looper's delayed work (the screens post their loads 200-500 ms later). */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers the activity's last startActivityForResult with resultCode and data. */
    static Intent answer(Activity activity, int resultCode, Intent data) {
        // Consumes the activity's next for-result intent and returns it, so callers can check the
        // extras it was sent with.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    // ---- jobs

    /** The me tab shows 205's summary and opens its pages; a new avatar is picked, cropped, uploaded and shown. */
    @Test
    public void m6_meTabShowsProfileAndChangesAvatar() throws Exception {
        logIn(USER);
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.main_tab_me);
        View me = main.findViewById(R.id.main_tab_me_content);
        waitFor(() -> texts(me).contains("¥256.50"));
        String shown = texts(me);
        assertTrue(shown, shown.contains("王导") && shown.contains("HZ1001") && shown.contains("97%") && shown.contains("杭州 上海"));
        // The four rows and pages pair up by index, and each click consumes its started intent
        // before the next row is tapped.
        int[] rows = {R.id.homepage_tv, R.id.money_ll, R.id.car_model_ll, R.id.set_ll};
        Class<?>[] pages = {GuideHomePageActivity.class, MyMoneyActivity.class, CarListActivity.class, SetActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        me.findViewById(R.id.my_user_image).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_photos).performClick();
        String picked = photo("picked.png");
        // The gallery's answer is a file Uri, and the screen then asks for a crop. peek leaves
        // that crop request queued for the next answer() to consume.
        answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output is written at the path the crop request names, before the crop is
        // answered.
        photo(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        String before = user().get("image").getAsString();
        answer(main, Activity.RESULT_OK, new Intent());
        // Waits until the stored image URL changes, then expects it to end with the uploaded
        // file's name.
        waitFor(() -> !user().get("image").getAsString().equals(before));
        assertTrue(user().get("image").getAsString().endsWith("avatar.png"));
        ImageView avatar = me.findViewById(R.id.my_user_image);
        // The avatar counts as shown only once it holds a 40-pixel-wide bitmap, the size photo()
        // writes.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
    }

    /** The home page shows 205's header counts (not the cached ones), the introduce page and 242's comments; a new cover is uploaded. */
    @Test
    public void p1_homePageShowsIntroduceCommentsAndChangesCover() throws Exception {
        logIn(USER);
        // Set only on the server, so "3 评价" in the header shows the count was read from the reply.
        user().addProperty("comment_count", "3");
        GuideHomePageActivity home = launch(GuideHomePageActivity.class, null);
        View page = home.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("服务语言: "));
        String shown = texts(page);
        assertTrue(shown, shown.contains("126 单") && shown.contains("58 收藏") && shown.contains("3 评价") && shown.contains("中文、英语"));

        click(home, R.id.guide_comment_tv);
        // The comments tab loads after a delay.
        later();
        waitFor(() -> texts(page).contains("李女士"));
        assertTrue(texts(page).contains("车况很好，准时接送。"));

        click(home, R.id.head_bg);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_photos).performClick();
        Intent picker = answer(home, Activity.RESULT_OK, picked("cover.png"));
        // The cover picker is asked for a single photo.
        assertEquals(1, picker.getIntExtra("max_select_count", 0));
        photo(GuideHomePageActivity.AVATAR_PATH);
        String before = user().get("cover_wimg").getAsString();
        answer(home, Activity.RESULT_OK, new Intent());
        waitFor(() -> !user().get("cover_wimg").getAsString().equals(before));
        // The upload hint is hidden once the new cover is stored.
        assertEquals(View.GONE, home.findViewById(R.id.title_upload_img_txt).getVisibility());
    }

    /** WeChat id (empty refused with the hint), licence, education and languages (216) each upload; 205 returns them. */
    @Test
    public void p2_basicInfoEditsUpload() {
        logIn(USER);
        MyInfoActivity info = launch(MyInfoActivity.class, null);
        click(info, R.id.wechat_ll);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText wechat = dialog.findViewById(R.id.wechat_et);
        // An empty id is refused with a toast and nothing is uploaded.
        wechat.setText("");
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("请输入微信号", toast());
        wechat.setText("wx_new_2026");
        dialog.findViewById(R.id.sure).performClick();
        waitFor(() -> "wx_new_2026".equals(user().get("wx_account").getAsString()));

        click(info, R.id.is_certificate_ll);
        // no_rl uploads is_certificate "0", and shuoshi_rl uploads education "硕士".
        ShadowDialog.getLatestDialog().findViewById(R.id.no_rl).performClick();
        waitFor(() -> "0".equals(user().get("is_certificate").getAsString()));
        click(info, R.id.education_ll);
        ShadowDialog.getLatestDialog().findViewById(R.id.shuoshi_rl).performClick();
        waitFor(() -> "硕士".equals(user().get("education").getAsString()));

        click(info, R.id.service_language_ll);
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        // The current languages go to the picker under "service_type" so it can preselect them.
        assertEquals("中文、英语", request.getStringExtra("service_type"));
        LanguageActivity languages = launch(LanguageActivity.class, request);
        ListView list = languages.findViewById(R.id.language_listview);
        waitFor(() -> list.getAdapter().getCount() == 7);
        // After taps on rows 0 and 1 no language is left selected and the confirm is refused; a
        // tap on row 2 then leaves 日语 as the only choice.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        click(languages, R.id.sure_tv);
        assertEquals("至少选择一种服务语言", toast());
        list.performItemClick(null, 2, 2);
        click(languages, R.id.sure_tv);
        assertEquals(LanguageActivity.CHOOSE_LANGUAGE_OK, shadowOf(languages).getResultCode());
        shadowOf(info).receiveResult(request, shadowOf(languages).getResultCode(), shadowOf(languages).getResultIntent());
        waitFor(() -> "日语".equals(user().get("service_language").getAsString()));
        // The logged-in UserInfo follows the server, and the earlier WeChat change is still in it.
        waitFor(() -> "日语".equals(UserAccountManager.getInstance().getUserInfo().getService_language()));
        assertEquals("wx_new_2026", UserAccountManager.getInstance().getUserInfo().getWx_account());
    }

    /** More info and about-me show 205's values; the about-me editor and the full profile page upload their edits. */
    @Test
    public void p3_infoPagesShowAndEditAboutMe() throws Exception {
        UserInfo userInfo = logIn(USER);
        MyMoreInfoActivity moreInfo = launch(MyMoreInfoActivity.class, null);
        String more = texts(moreInfo.getWindow().getDecorView());
        assertTrue(more, more.contains("13800000000") && more.contains("1988-06-15") && more.contains("男") && more.contains("330102198806150011"));

        // Started from the logged-in info, and the started intent is replayed to open the page.
        MyselfActivity.start(moreInfo, userInfo);
        MyselfActivity myself = launch(MyselfActivity.class, shadowOf(moreInfo).getNextStartedActivity());
        assertTrue(texts(myself.getWindow().getDecorView()).contains("擅长人文讲解和亲子游。"));
        click(myself, R.id.edit_tv);
        Intent edit = shadowOf(myself).getNextStartedActivity();
        assertEquals("1", edit.getStringExtra("enter_type"));

        EditMyselfActivity editor = launch(EditMyselfActivity.class, edit);
        EditText text = editor.findViewById(R.id.et_message);
        text.setText("短短一句");
        click(editor, R.id.sure_tv);
        // Fewer than 300 characters are refused.
        assertEquals("最少输入300字", toast());
        // "新的开头\n" plus 40 repeats of 8 characters comes to 325 characters, past the minimum. The
        // first line is expected as introduce_txt1.
        StringBuilder longText = new StringBuilder("新的开头\n");
        for (int i = 0; i < 40; i++) {
            longText.append("杭州西湖龙井茶园");
        }
        text.setText(longText.toString());
        GridView photos = editor.findViewById(R.id.introduce_gridview);
        // The photo at position 3 is cleared and then tapped again, which opens the picker for one
        // photo. The new photo is expected as introduce_img4, an uploaded .jpg, while
        // introduce_img1 keeps its seed.
        click(editor, R.id.retry_upload_btn);
        photos.performItemClick(null, 3, 3);
        click(editor, R.id.delete_tv);
        photos.performItemClick(null, 3, 3);
        Intent picker = answer(editor, Activity.RESULT_OK, picked("me4.png"));
        assertEquals(1, picker.getIntExtra("max_select_count", 0));
        click(editor, R.id.sure_tv);
        waitFor(() -> "新的开头".equals(user().get("introduce_txt1").getAsString()));
        assertTrue(user().get("introduce_img1").getAsString().endsWith("seed_intro1.png"));
        assertTrue(user().get("introduce_img4").getAsString().matches("http://.*/files/.*\\.jpg"));

        MyDetailActivity detail = launch(MyDetailActivity.class, null);
        click(detail, R.id.phone_ll);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_et)).setText("13900001111");
        dialog.findViewById(R.id.sure).performClick();
        click(detail, R.id.submit_tv);
        // The contact number typed in the dialog goes up only when the page is submitted.
        waitFor(() -> "13900001111".equals(user().get("contact_mobile").getAsString()));
        waitFor(() -> "修改成功".equals(toast()));
    }

    /** Tags are deleted in edit mode (214) and added from the library (209) through AddTagActivity; 205 returns them and the home page redraws. */
    @Test
    public void p4_tagsDeleteAndAdd() {
        logIn(USER);
        GuideHomePageActivity home = launch(GuideHomePageActivity.class, null);
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("摄影"));
        // A controller lets the test destroy TagActivity at the end, after which the home page is
        // expected to redraw.
        ActivityController<TagActivity> controller = Robolectric.buildActivity(TagActivity.class).setup();
        TagActivity tags = controller.get();
        GridView grid = tags.findViewById(R.id.tag_gridview);
        // Three seeded tags plus one more cell. After 摄影 at position 2 is deleted, position 2 is
        // the cell that opens AddTagActivity.
        assertEquals(4, grid.getAdapter().getCount());
        click(tags, R.id.edit_tv);
        grid.performItemClick(null, 2, 2);
        click(tags, R.id.delete_tv);
        waitFor(() -> "保存成功".equals(toast()));
        assertEquals("人文讲解,亲子游", user().get("tags").getAsString());

        grid.performItemClick(null, 2, 2);
        Intent request = shadowOf(tags).getNextStartedActivityForResult().intent;
        AddTagActivity add = launch(AddTagActivity.class, request);
        GridView library = add.findViewById(R.id.add_tag_gridview);
        waitFor(() -> library.getAdapter().getCount() == 10);
        // The first library tag alone still leaves save refused. After the fourth is also tapped
        // the save succeeds and 美食达人 is appended.
        library.getAdapter().getView(0, null, library).findViewById(R.id.text_item).performClick();
        click(add, R.id.save_tv);
        assertEquals("请选择标签", toast());
        library.getAdapter().getView(3, null, library).findViewById(R.id.text_item).performClick();
        click(add, R.id.save_tv);
        assertEquals(AddTagActivity.CHOOSE_TAG_OK, shadowOf(add).getResultCode());
        shadowOf(tags).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> "人文讲解,亲子游,美食达人".equals(user().get("tags").getAsString()));
        waitFor(() -> "人文讲解,亲子游,美食达人".equals(UserAccountManager.getInstance().getUserInfo().getTags()));
        controller.pause().stop().destroy();
        // The home page is expected to show the new tag, and no longer the deleted one, only after
        // TagActivity is gone.
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("美食达人"));
        assertFalse(texts(home.getWindow().getDecorView()).contains("摄影"));
    }

    /** Albums (244) take new life photos (upload type 2), the viewer pages them, the album page (245) deletes (246), ID photos zoom. */
    @Test
    public void p5_albumsUploadViewDelete() throws Exception {
        logIn(USER);
        AblumActivity albums = launch(AblumActivity.class, null);
        GridView life = albums.findViewById(R.id.life_gridview);
        // Two seeded life photos, with the prompt showing at that count.
        waitFor(() -> life.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, albums.findViewById(R.id.prompt_txt).getVisibility());

        click(albums, R.id.life_upload_btn);
        Intent picker = answer(albums, Activity.RESULT_OK, picked("life3.png", "life4.png"));
        // Life photos are picked up to nine at a time.
        assertEquals(9, picker.getIntExtra("max_select_count", 0));
        later();
        waitFor(() -> "上传成功".equals(toast()));
        waitFor(() -> life.getAdapter().getCount() == 4);
        assertEquals(4, user().getAsJsonArray("images1").size());

        life.performItemClick(null, 1, 1);
        PhotoViewActivity viewer = launch(PhotoViewActivity.class, shadowOf(albums).getNextStartedActivityForResult().intent);
        // The viewer opens on the tapped photo, with the title giving position + 1 over the total:
        // 1 → "2/4", and after setCurrentItem(3), "4/4".
        assertEquals("2/4", text(viewer.getWindow().getDecorView(), R.id.photo_view_title));
        ((ViewPager) viewer.findViewById(R.id.photo_view_pager)).setCurrentItem(3);
        assertEquals("4/4", text(viewer.getWindow().getDecorView(), R.id.photo_view_title));

        AblumPhotoActivity album = launch(AblumPhotoActivity.class, new Intent().putExtra("type", "1"));
        GridView photos = album.findViewById(R.id.album_gridview);
        waitFor(() -> photos.getAdapter().getItem(0) != null);
        click(album, R.id.edit_tv);
        // In edit mode the first photo, seed_life1, is selected and deleted, leaving 3 on the
        // server.
        photos.performItemClick(null, 0, 0);
        click(album, R.id.delete_tv);
        waitFor(() -> user().getAsJsonArray("images1").size() == 3);
        assertFalse(user().getAsJsonArray("images1").toString().contains("seed_life1"));

        MyMoreInfoActivity more = launch(MyMoreInfoActivity.class, null);
        click(more, R.id.certificate_iv_1);
        ImageZoomActivity zoom = launch(ImageZoomActivity.class, shadowOf(more).getNextStartedActivity());
        // The certificate photo opens a zoom pager of two images.
        assertEquals(2, ((ViewPager) zoom.findViewById(R.id.image_zoom_pager)).getAdapter().getCount());
    }

    // ---- rules

    /** Completeness: 100 % once three life photos are there (完善资料 hidden); a missing education lowers it again. */
    @Test
    public void completenessFollowsTheProfile() {
        logIn(USER);
        // A third life photo is added on the server, which is expected to bring completeness to
        // 100% and hide the 完善资料 row.
        user().getAsJsonArray("images1").add("http://api.guide.stub:8080/files/seed_life3.png");
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.main_tab_me);
        View me = main.findViewById(R.id.main_tab_me_content);
        later();
        waitFor(() -> texts(me).contains("100%"));
        assertEquals(View.GONE, me.findViewById(R.id.complete_data_tv).getVisibility());

        // A fresh MainActivity is needed to reload the profile, and the empty education brings it
        // back to 97%.
        user().addProperty("education", "");
        MainActivity again = launch(MainActivity.class, null);
        click(again, R.id.main_tab_me);
        View meAgain = again.findViewById(R.id.main_tab_me_content);
        later();
        waitFor(() -> texts(meAgain).contains("97%"));
        assertEquals(View.VISIBLE, meAgain.findViewById(R.id.complete_data_tv).getVisibility());
    }

    /** At least one tag stays and at least three photos stay: deletions past that are refused before any request. */
    @Test
    public void deletionsKeepOneTagAndThreePhotos() {
        logIn(USER);
        TagActivity tags = launch(TagActivity.class, null);
        GridView grid = tags.findViewById(R.id.tag_gridview);
        click(tags, R.id.edit_tv);
        // Selecting all three tags is refused and the server keeps them unchanged.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, i, i);
        }
        click(tags, R.id.delete_tv);
        assertEquals("至少保留一个标签", toast());
        assertEquals("人文讲解,亲子游,摄影", user().get("tags").getAsString());

        // With exactly three photos, deleting one is refused.
        user().getAsJsonArray("images1").add("http://api.guide.stub:8080/files/seed_life3.png");
        AblumPhotoActivity album = launch(AblumPhotoActivity.class, new Intent().putExtra("type", "1"));
        GridView photos = album.findViewById(R.id.album_gridview);
        waitFor(() -> photos.getAdapter().getItem(0) != null);
        click(album, R.id.edit_tv);
        photos.performItemClick(null, 0, 0);
        click(album, R.id.delete_tv);
        assertEquals("至少保留三张照片", toast());
        assertEquals(3, user().getAsJsonArray("images1").size());
    }

    /** The album page (245) comes in pages of 15: a refused first page offers a reload, a page on its way is not asked for twice, a refused next page is asked for again. */
    @Test
    public void albumPagesComeOnceEachAndARefusedOneAgain() {
        logIn(USER);
        JsonObject guide = user();
        JsonArray life = guide.getAsJsonArray("images1");
        // 30 photos make two pages of 15. The account is removed so the first page request is
        // refused.
        addPhotos(life, 30);
        StubServer.store().array("users").remove(guide);
        AblumPhotoActivity album;
        synchronized (StubServer.store()) { // the reply lands after the window attaches, as on a device
            album = launch(AblumPhotoActivity.class, new Intent().putExtra("type", "1"));
        }
        later();
        waitFor(() -> album.findViewById(R.id.retry_btn) != null && album.findViewById(R.id.retry_btn).isShown());

        // Putting the account back lets the retry load both pages.
        StubServer.store().array("users").add(guide);
        click(album, R.id.retry_btn);
        List<MyAblumBean> photos = ReflectionHelpers.getField(album, "mDatas");
        waitFor(() -> photos.size() == 30);
        AbsListView grid = album.findViewById(R.id.album_gridview);

        // two stops at the end while page 3 is on its way ask for it once
        addPhotos(life, 45);
        synchronized (StubServer.store()) {
            scrollToEnd(grid);
            scrollToEnd(grid);
        }
        waitFor(() -> photos.size() == 45);
        addPhotos(life, 60);
        // The account is removed again, so the request for page 4 fails and the footer shows its
        // error. Tapping the footer retries that page.
        StubServer.store().array("users").remove(guide);
        scrollToEnd(grid);
        OrderListFooterView footer = ReflectionHelpers.getField(album, "footView");
        waitFor(() -> footer.currentState() == LoadingPager.PagerState.ERROR);
        StubServer.store().array("users").add(guide);
        footer.getErrorView().performClick();
        waitFor(() -> photos.size() == 60);
        assertEquals(life.get(59).getAsString(), photos.get(59).getBimg());
    }

    static void addPhotos(JsonArray album, int upTo) {
        while (album.size() < upTo) {
            // The query suffix is the index, so every URL is distinct and entries can be matched
            // one by one.
            album.add("http://api.guide.stub:8080/files/seed_life1.png?" + album.size());
        }
    }

    /** The grid laid out whole and its scroll come to rest, as at the end of a fling. */
    static void scrollToEnd(AbsListView grid) {
        // A 20000 px tall layout puts every cell on screen, including the last one. The grid's
        // private scroll listener is then told the scroll is idle.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 20000);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
        listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** An upload the server refuses shows the screen's failure message (album: HTTP error; cover: resultcode) and changes nothing. */
    @Test
    public void refusedUploadsShowTheFailureMessage() throws Exception {
        logIn(USER);
        AblumActivity albums = launch(AblumActivity.class, null);
        GridView life = albums.findViewById(R.id.life_gridview);
        waitFor(() -> life.getAdapter().getCount() == 2);
        GuideHomePageActivity home = launch(GuideHomePageActivity.class, null);
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("服务语言: "));
        JsonObject guide = user();
        // With the account removed, both uploads below are refused. Afterwards the album keeps 2
        // photos and the cover keeps its seed.
        StubServer.store().array("users").remove(guide);

        click(albums, R.id.life_upload_btn);
        answer(albums, Activity.RESULT_OK, picked("life3.png"));
        later();
        // The album upload's refusal shows "上传失败".
        waitFor(() -> "上传失败".equals(toast()));

        click(home, R.id.head_bg);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_photos).performClick();
        answer(home, Activity.RESULT_OK, picked("cover.png"));
        photo(GuideHomePageActivity.AVATAR_PATH);
        answer(home, Activity.RESULT_OK, new Intent());
        // The cover upload's refusal shows "提交失败".
        waitFor(() -> "提交失败".equals(toast()));
        assertEquals(2, guide.getAsJsonArray("images1").size());
        assertTrue(guide.get("cover_wimg").getAsString().endsWith("seed_cover.png"));
    }
}
