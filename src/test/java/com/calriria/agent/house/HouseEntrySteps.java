/*
 * Shared steps for house tests that act as a user does through the real screens. The central one
 * is enterHouse. It seeds nothing itself but relies on seedEntryOptions having seeded the form's
 * options, fills the entry form, saves it and returns the opened house detail. Pickers the form
 * starts are never run: their Intents are taken from the application's started-screen queue and
 * answered with receiveResult. Dialog pickers are found by the "tag" fragment tag after the main
 * looper is idled. Many helpers drain or read that shared queue, so the order of calls decides
 * which Intent a helper sees.
 */
package com.calriria.agent.house;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.widget.CommonGroupInputView;
import com.calriria.agent.common.widget.FJEditTextCount;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.RoomInfoBean;
import com.calriria.agent.house.bean.RoomTypeUploadItem;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntryEditActivity;
import com.calriria.agent.house.ui.activity.QFHouseListActivity;
import com.calriria.agent.house.ui.activity.QFHousePicturesTypeListActivity;
import com.calriria.agent.house.ui.activity.QFHouseUploadPicturesActivity;
import com.calriria.agent.house.ui.activity.QFPublishHouseActivity;
import com.calriria.agent.house.ui.activity.QFPublishHouseImageActivity;
import com.calriria.agent.house.ui.view.ValtaVanUploadPicPhotoLayout;
import com.calriria.agent.service.bean.NearHistoryGardenBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.valberia.agent.app.AppTestSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Tests whose houses a user enters through the entry form. */
public abstract class HouseEntrySteps extends AppTestSupport {

    /** The entry form's options, property types and buildings: the company's own settings and estate data. */
    protected static void seedEntryOptions() {
        // SALE is the state enterHouse's pickFirst picks, since it is the only state offered.
        seedEntryOptions("SALE", "出售");
    }

    /** As {@link #seedEntryOptions()}, the form offering the houses this state first (the one enterHouse picks). */
    protected static void seedEntryOptions(String state, String name) {
        backend.seedAnswer(UrlConstant.HOUSE_EDIT_OPTIONS, "{\"lockHouseState\":false,\"facilityEnum\":[],\"statusList\":[{\"id\":\"" + state + "\",\"name\":\"" + name + "\"}],"
                + "\"directionEnum\":[{\"id\":\"SOUTH\",\"name\":\"南\"}],\"listingWaysEnum\":[{\"id\":\"AGENT\",\"name\":\"经纪人\"}]}");
        backend.seedAnswer(UrlConstant.GET_PROPERTY_TYPE_MENUS, "[{\"id\":\"APARTMENT\",\"name\":\"住宅\",\"menus\":[{\"id\":\"APARTMENT\",\"name\":\"住宅\"}]}]");
        // Each building carries its garden id, g1 and g-22, the two estates the enterHouse
        // variants are used with.
        backend.seed(UrlConstant.GET_BUILDINGS, "{\"id\":\"b3\",\"name\":\"3栋\",\"gardenId\":\"g1\"}",
                "{\"id\":\"b5\",\"name\":\"5栋\",\"gardenId\":\"g-22\"}");
    }

    /** Enters a house in room `room` of Lotus Garden 3栋 through the entry form, as a user does; answers its detail. */
    protected static Activity enterHouse(String room) throws Exception {
        // Defaults to estate g1 with its shown name.
        return enterHouse(room, "g1", "Lotus Garden");
    }

    /** As {@link #enterHouse(String)}, in the estate with this id and name (Pine Court: g-22, its building 5栋). */
    protected static Activity enterHouse(String room, String gardenId, String gardenName) throws Exception {
        // Defaults to 89 ㎡ and no layout turns, so the layout picker is not opened.
        return enterHouse(room, gardenId, gardenName, "89");
    }

