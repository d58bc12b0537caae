/*
 * Robolectric tests that build the house screens from hand-made intents, drive them with taps,
 * typed text and synthetic touches, and check what each screen shows, returns as its result
 * intent, starts next, or sends to the seeded backend. Every test signs in first, seeds server
 * answers through the inherited backend where the screen loads data, and waits on asynchronous
 * loads before asserting. Small helpers build intent extras and open the entrust base info only
 * once its owners' module is shown and its dialog is gone. Several tests reopen a screen with the
 * same intent to check that a kept draft or saved data comes back.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.RoomTypeUploadItem;
import com.calriria.agent.house.bean.lease.ContractHandoverDetailParts;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.ui.activity.LeaseElectricalActivity;
import com.calriria.agent.house.ui.activity.LeaseHouseConnectListActivity;
import com.calriria.agent.house.ui.activity.LeaseStep2Activity;
import com.calriria.agent.house.ui.activity.LeaseStep4Activity;
import com.calriria.agent.house.ui.activity.LeaseStep5Activity;
import com.calriria.agent.house.ui.activity.QFGardenHistoryTradeActivity;
import com.calriria.agent.house.ui.activity.QFHouseBrowsePicturesActivity;
import com.calriria.agent.house.ui.activity.QFHouseCheckCommentActivity;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustAddAgentActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrusPeopleEditActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustDetailsActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustInfoActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustModule3Activity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustModule5Activity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustPropertyActivity;
import com.calriria.agent.house.ui.activity.QFHousePicturesTypeListActivity;
import com.calriria.agent.house.ui.fragment.QFHouseEntrustIDCodeFragment;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.NewHouseViewBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.ui.activity.QFServiceSelectNewHouseActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** House screens whose layouts the code needs in a given shape: photos, lease steps, trade history, entrust, published room, new-house picker. */
@RunWith(RobolectricTestRunner.class)
public class HouseLayoutTest extends AppTestSupport {

    /** The photo type list shows the types the upload screen passes and hands the picked one back. */
    @Test
    public void pictureTypeIsPicked() throws Exception {
        signIn("13800003701");
        ArrayList<CommonModelWrapper.CommonModel> types = new ArrayList<>();
        types.add(type("LIVING_ROOM", "客厅"));
        types.add(type("BEDROOM", "卧室"));
        // The 3 under INT_KEY1 is read back from the result intent below, so the list has to hand
        // the caller's value back along with the picked type.
        Intent intent = new Intent().putExtra(ExtraConstant.LIST_KEY, types).putExtra(ExtraConstant.INT_KEY1, 3);
        Activity list = Robolectric.buildActivity(QFHousePicturesTypeListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle);
        // Called before the child lookup below; the tap on getChildAt(0) needs the first row to
        // exist as a child view, which a RecyclerView only has after layout.
        rowAt(rows, 0);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows follow the list's order, so the first child is the first type added and the result
        // must carry its id.
        tap(rows.getChildAt(0));
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        // getParcelableExtra is used, so the picked CommonModel travels back as a Parcelable under
        // OBJECT_KEY.
        assertEquals("LIVING_ROOM", ((CommonModelWrapper.CommonModel) result.getParcelableExtra(ExtraConstant.OBJECT_KEY)).id);
        assertEquals(3, result.getIntExtra(ExtraConstant.INT_KEY1, -1));
    }

    /** The full-screen browser pages through the added photos, deletes one and returns what it deleted. */
    @Test
    public void browsedPhotoIsDeleted() throws Exception {
        signIn("13800003702");
        // Storage is granted before the activity is built, so the browser shows the photos at once
        // instead of asking first, unlike the next test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity browser = Robolectric.buildActivity(QFHouseBrowsePicturesActivity.class, twoAddedPhotos()).setup().get();
        // INT_KEY 1 opens the browser on the second of two photos, so the 1-based title reads 2/2.
        assertEquals("2/2", text(browser, R.id.title));
        tap(browser.findViewById(R.id.iv_topRight));
        // After the delete one photo is left and it is current, hence 1/1.
        assertEquals("1/1", text(browser, R.id.title));
        browser.onBackPressed();
        // The deleted photo sat at index 1 and had what 1, so the returned list prints as [1]
        // whichever of the two values it records.
        assertEquals("[1]", String.valueOf(shadowOf(browser).getResultIntent().getSerializableExtra(ExtraConstant.LIST_KEY)));
    }

    /**
     * Two photos with what 0 and 1 in add mode, opening on index 1; two tests share this intent,
     * one with storage already granted and one without.
     */
    private static Intent twoAddedPhotos() {
        ArrayList<RoomTypeUploadItem> photos = new ArrayList<>();
        photos.add(photo(0, "http://img.example/a.jpg"));
        photos.add(photo(1, "http://img.example/b.jpg"));
        return new Intent().putExtra(ExtraConstant.LIST_KEY, photos)
                .putExtra(ExtraConstant.STRING_KEY, "ADD").putExtra(ExtraConstant.INT_KEY, 1);
    }

    /** On first use the browser asks for storage, and once the user allows it shows the photos. */
    @Test
    public void browserShowsPhotosOnceStorageIsAllowed() throws Exception {
        signIn("13800003703");
        Activity browser = Robolectric.buildActivity(QFHouseBrowsePicturesActivity.class, twoAddedPhotos()).setup().get();
        // Nothing was granted beforehand, so the browser must have asked; the recorded request
        // supplies the code and permission names echoed back below.
        ShadowActivity.PermissionsRequest asked = shadowOf(browser).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so this
        // reports every asked permission as granted.
        browser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals("2/2", text(browser, R.id.title));
    }

