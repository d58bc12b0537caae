package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.house.ui.activity.QFAuctionHouseDetailActivity;
import com.calriria.agent.house.ui.activity.QFAuctionHouseListActivity;
import com.calriria.agent.house.ui.activity.QFGardenDetailActivity;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.ui.activity.QFHouseEntrustActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustModule4Activity;
import com.calriria.agent.house.ui.activity.QFHouseHistoryActivity;
import com.calriria.agent.house.ui.activity.QFHouseShareAddHouseActivity;
import com.calriria.agent.house.ui.activity.QFHouseShareMutiHouseActivity;
import com.calriria.agent.house.ui.activity.QFPublishHouseActivity;
import com.calriria.agent.house.ui.activity.QFPublishHouseImageActivity;
import com.calriria.agent.house.ui.activity.QFShareLinkActivity;
import com.calriria.agent.house.ui.fragment.EntrustFragment;
import com.calriria.agent.hybrid.h5.QFShareMutiHouseWebActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Jobs 41 (entrust records), 42 (publish to portal), 43 (share one house), 44 (share several
 * houses), 46 (estate detail), 47 (auction houses) and 48 (browsing history).
 */
@RunWith(RobolectricTestRunner.class)
public class HousePublishShareTest extends AppTestSupport {

    /** Hosts fragments the way the house detail screen does (they cast their host to BaseActivity). */
    public static class Host extends BaseActivity {
    }

