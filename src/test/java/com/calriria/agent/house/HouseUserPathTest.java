/*
 * Runs house jobs through their screens the way a user does, with only the user and company
 * settings seeded. The jobs are entering houses and then editing one, grabbing maintenance,
 * changing the price, applying to change the developer, showing photos, and taking an intention
 * order through to its bill. enterHouse enters a house through the entry form and returns its
 * detail activity, which the tests then drive. Follow-on screens are built from the intent the
 * previous one started, found with awaitNext or a shadow's started-activity queue. Later checks
 * read ids the backend assigned on save, so the steps must run in the order written.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.common.widget.HorizontalTwoText;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.house.bean.IntentionBillCustomerBean;
import com.calriria.agent.house.ui.activity.AddIntentionOrderActivity;
import com.calriria.agent.house.ui.activity.IntentionPayActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntryEditActivity;
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.calriria.agent.house.qenum.HDetialMoreOperationEnum;
import com.calriria.agent.house.ui.activity.ModifyPriceActivity;
import com.calriria.agent.house.ui.activity.QFHouseChangeHouseApplyActivity;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** House jobs run as a user runs them, on the stand-in with nothing seeded but the user and the company's settings. */
@RunWith(RobolectricTestRunner.class)
public class HouseUserPathTest extends HouseEntrySteps {

    /** An intention order is saved and its bill, found by the number the save gives, opens for payment; its back button leaves it. */
    @Test
    public void intentionOrderOpensItsBill() throws Exception {
        signIn("13800005201");
        // Drains the activity starts that sign-in left on the application.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen that log-in opened
        }
        HouseDetailBean house = new Gson().fromJson("{\"houseId\":\"h-52\",\"gardenId\":\"g-52\",\"gardenName\":\"Lotus Garden\","
                + "\"buildingName\":\"3栋\",\"roomNumber\":\"301\"}", HouseDetailBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddIntentionOrderActivity.class)
                .putExtra(ExtraConstant.OBJECT_KEY, house).putExtra(ExtraConstant.STRING_KEY, "Lotus Garden 3栋 301")
                .putExtra(ExtraConstant.STRING_KEY1, "SALE");
        FragmentActivity order = Robolectric.buildActivity(AddIntentionOrderActivity.class, intent).setup().get();
        tap(order.findViewById(R.id.ll_deal_type));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The deal-type picker is registered under the tag "tag"; pressing OK without scrolling
        // takes its first entry.
        DialogFragment picker = (DialogFragment) order.getSupportFragmentManager().findFragmentByTag("tag");
        tap(picker.getView().findViewById(R.id.btnOk)); // first: SALE
        tap(order.findViewById(R.id.ll_customer_name));
        Intent pick = shadowOf(order).getNextStartedActivity();
        IntentionBillCustomerBean customer = new IntentionBillCustomerBean();
        customer.customerId = "c-52";
        customer.customerName = "Han Mei";
        customer.customerTels = "13912345252";
        // The customer picker is not run; its result intent is played back with a customer bean as
        // if one had been chosen.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, customer));
        tap(order.findViewById(R.id.btn_save));
        // A one-element array so the lambda below can store the intent it finds.
        final Intent[] started = new Intent[1];
        // Saving may start several activities, so each pass drains them all and keeps any
        // IntentionPayActivity start, waiting until one appears.
        await(() -> {
            Intent next;
            while ((next = shadowOf(order).getNextStartedActivity()) != null) {
                started[0] = IntentionPayActivity.class.getName().equals(next.getComponent().getClassName()) ? next : started[0];
            }
            return started[0] != null;
        });
        Intent bill = started[0];
        // The bill id the backend stored on save must be the id the pay page is opened with, in
        // STRING_KEY1.
        assertEquals(backend.records(UrlConstant.INTENTION_BILL_SAVE).get(0).get("id").getAsString(),
                bill.getStringExtra(ExtraConstant.STRING_KEY1));