    /** The RN browser opened with no pictures shows 1/0, and its download does nothing. */
    @Test
    public void rnBrowserWithoutPicturesSavesNothing() throws Exception {
        signIn("13800003704");
        Intent intent = new Intent().putStringArrayListExtra(ExtraConstant.LIST_KEY, new ArrayList<String>()).putExtra(ExtraConstant.STRING_KEY, "RN");
        Activity browser = Robolectric.buildActivity(QFHouseBrowsePicturesActivity.class, intent).setup().get();
        // With an empty list the download has no current picture; the test only needs the tap to
        // pass without error and the title to be unchanged.
        tap(browser.findViewById(R.id.down_image));
        // In RN mode the counter lives in currentshowtitle_tv; with no pictures it still shows
        // position 1 over a count of 0.
        assertEquals("1/0", text(browser, R.id.currentshowtitle_tv));
    }

    /**
     * The RN browser given a plain picture before two groups of pictures: a group's tab opens the group's first
     * picture, titled with its place in the group, and selects that tab alone.
     */
    @Test
    public void rnBrowserTabOpensItsGroupAfterPlainPictures() throws Exception {
        signIn("13800003705");
        // Gson reads each group as a map because the element type is Object; the ArrayList of maps
        // is put as a Serializable extra.
        ArrayList<Object> groups = new Gson().fromJson("[{\"title\":\"客厅\",\"images\":[\"http://img.example/l1.jpg\",\"http://img.example/l2.jpg\"]},"
                + "{\"title\":\"卧室\",\"images\":[\"http://img.example/b1.jpg\"]}]", new TypeToken<ArrayList<Object>>() {
        }.getType());
        Intent intent = new Intent().putStringArrayListExtra(ExtraConstant.LIST_KEY, new ArrayList<>(Arrays.asList("http://img.example/plain.jpg")))
                .putExtra(ExtraConstant.OBJECT_KEY, groups).putExtra(ExtraConstant.STRING_KEY, "RN");
        Activity browser = Robolectric.buildActivity(QFHouseBrowsePicturesActivity.class, intent).setup().get();
        // The footer holds one tab per group and none for the plain picture, so child 0 is the
        // first group and child 1 the second.
        ViewGroup tabs = browser.findViewById(R.id.photo_foot_ll);
        tap(tabs.getChildAt(1)); // 卧室
        // Pages run plain picture first, then the groups in order: index 0 plain, 1 and 2 the
        // first group's two, 3 the second group's only one.
        assertEquals(3, ((ViewPager) browser.findViewById(R.id.vp_photo)).getCurrentItem());
        // The title is the place inside the group, 1 of 1, followed by the group's title, not the
        // place among all four pages.
        assertEquals("1/1卧室", text(browser, R.id.currentshowtitle_tv));
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
    }

    /** The RN browser given plain pictures alone pages to the second one. */
    @Test
    public void rnBrowserPagesThroughPlainPictures() throws Exception {
        signIn("13800003706");
        Intent intent = new Intent().putStringArrayListExtra(ExtraConstant.LIST_KEY,
                new ArrayList<>(Arrays.asList("http://img.example/a.jpg", "http://img.example/b.jpg"))).putExtra(ExtraConstant.STRING_KEY, "RN");
        Activity browser = Robolectric.buildActivity(QFHouseBrowsePicturesActivity.class, intent).setup().get();
        ViewPager pager = browser.findViewById(R.id.vp_photo);
        // With two plain pictures the pager has two pages, so index 1 is valid and the current
        // item must stay there.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Steps 2, 4 and 5 opened from the house offer "back to house", which keeps the draft and closes the step. */
    @Test
    public void leaseStepsGoBackToHouse() throws Exception {
        signIn("13800005501");
        for (Class<? extends Activity> step : java.util.Arrays.asList(LeaseStep2Activity.class, LeaseStep4Activity.class, LeaseStep5Activity.class)) {
            // A fresh form for each step, since a step may change the form it is given.
            ContractRentForm form = new ContractRentForm();
            form.houseId = "h3";
            Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, form).putExtra(ExtraConstant.STRING_KEY, "3000")
                    .putExtra(ExtraConstant.OBJECT_KEY2, new Gson().fromJson("{\"houseId\":\"h3\"}", ContractPreVo.class));
            Activity screen = Robolectric.buildActivity(step, intent).setup().get();
            TextView back = screen.findViewById(R.id.btnSubmit);
            assertEquals(View.VISIBLE, back.getVisibility());
            assertEquals("返回房源", back.getText().toString());
            // Called just before the tap, as before the save taps elsewhere in this class.
            pastClickFilter();
            tap(back);
            // The latest dialog is the one the tap opened; tvOk answers its save-to-drafts
            // question with yes.
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("已填写的信息是否保存至草稿箱?", ((TextView) ask.findViewById(R.id.tvTitle)).getText().toString());
            tap(ask.findViewById(R.id.tvOk));
            // The step's simple name is the failure message, telling which of the three steps did
            // not close.
            assertTrue(step.getSimpleName(), screen.isFinishing());
        }
    }