    /** Job 41: the entrust tab of a house without a sale entrust lists the conditions and opens the entrust entry. */
    @Test
    public void entrustTabWithoutEntrustOpensEntrustEntry() throws Exception {
        signInAgent("13800000301");
        backend.seedAnswer(UrlConstant.ENTRUST_MODULE_INFO, "{\"saleEmpty\":true}");
        backend.seedAnswer(UrlConstant.ENTRUST_MODULE_CONFIGS, "{\"saleConditions\":[\"ENTRUST\",\"PROPERTY\"]}");
        HouseDetailBean house = house("r1", "h1");
        FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, EntrustFragment.newInstance(house, "SALE", "r1", "SHENZHEN")).commitNow();
        await(() -> "该房源暂无售委托信息".equals(text(host, R.id.tvEntrustEmpty)));
        assertEquals("h1", backend.requests(UrlConstant.ENTRUST_MODULE_INFO).get(0).get("houseId").getAsString());
        assertEquals("录入售委托信息", text(host, R.id.bltvToEntrust));
        host.findViewById(R.id.bltvToEntrust).performClick();
        Intent entrust = next(QFHouseEntrustActivity.class);
        assertNotNull(entrust);
        assertEquals("SALE", entrust.getStringExtra(ExtraConstant.STRING_KEY));
        assertEquals("h1", ((HouseDetailBean) entrust.getSerializableExtra(ExtraConstant.HOUSE_DETAIL)).houseId);
    }

    /** Job 41: the house-code module, opened as the entrust entry opens it, refuses an empty code and sends a typed one. */
    @Test
    public void entrustHouseCodeIsSaved() throws Exception {
        signIn("13800000309");
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, new Gson().fromJson("{\"show\":true}", EntrustModuleInfo.EntrustModuleDto.class))
                .putExtra(ExtraConstant.OBJECT_KEY1, new Gson().fromJson("{\"houseCodeRequired\":true}", EntrustModuleConfigs.class))
                .putExtra(ExtraConstant.OBJECT_KEY2, house("r1", "h1")).putExtra(ExtraConstant.STRING_KEY, "SALE")
                .putExtra(ExtraConstant.STRING_KEY1, "h1").putExtra(ExtraConstant.STRING_KEY2, "rm1").putExtra(ExtraConstant.BOOLEAN_KEY2, true);
        final Activity module = Robolectric.buildActivity(QFHouseEntrustModule4Activity.class, intent).setup().get();
        module.findViewById(R.id.btnSave).performClick();
        assertEquals("请输入认证编码", ShadowToast.getTextOfLatestToast());
        ((EditText) module.findViewById(R.id.edtHouseCode)).setText("440300123456789012");
        module.findViewById(R.id.btnSave).performClick();
        await(() -> backend.requests(UrlConstant.ENTRUST_ADD_HOUSE_CODE).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.ENTRUST_ADD_HOUSE_CODE).get(0);
        assertEquals("440300123456789012", sent.get("houseCode").getAsString());
        assertEquals("h1", sent.get("houseId").getAsString());
        assertEquals("rm1", sent.get("roomId").getAsString());
        assertEquals("SALE", sent.get("type").getAsString());
        await(module::isFinishing);
    }

    /** Job 42: the publish form passes title and comments to the picture step, which publishes the room. */
    @Test
    public void publishFormThenPicturesPublishesRoom() throws Exception {
        signIn("13800000302");
        backend.seedAnswer(UrlConstant.PUBLISH_VALTAVAN_INIT, "{\"id\":\"pr1\",\"roomId\":\"rm1\",\"houseId\":\"h1\","
                + "\"gardenName\":\"Lotus Garden\",\"propertyType\":\"APARTMENT_SALE\",\"title\":\"湖景花园三室两厅南北通透\","
                + "\"publishEvaluationList\":[" + comment("SELLINGPOINT") + "," + comment("TRAFFIC") + "," + comment("SCHOOL") + "],"
                + "\"publishLayoutPictureList\":[{\"id\":\"p1\",\"url\":\"http://img/p1.jpg\"}],\"publishInteriorPictureList\":[]}");
        Intent intent = new Intent().putExtra("houseId", "h1").putExtra("houseStatus", "SALE").putExtra("fromReason", "房源详情");
        ActivityController<QFPublishHouseActivity> controller = Robolectric.buildActivity(QFPublishHouseActivity.class, intent).setup();
        final Activity form = controller.get();
        await(() -> "Lotus Garden".equals(text(form, R.id.tvJoinxiaoqu)));
        form.findViewById(R.id.tvSubmit).performClick();
        Intent pictures = next(QFPublishHouseImageActivity.class);
        assertNotNull(ShadowToast.getTextOfLatestToast(), pictures);
        Activity images = Robolectric.buildActivity(QFPublishHouseImageActivity.class, pictures).setup().get();
        images.findViewById(R.id.tvSubmit).performClick();
        await(() -> backend.requests(UrlConstant.PUBLISH_VALTAVAN_HOUSE).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.PUBLISH_VALTAVAN_HOUSE).get(0);
        assertEquals("h1", sent.get("houseId").getAsString());
        assertEquals("rm1", sent.get("roomId").getAsString());
        assertEquals("湖景花园三室两厅南北通透", sent.get("title").getAsString());
        assertEquals(3, sent.getAsJsonArray("publishEvaluationList").size());
        assertEquals("p1", sent.getAsJsonArray("publishLayoutPictureList").get(0).getAsJsonObject().get("id").getAsString());
        controller.destroy(); // stops the form's delayed sensitive-word checks
    }

    /** Job 42: a title shorter than 10 characters stops the publish form with its toast. */
    @Test
    public void publishFormRefusesShortTitle() throws Exception {
        signIn("13800000303");
        backend.seedAnswer(UrlConstant.PUBLISH_VALTAVAN_INIT, "{\"id\":\"pr2\",\"houseId\":\"h2\",\"gardenName\":\"Pine Court\","
                + "\"title\":\"短标题\",\"publishEvaluationList\":[]}");
        Intent intent = new Intent().putExtra("houseId", "h2").putExtra("houseStatus", "SALE");
        ActivityController<QFPublishHouseActivity> controller = Robolectric.buildActivity(QFPublishHouseActivity.class, intent).setup();
        final Activity form = controller.get();
        await(() -> "Pine Court".equals(text(form, R.id.tvJoinxiaoqu)));
        form.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入10-25个字符的标题，且包含中文字符!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(QFPublishHouseImageActivity.class));
        controller.destroy();
    }

    /** Job 43: copying a house link fetches the share id and share info, then puts the link on the clipboard. */
    @Test
    public void copyHouseLinkPutsShareUrlOnClipboard() throws Exception {
        signIn("13800000304");
        backend.seedAnswer(UrlConstant.SHARE_GET_POSTER_IMAGES, "{\"picture\":\"http://img/poster.jpg\"}");
        backend.seedAnswer(UrlConstant.SHARE_GET_SHARE_INFO, "{\"shareId\":\"s1\",\"houseNumberId\":\"n9\",\"cityEnum\":\"SHENZHEN\",\"cell\":\"13800000304\"}");
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.STRING_KEY1, "h1")
                .putExtra(ExtraConstant.STRING_KEY2, "SALE").putExtra(ExtraConstant.STRING_KEY4, "Lotus Garden 3-301")
                .putExtra(ExtraConstant.STRING_KEY5, "350万").putExtra(ExtraConstant.OBJECT_KEY1, house("r1", "h1"));
        Activity share = Robolectric.buildActivity(QFShareLinkActivity.class, intent).setup().get();
        share.findViewById(R.id.btn_share_copy_link).performClick();
        await(() -> "已复制房源链接".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("h1", backend.records(UrlConstant.SHARE_DEAL_SHAREID).get(0).get("houseId").getAsString());
        assertEquals("LINK_SHARE", backend.requests(UrlConstant.SHARE_GET_SHARE_INFO).get(0).get("type").getAsString());
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.house-portal.example/shenzhen/sale/n9?source=ershoufang&brokerPhone=13800000304&shareId=s1&shareMode=LINK_SHARE",
                clipboard.getText().toString());
    }

    /** Job 44: a second house picked for the multi-house share is saved with the first and opens the share page. */
    @Test
    public void multiHouseShareSavesHousesAndOpensSharePage() throws Exception {
        signIn("13800000305");
        backend.seedAnswer(UrlConstant.BUSINESSCARDDATA_GETBYPERSONID, "[{\"targetName\":\"Nanshan Centre\",\"type\":\"AREA\"}]");
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, house("r1", "h1")).putExtra(ExtraConstant.STRING_KEY2, "SALE");
        final Activity share = Robolectric.buildActivity(QFHouseShareMutiHouseActivity.class, intent).setup().get();
        await(() -> shows(share, "Nanshan Centre"));
        share.findViewById(R.id.tv_add_house).performClick();
        Intent picker = next(QFHouseShareAddHouseActivity.class);
        assertEquals(6, picker.getIntExtra(ExtraConstant.INT_KEY, 0));
        HouseListItemDto second = new HouseListItemDto();
        second.id = "r2";
        second.gardenName = "Pine Court";
        ArrayList<HouseListItemDto> picked = new ArrayList<>();
        picked.add(second);
        shadowOf(share).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, picked));
        assertEquals("2/6", text(share, R.id.tv_count));
        share.findViewById(R.id.tvSubmit).performClick();
        await(() -> backend.requests(UrlConstant.MUTILHOUSESHARE_SAVE).size() == 1);
        assertEquals("r1,r2", backend.requests(UrlConstant.MUTILHOUSESHARE_SAVE).get(0).get("houseIds").getAsString());
        Intent page = awaitNext(QFShareMutiHouseWebActivity.class);
        String saved = backend.records(UrlConstant.MUTILHOUSESHARE_SAVE).get(0).get("id").getAsString();
        assertTrue(page.getStringExtra(ExtraConstant.STRING_KEY).contains("id=" + saved + "&houseStatus=SALE"));
    }

    /** Job 44: with only the opening house chosen, the preview does nothing (it needs two houses). */
    @Test
    public void multiHouseShareNeedsTwoHouses() throws Exception {
        signIn("13800000310");
        int before = backend.requests(UrlConstant.MUTILHOUSESHARE_SAVE).size();
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, house("r3", "h3")).putExtra(ExtraConstant.STRING_KEY2, "SALE");
        Activity share = Robolectric.buildActivity(QFHouseShareMutiHouseActivity.class, intent).setup().get();
        assertEquals("1/6", text(share, R.id.tv_count));
        share.findViewById(R.id.tvSubmit).performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, backend.requests(UrlConstant.MUTILHOUSESHARE_SAVE).size());
        assertEquals(null, next(QFShareMutiHouseWebActivity.class));
    }

    /** Job 46: /house/gardendetail shows the estate and adds it to the favourites. */
    @Test
    public void estateDetailShowsEstateAndAddsFavourite() throws Exception {
        signIn("13800000306");
        backend.seed(UrlConstant.GARDEN_BASE_INFO, "{\"id\":\"g1\",\"name\":\"Lotus Garden\",\"businessName\":\"Nanshan\","
                + "\"saleHouseCount\":3,\"rentHouseCount\":1,\"longitude\":113.9,\"latitude\":22.5,\"focus\":false}");
        backend.seedAnswer(UrlConstant.GARDEN_IMAGES, "[]");
        backend.seedAnswer(UrlConstant.GARDEN_PRICE_SCHOOL_SURROUND, "{}");
        ARouter.getInstance().build("/house/gardendetail").withString(ExtraConstant.STRING_KEY, "g1").navigation();
        final Activity garden = Robolectric.buildActivity(QFGardenDetailActivity.class, next(QFGardenDetailActivity.class)).setup().get();
        await(() -> "Lotus Garden".equals(text(garden, R.id.tv_garden_name)));
        assertEquals("Nanshan", text(garden, R.id.tv_garden_area));
        assertEquals("3套", text(garden, R.id.tvSaleNum));
        garden.findViewById(R.id.btn_fav).performClick();
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("g1", backend.requests(UrlConstant.GARDEN_FAV_ADD).get(0).get("gardenId").getAsString());
    }

    /** Job 47: the auction list shows the seeded auction and its row opens the auction detail. */
    @Test
    public void auctionListOpensAuctionDetail() throws Exception {
        signIn("13800000307");
        backend.seedAnswer(UrlConstant.GET_HOUSE_AUCTION_GETOPTIONS, "{\"cities\":[{\"id\":\"c1\",\"name\":\"Shenzhen\",\"code\":\"SZ\"}],"
                + "\"roomPatterns\":[],\"auctionStatus\":[],\"auctionNumberStatus\":[]}");
        backend.seed(UrlConstant.GET_HOUSE_AUCTION_PAGEAUCTIONHOUSE, "{\"id\":\"a1\",\"gardenName\":\"Lotus Garden\",\"buildingName\":\"3\","
                + "\"unitName\":\"A\",\"roomNumber\":\"301\",\"auctionStatus\":\"WILL_START\",\"startPrice\":\"280\",\"price\":\"350\"}");
        ARouter.getInstance().build("/house/QFForeclosureHouseListActivity").navigation();
        Activity list = Robolectric.buildActivity(QFAuctionHouseListActivity.class, next(QFAuctionHouseListActivity.class)).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = next(QFAuctionHouseDetailActivity.class);
        assertEquals("a1", detail.getStringExtra(ExtraConstant.STRING_KEY));
        backend.seedAnswer(UrlConstant.GET_HOUSE_AUCTION_BY_ID, "{\"gardenAddress\":\"1 Lotus Road\",\"auctionHouseDto\":{\"gardenName\":\"Lotus Garden\","
                + "\"startPrice\":\"280\",\"price\":\"350\",\"buildArea\":\"100\",\"startTime\":\"1714521600000\",\"endTime\":\"1714608000000\"}}");
        final Activity auction = Robolectric.buildActivity(QFAuctionHouseDetailActivity.class, detail).setup().get();
        await(() -> "Lotus Garden".equals(text(auction, R.id.tv_garden_name)));
        assertEquals("280", text(auction, R.id.tv_start_price));
        assertEquals("a1", backend.requests(UrlConstant.GET_HOUSE_AUCTION_BY_ID).get(0).get("id").getAsString());
    }

    /** Job 48: /browse/history lists the houses this user viewed, asking the server for their ids. */
    @Test
    public void browsingHistoryListsViewedHouses() throws Exception {
        signIn("13800000308");
        SharedPreferencesUtils.put("houseViewHistory_" + ServiceComponentUtil.getLoginUserId(), "{\"houseViewList\":[\"h7\"]}");
        backend.seed(UrlConstant.HOUSE_VIEW_HISTORY_QUERY_LOCAL, "{\"id\":\"h7\",\"gardenName\":\"Lotus Garden\"}");
        ARouter.getInstance().build("/browse/history").navigation();
        final Activity history = Robolectric.buildActivity(QFHouseHistoryActivity.class, next(QFHouseHistoryActivity.class)).setup().get();
        await(() -> shows(history, "Lotus Garden"));
        JsonObject sent = backend.requests(UrlConstant.HOUSE_VIEW_HISTORY_QUERY_LOCAL).get(0);
        assertEquals("h7", sent.getAsJsonArray("houseIds").get(0).getAsString());
    }

    /** Logs in, then stores the log-in user as an agent (position flag AGENT), as the entrust rules need. */
    private static void signInAgent(String phone) throws Exception {
        signIn(phone);
        LoginUser user = ServiceComponentUtil.getLoginUser();
        user.positionFlag = "AGENT";
        SharedPreferencesUtils.put("login_user", new Gson().toJson(user));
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

    private static String comment(String type) {
        return "{\"type\":\"" + type + "\",\"typeDesc\":\"" + type + "\",\"description\":\"" + type + " comment long enough\"}";
    }

    /** The next started activity of this class, dropping others (log-in opens the main screen). */
    private static Intent next(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static Intent awaitNext(final Class<?> activity) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> (found[0] = next(activity)) != null);
        return found[0];
    }
}
