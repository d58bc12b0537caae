/*
 * Three single-screen checks on lease and sharing pages: revoking a contract from the lease
 * overview, the opening card of a multi-house share, and the surroundings page with no
 * coordinates. Each activity is built from an intent carrying the bean it reads, with only the
 * backend answers it asks for seeded. The revoke check follows the intent the overview starts into
 * the revoke page and then through its confirm dialog.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.ui.activity.LeaseIndexActivity;
import com.calriria.agent.house.ui.activity.LeaseRevokeApplyActivity;
import com.calriria.agent.house.ui.activity.QFHouseShareMutiHouseActivity;
import com.calriria.agent.map.ui.activity.QFHouseSurroundSupportActivity;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.common.model.LeaseOtherInfo;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Lease contract: revoke; multi-house share; surroundings. */
@RunWith(RobolectricTestRunner.class)
public class HouseSlipsTest extends AppTestSupport {

    /** Revoking a contract from its overview sends the contract's house, not the contract, as houseId. */
    @Test
    public void revokeSendsTheContractsHouse() throws Exception {
        signIn("13800005401");
        // One revoke reason is seeded, so the revoke page shows a single radio button whose key is
        // OWNER.
        backend.seedAnswer(UrlConstant.get_Cancel_Contract_Enums, "[{\"key\":\"OWNER\",\"name\":\"Owner sold\"}]");
        // contractId c9 differs from houseId h9, so the sent request shows which of the two was
        // used.
        ContractPreVo pre = new Gson().fromJson("{\"contractId\":\"c9\",\"houseId\":\"h9\",\"buttons\":[{\"key\":\"CANCEL\",\"name\":\"Revoke\"}]}", ContractPreVo.class);
        LeaseOtherInfo other = new LeaseOtherInfo();
        other.houseId = "h9";
        other.roomId = "r9";
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, pre).putExtra(ExtraConstant.OBJECT_KEY1, other);
        Activity index = Robolectric.buildActivity(LeaseIndexActivity.class, intent).setup().get();
        pastClickFilter();
        // The overview lays out one button per entry of buttons; the only entry, CANCEL, is child
        // 0.
        tap(((ViewGroup) index.findViewById(R.id.ll_lease_btn_content)).getChildAt(0));
        Intent next = shadowOf(index).getNextStartedActivity();
        LeaseRevokeApplyActivity revoke = Robolectric.buildActivity(LeaseRevokeApplyActivity.class, next).setup().get();
        RadioGroup reasons = revoke.findViewById(R.id.rg_reasons);
        await(() -> reasons.getChildCount() == 1);
        ((RadioButton) reasons.getChildAt(0)).setChecked(true);
        tap(revoke.findViewById(R.id.tv_save));
        // Tapping tvCancel in the latest dialog is what lets the revoke request go out, as the
        // wait below shows.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel));
        await(() -> backend.requests(UrlConstant.LEASE_REVOKE_CONTRACT).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.LEASE_REVOKE_CONTRACT).get(0);
        assertEquals("h9", sent.get("houseId").getAsString());
        assertEquals("OWNER", sent.get("cancelType").getAsString());
    }

    /** The opening house of a multi-house share shows its unit price from a price in 万. */
    @Test
    public void multiShareShowsUnitPriceInYuan() throws Exception {
        signIn("13800004401");
        // An empty card list answers the business-card request the share page makes.
        backend.seedAnswer(UrlConstant.BUSINESSCARDDATA_GETBYPERSONID, "[]");
        HouseDetailBean house = new HouseDetailBean();
        house.id = "r1";
        house.gardenName = "Lotus Garden";
        house.price = 320.0;
        house.buildArea = 89.0;
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, house).putExtra(ExtraConstant.STRING_KEY2, "SALE");
        Activity share = Robolectric.buildActivity(QFHouseShareMutiHouseActivity.class, intent).setup().get();
        assertTrue(shows(share, "320万"));
        // 320万 is 3,200,000 yuan, and over 89㎡ that is 35955.06, shown as 35955元/㎡.
        assertTrue(shows(share, "35955元/㎡"));
    }

    /** Surroundings without coordinates say so and close, and closing does not fail. */
    @Test
    public void surroundingsWithoutCoordinatesClose() throws Exception {
        signIn("13800006603");
        // Only create() runs, with an intent carrying no coordinates; the page shows a toast and
        // finishes during onCreate.
        ActivityController<QFHouseSurroundSupportActivity> page = Robolectric.buildActivity(QFHouseSurroundSupportActivity.class, new Intent()).create();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertTrue(page.get().isFinishing());
        // destroy() runs on a page that finished in onCreate; the test passes only if that does
        // not throw.
        page.destroy();
    }
}