    /** The handover list opens the appliances screen, whose counted items come back as the list's appliances. */
    @Test
    public void appliancesAreCountedIntoHandoverList() throws Exception {
        signIn("13800005601");
        // One handover category, APPLIANCE, with two options; the appliance screen shows one row
        // per option.
        ContractPreVo pre = new Gson().fromJson("{\"houseId\":\"h8\",\"houseAddress\":\"Lotus Garden 8-801\",\"handovers\":["
                + "{\"category\":\"APPLIANCE\",\"options\":[{\"key\":\"TV\",\"name\":\"电视\",\"value\":\"TV\"},"
                + "{\"key\":\"FRIDGE\",\"name\":\"冰箱\",\"value\":\"FRIDGE\"}]}]}", ContractPreVo.class);
        Activity form = Robolectric.buildActivity(LeaseHouseConnectListActivity.class,
                new Intent().putExtra(ExtraConstant.OBJECT_KEY1, pre)).setup().get();
        tap(form.findViewById(R.id.tvAppliances));
        // getNextStartedActivity consumes the intent; the appliance screen is then built from that
        // very intent, so whatever the list passed on reaches it.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(LeaseElectricalActivity.class.getName(), next.getComponent().getClassName());
        Activity appliances = Robolectric.buildActivity(LeaseElectricalActivity.class, next).setup().get();
        assertEquals("新增家电", text(appliances, R.id.btnAdd));
        ViewGroup rows = appliances.findViewById(R.id.llyGroup);
        assertEquals(2, rows.getChildCount());
        // One tap on the add control of the second row counts that item once; the first row stays
        // at zero.
        tap(rows.getChildAt(1).findViewById(R.id.ivAdd));
        pastClickFilter();
        tap(appliances.findViewById(R.id.btnSave));
        Intent result = shadowOf(appliances).getResultIntent();
        // Only items with a count come back: two rows were shown, one was counted, so the list
        // holds one part.
        ArrayList<?> counted = (ArrayList<?>) result.getSerializableExtra(ExtraConstant.LIST_KEY);
        assertEquals(1, counted.size());
        assertEquals("冰箱", ((ContractHandoverDetailParts) counted.get(0)).name);
        // The result is fed back to the list screen as if the appliance screen had returned it,
        // which makes the list write the counted names into tvAppliances.
        shadowOf(form).receiveResult(next, Activity.RESULT_OK, result);
        assertEquals("冰箱", text(form, R.id.tvAppliances));
    }

