/*
 * Drives the house screens under Robolectric against the `backend` inherited from HouseEntrySteps.
 * Each test signs a user in and builds a screen from the intent extras that screen reads. A child
 * screen is never run: the test catches the intent it started and hands a result back with
 * receiveResult. The test then awaits the request the backend recorded and checks its JSON fields.
 * Some tests enter a house first so the detail screen works on a record the backend holds, while
 * others build a screen straight from hand-made extras or Gson-parsed beans.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.ui.activity.BargainPersonActivity;
import com.calriria.agent.house.ui.activity.QFHouseChangeInvalidActivity;
import com.calriria.agent.house.ui.activity.QFAssignSuccessActivity;
import com.calriria.agent.house.ui.activity.QFSelectMaintainPersonActivity;
import com.calriria.agent.house.ui.activity.QFSelectHouseListActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.house.ui.activity.HouseModifyCommissionActivity;
import com.calriria.agent.house.ui.activity.ModifyEvaluationActivity;
import com.calriria.agent.house.ui.activity.ModifyPriceActivity;
import com.calriria.agent.house.ui.activity.QFBatchAssignSuccessActivity;
import com.calriria.agent.house.ui.activity.QFHouseChangeHouseApplyActivity;
import com.calriria.agent.house.ui.activity.QFSelectMaintainHouseActivity;
import com.calriria.agent.house.ui.activity.QFHouseInvalidApplyOrAuditActivity;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.house.ui.fragment.InvalidAuditFragment;
import com.calriria.agent.house.ui.activity.QFSelectFollowupActivity;
import com.calriria.agent.house.ui.activity.QFSelectRecordActivity;
import com.calriria.agent.service.bean.EvaluationInfoBean;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.push.PushUtils;
import com.calriria.agent.service.ui.activity.QFServiceSelectPersonNewActivity;
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Batch give-up of maintenance, price change,
 * house roles and commission, and house invalidation.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseDetailTest extends HouseEntrySteps {

    /**
     * JSON of a house on sale, parsed by changeDeveloperApplicationIsSent into HouseDetailBean.
     * That test passes only its saleReceive person on, and that person's id p7 must come back in
     * the request as originalId.
     */
    private static final String SALE_HOUSE = "{\"id\":\"h1\",\"houseId\":\"h1\",\"roomId\":\"r1\",\"gardenName\":\"Lotus Garden\","
            + "\"buildingName\":\"3栋\",\"roomNumber\":\"301\",\"price\":300.0,\"houseStateDto\":{\"id\":\"SALE\",\"name\":\"出售\"},"
            + "\"saleReceive\":{\"id\":\"p7\",\"name\":\"Zhao Liu\",\"receiveType\":\"PERSON\"}}";

    /** A new sale price with a follow-up as proof and a chosen bargainer is saved. */
    @Test
    public void priceChangeIsSavedWithProof() throws Exception {
        signIn("13800000302");
        // STRING_KEY is the house id and STRING_KEY1 the room id. STRING_KEY3 is the current
        // price, which the screen shows with a unit suffix appended, so "300.0" is checked on
        // screen as "300.0万".
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "h1").putExtra(ExtraConstant.STRING_KEY1, "r1")
                .putExtra(ExtraConstant.STRING_KEY2, "1700000000000").putExtra(ExtraConstant.STRING_KEY3, "300.0");
        ModifyPriceActivity price = Robolectric.buildActivity(ModifyPriceActivity.class, intent).setup().get();
        assertEquals("300.0万", text(price, R.id.tv_sale_price));
        // The audio icon starts the follow-up picker. Robolectric records the started intent
        // instead of running it, and getNextStartedActivity takes it from that record.
        tap(price.findViewById(R.id.iv_add_audio));
        Intent follow = shadowOf(price).getNextStartedActivity();
        assertEquals(QFSelectFollowupActivity.class.getName(), follow.getComponent().getClassName());
        ArrayList<QFHouseFollowBean> follows = new ArrayList<>();
        follows.add(new Gson().fromJson("{\"id\":\"f1\",\"followPersonName\":\"Li\",\"textContent\":\"Owner agrees\"}", QFHouseFollowBean.class));
        // Hands the chosen follow-ups back as a parcelable list under OBJECT_KEY, as the picker
        // would on RESULT_OK. The id f1 is what must later appear in followProofIds.
        shadowOf(price).receiveResult(follow, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, follows));
        tap(price.findViewById(R.id.ll_select_people));
        Intent people = shadowOf(price).getNextStartedActivity();
        assertEquals(QFServiceSelectPersonNewActivity.class.getName(), people.getComponent().getClassName());
        OrgPersonBean person = new Gson().fromJson("{\"id\":\"p8\",\"aliasName\":\"Qian\",\"orgName\":\"Store A\"}", OrgPersonBean.class);
        // The cast picks the Serializable overload of putExtra for the chosen person. That
        // person's id p8 must be sent as bargainPersonId.
        shadowOf(price).receiveResult(people, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, (java.io.Serializable) person));
        ((EditText) price.findViewById(R.id.et_price)).setText("280");
        // The new price 280 differs from the current 300, so it passes the check that
        // samePriceIsRefused shows refusing an equal price.
        tap(price.findViewById(R.id.tv_confirm));
        // The save is sent asynchronously, so the test polls until exactly one save request is
        // recorded rather than reading the list at once.
        await(() -> backend.requests(UrlConstant.BARGAIN_RECORD_SAVE).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.BARGAIN_RECORD_SAVE).get(0);
        assertEquals("h1", sent.get("houseId").getAsString());
        assertEquals("280", sent.get("price").getAsString());
        assertEquals("p8", sent.get("bargainPersonId").getAsString());
        // Each chosen follow-up is sent by id inside the followProofIds array. The one chosen
        // above is its first element.
        assertEquals("f1", sent.getAsJsonArray("followProofIds").get(0).getAsString());
        // The screen finishes itself once the save has been answered.
        await(price::isFinishing);
    }

    /**
     * The evaluation editor of a house whose evaluation has no title yet shows the garden
     * name alone, and its Save asks for a title.
     */
    @Test
    public void evaluationWithoutTitleAsksForOne() throws Exception {
        signIn("13800000316");
        EvaluationInfoBean.EvaluationsPerson person = new Gson().fromJson("{\"houseId\":\"h1\",\"personName\":\"Zhao Liu\"}",
                EvaluationInfoBean.EvaluationsPerson.class);
        // OBJECT_KEY1 carries the evaluation's person bean, which has no title. STRING_KEY carries
        // the garden name, STRING_KEY1 the house state and STRING_KEY2 the house id.
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY1, (java.io.Serializable) person).putExtra(ExtraConstant.STRING_KEY, "Lotus Garden")
                .putExtra(ExtraConstant.STRING_KEY1, "SALE").putExtra(ExtraConstant.STRING_KEY2, "h1");
        Activity editor = Robolectric.buildActivity(ModifyEvaluationActivity.class, intent).setup().get();
        // With no title in the bean, the field holds the garden name followed by one space and
        // nothing after it.
        assertEquals("Lotus Garden ", text(editor, R.id.et_garden_name));
        tap(editor.findViewById(R.id.tvSubmit));
        // Saving with only that prefilled text is refused by a toast before anything is checked on
        // the backend.
        assertEquals("请填写房源标题", ShadowToast.getTextOfLatestToast());
    }

    /** A detail closed while its evaluations tab is still asking for them takes their answer without a crash. */
    @Test
    public void detailClosedBeforeEvaluationsAnswer() throws Exception {
        // The extra JSON fragment signs the user in as an agent, as in the other tests that enter
        // a house.
        signInAs("13800000317", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        Activity entered = enterHouse("317");
        // enterHouse returns a screen whose intent opens the detail of the house just entered, so
        // the detail is built from that same intent.
        ActivityController<QFHouseDetailActivity> detail = Robolectric.buildActivity(QFHouseDetailActivity.class, entered.getIntent()).setup();
        await(() -> shows(detail.get(), "房评"));
        // The first child of the pst_house strip is the row of tab views. Index 2 of that row is
        // the evaluations tab, as the next assertion confirms by its title.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) detail.get().findViewById(R.id.pst_house)).getChildAt(0);
        assertEquals("房评", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Counting first makes sure the one new evaluation request awaited below is the one this
        // tap causes.
        final int asked = backend.requests(UrlConstant.GET_EVALUATION_INFO).size();
        tap(tabs.getChildAt(2));
        // The detail is torn down right after the tap, before the evaluation request can be
        // answered.
        detail.pause().stop().destroy(); // the user goes back at once
        // Passes once the request is recorded and answered() holds. The answer then reaches a
        // destroyed screen, and the test fails only if that throws.
        await(() -> backend.requests(UrlConstant.GET_EVALUATION_INFO).size() == asked + 1 && answered());
    }

    /** An unchanged price is refused before anything is sent. */
    @Test
    public void samePriceIsRefused() throws Exception {
        signIn("13800000303");
        // Only the house id and the current price are given; the room and the timestamp extra of
        // priceChangeIsSavedWithProof are left out.
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "h1").putExtra(ExtraConstant.STRING_KEY3, "300.0");
        ModifyPriceActivity price = Robolectric.buildActivity(ModifyPriceActivity.class, intent).setup().get();
        ((EditText) price.findViewById(R.id.et_price)).setText("300");
        // Requests already recorded by other tests are counted so the assertion below checks only
        // what this tap adds.
        int before = backend.requests(UrlConstant.BARGAIN_RECORD_SAVE).size();
        tap(price.findViewById(R.id.tv_confirm));
        assertEquals("修改的价格不能等于当前售价", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows the refusal happened before any request: "300" typed against
        // "300.0" is taken as equal, so the comparison is numeric, not textual.
        assertEquals(before, backend.requests(UrlConstant.BARGAIN_RECORD_SAVE).size());
    }

    /** A colleague's application, from the detail of a house an agent entered, to invalidate it sends the chosen recording as evidence and is listed for audit. */
    @Test
    public void invalidationApplySendsEvidenceAndReachesTheAudit() throws Exception {
        // A first agent enters the house that the application will target.
        signInAs("13800000304", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("304");
        // The id of the house just entered is read back through HousePublishShareTest.lastHouse().
        String houseId = HousePublishShareTest.lastHouse().get("id").getAsString();
        // A second agent signs in, so the application comes from a colleague rather than from the
        // agent who entered the house.
        signInAs("13800000315", "\"positionFlag\":\"AGENT\"");
        // Whether the detail offers invalidation is the company's setting.
        backend.seedAnswer(UrlConstant.HOUSE_DETAIL_CONFIG, "{\"toInvalid\":\"YES\"}");
        // The detail is built from the house id alone.
        Activity detail = Robolectric.buildActivity(QFHouseDetailActivity.class, new Intent().putExtra(ExtraConstant.STRING_KEY, houseId)).setup().get();
        // moreItem finds the invalidation entry in the detail's more menu. next gives the intent
        // that entry started, and the apply screen is built from it.
        tap(moreItem(detail, "核销申请"));
        Activity apply = Robolectric.buildActivity(QFHouseInvalidApplyOrAuditActivity.class, next(QFHouseInvalidApplyOrAuditActivity.class)).setup().get();
        // The header joins garden, building and room with no separator between them.
        assertEquals("Lotus Garden3栋304", text(apply, R.id.tvApplyHouse));
        tap(apply.findViewById(R.id.btn_save));
        // A save with no evidence of any kind is refused by a toast.
        assertEquals("请至少上传一类证据", ShadowToast.getTextOfLatestToast());
        tap(apply.findViewById(R.id.tv_select_audio));
        Intent records = shadowOf(apply).getNextStartedActivity();
        assertEquals(QFSelectRecordActivity.class.getName(), records.getComponent().getClassName());
        ArrayList<HouseModelWrapper.HouseEditInvalidRecord> chosen = new ArrayList<>();
        chosen.add(new Gson().fromJson("{\"id\":\"rec1\",\"followName\":\"Li\"}", HouseModelWrapper.HouseEditInvalidRecord.class));
        // The chosen recordings go back as a Serializable list under OBJECT_KEY. The id rec1 of
        // the first one is sent as evidence content.
        shadowOf(apply).receiveResult(records, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, chosen));
        ((EditText) apply.findViewById(R.id.et_complain_explain)).setText("Owner sold it elsewhere");
        pastClickFilter();
        // Other tests of the class also send applications, so the index of this one in the request
        // list is taken before the tap.
        final int before = backend.requests(UrlConstant.INVALID_APPLY).size();
        tap(apply.findViewById(R.id.btn_save));
        await(() -> backend.requests(UrlConstant.INVALID_APPLY).size() == before + 1 && apply.isFinishing());
        // get(before) is the request this tap added, whatever earlier tests recorded.
        JsonObject sent = backend.requests(UrlConstant.INVALID_APPLY).get(before);
        assertEquals(houseId, sent.get("houseId").getAsString());
        assertEquals("SELL_INVALID", sent.get("type").getAsString());
        // Each evidence item carries a type and a content. A chosen recording becomes type
        // AUDIO_FOLLOW, with the recording id as its content.
        JsonObject evidence = sent.getAsJsonArray("evidenceForms").get(0).getAsJsonObject();
        assertEquals("AUDIO_FOLLOW", evidence.get("type").getAsString());
        assertEquals("rec1", evidence.get("content").getAsString());

        // A bare FragmentActivity hosts the audit list. commitNow attaches the fragment
        // synchronously so its recycler_view can be found on the next line.
        FragmentActivity audits = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        audits.getSupportFragmentManager().beginTransaction().add(android.R.id.content, InvalidAuditFragment.newIntance(true)).commitNow();
        final RecyclerView list = audits.findViewById(R.id.recycler_view);
        // listed among the applications of the class's other tests
        await(() -> {
            // RecyclerView creates child rows only after measure and layout. A 4000-pixel-high
            // layout lets several rows exist at once, so the loop can reach this application among
            // earlier ones.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            boolean listed = false;
            // The row's tv_no holds the application's explanation. The row typed above counts as
            // listed once any laid-out child shows that exact text.
            for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
                listed |= "Owner sold it elsewhere".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_no)).getText().toString());
            }
            return listed;
        });
    }

    /** The audit push opens the audit screen (/house/houseInvaild), which sends the agreed audit. */
    @Test
    public void auditPushOpensAuditAndSendsAgreement() throws Exception {
        signIn("13800000305");
        // An invalidation that another agent applied for, which this user audits.
        backend.seed(UrlConstant.HOUSE_QUERY_INVAILD, "{\"id\":\"chk1\",\"houseId\":\"h1\",\"propertyAppInfo\":\"Lotus Garden 3-301\",\"type\":\"SELL_INVALID\"}");
        // Empties the queue of started activities, so the next intent read is the one the push
        // opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the main screen that log-in opened
        }
        // The push payload's type selects the audit screen and targetIds the application id. The
        // resulting intent is started from the application context, so it is read from the
        // application's shadow.
        PushUtils.goToTarget(RuntimeEnvironment.getApplication(), "{\"type\":\"EDIT_INVALID_AUDIT\",\"targetIds\":\"chk1\"}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QFHouseInvalidApplyOrAuditActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is built from the intent the push produced, with the extras that intent
        // carries.
        final FragmentActivity audit = (FragmentActivity) Robolectric.buildActivity(QFHouseInvalidApplyOrAuditActivity.class, opened).setup().get();
        // The house text appears only after the application has been queried and answered, hence
        // the wait.
        await(() -> "Lotus Garden 3-301".equals(text(audit, R.id.tv_house_audit)));
        tap(audit.findViewById(R.id.tv_audit));
        // Idling the main looper lets the picker's fragment transaction run, so findFragmentByTag
        // can find it under the tag "tag".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) audit.getSupportFragmentManager().findFragmentByTag("tag");
        // The complete button lives in the common module's R. Pressing it without changing the
        // choice sets the agree label checked next.
        tap(picker.getView().findViewById(com.calriria.agent.common.R.id.complete));
        assertEquals("同意核销", text(audit, R.id.tv_audit));
        tap(audit.findViewById(R.id.btn_save));
        await(() -> backend.requests(UrlConstant.HOUSE_INVAILD).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.HOUSE_INVAILD).get(0);
        assertEquals("chk1", sent.get("id").getAsString());
        // Agreeing is sent as auditType YES, together with the application id from the push.
        assertEquals("YES", sent.get("auditType").getAsString());
        // The screen asked for the application by the id the push carried.
        assertTrue(backend.requests(UrlConstant.HOUSE_QUERY_INVAILD).get(0).get("id").getAsString().equals("chk1"));
    }

    /**
     * The give-up list holds the houses the user maintains (not a colleague's); picking one
     * and giving it up sends the batch and opens the result.
     */
    @Test
    public void batchGiveUpSendsChosenHouses() throws Exception {
        // Clearing the backend makes the first HOUSE_ENTRY_EDIT_SAVE record read below this test's
        // own house.
        backend.clear();
        signInAs("13800000306", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // Seeds the lazy detail answer with the maintenance switch and button both on, so the
        // detail offers the grab-maintenance row awaited next.
        backend.seedAnswer(UrlConstant.HOUSE_DETAIL_LAZY, "{\"maintainConfigDto\":{\"mtSwitch\":true,\"mtButtonShow\":true}}"); // the company's maintenance switch
        Activity detail = enterHouse("301");
        await(() -> roleRow(detail, "抢维护人") != null);
        // Tapping the grab row asks for confirmation in a dialog, and its confirm button performs
        // the grab.
        tap(roleRow(detail, "抢维护人").findViewById(R.id.ll_root)); // the user grabs its maintenance
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The row is then shown under the user's name with the maintainer label, which proves the
        // grab was applied.
        await(() -> roleRow(detail, "Agent 13800000306  维护人") != null);
        String ownHouse = backend.records(UrlConstant.HOUSE_ENTRY_EDIT_SAVE).get(0).get("id").getAsString();
        // A colleague's house, with its maintainer, as the server keeps it.
        backend.seed(UrlConstant.HOUSE_LIST, "{\"id\":\"h3\",\"gardenName\":\"Pine Court\",\"maintainPersonId\":\"p9\"}");
        // STRING_KEY is the house that takes over, and it comes back as houseId in the batch.
        // STRING_KEY1 is its garden name and INT_KEY is 1.
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "h1").putExtra(ExtraConstant.STRING_KEY1, "Lotus Garden")
                .putExtra(ExtraConstant.INT_KEY, 1);
        Activity pick = Robolectric.buildActivity(QFSelectMaintainHouseActivity.class, intent).setup().get();
        final android.support.v7.widget.RecyclerView houses = pick.findViewById(R.id.recycler_view);
        await(() -> houses.getAdapter() != null && houses.getAdapter().getItemCount() == 1);
        // The house was entered today and has no follow-up, so its unmaintained day count is 0.
        assertEquals("0天未维护", seenText(rowAt(houses, 0), R.id.tv_maintain)); // entered today, no follow-up
        tap(rowAt(houses, 0).findViewById(R.id.rl_select));
        // Selecting one row updates the counter to one chosen house.
        assertEquals("已指定1套", text(pick, R.id.tv_assign));
        tap(pick.findViewById(R.id.tv_give_up));
        await(() -> backend.requests(UrlConstant.BATCH_CANCEL_AND_GARB).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.BATCH_CANCEL_AND_GARB).get(0);
        assertEquals("h1", sent.get("houseId").getAsString());
        // The chosen own house is sent in cancelMaintainHouseIdList, next to the taking-over house
        // id from the extra.
        assertEquals(ownHouse, sent.getAsJsonArray("cancelMaintainHouseIdList").get(0).getAsString());
        // Other activities may be started before the result screen, so started intents are taken
        // one at a time until the batch success screen appears.
        await(() -> {
            Intent next = shadowOf(pick).getNextStartedActivity();
            return next != null && QFBatchAssignSuccessActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Applying to change the sale developer sends the reason and the current developer. */
    @Test
    public void changeDeveloperApplicationIsSent() throws Exception {
        signIn("13800000307");
        HouseDetailBean house = new Gson().fromJson(SALE_HOUSE, HouseDetailBean.class);
        // STRING_KEY1 and STRING_KEY2 choose the kind of change, and STRING_KEY2 is sent as
        // examineType. STRING_KEY3 is the room, STRING_KEY4 the house state and OBJECT_KEY the
        // current developer.
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "h1").putExtra(ExtraConstant.STRING_KEY1, "EIDT_DEVELOPER")
                .putExtra(ExtraConstant.STRING_KEY2, "EDIT_SELL_DEVELOPER").putExtra(ExtraConstant.STRING_KEY3, "r1")
                .putExtra(ExtraConstant.STRING_KEY4, "SALE").putExtra(ExtraConstant.OBJECT_KEY, house.saleReceive);
        Activity apply = Robolectric.buildActivity(QFHouseChangeHouseApplyActivity.class, intent).setup().get();
        // The title follows from the developer-change extras.
        assertEquals("改售拓房人", text(apply, R.id.tvTopTitle));
        ((EditText) apply.findViewById(R.id.edtCause)).setText("Owner asked for another agent");
        tap(apply.findViewById(R.id.tvSubmit));
        await(() -> backend.requests(UrlConstant.HOUSE_APPLY_EDIT).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.HOUSE_APPLY_EDIT).get(0);
        assertEquals("EDIT_SELL_DEVELOPER", sent.get("examineType").getAsString());
        // The current developer's id from saleReceive, p7, is sent as originalId next to the typed
        // reason.
        assertEquals("p7", sent.get("originalId").getAsString());
        assertEquals("Owner asked for another agent", sent.get("applyReason").getAsString());
        await(apply::isFinishing);
    }

    /** The sale commission ratio of an entered house, edited from its detail, is checked against its maximum and for a whole number, then inserted and shown. */
    @Test
    public void commissionRatioIsCheckedThenSaved() throws Exception {
        signInAs("13800000308", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // Whether the ratio shows and may be edited, and its bounds, are the company's settings.
        backend.seedAnswer(UrlConstant.HOUSE_PERFORMANCE_QUERY, "{\"saleHouseRatio\":{\"show\":true,\"edit\":true,\"minRatio\":10,\"maxRatio\":50}}");
        Activity detail = enterHouse("308");
        // openFrom taps the detail's performance edit and builds the commission screen it starts.
        Activity commission = openFrom(detail, R.id.tv_edit_performance, HouseModifyCommissionActivity.class);
        ((EditText) commission.findViewById(R.id.et_sale_commission)).setText("60");
        tap(commission.findViewById(R.id.tv_save));
        // 60 exceeds the maximum 50, which the toast prints as 50.0.
        assertEquals("售-盘方总佣占比不能大于50.0%", ShadowToast.getTextOfLatestToast());
        // A ratio with decimals is within the bounds but is sent as a whole number: it is refused.
        ((EditText) commission.findViewById(R.id.et_sale_commission)).setText("30.5");
        tap(commission.findViewById(R.id.tv_save));
        // 30.5 lies between 10 and 50 but is not whole, so it is refused by its own toast.
        assertEquals("售-盘方总佣占比须为整数", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the backend.
        assertEquals(0, backend.requests(UrlConstant.PERFORMASSIGN_HOUSERATIO_INSERT).size());
        ((EditText) commission.findViewById(R.id.et_sale_commission)).setText("30");
        tap(commission.findViewById(R.id.tv_save));
        await(() -> backend.requests(UrlConstant.PERFORMASSIGN_HOUSERATIO_INSERT).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.PERFORMASSIGN_HOUSERATIO_INSERT).get(0);
        assertEquals(detail.getIntent().getStringExtra(ExtraConstant.STRING_KEY), sent.get("houseId").getAsString());
        // The ratio 30 is sent as an integer, together with the detail's house id and the sale
        // type SALE.
        assertEquals(30, sent.get("ratio").getAsInt());
        assertEquals("SALE", sent.get("saleRentType").getAsString());
        await(commission::isFinishing);
        // The detail reads the saved ratio back.
        await(() -> "30%".equals(text(detail, R.id.tv_sale_performance)));
    }

    /** The bargainers of a house are listed and one can be called. */
    @Test
    public void bargainersAreListedAndCalled() throws Exception {
        signIn("13800000310");
        // A colleague's price bargain on the house, listed with the person details the server joins to it.
        backend.seed(UrlConstant.LIST_BARGAIN_PERSON_BY_HOUSEID,
                "{\"id\":\"b1\",\"houseId\":\"h5\",\"personName\":\"Qian\",\"branchName\":\"Store A\",\"phone\":\"13900000002\"}");
        // STRING_KEY is the house id and STRING_KEY1 is "1".
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "h5").putExtra(ExtraConstant.STRING_KEY1, "1");
        final Activity list = Robolectric.buildActivity(BargainPersonActivity.class, intent).setup().get();
        // The header counts the bargainers that were loaded, here one.
        await(() -> "当前1人参与改价".equals(text(list, R.id.tv_bargain_count)));
        final android.support.v7.widget.RecyclerView people = list.findViewById(R.id.recycler_view);
        // An exact 1080 by 1920 layout makes the adapter create the first row's view holder so it
        // can be read.
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 1080, 1920);
        View row = people.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Qian", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        tap(row.findViewById(R.id.iv_phone));
        Intent dial = shadowOf(list).getNextStartedActivity();
        // The phone icon starts ACTION_DIAL with a tel: URI of the row's phone.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getData().toString());
    }

    /** An invalidation applied for from the list screen, for a house picked there, is sent. */
    @Test
    public void invalidationForPickedHouseIsSent() throws Exception {
        signIn("13800000313");
        // Built with no extras, so no house is chosen yet.
        Activity apply = Robolectric.buildActivity(QFHouseChangeInvalidActivity.class).setup().get();
        tap(apply.findViewById(R.id.tvSubmit));
        // Submitting without a house is refused by a toast.
        assertEquals("请选择投诉房源", ShadowToast.getTextOfLatestToast());
        tap(apply.findViewById(R.id.tvApplyHouse));
        Intent pick = shadowOf(apply).getNextStartedActivity();
        assertEquals(QFSelectHouseListActivity.class.getName(), pick.getComponent().getClassName());
        HouseListItemDto house = new Gson().fromJson("{\"id\":\"h1\",\"roomId\":\"r1\",\"gardenName\":\"Lotus Garden\",\"roomNum\":\"301\","
                + "\"houseStatus\":\"SALE\",\"saleReceiveId\":\"p7\",\"saleReceiveType\":\"PERSON\",\"saleReceiveName\":\"Zhao Liu\"}", HouseListItemDto.class);
        // The picked list item goes back as a Serializable under OBJECT_KEY.
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, (java.io.Serializable) house));
        // The field joins garden name and room number with no separator.
        assertEquals("Lotus Garden301", text(apply, R.id.tvApplyHouse));
        ((EditText) apply.findViewById(R.id.et_complain_explain)).setText("Owner sold it elsewhere");
        pastClickFilter();
        // Other tests of the class also send applications, so this one's index is taken first.
        final int before = backend.requests(UrlConstant.INVALID_APPLY).size();
        tap(apply.findViewById(R.id.tvSubmit));
        await(() -> backend.requests(UrlConstant.INVALID_APPLY).size() == before + 1 && apply.isFinishing());
        JsonObject sent = backend.requests(UrlConstant.INVALID_APPLY).get(before);
        assertEquals("h1", sent.get("houseId").getAsString());
        assertEquals("r1", sent.get("roomId").getAsString());
        assertEquals("SELL_INVALID", sent.get("type").getAsString());
        // The house's saleReceiveId p7 is sent as originalId, and applyType EDIT_INVALID marks an
        // application made from this screen.
        assertEquals("p7", sent.get("originalId").getAsString());
        assertEquals("EDIT_INVALID", sent.get("applyType").getAsString());
    }

    /** A maintainer picked from the responsible agents is confirmed on the result screen. */
    @Test
    public void maintainerIsPickedAndConfirmed() throws Exception {
        signIn("13800000314");
        // The colleagues the server offers as maintainers of the house.
        backend.seedAnswer(UrlConstant.MAINTAIN_SELECT_PERSON, "{\"tabList\":[\"RESP\"],\"respPage\":{\"currentPage\":1,\"pageCount\":1,"
                + "\"pageSize\":20,\"recordCount\":1,\"data\":[{\"id\":\"p9\",\"name\":\"Sun Qi\",\"orgName\":\"Store B\"}]}}");
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "h1");
        final Activity pick = Robolectric.buildActivity(QFSelectMaintainPersonActivity.class, intent).setup().get();
        // recycler_view is looked up afresh on each poll, since it may not yet be there or have an
        // adapter.
        await(() -> {
            android.support.v7.widget.RecyclerView people = pick.findViewById(R.id.recycler_view);
            return people != null && people.getAdapter() != null && people.getAdapter().getItemCount() == 1;
        });
        android.support.v7.widget.RecyclerView people = pick.findViewById(R.id.recycler_view);
        // The RecyclerView is laid out by hand so the first row's view holder exists.
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 1080, 1920);
        tap(people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibtn_check));
        // Checking the row names the chosen person in the assign label.
        assertEquals("您已指定：Sun Qi", text(pick, R.id.tv_assign));
        tap(pick.findViewById(R.id.tv_confirm));
        // Confirming starts the success screen straight away; no request is awaited before it.
        Intent done = shadowOf(pick).getNextStartedActivity();
        assertEquals(QFAssignSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The success screen gets the chosen person id under STRING_KEY2 and the house id under
        // STRING_KEY1.
        assertEquals("p9", done.getStringExtra(ExtraConstant.STRING_KEY2));
        assertEquals("h1", done.getStringExtra(ExtraConstant.STRING_KEY1));
    }
}
