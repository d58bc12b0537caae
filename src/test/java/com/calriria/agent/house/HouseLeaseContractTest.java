package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.LeaseOtherInfo;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.bean.LeaseUploadItem;
import com.calriria.agent.house.bean.lease.ContractCustomerForm;
import com.calriria.agent.house.bean.lease.ContractListVo;
import com.calriria.agent.house.bean.lease.ContractOwnerForm;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.bean.lease.ContractSignatories;
import com.calriria.agent.house.qenum.LeaseListCategoryEnum;
import com.calriria.agent.house.ui.activity.HouseModifyCommissionActivity;
import com.calriria.agent.house.ui.activity.LeaseAttachFileIndexActivity;
import com.calriria.agent.house.ui.activity.LeaseAttachFileSaveActivity;
import com.calriria.agent.house.ui.activity.LeaseCommissionAgreementActivity;
import com.calriria.agent.house.ui.activity.LeaseHouseConnectListActivity;
import com.calriria.agent.house.ui.activity.LeaseAttachedPictureListActivity;
import com.calriria.agent.house.ui.activity.LeaseAttachePictureSubListActivity;
import com.calriria.agent.house.ui.activity.LeaseEditPersonPhoneActivity;
import com.calriria.agent.house.ui.activity.LeaseIndexActivity;
import com.calriria.agent.house.ui.activity.LeaseMyLeaseListActivity;
import com.calriria.agent.house.ui.activity.LeaseNoDataRequestActivity;
import com.calriria.agent.house.ui.activity.LeaseOtherAccessoryActivity;
import com.calriria.agent.house.ui.activity.LeaseReceiptActivity;
import com.calriria.agent.house.ui.activity.LeaseSaveActivity;
import com.calriria.agent.house.ui.activity.LeaseSendSignUrlActivity;
import com.calriria.agent.house.ui.activity.LeaseStep1Activity;
import com.calriria.agent.house.ui.activity.LeaseStep3ActivityNew;
import com.calriria.agent.house.ui.activity.LeaseStep4Activity;
import com.calriria.agent.house.ui.activity.LeaseStep6Activity;
import com.calriria.agent.house.ui.view.InputClearableEditText;
import com.calriria.agent.service.constant.UrlConstant;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** My lease contracts, lease contract overview and signing, enter a lease contract, lease attachments. */
@RunWith(RobolectricTestRunner.class)
public class HouseLeaseContractTest extends HouseEntrySteps {

    /**
     * The overview of a contract the user saved, opened from "my lease contracts", offers the
     * actions of a contract being signed, resends that contract and opens the phone editor.
     */
    @Test
    public void overviewResendsContractAndOpensPhoneEditor() throws Exception {
        signIn("13800000541");
        dropStartedActivities();
        String id = saveContract("h1", "Lotus Garden 1-101");
        int contracts = backend.records(UrlConstant.LEASE_SAVE_CONTRACTS).size();
        Activity index = opened(id);
        assertTrue(shows(index, "修改手机号"));
        assertEquals(View.VISIBLE, index.findViewById(R.id.btnShare).getVisibility());
        pastClickFilter();
        tap(index.findViewById(R.id.tv_resend));
        await(() -> backend.requests(UrlConstant.LEASE_RESEND_CONTRACTS).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.LEASE_RESEND_CONTRACTS).get(0);
        assertEquals(id, sent.get("id").getAsString());
        assertEquals("h1", sent.get("houseId").getAsString());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已给业主和租客发送合同", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
        assertEquals("the resend acts on the saved contract", contracts, backend.records(UrlConstant.LEASE_SAVE_CONTRACTS).size());
        tap(index.getWindow().getDecorView().findViewWithTag("EDIT_PHONES"));
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(LeaseEditPersonPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("contractId"));
        // The contract's owner and renter; the owner's phone is changed in place.
        Activity phones = Robolectric.buildActivity(LeaseEditPersonPhoneActivity.class, next).setup().get();
        RecyclerView signatories = phones.findViewById(R.id.recycler_view);
        await(() -> rows(signatories) == 2);
        tap(signatories.getChildAt(0));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("13900003201", text(edit, R.id.tvOldPhone));
        ((EditText) edit.findViewById(R.id.edtNewPhone)).setText("13900003209");
        tap(edit.findViewById(R.id.tvOk));
        await(() -> "13900003209".equals(party(id, "owners").get("cellphone").getAsString()));
    }

