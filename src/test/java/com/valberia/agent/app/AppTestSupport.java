/*
 * Gives each Robolectric test a running backend and resets the app process between tests. The
 * backend starts once per class and becomes this JVM's proxy. Before every test the proxy setup
 * runs again and the manifest's content providers are created. After every test, outstanding OkGo
 * and AndroidNetworking calls are waited on and static state in ARouter, JobIntentService,
 * EventBus and ClickFilter is cleared. The helpers drive screens as a user would: await runs the
 * main looper until a condition holds, tap and seen refuse views that are not on screen, and
 * signIn logs in through the real log-in activity and waits until the logged-in user has changed.
 */
package com.valberia.agent.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.support.v7.widget.RecyclerView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.core.R;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import erp.backend.Backend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Tests start the backend stand-in and point this JVM at it as its proxy before the app starts.
 */
public abstract class AppTestSupport {

    /**
     * Shared by all tests of a class; tests seed users into it and read the requests it received.
     */
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start().useAsProxy();
    }

    /**
     * Robolectric puts Conscrypt first among the JVM's security providers as each test starts (as
     * on a device), after startBackend has run. The default TLS context made there is the JDK's,
     * whose TLS classes then fail to start (they take EC parameters from the first provider, and
     * Conscrypt's lack the binary curves), so HttpsURLConnection (the patch download) failed when
     * it was the first https use. The default is made again here, from the providers the app runs
     * with.
     */
    @Before
    public void trustBackendWithTestProviders() throws Exception {
        backend.useAsProxy();
    }

    /**
     * A device creates the content providers the manifest declares as the app starts (OkDownload's
     * keeps the context that OkDownload.with needs); Robolectric leaves that to the test.
     */
    @Before
    public void createDeclaredProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the providers from the package info Robolectric built from the manifest;
        // GET_META_DATA makes each ProviderInfo carry its meta-data for the provider to read as it
        // is created.
        ProviderInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        // A manifest that declares no providers gives null, which is taken as an empty array.
        for (ProviderInfo provider : declared == null ? new ProviderInfo[0] : declared) {
            // Class.forName fails the test if a declared provider class is not on the test class
            // path; create(provider) attaches the info and runs onCreate.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * A device starts ARouter once per process; here each test has a new application, so after
     * each test its requests are let finish, and the one that ARouter holds, the schedulers that
     * JobIntentService holds, the default EventBus and the last click's time are let go.
     */
    @After
    public void releaseProcessState() throws Exception {
        // Requests still under way finish first, so that their answers don't reach the next test.
        long end = System.currentTimeMillis() + 5000;
        // Both HTTP clients the app uses are polled, for at most five seconds; calls still queued
        // but not yet running do not hold up this wait.
        while ((OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                || AndroidNetworking.getOkHttpClient().dispatcher().runningCallsCount() > 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        ARouter.getInstance().destroy();
        // JobIntentService keeps, per service, the job scheduler of the first application it saw.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, so it is read by reflection; clear() empties the map in
        // place, so the next enqueue must set up a scheduler again for the next application.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // The default EventBus keeps the screens subscribed to it.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static set to null, EventBus.getDefault builds a new bus on its next call, so
        // the subscribers registered by this test's screens are gone.
        bus.set(null, null);
        // This runs last, so the next test's first tap is never dropped as falling within a second
        // of a tap made here.
        pastClickFilter();
    }

    /**
     * Buttons ignore a click within a second of the last one; ClickFilter keeps that time in a
     * static field, which outlives the test that clicked.
     */
    protected static void pastClickFilter() throws Exception {
        Field last = ClickFilter.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero puts the last click far in the past, so the next click falls outside the one-second
        // window.
        last.setLong(null, 0L);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Fifteen seconds of wall time in all; each pass first runs the main looper's due work, so
        // answers posted from network threads are handled before the condition is checked.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The latest toast goes into the message because it often shows why the screen
                // never reached the condition.
                throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            // Sleeping gives network threads time to progress before the next pass idles the
            // looper again.
            Thread.sleep(20);
        }
    }

    /**
     * Whether every request sent has been answered and its answer handled (no call queued or under
     * way, nothing due on the main looper): a screen whose requests answer in any order has settled.
     */
    protected static boolean answered() {
        // Running and queued calls of both clients are summed. For example, one running OkGo call
        // and no others gives 1, so the answer is false even if the looper is idle.
        return OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() + OkGo.getInstance().getOkHttpClient().dispatcher().queuedCallsCount()
                + AndroidNetworking.getOkHttpClient().dispatcher().runningCallsCount() + AndroidNetworking.getOkHttpClient().dispatcher().queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Logs in through the app's own log-in screen as a user created in the stand-in. */
    protected static void signIn(String phone) throws Exception {
        // The record gives the name "Agent " plus the phone, which the wait below matches; the
        // password is always secret.
        logIn(phone, "{\"name\":\"Agent " + phone + "\",\"pswChangeCount\":1}");
        // Until this log-in answers, the user signed in before (if any) is still the logged-in one.
        await(() -> ServiceComponentUtil.getLoginUser() != null && ("Agent " + phone).equals(ServiceComponentUtil.getLoginUser().name));
    }

    /** Logs in through the log-in screen as a user with these extra LoginUser fields. */
    protected static void signInAs(String phone, String fields) throws Exception {
        // Builds the same record with the phone added and the caller's fields spliced in, so
        // fields must be one or more JSON members without braces or a leading comma, such as
        // "\"a\":1".
        logIn(phone, "{\"name\":\"Agent " + phone + "\",\"pswChangeCount\":1,\"phone\":\"" + phone + "\"," + fields + "}");
        // This waits on phone rather than name, because the record built here carries the phone.
        await(() -> ServiceComponentUtil.getLoginUser() != null && phone.equals(ServiceComponentUtil.getLoginUser().phone));
        // Each call removes one queued intent, so the loop ends once the queue is empty and later
        // checks see only activities started after sign-in.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
    }

    /** Creates this user in the stand-in and sends its phone and password from the log-in screen. */
    private static void logIn(String phone, String user) throws Exception {
        backend.seedUser(phone, "secret", user);
        // setup() runs the activity through create, start, resume and visible, so the log-in
        // button is laid out and can pass seen's on-screen check.
        QFCoreLoginActivity login = Robolectric.buildActivity(QFCoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret");
        // tap returns right after the click; the log-in request answers on another thread, which
        // the callers' await then waits for.
        tap(login.findViewById(R.id.btn_login));
    }

    /** Uploads a file to the stand-in as the app's uploads do; answers what it stored (id, url, hash ...). */
    protected static JsonObject upload(String name, String contentType, byte[] bytes) throws Exception {
        // The part is named file and carries the given file name and media type; MediaType.get
        // throws for a malformed type.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(bytes, MediaType.get(contentType))).build();
        // A fresh OkHttpClient is used rather than the app's clients, so this upload is never
        // counted by answered() or waited on in releaseProcessState; execute blocks until the
        // answer arrives.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(UrlConstant.UPLOAD_FILE).post(body).build()).execute()) {
            // The answer must be a JSON object; if it has no result member, null is returned, and
            // parsing throws for a body that is not an object.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("result");
        }
    }

    /** The text of one of the activity's text views. */
    protected static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if no
        // view has the id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the view, as its screen lays it out, has an area and shows (at least in part) inside its window. */
    protected static boolean onScreen(View view) {
        Rect shown = new Rect();
        // The size checks come first, so a view that was never laid out fails before its rect is
        // asked for; getGlobalVisibleRect is false when parents or the window clip the view away
        // entirely.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && !shown.isEmpty();
    }

    /**
     * Taps the view as a finger does: its scrolling parents bring it into the window first, and a
     * view that is hidden, has no area or lies outside the window fails the test instead of being
     * clicked.
     */
    protected static void tap(View view) {
        seen(view).performClick();
    }

    /** Brings the view into the window as tap does and fails unless it has room there; answers the view. */
    protected static <T extends View> T seen(T view) {
        // Pending layout and posts run first, so width and height are current.
        shadowOf(Looper.getMainLooper()).idle();
        // Passing immediate=true makes scrolling parents jump rather than animate, so the idle
        // that follows sees the final position.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!onScreen(view)) {
            // The failure message names the view by its resource entry name, or by its class when
            // it has no id.
            String id = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
            throw new AssertionError(id + " (" + view.getWidth() + "x" + view.getHeight() + ", shown " + view.isShown()
                    + ") has no room on screen in " + view.getContext());
        }
        return view;
    }

    /**
     * Drags the wheel by that many items (up for a positive count, as a finger does) and waits till
     * it comes to rest on the item, drawing its screen frame by frame.
     */
    protected static void turn(WheelPicker wheel, View screen, int turns) throws Exception {
        // A software bitmap the size of the screen; the screen is drawn into it once per frame
        // while the wheel settles.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // The drag starts at the wheel's vertical middle and ends turns items higher. For example,
        // at scaledDensity 2 and turns 3 it moves 3 × 35.2 × 2 = 211.2 px up.
        float y = wheel.getHeight() / 2f, to = y - turns * 35.2f * wheel.getResources().getDisplayMetrics().scaledDensity; // an item: 35.2sp
        // No wrapping is applied: the expected position is simply the current one plus turns.
        int target = wheel.getCurrentItemPosition() + turns;
        // Events are stamped at 0, 1000 and 2000 ms, so the move is a slow drag with little
        // velocity, and the pause before the lift adds none.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, to, 0));
        await(() -> {
            // Each pass advances the clock by one 16 ms frame and draws once, so the wheel moves
            // frame by frame until it reaches target.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            screen.draw(frame);
            return wheel.getCurrentItemPosition() == target;
        });
    }

    /** The row at this position, scrolled to and laid out by its list on the screen. */
    protected static View rowAt(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // Scrolling only requests a layout, so the holder appears after await idles the looper; a
        // position beyond the adapter ends in a timeout.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a text view anywhere on the activity's screen shows exactly this text. */
    protected static boolean shows(Activity activity, String text) {
        // The search starts at the decor view and looks at no visibility, so hidden text views
        // count as well.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // Depth-first with an exact, case-sensitive match of the whole text; it stops at the first
        // match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (find(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
