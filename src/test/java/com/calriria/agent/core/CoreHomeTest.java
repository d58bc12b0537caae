/*
 * Robolectric UI tests for the home tab and the screens it leads to. Each test signs in a user
 * with chosen permissions or position, seeds server data, drives activities by tapping views, and
 * checks the text shown, the intents started and the bodies of the requests sent. Screens are
 * chained by taking the intent that one activity started and building the next activity from it,
 * so navigation is checked without a real activity stack. await holds a test until a condition
 * becomes true, because network answers are bound to the views asynchronously.
 */
package com.calriria.agent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.core.ui.activity.QFCoreCaptureActivity;
import com.calriria.agent.core.ui.activity.QFCoreInviteListActivity;
import com.calriria.agent.core.ui.activity.QFCoreMainActivity;
import com.calriria.agent.core.ui.activity.QFCoreManagerDataActivity;
import com.calriria.agent.core.ui.activity.QFCoreQRCodeActivity;
import com.calriria.agent.core.ui.activity.QFCoreScanLoginActivity;
import com.calriria.agent.core.ui.activity.QFQuantifyDetailActivity;
import com.calriria.agent.core.ui.activity.QFQuantifySelectTimeActivity;
import com.calriria.agent.core.ui.activity.QuantifyNextdataActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Home tab, scan log-in, promotion QR and invites, manager board, quantify. */
@RunWith(RobolectricTestRunner.class)
public class CoreHomeTest extends AppTestSupport {

    /**
     * The address of the PC log-in call. The scan test types a code on the same host and path
     * prefix, and its requests are read back under this key.
     */
    private static final String PC_QR_LOGIN = "https://pc.example:8443/saas-infra/login/qrCode/doLogin";

