package com.calriria.agent.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 23: one customer's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest extends AppTestSupport {

    @Test
    public void detailShowsMainContact() throws Exception {
        signIn("13800000023");
        backend.seed(UrlConstant.VIEW_PRIVATE_DETAIL, "{\"id\":\"p1\",\"star\":{\"id\":\"3\",\"name\":\"3\"},"
                + "\"status\":{\"id\":\"VALID\",\"name\":\"valid\"},\"contacts\":[{\"name\":\"Wang Fang\","
                + "\"phone\":\"139****5678\",\"type\":{\"id\":\"MAIN\",\"name\":\"main\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerDetailActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "p1");
        final QFCustomerDetailActivity detail = Robolectric.buildActivity(QFCustomerDetailActivity.class, intent).setup().get();
        final TextView name = detail.findViewById(R.id.tv_name);
        await(() -> "Wang Fang".equals(name.getText().toString()));
        assertEquals("139****5678", ((TextView) detail.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("p1", backend.requests(UrlConstant.VIEW_PRIVATE_DETAIL).get(0).get("id").getAsString());
    }
}
