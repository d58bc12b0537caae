package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.LeaseOtherInfo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.ui.activity.LeaseAttachFileIndexActivity;
import com.calriria.agent.house.ui.activity.LeaseAttachFileSaveActivity;
import com.calriria.agent.house.ui.activity.LeaseHouseConnectListActivity;
import com.calriria.agent.house.ui.activity.LeaseAttachedPictureListActivity;
import com.calriria.agent.house.ui.activity.LeaseEditPersonPhoneActivity;
import com.calriria.agent.house.ui.activity.LeaseIndexActivity;
import com.calriria.agent.house.ui.activity.LeaseMyLeaseListActivity;
import com.calriria.agent.house.ui.activity.LeaseReceiptActivity;
import com.calriria.agent.house.ui.activity.LeaseSaveActivity;
import com.calriria.agent.house.ui.activity.LeaseStep1Activity;
import com.calriria.agent.house.ui.activity.LeaseStep3ActivityNew;
import com.calriria.agent.house.ui.activity.LeaseStep4Activity;
import com.calriria.agent.house.ui.activity.LeaseStep6Activity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 53 (my lease contracts), 54 (lease contract overview and signing), 55 (enter a lease contract), 56 (lease attachments). */
@RunWith(RobolectricTestRunner.class)
public class HouseLeaseContractTest extends AppTestSupport {

    /** Job 54: the overview of a contract the user saved shows the server's buttons, resends that contract and opens the phone editor. */
    @Test
    public void overviewResendsContractAndOpensPhoneEditor() throws Exception {
        signIn("13800000541");
        dropStartedActivities();
        String id = saveContract("h1", "Lotus Garden 1-101");
        int contracts = backend.records(UrlConstant.LEASE_SAVE_CONTRACTS).size();
        // The signing state and its buttons are the e-sign service's, for the contract saved above.
        ContractPreVo pre = contract("{\"contractId\":\"" + id + "\",\"houseId\":\"h1\",\"signStatus\":{\"key\":\"SIGNING\"},"
                + "\"buttons\":[{\"key\":\"EDIT_PHONES\",\"name\":\"Edit phones\"},{\"key\":\"RESEND\",\"name\":\"Resend\"}],"
                + "\"owners\":[{\"name\":\"Li\",\"signStatus\":{\"key\":\"SIGNED\"}}],"
                + "\"customers\":[{\"name\":\"Wang\",\"signStatus\":{\"key\":\"SIGNING\"}}]}");
        Activity index = Robolectric.buildActivity(LeaseIndexActivity.class, indexIntent(pre)).setup().get();
        assertTrue(shows(index, "Edit phones"));
        assertEquals(View.VISIBLE, index.findViewById(R.id.btnShare).getVisibility());
        pastClickFilter();
        index.findViewById(R.id.tv_resend).performClick();
        await(() -> backend.requests(UrlConstant.LEASE_RESEND_CONTRACTS).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.LEASE_RESEND_CONTRACTS).get(0);
        assertEquals(id, sent.get("id").getAsString());
        assertEquals("h1", sent.get("houseId").getAsString());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已给租客发送合同", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
        assertEquals("the resend acts on the saved contract", contracts, backend.records(UrlConstant.LEASE_SAVE_CONTRACTS).size());
        ViewGroup buttons = index.findViewById(R.id.ll_lease_btn_content);
        buttons.getChildAt(0).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(LeaseEditPersonPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("contractId"));
    }

