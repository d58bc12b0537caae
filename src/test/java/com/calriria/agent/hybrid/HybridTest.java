package com.calriria.agent.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.core.ui.activity.QFCoreSettingActivity;
import com.calriria.agent.hybrid.h5.CommonPdfWebActivity;
import com.calriria.agent.hybrid.h5.CommonWebActivity;
import com.calriria.agent.hybrid.h5.HouseEntrustWebActivity;
import com.calriria.agent.hybrid.js.JSBridgeInterface;
import com.calriria.agent.hybrid.js.QFJavaScriptInterface;
import com.calriria.agent.hybrid.react.DataCallbackModule;
import com.calriria.agent.hybrid.react.QFReactHelperModule;
import com.calriria.agent.hybrid.ui.BrokerOldReactMainActivity;
import com.calriria.agent.hybrid.ui.XPTReactFragmentActivity;
import com.calriria.agent.hybrid.ui.XPTReactMainActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.ui.activity.UniqueDialingActivity;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Web pages with their JS bridge, the entrust agreement page, the React Native main
 * screen, React Native feature pages and the RN → native bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridTest extends AppTestSupport {

    /** The next started screen of this class (others opened meanwhile are passed over). */
    private static Intent started(final Class<?> screen) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Receives what the entrust page posts when the agreement is signed. */
    public static class SignedListener {
        final List<Object> heard = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage.AddEntrustSuccess event) {
            heard.add(event);
        }
    }

    /** /hybrid/web loads the caller's URL under its title; the page's bridge gets the session and shows the share button. */
    @Test
    public void webPageLoadsTheUrlAndAnswersItsBridge() throws Exception {
        signIn("13800006001");
        String url = "https://pk-app.company.example/h5/notice.html";
        ARouter.getInstance().build("/hybrid/web").withString(ExtraConstant.STRING_KEY, url)
                .withString(ExtraConstant.STRING_KEY1, "Notice").navigation();
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, started(CommonWebActivity.class)).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.rootView)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("Notice", ((TextView) web.findViewById(R.id.tvTopTitle)).getText().toString());
        QFJavaScriptInterface bridge = (QFJavaScriptInterface) shadowOf(page).getJavascriptInterface("native");
        assertTrue(bridge.getUserInfor().contains(ServiceComponentUtil.getLoginUserId()));
        bridge.shareButton("true");
        assertEquals(View.VISIBLE, web.findViewById(R.id.btnDelete).getVisibility());
    }

    /** A link to the page's own site loads in the page, one to another site opens outside the app; a phone link on a device that cannot dial leaves the page open. */
    @Test
    public void webPageLinksOfOtherSitesOpenOutside() throws Exception {
        signIn("13800006002");
        ARouter.getInstance().build("/hybrid/web").withString(ExtraConstant.STRING_KEY, "https://pk-app.company.example/h5/notice.html")
                .withString(ExtraConstant.STRING_KEY1, "Notice").navigation();
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, started(CommonWebActivity.class)).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.rootView)).getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pk-app.company.example/h5/notice-2.html");
        assertEquals("https://pk-app.company.example/h5/notice-2.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example/story.html");
        assertEquals("https://pk-app.company.example/h5/notice-2.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(Uri.parse("https://news.example/story.html"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a tablet: no app dials
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4008001234");
        assertFalse(web.isFinishing());
    }

    /** /hybrid/pdf downloads the agreement's PDF from the file server to the PDF folder and shows each of its pages, in order. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the view's page into a bitmap as a device does
    public void pdfPageShowsTheAgreement() throws Exception {
        signIn("13800006103");
        final int[] pageColours = {Color.BLUE, Color.RED, Color.GREEN, Color.CYAN, Color.MAGENTA};
        final byte[] pdf = colouredPagesPdf(pageColours);
        // The agreement's file, as the file server holds it.
        String url = upload("agreement.pdf", "application/pdf", pdf).get("url").getAsString();
        final CommonPdfWebActivity page = openPdfPage(url);
        assertEquals("Agreement", ((TextView) page.findViewById(R.id.tvTopTitle)).getText().toString());
        final File dir = new File(FileAccessor.PDF_DIR);
        await(() -> {
            File[] saved = dir.listFiles((d, name) -> name.endsWith(".pdf"));
            for (File one : saved == null ? new File[0] : saved) {
                if (Arrays.equals(pdf, Files.readAllBytes(one.toPath()))) return true;
            }
            return false;
        });
        await(() -> page.findViewById(R.id.progress).getVisibility() == View.GONE);
        View pdfView = seen(page.findViewById(R.id.pdf_view));
        Bitmap shown = Bitmap.createBitmap(pdfView.getWidth(), pdfView.getHeight(), Bitmap.Config.ARGB_8888);
        pdfView.draw(new Canvas(shown));
        int pageHeight = shown.getWidth() / 10; // each page as wide as the view
        for (int i = 0; i < pageColours.length; i++) {
            assertEquals("page " + (i + 1), pageColours[i], shown.getPixel(shown.getWidth() / 2, i * pageHeight + pageHeight / 2));
        }
    }

    /** An agreement whose file the file server does not hold says that the file failed to load. */
    @Test
    public void pdfPageOfMissingFileSaysSo() throws Exception {
        signIn("13800006104");
        String[] saved = new File(FileAccessor.PDF_DIR).list();
        openPdfPage("https://files.example/colligate/file/missing-agreement.pdf");
        await(() -> "文件加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // and nothing was saved as the agreement
        assertEquals(Arrays.toString(saved), Arrays.toString(new File(FileAccessor.PDF_DIR).list()));
    }

    /**
     * Opens /hybrid/pdf on this address. The page names its file by the second it opens in and shows
     * a file of that name without downloading, so it opens in a second that names no saved file.
     */
    private static CommonPdfWebActivity openPdfPage(String url) throws Exception {
        while (new File(FileAccessor.PDF_DIR, System.currentTimeMillis() / 1000 + ".pdf").exists()) {
            Thread.sleep(100);
        }
        ARouter.getInstance().build("/hybrid/pdf").withString(ExtraConstant.STRING_KEY, "Agreement")
                .withString(ExtraConstant.STRING_KEY1, url).navigation();
        return Robolectric.buildActivity(CommonPdfWebActivity.class, started(CommonPdfWebActivity.class)).setup().get();
    }

    /** A PDF of one page (400 x 40 points) per colour, each filled with its colour. */
    private static byte[] colouredPagesPdf(int... colours) throws Exception {
        try (PDDocument document = new PDDocument()) {
            for (int colour : colours) {
                PDPage page = new PDPage(new PDRectangle(400, 40));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setNonStrokingColor(Color.red(colour) / 255f, Color.green(colour) / 255f, Color.blue(colour) / 255f);
                    content.addRect(0, 0, 400, 40);
                    content.fill();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    /** The entrust page opens the agreement for the house; the page's "signed" call reaches the house screens; cancel asks, then leaves. */
    @Test
    public void entrustPageSignsForTheHouse() throws Exception {
        signIn("13800006101");
        String url = String.format(UrlConstant.entrustUrl, "sz");
        ARouter.getInstance().build("/hybrid/entrustweb").withString(ExtraConstant.STRING_KEY, url)
                .withString(ExtraConstant.STRING_KEY2, "SALE").withString("accountId", ServiceComponentUtil.getLoginUserId())
                .withString("houseId", "h-61").withString("brokerCity", "SZ").navigation();
        HouseEntrustWebActivity page = Robolectric.buildActivity(HouseEntrustWebActivity.class, started(HouseEntrustWebActivity.class)).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url) && loaded.contains("houseId=h-61") && loaded.contains("roomBizType=SALE")
                && loaded.contains("accountId=" + ServiceComponentUtil.getLoginUserId()));
        SignedListener listener = new SignedListener();
        EventBus.getDefault().register(listener);
        try {
            ((JSBridgeInterface) shadowOf(webView).getJavascriptInterface("jsBridge")).addEntrustSuccess();
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals(1, listener.heard.size());
        tap(page.findViewById(R.id.btnCancel));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.tv_confirm));
        assertTrue(page.isFinishing());
    }

    /** The entrust page's photo field, with the camera closed before a photo is taken, gets no file; its phone link on a device that cannot dial leaves it open. */
    @Test
    public void entrustPageGetsNoPhotoWhenTheCameraIsClosed() throws Exception {
        signIn("13800006102");
        ARouter.getInstance().build("/hybrid/entrustweb").withString(ExtraConstant.STRING_KEY, String.format(UrlConstant.entrustUrl, "sz"))
                .withString(ExtraConstant.STRING_KEY2, "SALE").withString("houseId", "h-61").navigation();
        HouseEntrustWebActivity page = Robolectric.buildActivity(HouseEntrustWebActivity.class, started(HouseEntrustWebActivity.class)).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage, as a device has it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<Uri[]> chosen = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, null); // the page's photo field, tapped
        ListView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        await(() -> sources.getChildCount() == 3);
        seen(sources.getChildAt(0));
        shadowOf(sources).performItemClick(0); // 拍照
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(page).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a tablet: no app dials
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4008001234");
        assertFalse(page.isFinishing());
    }

    /** An outreach user's log-in opens the RN main screen; its home tab runs the "XinFang" component at the user's target. */
    @Test
    public void outreachUserGetsTheReactNativeMainScreen() throws Exception {
        XPTReactFragmentActivity main = signInOutreach("13800006201");
        ReactRootView root = (ReactRootView) main.getSupportFragmentManager().findFragmentByTag("main_v400").getView();
        assertEquals("XinFang", root.getJSModuleName());
        assertEquals("HouseIndex", root.getAppProperties().getString("target"));
    }

    /** An outreach user's settings open an RN feature page (message settings) on /hybrid/xpt, which runs "XinFang" at that page. */
    @Test
    public void settingsOpenTheReactNativeMessageSettings() throws Exception {
        logInOutreach("13800006301");
        QFCoreSettingActivity settings = Robolectric.buildActivity(QFCoreSettingActivity.class).setup().get();
        tap(settings.findViewById(com.calriria.agent.core.R.id.ll_msg_setup));
        XPTReactMainActivity page = Robolectric.buildActivity(XPTReactMainActivity.class, started(XPTReactMainActivity.class)).setup().get();
        ReactRootView root = (ReactRootView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("XinFang", root.getJSModuleName());
        assertEquals("MessageSeting", root.getAppProperties().getString("target"));
    }

    /** From the RN main screen, JS hides the tab bar and opens a customer's native detail screen. */
    @Test
    public void reactNativeHidesTheTabBarAndOpensACustomer() throws Exception {
        XPTReactFragmentActivity main = signInOutreach("13800006401");
        ReactContext js = main.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        QFReactHelperModule helper = js.getNativeModule(QFReactHelperModule.class);
        helper.showMainTabbar(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.tabbar_container).getVisibility());
        WritableNativeMap params = new WritableNativeMap();
        params.putString("customerId", "c-64");
        helper.showPage("CUSTOMER_DETAIL", params);
        Intent detail = started(com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity.class);
        assertEquals("c-64", detail.getStringExtra(ExtraConstant.STRING_KEY));
    }

    /** JS asks for the phone's contacts, which the user has not let the app read: its promise is refused, not left waiting. */
    @Test
    public void reactNativeContactsNotAllowedAreRefused() throws Exception {
        XPTReactFragmentActivity main = signInOutreach("13800006403");
        final List<String> settled = new ArrayList<>();
        main.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(QFReactHelperModule.class)
                .contactsList(settling(settled));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PERMISSION_DENIED"), settled);
    }

    /** JS sends a page event with its data last and the promise after it, as the bridge passes them: the event is shown and its promise resolved. */
    @Test
    public void reactNativePageEventIsResolved() throws Exception {
        XPTReactFragmentActivity main = signInOutreach("13800006404");
        final List<String> settled = new ArrayList<>();
        main.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(QFReactHelperModule.class)
                .nativeEvent("houseShared", settling(settled));
        assertEquals("nativeEvent  type houseShared", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("resolved"), settled);
    }

    /** On an older broker RN page, JS reads its start data and calls a house owner, which the dial platform places. */
    @Test
    public void brokerPageGivesItsDataAndCallsTheOwner() throws Exception {
        signIn("13800006402");
        // The phone platform places the call and issues its session id (by the company's dial mode): no stand-in can place a call, stays seeded.
        backend.seedAnswer(UrlConstant.DIAL_HOUSE_OWNER, "{\"backendCall\":true,\"success\":true,\"callMode\":\"BACKEND\",\"sessionId\":\"s-64\"}");
        Bundle start = new Bundle();
        start.putString("sceneType", "EntrustList");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrokerOldReactMainActivity.class).putExtra("map_data", start);
        BrokerOldReactMainActivity page = Robolectric.buildActivity(BrokerOldReactMainActivity.class, intent).setup().get();
        ReactContext js = page.genBrokerNativeHost().getReactInstanceManager().getCurrentReactContext();
        final Object[] data = new Object[1];
        js.getNativeModule(DataCallbackModule.class).getData(args -> data[0] = args[0]);
        assertEquals("EntrustList", ((ReadableMap) data[0]).getString("sceneType"));
        WritableNativeMap owner = new WritableNativeMap();
        owner.putString("houseId", "h-64");
        owner.putString("ownerId", "o-64");
        js.getNativeModule(QFReactHelperModule.class).callOwnerList(owner);
        Intent dialing = started(UniqueDialingActivity.class);
        JsonObject sent = backend.requests(UrlConstant.DIAL_HOUSE_OWNER).get(0);
        assertEquals("o-64", sent.get("targetId").getAsString());
        assertEquals("h-64", sent.get("businessId").getAsString());
        assertEquals("s-64", dialing.getStringExtra(ExtraConstant.STRING_KEY));
        assertEquals(DialPlatformHelper.DialTypeEnum.HouseDetail, dialing.getSerializableExtra(ExtraConstant.ENUM_KEY));
    }

    /** Logs in through the log-in screen as an outreach user and opens the screen it routes to. */
    private static XPTReactFragmentActivity signInOutreach(String phone) throws Exception {
        logInOutreach(phone);
        final XPTReactFragmentActivity main = Robolectric.buildActivity(XPTReactFragmentActivity.class,
                started(XPTReactFragmentActivity.class)).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("main_v400") != null
                && main.getSupportFragmentManager().findFragmentByTag("main_v400").getView() != null);
        return main;
    }

    private static void logInOutreach(String phone) throws Exception {
        backend.seedUser(phone, "secret", "{\"name\":\"Agent " + phone + "\",\"pswChangeCount\":1,\"outreach\":true}");
        QFCoreLoginActivity login = Robolectric.buildActivity(QFCoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_pwd)).setText("secret");
        tap(login.findViewById(com.calriria.agent.core.R.id.btn_login));
        await(() -> ServiceComponentUtil.getLoginUser() != null);
    }

    /** A promise that notes "resolved", or the code it is refused with, in settled. */
    private static Promise settling(final List<String> settled) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                settled.add("resolved");
            }

            @Override
            public void reject(String code, String message) {
                settled.add(code);
            }
        };
    }
}
