package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.widget.FJEditTextCount;
import com.calriria.agent.house.ui.activity.QFAuctionHouseDetailActivity;
import com.calriria.agent.house.ui.activity.QFAuctionHouseListActivity;
import com.calriria.agent.house.ui.activity.QFGardenDetailActivity;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.SharePosterBean;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustInfoActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustModule4Activity;
import com.calriria.agent.house.ui.activity.QFHouseHistoryActivity;
import com.calriria.agent.house.ui.activity.QFHouseModifyLoanActivity;
import com.calriria.agent.house.ui.activity.QFHouseShareAddHouseActivity;
import com.calriria.agent.house.ui.activity.QFHouseShareMutiHouseActivity;
import com.calriria.agent.house.ui.activity.QFHouseSharePicturesActivity;
import com.calriria.agent.house.ui.activity.QFPublishHouseActivity;
import com.calriria.agent.house.ui.activity.QFPublishHouseImageActivity;
import com.calriria.agent.hybrid.h5.QFShareMutiHouseWebActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Entrust records, publish to portal, share one house, share several houses, estate detail,
 * auction houses and browsing history.
 */
@RunWith(RobolectricTestRunner.class)
public class HousePublishShareTest extends HouseEntrySteps {

    /** The entrust tab of an entered house without a sale entrust lists the conditions and opens the entrust entry, whose house code the tab then shows. */
    @Test
    public void entrustTabWithoutEntrustOpensEntrustEntry() throws Exception {
        signInAs("13800000301", "\"positionFlag\":\"AGENT\""); // the entrust rules are an agent's
        seedEntryOptions();
        // The company's entrust conditions: module configs the server keeps.
        backend.seedAnswer(UrlConstant.ENTRUST_MODULE_CONFIGS, "{\"saleConditions\":[\"ENTRUST\",\"PROPERTY\"]}");
        final Activity detail = enterHouse("301");
        String houseId = lastHouse().get("id").getAsString();
        // The entrust tab of the loaded detail, where a swipe leaves it (a smooth scroll moves on frames the test does not draw).
        await(() -> answered());
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        await(() -> answered() && shows(detail, "该房源暂无售委托信息"));
        List<JsonObject> asked = backend.requests(UrlConstant.ENTRUST_MODULE_INFO);
        assertEquals(houseId, asked.get(asked.size() - 1).get("houseId").getAsString());
        tap(detail.findViewById(R.id.bltvToEntrust));
        Intent entrust = next(QFHouseEntrustActivity.class);
        assertNotNull(entrust);
        assertEquals("SALE", entrust.getStringExtra(ExtraConstant.STRING_KEY));
        assertEquals(houseId, ((HouseDetailBean) entrust.getSerializableExtra(ExtraConstant.HOUSE_DETAIL)).houseId);
        // The add opens the entrust base info for this agent, who has no entrust-edit rights.
        final Activity hub = Robolectric.buildActivity(QFHouseEntrustActivity.class, entrust).setup().get();
        final Intent[] info = new Intent[1];
        await(() -> {
            tap(hub.findViewById(R.id.layoutEntrust));
            return (info[0] = next(QFHouseEntrustInfoActivity.class)) != null;
        });
        assertTrue(info[0].getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false));
        // The house code entered from there reads back in the house's entrust tab.
        pastClickFilter();
        tap(hub.findViewById(R.id.layoutHouseCode));
        Activity code = Robolectric.buildActivity(QFHouseEntrustModule4Activity.class, awaitNext(QFHouseEntrustModule4Activity.class)).setup().get();
        ((EditText) code.findViewById(R.id.edtHouseCode)).setText("440300123456789012");
        tap(code.findViewById(R.id.btnSave));
        await(() -> { // the detail reloads its tabs; the user opens the entrust tab again
            ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
            return shows(detail, "440300123456789012");
        });
    }

    /** The house-code module, opened as the entrust entry opens it, refuses an empty code and sends a typed one. */
    @Test
    public void entrustHouseCodeIsSaved() throws Exception {
        signIn("13800000309");
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, new Gson().fromJson("{\"show\":true}", EntrustModuleInfo.EntrustModuleDto.class))
                .putExtra(ExtraConstant.OBJECT_KEY1, new Gson().fromJson("{\"houseCodeRequired\":true}", EntrustModuleConfigs.class))
                .putExtra(ExtraConstant.OBJECT_KEY2, house("r1", "h1")).putExtra(ExtraConstant.STRING_KEY, "SALE")
                .putExtra(ExtraConstant.STRING_KEY1, "h1").putExtra(ExtraConstant.STRING_KEY2, "rm1").putExtra(ExtraConstant.BOOLEAN_KEY2, true);
        final Activity module = Robolectric.buildActivity(QFHouseEntrustModule4Activity.class, intent).setup().get();
        tap(module.findViewById(R.id.btnSave));
        assertEquals("请输入认证编码", ShadowToast.getTextOfLatestToast());
        ((EditText) module.findViewById(R.id.edtHouseCode)).setText("440300123456789012");
        tap(module.findViewById(R.id.btnSave));
        await(() -> backend.requests(UrlConstant.ENTRUST_ADD_HOUSE_CODE).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.ENTRUST_ADD_HOUSE_CODE).get(0);
        assertEquals("440300123456789012", sent.get("houseCode").getAsString());
        assertEquals("h1", sent.get("houseId").getAsString());
        assertEquals("rm1", sent.get("roomId").getAsString());
        assertEquals("SALE", sent.get("type").getAsString());
        await(module::isFinishing);
    }

    /** The publish form of an entered house reads it from the stored house, and refuses a title shorter than 10 characters. */
    @Test
    public void publishFormOfEnteredHouseRefusesShortTitle() throws Exception {
        signInAs("13800000303", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        ActivityController<QFPublishHouseActivity> controller = publishForm(lastHouse().get("id").getAsString());
        final Activity form = controller.get();
        ((FJEditTextCount) form.findViewById(R.id.inputFangyuanTitle)).getEditView().setText("短标题");
        tap(form.findViewById(R.id.tvSubmit));
        assertEquals("请输入10-25个字符的标题，且包含中文字符!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(QFPublishHouseImageActivity.class));
        controller.destroy(); // stops the form's delayed sensitive-word checks
    }

    /** A house entered through the form is shared from its detail; the copied link is made from the stored house and its share. */
    @Test
    public void enteredHouseSharedFromDetailCopiesItsLink() throws Exception {
        signInAs("13800000304", "\"positionFlag\":\"AGENT\",\"cuCity\":\"SHENZHEN\"");
        seedEntryOptions();
        final Activity detail = enterHouse("301");
        JsonObject house = lastHouse();
        await(() -> backend.requests(UrlConstant.HOUSE_DETAIL_CONFIG).size() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_share).getVisibility());
        await(() -> {
            pastClickFilter();
            tap(detail.findViewById(R.id.btn_share));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_copy_link) != null;
        });
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_copy_link));
        await(() -> "房源信息已复制，快去粘贴吧！".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> shares = backend.records(UrlConstant.SHARE_DEAL_SHAREID);
        JsonObject share = shares.get(shares.size() - 1);
        assertEquals(house.get("id"), share.get("houseId"));
        List<JsonObject> infos = backend.requests(UrlConstant.SHARE_GET_SHARE_INFO);
        assertEquals(share.get("id"), infos.get(infos.size() - 1).get("id"));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.agency.example/shenzhen/sale/r301?source=ershoufang&brokerPhone=13800000304&shareId="
                + share.get("id").getAsString() + "&shareMode=LINK_SHARE", clipboard.getText().toString());
    }

    /**
     * The poster of an entered house, opened as its detail opens it, shows the house, the sharer and the share's code
     * from the stored house and share; once a photo of the house is uploaded, Save saves the poster.
     */
    @Test
    public void posterOfEnteredHouseShowsHouseAndSharer() throws Exception {
        signInAs("13800000311", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        seedPhotoTypes();
        Activity detail = enterHouse("301");
        HouseDetailBean house = houseOf(detail);
        SharePosterBean poster = new SharePosterBean();
        poster.id = house.id;
        poster.gardenName = house.gardenName;
        poster.type = "sale";
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, poster).putExtra(ExtraConstant.OBJECT_KEY1, house)
                .putExtra(ExtraConstant.STRING_KEY, "SALE");
        final Activity pictures = Robolectric.buildActivity(QFHouseSharePicturesActivity.class, intent).setup().get();
        await(() -> "Agent 13800000311为您讲解此房源".equals(text(pictures, R.id.tvAgentName)));
        assertEquals("联系方式:13800000311", seenText(pictures, R.id.tvPhone));
        assertEquals("Lotus Garden", seenText(pictures, R.id.tvGardenName));
        assertEquals("300万", seenText(pictures, R.id.tvPrice));
        assertEquals("89㎡", seenText(pictures, R.id.tvArea));
        // The house's one share so far (made as the poster opened).
        assertEquals("该海报已被使用1次", seenText(pictures, R.id.tvShareCount));
        // The share's mini-program code, made for it, shows on the poster.
        await(() -> ((ImageView) pictures.findViewById(R.id.ivQRCodeImg)).getDrawable() != null);
        seen(pictures.findViewById(R.id.ivQRCodeImg));
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the poster, without a house picture, is ready
        // The house has no photo yet: Save tells the user so (it crashed on the missing picture).
        tap(pictures.findViewById(R.id.tvSave));
        await(() -> "房源图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With a photo uploaded for the house (its picture), Save saves the poster.
        uploadPhoto(detail);
        final Activity again = Robolectric.buildActivity(QFHouseSharePicturesActivity.class, intent).setup().get();
        await(() -> ((ImageView) again.findViewById(R.id.ivQRCodeImg)).getDrawable() != null);
        pastClickFilter();
        tap(again.findViewById(R.id.tvSave));
        await(() -> "海报已保存至手机相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A second entered house picked for the multi-house share is saved with the first and opens the share page; each house shows its estate's region and business area. */
    @Test
    public void multiHouseShareSavesHousesAndOpensSharePage() throws Exception {
        signInAs("13800000305", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // The estate's region and business area: the server's estate data.
        backend.seed(UrlConstant.GARDEN_BASE_INFO, "{\"id\":\"g1\",\"name\":\"Lotus Garden\",\"regionName\":\"Nanshan\",\"businessName\":\"Science Park\"}");
        HouseDetailBean house = houseOf(enterHouse("301"));
        enterHouse("302");
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, house).putExtra(ExtraConstant.STRING_KEY2, "SALE");
        final Activity share = Robolectric.buildActivity(QFHouseShareMutiHouseActivity.class, intent).setup().get();
        tap(share.findViewById(R.id.tv_add_house));
        Intent picker = next(QFHouseShareAddHouseActivity.class);
        assertEquals(6, picker.getIntExtra(ExtraConstant.INT_KEY, 0));
        List<JsonObject> houses = backend.records(UrlConstant.HOUSE_ENTRY_EDIT_SAVE);
        JsonObject first = houses.get(houses.size() - 2);
        String second = houses.get(houses.size() - 1).get("id").getAsString();
        Activity add = Robolectric.buildActivity(QFHouseShareAddHouseActivity.class, picker).setup().get();
        RecyclerView listed = add.findViewById(R.id.recycler_view);
        await(() -> listed.getAdapter() != null && listed.getAdapter().getItemCount() > 1 && answered());
        for (int i = 0; i < listed.getAdapter().getItemCount(); i++) {
            if (second.equals(((HouseListItemDto) ((RecyclerViewBaseAdapter<?>) listed.getAdapter()).getItem(i)).id)) {
                listed.scrollToPosition(i);
                rows(listed);
                tap(listed.findViewHolderForAdapterPosition(i).itemView);
            }
        }
        tap(add.findViewById(R.id.tvSubmit));
        shadowOf(share).receiveResult(picker, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("2/6", seenText(share, R.id.tv_count));
        ViewGroup shared = share.findViewById(R.id.ll_main_recommend_house);
        for (int i = 0; i < shared.getChildCount(); i++) {
            assertEquals("Nanshan-Science Park", seenText(shared.getChildAt(i), R.id.tv_business));
            assertTrue(seenText(shared.getChildAt(i), R.id.tv_format).endsWith("㎡  南")); // the first from its detail
        }
        tap(share.findViewById(R.id.tvSubmit));
        await(() -> backend.requests(UrlConstant.MUTILHOUSESHARE_SAVE).size() == 1);
        assertEquals(first.get("id").getAsString() + "," + second,
                backend.requests(UrlConstant.MUTILHOUSESHARE_SAVE).get(0).get("houseIds").getAsString());
        Intent page = awaitNext(QFShareMutiHouseWebActivity.class);
        String saved = backend.records(UrlConstant.MUTILHOUSESHARE_SAVE).get(0).get("id").getAsString();
        assertTrue(page.getStringExtra(ExtraConstant.STRING_KEY).contains("id=" + saved + "&houseStatus=SALE"));
    }

    /** With only the opening house chosen, the preview does nothing (it needs two houses). */
    @Test
    public void multiHouseShareNeedsTwoHouses() throws Exception {
        signIn("13800000310");
        int before = backend.requests(UrlConstant.MUTILHOUSESHARE_SAVE).size();
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, house("r3", "h3")).putExtra(ExtraConstant.STRING_KEY2, "SALE");
        Activity share = Robolectric.buildActivity(QFHouseShareMutiHouseActivity.class, intent).setup().get();
        assertEquals("1/6", text(share, R.id.tv_count));
        tap(share.findViewById(R.id.tvSubmit));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, backend.requests(UrlConstant.MUTILHOUSESHARE_SAVE).size());
        assertEquals(null, next(QFShareMutiHouseWebActivity.class));
    }

    /** A lone decimal point in the loan editor's rate, multiple or down payment reads as no figure, and calculating asks for a right down payment. */
    @Test
    public void loanEditorTakesALoneDecimalPoint() throws Exception {
        signIn("13800000311");
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY1, "{\"totalMoney\":\"300\",\"firstPayment\":\"3\",\"years\":\"30\",\"interestRate\":\"4.9\"}");
        Activity loan = Robolectric.buildActivity(QFHouseModifyLoanActivity.class, intent).setup().get();
        ((EditText) loan.findViewById(R.id.et_multiple)).setText("1.1");
        ((EditText) loan.findViewById(R.id.et_percentage)).setText(".");
        assertEquals("0", text(loan, R.id.tv_rate));
        ((EditText) loan.findViewById(R.id.et_percentage)).setText("4.9");
        ((EditText) loan.findViewById(R.id.et_multiple)).setText(".");
        assertEquals("0", text(loan, R.id.tv_rate));
        ((EditText) loan.findViewById(R.id.et_multiple)).setText("1.1");
        ((EditText) loan.findViewById(R.id.et_down_payments)).setText(".");
        tap(loan.findViewById(R.id.tv_calculation));
        assertEquals("请输入正确的首付", ShadowToast.getTextOfLatestToast());
    }

    /** /house/gardendetail shows the estate, the estates around it (not itself) with the houses entered there, and adds it to the favourites; it is in the estate history. */
    @Test
    public void estateDetailShowsEstateAndAddsFavourite() throws Exception {
        signInAs("13800000306", "\"positionFlag\":\"AGENT\"");
        // The estate and one near it: the server's estate data.
        backend.seed(UrlConstant.GARDEN_BASE_INFO, "{\"id\":\"g1\",\"name\":\"Lotus Garden\",\"businessName\":\"Nanshan\","
                + "\"saleHouseCount\":3,\"rentHouseCount\":1,\"longitude\":113.9,\"latitude\":22.5,\"focus\":false,"
                + "\"images\":[\"http://img.example/g1-a.jpg\",\"http://img.example/g1-b.jpg\"]}",
                "{\"id\":\"g-22\",\"name\":\"Pine Court\",\"businessName\":\"Nanshan\",\"longitude\":113.91,\"latitude\":22.51}");
        seedEntryOptions();
        enterHouse("502", "g-22", "Pine Court");
        // The estate's price trend: monthly valuations of the estate, its area and the city, which the server computes.
        backend.seedAnswer(UrlConstant.GARDEN_PRICE_SCHOOL_SURROUND, "{\"priceGuidingDto\":{\"gardenName\":\"Lotus Garden\",\"regionName\":\"Nanshan\","
                + "\"cityName\":\"Shenzhen\",\"gardenHalfYear\":[{\"month\":\"202405\",\"valtavanPrice\":52000},{\"month\":\"202406\",\"valtavanPrice\":53000}],"
                + "\"areaHalfYear\":[{\"month\":\"202405\",\"valtavanPrice\":61000}],\"cityHalfYear\":[{\"month\":\"202406\",\"valtavanPrice\":58000}]}}");
        ARouter.getInstance().build("/house/gardendetail").withString(ExtraConstant.STRING_KEY, "g1").navigation();
        final Activity garden = Robolectric.buildActivity(QFGardenDetailActivity.class, next(QFGardenDetailActivity.class)).setup().get();
        await(() -> "Lotus Garden".equals(text(garden, R.id.tv_garden_name)));
        assertEquals("Nanshan", text(garden, R.id.tv_garden_area));
        assertEquals("3套", text(garden, R.id.tvSaleNum));
        // its two pictures page with a dot each, and the dot of the page shown is the marked one
        final ViewGroup dots = garden.findViewById(R.id.dot_wraper);
        final ViewPager pictures = garden.findViewById(R.id.ssv_view).findViewById(R.id.vp);
        await(() -> dots.getChildCount() == 2);
        for (int page = 0; page < 2; page++) {
            pictures.setCurrentItem(page, false);
            for (int dot = 0; dot < 2; dot++) {
                assertEquals(dot == page ? R.drawable.res_dot_focus : R.drawable.res_dot_blur,
                        shadowOf(((ImageView) dots.getChildAt(dot)).getDrawable()).getCreatedFromResId());
            }
        }
        final LineChart trend = garden.findViewById(R.id.linechart);
        await(() -> trend.getData() != null);
        ILineDataSet prices = trend.getData().getDataSetByIndex(0);
        assertEquals("Lotus Garden", prices.getLabel());
        assertEquals(52000f, prices.getEntryForIndex(0).getY(), 0f);
        assertEquals(53000f, prices.getEntryForIndex(1).getY(), 0f);
        // the estates around it, not itself
        final RecyclerView around = garden.findViewById(R.id.rv_garden_surround);
        assertEquals(1, around.getAdapter().getItemCount());
        assertEquals("Pine Court", ((HouseModelWrapper.SurroundGardenItem) ((RecyclerViewBaseAdapter<?>) around.getAdapter()).getItem(0)).name);
        rows(around);
        assertEquals("1套售房  0套租房", ((TextView) around.getChildAt(0).findViewById(R.id.tv_house_desc)).getText().toString());
        tap(garden.findViewById(R.id.btn_fav));
        // The estate's three loads answer in any order, so the toast looked for is any shown, not the last.
        await(() -> ShadowToast.showedToast("关注成功") && answered());
        assertEquals("g1", backend.requests(UrlConstant.GARDEN_FAV_ADD).get(0).get("gardenId").getAsString());
        assertFalse("the estate showed a load error", ShadowToast.showedToast("获取小区信息失败"));
        ARouter.getInstance().build("/browse/history").navigation();
        ActivityController<QFHouseHistoryActivity> screen = Robolectric.buildActivity(QFHouseHistoryActivity.class, next(QFHouseHistoryActivity.class)).setup();
        final Activity history = screen.get();
        ((ViewPager) history.findViewById(R.id.main_pager)).setCurrentItem(1);
        await(() -> shows(history, "Lotus Garden"));
        screen.destroy(); // the screen keeps its tabs in a static cache until it is closed
    }

    /** The auction list shows the seeded auction and its row opens the auction detail. */
    @Test
    public void auctionListOpensAuctionDetail() throws Exception {
        signIn("13800000307");
        // The auction search options and an auction the courts published: reference data and others' records.
        backend.seedAnswer(UrlConstant.GET_HOUSE_AUCTION_GETOPTIONS, "{\"cities\":[{\"id\":\"c1\",\"name\":\"Shenzhen\",\"code\":\"SZ\"}],"
                + "\"roomPatterns\":[],\"auctionStatus\":[],\"auctionNumberStatus\":[]}");
        backend.seed(UrlConstant.GET_HOUSE_AUCTION_PAGEAUCTIONHOUSE, "{\"id\":\"a1\",\"gardenName\":\"Lotus Garden\",\"buildingName\":\"3\","
                + "\"unitName\":\"A\",\"roomNumber\":\"301\",\"auctionStatus\":\"WILL_START\",\"startPrice\":\"280\",\"price\":\"350\","
                + "\"gardenAddress\":\"1 Lotus Road\",\"auctionHouseDto\":{\"gardenName\":\"Lotus Garden\",\"startPrice\":\"280\",\"price\":\"350\","
                + "\"buildArea\":\"100\",\"startTime\":\"1714521600000\",\"endTime\":\"1714608000000\"}}");
        ARouter.getInstance().build("/house/QFForeclosureHouseListActivity").navigation();
        Activity list = Robolectric.buildActivity(QFAuctionHouseListActivity.class, next(QFAuctionHouseListActivity.class)).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = next(QFAuctionHouseDetailActivity.class);
        assertEquals("a1", detail.getStringExtra(ExtraConstant.STRING_KEY));
        final Activity auction = Robolectric.buildActivity(QFAuctionHouseDetailActivity.class, detail).setup().get();
        await(() -> "Lotus Garden".equals(text(auction, R.id.tv_garden_name)));
        assertEquals("280", text(auction, R.id.tv_start_price));
        assertEquals("a1", backend.requests(UrlConstant.GET_HOUSE_AUCTION_BY_ID).get(0).get("id").getAsString());
    }

    /** /browse/history lists the house this user entered and opened, asking the server for it by its id. */
    @Test
    public void browsingHistoryListsViewedHouses() throws Exception {
        signInAs("13800000308", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        String houseId = lastHouse().get("id").getAsString();
        ARouter.getInstance().build("/browse/history").navigation();
        final Activity history = Robolectric.buildActivity(QFHouseHistoryActivity.class, next(QFHouseHistoryActivity.class)).setup().get();
        await(() -> shows(history, "Lotus Garden"));
        List<JsonObject> asked = backend.requests(UrlConstant.HOUSE_VIEW_HISTORY_QUERY_LOCAL);
        assertEquals(houseId, asked.get(asked.size() - 1).getAsJsonArray("houseIds").get(0).getAsString()); // the class's other tests open the history too
    }

    /** The house the last entry saved (the stand-in keeps the houses of earlier tests of the class). */
    static JsonObject lastHouse() {
        List<JsonObject> houses = backend.records(UrlConstant.HOUSE_ENTRY_EDIT_SAVE);
        return houses.get(houses.size() - 1);
    }

    /** The house a detail screen shows (the bean it passes to the share screens). */
    private static HouseDetailBean houseOf(Activity detail) throws Exception {
        Field bean = QFHouseDetailActivity.class.getDeclaredField("houseBean");
        bean.setAccessible(true);
        return (HouseDetailBean) bean.get(detail);
    }

    private static HouseDetailBean house(String id, String houseId) {
        HouseDetailBean house = new HouseDetailBean();
        house.id = id;
        house.houseId = houseId;
        house.roomId = "rm-" + id;
        house.gardenName = "Lotus Garden";
        house.price = 350.0;
        house.buildArea = 89.0;
        return house;
    }
}
