package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.bean.IntentionBillCustomerBean;
import com.calriria.agent.house.ui.activity.AddIntentionOrderActivity;
import com.calriria.agent.house.ui.activity.IntentionPayActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.google.gson.Gson;
import com.calriria.agent.house.ui.activity.ConfirmPayActivity;
import com.calriria.agent.house.ui.activity.MyPayCodeBillActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 52 (intention money: collect by pay code and confirm, delete an unpaid bill); job 53 is in HouseLeaseContractTest. */
@RunWith(RobolectricTestRunner.class)
public class HouseLeaseAndPayTest extends AppTestSupport {

    /** Job 52: an intention order is collected by pay code; the confirm screen reads the code the pay made and polls its status. */
    @Test
    public void payCodeMadeByThePayOpensOnConfirmScreen() throws Exception {
        signIn("13800000202");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the main screen that log-in opened
        }
        // The company's fund types and receiving account are its settings, given with the bill: stay seeded.
        backend.seedAnswer(UrlConstant.PAY_DETAIL_QUERY, "{\"fundsTypeList\":[{\"id\":\"DEPOSIT\",\"name\":\"Deposit\"}],"
                + "\"fundAccountList\":[{\"id\":\"a1\",\"name\":\"Lotus Agency\",\"accountNo\":\"6222\",\"bankName\":\"ICBC\",\"fundAccountType\":\"ICBC\"}]}");
        HouseDetailBean house = new Gson().fromJson("{\"houseId\":\"h-202\",\"gardenId\":\"g-202\",\"gardenName\":\"Lotus Garden\","
                + "\"roomNumber\":\"301\"}", HouseDetailBean.class);
        FragmentActivity order = Robolectric.buildActivity(AddIntentionOrderActivity.class, new Intent()
                .putExtra(ExtraConstant.OBJECT_KEY, house).putExtra(ExtraConstant.STRING_KEY, "Lotus Garden 301")
                .putExtra(ExtraConstant.STRING_KEY1, "SALE")).setup().get();
        order.findViewById(R.id.ll_deal_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) order.getSupportFragmentManager().findFragmentByTag("tag")).getView().findViewById(R.id.btnOk).performClick();
        order.findViewById(R.id.ll_customer_name).performClick();
        IntentionBillCustomerBean customer = new IntentionBillCustomerBean();
        customer.customerId = "c-202";
        customer.customerName = "Han Mei";
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(ExtraConstant.OBJECT_KEY, customer));
        order.findViewById(R.id.btn_save).performClick();
        Intent bill = awaitStarted(order, IntentionPayActivity.class);
        Activity pay = Robolectric.buildActivity(IntentionPayActivity.class, bill).setup().get();
        await(() -> ((ViewGroup) pay.findViewById(R.id.tag_cloud_view)).getChildCount() == 1);
        ((ViewGroup) pay.findViewById(R.id.tag_cloud_view)).getChildAt(0).performClick();
        ((EditText) ((ViewGroup) pay.findViewById(R.id.ll_pay_items)).getChildAt(0).findViewById(R.id.et_money)).setText("1500");
        ((EditText) pay.findViewById(R.id.et_pay_name)).setText("Li Lei");
        ((EditText) pay.findViewById(R.id.et_invoice_name)).setText("Li Lei");
        pastClickFilter();
        pay.findViewById(R.id.btn_save).performClick();
        Intent confirm = awaitStarted(pay, ConfirmPayActivity.class);
        String payCode = confirm.getStringExtra(ExtraConstant.STRING_KEY);
        assertEquals(backend.records(UrlConstant.INTENTION_BILL_SAVE).get(0).get("id").getAsString(), payCode);

        final Activity screen = Robolectric.buildActivity(ConfirmPayActivity.class, confirm).setup().get();
        await(() -> "1500.0元".equals(text(screen, R.id.tv_total_amount)));
        assertEquals("识别码：" + payCode, text(screen, R.id.tv_pay_code));
        assertEquals("Lotus Garden 301", text(screen, R.id.tv_house_name));
        assertEquals("Li Lei", text(screen, R.id.tv_pay_account_mame));
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return backend.requests(UrlConstant.PAY_CODE_STATUS).size() > 0;
        });
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(payCode, backend.requests(UrlConstant.PAY_CODE_STATUS).get(0).get("payCode").getAsString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_lose_efficacy).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(!screen.isFinishing());
    }

    /** The next screen this one started, once it has. */
    private static Intent awaitStarted(Activity from, Class<?> activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                started[0] = activity.getName().equals(next.getComponent().getClassName()) ? next : started[0];
            }
            return started[0] != null;
        });
        return started[0];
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
