/*
 * Robolectric tests for the car pages, logged in as the guide account before each test. They cover
 * the car list and how a tap routes by status, the detail page with zoom and delete, the two-step
 * add flow, editing the travel licence and the owner certificate, and the review-failed page.
 * Brand, model and photo pickers are never run: the helpers click the row that opens one and hand
 * a result straight back through the activity shadow. Date dialogs are searched in the view tree
 * and set directly. Results are checked against what pages show or start and against the stub
 * store's car records, found by link_key or car_no.
 */
package com.gartatra.lanxietrip.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.ui.activity.AddCarOneSteplActivity;
import com.gartatra.lanxietrip.guide.ui.activity.AddCarTwoSteplActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CarDetailActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CarInspectreviewFailActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CarListActivity;
import com.gartatra.lanxietrip.guide.ui.activity.EditCarCertificationActivity;
import com.gartatra.lanxietrip.guide.ui.activity.EditTravelLicenseActivity;
import com.gartatra.lanxietrip.guide.ui.activity.ImageZoomActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cars: list, detail and delete, add a car, licence / certificate, review failed. */
public class CarsJobsTest extends AppTestCase {

    @Before
    public void logInGuide() {
        logIn(GUIDE);
    }

    // ---- the list from 247, its rows, and a tap routed by status ----

