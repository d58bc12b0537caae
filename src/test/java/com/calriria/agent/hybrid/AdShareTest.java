/*
 * Signs in, routes to the ad detail screen with a shareable ad, and checks that its share button
 * opens a dialog whose copy button puts the ad's URL on the clipboard. The route only records the
 * started intent, so the test pulls that intent back and builds the screen from it.
 */
package com.calriria.agent.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.hybrid.bean.ADItemBean;
import com.calriria.agent.hybrid.h5.QFAdvertiseDetailActivity;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Web pages, ads: an ad page that may be shared offers the share choices. */
@RunWith(RobolectricTestRunner.class)
public class AdShareTest extends AppTestSupport {

    @Test
    public void adPageShareShowsTheShareChoices() throws Exception {
        signIn("13800006011");
        ADItemBean ad = new ADItemBean();
        ad.title = "Spring open day";
        ad.url = "https://pk-app.company.example/h5/ad/spring.html";
        ad.canShare = true;
        ARouter.getInstance().build("/hybrid/advertisedetail").withSerializable(ExtraConstant.OBJECT_KEY, ad).navigation();
        Intent next;
        // Drains the started-intent queue until the ad detail screen's intent comes up, passing
        // over any other screen started meanwhile.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!QFAdvertiseDetailActivity.class.getName().equals(next.getComponent().getClassName()));
        QFAdvertiseDetailActivity page = Robolectric.buildActivity(QFAdvertiseDetailActivity.class, next).setup().get();
        tap(page.findViewById(R.id.tvSubmit));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share != null && share.isShowing());
        // Copy is expected to place the ad's url field, not its title, on the clipboard that the
        // page's context reads.
        tap(share.findViewById(R.id.btn_copy));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ad.url, clipboard.getText().toString());
    }
}
