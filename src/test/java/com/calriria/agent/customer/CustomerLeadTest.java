package com.calriria.agent.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.customer.ui.activity.QFCustomerAddLeadV5Activity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectAccompanyActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectHouseV5Activity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.google.gson.JsonObject;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 26 (record a viewing): a viewing is saved with each house's answers; not until its time is picked. */
@RunWith(RobolectricTestRunner.class)
public class CustomerLeadTest extends AppTestSupport {

    @Test
    public void viewingWithoutChosenTimeIsNotSaved() throws Exception {
        signIn("13800000026");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerAddLeadV5Activity.class)
                .putExtra(ExtraConstant.STRING_KEY, "cust1")
                .putExtra(ExtraConstant.STRING_KEY1, "contact1")
                .putExtra(ExtraConstant.STRING_KEY2, "Zhao Lei")
                .putExtra(ExtraConstant.STRING_KEY3, "13912345678")
                .putExtra(ExtraConstant.STRING_KEY4, "p1")
                .putExtra(ExtraConstant.OBJECT_KEY, (java.io.Serializable) new CommonModelWrapper.CommonModel("BUY", "buy"));
        QFCustomerAddLeadV5Activity lead = Robolectric.buildActivity(QFCustomerAddLeadV5Activity.class, intent).setup().get();
        await(() -> true);
        lead.findViewById(R.id.tv_save).performClick();
        await(() -> "请选择带看时间".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(300);
        assertTrue(backend.requests(UrlConstant.ADD_CUSTOMER_LEAD).isEmpty());
        assertEquals(false, lead.isFinishing());
    }

    @Test
    public void viewingOfAPickedHouseIsSavedWithItsAnswers() throws Exception {
        signIn("13800000027");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerAddLeadV5Activity.class)
                .putExtra(ExtraConstant.STRING_KEY, "cust2").putExtra(ExtraConstant.STRING_KEY1, "contact2")
                .putExtra(ExtraConstant.STRING_KEY2, "Zhao Lei").putExtra(ExtraConstant.STRING_KEY3, "13912345678")
                .putExtra(ExtraConstant.OBJECT_KEY, (java.io.Serializable) new CommonModelWrapper.CommonModel("BUY", "buy"));
        QFCustomerAddLeadV5Activity lead = Robolectric.buildActivity(QFCustomerAddLeadV5Activity.class, intent).setup().get();
        lead.findViewById(R.id.ll_lead_time).performClick();
        await(() -> lead.getSupportFragmentManager().findFragmentByTag("tag") != null);
        ((DialogFragment) lead.getSupportFragmentManager().findFragmentByTag("tag")).getView().findViewById(R.id.complete).performClick();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        lead.findViewById(R.id.iv_add_house).performClick();
        Intent pick = shadowOf(lead).getNextStartedActivity();
        assertEquals(QFCustomerSelectHouseV5Activity.class.getName(), pick.getComponent().getClassName());
        HouseListItemDto house = new HouseListItemDto();
        house.id = "h-27";
        house.gardenName = "Lake Garden";
        ArrayList<HouseListItemDto> houses = new ArrayList<>();
        houses.add(house);
        shadowOf(lead).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, houses));
        LinearLayout row = (LinearLayout) ((LinearLayout) lead.findViewById(R.id.ll_lead_house)).getChildAt(0);
        row.findViewById(R.id.ll_accompany_person).performClick();
        Intent accompany = shadowOf(lead).getNextStartedActivity();
        assertEquals(QFCustomerSelectAccompanyActivity.class.getName(), accompany.getComponent().getClassName());
        assertEquals(0, accompany.getIntExtra(ExtraConstant.INT_KEY, -1));
        ((RadioButton) row.findViewById(R.id.rb_same)).setChecked(true);
        ((RadioButton) row.findViewById(R.id.rb_mind)).setChecked(true);
        lead.findViewById(R.id.tv_save).performClick();
        await(() -> backend.requests(UrlConstant.ADD_CUSTOMER_LEAD).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.ADD_CUSTOMER_LEAD).get(0);
        JsonObject sentHouse = sent.getAsJsonArray("houses").get(0).getAsJsonObject();
        assertEquals("h-27", sentHouse.get("houseId").getAsString());
        assertEquals("SAME", sentHouse.get("layoutType").getAsString());
        assertEquals("MIND", sentHouse.get("feedbackType").getAsString());
        assertTrue(sent.get("leadTime").getAsString().endsWith(" 08:00"));
    }
}