    @Test
    public void carListShowsCarsAndRoutesTapsByStatus() {
        // Launched without an intent, the list loads from the server, so the test waits for its
        // four rows, the last of which is the add-car row.
        CarListActivity list = launch(CarListActivity.class, null);
        ListView lv = list.findViewById(R.id.car_listview);
        waitFor(() -> lv.getAdapter().getCount() == 4);
        String first = texts(row(lv, 0));
        assertTrue(first, first.contains("别克GL8") && first.contains("商务型7座") && first.contains("审核通过"));
        assertTrue(texts(row(lv, 2)).contains("审核未通过"));
        assertTrue(texts(row(lv, 3)).contains("添加车辆"));

        // Approved cars open the detail page, a failed one opens the review-failed page, and the
        // add row opens step one with enterType 0.
        assertEquals(CarDetailActivity.class.getName(), tap(lv, 0).getComponent().getClassName());
        assertEquals(CarInspectreviewFailActivity.class.getName(), tap(lv, 2).getComponent().getClassName());
        Intent add = tap(lv, 3);
        assertEquals(AddCarOneSteplActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("0", add.getStringExtra("enterType"));
    }

    // ---- detail, zoom, delete after the confirm dialog ----

    @Test
    public void carDetailShowsTheCarAndDeletesItAfterConfirm() {
        // The second row's car has an expired licence: its licence label is visible, while the
        // certificate label is INVISIBLE and so keeps its space.
        CarDetailActivity detail = launch(CarDetailActivity.class, fromList(1));
        assertEquals("丰田", text(detail, R.id.title_tv));
        assertEquals("凯美瑞", text(detail, R.id.car_model_tv));
        assertEquals("资料已过期", text(detail, R.id.travel_license_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.travel_license_tv).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.certrif_tv).getVisibility());

        // The third photo opens zoom at index 2, so photo positions count from 0.
        detail.findViewById(R.id.car_photo_iv3).performClick();
        Intent zoom = nextStarted();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(2, zoom.getIntExtra("current_img_position", -1));

        detail.findViewById(R.id.detele_car_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定删除该车辆？"));
        // The right button confirms. The car with link_key 2 is then gone from the store, the
        // detail page finishes and the list is started again.
        confirm.findViewById(R.id.tv_right).performClick();
        waitFor(detail::isFinishing);
        assertNull(findCar("2"));
        assertTrue(started(CarListActivity.class));

        // A reloaded list shows one row fewer.
        CarListActivity list = launch(CarListActivity.class, null);
        ListView lv = list.findViewById(R.id.car_listview);
        waitFor(() -> lv.getAdapter().getCount() == 3);
    }

    @Test
    public void deleteShowsOnlyWithAnotherApprovedCarAndNeverWhilePending() {
        // With the store as loaded, the first car's detail page shows delete.
        assertEquals(View.VISIBLE, launch(CarDetailActivity.class, fromList(0)).findViewById(R.id.detele_car_tv).getVisibility());

        // Once the second stored car is removed, the same detail page hides delete.
        StubServer.store().array("cars").remove(1);
        assertEquals(View.GONE, launch(CarDetailActivity.class, fromList(0)).findViewById(R.id.detele_car_tv).getVisibility());

        CarListInfo pending = new CarListInfo();
        pending.setStatus("1");
        // A hand-built car with status 1 hides delete even though isShowDelete is true.
        Intent intent = new Intent().setClass(app(), CarDetailActivity.class)
                .putExtra("isShowDelete", true).putExtra("carlistinfo", pending);
        assertEquals(View.GONE, launch(CarDetailActivity.class, intent).findViewById(R.id.detele_car_tv).getVisibility());
    }

    // ---- add a car in two steps; the upload (type 7) lists it as waiting for review ----

    @Test
    public void addCarInTwoStepsListsItAsWaitingForReview() throws Exception {
        // Step one opens with the intent the list's add row started.
        AddCarOneSteplActivity one = launch(AddCarOneSteplActivity.class, tap(listed(), 3));
        fillStepOne(one);
        one.findViewById(R.id.next_tv).performClick();
        Intent next = nextStarted();
        assertEquals(AddCarTwoSteplActivity.class.getName(), next.getComponent().getClassName());

        AddCarTwoSteplActivity two = launch(AddCarTwoSteplActivity.class, next);
        ((EditText) two.findViewById(R.id.cetrif_number_et)).setText("310101199001019999");
        // Date rows take real dates through their dialogs, and each photo comes from a freshly
        // written file.
        pickDate(two, R.id.cetrif_date_ll, "2031-06-30");
        pickPhoto(two, R.id.certrif_add_view);
        pickDate(two, R.id.car_diver_date_ll, "2032-06-30");
        pickPhoto(two, R.id.travel_license_add_view);
        pickPhoto(two, R.id.road_tax_add_view);
        two.findViewById(R.id.submit_tv).performClick();
        // Submitting uploads the photos and then starts the list; the started queue is drained
        // until the list appears.
        waitFor(() -> {
            Intent i = nextStarted();
            return i != null && CarListActivity.class.getName().equals(i.getComponent().getClassName());
        });

        JsonObject car = findCarNo("沪B88888");
        // The car, found by plate, is stored as pending with status 1, with the picked dates and
        // options. Its photos are stored as http URLs, which shows they went through the upload.
        assertEquals("1", car.get("status").getAsString());
        assertEquals("舒适型:1", car.get("car_type").getAsString());
        assertEquals("2031-06-30", car.get("car_person_effective_date").getAsString());
        assertEquals("2024-05-01", car.get("car_factory_date").getAsString());
        assertTrue(car.get("car_img6").getAsString().startsWith("http://"));
        assertTrue(car.get("car_tax_img").getAsString().startsWith("http://"));
        ListView lv = listed();
        // In a reloaded list the new car shows 待审核 and not the incomplete-data note.
        String shown = texts(row(lv, 3));
        assertTrue(shown, shown.contains("待审核") && !shown.contains("车辆资料不完善"));
    }

    @Test
    public void stepOneAsksForEachMissingFieldInTurn() throws Exception {
        // Opened by hand with the same enterType the add row passes.
        AddCarOneSteplActivity one = launch(AddCarOneSteplActivity.class,
                new Intent().setClass(app(), AddCarOneSteplActivity.class).putExtra("enterType", "0"));
        View next = one.findViewById(R.id.next_tv);
        // Each click reports only the first missing field, in form order. The model row also
        // refuses to open before a brand is set.
        next.performClick();
        assertEquals("请选择车辆品牌", ShadowToast.getTextOfLatestToast());
        one.findViewById(R.id.car_model_ll).performClick();
        assertEquals("请选择车辆品牌", ShadowToast.getTextOfLatestToast());
        pickBrand(one, "丰田");
        next.performClick();
        assertEquals("请选择车辆型号", ShadowToast.getTextOfLatestToast());
        pickModel(one, "汉兰达");
        next.performClick();
        assertEquals("请选择座位数", ShadowToast.getTextOfLatestToast());
        pickSeats(one);
        next.performClick();
        assertEquals("请输入行李件数", ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.car_luggage_et)).setText("3");
        next.performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        // the plate keeps letters, digits and Chinese only
        ((EditText) one.findViewById(R.id.car_numbert_et)).setText("沪B-88 888");
        assertEquals("沪B88888", text(one, R.id.car_numbert_et));
        next.performClick();
        assertEquals("请选择出厂日期", ShadowToast.getTextOfLatestToast());
        pickDate(one, R.id.car_date_ll, "2016-05-01");
        next.performClick();
        assertEquals("请添加车辆正面照", ShadowToast.getTextOfLatestToast());
        // Only five of the six photos are added, so the last message names the sixth slot and step
        // two never starts.
        for (int i = 1; i <= 5; i++) {
            pickCarPhoto(one, i);
        }
        next.performClick();
        assertEquals("请添加车辆后备箱", ShadowToast.getTextOfLatestToast());
        assertFalse(started(AddCarTwoSteplActivity.class));
    }