    /** As {@link #enterHouse(String, String, String)}, of this area (㎡), its layout's four wheels (rooms, halls, kitchens, baths) turned by these many items. */
    protected static Activity enterHouse(String room, String gardenId, String gardenName, String area, int... layout) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before (the main screen that log-in opened)
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFHouseEntryEditActivity.class).putExtra(ExtraConstant.BOOLEAN_KEY, true);
        FragmentActivity entry = Robolectric.buildActivity(QFHouseEntryEditActivity.class, intent).setup().get();
        // Both the options request and the state row's click listener are waited for. A tap before
        // the listener exists would open nothing.
        await(() -> backend.requests(UrlConstant.HOUSE_EDIT_OPTIONS).size() > 0 && entry.findViewById(R.id.cgtv_house_state).hasOnClickListeners());
        pickFirst(entry, R.id.cgtv_house_state);
        NearHistoryGardenBean.GardenListBean garden = new NearHistoryGardenBean.GardenListBean();
        garden.id = gardenId;
        garden.name = gardenName;
        garden.propertyTypes = "APARTMENT";
        // The estate picker is answered with a garden built here, not one from the list the picker
        // was given.
        choose(entry, R.id.cgtv_house_estate, garden);
        // A null pick answers with the first entry of the list the started screen received under
        // LIST_KEY.
        choose(entry, R.id.cgtv_usetype, null);
        choose(entry, R.id.cgtv_building_location, null);
        tap(entry.findViewById(R.id.cgtv_room_number));
        RoomInfoBean roomInfo = new RoomInfoBean();
        roomInfo.id = "r" + room;
        roomInfo.roomNumber = room;
        // The room picker is answered with result code 100, not RESULT_OK. The room id is "r" plus
        // the room, e.g. "r304".
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivity(), 100, new Intent().putExtra(ExtraConstant.OBJECT_KEY, roomInfo));
        ((EditText) entry.findViewById(R.id.et_sale_content)).setText("300");
        ((CommonGroupInputView) entry.findViewById(R.id.cgiv_rent_price)).getEtContent().setText("3000"); // a rent house's rent
        ((CommonGroupInputView) entry.findViewById(R.id.cgiv_area)).getEtContent().setText(area);
        // When turns are given, pickLayout reads four of them, one per wheel. Fewer than four
        // would overrun the array.
        if (layout.length > 0) {
            pickLayout(entry, layout);
        }
        choose(entry, R.id.cgtv_orientation, null);
        // Accepts the first listing source the picker offers.
        pickFirst(entry, R.id.cgtv_owner_source);
        HouseEditOptionBean.HouseBean.OwnersBean owner = new HouseEditOptionBean.HouseBean.OwnersBean();
        owner.name = "Wang Wu";
        owner.mobileTel = "13900003201";
        // The owner is marked as the main contact.
        owner.main = "YES";
        choose(entry, R.id.ll_add_contact, owner);
        tap(entry.findViewById(R.id.btn_save));
        // The save's success dialog, not a dialog shown while the save runs.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        // Confirming the success dialog starts the house detail, read on the next line.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        Intent opened = shadowOf(entry).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(QFHouseDetailActivity.class, opened).setup().get();
        // The detail is ready once its title is the estate name and some view shows the room
        // number.
        await(() -> gardenName.equals(text(detail, R.id.tvTopTitle)) && shows(detail, room));
        return detail;
    }

    /** Opens the house list and waits for its first page to be answered and shown. */
    protected static RecyclerView houseList(Intent intent) throws Exception {
        // Only a HOUSE_LIST request made after this count marks the list's own first page.
        int asked = backend.requests(UrlConstant.HOUSE_LIST).size();
        Activity list = Robolectric.buildActivity(QFHouseListActivity.class, intent).setup().get();
        RecyclerView houses = list.findViewById(R.id.recycler_view);
        // An empty OkGo dispatcher means the answer has been delivered. Idling the main looper
        // then runs the UI updates it posted.
        await(() -> backend.requests(UrlConstant.HOUSE_LIST).size() > asked && houses.getAdapter() != null
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return houses;
    }

    /** The publish form of an entered house for sale (the form the house detail opens), once it shows the house. */
    protected static ActivityController<QFPublishHouseActivity> publishForm(String houseId) throws Exception {
        // The comment types the company has a published house described by: its publishing settings.
        backend.seedAnswer(UrlConstant.PUBLISH_VALTAVAN_INIT, "{\"propertyType\":\"APARTMENT_SALE\",\"publishEvaluationList\":["
                + "{\"type\":\"SELLINGPOINT\",\"typeDesc\":\"卖点\"},{\"type\":\"TRAFFIC\",\"typeDesc\":\"交通\"},{\"type\":\"SCHOOL\",\"typeDesc\":\"学校\"}]}");
        // The publish screen reads these plain string extras, not the ExtraConstant keys.
        Intent intent = new Intent().putExtra("houseId", houseId).putExtra("houseStatus", "SALE").putExtra("fromReason", "房源详情");
        ActivityController<QFPublishHouseActivity> controller = Robolectric.buildActivity(QFPublishHouseActivity.class, intent).setup();
        // The estate name is fixed, so this wait only succeeds for houses entered in the default
        // estate.
        await(() -> "Lotus Garden".equals(text(controller.get(), R.id.tvJoinxiaoqu)));
        return controller;
    }

    /** Fills the publish form's title and comments and submits it with its pictures screen, as a user does, until the room is published. */
    protected static void publish(ActivityController<QFPublishHouseActivity> controller) throws Exception {
        Activity form = controller.get();
        ((FJEditTextCount) form.findViewById(R.id.inputFangyuanTitle)).getEditView().setText("湖景花园三室两厅南北通透");
        ViewGroup comments = form.findViewById(R.id.rlHouseComment);
        // Each comment field gets a different text, numbered by its position.
        for (int i = 0; i < comments.getChildCount(); i++) {
            ((FJEditTextCount) seen(comments.getChildAt(i).findViewById(R.id.inputFangyuanTitle))).getEditView().setText("南北通透，近地铁，学区优质房源" + i);
        }
        // The baseline lets the wait below count only this publish.
        int before = backend.requests(UrlConstant.PUBLISH_VALTAVAN_HOUSE).size();
        tap(form.findViewById(R.id.tvSubmit));
        // next drops other starts and returns the pictures screen that the form's submit opened.
        Activity images = Robolectric.buildActivity(QFPublishHouseImageActivity.class, next(QFPublishHouseImageActivity.class)).setup().get();
        tap(images.findViewById(R.id.tvSubmit));
        await(() -> backend.requests(UrlConstant.PUBLISH_VALTAVAN_HOUSE).size() == before + 1);
        controller.destroy(); // stops the form's delayed sensitive-word checks
    }

    /** The company's photo settings, which a house detail reads as it opens: photos are uploaded from its more menu, as 客厅. */
    protected static void seedPhotoTypes() {
        backend.seedAnswer(UrlConstant.HOUSE_SURVEY_CONFIG, "{\"showImgUploadBtnInMore\":\"YES\",\"residentialImageTypes\":[{\"id\":\"LIVING_ROOM\",\"name\":\"客厅\"}]}");
    }

    /** Answers the gallery the screen started with one picture of the size given, written as a PNG. */
    protected static void pickFromGallery(Activity screen, String name, int width, int height) throws Exception {
        // Whatever screen started last is answered, so this must follow the tap that opened the
        // gallery.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A real PNG of the requested size is written to the cache dir, so the screen can read the
        // file from its path.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", picture);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // The selection is returned under PictureConfig's result key as a parcelable list.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
    }

    /**
     * Uploads a picture (1024x768) for the house the detail shows, as a user does (seedPhotoTypes before the
     * detail opened): from the detail's more menu, picked from the gallery, typed 客厅 and submitted. Answers the
     * upload screen once the submit has closed it.
     */
    protected static QFHouseUploadPicturesActivity uploadPhoto(Activity detail) throws Exception {
        QFHouseUploadPicturesActivity upload = openUpload(detail);
        addLivingRoomPhoto(upload);
        // The baseline lets the wait count only this save.
        int saved = backend.requests(UrlConstant.HOUSE_IMGE_SAVE).size();
        tap(upload.findViewById(R.id.tvSubmit));
        await(() -> backend.requests(UrlConstant.HOUSE_IMGE_SAVE).size() == saved + 1 && upload.isFinishing());
        return upload;
    }

    /** Adds a picture (1024x768) as the upload screen's first photo: picked from the gallery and, once uploaded, typed 客厅. */
    protected static void addLivingRoomPhoto(QFHouseUploadPicturesActivity upload) throws Exception {
        // Permissions are granted first so the tap opens the source menu and no permission request
        // intervenes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ValtaVanUploadPicPhotoLayout photos = upload.findViewById(R.id.photoLayout_Add);
        // The popup before the tap is kept so the wait can detect the new one the tap opens.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(rowAt(photos, 0));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != menu);
        RecyclerView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        // The second source row is tapped. pickFromGallery then answers the screen it starts.
        tap(rowAt(sources, 1));
        pickFromGallery(upload, "living.png", 1024, 768);
        RoomTypeUploadItem item = (RoomTypeUploadItem) photos.getData().get(0);
        // The item gets a url only after its upload, and typing before then is not attempted.
        await(() -> item.url != null);
        tap(rowAt(photos, 0).findViewById(R.id.rl_select_type));
        Intent types = next(QFHousePicturesTypeListActivity.class);
        // The first type in the list the type screen was given, the only one seedPhotoTypes seeds.
        CommonModelWrapper.CommonModel livingRoom = (CommonModelWrapper.CommonModel) ((List<?>) types.getSerializableExtra(ExtraConstant.LIST_KEY)).get(0);
        // INT_KEY1 0 tells the screen the type is for the first photo.
        shadowOf(upload).receiveResult(types, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, (android.os.Parcelable) livingRoom).putExtra(ExtraConstant.INT_KEY1, 0));
    }

    /**
     * Opens the upload screen from the detail's more menu (上传图片). The menu offers it only if the photo survey config
     * answered before the menu was built; once the detail has had all its answers without it, the house is opened
     * again (as a user goes back and taps it).
     */
    protected static QFHouseUploadPicturesActivity openUpload(Activity detail) throws Exception {
        pastClickFilter();
        // One-element arrays let the wait's lambda replace the detail and keep the found item.
        final Activity[] shown = {detail};
        final View[] item = new View[1];
        await(() -> {
            item[0] = inMore(shown[0], "上传图片");
            // An empty menu after all answers means the config came too late. The detail is closed
            // and rebuilt from the same Intent, which reads the config again.
            if (item[0] == null && answered()) {
                shown[0].finish();
                shown[0] = Robolectric.buildActivity(QFHouseDetailActivity.class, shown[0].getIntent()).setup().get();
            }
            return item[0] != null;
        });
        tap(item[0]);
        return Robolectric.buildActivity(QFHouseUploadPicturesActivity.class, awaitNext(QFHouseUploadPicturesActivity.class)).setup().get();
    }

    /** Clicks a row and answers the screen it opens with the given pick, or the first of the list the screen was given. */
    private static void choose(FragmentActivity form, int row, Serializable picked) throws Exception {
        tap(form.findViewById(row));
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the first non-null start. Polling covers a
        // picker started after the tap returns.
        await(() -> (started[0] = shadowOf(form).getNextStartedActivity()) != null);
        // A null pick answers with the first entry of the list under LIST_KEY, whatever the screen
        // was given.
        Serializable pick = picked != null ? picked : (Serializable) ((List<?>) started[0].getSerializableExtra(ExtraConstant.LIST_KEY)).get(0);
        shadowOf(form).receiveResult(started[0], Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, pick));
    }

    /** Opens the layout picker, turns each wheel by that many items (dragged up, as a finger does) and completes it. */
    private static void pickLayout(FragmentActivity form, int[] turns) throws Exception {
        tap(form.findViewById(R.id.cgtv_house_type));
        // Idling runs the fragment transaction so the dialog fragment tagged "tag" exists.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("tag");
        // The dialog's decor view is passed to turn as the screen the drags happen on.
        View screen = picker.getDialog().getWindow().getDecorView();
        // The wheels are turned in this fixed order: rooms, halls, kitchens, baths.
        int[] wheels = {R.id.wheelPicker1, R.id.wheelPicker2, R.id.wheelPicker3, R.id.wheelPicker4};
        for (int i = 0; i < wheels.length; i++) {
            turn((WheelPicker) seen(picker.getView().findViewById(wheels[i])), screen, turns[i]);
        }
        tap(picker.getView().findViewById(R.id.complete));
    }

    /** A row of the detail's roles, as the detail shows it, that shows this text; null if none does. */
    protected static View roleRow(Activity detail, String text) {
        RecyclerView roles = detail.findViewById(R.id.rv_roles);
        // Idling first lets pending list updates run. Only laid-out rows are scanned, and the last
        // matching row is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View found = null;
        for (int i = 0; i < roles.getChildCount(); i++) {
            found = shows(roles.getChildAt(i), text) ? roles.getChildAt(i) : found;
        }
        return found;
    }

    private static void pickFirst(FragmentActivity form, int row) {
        // The dialog picker is found after an idle. Completing it untouched accepts its default,
        // and the second idle applies the choice.
        tap(form.findViewById(row));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("tag");
        tap(picker.getView().findViewById(R.id.complete));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next started screen of that class, dropping others started before it; null if none. */
    protected static Intent next(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit Intents and screens of other classes are consumed and lost. A later next
            // call cannot see them.
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** As {@link #next}, waiting for the screen to be started. */
    protected static Intent awaitNext(final Class<?> activity) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> (found[0] = next(activity)) != null);
        return found[0];
    }

    /** Taps the screen's button once it is set up, and opens the screen it starts. */
    protected static <T extends Activity> T openFrom(Activity screen, int button, Class<T> opened) throws Exception {
        // The tap is delayed until the button has a listener. awaitNext then picks the started
        // screen of the wanted class.
        await(() -> screen.findViewById(button).hasOnClickListeners());
        tap(screen.findViewById(button));
        return Robolectric.buildActivity(opened, awaitNext(opened)).setup().get();
    }

    /** Lays the list out (its first row at least) and counts its rows. */
    protected static int rows(RecyclerView rows) {
        // Exact 480x1600 specs make the list lay out rows. The adapter's item count is returned,
        // which can exceed the rows laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
    }

    /** Opens the detail's more menu until it lists this item (it is built once the detail's config has come). */
    protected static View moreItem(Activity detail, String name) throws Exception {
        final View[] item = new View[1];
        // Every poll taps the more button again, so the menu reflects config that arrived since.
        await(() -> (item[0] = inMore(detail, name)) != null);
        return item[0];
    }

    /** Opens the detail's more menu once: the item it lists under this name, or null. */
    private static View inMore(Activity detail, String name) {
        tap(detail.findViewById(R.id.rlMore));
        // The latest popup is read right after the tap. With no popup, or no rows, null is
        // returned.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = popup == null ? null : popup.getContentView().findViewById(R.id.recycler_view);
        View item = null;
        // rows lays the menu out before its children are scanned. When several rows match, the
        // last one wins.
        for (int i = 0; items != null && rows(items) > 0 && i < items.getChildCount(); i++) {
            item = shows(items.getChildAt(i), name) ? items.getChildAt(i) : item;
        }
        return item;
    }

    /** The text of one of the screen's text views, once it has room on screen (a figure a job reads as its result). */
    protected static String seenText(Activity screen, int id) {
        return seenText(screen.getWindow().getDecorView(), id);
    }

    /** The words of the text view with this id within the view (a list's row), once seen as seen checks it. */
    protected static String seenText(View within, int id) {
        // The view is passed through seen before its text is read, so a view without room on
        // screen fails there rather than returning text.
        return ((TextView) seen(within.findViewById(id))).getText().toString();
    }

    /** Whether the view or one within it shows exactly this text. */
    protected static boolean shows(View view, String text) {
        // Matches exact text on any TextView, including subclasses such as buttons and edit
        // fields, searching all descendants depth first.
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
