package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.house.bean.QFHouseComplainPersonBean;
import com.calriria.agent.house.ui.activity.QFBuildingSelectActivity;
import com.calriria.agent.house.ui.activity.QFHouseComplainAndInvaildActivity;
import com.calriria.agent.house.ui.activity.QFHouseComplainDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseComplainReportActivity;
import com.calriria.agent.house.ui.activity.QFHouseComplaintAppealActivity;
import com.calriria.agent.house.ui.activity.QFHousePenaltyDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseSelectComplainPersonActivity;
import com.calriria.agent.house.ui.activity.QFSelectGardenListActivity;
import com.calriria.agent.house.ui.activity.QFSelectHouseListActivity;
import com.calriria.agent.house.ui.fragment.BeComplainFragment;
import com.calriria.agent.house.ui.fragment.MyComplainFragment;
import com.calriria.agent.house.ui.fragment.SelectComplainCompanySaleHouseFragment;
import com.calriria.agent.service.bean.ComplainRewardPunishItem;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.ui.activity.QFServiceListSelectOneActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/** File a complaint; track complaints and appeal; complaint fines and payment. */
@RunWith(RobolectricTestRunner.class)
public class HouseComplainTest extends HouseEntrySteps {

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        backend.clear();
    }

    /**
     * A complaint about a house the user entered, opened from its detail, is filed with type, item, person and
     * explanation. It is tracked by the bill it was filed as, among the user's submitted complaints (with its
     * type, item and state), not among those received; the colleague complained about receives it, and its detail shows
     * the filing's explanation, the colleague and the filing time.
     */
    @Test
    public void complaintAboutHouseIsFiledAndTracked() throws Exception {
        signInAs("13800000401", "\"positionFlag\":\"AGENT\",\"orgId\":\"org-49\",\"cuid\":\"cu1\"");
        // Complaint types and items are options the server's complaint desk keeps: stay seeded.
        backend.seed(UrlConstant.LIST_COMPLAINT_TYPE_DTO, "{\"id\":\"t1\",\"name\":\"Listing\"}");
        backend.seed(UrlConstant.LIST_COMPLAINT_ITEM_DTO, "{\"id\":\"i1\",\"complaintTypeId\":\"t1\",\"name\":\"Wrong price\",\"relevanceData\":\"HOUSE\"}");
        seedEntryOptions();
        // Whether the house detail offers complaints is the company's setting.
        backend.seedAnswer(UrlConstant.HOUSE_DETAIL_CONFIG, "{\"showComplaintBtn\":\"YES\"}");
        Activity detail = enterHouse("301");
        String houseId = detail.getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        final View[] complain = new View[1];
        await(() -> { // the menu is built once the detail's config has come
            tap(detail.findViewById(R.id.rlMore));
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView items = popup == null ? null : popup.getContentView().findViewById(R.id.recycler_view);
            if (items != null) {
                shadowOf(Looper.getMainLooper()).idle(); // the menu lays its items out
                for (int i = 0; i < items.getChildCount(); i++) {
                    complain[0] = showsIn(items.getChildAt(i), "投诉举报") ? items.getChildAt(i) : complain[0];
                }
            }
            return complain[0] != null;
        });
        tap(complain[0]);
        Activity report = Robolectric.buildActivity(QFHouseComplainReportActivity.class, next(QFHouseComplainReportActivity.class)).setup().get();
        assertEquals("Lotus Garden/3栋/301", seenText(report, R.id.tv_complain_house));
        pick(report, R.id.ll_complain_type, QFServiceListSelectOneActivity.class, "Listing");
        settle(UrlConstant.LIST_COMPLAINT_ITEM_DTO);
        assertEquals("cu1", backend.requests(UrlConstant.LIST_COMPLAINT_ITEM_DTO).get(0).get("cuOrgId").getAsString());
        pick(report, R.id.ll_complain_item, QFServiceListSelectOneActivity.class, "Wrong price");
        tap(report.findViewById(R.id.ll_be_complain_people));
        Intent people = next(QFHouseSelectComplainPersonActivity.class);
        assertEquals("i1", people.getStringExtra(ExtraConstant.STRING_KEY));
        QFHouseComplainPersonBean person = new QFHouseComplainPersonBean();
        person.personId = "p49";
        person.personName = "Zhang San";
        shadowOf(report).receiveResult(people, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, (Serializable) person));
        ((EditText) report.findViewById(R.id.et_complain_explain)).setText("Price differs from the owner's");
        JsonObject sent = fileWithProof(report);
        assertEquals("t1", sent.get("complaintTypeId").getAsString());
        assertEquals("i1", sent.get("complaintItemId").getAsString());
        assertEquals(houseId, sent.get("houseId").getAsString());
        assertEquals("p49", sent.getAsJsonArray("beComplaintPersonIds").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("Price differs from the owner's", sent.get("explain").getAsString());
        await(report::isFinishing);

        // Its state is named as the app names it (ComplaintProcessStateEnum), no options seeded.
        View filed = rowShowing(complaints(1), "[Listing]Wrong price");
        assertEquals("待处理", ((android.widget.TextView) filed.findViewById(R.id.tv_reason)).getText().toString());
        String number = ((android.widget.TextView) filed.findViewById(R.id.tv_no)).getText().toString();
        assertFalse(number.isEmpty());
        tap(filed);
        final Activity tracked = Robolectric.buildActivity(QFHouseComplainDetailActivity.class, next(QFHouseComplainDetailActivity.class)).setup().get();
        await(() -> number.equals(text(tracked, R.id.tv_complain_number)));
        assertFalse(tracked.findViewById(R.id.btn_appeal).isShown()); // the filer does not appeal against their own complaint
        assertNull(rowShowing(complaints(0), number));
        signInAs("13800000406", "\"id\":\"p49\",\"positionFlag\":\"AGENT\",\"orgName\":\"Lotus Store\"");
        View received = rowShowing(complaints(0), number);
        assertNotNull(received);
        // Before appealing, the colleague reads the complaint as filed: its explanation, who it is against (name, store) and when.
        tap(received);
        final Activity against = Robolectric.buildActivity(QFHouseComplainDetailActivity.class, next(QFHouseComplainDetailActivity.class)).setup().get();
        await(() -> number.equals(text(against, R.id.tv_complain_number)));
        ViewGroup explained = against.findViewById(R.id.ll_add_complain_explain);
        assertEquals("Price differs from the owner's", seenText(explained.getChildAt(0), R.id.tv_content));
        assertTrue(seenText(explained.getChildAt(0), R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("Agent 13800000406", seenText(against, R.id.tv_be_complained_people));
        assertEquals("(Lotus Store)", seenText(against, R.id.tv_be_complained_store));
        assertTrue(seenText(against, R.id.tv_complain_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // The filed photo's cell shows on the colleague's detail, its picture loaded into it.
        ViewGroup evidence = seen(explained.getChildAt(0).findViewById(R.id.gv_evidence));
        android.widget.ImageView pic = seen(evidence.getChildAt(0).findViewById(R.id.iv_pic));
        await(() -> pic.getDrawable() != null && pic.getDrawable().getIntrinsicWidth() > 0);
    }

    /** The complaint list (/house/complainList) on its received (0) or submitted (1) tab, once the tab's list has come. */
    private static RecyclerView complaints(int tab) throws Exception {
        String url = tab == 0 ? UrlConstant.COMPLAIN_RECEIVE_LIST : UrlConstant.COMPLAIN_SUBMIT_LIST;
        int before = backend.requests(url).size();
        ARouter.getInstance().build("/house/complainList").navigation();
        FragmentActivity list = Robolectric.buildActivity(QFHouseComplainAndInvaildActivity.class, next(QFHouseComplainAndInvaildActivity.class)).setup().get();
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(tab, false); // the tab as it stands once the swipe has settled
        await(() -> backend.requests(url).size() > before && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if ((tab == 0 ? BeComplainFragment.class : MyComplainFragment.class).isInstance(f)) {
                RecyclerView rows = f.getView().findViewById(R.id.recycler_view);
                shadowOf(Looper.getMainLooper()).idle(); // the tab lays its rows out
                return rows;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The row of the list that shows this text, or null. */
    private static View rowShowing(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (showsIn(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** A complaint whose item may name follow-ups, of no house in particular, is filed without naming any. */
    @Test
    public void complaintNamingNoFollowUpIsFiled() throws Exception {
        signInWithCompany("13800000407");
        // Complaint types and items are options the server's complaint desk keeps: stay seeded.
        backend.seed(UrlConstant.LIST_COMPLAINT_TYPE_DTO, "{\"id\":\"t2\",\"name\":\"Conduct\"}");
        backend.seed(UrlConstant.LIST_COMPLAINT_ITEM_DTO, "{\"id\":\"i2\",\"complaintTypeId\":\"t2\",\"name\":\"Rude follow-up\","
                + "\"relevanceData\":\"NONE\",\"secondRelevance\":\"FOLLOWRECORD\"}");
        Activity report = Robolectric.buildActivity(QFHouseComplainReportActivity.class).setup().get();
        pick(report, R.id.ll_complain_type, QFServiceListSelectOneActivity.class, "Conduct");
        settle(UrlConstant.LIST_COMPLAINT_ITEM_DTO);
        pick(report, R.id.ll_complain_item, QFServiceListSelectOneActivity.class, "Rude follow-up");
        tap(report.findViewById(R.id.ll_be_complain_people));
        QFHouseComplainPersonBean person = new QFHouseComplainPersonBean();
        person.personId = "p49";
        person.personName = "Zhang San";
        shadowOf(report).receiveResult(next(QFHouseSelectComplainPersonActivity.class), Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, (Serializable) person));
        ((EditText) report.findViewById(R.id.et_complain_explain)).setText("Shouted at the owner on the phone");
        assertEquals(0, fileWithProof(report).getAsJsonArray("followIds").size());
    }

    /** Picks a photo (400x300) from the gallery as evidence, waits for its upload, saves the report and answers the complaint it sends. */
    private static JsonObject fileWithProof(Activity report) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(report.findViewById(R.id.iv_add_pic));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo));
        pickFromGallery(report, "proof.png", 400, 300);
        await(() -> ((com.calriria.agent.common.model.UploadBean) ((QFHouseComplainReportActivity) report).snplAddPictures.getData().get(0)).url != null);
        tapPastFilter(report.findViewById(R.id.tv_save));
        await(() -> backend.requests(UrlConstant.ADD_COMPLAINT).size() == 1);
        return backend.requests(UrlConstant.ADD_COMPLAINT).get(0);
    }

    /** Saving before a complaint type is chosen shows its toast and sends nothing. */
    @Test
    public void complaintWithoutTypeIsNotSent() throws Exception {
        signInWithCompany("13800000402");
        int before = backend.requests(UrlConstant.ADD_COMPLAINT).size();
        Activity report = Robolectric.buildActivity(QFHouseComplainReportActivity.class).setup().get();
        tapPastFilter(report.findViewById(R.id.tv_save));
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.requests(UrlConstant.ADD_COMPLAINT).size());
    }

    /** A received complaint opens from /house/complainList and its appeal is sent, which the detail then shows as the appeal's evidence, appealing. */
    @Test
    public void receivedComplaintIsAppealed() throws Exception {
        signIn("13800000403");
        // The appeal switch is a server setting, and a complaint the desk ruled valid (processState) is the
        // server's ruling on what another agent filed: both stay seeded.
        backend.seedAnswer(UrlConstant.GET_COMPLAINT_INIT_DATA, "{\"switchOnOffState\":\"YES\"}");
        backend.seed(UrlConstant.COMPLAIN_RECEIVE_LIST, "{\"id\":\"c1\",\"complaintBillId\":\"c1\",\"number\":\"TS001\","
                + "\"complaintTypeName\":\"Listing\",\"complaintItemName\":\"Wrong price\",\"processState\":\"COMPLAINT_VALID\",\"appealRemainingTime\":86400000}");
        ARouter.getInstance().build("/house/complainList").navigation();
        Activity list = Robolectric.buildActivity(QFHouseComplainAndInvaildActivity.class, next(QFHouseComplainAndInvaildActivity.class)).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1);
        settle(UrlConstant.COMPLAIN_RECEIVE_LIST);
        int last = rows.getAdapter().getItemCount() - 1;
        rows.scrollToPosition(last);
        await(() -> rows.findViewHolderForAdapterPosition(last) != null);
        tap(rows.findViewHolderForAdapterPosition(last).itemView);
        final Activity detail = Robolectric.buildActivity(QFHouseComplainDetailActivity.class, next(QFHouseComplainDetailActivity.class)).setup().get();
        await(() -> "TS001".equals(text(detail, R.id.tv_complain_number)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_appeal).getVisibility());
        tap(detail.findViewById(R.id.btn_appeal));
        Intent appealIntent = awaitNext(QFHouseComplaintAppealActivity.class);
        assertEquals("c1", appealIntent.getStringExtra(ExtraConstant.STRING_KEY));
        Activity appeal = Robolectric.buildActivity(QFHouseComplaintAppealActivity.class, appealIntent).setup().get();
        ((EditText) appeal.findViewById(R.id.et_complain_explain)).setText("The price was agreed with the owner");
        tapPastFilter(appeal.findViewById(R.id.tvSubmit));
        await(() -> backend.requests(UrlConstant.ADD_APPEAL_COMPLAINT).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.ADD_APPEAL_COMPLAINT).get(0);
        assertEquals("c1", sent.get("complaintBillId").getAsString());
        assertEquals("The price was agreed with the owner", sent.get("explain").getAsString());
        ViewGroup appealed = detail.findViewById(R.id.ll_add_appeal_explain);
        await(() -> appealed.getChildCount() == 1);
        assertEquals("The price was agreed with the owner", ((android.widget.TextView) appealed.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // Appealed, the complaint is in its appealing state, which offers no appeal.
        await(() -> "申诉中".equals(text(detail, R.id.tv_complain_status)));
        assertFalse(detail.findViewById(R.id.btn_appeal).isShown());
    }

    /** An appeal explained in fewer than 5 characters shows its toast and sends nothing. */
    @Test
    public void shortAppealIsNotSent() throws Exception {
        signIn("13800000405");
        int before = backend.requests(UrlConstant.ADD_APPEAL_COMPLAINT).size();
        Activity appeal = Robolectric.buildActivity(QFHouseComplaintAppealActivity.class,
                new Intent().putExtra(ExtraConstant.STRING_KEY, "c2")).setup().get();
        ((EditText) appeal.findViewById(R.id.et_complain_explain)).setText("No");
        tapPastFilter(appeal.findViewById(R.id.tvSubmit));
        assertEquals("必填，限输入5-200字", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.requests(UrlConstant.ADD_APPEAL_COMPLAINT).size());
    }

    /**
     * An unpaid fine shows its bill; paying it gets the payment url, and the unpaid answer re-checks the bill.
     * A paid fine's bill offers no payment.
     */
    @Test
    public void unpaidFineIsPaidThenChecked() throws Exception {
        signIn("13800000404");
        // A fine is issued by the server and its payment order made by the payment service: stay seeded.
        backend.seed(UrlConstant.GET_UNPAY_REWARD_PUNISH_LIST, "{\"id\":\"f1\",\"code\":\"FK001\",\"status\":\"UN_PAYMENT\","
                + "\"statusDesc\":\"待缴费\",\"money\":200,\"timeOutDate\":" + (System.currentTimeMillis() + 86400000L) + "}");
        backend.seedAnswer(UrlConstant.GET_PUNISH_PAYMENT_URL, "{\"orderNo\":\"o1\",\"paymentUrl\":\"biz_content=fine\"}");
        ComplainRewardPunishItem fine = new Gson().fromJson("{\"id\":\"f1\",\"status\":\"UN_PAYMENT\"}", ComplainRewardPunishItem.class);
        final Activity bill = Robolectric.buildActivity(QFHousePenaltyDetailActivity.class,
                new Intent().putExtra(ExtraConstant.OBJECT_KEY, fine)).setup().get();
        await(() -> "FK001".equals(text(bill, R.id.tv_penalty_number)));
        assertEquals("200.0元", seenText(bill, R.id.tv_penalty_amount));
        assertEquals("f1", backend.requests(UrlConstant.GET_UNPAY_REWARD_PUNISH_LIST).get(0).get("ids").getAsString());
        assertEquals(View.VISIBLE, bill.findViewById(R.id.rl_pay).getVisibility());
        tap(bill.findViewById(R.id.tv_pay));
        await(() -> backend.requests(UrlConstant.CHECK_AND_UPDATE_STATUS).size() == 1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JsonObject checked = backend.requests(UrlConstant.CHECK_AND_UPDATE_STATUS).get(0);
        assertEquals("o1", checked.get("orderNo").getAsString());
        assertEquals("f1", checked.get("rewardPunishBillId").getAsString());

        backend.seed(UrlConstant.GET_UNPAY_REWARD_PUNISH_LIST, "{\"id\":\"f2\",\"code\":\"FK002\",\"status\":\"PAYMENTED\",\"statusDesc\":\"已缴费\",\"money\":100}");
        ComplainRewardPunishItem paid = new Gson().fromJson("{\"id\":\"f2\",\"status\":\"PAYMENTED\"}", ComplainRewardPunishItem.class);
        final Activity paidBill = Robolectric.buildActivity(QFHousePenaltyDetailActivity.class,
                new Intent().putExtra(ExtraConstant.OBJECT_KEY, paid)).setup().get();
        await(() -> "FK002".equals(text(paidBill, R.id.tv_penalty_number)));
        assertFalse(paidBill.findViewById(R.id.rl_pay).isShown());
    }

    /** A building typed in the house picker's company-sold tab narrows that tab's list to it. */
    @Test
    public void companySoldTabTakesThePickedBuilding() throws Exception {
        signIn("13800000405");
        FragmentActivity houses = Robolectric.buildActivity(QFSelectHouseListActivity.class,
                new Intent().putExtra(ExtraConstant.STRING_KEY, "i1").putExtra(ExtraConstant.BOOLEAN_KEY, true)).setup().get();
        ((ViewPager) houses.findViewById(R.id.main_pager)).setCurrentItem(2, false); // 司售, as a settled swipe leaves it
        View page = null;
        for (Fragment tab : houses.getSupportFragmentManager().getFragments()) {
            page = tab instanceof SelectComplainCompanySaleHouseFragment ? tab.getView() : page;
        }
        tap(page.findViewById(R.id.tv_garden_name));
        SearchGardenBean garden = new Gson().fromJson("{\"id\":\"g1\",\"name\":\"Lotus Garden\"}", SearchGardenBean.class);
        shadowOf(houses).receiveResult(next(QFSelectGardenListActivity.class), Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, (Serializable) garden));
        // The building picker, as the tab's building row opens it (the row, emptied by the estate's pick, has no width in these layouts).
        Activity building = Robolectric.buildActivity(QFBuildingSelectActivity.class).setup().get();
        ((EditText) building.findViewById(R.id.et_building)).setText("3栋");
        int before = backend.requests(UrlConstant.GET_COMPLAINT_HOUSE_LIST).size(); // the other tabs' loads may still be arriving
        tap(building.findViewById(R.id.tv_confirm));
        assertEquals("3栋", ((android.widget.TextView) page.findViewById(R.id.tv_building)).getText().toString());
        await(() -> {
            List<JsonObject> asked = backend.requests(UrlConstant.GET_COMPLAINT_HOUSE_LIST);
            for (JsonObject list : asked.subList(before, asked.size())) {
                if (list.has("buildingName") && "3栋".equals(list.get("buildingName").getAsString()) && "COMPANY_SOLD".equals(list.get("tab").getAsString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Whether the view, or a text view in it, shows exactly this text. */
    private static boolean showsIn(View view, String text) {
        if (view instanceof android.widget.TextView) {
            return text.equals(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (showsIn(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs in, then stores a city company on the log-in user, as the complaint form reads it. */
    private static void signInWithCompany(String phone) throws Exception {
        signIn(phone);
        LoginUser user = ServiceComponentUtil.getLoginUser();
        user.cuid = "cu1";
        SharedPreferencesUtils.put("login_user", new Gson().toJson(user));
    }

    /** Taps a save button guarded by ClickFilter, which drops a tap within 1 s of the previous one. */
    private static void tapPastFilter(View button) throws Exception {
        pastClickFilter();
        tap(button);
    }

    /** Waits for the answer to a request the screen sent on its own. */
    private static void settle(String endpoint) throws Exception {
        await(() -> backend.requests(endpoint).size() > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a row that opens the list picker, again until the picker offers the entry with this name (the screen hands
     * it the list its request has answered so far), and returns that entry as the picker does.
     */
    private static void pick(Activity screen, int row, Class<?> picker, String name) throws Exception {
        final Intent[] opened = new Intent[1];
        final Object[] picked = new Object[1];
        await(() -> {
            tap(screen.findViewById(row));
            opened[0] = next(picker);
            for (Object entry : opened[0] == null ? Collections.emptyList() : (List<?>) opened[0].getSerializableExtra(ExtraConstant.LIST_KEY)) {
                picked[0] = name.equals(((IDisplay) entry).getDisplayName()) ? entry : picked[0];
            }
            return picked[0] != null;
        });
        shadowOf(screen).receiveResult(opened[0], Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, (Serializable) picked[0]));
    }
}
