/*
 * Walks one cooperation from launch to cancel across four screens, building each from the intent
 * the previous one queued: the customer detail, the add-cooperation form, the shared person
 * picker, and then the detail again. The picker's result is handed back to the form with
 * receiveResult, since the picker is built as a separate activity. Two colleagues are seeded, one
 * agent and one store manager, so the picker's row count shows that only agents are offered. The
 * second part reads the cooperation tab of a fresh detail screen and cancels the cooperation
 * through its confirm dialog.
 */
package com.calriria.agent.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.customer.ui.activity.QFCustomerAddCooperateActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity;
import com.calriria.agent.customer.ui.fragment.QFCustomerCooperationRecordFragment;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.ui.activity.QFServiceSelectPersonActivity;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Customer cooperation: an agent starts a cooperation on a customer with an agent colleague, then cancels it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCooperateTest extends AppTestSupport {

    @Test
    public void cooperationIsLaunchedWithAnAgent() throws Exception {
        // Colleagues are users of the company; only agents may be partners.
        backend.seedUser("13800002402", "secret", "{\"name\":\"Zhao Min\",\"aliasName\":\"Zhao Min\",\"positionFlag\":\"AGENT\"}");
        backend.seedUser("13800002403", "secret", "{\"name\":\"Qian Li\",\"aliasName\":\"Qian Li\",\"positionFlag\":\"STOREMANAGER\"}");
        // The signed-in user is made an agent too, so it counts among the offered partners.
        signInAs("13800002401", "\"positionFlag\":\"AGENT\"");
        CustomerTest.addCustomer("Wang Fang", "13912345678", "wants a flat");
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_LIST);
        // The newest record is last, so this is the id of the customer just added.
        String id = saved.get(saved.size() - 1).get("id").getAsString();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QFCustomerDetailActivity.class).putExtra(ExtraConstant.STRING_KEY, id);
        final QFCustomerDetailActivity detail = Robolectric.buildActivity(QFCustomerDetailActivity.class, open).setup().get();
        await(() -> "Wang Fang".equals(text(detail, R.id.tv_name)));
        // Picks the "launch cooperation" entry from the detail's more menu, which starts the add
        // form.
        CustomerTest.pickMore(detail, "发起合作");
        Intent launch = shadowOf(detail).getNextStartedActivity();
        final QFCustomerAddCooperateActivity add = Robolectric.buildActivity(QFCustomerAddCooperateActivity.class, launch).setup().get();

        tap(add.findViewById(R.id.tv_add_partner));
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        QFServiceSelectPersonActivity picker = Robolectric.buildActivity(QFServiceSelectPersonActivity.class, pick.intent).setup().get();
        final RecyclerView people = picker.findViewById(R.id.recycler_view);
        // Only two rows are offered, because the store manager Qian Li is left out.
        await(() -> people.getAdapter().getItemCount() == 2); // the agents: Zhao Min and the signed-in agent
        android.view.View first = CustomerTest.row(people, 0);
        assertEquals("Zhao Min", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        tap(first);
        // Hands the picker's result back to the form as its activity result, which is how the
        // chosen partner reaches the form.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((EditText) add.findViewById(R.id.et_owner_ratio)).setText("60");
        ((EditText) ((android.view.ViewGroup) add.findViewById(R.id.ll_partner)).getChildAt(0).findViewById(R.id.et_ratio)).setText("40");
        // The owner's 60 and the partner's 40 add up to the whole share before submitting.
        tap(add.findViewById(R.id.btnSubmit));
        // Waits for any toast about the launch and then asserts the exact success text, so a
        // failure toast shows up in the assertion rather than as a timeout.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发起合作"));
        assertEquals("发起合作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // The customer's cooperation tab lists it, waiting for the partner, and its owner cancels it.
        final QFCustomerDetailActivity again = Robolectric.buildActivity(QFCustomerDetailActivity.class, open).setup().get();
        final ViewPager pager = again.findViewById(R.id.main_pager);
        await(() -> pager.getAdapter() != null);
        // Page 3 is the cooperation tab; setting it without animation and idling the main looper
        // lets its fragment attach.
        pager.setCurrentItem(3, false); // the page as a settled swipe leaves it (a smooth scroll settles only as frames are drawn)
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment tab = null;
        for (Fragment page : again.getSupportFragmentManager().getFragments()) {
            // Keeps the last cooperation-record fragment found; if none were found, tab stays null
            // and the next line fails.
            tab = page instanceof QFCustomerCooperationRecordFragment ? page : tab;
        }
        final RecyclerView cooperations = tab.getView().findViewById(R.id.recycler_view);
        await(() -> cooperations.getAdapter() != null && cooperations.getAdapter().getItemCount() == 1);
        android.view.View row = CustomerTest.row(cooperations, 0);
        android.view.View partnerRow = ((android.view.ViewGroup) row.findViewById(R.id.ll_partner)).getChildAt(0);
        assertEquals("Zhao Min", ((TextView) partnerRow.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("40%", ((TextView) partnerRow.findViewById(R.id.tv_ratio)).getText().toString());
        // 待同意 means the partner has not yet agreed.
        assertEquals("待同意", ((TextView) row.findViewById(R.id.tv_status)).getText().toString()); // its state by name
        // The owner's first action button must read "cancel cooperation".
        TextView cancel = ((android.view.ViewGroup) row.findViewById(R.id.ll_owner)).getChildAt(0).findViewById(R.id.bltv_status);
        assertEquals("取消合作", cancel.getText().toString());
        tap(cancel);
        // Cancelling asks for confirmation in a dialog, and the toast awaited below reports
        // success.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        await(() -> "取消合作成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