    /**
     * The template for one performance block. The two %s slots take the performance and its
     * percentage, and the other fields are fixed; ("8", "64") gives performance 8 and
     * percentPerformance 64.
     */
    private static final String PERFORMANCE_DETAIL = "{\"performance\":\"%s\",\"percentPerformance\":\"%s\",\"top20AvgPerformance\":\"9\",\"orderCount\":\"2\",\"cityRank\":\"7\"}";

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        backend.clear();
    }

    /**
     * Builds the main activity and waits until the fragment tagged main_v400 exists and has a
     * view. The activity comes back through the one-element array because the return value is
     * already the fragment.
     */
    private static Fragment openHome(FragmentActivity[] out) throws Exception {
        final FragmentActivity main = Robolectric.buildActivity(QFCoreMainActivity.class).setup().get();
        // Both checks are needed: the fragment can be found before its view exists, and callers
        // look up views inside it.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("main_v400") != null
                && main.getSupportFragmentManager().findFragmentByTag("main_v400").getView() != null);
        out[0] = main;
        return main.getSupportFragmentManager().findFragmentByTag("main_v400");
    }

    /**
     * Yesterday in the default time zone, in the same yyyy-MM-dd form the quantify screens send.
     * On the first of a month it gives the last day of the month before.
     */
    private static String yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** The home tab shows the quantify summary from the server, below the header's pictures and tools; "more" opens the quantify detail; the sale entry the sale houses. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text with the font's real metrics, as a phone does
    public void homeShowsQuantifySummaryAndOpensDetail() throws Exception {
        // Two tools (address book, calculator) add their two rows to the home's header.
        signInAs("13800000801", "\"currentAppAuthMap\":[\"QFM_QUANTIZATION\",\"QFM_SECOND_HOUSE\",\"QFM_ADDRESS_BOOK\",\"QFM_HOUSE_TOOL_CALC\"]");
        // Quantify figures are an aggregate the server sums from the day's records: stay seeded.
        backend.seedAnswer(UrlConstant.GET_QUANTIFY_INDEX,
                "{\"newHouse\":5,\"newCustomer\":2,\"newLead\":1,\"performanceAmount\":1200.50,\"saleNum\":3,\"rentNum\":1}");
        // The array is an out parameter: openHome fills slot 0 with the main activity, so intents
        // started from it can be read later.
        FragmentActivity[] main = new FragmentActivity[1];
        final Fragment home = openHome(main);
        final TextView newHouse = findInHome(home, R.id.tv_newHouse);
        // Waiting until the first figure reads 5 means the quantify answer has been bound before
        // the other figures are read.
        await(() -> answered() && "5".equals(newHouse.getText().toString()));
        StringBuilder figures = new StringBuilder();
        // The six ids are read in a fixed order, and each is followed by a space, hence the
        // trailing space in the expected string.
        for (int id : new int[]{R.id.tv_newHouse, R.id.tv_newCustomer, R.id.tv_newLead, R.id.tv_performance_amount, R.id.tv_sale_num, R.id.tv_rent_num}) {
            figures.append(((TextView) seen(findInHome(home, id))).getText()).append(' ');
        }
        // The seeded 1200.50 shows as 1200.5, so trailing decimal zeros are dropped in the
        // summary.
        assertEquals("5 2 1 1200.5 3 1 ", figures.toString());
        tap(findInHome(home, R.id.ll_more_quantify));
        // The detail is started by the main activity, so that activity's shadow holds its intent.
        Intent next = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(QFQuantifyDetailActivity.class.getName(), next.getComponent().getClassName());
        // The quick entry the sale role gives (the grid's only one) opens the sale houses.
        tap(((android.widget.GridView) findInHome(home, R.id.btnGridView)).getChildAt(0).findViewById(R.id.cardLayout));
        // The sale houses intent is read from the application's shadow, not from the main
        // activity's.
        Intent toSale = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.calriria.agent.house.ui.activity.QFHouseListActivity", toSale.getComponent().getClassName());
        // The sale entry passes SALE under STRING_KEY to the house list.
        assertEquals("SALE", toSale.getStringExtra(ExtraConstant.STRING_KEY));
    }

    /** The home header is the first row of the home list. */
    private static <T extends View> T findInHome(Fragment home, int id) {
        // Searches the fragment's whole view, header row included, so ids from the header are
        // found too. getView is not null here because openHome waited for it.
        return home.getView().findViewById(id);
    }

    /** The scan icon opens the scanner; a PC log-in code opens the confirmation, which logs the PC in. */
    @Test
    public void scanCodeLogsInPc() throws Exception {
        // An empty currentAppAuthMap shows that the scan path needs no permission from that map.
        signInAs("13800000901", "\"currentAppAuthMap\":[]");
        // The QR code and its token are issued by the web client (another party): seeded as its record.
        backend.seed(PC_QR_LOGIN, "{\"token\":\"tk42\"}");
        Application app = RuntimeEnvironment.getApplication();
        // The capture screen uses the camera, so the permission is granted before the scan icon is
        // tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity[] main = new FragmentActivity[1];
        // The header (first row of the home list) shows the scan icon; the search bar's own one fades in only once it scrolls away.
        tap(findInHome(openHome(main), R.id.iv_header_sacn));
        // Runs the queued main-thread work, so a start that was posted after the tap has happened
        // before the intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toCapture = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(QFCoreCaptureActivity.class.getName(), toCapture.getComponent().getClassName());

        // The capture activity is built from the intent that was captured, as the system would
        // start it.
        QFCoreCaptureActivity capture = Robolectric.buildActivity(QFCoreCaptureActivity.class, toCapture).setup().get();
        ((EditText) capture.findViewById(R.id.et_scan_result)).setText("https://pc.example:8443/saas-infra/login/qrCode?token=tk42");
        // The typed code carries tk42, the seeded token, on the PC log-in host, so confirming it
        // must open the log-in confirmation.
        tap(capture.findViewById(R.id.btn_confirm));
        Intent toConfirm = shadowOf(capture).getNextStartedActivity();
        assertEquals(QFCoreScanLoginActivity.class.getName(), toConfirm.getComponent().getClassName());

        final QFCoreScanLoginActivity confirm = Robolectric.buildActivity(QFCoreScanLoginActivity.class, toConfirm).setup().get();
        tap(confirm.findViewById(R.id.tvLogin));
        // Waiting for the screen to finish covers the asynchronous log-in call, and the success
        // toast is checked only after it.
        await(confirm::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The first recorded log-in body must carry the scanned token and the signed-in user's
        // session id.
        JsonObject sent = backend.requests(PC_QR_LOGIN).get(0);
        assertEquals("tk42", sent.get("token").getAsString());
        assertEquals(ServiceComponentUtil.getSessionId(), sent.get("sessionId").getAsString());
    }

    /** A token the web client did not issue is refused and the confirmation stays open. */
    @Test
    public void unissuedPcTokenIsRefused() throws Exception {
        signInAs("13800000903", "\"currentAppAuthMap\":[]");
        backend.seed(PC_QR_LOGIN, "{\"token\":\"tk42\"}");
        // The intent is built by hand with tk43 and the ipport extra, which skips the scanner;
        // tk43 differs from the seeded tk42.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCoreScanLoginActivity.class)
                .putExtra("token", "tk43").putExtra("ipport", "pc.example:8443");
        final QFCoreScanLoginActivity confirm = Robolectric.buildActivity(QFCoreScanLoginActivity.class, intent).setup().get();
        tap(confirm.findViewById(R.id.tvLogin));
        // The test waits for exactly one log-in request and then the refusal toast, so the refusal
        // comes from the server's answer and not from a check made before sending.
        await(() -> backend.requests(PC_QR_LOGIN).size() == 1 && "二维码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
    }

    /** A code that is neither a PC log-in nor a store opens nothing. */
    @Test
    public void unknownCodeIsRefused() throws Exception {
        signInAs("13800000902", "\"currentAppAuthMap\":[]");
        // Built without an intent, because only the typed result matters here.
        QFCoreCaptureActivity capture = Robolectric.buildActivity(QFCoreCaptureActivity.class).setup().get();
        ((EditText) capture.findViewById(R.id.et_scan_result)).setText("hello");
        tap(capture.findViewById(R.id.btn_confirm));
        // The toast is read right after the tap with no wait, so an unknown code is rejected on
        // the main thread without any request.
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(capture).getNextStartedActivity());
    }

    /** The promotion QR shows the invite counts; tapping them lists the invited users. */
    @Test
    public void promotionQrShowsInvitesAndListsThem() throws Exception {
        // The org name given at sign-in feeds the branch line checked below.
        signInAs("13800001601", "\"orgName\":\"Futian Store\"");
        // The invite link and its counts are issued and counted by the server: stay seeded.
        backend.seedAnswer(UrlConstant.AGENT_INVITE_QRCODE,
                "{\"url\":\"https://invite.example/r/abc\",\"appInviteStatDto\":{\"regCount\":12,\"activatedCount\":3}}");
        // An invited user registers outside this app (by the invite link): a record made by another party.
        backend.seed(UrlConstant.AGENT_INVITE_LIST,
                "{\"agentId\":\"" + ServiceComponentUtil.getLoginUserId() + "\",\"cell\":\"13911112222\",\"regDate\":1700000000000}");
        final QFCoreQRCodeActivity qr = Robolectric.buildActivity(QFCoreQRCodeActivity.class).setup().get();
        final TextView count = qr.findViewById(R.id.tv_invite_count);
        // The count text is built from regCount 12 and activatedCount 3 in the seeded answer, so
        // waiting on it waits for that answer.
        await(() -> "你已邀请注册 12 人,已邀请激活 3 人".equals(count.getText().toString()));
        assertEquals("Futian Store", ((TextView) qr.findViewById(R.id.tv_branch)).getText().toString());
        // A non-null drawable shows that the QR image was set.
        assertNotNull(((android.widget.ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable());
        tap(qr.findViewById(R.id.tv_invite_desc));
        Intent toList = shadowOf(qr).getNextStartedActivity();
        assertEquals(QFCoreInviteListActivity.class.getName(), toList.getComponent().getClassName());

        final QFCoreInviteListActivity list = Robolectric.buildActivity(QFCoreInviteListActivity.class, toList).setup().get();
        final RecyclerView rv = list.findViewById(R.id.recycler_view);
        // The test waits for an adapter, items and children that have been laid out, because rows
        // exist only after the list has loaded and been laid out.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        // The seeded record's agentId is the signed-in user's id, which makes its cell one of this
        // user's invites.
        assertEquals("手机:  13911112222", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_phone)).getText().toString());
    }

    /** Board figures (store performance, staff count) are aggregates the server computes: stay seeded. */
    private static void seedBoardFigures() {
        // Four blocks from the template: total 12.5 at 100, sale 8 at 64, rent 3 at 24 and ganged
        // 1.5 at 12. The sale block's 64 is the percentage the board shows.
        backend.seedAnswer(UrlConstant.MANAGER_DATABOARD_PERFORMANCEDETAIL, "{\"totalPerformanceDetail\":" + String.format(PERFORMANCE_DETAIL, "12.5", "100")
                + ",\"salePerformanceDetail\":" + String.format(PERFORMANCE_DETAIL, "8", "64") + ",\"rentPerformanceDetail\":" + String.format(PERFORMANCE_DETAIL, "3", "24")
                + ",\"gangedPerformanceDetail\":" + String.format(PERFORMANCE_DETAIL, "1.5", "12") + "}");
        // A staff count of 8, which the board's agent count line shows.
        backend.seedAnswer(UrlConstant.MANAGER_DATABOARD_AGENTBROKERS, "{\"count\":\"8\"}");
    }

    /** /core/managerData opens the board of the store manager's store with its performance and staff; its highlighted ranking row goes with a ranking that flags none. */
    @Test
    public void managerBoardShowsStorePerformance() throws Exception {
        // A STOREMANAGER with orgId org-17 makes the board load that one store, as the request
        // checks below confirm.
        signInAs("13800001701", "\"positionFlag\":\"STOREMANAGER\",\"orgId\":\"org-17\",\"orgName\":\"Futian Store\"");
        seedBoardFigures();
        // Rankings are aggregates too: the performance one flags the user's store, the expand one flags none.
        backend.seedAnswer(UrlConstant.GET_PERFORMANCE_RANKING, "[{\"rank\":1,\"performance\":\"20.5\",\"orgName\":\"Futian Store\",\"highLight\":true}]");
        backend.seedAnswer(UrlConstant.MANAGER_DATABOARD_RANKINGDATA, "[{\"rankNum\":1,\"number\":\"4\",\"orgName\":\"Other Store\",\"highLight\":false}]");
        // Navigation goes through the ARouter path. The started intent is taken from the
        // application's shadow, and the activity is built from it.
        ARouter.getInstance().build("/core/managerData").navigation();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QFCoreManagerDataActivity.class.getName(), start.getComponent().getClassName());
        final QFCoreManagerDataActivity board = Robolectric.buildActivity(QFCoreManagerDataActivity.class, start).setup().get();
        final TextView total = board.findViewById(R.id.tvPerformanceTotal);
        // The total 12.5 comes from totalPerformanceDetail, so waiting on it waits for the
        // performance answer.
        await(() -> "12.5".equals(total.getText().toString()));
        assertEquals("Futian Store", ((TextView) board.findViewById(R.id.tvTitle)).getText().toString());
        // The sale label shows the sale block's percentPerformance, 64, in brackets.
        assertEquals("售房 (64%)", ((TextView) seen(board.findViewById(R.id.tvSalePercentage))).getText().toString());
        assertEquals("当前分店在职人数：8", ((TextView) seen(board.findViewById(R.id.tvAgentCount))).getText().toString());
        // The warning records of the customer, viewing, order and performance tabs are fetched too, not only the expand one.
        await(() -> answered() && backend.requests(UrlConstant.MANAGER_DATABOARD_EARLYWARNINGDATA).stream()
                .anyMatch(r -> "PERFORMANCE".equals(r.get("dataModuleType").getAsString())));
        // The performance request is made for the user's own org, as type STORE.
        JsonObject sent = backend.requests(UrlConstant.MANAGER_DATABOARD_PERFORMANCEDETAIL).get(0);
        assertEquals("org-17", sent.get("orgId").getAsString());
        assertEquals("STORE", sent.get("orgType").getAsString());
        // The highlight's own figure (the ranking rows carry a tvPerformance too).
        final TextView highlighted = board.findViewById(R.id.llHighLight).findViewById(R.id.tvPerformance);
        // Before the tab switch, the highlight shows 20.5, the figure of the row flagged in the
        // performance ranking.
        assertEquals("20.5", seen(highlighted).getText().toString());
        // Tapping llTuoFangBang loads the ranking seeded under RANKINGDATA, whose only row has
        // highLight false.
        tap(board.findViewById(R.id.llTuoFangBang));
        // Exactly one ranking request means that tab loaded it once.
        await(() -> answered() && backend.requests(UrlConstant.MANAGER_DATABOARD_RANKINGDATA).size() == 1);
        // With no flagged row the highlight is hidden, so the earlier 20.5 is not left on screen.
        assertFalse(highlighted.isShown());
    }

    /** A director picks one of the area's stores on the board, which then shows that store. */
    @Test
    public void managerBoardSwitchesToAPickedStore() throws Exception {
        // A DIRECTOR over area-17 picks among stores, and only stores whose parentId is area-17
        // belong to that area.
        signInAs("13800001702", "\"positionFlag\":\"DIRECTOR\",\"orgId\":\"area-17\",\"orgName\":\"South Area\"");
        seedBoardFigures();
        // Stores are the company's org data, kept on the server: seeded as its records; the stand-in lists the area's.
        backend.seed(UrlConstant.QUERY_ORG_PAGE_FOR_APP, "{\"id\":\"store-17\",\"name\":\"Nanshan Store\",\"parentId\":\"area-17\"}",
                "{\"id\":\"store-99\",\"name\":\"Other Store\",\"parentId\":\"area-99\"}");
        ARouter.getInstance().build("/core/managerData").navigation();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final QFCoreManagerDataActivity board = Robolectric.buildActivity(QFCoreManagerDataActivity.class, start).setup().get();
        // The test waits for the store query to be sent and for AndroidNetworking's OkHttp
        // dispatcher to have no running calls, so the store answer is in before the picker opens.
        await(() -> backend.requests(UrlConstant.QUERY_ORG_PAGE_FOR_APP).size() == 1
                && com.androidnetworking.AndroidNetworking.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        await(() -> true);
        tap(board.findViewById(R.id.rlTitle));
        RecyclerView stores = board.getWindow().getDecorView().findViewById(R.id.rvStore);
        // There is one item: of the two seeded stores, only store-17 has parentId area-17.
        assertEquals(1, stores.getAdapter().getItemCount());
        // The first row's view holder must be laid out before it can be tapped.
        await(() -> stores.findViewHolderForAdapterPosition(0) != null);
        tap(stores.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llItem));
        // Confirming applies the pick, after which the board reloads its performance for store-17
        // as type STORE.
        tap(board.getWindow().getDecorView().findViewById(R.id.btnConfirm));
        await(() -> backend.requests(UrlConstant.MANAGER_DATABOARD_PERFORMANCEDETAIL).stream()
                .anyMatch(r -> "store-17".equals(r.get("orgId").getAsString()) && "STORE".equals(r.get("orgType").getAsString())));
        // The title now shows the picked store's name instead of the area's.
        assertEquals("Nanshan Store", ((TextView) seen(board.findViewById(R.id.tvTitle))).getText().toString());
    }

    /** The quantify detail loads yesterday's figures and opens the agents' figures for the same days. */
    @Test
    public void quantifyDetailShowsFiguresAndOpensAgents() throws Exception {
        signInAs("13800001801", "\"positionFlag\":\"STOREMANAGER\",\"orgId\":\"org-18\",\"orgName\":\"Nanshan Store\"");
        // Quantify figures (per type and per agent) are aggregates the server computes: stay seeded.
        backend.seedAnswer(UrlConstant.GET_QUANTIFY_LIST, "[{\"type\":\"RECEIVE\",\"addNum\":3,\"outNum\":1,\"totalNum\":10}]");
        backend.seedAnswer(UrlConstant.HOUSE_BUSINESS_DETAIL_DATA, "[{\"name\":\"Wang Lei\",\"orgName\":\"Nanshan Store\",\"newEntrust\":2}]");
        final QFQuantifyDetailActivity detail = Robolectric.buildActivity(QFQuantifyDetailActivity.class).setup().get();
        final LinearLayout rows = detail.findViewById(R.id.llyQuantifiy);
        // The one seeded entry gives exactly one row in llyQuantifiy.
        await(() -> rows.getChildCount() == 1);
        assertEquals("拓房", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // addNum 3 from the seeded entry fills the row's tvAddNum.
        assertEquals("3", ((TextView) seen(rows.getChildAt(0).findViewById(R.id.tvAddNum))).getText().toString());
        // With no range picked, the first request starts from yesterday.
        assertEquals(yesterday(), backend.requests(UrlConstant.GET_QUANTIFY_LIST).get(0).get("startDate").getAsString());
        tap(detail.findViewById(R.id.tv_view_list));
        Intent toNext = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuantifyNextdataActivity.class.getName(), toNext.getComponent().getClassName());
        // STRING_KEY1 carries the end of the range, as the time picker test shows, and it is also
        // yesterday, so the default range is that one day.
        assertEquals(yesterday(), toNext.getStringExtra(ExtraConstant.STRING_KEY1));

        final QuantifyNextdataActivity next = Robolectric.buildActivity(QuantifyNextdataActivity.class, toNext).setup().get();
        final ListView lv = next.findViewById(R.id.lv_data);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("经纪人量化", ((TextView) next.findViewById(R.id.tvTopTitle)).getText().toString());
        // The agents' request is limited to org-18, the org given at sign-in.
        assertEquals("org-18", backend.requests(UrlConstant.HOUSE_BUSINESS_DETAIL_DATA).get(0).get("orgId").getAsString());
    }

    /** A range picked in the time screen reloads the detail for that range. */
    @Test
    public void pickedRangeReloadsQuantify() throws Exception {
        signInAs("13800001802", "\"positionFlag\":\"AGENT\",\"orgName\":\"Nanshan Store\"");
        final QFQuantifyDetailActivity detail = Robolectric.buildActivity(QFQuantifyDetailActivity.class).setup().get();
        // The first load is awaited so that the request count is one before the range changes.
        await(() -> backend.requests(UrlConstant.GET_QUANTIFY_LIST).size() == 1);
        tap(detail.findViewById(R.id.llySelectTime));
        Intent toPick = shadowOf(detail).getNextStartedActivity();
        assertEquals(QFQuantifySelectTimeActivity.class.getName(), toPick.getComponent().getClassName());
        // Start and end go into the captured intent under STRING_KEY and STRING_KEY1, in place of
        // turning the wheels.
        toPick.putExtra(ExtraConstant.STRING_KEY, "2024-03-01").putExtra(ExtraConstant.STRING_KEY1, "2024-03-20");
        QFQuantifySelectTimeActivity pick = Robolectric.buildActivity(QFQuantifySelectTimeActivity.class, toPick).setup().get();
        // Submitting finishes the picker, and a second quantify request follows asynchronously.
        tap(pick.findViewById(R.id.tvSubmit));
        assertTrue(pick.isFinishing());
        await(() -> backend.requests(UrlConstant.GET_QUANTIFY_LIST).size() == 2);
        // The second request must carry exactly the range that was picked.
        JsonObject sent = backend.requests(UrlConstant.GET_QUANTIFY_LIST).get(1);
        assertEquals("2024-03-01", sent.get("startDate").getAsString());
        assertEquals("2024-03-20", sent.get("endDate").getAsString());
    }

    /** With day 31 picked, turning the month wheel back to February keeps the start date in February (its last day). */
    @Test
    public void shorterMonthKeepsThePickedDateInIt() throws Exception {
        signInAs("13800001803", "\"positionFlag\":\"AGENT\",\"orgName\":\"Nanshan Store\"");
        Intent toPick = new Intent(RuntimeEnvironment.getApplication(), QFQuantifySelectTimeActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "2024-03-31").putExtra(ExtraConstant.STRING_KEY1, "2024-04-20");
        final QFQuantifySelectTimeActivity pick = Robolectric.buildActivity(QFQuantifySelectTimeActivity.class, toPick).setup().get();
        // The start wheel opens on the given day 31.
        assertEquals("2024-03-31", text(pick, R.id.tvStartTime));
        // Turns the month wheel one step back, from the third month to the second.
        turn((WheelPicker) seen(pick.findViewById(R.id.wheelPicker2)), pick.getWindow().getDecorView(), -1); // back to February
        // Day 31 does not exist in February, so the start date clamps to the month's last day, the
        // 29th in this leap year. Without the clamp, the date would be invalid or would roll into
        // the next month.
        assertEquals("2024-02-29", text(pick, R.id.tvStartTime));
    }
}
