/*
 * Checks push registration and the handling of tapped pushes against the backend.
 * newTokenIsUploaded signs in, hands a new token to HuaweiPushRevicer and finds upload job 10072
 * pending. It then runs UploadPushRegisterService's work by reflection and reads the request the
 * backend received. The other tests check that no job is queued without a signed-in user and that
 * a tapped payload opens the house detail screen.
 */
package com.valberia.agent.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.push.PushUtils;
import com.calriria.agent.service.push.UploadPushRegisterService;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.google.gson.JsonObject;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.valberia.agent.app.service.HuaweiPushMessageHandleActivity;
import com.valberia.agent.app.service.HuaweiPushRevicer;
import com.valberia.agent.app.service.MeizuMsgReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The device registers its push token with the backend; a tapped push opens the
 * screen its payload names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    /** A new vendor token is queued for upload and the upload job sends it to the backend. */
    @Test
    public void newTokenIsUploaded() throws Exception {
        signIn("13800000101");
        Application app = RuntimeEnvironment.getApplication();
        // The token is delivered by calling onNewToken directly on a service Robolectric built,
        // with no push SDK involved.
        Robolectric.buildService(HuaweiPushRevicer.class).create().get().onNewToken("hw-token-1");

        // The system would run the queued job: it is pending, and its work is run here.
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Robolectric's JobScheduler keeps the job pending without running it, so its work is
        // started by hand below.
        assertNotNull(scheduler.getPendingJob(10072));
        UploadPushRegisterService service = Robolectric.buildService(UploadPushRegisterService.class).create().get();
        // onHandleWork is protected, so reflection is needed; invoked this way it runs on the test
        // thread.
        Method work = UploadPushRegisterService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());

        // The upload answers on another thread; await idles the looper until the backend has
        // recorded the request.
        await(() -> backend.requests(UrlConstant.UPLOAD_PUSH_REGID).size() > 0);
        // Takes the first entry of the registConfigForms array in the first recorded request.
        JsonObject item = backend.requests(UrlConstant.UPLOAD_PUSH_REGID).get(0)
                .getAsJsonArray("registConfigForms").get(0).getAsJsonObject();
        assertEquals("hw-token-1", item.get("registId").getAsString());
        assertEquals("HUAWEI", item.get("pushType").getAsString());
    }

    /** A token that arrives before anyone has signed in is kept but not uploaded, and a failed registration does not replace it. */
    @Test
    public void tokenWithoutSignedInUserIsNotQueued() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(HuaweiPushRevicer.class).create().get().onNewToken("hw-token-2");

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Null, because no job is scheduled while nobody is signed in.
        assertNull(scheduler.getPendingJob(10072));
        // The token is still stored under PushUtils.REGISTER_ID.
        assertEquals("hw-token-2", BaseServiceUtil.getValueForKey(PushUtils.REGISTER_ID));
        // A failed Meizu registration (no push id) leaves the token kept.
        new MeizuMsgReceiver().onRegisterStatus(app, new RegisterStatus());
        assertEquals("hw-token-2", BaseServiceUtil.getValueForKey(PushUtils.REGISTER_ID));
    }

    /** A tapped house notification opens that house's detail. */
    @Test
    public void tappedHousePushOpensHouseDetail() throws Exception {
        signIn("13800000102");
        Application app = RuntimeEnvironment.getApplication();
        // Cleared after sign-in, so the next started activity is the one that the tap opens.
        shadowOf(app).clearNextStartedActivities();
        // The payload travels in the options extra as JSON naming type CHECK and house H-77.
        Intent tap = new Intent(app, HuaweiPushMessageHandleActivity.class)
                .putExtra("options", "{\"type\":\"CHECK\",\"houseId\":\"H-77\"}");
        Robolectric.buildActivity(HuaweiPushMessageHandleActivity.class, tap).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QFHouseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The house id is passed on under ExtraConstant.STRING_KEY.
        assertEquals("H-77", next.getStringExtra(ExtraConstant.STRING_KEY));
    }
}