    /** Job 54 rule: viewing a contract whose PDF is not ready only tells the user to wait. */
    @Test
    public void viewingUnreadyContractOnlyToasts() throws Exception {
        signIn("13800000542");
        dropStartedActivities();
        ContractPreVo pre = contract("{\"contractId\":\"c2\",\"houseId\":\"h2\",\"buttons\":[{\"key\":\"VIEW\",\"name\":\"View\"}]}");
        Activity index = Robolectric.buildActivity(LeaseIndexActivity.class, indexIntent(pre)).setup().get();
        pastClickFilter();
        ((ViewGroup) index.findViewById(R.id.ll_lease_btn_content)).getChildAt(0).performClick();
        assertEquals("合同正在生成中，请稍后查看。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(index).getNextStartedActivity());
    }

    /** Jobs 55 and 53: the last step checks the attachments and the save screen posts the contract, which "my lease contracts" then lists. */
    @Test
    public void lastStepSavesNewContract() throws Exception {
        signIn("13800000551");
        dropStartedActivities();
        String id = saveContract("h5", "Lotus Garden 5-501");
        JsonObject sent = backend.requests(UrlConstant.LEASE_SAVE_CONTRACTS).get(backend.requests(UrlConstant.LEASE_SAVE_CONTRACTS).size() - 1);
        assertEquals("h5", sent.get("houseId").getAsString());
        final Activity list = Robolectric.buildActivity(LeaseMyLeaseListActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view); // the first tab's list
        await(() -> rows.getAdapter().getItemCount() == backend.records(UrlConstant.LEASE_SAVE_CONTRACTS).size());
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // contracts the other tests saved come first
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertTrue(shows(list, "Lotus Garden 5-501"));
        assertTrue(shows(list, id));
        assertTrue(backend.requests(UrlConstant.LEASE_GET_PAGE_CONTRACTS).get(0).has("tab"));
    }

    /** Job 55 rule: "new contract" opens the owner step, which does not go on while the owner is empty. */
    @Test
    public void newContractOwnerStepNeedsTheOwner() throws Exception {
        signIn("13800000552");
        dropStartedActivities();
        Activity step1 = ownerStep("h7");
        pastClickFilter();
        step1.findViewById(R.id.tv_next).performClick();
        assertEquals(step1.getString(R.string.lease_check_data_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    /** Job 55: the term and rent step (the version step 2 opens) hands the rent on to step 4. */
    @Test
    public void termAndRentStepGoesOnWithTheRent() throws Exception {
        signIn("13800000553");
        dropStartedActivities();
        ContractRentForm form = new ContractRentForm();
        form.houseId = "h9";
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, form)
                .putExtra(ExtraConstant.OBJECT_KEY2, contract("{\"houseId\":\"h9\",\"formMyContract\":true}"));
        Activity step3 = Robolectric.buildActivity(LeaseStep3ActivityNew.class, intent).setup().get();
        ((TextView) step3.findViewById(R.id.rentBeginDate)).setText("2025-01-01");
        ((TextView) step3.findViewById(R.id.rentEndDate)).setText("2025-12-31");
        ((android.widget.RadioButton) step3.findViewById(R.id.rb_cycle_pay)).setChecked(true);
        ((EditText) step3.findViewById(R.id.etPayCycleMonth)).setText("1");
        ((EditText) step3.findViewById(R.id.edtAmount)).setText("3000");
        ((EditText) step3.findViewById(R.id.edtRentPriceDate)).setText("5");
        ((ViewGroup) step3.findViewById(R.id.tagRenterPayProject)).getChildAt(0).performClick();
        pastClickFilter();
        step3.findViewById(R.id.next).performClick();
        Intent next = shadowOf(step3).getNextStartedActivity();
        assertEquals(LeaseStep4Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("3000", next.getStringExtra(ExtraConstant.STRING_KEY));
        ContractRentForm passed = (ContractRentForm) next.getSerializableExtra(ExtraConstant.OBJECT_KEY);
        assertEquals("2025-01-01", passed.beginDate);
        assertEquals("2025-12-31", passed.endDate);
        assertEquals("[PROPERTY]", String.valueOf(passed.customerPayFees));
    }

    /** Job 56: the attachment list shows the contract's parts and opens the handover part's screen. */
    @Test
    public void attachmentListOpensPartScreen() throws Exception {
        signIn("13800000561");
        dropStartedActivities();
        backend.seedAnswer(UrlConstant.LEASE_GET_PARTS_MODULES, "{\"houseAddress\":\"Lotus Garden 6-601\",\"modules\":["
                + "{\"id\":\"m1\",\"key\":\"RENTAL_HANDOVER_LIST\",\"name\":\"Handover list\",\"auditState\":{\"key\":\"NONE\",\"name\":\"未填写\"}},"
                + "{\"id\":\"m2\",\"key\":\"NECESSARY_REPLENISH\",\"name\":\"Replenish\"}]}");
        ContractPreVo pre = contract("{\"contractId\":\"c6\",\"houseId\":\"h6\",\"signStatus\":{\"key\":\"SIGNING\"}}");
        Intent intent = indexIntent(pre);
        intent.putExtra(ExtraConstant.OBJECT_KEY, (java.io.Serializable) intent.getSerializableExtra(ExtraConstant.OBJECT_KEY1))
                .putExtra(ExtraConstant.OBJECT_KEY1, pre);
        Activity list = Robolectric.buildActivity(LeaseAttachedPictureListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 1);
        java.util.List<JsonObject> asked = backend.requests(UrlConstant.LEASE_GET_PARTS_MODULES);
        assertEquals("c6", asked.get(asked.size() - 1).get("contractId").getAsString());
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertTrue(shows(list, "Handover list"));
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LeaseAttachFileIndexActivity.class.getName(), next.getComponent().getClassName());
        ContractPreVo passed = (ContractPreVo) next.getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        assertEquals("RENTAL_HANDOVER_LIST", passed.partsHandleType);
        assertEquals("Lotus Garden 6-601", passed.houseAddress);
    }

    /** Job 56: the handover list form goes to the attachment save screen, which posts it for the contract. */
    @Test
    public void handoverListIsSavedForContract() throws Exception {
        signIn("13800000562");
        dropStartedActivities();
        String id = saveContract("h8", "Lotus Garden 8-801");
        ContractPreVo pre = contract("{\"contractId\":\"" + id + "\",\"houseId\":\"h8\",\"partsHandleType\":\"RENTAL_HANDOVER_LIST\","
                + "\"houseAddress\":\"Lotus Garden 8-801\"}");
        Activity form = Robolectric.buildActivity(LeaseHouseConnectListActivity.class,
                new Intent().putExtra(ExtraConstant.OBJECT_KEY1, pre)).setup().get();
        assertEquals("Lotus Garden 8-801", ((TextView) form.findViewById(R.id.tvAddress)).getText().toString());
        ((EditText) form.findViewById(R.id.edtElectricMeterReading)).setText("120.456");
        ((EditText) form.findViewById(R.id.edtRemark)).setText("Two keys handed over");
        pastClickFilter();
        form.findViewById(R.id.btnSave).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(LeaseAttachFileSaveActivity.class.getName(), next.getComponent().getClassName());
        Activity save = Robolectric.buildActivity(LeaseAttachFileSaveActivity.class, next).setup().get();
        await(() -> save.findViewById(R.id.ll_save_success).getVisibility() == View.VISIBLE);
        JsonObject sent = backend.requests(UrlConstant.LEASE_SAVE_HANDOVER_LIST).get(0);
        assertEquals(id, sent.get("contractId").getAsString());
        assertEquals("120.45", sent.get("electricMeterReading").getAsString());
        assertEquals("Two keys handed over", sent.get("remark").getAsString());
        assertEquals("Lotus Garden 8-801", sent.get("propertyAddress").getAsString());
        List<JsonObject> parts = backend.records(UrlConstant.LEASE_SAVE_HANDOVER_LIST);
        JsonObject stored = parts.get(parts.size() - 1);
        assertEquals(id, stored.get("contractId").getAsString());
        assertTrue("the handover list is a part of the contract, not another contract",
                backend.records(UrlConstant.LEASE_SAVE_CONTRACTS).stream().noneMatch(one -> one.has("contractId")));
    }

    /**
     * Job 56: a new contract's receipt, for the two owners entered on the owner step, refuses to
     * save with neither rent nor deposit, and the contract sends it with both owners' names.
     */
    @Test
    public void receiptForTwoOwnersNamesBoth() throws Exception {
        signIn("13800000563");
        dropStartedActivities();
        Activity step1 = ownerStep("h10");
        ViewGroup owners = step1.findViewById(R.id.ll_owner_content);
        fillOwner(owners.getChildAt(0), "Li Si", "13912340101", "110105198001010016");
        owners.getChildAt(0).findViewById(R.id.ll_owner_add).performClick();
        fillOwner(owners.getChildAt(1), "Li Wu", "13912340102", "110105198002020021");
        pastClickFilter();
        step1.findViewById(R.id.tv_next).performClick();
        Intent renters = shadowOf(step1).getNextStartedActivity();
        // The attachments step gets the form as the owner step handed it on: the steps between
        // (renters, term, other terms, photos) do not touch the owners. Its modules are the
        // company's settings, and the house's valid entrust the server works out: both seeded.
        backend.seedAnswer(UrlConstant.LEASE_GET_PARTS_MODULES, "{\"modules\":[{\"key\":\"OWNER_PAYMENT_RECEIPT\",\"name\":\"Owner receipt\"}]}");
        backend.seedAnswer(UrlConstant.LEASE_GET_VALID_ENTRUST, "{\"houseId\":\"h10\",\"valid\":true}");
        Activity step6 = Robolectric.buildActivity(LeaseStep6Activity.class, new Intent(renters).setClass(step1, LeaseStep6Activity.class)).setup().get();
        await(() -> shows(step6, "Owner receipt"));
        step6.getWindow().getDecorView().findViewWithTag("OWNER_PAYMENT_RECEIPT").performClick();
        Activity part = Robolectric.buildActivity(LeaseAttachFileIndexActivity.class, shadowOf(step6).getNextStartedActivity()).setup().get();
        pastClickFilter();
        part.getWindow().getDecorView().findViewWithTag("NEW_PARTS").performClick();
        Intent open = shadowOf(part).getNextStartedActivity();
        assertEquals(LeaseReceiptActivity.class.getName(), open.getComponent().getClassName());
        Activity receipt = Robolectric.buildActivity(LeaseReceiptActivity.class, open).setup().get();
        assertEquals("Li Si、Li Wu", text(receipt, R.id.tvOwnerNames));
        pastClickFilter();
        receipt.findViewById(R.id.btnSave).performClick();
        assertEquals("请选择租金或租赁押金", ShadowToast.getTextOfLatestToast());
        assertTrue(!receipt.isFinishing());
        receipt.findViewById(R.id.rbAmountY).performClick();
        ((TextView) receipt.findViewById(R.id.tvStartDate)).setText("2025-01-01");
        ((TextView) receipt.findViewById(R.id.tvEndDate)).setText("2025-12-31");
        ((EditText) receipt.findViewById(R.id.edtAmount)).setText("3000");
        pastClickFilter();
        receipt.findViewById(R.id.btnSave).performClick();
        assertTrue(receipt.isFinishing());
        saveOnLastStep(step6);
        List<JsonObject> sent = backend.requests(UrlConstant.LEASE_SAVE_CONTRACTS);
        JsonObject paid = sent.get(sent.size() - 1).getAsJsonObject("paymentReceipt");
        assertEquals("[\"Li Si\",\"Li Wu\"]", paid.getAsJsonArray("ownerNames").toString());
        assertEquals("3000", paid.get("amount").getAsString());
    }

    /**
     * Enters a contract for the house as its last step and save screen do (job 55): the save screen
     * shows success; returns the id the stand-in stored it under.
     */
    private static String saveContract(String houseId, String address) throws Exception {
        // The contract's attachment modules are the company's settings, and whether the house has a
        // valid entrust the server works out from its entrust records: both stay seeded.
        backend.seedAnswer(UrlConstant.LEASE_GET_PARTS_MODULES, "{\"modules\":[{\"id\":\"m1\",\"key\":\"RENTAL_HANDOVER_LIST\",\"name\":\"Handover list\"}]}");
        backend.seedAnswer(UrlConstant.LEASE_GET_VALID_ENTRUST, "{\"houseId\":\"" + houseId + "\",\"valid\":true}");
        ContractRentForm form = new ContractRentForm();
        form.houseId = houseId;
        form.roomId = "r-" + houseId;
        form.propertyAddress = address;
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, form)
                .putExtra(ExtraConstant.OBJECT_KEY2, contract("{\"houseId\":\"" + houseId + "\",\"formMyContract\":true}"));
        Activity step6 = Robolectric.buildActivity(LeaseStep6Activity.class, intent).setup().get();
        await(() -> shows(step6, "Handover list"));
        assertTrue(saveOnLastStep(step6).contains("房屋租赁交接清单"));
        List<JsonObject> stored = backend.records(UrlConstant.LEASE_SAVE_CONTRACTS);
        return stored.get(stored.size() - 1).get("id").getAsString();
    }

    /**
     * Saves on the last step past the dialog that lists the parts still missing (its title is
     * returned) to the save screen, which shows success.
     */
    private static String saveOnLastStep(Activity step6) throws Exception {
        pastClickFilter();
        step6.findViewById(R.id.tv_save).performClick();
        Dialog missing = ShadowDialog.getLatestDialog();
        String title = text(missing, R.id.tvTitle);
        missing.findViewById(R.id.tvOk).performClick();
        await(() -> shadowOf(step6).peekNextStartedActivity() != null);
        Intent next = shadowOf(step6).getNextStartedActivity();
        assertEquals(LeaseSaveActivity.class.getName(), next.getComponent().getClassName());
        Activity save = Robolectric.buildActivity(LeaseSaveActivity.class, next).setup().get();
        await(() -> save.findViewById(R.id.ll_save_success).getVisibility() == View.VISIBLE);
        assertEquals("已给业主和租客发送合同", ((TextView) save.findViewById(R.id.tv_desc)).getText().toString());
        return title;
    }

    /** Opens the owner step (job 55's first step) as the contract screen's "new contract" button does. */
    private static Activity ownerStep(String houseId) throws Exception {
        ContractPreVo pre = contract("{\"houseId\":\"" + houseId + "\",\"buttons\":[{\"key\":\"NEW\",\"name\":\"New contract\"}]}");
        Activity index = Robolectric.buildActivity(LeaseIndexActivity.class, indexIntent(pre)).setup().get();
        pastClickFilter();
        ((ViewGroup) index.findViewById(R.id.ll_lease_btn_content)).getChildAt(0).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(LeaseStep1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(houseId, ((ContractRentForm) next.getSerializableExtra(ExtraConstant.OBJECT_KEY)).houseId);
        return Robolectric.buildActivity(LeaseStep1Activity.class, next).setup().get();
    }

    /** Fills the owner row of the owner step (an ID card holder from the mainland, as the row starts). */
    private static void fillOwner(View row, String name, String phone, String idNumber) {
        ((EditText) row.findViewById(R.id.et_name)).setText(name);
        ((EditText) row.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) row.findViewById(R.id.et_number)).setText(idNumber);
        ((EditText) row.findViewById(R.id.et_address)).setText("Lotus Garden 10-1001");
    }

    private static ContractPreVo contract(String json) {
        return new Gson().fromJson(json, ContractPreVo.class);
    }

    /** The extras the lease list puts when it opens a contract (LeaseMyLeaseListFragment.loadLeasePre). */
    private static Intent indexIntent(ContractPreVo pre) {
        LeaseOtherInfo other = new LeaseOtherInfo();
        other.houseId = pre.houseId;
        other.roomId = "r1";
        other.propertyAddress = "Lotus Garden 3-301";
        other.houseName = "Lotus Garden";
        other.formMyContract = true;
        return new Intent().putExtra(ExtraConstant.OBJECT_KEY, pre).putExtra(ExtraConstant.OBJECT_KEY1, other)
                .putExtra(ExtraConstant.STRING_KEY, "Lotus Garden 3-301").putExtra("position", 0);
    }

    private static void dropStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the main screen that log-in opened
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