    @Test
    public void stepTwoAsksForEachMissingFieldInTurn() throws Exception {
        // Opened alone with an empty CarListInfo, step two reports one missing item per submit, in
        // form order. The road-tax photo is never added, so submit never gets past the last check.
        AddCarTwoSteplActivity two = launch(AddCarTwoSteplActivity.class, new Intent().setClass(app(), AddCarTwoSteplActivity.class)
                .putExtra("enterType", "0").putExtra("carListInfo", new CarListInfo()));
        View submit = two.findViewById(R.id.submit_tv);
        submit.performClick();
        assertEquals("请输入所属人证件号码", ShadowToast.getTextOfLatestToast());
        ((EditText) two.findViewById(R.id.cetrif_number_et)).setText("310101199001019999");
        submit.performClick();
        assertEquals("请选择所属人证件有效期", ShadowToast.getTextOfLatestToast());
        pickDate(two, R.id.cetrif_date_ll, "2031-06-30");
        submit.performClick();
        assertEquals("车辆所属人证件照，请补传", ShadowToast.getTextOfLatestToast());
        pickPhoto(two, R.id.certrif_add_view);
        submit.performClick();
        assertEquals("请选择所属人行驶证截止日期", ShadowToast.getTextOfLatestToast());
        pickDate(two, R.id.car_diver_date_ll, "2032-06-30");
        submit.performClick();
        assertEquals("车辆所属人行驶证，请补传", ShadowToast.getTextOfLatestToast());
        pickPhoto(two, R.id.travel_license_add_view);
        submit.performClick();
        assertEquals("购车证明或路税单据，请补传", ShadowToast.getTextOfLatestToast());
    }

    // ---- licence and certificate; a past date is refused, submit uploads then 205 ----

    @Test
    public void travelLicenseRefusesAPastDateAndUploadsTheNewOne() {
        CarDetailActivity detail = launch(CarDetailActivity.class, fromList(1));
        detail.findViewById(R.id.travel_license_ll).performClick();
        // The licence editor is started for a result, and for this expired licence isShowSubmitBtn
        // is false.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertFalse(edit.getBooleanExtra("isShowSubmitBtn", true));
        EditTravelLicenseActivity license = launch(EditTravelLicenseActivity.class, edit);
        assertEquals("2019-01-01", text(license, R.id.diver_date_tv));
        // An earlier date is refused with a toast; a later one is then accepted.
        pickDate(license, R.id.car_diver_date_ll, "2020-01-01");
        assertEquals("不能设置此日期", ShadowToast.getTextOfLatestToast());
        pickDate(license, R.id.car_diver_date_ll, "2033-03-03");
        // Submit stores the new date on the car in the store and finishes with RESULT_OK.
        license.findViewById(R.id.submit_tv).performClick();
        waitFor(license::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(license).getResultCode());
        assertEquals("2033-03-03", findCar("2").get("car_license_effective_date").getAsString());

        // Handing the result back to detail makes the expired label INVISIBLE.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(license).getResultIntent());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.travel_license_tv).getVisibility());
    }

