package com.calriria.agent.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.widget.CommonGroupSelectView;
import com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerEditDemandActivity;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.fragment.WheelSelectAreaDialogFragment;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Jobs 22 and 23: one customer's detail screen; editing a customer's demand, with its areas from the shared area picker. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest extends AppTestSupport {

    @Test
    public void detailShowsMainContact() throws Exception {
        signIn("13800000023");
        CustomerTest.addCustomer("Wang Fang", "13912345678", "wants a flat");
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_LIST);
        String id = saved.get(saved.size() - 1).get("id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerDetailActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, id);
        final QFCustomerDetailActivity detail = Robolectric.buildActivity(QFCustomerDetailActivity.class, intent).setup().get();
        final TextView name = detail.findViewById(R.id.tv_name);
        await(() -> "Wang Fang".equals(name.getText().toString()));
        assertEquals("13912345678", ((TextView) detail.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals(id, backend.requests(UrlConstant.VIEW_PRIVATE_DETAIL).get(0).get("id").getAsString());
    }

    @Test
    public void demandIsSavedWithPriceAndPickedArea() throws Exception {
        signIn("13800000022");
        // Area data: server-owned reference data.
        backend.seedAnswer(UrlConstant.AREA_LINKED_QUERY, "[{\"id\":\"b-22\",\"key\":\"b-22\",\"name\":\"Houhai\"}]");
        CustomerDetailBean customer = new Gson().fromJson("{\"id\":\"p22\",\"version\":\"3\",\"demands\":[{\"id\":\"d-22\","
                + "\"intention\":{\"id\":\"BUY\",\"name\":\"buy\"},\"use\":{\"id\":\"SHOP\",\"name\":\"shop\"},\"types\":[{\"id\":\"USED\"}],"
                + "\"sites\":[{\"demandId\":\"d-22\",\"cityDetail\":{\"placeId\":\"SZ\",\"placeName\":\"Shenzhen\"}}]}]}", CustomerDetailBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerEditDemandActivity.class)
                .putExtra(ExtraConstant.OBJECT_KEY, customer);
        final QFCustomerEditDemandActivity edit = Robolectric.buildActivity(QFCustomerEditDemandActivity.class, intent).setup().get();
        await(() -> edit.findViewById(R.id.cgtv_area) != null);
        ((EditText) edit.findViewById(R.id.edt_fromPrice)).setText("300");
        ((EditText) edit.findViewById(R.id.edt_toPrice)).setText("500");
        edit.findViewById(R.id.cgtv_area).performClick();
        final Fragment[] picker = new Fragment[1];
        await(() -> {
            for (Fragment demand : edit.getSupportFragmentManager().getFragments()) {
                for (Fragment one : demand.getChildFragmentManager().getFragments()) {
                    if (one instanceof WheelSelectAreaDialogFragment) picker[0] = one;
                }
            }
            RecyclerView business = picker[0] == null ? null : picker[0].getView().findViewById(R.id.thirdAreaRecyclerView);
            return business != null && business.getAdapter().getItemCount() == 2;
        });
        RecyclerView business = picker[0].getView().findViewById(R.id.thirdAreaRecyclerView);
        business.scrollToPosition(1);
        business.measure(0, 0);
        business.layout(0, 0, 1000, 2000);
        business.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker[0].getView().findViewById(R.id.complete).performClick();
        assertTrue(((CommonGroupSelectView) edit.findViewById(R.id.cgtv_area)).getData().contains("Houhai"));
        edit.findViewById(R.id.btn_save).performClick();
        await(() -> backend.requests(UrlConstant.CUSTOMER_EDIT_PRIVATE).size() == 1);
        JsonObject demand = backend.requests(UrlConstant.CUSTOMER_EDIT_PRIVATE).get(0).getAsJsonArray("demands").get(0).getAsJsonObject();
        assertEquals("d-22", demand.get("id").getAsString());
        assertEquals(300.0, demand.get("startPrice").getAsDouble(), 0);
        assertEquals("b-22", demand.getAsJsonArray("sites").get(0).getAsJsonObject().get("businessIds").getAsString());
    }
}
