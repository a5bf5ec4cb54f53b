/*
 * Robolectric tests that walk a new guide through the three registration screens and the pickers
 * they open, then check each screen's validation order. The server side is the StubServer store:
 * registered() seeds an account under NEW_GUIDE and a local register draft, and field() reads the
 * account back after the app's requests. A picker step always follows the same path: tap a row,
 * take the intent the activity just started, launch that screen with it, act on it, then hand its
 * result code and data back through receiveResult. Replies arrive asynchronously, so assertions on
 * server state or on the next screen sit behind waitFor. startedIntent consumes the shadow's
 * started-activity queue as it searches.
 */
package com.gartatra.lanxietrip.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.model.ServiceAreaBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.ui.activity.AddTagActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CityListActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CommonSelectActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CompleteInfoOneActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CompleteInfoThreeActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CompleteInfoTwoActivity;
import com.gartatra.lanxietrip.guide.ui.activity.LanguageActivity;
import com.gartatra.lanxietrip.guide.ui.activity.LoginActivity;
import com.gartatra.lanxietrip.guide.ui.activity.OrderPlanActivity;
import com.gartatra.lanxietrip.guide.ui.activity.SelectSeatAndCarModelActivity;
import com.gartatra.lanxietrip.guide.ui.selectarea.SelectAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import io.rong.eventbus.EventBus;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three registration steps of a new guide and the pickers they use, against stubs/server;
 * then the validation branches of the steps.
 */
public class OnboardingJobsTest extends AppTestCase {

    /**
     * Server-side username. The login tests type the same number split into "+86" and
     * "13900000001" and expect to reach this account.
     */
    private static final String NEW_GUIDE = "0086-13900000001";

    /** A freshly registered account (as the register call leaves it) and its local draft. */
    private static UserInfo registered() {
        // The account starts at input_page "0" and status "1". The tests read input_page to see
        // how far registration got, and they read status to see step three's submission, which
        // moves it to "2".
        JsonObject user = new JsonObject();
        user.addProperty("username", NEW_GUIDE);
        user.addProperty("password", "guide123");
        user.addProperty("area_code", "86");
        user.addProperty("status", "1");
        user.addProperty("input_page", "0");
        StubServer.store().array("users").add(user);
        // The draft carries only the username. Step one fills it in, and the first test checks the
        // occupation it holds after a pause.
        UserInfo draft = new UserInfo();
        draft.setUsername(NEW_GUIDE);
        UserAccountManager.getInstance().setRegisterUserInfo(draft);
        return draft;
    }

    private static JsonObject account() {
        // Looked up afresh on every call, so assertions see whatever the app's requests wrote
        // since.
        return StubServer.store().user(NEW_GUIDE);
    }

    private static String field(String key) {
        // A key the app never sent reads as "", so an assertion on it fails as a value mismatch
        // rather than a null pointer.
        return account().has(key) ? account().get(key).getAsString() : "";
    }