    /** The estate's trade history fills the chart, the year and the sale totals and lists the sales. */
    @Test
    public void tradeHistoryShowsChartAndSales() throws Exception {
        signIn("13800004601");
        // The estate's trade figures are aggregates the server computes.
        backend.seedAnswer(UrlConstant.GET_TRADE_DETIAL_CHART, "[{\"yearsAndMonth\":\"2024-05\",\"totalSales\":3},{\"yearsAndMonth\":\"2024-06\",\"totalSales\":5}]");
        backend.seedAnswer(UrlConstant.GET_TRADE_YEAR_MONTH, "[{\"years\":\"2024\",\"month\":\"06\"}]");
        backend.seedAnswer(UrlConstant.GET_TRADE_DETIAL_EXCEL, "{\"totalSales\":8,\"saleAveragePrice\":52000.5,"
                + "\"detailsDtoList\":[{\"saleType\":\"售\",\"propertyName\":\"3-301\"},{\"saleType\":\"租\",\"propertyName\":\"3-302\"}]}");
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "g1").putExtra(ExtraConstant.STRING_KEY1, "440300");
        Activity trade = Robolectric.buildActivity(QFGardenHistoryTradeActivity.class, intent).setup().get();
        BarChart chart = trade.findViewById(R.id.barchart);
        // Waits for both the chart's data and the total, since each comes from its own request.
        await(() -> chart.getData() != null && "8".equals(text(trade, R.id.tvSaleNum)));
        assertEquals("2024", text(trade, R.id.tvYear));
        RecyclerView sales = trade.findViewById(R.id.mRecyclerView);
        // The answer lists two sales with different saleType values, yet the adapter holds one, so
        // the list keeps only entries of one type.
        assertEquals(1, sales.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((View) sales.getParent()).getVisibility());
        assertTrue(trade.findViewById(R.id.tvSaleAvg).isShown());
        // The city passed under STRING_KEY1 must reach the totals request as its city field.
        assertEquals("440300", backend.requests(UrlConstant.GET_TRADE_DETIAL_EXCEL).get(0).get("city").getAsString());
    }

    /**
     * The entrust hub of a house whose sale entrust the user holds opens the entrust base info with its modules;
     * its owners' module takes a second owner and the base info is saved with both.
     */
    @Test
    public void entrustHubOpensBaseInfo() throws Exception {
        signIn("13800004103");
        // The entrust modules' configs (the base info's: the owners') are the company's settings.
        backend.seedAnswer(UrlConstant.ENTRUST_MODULE_CONFIGS, "{\"saleEntrustShowModule\":[\"ENTRUST_BASE\"],\"saleEntrustBaseModule\":[\"IDENTITY\"]}");
        String me = ServiceComponentUtil.getLoginUser().id;
        // The house's sale entrust person is the logged-in user, which is what makes the entrust
        // the user's own.
        HouseDetailBean house = new Gson().fromJson("{\"houseId\":\"h1\",\"roomId\":\"r1\",\"saleEnturstPerson\":{\"id\":\"" + me + "\"}}", HouseDetailBean.class);
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.HOUSE_DETAIL, house);
        // Drains every started intent queued so far, so that the class-name check below reads the
        // intent the hub starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the main screen that log-in opened
        }
        Activity hub = Robolectric.buildActivity(QFHouseEntrustActivity.class, intent).setup().get();
        // The tap is repeated until a start is recorded, since the hub may do nothing until its
        // configs have loaded; peek leaves the intent queued for the read below.
        await(() -> {
            tap(hub.findViewById(R.id.layoutEntrust));
            return shadowOf(hub).peekNextStartedActivity() != null;
        });
        assertEquals("已完善", text(hub, R.id.tvEntrustValue));
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(QFHouseEntrustInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(QFHouseEntrustInfoActivity.class, next).setup().get();
        assertEquals("售委托基本信息", text(info, R.id.tvTopTitle));
        // The sale module's container fills only after the configs load, and the dialog must be
        // gone before the owners' module is looked up.
        await(() -> ((ViewGroup) info.findViewById(R.id.flEntrustSale)).getChildCount() > 0);
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the modules the company configures have come
        // The fragment is found by a tag equal to its class's simple name.
        Fragment ownersModule = ((FragmentActivity) info).getSupportFragmentManager().findFragmentByTag("QFHouseEntrustIDCodeFragment");
        ViewGroup owners = ownersModule.getView().findViewById(R.id.llyGroup);
        assertEquals("业主", ((TextView) owners.getChildAt(0).findViewById(R.id.tv_owner_label)).getText().toString());
        // Row count goes 1 to 2 to 3 with the two adds, and back to 2 after the delete on the
        // third row.
        tap(owners.getChildAt(0).findViewById(R.id.ivAdd));
        tap(owners.getChildAt(1).findViewById(R.id.ivAdd));
        tap(owners.getChildAt(2).findViewById(R.id.ivDel)); // one owner too many, taken off again
        assertEquals(2, owners.getChildCount());
        // The first owner's label has no number and later owners are numbered from 2.
        assertEquals("业主2", ((TextView) owners.getChildAt(1).findViewById(R.id.tv_owner_label)).getText().toString());
        ((EditText) owners.getChildAt(0).findViewById(R.id.edtName)).setText("Li Lei");
        ((EditText) owners.getChildAt(1).findViewById(R.id.edtName)).setText("Han Mei");
        // The second owner is a company: its certificate type, turned to the wheel's second item, is a business licence.
        tap(owners.getChildAt(1).findViewById(R.id.tvCertificateType));
        // Runs the queued main-thread work so the picker's fragment transaction is committed
        // before it is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The picker is a child fragment of the owners' module, tagged tag.
        DialogFragment picker = (DialogFragment) ownersModule.getChildFragmentManager().findFragmentByTag("tag");
        WheelPicker wheel = picker.getView().findViewById(R.id.wheelPicker);
        // 40 scaled pixels in pixels for the device's density; the gesture below drags upward by
        // exactly this distance.
        float step = 40 * wheel.getResources().getDisplayMetrics().scaledDensity; // a little more than one item
        // Down at twice the step, then move and up at one step: an upward drag of one step, which
        // scrolls the wheel forward from the first item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, step, 0));
        View screen = picker.getDialog().getWindow().getDecorView();
        // The bitmap is the decor view's size, so the view must already be laid out with nonzero
        // width and height.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Each round advances the main looper by 16 ms and draws the dialog, and stops once the
        // wheel's current item is index 1.
        await(() -> { // the wheel comes to rest on the item, frame by frame
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            screen.draw(frame);
            return wheel.getCurrentItemPosition() == 1;
        });
        // complete applies the wheel's current item to the second owner's certificate type.
        tap(picker.getView().findViewById(R.id.complete));
        assertEquals("营业执照", ((TextView) owners.getChildAt(1).findViewById(R.id.tvCertificateType)).getText().toString());
        assertEquals("营业执照上传", ((TextView) owners.getChildAt(1).findViewById(R.id.tvImageTitle)).getText().toString());
        // Picking the licence type changes the image title and shows the company block for that
        // owner only.
        assertEquals(View.VISIBLE, owners.getChildAt(1).findViewById(R.id.llyCompany).getVisibility()); // its licence photos
        assertEquals("身份证", ((TextView) owners.getChildAt(0).findViewById(R.id.tvCertificateType)).getText().toString());
        assertEquals(View.GONE, owners.getChildAt(0).findViewById(R.id.llyCompany).getVisibility());
        tap(info.findViewById(R.id.btnSave));
        await(info::isFinishing);
        // The save request groups owners under identity.identities, in row order.
        JsonArray saved = backend.requests(UrlConstant.ENTRUST_ADD_MULTI_MODULE).get(0).getAsJsonObject("identity").getAsJsonArray("identities");
        assertEquals(2, saved.size());
        assertEquals("Li Lei", saved.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Han Mei", saved.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("ID_CARD", saved.get(0).getAsJsonObject().get("certificateType").getAsString());
        // The licence choice is sent as COMPANY_NAME and the default as ID_CARD.
        assertEquals("COMPANY_NAME", saved.get(1).getAsJsonObject().get("certificateType").getAsString());
    }

    /** The entrust base info, opened before the hub has the house's modules, loads them itself and is saved. */
    @Test
    public void entrustBaseInfoWithoutModulesLoadsThem() throws Exception {
        signIn("13800004104");
        // Without a show module the hub would not have the house's modules; the base info loads
        // its own from the same configs.
        backend.seedAnswer(UrlConstant.ENTRUST_MODULE_CONFIGS, "{\"saleEntrustBaseModule\":[\"IDENTITY\"]}");
        // No sale entrust person is set on this house, unlike the hub test.
        HouseDetailBean house = new Gson().fromJson("{\"houseId\":\"h1\",\"roomId\":\"r1\"}", HouseDetailBean.class);
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.HOUSE_DETAIL, house);
        Activity info = openEntrustInfo(intent);
        Fragment ownersModule = ((FragmentActivity) info).getSupportFragmentManager().findFragmentByTag("QFHouseEntrustIDCodeFragment");
        ViewGroup owners = ownersModule.getView().findViewById(R.id.llyGroup);
        ((EditText) owners.getChildAt(0).findViewById(R.id.edtName)).setText("Li Lei");
        tap(info.findViewById(R.id.btnSave));
        await(info::isFinishing);
        assertEquals("Li Lei", backend.requests(UrlConstant.ENTRUST_ADD_MULTI_MODULE).get(0).getAsJsonObject("identity")
                .getAsJsonArray("identities").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** Leaving the entrust base info with two sections filled in and keeping them keeps both drafts. */
    @Test
    public void bothEditedEntrustSectionsAreKept() throws Exception {
        signIn("13800004107");
        // Two base modules: the sale entrust section with its price and the owners' section.
        backend.seedAnswer(UrlConstant.ENTRUST_MODULE_CONFIGS, "{\"saleEntrustBaseModule\":[\"ENTRUST\",\"IDENTITY\"]}");
        HouseDetailBean house = new Gson().fromJson("{\"houseId\":\"h27\",\"roomId\":\"r27\"}", HouseDetailBean.class);
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.HOUSE_DETAIL, house);
        QFHouseEntrustInfoActivity info = openEntrustInfo(intent);
        ((EditText) info.findViewById(R.id.flEntrustSale).findViewById(R.id.edtPrice)).setText("300");
        firstOwnerName(info).setText("Li Lei");
        // A null view is enough for the back handler, which then asks whether to keep the draft.
        info.onBackClick(null);
        // tv_confirm keeps the draft; the screen then finishes.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(info.isFinishing());
        // Reopened with the same intent, so the same house and type find the kept drafts.
        Activity again = openEntrustInfo(intent);
        assertEquals("300", ((EditText) again.findViewById(R.id.flEntrustSale).findViewById(R.id.edtPrice)).getText().toString());
        assertEquals("Li Lei", firstOwnerName(again).getText().toString());
    }

    /** Owners saved with the entrust base info and opened again read as unedited until one is changed. */
    @Test
    public void savedOwnersReadAsUnedited() throws Exception {
        // The extra JSON fragment adds the entrust-edit permission to the signed-in user.
        signInAs("13800004108", "\"currentAuthMap\":[\"AGENT_HOUSE_EDIT_ENTRUST\"]");
        backend.seedAnswer(UrlConstant.ENTRUST_MODULE_CONFIGS, "{\"saleEntrustBaseModule\":[\"IDENTITY\"]}");
        HouseDetailBean house = new Gson().fromJson("{\"houseId\":\"h42\",\"roomId\":\"r42\"}", HouseDetailBean.class);
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.HOUSE_DETAIL, house);
        Activity info = openEntrustInfo(intent);
        firstOwnerName(info).setText("Li Lei");
        tap(info.findViewById(R.id.btnSave));
        await(info::isFinishing);
        // Opened again with the same intent, the owners' module now holds the saved owner.
        FragmentActivity again = openEntrustInfo(intent);
        EditText name = firstOwnerName(again);
        assertEquals("Li Lei", name.getText().toString());
        QFHouseEntrustIDCodeFragment owners = (QFHouseEntrustIDCodeFragment) again.getSupportFragmentManager().findFragmentByTag("QFHouseEntrustIDCodeFragment");
        // The saved owner's name is in the field, yet the module reports no edit.
        assertFalse(owners.verifyHasEdit()); // what the back button asks before offering to keep a draft
        name.setText("Han Mei");
        // Changing the loaded name flips the same check to true.
        assertTrue(owners.verifyHasEdit());
    }

    /** An exclusive sale entrust an agent submitted opens for audit, for another user, with its price. */
    @Test
    public void exclusiveEntrustOpensForAudit() throws Exception {
        signInAs("13800004109", "\"currentAuthMap\":[\"AGENT_HOUSE_EDIT_ENTRUST\"]");
        // An empty module object, a sale form with a begin and end date, the type, the house id
        // and the room id.
        Intent edit = new Intent().putExtra(ExtraConstant.OBJECT_KEY, new Gson().fromJson("{}", EntrustModuleInfo.EntrustModuleDto.class))
                .putExtra(ExtraConstant.OBJECT_KEY1, new Gson().fromJson("{\"beginDate\":\"2024-01-01\",\"endDate\":\"2030-12-31\"}", EntrustModuleFromInfo.EntrustModuleSaleRentFrom.class))
                .putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.STRING_KEY1, "h28").putExtra(ExtraConstant.STRING_KEY2, "r28");
        Activity exclusive = Robolectric.buildActivity(QFHouseEntrustModule3Activity.class, edit).setup().get();
        ((EditText) exclusive.findViewById(R.id.edtExclusivePrice)).setText("350");
        tap(exclusive.findViewById(R.id.btnSave));
        await(exclusive::isFinishing);
        String id = null;
        // Scans every stored entrust record and keeps the id of the last one for this house; id
        // stays null if none matches.
        for (JsonObject record : backend.records(UrlConstant.ENTRUST_ADD_ENTRUST)) {
            id = record.has("houseId") && "h28".equals(record.get("houseId").getAsString()) ? record.get("id").getAsString() : id;
        }
        // A second sign-in, so the audit view is opened by a different user from the submitter.
        signIn("13800004110");
        // BOOLEAN_KEY true opens the screen for audit, and STRING_KEY3 carries the entrust id to
        // load.
        Intent audit = new Intent().putExtra(ExtraConstant.BOOLEAN_KEY, true).putExtra(ExtraConstant.STRING_KEY, "SALE")
                .putExtra(ExtraConstant.STRING_KEY1, "h28").putExtra(ExtraConstant.STRING_KEY3, id);
        Activity audited = Robolectric.buildActivity(QFHouseEntrustModule3Activity.class, audit).setup().get();
        // The audit screen loads the entrust from the server rather than from the intent, so its
        // answer must come before the price is read.
        await(AppTestSupport::answered);
        assertEquals("350", text(audited, R.id.edtExclusivePrice));
    }

    /**
     * The entrust details, opened from the house's entrust tab, show the sale entrust's price and term;
     * the owner the user entered opens for editing on the owners' screen.
     */
    @Test
    public void entrustDetailsShowSaleEntrust() throws Exception {
        signIn("13800004102");
        String me = ServiceComponentUtil.getLoginUser().id;
        // Empty configs, so only what the intent carries decides what the details show.
        backend.seedAnswer(UrlConstant.ENTRUST_MODULE_CONFIGS, "{}"); // the company's entrust settings
        Gson gson = new Gson();
        Intent intent = new Intent().putExtra("houseState", "SALE")
                .putExtra(ExtraConstant.HOUSE_DETAIL, gson.fromJson("{\"houseId\":\"h1\",\"roomId\":\"r1\",\"saleEnturstPerson\":{\"id\":\"" + me + "\"}}", HouseDetailBean.class))
                .putExtra(ExtraConstant.ENTRUST_ALL_DATA, gson.fromJson("{\"saleEntrust\":{\"info\":{\"price\":\"300\","
                        + "\"beginDateStr\":\"2024-01-01\",\"endDateStr\":\"2024-12-31\"}},\"saleIdentities\":{\"info\":[{\"id\":\"i1\","
                        + "\"name\":\"Li Lei\",\"certificateType\":\"ID_CARD\",\"uploadPerson\":{\"personId\":\"" + me + "\"}}]}}", EntrustModuleInfo.class))
                .putExtra(ExtraConstant.ENTRUST_CFG, gson.fromJson("{}", EntrustModuleConfigs.class));
        Activity details = Robolectric.buildActivity(QFHouseEntrustDetailsActivity.class, intent).setup().get();
        assertEquals("售委托信息", text(details, R.id.tvTopTitle));
        // The stored price 300 is shown with the unit 万 appended.
        assertEquals("300万", text(details, R.id.tvPrice));
        // Begin and end are joined by 至.
        assertEquals("2024-01-01至2024-12-31", text(details, R.id.tvEntrustTime));
        ViewGroup ownerCards = details.findViewById(R.id.llyOwner);
        // The owner's card carries an edit control; its tap starts the owners' screen.
        tap(ownerCards.getChildAt(0).findViewById(R.id.ivEdit));
        Activity owners = Robolectric.buildActivity(QFHouseEntrustModule5Activity.class,
                HouseEntrySteps.awaitNext(QFHouseEntrustModule5Activity.class)).setup().get();
        ViewGroup rows = owners.findViewById(R.id.llyGroup);
        // One stored identity gives one row, labelled and filled from it.
        assertEquals(1, rows.getChildCount());
        assertEquals("业主", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_owner_label)).getText().toString());
        assertEquals("Li Lei", ((EditText) rows.getChildAt(0).findViewById(R.id.edtName)).getText().toString());
    }

    /** An owner kept as a draft comes back on the owners' screen, and leaving it unchanged keeps the draft without asking. */
    @Test
    public void unchangedOwnerDraftLeavesWithoutAsking() throws Exception {
        signIn("13800004106");
        // BOOLEAN_KEY2 true, empty module and configs, and the house and room ids; the same intent
        // is reused to reopen.
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, new Gson().fromJson("{}", EntrustModuleInfo.EntrustModuleDto.class))
                .putExtra(ExtraConstant.OBJECT_KEY1, new Gson().fromJson("{}", EntrustModuleConfigs.class)).putExtra(ExtraConstant.BOOLEAN_KEY2, true)
                .putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.STRING_KEY1, "h1").putExtra(ExtraConstant.STRING_KEY2, "r1");
        Activity owners = Robolectric.buildActivity(QFHouseEntrustModule5Activity.class, intent).setup().get();
        ((EditText) ((ViewGroup) owners.findViewById(R.id.llyGroup)).getChildAt(0).findViewById(R.id.edtName)).setText("Li Lei");
        // Save here finishes at once, with no request awaited.
        tap(owners.findViewById(R.id.btnSave));
        assertTrue(owners.isFinishing());
        // Reopening with the same intent brings the kept draft back into the first row.
        QFHouseEntrustModule5Activity again = Robolectric.buildActivity(QFHouseEntrustModule5Activity.class, intent).setup().get();
        assertEquals("Li Lei", ((EditText) ((ViewGroup) again.findViewById(R.id.llyGroup)).getChildAt(0).findViewById(R.id.edtName)).getText().toString());
        // Nothing changed since opening, so back finishes at once: no dialog is tapped before the
        // check.
        again.onBackClick(null);
        assertTrue(again.isFinishing());
    }

    /** A house code's second entrust, edited as the entrust details open it, is saved under its own id, the first kept under its. */
    @Test
    public void secondEntrustIsSavedUnderItsOwnId() throws Exception {
        signIn("13800004104");
        // A generic module wrapping a house-code record with two outside agents; the TypeToken
        // keeps the generic type for Gson.
        EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto> houseCode = new Gson().fromJson(
                "{\"info\":{\"id\":\"hc1\",\"firstAgent\":{\"id\":\"a1\",\"agentType\":\"FIRST\",\"name\":\"Store A\",\"ourCompany\":\"NO\"},"
                        + "\"secondAgent\":{\"id\":\"a2\",\"agentType\":\"SECOND\",\"name\":\"Store B\",\"ourCompany\":\"NO\",\"agentDays\":30}}}",
                new TypeToken<EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto>>() {
                }.getType());
        // INT_KEY 2 selects the second agent for editing, and its name fills the company field.
        Intent intent = new Intent().putExtra(ExtraConstant.INT_KEY, 2).putExtra(ExtraConstant.OBJECT_KEY, houseCode)
                .putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.STRING_KEY1, "h1").putExtra(ExtraConstant.STRING_KEY2, "r1");
        Activity agent = Robolectric.buildActivity(QFHouseEntrusPeopleEditActivity.class, intent).setup().get();
        assertEquals("Store B", ((EditText) agent.findViewById(R.id.et_company_name)).getText().toString());
        // Counts the earlier requests so the one this save sends is found at index before.
        int before = backend.requests(UrlConstant.ENTRUST_ADD_HOUSE_CODE).size();
        tap(agent.findViewById(R.id.btnSave));
        await(() -> backend.requests(UrlConstant.ENTRUST_ADD_HOUSE_CODE).size() == before + 1);
        JsonObject sent = backend.requests(UrlConstant.ENTRUST_ADD_HOUSE_CODE).get(before);
        // The request carries the edited second agent under its own id.
        assertEquals("a2", sent.getAsJsonObject("secondAgent").get("id").getAsString());
        // The first agent is sent too, with its id unchanged.
        assertEquals("a1", sent.getAsJsonObject("firstAgent").get("id").getAsString());
    }

    /** The agent screen opened from the entrust module returns the typed agent. */
    @Test
    public void entrustAgentIsReturned() throws Exception {
        signIn("13800004101");
        // A blank identity, the house and room ids, BOOLEAN_KEY1 true and BOOLEAN_KEY3 false.
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, new EntrustModuleFromInfo.ProxyIdentity())
                .putExtra(ExtraConstant.STRING_KEY1, "h1").putExtra(ExtraConstant.STRING_KEY2, "r1")
                .putExtra(ExtraConstant.BOOLEAN_KEY1, true).putExtra(ExtraConstant.BOOLEAN_KEY3, false);
        Activity agent = Robolectric.buildActivity(QFHouseEntrustAddAgentActivity.class, intent).setup().get();
        ((EditText) agent.findViewById(R.id.edtName)).setText("Zhang San");
        tap(agent.findViewById(R.id.btnSave));
        // With a name but no certificate number, save is refused with a toast and the screen stays
        // open.
        assertEquals("请输入证件号码", ShadowToast.getTextOfLatestToast());
        ((EditText) agent.findViewById(R.id.edtNumber)).setText("440301199001011234");
        tap(agent.findViewById(R.id.btnSave));
        assertTrue(agent.isFinishing());
        // The result intent returns the identity as a Serializable under the same key it came in
        // on.
        EntrustModuleFromInfo.ProxyIdentity back = (EntrustModuleFromInfo.ProxyIdentity)
                shadowOf(agent).getResultIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        assertEquals("Zhang San", back.name);
        assertEquals("440301199001011234", back.number);
    }

    /** A Hefei rental's property proof of the filing-number kind is saved only with its number. */
    @Test
    public void hefeiFilingNumberIsAskedFor() throws Exception {
        signIn("13800004105");
        Gson gson = new Gson();
        // A rental whose house is in the city with id HEFEI, and empty configs.
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "RENT")
                .putExtra(ExtraConstant.HOUSE_DETAIL, gson.fromJson("{\"houseId\":\"h1\",\"roomId\":\"r1\",\"cityDto\":{\"id\":\"HEFEI\"}}", HouseDetailBean.class))
                .putExtra(ExtraConstant.ENTRUST_CFG, gson.fromJson("{}", EntrustModuleConfigs.class));
        FragmentActivity proof = Robolectric.buildActivity(QFHouseEntrustPropertyActivity.class, intent).setup().get();
        // The proof module is a fragment tagged with its class's simple name.
        Fragment module = proof.getSupportFragmentManager().findFragmentByTag("QFHouseEntrustPropertyFragment");
        tap(module.getView().findViewById(R.id.tvDeedType));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) module.getChildFragmentManager().findFragmentByTag("tag");
        WheelPicker wheel = picker.getView().findViewById(R.id.wheelPicker);
        float step = 40 * wheel.getResources().getDisplayMetrics().scaledDensity;
        // The drag runs five steps upward; the wait below ends at index 2, the wheel's last type.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 6 * step, 0)); // dragged to the last type
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, step, 0));
        View screen = picker.getDialog().getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            screen.draw(frame);
            // Index 2 is the filing-number kind picked by this test.
            return wheel.getCurrentItemPosition() == 2;
        });
        tap(picker.getView().findViewById(R.id.complete));
        // The picked type's label shows once complete is tapped.
        assertEquals("商品房备案编号", ((TextView) module.getView().findViewById(R.id.tvDeedType)).getText().toString());
        ((EditText) module.getView().findViewById(R.id.edtBuildArea)).setText("89");
        tap(module.getView().findViewById(R.id.tvRecordDate));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The date picker is again a child fragment tagged tag; completing it without moving it
        // keeps its starting date.
        tap(((DialogFragment) module.getChildFragmentManager().findFragmentByTag("tag")).getView().findViewById(R.id.complete)); // today
        // Counted before the pass, so this pass's request is the one at index before.
        int before = backend.requests(UrlConstant.ENTRUST_ADD_PROPERTY).size();
        tap(proof.findViewById(R.id.btnPass));
        // With area and date filled but no number, the pass is refused with a toast and no request
        // goes out.
        assertEquals("请输入房产编号", ShadowToast.getTextOfLatestToast());
        ((EditText) module.getView().findViewById(R.id.edtHouseNumber)).setText("HF2024001");
        tap(proof.findViewById(R.id.btnPass));
        await(() -> backend.requests(UrlConstant.ENTRUST_ADD_PROPERTY).size() == before + 1);
        JsonObject sent = backend.requests(UrlConstant.ENTRUST_ADD_PROPERTY).get(before);
        // The filing-number kind is sent as HOUSE_REGISTER_NUMBER, together with the typed number.
        assertEquals("HOUSE_REGISTER_NUMBER", sent.get("deedType").getAsString());
        assertEquals("HF2024001", sent.get("number").getAsString());
    }

    /** A published room shows its house and title and opens the house's detail. */
    @Test
    public void publishedRoomOpensItsHouse() throws Exception {
        signIn("13800004202");
        // The published room's data as the server composes it from the house and its publish (the publish itself is the publish-to-portal path).
        backend.seedAnswer(UrlConstant.PUBLISH_VALTAVAN_INIT, "{\"houseId\":\"h1\",\"bizType\":\"SALE\",\"gardenName\":\"Lotus Garden\",\"title\":\"Sunny two rooms\"}");
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "p1").putExtra(ExtraConstant.STRING_KEY1, "SALE");
        Activity room = Robolectric.buildActivity(QFHouseCheckCommentActivity.class, intent).setup().get();
        // The title arrives with the init answer, so it is awaited before the request is checked.
        await(() -> "Sunny two rooms".equals(text(room, R.id.tvTitle)));
        // The room id passed under STRING_KEY is sent to the init as publishRoomId.
        assertEquals("p1", backend.requests(UrlConstant.PUBLISH_VALTAVAN_INIT).get(0).get("publishRoomId").getAsString());
        tap(room.findViewById(R.id.tvhouseInfo));
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(QFHouseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The house id from the init answer is handed to the detail screen under STRING_KEY.
        assertEquals("h1", next.getStringExtra(ExtraConstant.STRING_KEY));
    }

    /** The new-house picker lists the city's projects and hands the picked one back. */
    @Test
    public void newHouseProjectIsPicked() throws Exception {
        signIn("13800007701");
        // New-house projects are the developers' reference data, not entered by agents.
        backend.seed(UrlConstant.GET_LEAD_NEW_HOUSE_LIST, "{\"id\":\"n1\",\"expandName\":\"Harbour One\",\"sellStatus\":\"ON_SALE\"}");
        Activity picker = Robolectric.buildActivity(QFServiceSelectNewHouseActivity.class).setup().get();
        RecyclerView rows = picker.findViewById(R.id.recycler_view);
        // The list loads asynchronously and its adapter may be set late, hence the null check.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rowAt(rows, 0);
        // The sell status ON_SALE is shown as the label 在售.
        assertEquals("在售", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        tap(rows.getChildAt(0));
        // The picked project comes back as a Serializable under OBJECT_KEY.
        NewHouseViewBean picked = (NewHouseViewBean) shadowOf(picker).getResultIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        assertNotNull(picked);
        assertEquals("Harbour One", picked.expandName);
    }

    /**
     * A type with only id and name set, the two fields the list shows and returns.
     */
    private static CommonModelWrapper.CommonModel type(String id, String name) {
        CommonModelWrapper.CommonModel model = new CommonModelWrapper.CommonModel();
        model.id = id;
        model.name = name;
        return model;
    }

    /**
     * An added photo for the URL, with what set to the given value.
     */
    private static RoomTypeUploadItem photo(int what, String url) {
        RoomTypeUploadItem item = new RoomTypeUploadItem(url);
        item.what = what;
        return item;
    }

    /** The entrust base info opened with the intent, once its owners' module is shown and the company's modules have come. */
    private static QFHouseEntrustInfoActivity openEntrustInfo(Intent intent) throws Exception {
        QFHouseEntrustInfoActivity info = Robolectric.buildActivity(QFHouseEntrustInfoActivity.class, intent).setup().get();
        // The owners' module container fills only once the screen has built its modules.
        await(() -> ((ViewGroup) info.findViewById(R.id.flIDCode)).getChildCount() > 0);
        // The screen shows a dialog while the company's modules load.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return info;
    }

    /** The name field of the first owner in the entrust base info's owners' module. */
    private static EditText firstOwnerName(Activity info) {
        // The owners' module lives in flIDCode, and its first row exists from the start.
        return ((ViewGroup) info.findViewById(R.id.flIDCode).findViewById(R.id.llyGroup)).getChildAt(0).findViewById(R.id.edtName);
    }
}
