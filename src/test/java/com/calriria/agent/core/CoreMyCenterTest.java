package com.calriria.agent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.core.bean.CoreModelWrapper.FeedbackItem;
import com.calriria.agent.core.ui.activity.QFCoreFeedbackDetailActivity;
import com.calriria.agent.core.ui.activity.QFCoreMainActivity;
import com.calriria.agent.core.ui.activity.QFCoreEditPersonActivity;
import com.calriria.agent.core.ui.activity.QFCorePersonDetailActivity;
import com.calriria.agent.service.bean.PersonBusinessData;
import android.widget.EditText;
import com.calriria.agent.core.ui.activity.QFCoreSettingActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Core jobs 10 (my center), 11 (edit profile), 12 (colleague profile) and 14 (feedback detail). */
@RunWith(RobolectricTestRunner.class)
public class CoreMyCenterTest extends AppTestSupport {

    @Test
    public void myCenterShowsPersonAndOpensSettings() throws Exception {
        signIn("13800000201");
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        final FragmentActivity main = Robolectric.buildActivity(QFCoreMainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("main_v400") != null);
        main.findViewById(R.id.ll_my).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("mycenter_v400") != null);
        final Fragment my = main.getSupportFragmentManager().findFragmentByTag("mycenter_v400");
        await(() -> my.getView() != null
                && "Agent 13800000201".equals(((TextView) my.getView().findViewById(R.id.tv_name)).getText().toString()));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the main screen opened by itself
        }
        my.getView().findViewById(R.id.ll_setting).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(QFCoreSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Job 12: a colleague's profile is loaded by id and shown. */
    @Test
    public void colleagueProfileShowsPerson() throws Exception {
        backend.seedUser("13712345678", "secret", "{\"id\":\"p77\",\"name\":\"Zhao Min\",\"sign\":\"Always on time\",\"mobile\":\"13712345678\"}");
        signIn("13800000202");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QFCorePersonDetailActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "p77");
        final QFCorePersonDetailActivity detail = Robolectric.buildActivity(QFCorePersonDetailActivity.class, start).setup().get();
        await(() -> "Zhao Min".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("Always on time", ((TextView) detail.findViewById(R.id.tv_sign)).getText().toString());
        assertEquals("p77", backend.requests(UrlConstant.PERSON_DETAIL).get(0).get("id").getAsString());
    }

    /** Job 11: the edited signature is saved and the screen closes. */
    @Test
    public void editSignatureIsSaved() throws Exception {
        signIn("13800000203");
        PersonBusinessData person = new PersonBusinessData();
        person.mobile = "13800000203";
        person.sign = "old sign";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QFCoreEditPersonActivity.class)
                .putExtra(ExtraConstant.OBJECT_KEY, person);
        final QFCoreEditPersonActivity edit = Robolectric.buildActivity(QFCoreEditPersonActivity.class, start).setup().get();
        assertEquals("old sign", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_content)).setText("Homes near the metro");
        edit.findViewById(R.id.tvSubmit).performClick();
        await(edit::isFinishing);
        assertEquals("Homes near the metro", backend.requests(UrlConstant.PERSON_SIGN).get(0).get("sign").getAsString());
    }

    /** Job 14: the replies to a feedback are shown, a text-only reply with its text and an image reply with its image. */
    @Test
    public void feedbackDetailShowsTextAndImageReplies() throws Exception {
        signIn("13800001401");
        // The replies of the app maker's team are written on the server's side, not in this app: stay seeded.
        backend.seed(UrlConstant.FEEDBACK_REPLY_LIST,
                "{\"id\":\"r-1\",\"feedbackId\":\"f-14\",\"description\":\"Fixed in the next version\",\"createdAt\":1600000000000,\"creatorId\":\"staff-1\"}",
                "{\"id\":\"r-2\",\"feedbackId\":\"f-14\",\"description\":\"See the screen\",\"createdAt\":1600000001000,\"creatorId\":\"staff-1\","
                        + "\"attachmentDtos\":[{\"url\":\"http://img.example/1.png\",\"type\":\"IMAGE\"}]}");
        FeedbackItem feedback = new FeedbackItem();
        feedback.id = "f-14";
        feedback.description = "The app stops";
        feedback.createdAt = 1599999999000L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCoreFeedbackDetailActivity.class)
                .putExtra(ExtraConstant.OBJECT_KEY, feedback);
        final FragmentActivity detail = Robolectric.buildActivity(QFCoreFeedbackDetailActivity.class, intent).setup().get();
        final RecyclerView list = detail.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        View textOnly = row(list, 1);
        View withImage = row(list, 2);
        assertEquals("Fixed in the next version", ((TextView) textOnly.findViewById(R.id.chat_item_content_text)).getText().toString());
        assertTrue(visible(textOnly.findViewById(R.id.chat_item_content_text), textOnly));
        assertTrue(visible(withImage.findViewById(R.id.img_feedback1), withImage));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        withImage.findViewById(R.id.img_feedback1).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewEditActivity.class.getName(), next.getComponent().getClassName());
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether the view and each of its parents up to the row are visible. */
    private static boolean visible(View view, View row) {
        for (View v = view; v != row.getParent(); v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }
}