    @Test
    public void stepOneUploadsTheProfileAndOpensStepTwo() throws Exception {
        registered();
        // Built through a controller instead of launch so the test can pause the activity at the
        // end and check what lands in the register draft.
        ActivityController<CompleteInfoOneActivity> step = Robolectric.buildActivity(CompleteInfoOneActivity.class,
                new Intent().putExtra("username", NEW_GUIDE)).setup();
        CompleteInfoOneActivity one = step.get();
        setAvatar(one);
        type(one, R.id.username, "李导");
        // The emoji pair typed after "司机" is expected gone on the next line: the profession field
        // strips it as the text is set.
        type(one, R.id.profession_et, "司机\uD83D\uDE00");
        assertEquals("司机", text(one, R.id.profession_et));
        one.findViewById(R.id.sex_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.women_rl).performClick();
        one.findViewById(R.id.birthday_ll).performClick();
        // pickDate takes a 1-based month, so 5 means May and is sent to the DatePicker as 4.
        pickDate(1990, 5, 20);
        type(one, R.id.wechat_et, "lidao_1990");
        one.findViewById(R.id.hometown_ll).performClick();
        // Each location row starts SelectAddressActivity, and launchNext opens it with that
        // intent. Only the picker's finishing is checked here; the rows' texts are asserted below.
        pickCity(launchNext(SelectAddressActivity.class), "杭州");
        one.findViewById(R.id.address_ll).performClick();
        pickCity(launchNext(SelectAddressActivity.class), "深圳");
        // Shown with "、" between country and city, but uploaded with "," as the hometown and
        // current_city assertions after submitting show.
        assertEquals("中国、杭州", text(one, R.id.hometown_tv));
        assertEquals("中国、深圳", text(one, R.id.country_area_tv));
        one.findViewById(R.id.language_ll).performClick();
        choose(one, LanguageActivity.class, R.id.language_listview, R.id.sure_tv, "中文", "英语");
        assertEquals("中文、英语", text(one, R.id.language_tv));
        one.findViewById(R.id.service_type_ll).performClick();
        choose(one, LanguageActivity.class, R.id.language_listview, R.id.sure_tv, "包车");
        assertEquals("包车", text(one, R.id.service_type_tv));
        one.findViewById(R.id.tag_ll).performClick();
        choose(one, AddTagActivity.class, R.id.add_tag_gridview, R.id.save_tv, "摄影", "美食达人");
        assertEquals("摄影、美食达人", text(one, R.id.tag_tv));
        one.findViewById(R.id.order_time_ll).performClick();
        // listId 0 switches choose to clicking view ids: here the anytime toggle on
        // OrderPlanActivity, confirmed with its back button, after which the row reads "已设置".
        choose(one, OrderPlanActivity.class, 0, R.id.back, R.id.anytime_tb);
        assertEquals("已设置", text(one, R.id.order_time_tv));

        one.findViewById(R.id.next).performClick();
        // started drains the queue until step two appears, so waitFor keeps polling until the
        // upload reply has launched it.
        waitFor(() -> started(CompleteInfoTwoActivity.class));
        // input_page "1" marks step one as stored. sex "1" is what the women_rl choice uploads.
        assertEquals("1", field("input_page"));
        assertEquals("李导", field("nickname"));
        assertEquals("1", field("sex"));
        assertEquals("1990-05-20", field("birthday"));
        assertEquals("lidao_1990", field("wx_account"));
        assertEquals("中国,杭州", field("hometown"));
        assertEquals("中国,深圳", field("current_city"));
        // No separate service-city pick was made; the upload is expected to reuse the current
        // city.
        assertEquals("中国,深圳", field("service_city"));
        // The avatar went up as a file and comes back as a server URL.
        assertTrue(field("image").startsWith("http:"));
        assertEquals("1", field("status"));
        // After the pause the draft is expected to hold the profession without the emoji, so
        // pausing is what writes the draft.
        step.pause();
        assertEquals("司机", UserAccountManager.getInstance().getRegisterUserInfo().getOccupation());
    }

