package com.calriria.agent.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.customer.ui.activity.QFCustomerAddLeadV5Activity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 26 (record a viewing): a viewing is not saved until its time is picked. */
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
}
