package com.calriria.agent.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.customer.ui.activity.QFCustomerAddCooperateActivity;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 24 (customer cooperation): starting a cooperation follows the backend's answer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCooperateTest extends AppTestSupport {

    /** A cooperation the backend refuses is shown as failed and the screen stays. */
    @Test
    public void refusedCooperationShowsFailed() throws Exception {
        signIn("13800002401");
        backend.seedAnswer(UrlConstant.ADD_CUSTOMER_COOPERATION, "false");
        CustomerDetailBean customer = new CustomerDetailBean();
        customer.id = "p1";
        customer.contactName = "Wang Fang";
        // The extras the customer detail's "发起合作" puts.
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, customer);
        QFCustomerAddCooperateActivity add = Robolectric.buildActivity(QFCustomerAddCooperateActivity.class, intent).setup().get();
        add.findViewById(R.id.tv_add_partner).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        OrgPersonBean partner = new OrgPersonBean();
        partner.id = "x2";
        partner.aliasName = "Zhao Min";
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, (java.io.Serializable) partner));
        add.findViewById(R.id.btnSubmit).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发起合作"));
        assertEquals("发起合作失败", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("p1", backend.requests(UrlConstant.ADD_CUSTOMER_COOPERATION).get(0).get("privateId").getAsString());
    }
}