    /**
     * Entering, listing and signing a lease contract for a rent house entered through the app: its lease screen opens from the
     * house; a contract entered for it is listed under "not signed" only, opens from there as being
     * signed and sends its renter the sign link by SMS; once both parties signed at their links it
     * is listed under "signed".
     */
    @Test
    public void contractOfEnteredHouseIsSentForSigning() throws Exception {
        signInAs("13800000543", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions("RENT", "出租");
        // Whether the company records lease contracts for a house is its setting.
        backend.seedAnswer(UrlConstant.HOUSE_DETAIL_BASE, "{\"recordContract\":true}");
        Activity detail = enterHouse("543");
        tap(moreItem(detail, "租赁合同"));
        Activity fromHouse = Robolectric.buildActivity(LeaseIndexActivity.class, awaitNext(LeaseIndexActivity.class)).setup().get();
        assertEquals("no contract being signed yet", View.GONE, fromHouse.findViewById(R.id.btnShare).getVisibility());
        assertTrue("no contract yet: a new one", shows(fromHouse, "新建合同"));
        String id = saveContract(detail.getIntent().getStringExtra(ExtraConstant.STRING_KEY), "Lotus Garden 3栋 543");
        assertTrue(!contracts(tab(1)).contains(id));
        Activity index = opened(id);
        assertEquals("being signed", View.VISIBLE, index.findViewById(R.id.btnShare).getVisibility());
        pastClickFilter();
        tap(index.findViewById(R.id.btnShare));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_sms));
        Activity pick = Robolectric.buildActivity(LeaseSendSignUrlActivity.class, awaitNext(LeaseSendSignUrlActivity.class)).setup().get();
        RecyclerView parties = pick.findViewById(R.id.mRecyclerView);
        await(() -> rows(parties) == 2);
        ((android.widget.CheckBox) rowAt(parties, 1).findViewById(R.id.checkBox)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(pick.findViewById(R.id.btnSave));
        Intent sms = shadowOf(pick).getNextStartedActivity();
        assertEquals("smsto:13900005431", String.valueOf(sms.getData()));
        List<String> links = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            links.add(((ContractSignatories) ((RecyclerViewBaseAdapter<?>) parties.getAdapter()).getItem(i)).signUrl);
        }
        assertEquals(links.get(1), sms.getStringExtra("sms_body"));
        for (String link : links) {
            new java.net.URL(link).openStream().close(); // the owner and the renter sign
        }
        RecyclerView signed = tab(1);
        assertTrue(contracts(signed).contains(id));
        assertEquals("已签署", text(rowAt(signed, contracts(signed).indexOf(id)), R.id.tvState)); // its state by name
        assertTrue(!contracts(tab(0)).contains(id));
    }

    /**
     * The attachments of a contract entered for a house entered through the app, from its
     * overview: the owner's receipt names the contract's owner; the no-data page lists nothing yet,
     * and a request there offers the certificates of the owner and renter; the
     * renter's is applied for, and the page then lists the application, titled with it, in review.
     * An other e-sign with one picture from the gallery is not saved until a signing party is ticked;
     * with the owner ticked it is sent for the contract, and the e-sign page lists it, in review;
     * opened from there, its page names the owner alone to sign and offers View and Cancel; cancelled, it is listed revoked,
     * and its page then offers Alter, which opens the e-sign with its picture and the owner ticked, to send again.
     */
    @Test
    public void noDataRequestIsAppliedForTheRentersCertificate() throws Exception {
        signInAs("13800000564", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        String houseId = enterHouse("563").getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        String id = saveContract(houseId, "Lotus Garden 3栋 563");
        // The attachment types the company's contracts take are its settings.
        backend.seedAnswer(UrlConstant.LEASE_GET_PARTS_MODULES, "{\"modules\":[{\"key\":\"OWNER_PAYMENT_RECEIPT\",\"name\":\"Owner receipt\"},"
                + "{\"key\":\"NO_DATA_APPLY\",\"name\":\"No-data request\"},{\"key\":\"OTHER_ELECTRONIC_SIGN\",\"name\":\"Other e-sign\"}]}");
        Activity parts = attachments(id);
        RecyclerView types = parts.findViewById(R.id.recycler_view);
        await(() -> rows(types) == 3);
        pastClickFilter();
        tap(rowAt(types, 0)); // the owner's receipt
        Activity part = Robolectric.buildActivity(LeaseAttachFileIndexActivity.class, awaitNext(LeaseAttachFileIndexActivity.class)).setup().get();
        pastClickFilter();
        tap(part.getWindow().getDecorView().findViewWithTag("NEW_PARTS"));
        Activity receipt = Robolectric.buildActivity(LeaseReceiptActivity.class, awaitNext(LeaseReceiptActivity.class)).setup().get();
        assertEquals("Wang Wu", seenText(receipt, R.id.tvOwnerNames));
        pastClickFilter();
        tap(rowAt(types, 1)); // the no-data requests
        Activity noData = Robolectric.buildActivity(LeaseAttachePictureSubListActivity.class, awaitNext(LeaseAttachePictureSubListActivity.class)).setup().get();
        ViewGroup requests = noData.findViewById(R.id.llyLease);
        await(() -> backend.requests(UrlConstant.LEASE_BRIEF_NODATA_APPLY).size() == 1 && answered());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, requests.getChildCount()); // nothing applied for yet
        pastClickFilter();
        tap(noData.findViewById(R.id.btnSave));
        Activity apply = Robolectric.buildActivity(LeaseNoDataRequestActivity.class, awaitNext(LeaseNoDataRequestActivity.class)).setup().get();
        ViewGroup certificates = apply.findViewById(R.id.llyLease);
        await(() -> certificates.getChildCount() == 2);
        assertEquals(" Li Lei", text(certificates.getChildAt(1), R.id.tvTitle));
        ((android.widget.CheckBox) certificates.getChildAt(1).findViewById(R.id.tvTitle)).setChecked(true);
        ((EditText) apply.findViewById(R.id.edtReason)).setText("Renter's ID card is being renewed");
        pastClickFilter();
        tap(apply.findViewById(R.id.btnSave));
        await(() -> backend.requests(UrlConstant.LEASE_SAVE_NODATA_APPLY).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.LEASE_SAVE_NODATA_APPLY).get(0);
        assertEquals(id, sent.get("contractId").getAsString());
        JsonObject applied = sent.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("CUSTOMER_CERTIFICATE", applied.get("type").getAsString());
        assertEquals("110101199001010022", applied.get("certificateNumber").getAsString());
        // Coming back, the no-data page lists the application, in review.
        await(noData::isFinishing);
        ViewGroup listed = listedAgain(types, 1);
        assertEquals("审核中", text(listed.getChildAt(0), R.id.tvState));
        assertEquals("LiLei", text(listed.getChildAt(0), R.id.tvTitle)); // the certificate applied for, as the form sent it
        pastClickFilter();
        tap(rowAt(types, 2)); // the other e-signs
        Activity eSigns = Robolectric.buildActivity(LeaseAttachePictureSubListActivity.class, awaitNext(LeaseAttachePictureSubListActivity.class)).setup().get();
        pastClickFilter();
        tap(eSigns.findViewById(R.id.btnSave));
        Activity eSign = Robolectric.buildActivity(LeaseOtherAccessoryActivity.class, awaitNext(LeaseOtherAccessoryActivity.class)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BGASortableNinePhotoLayout pictures = eSign.findViewById(R.id.snplImage);
        tap(rowAt(pictures, 0));
        ListView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        await(() -> sources.getChildCount() == 3);
        seen(sources.getChildAt(1));
        shadowOf(sources).performItemClick(1); // 从相册选择
        pickFromGallery(eSign, "esign.png", 400, 300);
        await(() -> ((LeaseUploadItem) pictures.getData().get(0)).url != null);
        pastClickFilter();
        tap(eSign.findViewById(R.id.btnSave));
        Dialog signers = ShadowDialog.getLatestDialog();
        tap(signers.findViewById(R.id.tvConfirm));
        assertEquals("请选择签署方", ShadowToast.getTextOfLatestToast());
        tap(signers.findViewById(R.id.chbOwner));
        tap(signers.findViewById(R.id.tvConfirm));
        await(() -> backend.requests(UrlConstant.LEASE_SAVE_OTHER_ELECTRONIC).size() == 1);
        JsonObject eSigned = backend.requests(UrlConstant.LEASE_SAVE_OTHER_ELECTRONIC).get(0);
        assertEquals(id, eSigned.get("contractId").getAsString());
        assertTrue(eSigned.get("ownerSign").getAsBoolean());
        assertEquals(((LeaseUploadItem) pictures.getData().get(0)).url, eSigned.getAsJsonArray("details").get(0).getAsJsonObject().get("url").getAsString());
        await(eSigns::isFinishing);
        listed = listedAgain(types, 2);
        assertEquals("审核中", text(listed.getChildAt(0), R.id.tvState));
        // Opened, its page reads it (its steps) and offers no Resend or Share.
        Activity saved = partPage(listed.getChildAt(0), UrlConstant.LEASE_DETAIL_OTHER_ELECTRONIC, 1);
        StringBuilder steps = new StringBuilder(); // saved with Owner alone, its steps (drawn as the screen draws them) name the owner's signature only
        seen(saved.findViewById(R.id.step_view)).draw(new Canvas(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) { steps.append(text).append(' '); }
        });
        assertTrue(steps.toString(), steps.indexOf("业主签字") >= 0 && steps.indexOf("租客签字") < 0);
        assertFalse(onScreen(saved.findViewById(R.id.tv_resend)));
        assertFalse(onScreen(saved.findViewById(R.id.btnShare)));
        // It offers View and Cancel; Cancel, confirmed, revokes it (keeping no draft), and its row reads revoked.
        seen(saved.getWindow().getDecorView().findViewWithTag("VIEW_PARTS"));
        pastClickFilter();
        tap(saved.getWindow().getDecorView().findViewWithTag("CANCEL_PARTS"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel)); // 确定
        await(() -> backend.requests(UrlConstant.LEASE_REVOKE_OTHER_ELECTRONIC).size() == 1 && answered());
        assertEquals(backend.records(UrlConstant.LEASE_SAVE_OTHER_ELECTRONIC).get(0).get("id"), backend.requests(UrlConstant.LEASE_REVOKE_OTHER_ELECTRONIC).get(0).get("id"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk)); // 取消
        listed = listedAgain(types, 2);
        assertEquals("已撤销", text(listed.getChildAt(0), R.id.tvState));
        // Opened again, it asks whether to keep the revoked one as a draft (not now), then offers Alter and no Cancel.
        Activity revoked = partPage(listed.getChildAt(0), UrlConstant.LEASE_DETAIL_OTHER_ELECTRONIC, 2);
        assertEquals("附件已被撤销，被撤销的附件信息是否保存至草稿箱？", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk)); // 取消
        seen(revoked.getWindow().getDecorView().findViewWithTag("ALTER_PARTS"));
        assertNull(revoked.getWindow().getDecorView().findViewWithTag("CANCEL_PARTS"));
        // Alter opens the e-sign form with the saved picture, and its Save asks for the signers with the owner ticked as
        // saved (the renter not); confirmed as it is, it sends alterOfOtherElectronic for the part with it.
        pastClickFilter();
        tap(revoked.getWindow().getDecorView().findViewWithTag("ALTER_PARTS"));
        Activity altering = Robolectric.buildActivity(LeaseOtherAccessoryActivity.class, awaitNext(LeaseOtherAccessoryActivity.class)).setup().get();
        BGASortableNinePhotoLayout kept = altering.findViewById(R.id.snplImage);
        String picture = eSigned.getAsJsonArray("details").get(0).getAsJsonObject().get("url").getAsString();
        assertEquals(picture, ((LeaseUploadItem) kept.getData().get(0)).url);
        seen(rowAt(kept, 0));
        pastClickFilter();
        tap(altering.findViewById(R.id.btnSave));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.CheckBox) seen(asked.findViewById(R.id.chbOwner))).isChecked());
        assertFalse(((android.widget.CheckBox) seen(asked.findViewById(R.id.chbCustomer))).isChecked());
        tap(asked.findViewById(R.id.tvConfirm));
        await(() -> backend.requests(UrlConstant.LEASE_ALTER_OTHER_ELECTRONIC).size() == 1 && altering.isFinishing());
        JsonObject altered = backend.requests(UrlConstant.LEASE_ALTER_OTHER_ELECTRONIC).get(0);
        assertEquals(backend.records(UrlConstant.LEASE_SAVE_OTHER_ELECTRONIC).get(0).get("id").getAsString(), altered.get("id").getAsString());
        assertEquals(id, altered.get("contractId").getAsString());
        assertTrue(altered.get("ownerSign").getAsBoolean());
        assertEquals(picture, altered.getAsJsonArray("details").get(0).getAsJsonObject().get("url").getAsString());
    }

    /** Opens the part at this row and answers its page once it has read the part's detail (at this endpoint) for the given time. */
    private static Activity partPage(View row, String detail, int reads) throws Exception {
        pastClickFilter();
        tap(row);
        Activity page = Robolectric.buildActivity(LeaseAttachFileIndexActivity.class, awaitNext(LeaseAttachFileIndexActivity.class)).setup().get();
        await(() -> backend.requests(detail).size() == reads && answered());
        return page;
    }

    /** Once the attachment types reload, opens the type at this row again and answers its list, when it lists one part. */
    private static ViewGroup listedAgain(RecyclerView types, int row) throws Exception {
        await(() -> rows(types) == 3);
        pastClickFilter();
        tap(rowAt(types, row));
        Activity again = Robolectric.buildActivity(LeaseAttachePictureSubListActivity.class, awaitNext(LeaseAttachePictureSubListActivity.class)).setup().get();
        ViewGroup listed = again.findViewById(R.id.llyLease);
        await(() -> listed.getChildCount() == 1);
        return listed;
    }

    /** Viewing a contract whose PDF is not ready only tells the user to wait. */
    @Test
    public void viewingUnreadyContractOnlyToasts() throws Exception {
        signIn("13800000542");
        dropStartedActivities();
        ContractPreVo pre = contract("{\"contractId\":\"c2\",\"houseId\":\"h2\",\"buttons\":[{\"key\":\"VIEW\",\"name\":\"View\"}]}");
        Activity index = Robolectric.buildActivity(LeaseIndexActivity.class, indexIntent(pre)).setup().get();
        pastClickFilter();
        tap(((ViewGroup) index.findViewById(R.id.ll_lease_btn_content)).getChildAt(0));
        assertEquals("合同正在生成中，请稍后查看。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(index).getNextStartedActivity());
    }

    /** The last step checks the attachments and the save screen posts the contract, which "my lease contracts" then lists. */
    @Test
    public void lastStepSavesNewContract() throws Exception {
        signIn("13800000551");
        dropStartedActivities();
        String id = saveContract("h5", "Lotus Garden 5-501");
        JsonObject sent = backend.requests(UrlConstant.LEASE_SAVE_CONTRACTS).get(backend.requests(UrlConstant.LEASE_SAVE_CONTRACTS).size() - 1);
        assertEquals("h5", sent.get("houseId").getAsString());
        final Activity list = Robolectric.buildActivity(LeaseMyLeaseListActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view); // the first tab's list
        await(() -> rows.getAdapter().getItemCount() == backend.records(UrlConstant.LEASE_SAVE_CONTRACTS).stream()
                .filter(one -> !"ALL_SIGNED".equals(one.get("signStatus").getAsString())).count());
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // contracts the other tests saved come first
        await(() -> shows(list, "Lotus Garden 5-501"));
        assertTrue(shows(list, id));
        assertTrue(backend.requests(UrlConstant.LEASE_GET_PAGE_CONTRACTS).get(0).has("tab"));
    }

    /** "new contract" opens the owner step, which does not go on while the owner is empty. */
    @Test
    public void newContractOwnerStepNeedsTheOwner() throws Exception {
        signIn("13800000552");
        dropStartedActivities();
        Activity step1 = ownerStep("h7");
        pastClickFilter();
        tap(step1.findViewById(R.id.tv_next));
        assertEquals(step1.getString(R.string.lease_check_data_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    /** The term and rent step (the version step 2 opens) hands the rent on to step 4, whose address has a clear mark that wipes it. */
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
        tap(((ViewGroup) step3.findViewById(R.id.tagRenterPayProject)).getChildAt(0));
        pastClickFilter();
        tap(step3.findViewById(R.id.next));
        Intent next = shadowOf(step3).getNextStartedActivity();
        assertEquals(LeaseStep4Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("3000", next.getStringExtra(ExtraConstant.STRING_KEY));
        ContractRentForm passed = (ContractRentForm) next.getSerializableExtra(ExtraConstant.OBJECT_KEY);
        assertEquals("2025-01-01", passed.beginDate);
        assertEquals("2025-12-31", passed.endDate);
        assertEquals("[PROPERTY]", String.valueOf(passed.customerPayFees));
        InputClearableEditText address = Robolectric.buildActivity(LeaseStep4Activity.class, next).setup().get().findViewById(R.id.icet_property_address);
        seen(address.editText).append("Lotus Garden"); // typed into the field on screen, then wiped by its clear mark
        tap(address.ivDelete);
        assertEquals("", address.editText.getText().toString());
    }

    /**
     * A one-time rent on the term step, left and opened again, is spread over the months of
     * the term the server works out (1 year and 15 days: 12.5 months).
     */
    @Test
    public void oneTimeRentIsSpreadOverTheTerm() throws Exception {
        signIn("13800000554");
        dropStartedActivities();
        // How long the term is, the server works out.
        backend.seedAnswer(UrlConstant.LEASE_GET_TIME_DIFF, "{\"years\":\"1\",\"months\":\"0\",\"days\":\"15\"}");
        ContractRentForm form = new ContractRentForm();
        form.houseId = "h15";
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, form)
                .putExtra(ExtraConstant.OBJECT_KEY2, contract("{\"houseId\":\"h15\",\"formMyContract\":true}"));
        Activity step3 = Robolectric.buildActivity(LeaseStep3ActivityNew.class, intent).setup().get();
        ((TextView) step3.findViewById(R.id.rentBeginDate)).setText("2025-01-01");
        ((TextView) step3.findViewById(R.id.rentEndDate)).setText("2026-01-15");
        ((android.widget.RadioButton) step3.findViewById(R.id.rb_pay_onetime)).setChecked(true);
        ((android.widget.RadioButton) step3.findViewById(R.id.rb_every_month_avg)).setChecked(true);
        ((EditText) step3.findViewById(R.id.edtRentTotalPrice)).setText("12500");
        step3.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        Activity again = Robolectric.buildActivity(LeaseStep3ActivityNew.class, intent).setup().get();
        await(() -> "1000".equals(((TextView) again.findViewById(R.id.tvEveryCycleAmount)).getText().toString()));
    }

    /** The attachment list shows the contract's parts and opens the handover part's screen. */
    @Test
    public void attachmentListOpensPartScreen() throws Exception {
        signIn("13800000561");
        dropStartedActivities();
        backend.seedAnswer(UrlConstant.LEASE_GET_PARTS_MODULES, "{\"houseAddress\":\"Lotus Garden 6-601\",\"modules\":["
                + "{\"id\":\"m1\",\"key\":\"RENTAL_HANDOVER_LIST\",\"name\":\"Handover list\",\"auditState\":{\"key\":\"NONE\",\"name\":\"未填写\"}},"
                + "{\"id\":\"m2\",\"key\":\"NECESSARY_REPLENISH\",\"name\":\"Replenish\"}]}");
        ContractPreVo pre = contract("{\"contractId\":\"c6\",\"houseId\":\"h6\",\"signStatus\":{\"key\":\"SIGNING\"}}");
        Intent intent = indexIntent(pre);
        intent.putExtra(ExtraConstant.OBJECT_KEY, intent.getSerializableExtra(ExtraConstant.OBJECT_KEY1))
                .putExtra(ExtraConstant.OBJECT_KEY1, pre);
        Activity list = Robolectric.buildActivity(LeaseAttachedPictureListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 1);
        java.util.List<JsonObject> asked = backend.requests(UrlConstant.LEASE_GET_PARTS_MODULES);
        assertEquals("c6", asked.get(asked.size() - 1).get("contractId").getAsString());
        await(() -> shows(list, "Handover list"));
        tap(rows.getChildAt(0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LeaseAttachFileIndexActivity.class.getName(), next.getComponent().getClassName());
        ContractPreVo passed = (ContractPreVo) next.getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        assertEquals("RENTAL_HANDOVER_LIST", passed.partsHandleType);
        assertEquals("Lotus Garden 6-601", passed.houseAddress);
    }

    /**
     * The handover list, filled in from the contract's attachments (its meters and a remark), is sent for the
     * contract; back on the list its row reads in review and opens the saved handover's page, which offers View and
     * Cancel; cancelled, the row reads revoked, and the page then offers Alter and no Cancel; Alter opens the form with
     * the saved readings, and its Save alters the part.
     */
    @Test
    public void handoverListIsSavedForContract() throws Exception {
        signInAs("13800000565", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        String houseId = enterHouse("565").getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        String id = saveContract(houseId, "Lotus Garden 3栋 565");
        Activity parts = attachments(id);
        RecyclerView types = parts.findViewById(R.id.recycler_view);
        await(() -> rows(types) == 1);
        pastClickFilter();
        tap(rowAt(types, 0)); // the handover list
        Activity page = Robolectric.buildActivity(LeaseAttachFileIndexActivity.class, awaitNext(LeaseAttachFileIndexActivity.class)).setup().get();
        pastClickFilter();
        tap(page.getWindow().getDecorView().findViewWithTag("NEW_PARTS"));
        Activity form = Robolectric.buildActivity(LeaseHouseConnectListActivity.class, awaitNext(LeaseHouseConnectListActivity.class)).setup().get();
        seen((EditText) form.findViewById(R.id.edtElectricMeterReading)).setText("120.456");
        seen((EditText) form.findViewById(R.id.edtWaterMeterReading)).setText("88.25");
        seen((EditText) form.findViewById(R.id.edtRemark)).setText("Two keys handed over");
        pastClickFilter();
        tap(form.findViewById(R.id.btnSave));
        Activity save = Robolectric.buildActivity(LeaseAttachFileSaveActivity.class, awaitNext(LeaseAttachFileSaveActivity.class)).setup().get();
        await(() -> save.findViewById(R.id.ll_save_success).getVisibility() == View.VISIBLE);
        JsonObject sent = backend.requests(UrlConstant.LEASE_SAVE_HANDOVER_LIST).get(0);
        assertEquals(id, sent.get("contractId").getAsString());
        assertEquals("120.45", sent.get("electricMeterReading").getAsString());
        assertEquals("Two keys handed over", sent.get("remark").getAsString());
        assertEquals("88.25", sent.get("waterMeterReading").getAsString());
        List<JsonObject> saved = backend.records(UrlConstant.LEASE_SAVE_HANDOVER_LIST);
        JsonObject stored = saved.get(saved.size() - 1);
        assertEquals(id, stored.get("contractId").getAsString());
        assertTrue("the handover list is a part of the contract, not another contract",
                backend.records(UrlConstant.LEASE_SAVE_CONTRACTS).stream().noneMatch(one -> one.has("contractId")));
        // Back on the list, the row reads in review and opens the saved handover's page: View and Cancel.
        int listed = backend.requests(UrlConstant.LEASE_GET_PARTS_MODULES).size();
        tap(save.findViewById(R.id.tv_back));
        await(() -> backend.requests(UrlConstant.LEASE_GET_PARTS_MODULES).size() > listed && answered() && rows(types) == 1);
        assertEquals("审核中", seenText(rowAt(types, 0), R.id.tvState));
        Activity handover = partPage(rowAt(types, 0), UrlConstant.LEASE_DETAIL_HANDOVER_LIST, 1);
        assertEquals(stored.get("id").getAsString(), backend.requests(UrlConstant.LEASE_DETAIL_HANDOVER_LIST).get(0).get("id").getAsString());
        seen(handover.getWindow().getDecorView().findViewWithTag("VIEW_PARTS"));
        // Cancel, confirmed, revokes it (keeping no draft); the row then reads revoked, and its page asks whether to keep the
        // revoked handover as a draft (yes) and offers Alter and no Cancel.
        pastClickFilter();
        tap(handover.getWindow().getDecorView().findViewWithTag("CANCEL_PARTS"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel)); // 确定
        await(() -> backend.requests(UrlConstant.LEASE_REVOKE_HANDOVER_LIST).size() == 1 && answered());
        assertEquals(stored.get("id"), backend.requests(UrlConstant.LEASE_REVOKE_HANDOVER_LIST).get(0).get("id"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk)); // 取消
        // The list reloaded as the revoke was sent (the page posts its cancel event then), so it is pulled down to read it again.
        int asked = backend.requests(UrlConstant.LEASE_GET_PARTS_MODULES).size();
        for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            parts.findViewById(R.id.smart_refresh).dispatchTouchEvent(MotionEvent.obtain(0, 0, at[0], 500, at[1], 0));
        }
        await(() -> backend.requests(UrlConstant.LEASE_GET_PARTS_MODULES).size() > asked && answered() && rows(types) == 1);
        assertEquals("已撤销", seenText(rowAt(types, 0), R.id.tvState));
        Activity revoked = partPage(rowAt(types, 0), UrlConstant.LEASE_DETAIL_HANDOVER_LIST, 2);
        assertEquals("附件已被撤销，被撤销的附件信息是否保存至草稿箱？", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel)); // 确定
        await(() -> backend.requests(UrlConstant.LEASE_DETAIL_HANDOVER_LIST).size() == 3 && answered());
        seen(revoked.getWindow().getDecorView().findViewWithTag("ALTER_PARTS"));
        assertNull(revoked.getWindow().getDecorView().findViewWithTag("CANCEL_PARTS"));
        // Alter opens the form with the saved readings; a reading changed, its Save alters the part (alterOfHandoverList).
        pastClickFilter();
        tap(revoked.getWindow().getDecorView().findViewWithTag("ALTER_PARTS"));
        Activity altering = Robolectric.buildActivity(LeaseHouseConnectListActivity.class, awaitNext(LeaseHouseConnectListActivity.class)).setup().get();
        assertEquals("120.45", seenText(altering, R.id.edtElectricMeterReading));
        assertEquals("Two keys handed over", seenText(altering, R.id.edtRemark));
        ((EditText) seen(altering.findViewById(R.id.edtElectricMeterReading))).setText("130.5");
        pastClickFilter();
        tap(altering.findViewById(R.id.btnSave));
        Activity altered = Robolectric.buildActivity(LeaseAttachFileSaveActivity.class, awaitNext(LeaseAttachFileSaveActivity.class)).setup().get();
        await(() -> altered.findViewById(R.id.ll_save_success).getVisibility() == View.VISIBLE);
        assertEquals("已给业主/租客发送附件", seenText(altered, R.id.tv_desc));
        JsonObject alter = backend.requests(UrlConstant.LEASE_ALTER_HANDOVER_LIST).get(0);
        assertEquals(stored.get("id"), alter.get("id"));
        assertEquals(id, alter.get("contractId").getAsString());
        assertEquals("130.5", alter.get("electricMeterReading").getAsString());
        assertEquals("Two keys handed over", alter.get("remark").getAsString());
    }

    /**
     * The owner's receipt, sent for a contract and then revoked, offers Alter; the receipt altered (its rent entered
     * anew) is sent again as the same receipt, and the save screen shows success.
     */
    @Test
    public void revokedReceiptIsAltered() throws Exception {
        signInAs("13800000566", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        String houseId = enterHouse("566").getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        String id = saveContract(houseId, "Lotus Garden 3栋 566");
        backend.seedAnswer(UrlConstant.LEASE_GET_PARTS_MODULES, "{\"modules\":[{\"key\":\"OWNER_PAYMENT_RECEIPT\",\"name\":\"Owner receipt\"}]}");
        Activity parts = attachments(id);
        RecyclerView types = parts.findViewById(R.id.recycler_view);
        await(() -> rows(types) == 1);
        pastClickFilter();
        tap(rowAt(types, 0));
        Activity page = Robolectric.buildActivity(LeaseAttachFileIndexActivity.class, awaitNext(LeaseAttachFileIndexActivity.class)).setup().get();
        pastClickFilter();
        tap(page.getWindow().getDecorView().findViewWithTag("NEW_PARTS"));
        Activity receipt = Robolectric.buildActivity(LeaseReceiptActivity.class, awaitNext(LeaseReceiptActivity.class)).setup().get();
        saveRent(receipt, "3000");
        Activity save = Robolectric.buildActivity(LeaseAttachFileSaveActivity.class, awaitNext(LeaseAttachFileSaveActivity.class)).setup().get();
        await(() -> save.findViewById(R.id.ll_save_success).getVisibility() == View.VISIBLE);
        JsonObject stored = backend.records(UrlConstant.LEASE_SAVE_OF_PAYMENT_RECEIPT).get(0);
        // Revoked from its page (keeping no draft), it is opened again and offers Alter.
        tap(save.findViewById(R.id.tv_back));
        await(() -> backend.requests(UrlConstant.LEASE_GET_PARTS_MODULES).size() > 1 && answered() && rows(types) == 1);
        Activity sent = partPage(rowAt(types, 0), UrlConstant.LEASE_DETAIL_OF_PAYMENT_RECEIPT, 1);
        pastClickFilter();
        tap(sent.getWindow().getDecorView().findViewWithTag("CANCEL_PARTS"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel)); // 确定
        await(() -> backend.requests(UrlConstant.LEASE_REVOKE_OF_PAYMENT_RECEIPT).size() == 1 && answered());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk)); // 取消
        await(() -> answered() && rows(types) == 1);
        Activity revoked = partPage(rowAt(types, 0), UrlConstant.LEASE_DETAIL_OF_PAYMENT_RECEIPT, 2);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk)); // 取消: no draft of the revoked receipt
        pastClickFilter();
        tap(revoked.getWindow().getDecorView().findViewWithTag("ALTER_PARTS"));
        Activity altering = Robolectric.buildActivity(LeaseReceiptActivity.class, awaitNext(LeaseReceiptActivity.class)).setup().get();
        saveRent(altering, "3200");
        Activity altered = Robolectric.buildActivity(LeaseAttachFileSaveActivity.class, awaitNext(LeaseAttachFileSaveActivity.class)).setup().get();
        await(() -> altered.findViewById(R.id.ll_save_success).getVisibility() == View.VISIBLE
                || altered.findViewById(R.id.ll_save_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, altered.findViewById(R.id.ll_save_success).getVisibility());
        JsonObject alter = backend.requests(UrlConstant.LEASE_SAVE_OF_PAYMENT_RECEIPT).get(1);
        assertEquals(stored.get("id"), alter.get("id"));
        assertEquals("3200", alter.get("amount").getAsString());
    }

    /**
     * The commission ratios of an entered house, its rent ratio saved before: a save that inserts the sale ratio while
     * the server refuses the rent ratio's update stays open, and saving again inserts the sale ratio no second time.
     */
    @Test
    public void commissionSavedAgainInsertsSaleOnce() throws Exception {
        signInAs("13800000567", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // Whether the ratios show and may be edited are the company's settings.
        backend.seedAnswer(UrlConstant.HOUSE_PERFORMANCE_QUERY, "{\"saleHouseRatio\":{\"show\":true,\"edit\":true},\"rentHouseRatio\":{\"show\":true,\"edit\":true}}");
        Activity detail = enterHouse("567");
        Activity first = openFrom(detail, R.id.tv_edit_performance, HouseModifyCommissionActivity.class);
        ((EditText) first.findViewById(R.id.et_rent_commission)).setText("20");
        tap(first.findViewById(R.id.tv_save));
        await(first::isFinishing);
        await(() -> "20%".equals(text(detail, R.id.tv_rent_performance)));
        backend.seedAnswer(UrlConstant.PERFORMASSIGN_HOUSERATIO_UPDATE, "false"); // the server refuses the rent ratio's change
        Activity commission = openFrom(detail, R.id.tv_edit_performance, HouseModifyCommissionActivity.class);
        ((EditText) commission.findViewById(R.id.et_sale_commission)).setText("30");
        ((EditText) commission.findViewById(R.id.et_rent_commission)).setText("25");
        tap(commission.findViewById(R.id.tv_save));
        await(() -> backend.requests(UrlConstant.PERFORMASSIGN_HOUSERATIO_UPDATE).size() == 1 && backend.requests(UrlConstant.PERFORMASSIGN_HOUSERATIO_INSERT).size() == 2 && answered());
        assertFalse(commission.isFinishing());
        tap(commission.findViewById(R.id.tv_save));
        await(() -> backend.requests(UrlConstant.PERFORMASSIGN_HOUSERATIO_UPDATE).size() == 2 && answered());
        assertEquals(1, backend.requests(UrlConstant.PERFORMASSIGN_HOUSERATIO_INSERT).stream().filter(one -> "SALE".equals(one.get("saleRentType").getAsString())).count());
    }

    /**
     * A new contract's receipt, for the two owners entered on the owner step, refuses to
     * save with neither rent nor deposit, and the contract sends it with both owners' names.
     */
    @Test
    public void receiptForTwoOwnersNamesBoth() throws Exception {
        signIn("13800000563");
        dropStartedActivities();
        Activity step1 = ownerStep("h10");
        ViewGroup owners = step1.findViewById(R.id.ll_owner_content);
        fillOwner(owners.getChildAt(0), "Li Si", "13912340101", "110105198001010016");
        tap(owners.getChildAt(0).findViewById(R.id.ll_owner_add));
        fillOwner(owners.getChildAt(1), "Li Wu", "13912340102", "110105198002020021");
        pastClickFilter();
        tap(step1.findViewById(R.id.tv_next));
        Intent renters = shadowOf(step1).getNextStartedActivity();
        // The attachments step gets the form as the owner step handed it on: the steps between
        // (renters, term, other terms, photos) do not touch the owners. Its modules are the
        // company's settings, and the house's valid entrust the server works out: both seeded.
        backend.seedAnswer(UrlConstant.LEASE_GET_PARTS_MODULES, "{\"modules\":[{\"key\":\"OWNER_PAYMENT_RECEIPT\",\"name\":\"Owner receipt\"}]}");
        backend.seedAnswer(UrlConstant.LEASE_GET_VALID_ENTRUST, "{\"houseId\":\"h10\",\"valid\":true}");
        Activity step6 = Robolectric.buildActivity(LeaseStep6Activity.class, new Intent(renters).setClass(step1, LeaseStep6Activity.class)).setup().get();
        await(() -> shows(step6, "Owner receipt"));
        tap(step6.getWindow().getDecorView().findViewWithTag("OWNER_PAYMENT_RECEIPT"));
        Activity part = Robolectric.buildActivity(LeaseAttachFileIndexActivity.class, shadowOf(step6).getNextStartedActivity()).setup().get();
        pastClickFilter();
        tap(part.getWindow().getDecorView().findViewWithTag("NEW_PARTS"));
        Intent open = shadowOf(part).getNextStartedActivity();
        assertEquals(LeaseReceiptActivity.class.getName(), open.getComponent().getClassName());
        Activity receipt = Robolectric.buildActivity(LeaseReceiptActivity.class, open).setup().get();
        assertEquals("Li Si、Li Wu", seenText(receipt, R.id.tvOwnerNames));
        pastClickFilter();
        tap(receipt.findViewById(R.id.btnSave));
        assertEquals("请选择租金或租赁押金", ShadowToast.getTextOfLatestToast());
        assertTrue(!receipt.isFinishing());
        saveRent(receipt, "3000");
        assertTrue(receipt.isFinishing());
        saveOnLastStep(step6);
        List<JsonObject> sent = backend.requests(UrlConstant.LEASE_SAVE_CONTRACTS);
        JsonObject paid = sent.get(sent.size() - 1).getAsJsonObject("paymentReceipt");
        assertEquals("[\"Li Si\",\"Li Wu\"]", paid.getAsJsonArray("ownerNames").toString());
        assertEquals("3000", paid.get("amount").getAsString());
    }

    /**
     * A contract's owner commission agreement takes a commission typed from its decimal
     * point; a lone point is no commission yet.
     */
    @Test
    public void commissionAgreementTakesCommissionTypedFromItsPoint() throws Exception {
        signIn("13800000564");
        dropStartedActivities();
        ContractPreVo pre = contract("{\"contractId\":\"c14\",\"houseId\":\"h14\",\"partsHandleType\":\"COMMISSION_AGREEMENT_OWNER\"}");
        Activity agreement = Robolectric.buildActivity(LeaseCommissionAgreementActivity.class,
                new Intent().putExtra(ExtraConstant.OBJECT_KEY1, pre).putExtra("position", 0)).setup().get();
        EditText commission = seen((EditText) agreement.findViewById(R.id.edtCommission));
        commission.setText(".");
        pastClickFilter();
        tap(agreement.findViewById(R.id.btnSave));
        assertEquals("请输入佣金", ShadowToast.getTextOfLatestToast());
        commission.setText(".5");
        assertEquals(".5", commission.getText().toString());
    }

    /**
     * Enters a contract for the house as its last step and save screen do: the save screen
     * shows success; returns the id the stand-in stored it under.
     */
    private static String saveContract(String houseId, String address) throws Exception {
        // The contract's attachment modules are the company's settings, and whether the house has a
        // valid entrust the server works out from its entrust records: both stay seeded.
        backend.seedAnswer(UrlConstant.LEASE_GET_PARTS_MODULES, "{\"modules\":[{\"key\":\"RENTAL_HANDOVER_LIST\",\"name\":\"Handover list\"}]}");
        backend.seedAnswer(UrlConstant.LEASE_GET_VALID_ENTRUST, "{\"houseId\":\"" + houseId + "\",\"valid\":true}");
        ContractRentForm form = new ContractRentForm();
        form.houseId = houseId;
        form.roomId = "r-" + houseId;
        form.propertyAddress = address;
        // the owner and the renter, as steps 1 and 2 give them
        form.owners = signer(ContractOwnerForm.class, "Wang Wu", "13900003201", "110101198001010011");
        form.customers = signer(ContractCustomerForm.class, "Li Lei", "13900005431", "110101199001010022");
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
        tap(step6.findViewById(R.id.tv_save));
        Dialog missing = ShadowDialog.getLatestDialog();
        String title = text(missing, R.id.tvTitle);
        tap(missing.findViewById(R.id.tvOk));
        await(() -> shadowOf(step6).peekNextStartedActivity() != null);
        Intent next = shadowOf(step6).getNextStartedActivity();
        assertEquals(LeaseSaveActivity.class.getName(), next.getComponent().getClassName());
        Activity save = Robolectric.buildActivity(LeaseSaveActivity.class, next).setup().get();
        await(() -> save.findViewById(R.id.ll_save_success).getVisibility() == View.VISIBLE);
        assertEquals("已给业主和租客发送合同", ((TextView) save.findViewById(R.id.tv_desc)).getText().toString());
        return title;
    }

    /** Opens the owner step (the contract entry's first step) as the contract screen's "new contract" button does. */
    private static Activity ownerStep(String houseId) throws Exception {
        ContractPreVo pre = contract("{\"houseId\":\"" + houseId + "\",\"buttons\":[{\"key\":\"NEW\",\"name\":\"New contract\"}]}");
        Activity index = Robolectric.buildActivity(LeaseIndexActivity.class, indexIntent(pre)).setup().get();
        pastClickFilter();
        tap(((ViewGroup) index.findViewById(R.id.ll_lease_btn_content)).getChildAt(0));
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

    /** "My lease contracts" on this tab (0: not signed, 1: signed) once it has loaded: its list. */
    private static RecyclerView tab(int position) throws Exception {
        int asked = backend.requests(UrlConstant.LEASE_GET_PAGE_CONTRACTS).size();
        FragmentActivity list = Robolectric.buildActivity(LeaseMyLeaseListActivity.class).setup().get();
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rows = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)
                .getView().findViewById(R.id.recycler_view);
        String tab = LeaseListCategoryEnum.values()[position].name();
        await(() -> backend.requests(UrlConstant.LEASE_GET_PAGE_CONTRACTS).stream().skip(asked).anyMatch(one -> tab.equals(one.get("tab").getAsString()))
                && rows.getAdapter() != null && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rows;
    }

    /** The overview of the contract, opened from "my lease contracts" (not signed) as a user opens it. */
    private static Activity opened(String id) throws Exception {
        RecyclerView notSigned = tab(0);
        tap(rowAt(notSigned, contracts(notSigned).indexOf(id)));
        return Robolectric.buildActivity(LeaseIndexActivity.class, awaitNext(LeaseIndexActivity.class)).setup().get();
    }

    /** The contract's attachment types, opened through its overview's NECESSARY_PARTS button from "my lease contracts". */
    private static Activity attachments(String id) throws Exception {
        Activity index = opened(id);
        pastClickFilter();
        tap(index.getWindow().getDecorView().findViewWithTag("NECESSARY_PARTS"));
        return Robolectric.buildActivity(LeaseAttachedPictureListActivity.class, awaitNext(LeaseAttachedPictureListActivity.class)).setup().get();
    }

    /** The ids of the contracts the list shows. */
    private static List<String> contracts(RecyclerView rows) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            ids.add(((ContractListVo) ((RecyclerViewBaseAdapter<?>) rows.getAdapter()).getItem(i)).id);
        }
        return ids;
    }

    /** The first party of the stored contract in this list (owners, customers). */
    private static JsonObject party(String contractId, String list) {
        for (JsonObject one : backend.records(UrlConstant.LEASE_SAVE_CONTRACTS)) {
            if (contractId.equals(one.get("id").getAsString())) {
                return one.getAsJsonArray(list).get(0).getAsJsonObject();
            }
        }
        return null;
    }

    /** One party of a contract, in person (SELF), with an ID card. */
    private static <T> ArrayList<T> signer(Class<T> side, String name, String phone, String idCard) {
        return new ArrayList<>(Collections.singletonList(new Gson().fromJson("{\"type\":\"SELF\",\"name\":\"" + name + "\",\"cellphone\":\""
                + phone + "\",\"certificateType\":\"ID_CARD\",\"certificateNumber\":\"" + idCard + "\"}", side)));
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

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Fills the receipt form with a year's rent of the given amount and saves it. */
    private void saveRent(Activity receipt, String amount) throws Exception {
        tap(receipt.findViewById(R.id.rbAmountY));
        ((TextView) receipt.findViewById(R.id.tvStartDate)).setText("2025-01-01");
        ((TextView) receipt.findViewById(R.id.tvEndDate)).setText("2025-12-31");
        ((EditText) receipt.findViewById(R.id.edtAmount)).setText(amount);
        pastClickFilter();
        tap(receipt.findViewById(R.id.btnSave));
    }
}