    @Test
    public void stepTwoUploadsIdentityAndLicenceAndOpensStepThree() throws Exception {
        // a guide who finished step one logs in on a fresh device and continues
        registered();
        // Dropping the local draft and moving input_page to "1" on the server leaves login with
        // only the server's answer to decide where registration resumes.
        UserAccountManager.getInstance().deleteLocalRegisterUserInfo();
        account().addProperty("input_page", "1");
        account().addProperty("nickname", "李导");
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.area_code_tv, "+86");
        type(login, R.id.login_phone_et, "13900000001");
        type(login, R.id.login_pwd, "guide123");
        login.findViewById(R.id.login_btn).performClick();
        // The status-1 dialog is waited for by its title string, and its middle text is the button
        // tapped to continue to step two.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(getString(R.string.dialog_login_status_1_title)));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), getString(R.string.dialog_login_status_1_middle_text));
        CompleteInfoTwoActivity two = launchNext(CompleteInfoTwoActivity.class);
        type(two, R.id.identity_no_et, "330102199005200021");
        type(two, R.id.driver_license_et, "330102199005200021");
        // Each photo view takes one picked photo. identity_img2 is left empty and the submit still
        // goes through.
        pickPhotos(two, R.id.identity_img1_iv, 1);
        pickPhotos(two, R.id.identity_img3_iv, 1);
        pickPhotos(two, R.id.driver_license_img1_iv, 1);
        two.findViewById(R.id.submit_tv).performClick();
        waitFor(() -> started(CompleteInfoThreeActivity.class));
        // input_page "2" marks step two as stored, with the ID and licence numbers copied as typed
        // and each photo replaced by an uploaded URL.
        assertEquals("2", field("input_page"));
        assertEquals("330102199005200021", field("identity_no"));
        assertEquals("330102199005200021", field("driver_license"));
        assertTrue(field("identity_img1").startsWith("http:"));
        assertTrue(field("identity_img3").startsWith("http:"));
        assertTrue(field("driver_license_img1").startsWith("http:"));
    }

    @Test
    public void stepTwoAsksForEachMissingField() throws Exception {
        registered();
        CompleteInfoTwoActivity two = launch(CompleteInfoTwoActivity.class, null);
        View submit = two.findViewById(R.id.submit_tv);
        // Each submit stops at the first missing item, so the toasts follow a fixed order: ID
        // number, front photo, hand-held photo, licence number, licence photo.
        submit.performClick();
        assertToast("请填写身份证号");
        type(two, R.id.identity_no_et, "330102199005200021");
        submit.performClick();
        assertToast("请上传身份证正面照");
        pickPhotos(two, R.id.identity_img1_iv, 1);
        submit.performClick();
        assertToast("请上传手持身份证照");
        pickPhotos(two, R.id.identity_img3_iv, 1);
        submit.performClick();
        assertToast("请填写驾驶证号");
        type(two, R.id.driver_license_et, "330102199005200021");
        submit.performClick();
        assertToast("请上传驾驶证照片");
        // Still "0" after every refused submit, so none of them reached the server.
        assertEquals("0", field("input_page"));
    }

    @Test
    public void stepThreeSubmitsTheCarAndTheAccountGoesToReview() throws Exception {
        registered();
        // The server already says step two is done; the screen itself starts without any car
        // fields.
        account().addProperty("input_page", "2");
        ActivityController<CompleteInfoThreeActivity> threeController =
                Robolectric.buildActivity(CompleteInfoThreeActivity.class, null).setup();
        CompleteInfoThreeActivity three = threeController.get();

        three.findViewById(R.id.car_brand_ll).performClick();
        // The brand row starts CommonSelectActivity for a result. The test replays that intent,
        // taps the brand, and passes the picker's result code and data back to step three.
        Intent brandIntent = shadowOf(three).getNextStartedActivityForResult().intent;
        CommonSelectActivity brands = launch(CommonSelectActivity.class, brandIntent);
        ListView brandList = (ListView) brands.findViewById(R.id.listview_all_city);
        waitFor(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 1);
        clickText(brandList, "别克");
        shadowOf(three).receiveResult(brandIntent, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        assertEquals("别克", text(three, R.id.car_brand_tv));

        three.findViewById(R.id.car_model_ll).performClick();
        Intent modelIntent = shadowOf(three).getNextStartedActivityForResult().intent;
        SelectSeatAndCarModelActivity models = launch(SelectSeatAndCarModelActivity.class, modelIntent);
        ListView modelList = (ListView) models.findViewById(R.id.listview);
        // Exactly two models are expected for 别克 before GL8 is tapped.
        waitFor(() -> modelList.getAdapter() != null && modelList.getAdapter().getCount() == 2);
        clickItem(modelList, "GL8");
        shadowOf(three).receiveResult(modelIntent, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
        assertEquals("GL8", text(three, R.id.car_model_tv));

        three.findViewById(R.id.car_seat_ll).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.car_type_lv) != null);
        // Seats are picked in a dialog list, and picking "7" also fills the car type with "商务型".
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.car_type_lv), "7");
        assertEquals("7", text(three, R.id.car_seat_tv));
        assertEquals("商务型", text(three, R.id.car_type_tv));

        type(three, R.id.car_luggage_et, "4");
        type(three, R.id.car_numbert_et, "浙A88888");
        three.findViewById(R.id.car_date_ll).performClick();
        pickDate(2019, 3, 1);
        three.findViewById(R.id.road_tax_ll).performClick();
        // A road-tax expiry in the future is accepted, unlike a future factory date in the
        // validation test.
        pickDate(2027, 6, 30);
        // One photo for the purchase certificate and six car photos, the count the validation test
        // shows is required.
        pickPhotos(three, three.findViewById(R.id.purchase_cert_add_view).findViewById(R.id.item_grid_image), 1);
        pickPhotos(three, three.findViewById(R.id.car_add_view).findViewById(R.id.item_grid_image), 6);

        three.findViewById(R.id.submit_tv).performClick();
        // status going from "1" to "2" is the sign the submission was stored, and it is polled
        // because the reply is asynchronous.
        waitFor(() -> "2".equals(field("status")));
        assertEquals("2", field("input_page"));
        assertEquals("别克", field("car_brand"));
        assertEquals("GL8", field("car_model"));
        assertEquals("7", field("car_seats"));
        assertEquals("4", field("car_luggage"));
        assertEquals("浙A88888", field("car_no"));
        assertEquals("2019-03-01", field("car_factory_date"));
        assertEquals("2027-06-30", field("car_tax_effective_date"));
        // car_img6 is the last of the six car photos. The single photo picked in the
        // purchase-certificate view is expected under car_tax_img.
        assertTrue(field("car_img6").startsWith("http:"));
        assertTrue(field("car_tax_img").startsWith("http:"));

        // 205 gives the region manager's WeChat id; its dialog leads to the login page
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("lanxie_manager01"));
        // The confirm button of the dialog must start LoginActivity. startedIntent passes over any
        // other activity started meanwhile.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), getString(R.string.dialog_complete_sure_text));
        Intent login = startedIntent(LoginActivity.class);
        assertNotNull(login);
        // leaving for the login page keeps the submitted draft deleted
        threeController.pause();
        assertNull(UserAccountManager.getInstance().getRegisterUserInfo());

        // the next login answers "under review"
        LoginActivity page = launch(LoginActivity.class, login);
        type(page, R.id.area_code_tv, "+86");
        type(page, R.id.login_phone_et, "13900000001");
        type(page, R.id.login_pwd, "guide123");
        page.findViewById(R.id.login_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(getString(R.string.dialog_login_status_2_title)));
    }

    @Test
    public void pickersAreaCodesBrandsCityLettersAndSearch() throws Exception {
        // area codes (232)
        CommonSelectActivity codes = launch(CommonSelectActivity.class, new Intent().putExtra("WHERE_TO_TAG", 1));
        ListView codeList = (ListView) codes.findViewById(R.id.listview_all_city);
        waitFor(() -> codeList.getAdapter() != null && codeList.getAdapter().getCount() > 1);
        clickText(codeList, "中国");
        // Area codes answer with result code 8 under the same SELECT_CAR_BRAND_NAME_TAG extra the
        // brand list uses, and the text starts with the dialling code.
        assertEquals(8, shadowOf(codes).getResultCode());
        assertTrue(shadowOf(codes).getResultIntent().getStringExtra("SELECT_CAR_BRAND_NAME_TAG").startsWith("+86"));

        // car brands with the letter bar
        CommonSelectActivity brands = launch(CommonSelectActivity.class, new Intent().putExtra("WHERE_TO_TAG", 2));
        ListView brandList = (ListView) brands.findViewById(R.id.listview_all_city);
        waitFor(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 1);
        // The letter bar is laid out 20 px per letter. With 26 letters and index 'X' - 'A' = 23,
        // the touch lands at y = 23 × 20 + 10 = 470, the middle of X, and the list selects the
        // first brand under it.
        touchLetter(brands.findViewById(R.id.side_letter_bar), 26, 'X' - 'A');
        assertTrue(rowText(brandList, brandList.getSelectedItemPosition()).contains("雪铁龙"));

        // the city list's letters
        CityListActivity cities = launch(CityListActivity.class, null);
        ListView cityList = (ListView) cities.findViewById(R.id.city_list_listview);
        // The city bar is laid out with 23 letters, and index 2 touches at y = 50. The list jumps
        // to its header row 13, "B", and row 14 below it is the first city under B.
        touchLetter(cities.findViewById(R.id.city_list_myLetterListView), 23, 2);
        assertEquals(13, cityList.getSelectedItemPosition());
        assertEquals("B", cityList.getAdapter().getItem(13));
        // A null view is enough for performItemClick, because the listener uses only the position.
        cityList.performItemClick(null, 14, 14);
        cities.findViewById(R.id.city_edit).performClick();
        assertEquals(CityListActivity.CHOOSE_CITY_OK, shadowOf(cities).getResultCode());
        assertEquals("巴彦淖尔", shadowOf(cities).getResultIntent().getStringExtra(CityListActivity.CHOOSE_CITY));
        assertEquals("内蒙古", shadowOf(cities).getResultIntent().getStringExtra(CityListActivity.CHOOSE_PROVINCE));

        // the destination search (315): several results as a list, one as a card
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        SelectAddressActivity area = launch(SelectAddressActivity.class,
                new Intent().putExtra("enterType", 2).putExtra("username", ""));
        // the browse list pages a country's cities (301 with region, country and page)
        ListView browse = (ListView) area.findViewById(R.id.listview_city);
        // The first page holds 10 rows. Selecting the last row and then telling the list's private
        // scroll listener that scrolling stopped (state 0, idle) triggers the next page, which
        // adds 2 rows.
        waitFor(() -> browse.getAdapter().getCount() == 10);
        browse.setSelection(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The listener sits in AbsListView's private field, since the list offers no public getter
        // for it.
        java.lang.reflect.Field scroll = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        scroll.setAccessible(true);
        ((android.widget.AbsListView.OnScrollListener) scroll.get(browse)).onScrollStateChanged(browse, 0);
        waitFor(() -> browse.getAdapter().getCount() == 12);
        assertTrue(rowText(browse, 11).contains("苏州"));

        area.findViewById(R.id.search_tv).performClick();
        // "shan" matches three cities, listed under a title row, hence 4 adapter rows.
        search(area, "shan");
        ListView results = (ListView) area.findViewById(R.id.listview_all_city);
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null);
        assertEquals(4, results.getAdapter().getCount()); // the title row, 上海, 旧金山, 三亚
        // A single match is shown as a card instead of the list.
        search(area, "Kyoto");
        View card = area.findViewById(R.id.signle_item_view);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("京都", text(area, R.id.signle_item_name));
        // Tapping the card's icon finishes the picker and posts type 2 with the country and city
        // of the card.
        area.findViewById(R.id.signle_item_text_icon).performClick();
        assertTrue(area.isFinishing());
        EventBus.getDefault().unregister(picked);
        assertEquals(2, picked.bean.getType());
        assertEquals("日本", picked.bean.getList().get(0).getCountry());
        assertEquals("京都", picked.bean.getList().get(0).getCity());
    }

    /**
     * Keeps the last ServiceAreaBean the picker posts, for the search test to read after
     * unregistering.
     */
    public static class Picked {
        ServiceAreaBean bean;

        public void onEventMainThread(ServiceAreaBean bean) {
            this.bean = bean;
        }
    }

    // ---- validation of step one

    @Test
    public void stepOneAsksForEachMissingFieldAndRefusesBadValues() throws Exception {
        registered();
        CompleteInfoOneActivity one = launch(CompleteInfoOneActivity.class,
                new Intent().putExtra("username", NEW_GUIDE));
        View next = one.findViewById(R.id.next);
        next.performClick();
        // The toasts come one per missing field in the order avatar, name, sex, birthday, WeChat
        // id, hometown, current location.
        assertToast("请设置头像");
        setAvatar(one);
        next.performClick();
        assertToast("请填写姓名");
        type(one, R.id.username, "李导");
        next.performClick();
        assertToast("请选择您的性别");
        one.findViewById(R.id.sex_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.man_rl).performClick();
        assertEquals("男", text(one, R.id.sex_tv));
        next.performClick();
        assertToast("请选择您的出生日期");
        // handle receives the chosen date as text. A future date is refused with a toast and the
        // birthday label keeps its prompt, while the 1985 date is accepted.
        one.handle("2999-01-01 00:00");
        assertToast("不能设置此日期");
        assertEquals("请选择您的出生日期", text(one, R.id.birthday_tv));
        one.handle("1985-02-03 00:00");
        next.performClick();
        assertToast("请填写微信号");
        // The WeChat id must be 6 to 20 characters: "abc12" (5) and the 21-character value are
        // refused, and "abcdef" (6) passes.
        type(one, R.id.wechat_et, "abc12");
        next.performClick();
        assertToast("微信号长度为6~20位");
        type(one, R.id.wechat_et, "abcdefghij0123456789x");
        next.performClick();
        assertToast("微信号长度为6~20位");
        type(one, R.id.wechat_et, "abcdef");
        next.performClick();
        assertToast("请选择家乡");
        one.findViewById(R.id.hometown_ll).performClick();
        pickCity(launchNext(SelectAddressActivity.class), "北京");
        next.performClick();
        assertToast("请选择当前所在地区及城市");
        // input_page stays "0" because every submit was refused before any upload.
        assertEquals("0", field("input_page"));
    }

    // ---- validation of step three

    @Test
    public void stepThreeAsksForEachMissingFieldAndRefusesAFutureFactoryDate() throws Exception {
        registered();
        CompleteInfoThreeActivity three = launch(CompleteInfoThreeActivity.class, null);
        View submit = three.findViewById(R.id.submit_tv);
        submit.performClick();
        assertToast("请选择车辆品牌");
        three.findViewById(R.id.car_brand_ll).performClick();
        // The pickers are not launched here; result code 2 with a brand extra and 4 with an item
        // extra are handed straight back.
        shadowOf(three).receiveResult(shadowOf(three).getNextStartedActivityForResult().intent, 2,
                new Intent().putExtra("SELECT_CAR_BRAND_NAME_TAG", "丰田"));
        submit.performClick();
        assertToast("请选择车辆型号");
        three.findViewById(R.id.car_model_ll).performClick();
        shadowOf(three).receiveResult(shadowOf(three).getNextStartedActivityForResult().intent, 4,
                new Intent().putExtra("SELECT_RESULT_ITEM_TAG", "汉兰达"));
        submit.performClick();
        assertToast("请选择座位数");
        three.findViewById(R.id.car_seat_ll).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.car_type_lv) != null);
        ListView seats = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.car_type_lv);
        // This brand and model give exactly two seat options.
        assertEquals(2, seats.getAdapter().getCount());
        clickItem(seats, "7");
        submit.performClick();
        assertToast("请选择可携带行李数");
        type(three, R.id.car_luggage_et, "3");
        submit.performClick();
        assertToast("请输入车牌号");
        type(three, R.id.car_numbert_et, "浙A12345");
        submit.performClick();
        assertToast("请选择车辆出厂日期");
        // As in step one, a future date is refused and a past one accepted.
        three.handle("2999-01-01 00:00");
        assertToast("不能设置此日期");
        three.handle("2020-01-01 00:00");
        submit.performClick();
        // The purchase or road-tax photo is asked for before the road-tax date, so that photo
        // comes next.
        assertToast("购车证明或路税单据照片，请补传");
        pickPhotos(three, three.findViewById(R.id.purchase_cert_add_view).findViewById(R.id.item_grid_image), 1);
        submit.performClick();
        assertToast("请选择路税单有效期");
        three.findViewById(R.id.road_tax_ll).performClick();
        pickDate(2027, 1, 1);
        submit.performClick();
        assertToast("车辆相关照片需上传6张，请补传");
        // Five car photos are still refused, and status stays "1" because the submission never
        // reached the server.
        pickPhotos(three, three.findViewById(R.id.car_add_view).findViewById(R.id.item_grid_image), 5);
        submit.performClick();
        assertToast("车辆相关照片需上传6张，请补传");
        assertEquals("1", field("status"));
    }

    // ---- helpers

    private static String getString(int id) {
        // Resolves app strings so dialog texts are compared against the resources rather than
        // copies.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void assertToast(String text) {
        // Only the latest toast is seen, so each assertion must follow the click that should raise
        // it.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The intent of that activity the app has started since the last look (others are passed over), or null. */
    private static Intent startedIntent(Class<? extends Activity> type) {
        // Each intent passed over is consumed, so a later lookup cannot find it. Returns null once
        // the queue is empty.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static boolean started(Class<? extends Activity> type) {
        return startedIntent(type) != null;
    }

    /** The screen the caller opened for a result: wait for its list, tap the items, confirm; its answer goes back. */
    private static void choose(Activity caller, Class<? extends Activity> type, int listId, int confirmId, Object... items) {
        // Takes the caller's next pending for-result intent, so it must run right after the click
        // that opened the screen.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity screen = launch(type, intent);
        if (listId != 0) {
            AbsListView list = (AbsListView) screen.findViewById(listId);
            // Lists fill asynchronously, so taps wait for at least one row.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            for (Object item : items) {
                clickItem(list, (String) item);
            }
        } else {
            for (Object item : items) {
                screen.findViewById((Integer) item).performClick();
            }
        }
        screen.findViewById(confirmId).performClick();
        // The caller sees the screen's result as if the screen had finished.
        shadowOf(caller).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static <T extends Activity> T launchNext(Class<T> type) {
        Intent intent = startedIntent(type);
        // Fails with the activity's class name when the app did not start it.
        assertNotNull(type.getName(), intent);
        return launch(type, intent);
    }

    /** Camera, then crop: both write their files where step one asked. */
    private static void setAvatar(CompleteInfoOneActivity one) throws Exception {
        // Each file is written before its result is delivered. Both results carry no data, so the
        // activity must find the picture at its fixed path.
        one.findViewById(R.id.user_image_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        Intent camera = shadowOf(one).getNextStartedActivityForResult().intent;
        writePng(CompleteInfoOneActivity.IMAGE_PATH);
        shadowOf(one).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(one).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePng(CompleteInfoOneActivity.AVATAR_PATH);
        shadowOf(one).receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static String writePng(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // A small solid-colour bitmap: enough for decoders and uploads to accept the file.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static ArrayList<String> photos(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // nanoTime in the name keeps paths distinct, so photos from several calls never
            // overwrite one another.
            paths.add(writePng(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir()
                    + "/photo_" + System.nanoTime() + ".png"));
        }
        return paths;
    }

    /** Tapping the view opens the image picker; it answers with newly taken photos. */
    private static void pickPhotos(Activity activity, int id, int count) throws Exception {
        pickPhotos(activity, activity.findViewById(id), count);
    }

    private static void pickPhotos(Activity activity, View view, int count) throws Exception {
        view.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers as the image picker does: the chosen paths under "select_result".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", photos(count)));
    }

    private static void pickDate(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months are 0-based.
        picker.updateDate(year, month - 1, day);
        // The dialog's confirm button is found by its "确定" label.
        clickText(dialog.getWindow().getDecorView(), "确定");
    }

    /** Waits for the destination tree (301), then taps the city in the first region's first country. */
    private static void pickCity(SelectAddressActivity picker, String city) {
        ListView cities = (ListView) picker.findViewById(R.id.listview_city);
        waitFor(() -> cities.getAdapter().getCount() > 0);
        // Taps the first row whose text contains the city name.
        clickItem(cities, city);
        assertTrue(picker.isFinishing());
    }

    private static void search(SelectAddressActivity area, String keyword) {
        EditText box = (EditText) area.findViewById(R.id.search_et);
        // Focus is set and both Enter down and up are sent, as a real key press would deliver
        // them.
        shadowOf(area).setCurrentFocus(box);
        box.setText(keyword);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static void touchLetter(View bar, int letters, int index) {
        // The bar gets a fixed size of 30 × (letters × 20) so each letter covers 20 px. The touch
        // is sent at the middle of the chosen letter; for index 2 that is y = 50, inside 40–60.
        bar.layout(0, 0, 30, letters * 20);
        float y = index * 20 + 10;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
    }

    private static String rowText(AbsListView list, int position) {
        // A fresh row view is built from the adapter, so rows off-screen can be read too.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Taps the row whose texts contain the text: through the item listener, or the row's own listener. */
    private static void clickItem(AbsListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (rowText(list, i).contains(text)) {
                View row = adapter.getView(i, null, list);
                // Lists with an item listener get performItemClick. Others, such as grids whose
                // cells hold their own listeners, get a click on the row's view containing the
                // text.
                if (list.getOnItemClickListener() != null) {
                    list.performItemClick(row, i, adapter.getItemId(i));
                } else {
                    clickIn(row, text, false);
                }
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the view showing exactly the text (in a list: the row's view containing it), or its clickable parent. */
    private static void clickText(View root, String text) {
        // In a list the rows are built from the adapter and matched by containment. Elsewhere the
        // text must match exactly.
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (clickIn(row, text, false)) {
                    return;
                }
            }
            throw new AssertionError("no row " + text);
        }
        assertTrue("no " + text, clickIn(root, text, true));
    }

    private static boolean clickIn(View view, String text, boolean exact) {
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            View target = view;
            // Climbs to the nearest ancestor with a click listener. If none has one, the top
            // view's performClick returns false and clickText's assertion fails.
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickIn(((ViewGroup) view).getChildAt(i), text, exact)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first: returns the first view of the type in child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
