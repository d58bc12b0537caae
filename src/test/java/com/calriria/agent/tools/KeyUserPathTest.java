package com.calriria.agent.tools;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.ui.activity.QFToolsKeyEntryActivity;
import com.calriria.agent.tools.ui.fragment.QFToolsEntryKeyFragment;
import com.calriria.agent.tools.ui.view.ToolsKeyEntryView;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 81 as a user runs it: a key added at the user's store shows under "my keys". The store's
 * key box (its numbered slots) and the key counts are the org's data (seeded), the key is not.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyUserPathTest extends AppTestSupport {

    @Test
    public void addedKeyShowsUnderMyKeys() throws Exception {
        backend.seedUser("13800008111", "secret", "{\"name\":\"Agent Key\",\"pswChangeCount\":1,\"orgId\":\"org-1\","
                + "\"orgName\":\"East Store\",\"storeId\":\"store-1\"}");
        QFCoreLoginActivity login = Robolectric.buildActivity(QFCoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_phone)).setText("13800008111");
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_pwd)).setText("secret");
        login.findViewById(com.calriria.agent.core.R.id.btn_login).performClick();
        await(() -> ServiceComponentUtil.getLoginUser() != null);
        backend.seedAnswer(UrlConstant.LIST_HOUSE_KEY_STORE_DTO, "[{\"storeId\":\"store-1\",\"storeName\":\"East Store\"}]");
        backend.seed(UrlConstant.LIST_HOUSE_KEY_DTO, "{\"id\":\"slot-1\",\"storeId\":\"store-1\",\"keyNumber\":\"B-07\"}");
        backend.seedAnswer(UrlConstant.GET_KEY_HISTORY_CLASSIFY_COUNT, "[{\"id\":\"ALL_KEY\",\"keyCount\":1}]");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsKeyEntryActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "h-81").putExtra(ExtraConstant.STRING_KEY1, "r-81")
                .putExtra(ExtraConstant.STRING_KEY2, "SALE").putExtra(ExtraConstant.STRING_KEY3, "Lake Garden 3 201");
        QFToolsKeyEntryActivity entry = Robolectric.buildActivity(QFToolsKeyEntryActivity.class, intent).setup().get();
        final ToolsKeyEntryView keyNumber = entry.findViewById(R.id.tkev_key_number);
        await(() -> "B-07".equals(keyNumber.tvContent.getText().toString()));
        entry.findViewById(R.id.tv_save).performClick();
        // The saved key comes back, so the screen asks to deposit it at the store; closing that ends the entry.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        await(entry::isFinishing);

        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QFToolsEntryKeyFragment.newInstance()).commitNow();
        final RecyclerView list = host.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("B-07", ((TextView) row.findViewById(R.id.tv_keynumber)).getText().toString());
    }
}