        final Activity pay = Robolectric.buildActivity(IntentionPayActivity.class, bill).setup().get();
        await(() -> "Han Mei".equals(text(pay, R.id.tv_customer_name)));
        // The house line joins estate, building and room with no spaces.
        assertEquals("Lotus Garden3栋301", text(pay, R.id.tv_house));
        // The title bar's back button leaves the pay page.
        tap(pay.findViewById(R.id.btn_back));
        assertTrue(pay.isFinishing());
    }

    /** Two houses entered through the entry form each open in their detail by the id the save gives. */
    @Test
    public void enteredHousesOpenInTheirDetail() throws Exception {
        // There are no assertions of its own; the test passes if both enterHouse calls complete.
        signInAs("13800003201", "\"positionFlag\":\"AGENT\",\"orgId\":\"org-32\"");
        seedEntryOptions();
        enterHouse("301");
        enterHouse("302");
    }

    /** An entered house, its layout picked on the four wheels, edited from its detail, opens with what was saved and is listed once, at its new price. */
    @Test
    public void enteredHouseIsEditedInPlace() throws Exception {
        backend.clear();
        signInAs("13800003401", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // Whether the detail offers editing is the company's setting.
        backend.seedAnswer(UrlConstant.HOUSE_DETAIL_CONFIG, "{\"editHouse\":\"YES\"}");
        // The trailing numbers are wheel steps for rooms, halls, kitchens and baths: from
        // 1房0厅0厨0卫, steps of 2, 2, 1 and 2 give 3房2厅1厨2卫, read back below as 3*2*1*2*.
        Activity detail = enterHouse("301", "g1", "Lotus Garden", "89", 2, 2, 1, 2); // from 1房0厅0厨0卫 to 3房2厅1厨2卫
        Activity edit = openFrom(detail, R.id.btnReleaseValtavan, QFHouseEntryEditActivity.class);
        EditText salePrice = edit.findViewById(R.id.et_sale_content);
        // The form loads the saved house on its own; waiting for the 300 sale price and the
        // receiver's name means loading is done before the price is overwritten.
        await(() -> "300".equals(salePrice.getText().toString()) && shows(edit, "Wang Wu"));
        // The house's sale receiver is read back on the sale side.
        assertEquals("售拓房人", ((CommonGroupTextView) edit.findViewById(R.id.cgtv_sale_house_entry_people)).getTvTitle().getText().toString());
        salePrice.setText("399");
        pastClickFilter();
        tap(edit.findViewById(R.id.btn_save));
        // Success is shown as dialog text, so the wait looks inside the latest dialog's decor
        // view.
        await(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑房源成功"));
        // The list's tabs, cities and sorts are server options.
        backend.seedAnswer(UrlConstant.GET_HOUSE_LIST_OPTIONS, "{\"tabs\":[],\"cities\":[],\"sorts\":[]}");
        RecyclerView sale = houseList(new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE"));
        // A single row means the edit updated the entered house rather than adding a second one.
        assertEquals(1, sale.getAdapter().getItemCount());
        rows(sale);
        assertEquals("399万", ((TextView) sale.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tag_hide_price)).getText().toString());
        assertEquals("3栋/301/3*2*1*2*/89㎡/南", seenText(rowAt(sale, 0), R.id.tv_house_format1));
    }

    /** An entered house's detail names its direction; grabbing its maintenance makes the user its maintainer, whom the price-change reminder finds, until cancelled. */
    @Test
    public void grabMakesTheUserTheMaintainer() throws Exception {
        signInAs("13800003301", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // The company's maintenance switch and the detail's reminder button are its settings.
        backend.seedAnswer(UrlConstant.HOUSE_DETAIL_LAZY, "{\"maintainConfigDto\":{\"mtSwitch\":true,\"mtButtonShow\":true}}");
        backend.seedAnswer(UrlConstant.HOUSE_DETAIL_CONFIG, "{\"showChangePriceNotifyBtn\":\"YES\"}");
        Activity detail = enterHouse("301");
        assertEquals("南", ((HorizontalTwoText) seen(detail.findViewById(R.id.httTowards))).getTvText().getText().toString());
        // The grab row appears only once the detail has loaded the seeded maintenance config.
        await(() -> roleRow(detail, "抢维护人") != null);
        tap(roleRow(detail, "抢维护人").findViewById(R.id.ll_root));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // After the confirm, the role row shows the user's display name followed by 维护人, meaning
        // the user is now the maintainer.
        await(() -> roleRow(detail, "Agent 13800003301  维护人") != null);
        assertEquals(View.VISIBLE, roleRow(detail, "取消维护").findViewById(R.id.tv_right).getVisibility());
        // The reminder entry is offered because of showChangePriceNotifyBtn, and it opens a dialog
        // with a remark field.
        tap(moreItem(detail, "改价提醒"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.etRemark) != null);
        // 取消维护 with a reason gives the maintenance up.
        tap(roleRow(detail, "取消维护").findViewById(R.id.ll_root));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_appeal_content)).setText("Owner moved away");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // The grab row coming back shows that the maintenance was given up.
        await(() -> roleRow(detail, "抢维护人") != null);
    }

    /** A price change sent from an entered house's detail is the house's price. */
    @Test
    public void priceChangeIsTheHousePrice() throws Exception {
        signInAs("13800003801", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // Whether the detail offers price changes is the company's setting.
        backend.seedAnswer(UrlConstant.HOUSE_DETAIL_CONFIG, "{\"showSalePriceEditBtn\":\"YES\"}");
        Activity detail = enterHouse("301");
        tap(moreItem(detail, "修改售价"));
        // awaitNext waits for the ModifyPriceActivity start that the menu entry made, and the
        // price page is built from that intent.
        ModifyPriceActivity price = Robolectric.buildActivity(ModifyPriceActivity.class, awaitNext(ModifyPriceActivity.class)).setup().get();
        // The audio button starts a follow-up picker; its result is played back with one follow-up
        // bean.
        tap(price.findViewById(R.id.iv_add_audio));
        ArrayList<QFHouseFollowBean> follows = new ArrayList<>();
        follows.add(new Gson().fromJson("{\"id\":\"f1\",\"textContent\":\"Owner agrees\"}", QFHouseFollowBean.class));
        shadowOf(price).receiveResult(shadowOf(price).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, follows));
        ((EditText) price.findViewById(R.id.et_price)).setText("280");
        tap(price.findViewById(R.id.tv_confirm));
        // The price page finishing and the detail's sale price starting with 280 show that the
        // change reached the detail.
        await(() -> price.isFinishing() && text(detail, R.id.tv_price_sale).startsWith("280"));
    }

    /** The sale developer of an entered house is read back with its person, whom the change application names; Call shows its owners to the user who entered it. */
    @Test
    public void saleDeveloperIsReadBackWithThePerson() throws Exception {
        signInAs("13800003901", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        QFHouseDetailActivity detail = (QFHouseDetailActivity) enterHouse("301");
        // Call opens a popup listing the house's owners; one row is expected, holding the owner
        // name the form entered.
        tap(detail.findViewById(R.id.btnCall));
        await(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView owners = popup == null ? null : popup.getContentView().findViewById(R.id.recycler_view);
            return owners != null && rows(owners) == 1 && shows(owners.getChildAt(0), "Wang Wu");
        });
        await(() -> roleRow(detail, "Agent 13800003901  售拓房人") != null);
        // The more menu's handler, as its 改拓房人 entry calls it.
        detail.onSelect(HDetialMoreOperationEnum.CHANGEPERSON);
        Activity apply = Robolectric.buildActivity(QFHouseChangeHouseApplyActivity.class, awaitNext(QFHouseChangeHouseApplyActivity.class)).setup().get();
        ((EditText) apply.findViewById(R.id.edtCause)).setText("Owner asked for another agent");
        int before = backend.requests(UrlConstant.HOUSE_APPLY_EDIT).size();
        tap(apply.findViewById(R.id.tvSubmit));
        await(() -> backend.requests(UrlConstant.HOUSE_APPLY_EDIT).size() == before + 1);
        // originalId must be the signed-in user's id, because that user is the sale developer read
        // back above.
        assertEquals(ServiceComponentUtil.getLoginUserId(), backend.requests(UrlConstant.HOUSE_APPLY_EDIT).get(before).get("originalId").getAsString());
    }

    /** The photos the server holds for an entered house show in its detail's banner, not the placeholder. */
    @Test
    public void housePhotosShowInTheDetailBanner() throws Exception {
        signInAs("13800003302", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // The upload yields a url the backend serves, and the seeded photo list points at it.
        String url = upload("living.jpg", "image/jpeg", new byte[]{1, 2, 3}).get("url").getAsString();
        // The house's interior photos are the server's.
        backend.seedAnswer(UrlConstant.HOUSE_GET_IMGE, "{\"interiorPictureDtoList\":[{\"url\":\"" + url + "\",\"pictureType\":\"LIVING_ROOM\"}]}");
        Activity detail = enterHouse("301");
        // Waits for the photo request and for the banner to become visible; the placeholder image
        // must then be gone.
        await(() -> backend.requests(UrlConstant.HOUSE_GET_IMGE).size() > 0 && detail.findViewById(R.id.xbanner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.im_ad_default).getVisibility());
    }
}
