package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.ui.activity.ConfirmPayActivity;
import com.calriria.agent.house.ui.activity.LeaseMyLeaseListActivity;
import com.calriria.agent.house.ui.activity.MyPayCodeBillActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 52 (intention money: confirm a pay-code collection, delete an unpaid bill) and 53 (my lease contracts). */
@RunWith(RobolectricTestRunner.class)
public class HouseLeaseAndPayTest extends AppTestSupport {

    @Test
    public void myLeaseContractsListShowsSeededContracts() throws Exception {
        signIn("13800000201");
        backend.seed(UrlConstant.LEASE_GET_PAGE_CONTRACTS,
                "{\"id\":\"c1\",\"desc\":\"Lotus Garden 3-301\",\"number\":\"ZL2024001\",\"createTime\":\"2024-05-01\"}");
        final Activity list = Robolectric.buildActivity(LeaseMyLeaseListActivity.class).setup().get();
        await(() -> shows(list, "Lotus Garden 3-301") && shows(list, "ZL2024001"));
        assertTrue(backend.requests(UrlConstant.LEASE_GET_PAGE_CONTRACTS).get(0).has("tab"));
    }

    @Test
    public void unpaidPayCodeKeepsConfirmScreenOpen() throws Exception {
        signIn("13800000202");
        backend.seed(UrlConstant.PAY_CODE_DETAIL, "{\"payCode\":\"P100\",\"total\":\"1500.00\",\"payerName\":\"Wang Wu\","
                + "\"tenementDetail\":\"Lotus Garden 3-301\",\"fundAccountType\":\"UMS_POS\"}");
        backend.seedAnswer(UrlConstant.PAY_CODE_STATUS, "{\"status\":\"UNPAY\"}");
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the main screen that log-in opened
        }
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "P100");
        final Activity pay = Robolectric.buildActivity(ConfirmPayActivity.class, intent).setup().get();
        await(() -> "1500.0元".equals(text(pay, R.id.tv_total_amount)));
        assertEquals("识别码：P100", text(pay, R.id.tv_pay_code));
        assertEquals("云闪付/微信/支付宝扫描收款", text(pay, R.id.tv_title));
        await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return backend.requests(UrlConstant.PAY_CODE_STATUS).size() > 0;
        });
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("P100", backend.requests(UrlConstant.PAY_CODE_STATUS).get(0).get("payCode").getAsString());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_lose_efficacy).getVisibility());
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void unpaidBillIsDeletedAfterConfirmation() throws Exception {
        signIn("13800000203");
        backend.seed(UrlConstant.BILL_QUERY, "{\"qrCodeId\":\"q1\",\"incomeStatus\":\"NOT\",\"tenementDetail\":\"Lotus Garden 3-301\",\"total\":\"1500\"}");
        final Activity bills = Robolectric.buildActivity(MyPayCodeBillActivity.class).setup().get();
        await(() -> shows(bills, "Lotus Garden 3-301"));
        View delete = bills.getWindow().getDecorView().findViewWithTag("q1");
        delete.performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        View ok = ask.findViewById(R.id.tvOk);
        android.widget.TextView question = (android.widget.TextView) ((android.view.ViewGroup) ok.getParent()).getChildAt(0);
        assertEquals("确定删除该账单吗？", question.getText().toString());
        assertEquals("确定", ((android.widget.TextView) ok).getText().toString());
        assertEquals("取消", ((android.widget.TextView) ask.findViewById(R.id.tvCancel)).getText().toString());
        ok.performClick();
        await(() -> backend.requests(UrlConstant.BILL_DELETE).size() == 1);
        assertEquals("q1", backend.requests(UrlConstant.BILL_DELETE).get(0).get("qrCodeId").getAsString());
    }
}
