/*
 * Robolectric tests for the tools module's key entry, key box, key lists and article sharing
 * screens, built on the KeyEntrySteps helpers for sign-in, key box seeding and key entry. The
 * backend is cleared before each test. Screens are opened with Robolectric, and a picker's answer
 * is fed back with receiveResult instead of running the picker. Results are checked both in the
 * request bodies the backend received and in the records it keeps. The article tests chain
 * screens: the library opens the detail editor, the editor's share button starts the extend
 * screen, and the extend screen sends ADD_ARTICLE_SHARE and CREATE_WIKI_INFO_VX_CODE and saves its
 * picture under ARTICLE_SHARE_DIR.
 */
package com.calriria.agent.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.ui.activity.QFToolsArticleDetailEditActivity;
import com.calriria.agent.tools.ui.activity.QFToolsArticleExtendActivity;
import com.calriria.agent.tools.ui.activity.QFToolsKeyBoxActivity;
import com.calriria.agent.tools.ui.activity.QFToolsKeyEntryEditActivity;
import com.calriria.agent.tools.ui.activity.QFToolsKeyManageActivity;
import com.calriria.agent.tools.ui.activity.QFToolsSelectHouseActivity;
import com.calriria.agent.tools.ui.activity.QFToolsSelectKeyNumberActivityV4;
import com.calriria.agent.tools.bean.HouseKeyDto;
import com.calriria.agent.tools.ui.activity.QFToolsShareArticleActivity;
import com.calriria.agent.tools.ui.fragment.QFToolsEntryKeyFragment;
import com.calriria.agent.tools.ui.fragment.ShareArticleFragment;
import com.calriria.agent.tools.ui.view.ToolsKeyEntryView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Entering and editing a house key, promoting an article. */
@RunWith(RobolectricTestRunner.class)
public class ToolsArticleKeyTest extends KeyEntrySteps {

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        // Without this, index-based reads such as requests(...).get(0) or records(...).get(0)
        // could return data from an earlier test.
        backend.clear();
    }

    /** A new key is kept at the user's store under the store's first key number, and fills that slot of the key box. */
    @Test
    public void keyEntrySavesTheKeyAtTheUsersStore() throws Exception {
        // signInToStore places the user in store-1, which the assertions below expect as storeId.
        signInToStore("13800008101");
        // One key number is seeded, so the store's first number is A-81, and the assertion expects
        // its slot id slot-A-81 as houseKeyId.
        seedKeyBox("A-81");
        enterKey("h-81");
        // Because of the clear in @Before, this is the only ADD_HOUSE_KEY request, so get(0) is
        // this entry.
        JsonObject sent = backend.requests(UrlConstant.ADD_HOUSE_KEY).get(0);
        assertEquals("h-81", sent.get("houseId").getAsString());
        assertEquals("KEYNUMBER", sent.get("keyType").getAsString());
        assertEquals("store-1", sent.get("storeId").getAsString());
        assertEquals("slot-A-81", sent.get("houseKeyId").getAsString());
        assertEquals("A-81", sent.get("keyNumber").getAsString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsKeyBoxActivity.class);
        ActivityController<QFToolsKeyBoxActivity> controller = Robolectric.buildActivity(QFToolsKeyBoxActivity.class, intent).setup();
        // The box is opened after the save. await waits until both counter texts are shown, which
        // is expected only once the box has loaded with the new key in its slot.
        await(() -> shows(controller.get(), "有钥匙1") && shows(controller.get(), "空置0"));
        // Leaving the box lets go of the pages it keeps in a static cache.
        controller.destroy();
    }

    /** Editing a key entered earlier loads it with its holder and saves it under the newly picked key number, keeping the holder. */
    @Test
    public void keyEditSavesTheNewKeyNumber() throws Exception {
        signInToStore("13800008102");
        // Two numbers are seeded: the first entry takes A-82 and leaves A-83 free for the edit to
        // move to.
        seedKeyBox("A-82", "A-83");
        String houseId = enterHouseAndKey("202");
        // The key id comes from the backend's stored records rather than from the request, because
        // the stored record carries the assigned id.
        String keyId = backend.records(UrlConstant.ADD_HOUSE_KEY).get(0).get("id").getAsString();
        // BOOLEAN_KEY false, unlike the true passed by the entry tests, opens the screen for the
        // existing key whose id goes in STRING_KEY4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsKeyEntryEditActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, houseId).putExtra(ExtraConstant.STRING_KEY1, "r202")
                .putExtra(ExtraConstant.STRING_KEY2, "SALE").putExtra(ExtraConstant.STRING_KEY3, "Lotus Garden 3栋 202")
                .putExtra(ExtraConstant.STRING_KEY4, keyId).putExtra(ExtraConstant.BOOLEAN_KEY, false);
        QFToolsKeyEntryEditActivity edit = Robolectric.buildActivity(QFToolsKeyEntryEditActivity.class, intent).setup().get();
        final TextView title = edit.findViewById(R.id.tvTopTitle);
        // Waits until the screen shows the edit title before reading the holder row, so later
        // checks see loaded data.
        await(() -> "钥匙修改".equals(title.getText().toString()));
        // The holder shown is the signed-in agent, named after the phone used in signInToStore.
        assertEquals("Agent 13800008102", ((ToolsKeyEntryView) edit.findViewById(R.id.tkev_key_person)).tvContent.getText().toString());
        ToolsKeyEntryView keyNumber = edit.findViewById(R.id.tkev_key_number);
        tap(keyNumber.llContentArrow);
        // Takes the intent the key number row started, so the picker screen itself never runs.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(QFToolsSelectKeyNumberActivityV4.class.getName(), pick.getComponent().getClassName());
        HouseKeyDto key = new HouseKeyDto();
        key.id = "slot-A-83";
        key.keyNumber = "A-83";
        key.storeId = "store-1";
        // Returns slot A-83 with RESULT_OK, as if QFToolsSelectKeyNumberActivityV4 had answered.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, key));
        tap(edit.findViewById(R.id.tv_save));
        await(edit::isFinishing);
        List<JsonObject> keys = backend.records(UrlConstant.ADD_HOUSE_KEY);
        // Still one record: the save is expected to update the existing key id instead of adding a
        // key. The record now holds A-83, the same store and the signed-in user as personId.
        assertEquals(1, keys.size());
        assertEquals(keyId, keys.get(0).get("id").getAsString());
        assertEquals("A-83", keys.get(0).get("keyNumber").getAsString());
        assertEquals("store-1", keys.get(0).get("storeId").getAsString());
        assertEquals(ServiceComponentUtil.getLoginUser().id, keys.get(0).get("personId").getAsString());
    }

    /** The key number row opens the key-number picker, and the picked key is saved. */
    @Test
    public void pickedKeyNumberIsSaved() throws Exception {
        signInToStore("13800008104");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsKeyEntryEditActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "h-84").putExtra(ExtraConstant.BOOLEAN_KEY, true);
        QFToolsKeyEntryEditActivity entry = Robolectric.buildActivity(QFToolsKeyEntryEditActivity.class, intent).setup().get();
        ToolsKeyEntryView keyNumber = entry.findViewById(R.id.tkev_key_number);
        // Drains the started-activity queue left by sign-in and setup, so the next intent read
        // below is the one the key number row starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        tap(keyNumber.llContentArrow);
        Intent pick = shadowOf(entry).getNextStartedActivity();
        assertEquals(QFToolsSelectKeyNumberActivityV4.class.getName(), pick.getComponent().getClassName());
        HouseKeyDto key = new HouseKeyDto();
        key.id = "hk-84";
        key.keyNumber = "A-84";
        key.storeId = "store-1";
        shadowOf(entry).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, key));
        // The picked number shows in the row before anything is saved.
        assertEquals("A-84", keyNumber.tvContent.getText().toString());
        tap(entry.findViewById(R.id.tv_save));
        await(() -> backend.requests(UrlConstant.ADD_HOUSE_KEY).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.ADD_HOUSE_KEY).get(0);
        // houseKeyId is the picked HouseKeyDto.id hk-84, and keyNumber is its number A-84.
        assertEquals("hk-84", sent.get("houseKeyId").getAsString());
        assertEquals("A-84", sent.get("keyNumber").getAsString());
    }

    /** The remark entered with a key shows in the key's details, under the user's keys and under the store's. */
    @Test
    public void keyRemarkShowsInTheKeysDetails() throws Exception {
        signInToStore("13800008105");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsKeyEntryEditActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "h-86").putExtra(ExtraConstant.BOOLEAN_KEY, true);
        QFToolsKeyEntryEditActivity entry = Robolectric.buildActivity(QFToolsKeyEntryEditActivity.class, intent).setup().get();
        tap(((ToolsKeyEntryView) entry.findViewById(R.id.tkev_key_number)).llContentArrow);
        HouseKeyDto key = new HouseKeyDto();
        key.id = "hk-86";
        key.keyNumber = "A-86";
        key.storeId = "store-1";
        // A key number is picked first because saving without one is refused, as
        // keyWithoutNumberIsNotSent shows.
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, key));
        ((EditText) entry.findViewById(R.id.et_remark)).setText("Spare key with the caretaker");
        tap(entry.findViewById(R.id.tv_save));
        await(entry::isFinishing);
        // Any activity with a support fragment manager can host the fragment. commitNow attaches
        // it synchronously, so its list can be awaited straight away.
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QFToolsEntryKeyFragment.newInstance()).commitNow();
        // The expected text is the remark label followed by the remark typed above.
        assertEquals("Key remark: Spare key with the caretaker", remarkInDetails(host.findViewById(R.id.recycler_view)));
        // So do the key's details among the store's keys.
        QFToolsKeyManageActivity keys = Robolectric.buildActivity(QFToolsKeyManageActivity.class).setup().get();
        assertEquals("Key remark: Spare key with the caretaker", remarkInDetails(keys.findViewById(R.id.recycler_view)));
    }

    /** Taps the list's one key and gives the remark line of the details dialog it opens. */
    private static String remarkInDetails(final RecyclerView keys) throws Exception {
        // The adapter can still be null before the load, so it is checked first. Exactly one row
        // is expected because the backend was cleared and one key was saved.
        await(() -> keys.getAdapter() != null && keys.getAdapter().getItemCount() == 1);
        // The tap on rl_key opens a dialog, which ShadowDialog.getLatestDialog returns.
        tap(rowAt(keys, 0).findViewById(R.id.rl_key));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_remark)).getText().toString();
    }

    /** A key-number key without a key number is not sent. */
    @Test
    public void keyWithoutNumberIsNotSent() throws Exception {
        signInToStore("13800008103");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsKeyEntryEditActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "h-83").putExtra(ExtraConstant.BOOLEAN_KEY, true);
        QFToolsKeyEntryEditActivity entry = Robolectric.buildActivity(QFToolsKeyEntryEditActivity.class, intent).setup().get();
        tap(entry.findViewById(R.id.tv_save));
        // The toast is checked straight after the tap, before any send could have run.
        assertEquals("请选择钥匙编号", ShadowToast.getTextOfLatestToast());
        // Runs the main looper forward 500 ms, so a send queued with a delay would have run before
        // requests are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, backend.requests(UrlConstant.ADD_HOUSE_KEY).size());
    }

    /** The article library lists articles and a tapped one opens its share editor. */
    @Test
    public void articleLibraryOpensTheTappedArticle() throws Exception {
        signIn("13800008301");
        // Wiki articles are the company's content, written on the web.
        backend.seed(UrlConstant.QUERY_WIFI_INFO, "{\"id\":\"a-83\",\"title\":\"Buying your first flat\",\"categoryName\":\"买房\"}");
        QFToolsShareArticleActivity articles = Robolectric.buildActivity(QFToolsShareArticleActivity.class).setup().get();
        // A one-element array lets the lambda passed to await hand back the list it finds.
        final RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            // Advancing the main looper on each poll lets the pager create its fragments and
            // deliver the list load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : articles.getSupportFragmentManager().getFragments()) {
                // Only the ShareArticleFragment whose INT_KEY argument is 0 counts. getView stays
                // null until that fragment has created its view.
                if (f instanceof ShareArticleFragment && f.getView() != null
                        && f.getArguments().getInt(ExtraConstant.INT_KEY) == 0) {
                    list[0] = f.getView().findViewById(R.id.recycler_view);
                }
            }
            // One row: the single article seeded for QUERY_WIFI_INFO.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 1;
        });
        tap(seen(rowAt(list[0], 0)).findViewById(R.id.rl_item));
        Intent next = shadowOf(articles).getNextStartedActivity();
        assertEquals(QFToolsArticleDetailEditActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the article id under STRING_KEY and the tab index 0 under INT_KEY.
        assertEquals("a-83", next.getStringExtra(ExtraConstant.STRING_KEY));
        assertEquals(0, next.getIntExtra(ExtraConstant.INT_KEY, -1));
    }

    /** A house attached to the article gets a share id, which the share step carries on. */
    @Test
    public void attachedHouseShareIdGoesToTheShareStep() throws Exception {
        signIn("13800008302");
        // Wiki articles are the company's content, written on the web.
        backend.seed(UrlConstant.GET_WIFI_INFO_BY_ID, "{\"id\":\"a-84\",\"wikiId\":\"a-84\",\"name\":\"Selling in spring\",\"title\":\"When to list\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsArticleDetailEditActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "a-84").putExtra(ExtraConstant.INT_KEY, 0);
        QFToolsArticleDetailEditActivity detail = Robolectric.buildActivity(QFToolsArticleDetailEditActivity.class, intent).setup().get();
        // Waits until the article loaded from GET_WIFI_INFO_BY_ID shows before houses are added.
        await(() -> "Selling in spring".equals(text(detail, R.id.tv_name)));
        tap(detail.findViewById(R.id.tv_add_house1));
        // The started request comes with its request code, which receiveResult needs to route the
        // answer back to the screen.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(QFToolsSelectHouseActivity.class.getName(), pick.intent.getComponent().getClassName());
        HouseListItemDto house = new HouseListItemDto();
        house.id = "h-84";
        house.gardenName = "Lake Garden";
        house.referTotalPrice = "300";
        // The cast selects putExtra(String, Serializable). The house's type, SALE, goes under
        // STRING_KEY.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(ExtraConstant.OBJECT_KEY, (Serializable) house).putExtra(ExtraConstant.STRING_KEY, "SALE"));
        assertEquals("Lake Garden", ((TextView) detail.findViewById(R.id.tv_garden_name1)).getText().toString());
        // Attaching a house is expected to make the screen ask SHARE_DEAL_SHAREID for a share id
        // for h-84.
        await(() -> backend.requests(UrlConstant.SHARE_DEAL_SHAREID).size() == 1);
        assertEquals("h-84", backend.requests(UrlConstant.SHARE_DEAL_SHAREID).get(0).get("houseId").getAsString());
        tap(detail.findViewById(R.id.tv_add_house2)); // a second house, deleted again below
        house.id = "h-85";
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(ExtraConstant.OBJECT_KEY, (Serializable) house).putExtra(ExtraConstant.STRING_KEY, "SALE"));
        final Intent[] share = new Intent[1];
        // Share is tapped on each poll until the started intent carries both STRING_KEY and
        // STRING_KEY1. Intents from earlier taps are dropped.
        await(() -> {
            tap(detail.findViewById(R.id.tv_share));
            share[0] = shadowOf(detail).getNextStartedActivity();
            return share[0] != null && share[0].getStringExtra(ExtraConstant.STRING_KEY) != null && share[0].getStringExtra(ExtraConstant.STRING_KEY1) != null;
        });
        // The share id is the one the stand-in made for the attached house.
        List<JsonObject> shares = backend.records(UrlConstant.SHARE_DEAL_SHAREID);
        // STRING_KEY holds the id of the first SHARE_DEAL_SHAREID record, which is h-84's share.
        assertEquals(shares.get(0).get("id").getAsString(), share[0].getStringExtra(ExtraConstant.STRING_KEY));
        assertEquals(QFToolsArticleExtendActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals("a-84", share[0].getStringExtra(ExtraConstant.STRING_KEY2));
        assertTrue(backend.requests(UrlConstant.GET_WIFI_INFO_BY_ID).size() >= 1);
        // Once house 2 is deleted, the share goes out with house 1 only.
        tap(detail.findViewById(R.id.iv_delete2));
        tap(detail.findViewById(R.id.tv_share));
        // Building the extend screen from the second share intent is what sends ADD_ARTICLE_SHARE.
        Robolectric.buildActivity(QFToolsArticleExtendActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        await(() -> backend.requests(UrlConstant.ADD_ARTICLE_SHARE).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.ADD_ARTICLE_SHARE).get(0);
        // firstHouseId carries the share id, not the house id h-84.
        assertEquals(shares.get(0).get("id").getAsString(), sent.get("firstHouseId").getAsString());
        // secondHouseId must be absent from the body, not just empty.
        assertTrue(sent.toString(), !sent.has("secondHouseId"));
        // The share's mini-program code names the kept house only.
        await(() -> backend.requests(UrlConstant.CREATE_WIKI_INFO_VX_CODE).size() == 1);
        JsonObject code = backend.requests(UrlConstant.CREATE_WIKI_INFO_VX_CODE).get(0);
        // The body is printed if the check fails.
        assertTrue(code.toString(), !code.has("lastRoomId"));
    }

    /** Sharing an article stores the share, and the share screen shows the article and the share's mini-program code. */
    @Test
    public void sharedArticleShowsOnTheShareScreen() throws Exception {
        signIn("13800008303");
        // Wiki articles are the company's content, written on the web.
        backend.seed(UrlConstant.GET_WIFI_INFO_BY_ID, "{\"id\":\"a-85\",\"name\":\"Buying in autumn\",\"title\":\"What to check first\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsArticleDetailEditActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "a-85").putExtra(ExtraConstant.INT_KEY, 0);
        QFToolsArticleDetailEditActivity detail = Robolectric.buildActivity(QFToolsArticleDetailEditActivity.class, intent).setup().get();
        // Drains the started-activity queue left by sign-in and setup, so the next intent read
        // after the tap is the share screen's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        // With no house attached, Share opens the extend screen directly.
        tap(detail.findViewById(R.id.tv_share));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(QFToolsArticleExtendActivity.class.getName(), next.getComponent().getClassName());
        QFToolsArticleExtendActivity share = Robolectric.buildActivity(QFToolsArticleExtendActivity.class, next).setup().get();
        final TextView title = share.findViewById(R.id.tv_title);
        await(() -> "Buying in autumn".equals(title.getText().toString()));
        assertEquals("What to check first", ((TextView) share.findViewById(R.id.tv_content)).getText().toString());
        List<JsonObject> stored = backend.records(UrlConstant.ADD_ARTICLE_SHARE); // the article's controller: article, then share
        // The last ADD_ARTICLE_SHARE record is taken as this share.
        assertEquals("a-85", stored.get(stored.size() - 1).get("articleId").getAsString());
        String shareId = stored.get(stored.size() - 1).get("id").getAsString();
        await(() -> backend.requests(UrlConstant.CREATE_WIKI_INFO_VX_CODE).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.CREATE_WIKI_INFO_VX_CODE).get(0);
        // The mini-program code request must name this share's id and the article a-85.
        assertEquals(shareId, sent.get("shareId").getAsString());
        assertEquals("a-85", sent.get("articleId").getAsString());
        // The share's mini-program code, made for it, shows (Save waits for it).
        await(() -> ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        // Save keeps the share picture (the article, the agent and the code) in the album.
        File album = new File(FileAccessor.ARTICLE_SHARE_DIR);
        // Files already in the album are listed first, so pictures from earlier runs are not
        // counted.
        List<String> before = album.exists() ? Arrays.asList(album.list()) : Collections.emptyList(); // pictures of earlier runs
        tap(share.findViewById(R.id.tv_save));
        await(() -> "图片已保存至手机相册".equals(ShadowToast.getTextOfLatestToast()));
        // A new file whose name starts with the article id a-85 and ends in .jpg. Exactly one must
        // exist.
        File[] saved = album.listFiles((dir, name) -> name.startsWith("a-85") && name.endsWith(".jpg") && !before.contains(name));
        assertEquals(1, saved.length);
        View picture = share.findViewById(R.id.ll_picture);
        Bitmap kept = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved bitmap matches ll_picture's laid-out width and height, so the picture is
        // expected to be drawn from that view at its own size.
        assertEquals(picture.getWidth(), kept.getWidth());
        assertEquals(picture.getHeight(), kept.getHeight());
    }
}