    @Test
    public void certificationRefusesAPastDateAndUploadsTheNewOne() {
        // The certificate date is edited in the store before the list loads, so detail shows it as
        // expired.
        findCar("1").addProperty("car_person_effective_date", "2020-02-02");
        CarDetailActivity detail = launch(CarDetailActivity.class, fromList(0));
        assertEquals("资料已过期", text(detail, R.id.certrif_tv));
        detail.findViewById(R.id.certrif_ll).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        EditCarCertificationActivity cert = launch(EditCarCertificationActivity.class, edit);
        pickDate(cert, R.id.cetrif_date_ll, "2021-01-01");
        assertEquals("不能设置此日期", ShadowToast.getTextOfLatestToast());
        ((EditText) cert.findViewById(R.id.cetrif_number_et)).setText("310101199001017777");
        pickDate(cert, R.id.cetrif_date_ll, "2034-04-04");
        cert.findViewById(R.id.submit_tv).performClick();
        waitFor(cert::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cert).getResultCode());
        JsonObject car = findCar("1");
        assertEquals("2034-04-04", car.get("car_person_effective_date").getAsString());
        assertEquals("310101199001017777", car.get("car_person_no").getAsString());
    }

    @Test
    public void completeLicenseOpensReadOnly() {
        CarDetailActivity detail = launch(CarDetailActivity.class, fromList(0));
        detail.findViewById(R.id.travel_license_ll).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        // With this extra true, the editor opens with its submit button INVISIBLE.
        assertTrue(edit.getBooleanExtra("isShowSubmitBtn", false));
        EditTravelLicenseActivity license = launch(EditTravelLicenseActivity.class, edit);
        assertEquals(View.INVISIBLE, license.findViewById(R.id.submit_tv).getVisibility());
    }

    // ---- the review-failed page shows the remark and opens step one with the flagged fields ----

    @Test
    public void reviewFailedShowsRemarkAndOpensStepOneWithFlaggedFields() throws Exception {
        CarInspectreviewFailActivity fail = launch(CarInspectreviewFailActivity.class, fromList(2));
        // The third row's car carries a remark, which is shown as the failure reason.
        assertEquals("车辆照片不清晰，请重新上传", text(fail, R.id.fail_reason_tv));
        fail.findViewById(R.id.edit_data_tv).performClick();
        Intent edit = nextStarted();
        // Edit data opens step one with enterType 1.
        assertEquals("1", edit.getStringExtra("enterType"));
        AddCarOneSteplActivity one = launch(AddCarOneSteplActivity.class, edit);
        // Fields flagged by the review, here the model and the plate, are shown in orange;
        // unflagged ones, such as the brand, are grey.
        int orange = Color.parseColor("#FF6900");
        assertEquals("奥德赛", text(one, R.id.car_model_tv));
        assertEquals(orange, ((TextView) one.findViewById(R.id.car_model_tv)).getCurrentTextColor());
        assertEquals(orange, ((TextView) one.findViewById(R.id.car_numbert_et)).getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), ((TextView) one.findViewById(R.id.car_brand_tv)).getCurrentTextColor());
        assertEquals("商务型", text(one, R.id.car_type_tv));

        // a photo replaced in edit mode and then cancelled is not handed on
        String front = ((CarListInfo) edit.getSerializableExtra("carListInfo")).getCar_img1();
        // Edit mode replaces photo 1 and cancel undoes it. The car info in the next started intent
        // still holds the front photo taken from the incoming intent.
        one.findViewById(R.id.car_edit_tv).performClick();
        pickCarPhoto(one, 1);
        one.findViewById(R.id.car_cancel_tv).performClick();
        one.findViewById(R.id.next_tv).performClick();
        assertEquals(front, ((CarListInfo) nextStarted().getSerializableExtra("carListInfo")).getCar_img1());
    }

    // ---- helpers ----

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the app started that activity (the started ones are used up). */
    private static boolean started(Class<?> type) {
        // Consumes started intents up to the first match, or all of them when none matches.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static View row(ListView lv, int position) {
        // Builds a fresh row view from the adapter, independent of what the list has laid out.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static Intent tap(ListView lv, int position) {
        // Clicks with the row view and with both position and id set to position, then returns the
        // intent the tap started.
        lv.performItemClick(row(lv, position), position, position);
        return nextStarted();
    }

    private static ListView listed() {
        CarListActivity list = launch(CarListActivity.class, null);
        ListView lv = list.findViewById(R.id.car_listview);
        // Waits for more than one row before returning.
        waitFor(() -> lv.getAdapter().getCount() > 1);
        return lv;
    }

    /** The intent the car list starts for its row at that position. */
    private static Intent fromList(int position) {
        return tap(listed(), position);
    }

    private static JsonObject findCar(String linkKey) {
        for (JsonElement e : StubServer.store().array("cars")) {
            // Returns the object held in the store's array, so edits to it change what the server
            // later answers; null when no link_key matches.
            if (linkKey.equals(e.getAsJsonObject().get("link_key").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findCarNo(String carNo) {
        for (JsonElement e : StubServer.store().array("cars")) {
            // Returns the first car with that plate, or null.
            if (carNo.equals(e.getAsJsonObject().get("car_no").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void fillStepOne(AddCarOneSteplActivity one) throws Exception {
        // Fills every step-one field and all six photos, so next goes straight to step two.
        pickBrand(one, "丰田");
        pickModel(one, "汉兰达");
        pickSeats(one);
        ((EditText) one.findViewById(R.id.car_luggage_et)).setText("3");
        ((EditText) one.findViewById(R.id.car_numbert_et)).setText("沪B88888");
        pickDate(one, R.id.car_date_ll, "2024-05-01");
        for (int i = 1; i <= 6; i++) {
            pickCarPhoto(one, i);
        }
    }

    /** The brand picker (CommonSelectActivity) answers with result 2 and the brand name. */
    private static void pickBrand(AddCarOneSteplActivity one, String brand) {
        one.findViewById(R.id.car_brand_ll).performClick();
        Intent picker = shadowOf(one).getNextStartedActivityForResult().intent;
        // The brand picker is not run; its result 2 with the brand name is handed back directly.
        shadowOf(one).receiveResult(picker, 2, new Intent().putExtra("SELECT_CAR_BRAND_NAME_TAG", brand));
    }

    /** The model picker (SelectSeatAndCarModelActivity) answers with result 4 and the model. */
    private static void pickModel(AddCarOneSteplActivity one, String model) {
        one.findViewById(R.id.car_model_ll).performClick();
        Intent picker = shadowOf(one).getNextStartedActivityForResult().intent;
        // The model picker must be opened with WHRER_TO_TYPE 1.
        assertEquals(1, picker.getIntExtra("WHRER_TO_TYPE", 0));
        shadowOf(one).receiveResult(picker, 4, new Intent().putExtra("SELECT_RESULT_ITEM_TAG", model));
    }

    /** The seats dialog lists 233's choices for the brand and model; the first is taken. */
    private static void pickSeats(AddCarOneSteplActivity one) {
        // Remembering the previous dialog lets the wait catch the new seats dialog, which appears
        // only after its choices load.
        Dialog before = ShadowDialog.getLatestDialog();
        one.findViewById(R.id.car_seat_ll).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.car_type_lv);
        // Takes the first choice in the dialog's list.
        lv.performItemClick(row(lv, 0), 0, 0);
    }

    private static void pickCarPhoto(AddCarOneSteplActivity one, int slot) throws Exception {
        // Slots count from 1 and map in order onto the six photo views.
        int[] ids = {R.id.car_photo_iv1, R.id.car_photo_iv2, R.id.car_photo_iv3, R.id.car_photo_iv4, R.id.car_photo_iv5, R.id.car_photo_iv6};
        one.findViewById(ids[slot - 1]).performClick();
        // The photo slot opens a chooser dialog, whose ll_photos entry starts the gallery for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_photos).performClick();
        Intent picker = shadowOf(one).getNextStartedActivityForResult().intent;
        shadowOf(one).receiveResult(picker, Activity.RESULT_OK, selected());
    }

    private static void pickPhoto(Activity activity, int addView) throws Exception {
        activity.findViewById(addView).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, selected());
    }

    /** The gallery's answer: one picture file on the device. */
    private static Intent selected() throws Exception {
        // Writes a real 40 by 30 PNG to a temp file so the page can read and upload it. The
        // gallery's answer carries that path under select_result.
        File file = File.createTempFile("car", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    /** Opens the date row's picker, sets the date ("yyyy-MM-dd") and confirms. */
    private static void pickDate(Activity activity, int row, String date) {
        activity.findViewById(row).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The month is reduced by one because DatePicker months count from 0: a June date is
        // passed as month 5.
        String[] ymd = date.split("-");
        ((DatePicker) find(root, DatePicker.class, null)).updateDate(Integer.parseInt(ymd[0]),
                Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        // Confirms with the TextView labelled 确定, wherever it sits in the dialog.
        find(root, TextView.class, "确定").performClick();
    }

    private static View find(View view, Class<?> type, String text) {
        // Depth-first search for the first view of the given type whose text, when one is given,
        // matches. A text filter needs the type to be a TextView, or the cast throws.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
