package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.house.bean.RoomTypeUploadItem;
import com.calriria.agent.house.bean.SurveyPicturesBean;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseDraftsActivity;
import com.calriria.agent.house.ui.activity.QFHousePicturesTypeListActivity;
import com.calriria.agent.house.ui.activity.QFHouseUploadPicturesActivity;
import com.calriria.agent.house.ui.view.ValtaVanUploadPicPhotoLayout;
import com.calriria.agent.service.bean.HouseDraftImage;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 37: photos of a house the user entered are uploaded from its detail, come back as its draft images and are submitted from the drafts. */
@RunWith(RobolectricTestRunner.class)
public class HousePhotoUploadTest extends HouseEntrySteps {

    @Test
    @SuppressWarnings("unchecked")
    public void photoUploadedFromDetailIsSavedAndListed() throws Exception {
        signInAs("13800003703", "\"orgId\":\"org-37\"");
        seedEntryOptions();
        // Company settings: the photo survey config with its picture types.
        backend.seedAnswer(UrlConstant.HOUSE_SURVEY_CONFIG, "{\"showImgUploadBtnInMore\":\"YES\",\"residentialImageTypes\":[{\"id\":\"LIVING_ROOM\",\"name\":\"客厅\"}]}");
        Activity[] detail = {enterHouse("301")};
        Intent started = openUpload(detail);
        QFHouseUploadPicturesActivity upload = Robolectric.buildActivity(QFHouseUploadPicturesActivity.class, started).setup().get();
        assertEquals("本房源类型为住宅", text(upload, R.id.tvHouseInterval));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ValtaVanUploadPicPhotoLayout photos = upload.findViewById(R.id.photoLayout_Add);
        row(photos, 0).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        row(sources, 1).performClick();
        Intent gallery = shadowOf(upload).getNextStartedActivity();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "living.png");
        ImageIO.write(new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB), "png", picture);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
        RoomTypeUploadItem item = (RoomTypeUploadItem) photos.getData().get(0);
        await(() -> item.url != null);
        assertEquals(1024, item.width);

        row(photos, 0).findViewById(R.id.rl_select_type).performClick();
        Intent types = shadowOf(upload).getNextStartedActivity();
        assertEquals(QFHousePicturesTypeListActivity.class.getName(), types.getComponent().getClassName());
        CommonModelWrapper.CommonModel livingRoom = (CommonModelWrapper.CommonModel) ((List<?>) types.getSerializableExtra(ExtraConstant.LIST_KEY)).get(0);
        shadowOf(upload).receiveResult(types, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, (android.os.Parcelable) livingRoom).putExtra(ExtraConstant.INT_KEY1, 0));
        upload.findViewById(R.id.tvSubmit).performClick();
        await(() -> backend.requests(UrlConstant.HOUSE_IMGE_SAVE).size() == 1 && upload.isFinishing());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // The saved photo is the house's draft image when the upload screen opens again.
        QFHouseUploadPicturesActivity again = Robolectric.buildActivity(QFHouseUploadPicturesActivity.class, openUpload(detail)).setup().get();
        await(() -> again.findViewById(R.id.tvDraftsEmpty).getVisibility() == View.GONE);
        RoomTypeUploadItem draft = (RoomTypeUploadItem) ((ValtaVanUploadPicPhotoLayout) again.findViewById(R.id.photoLayout_Drafts)).getData().get(0);
        assertEquals(item.url, draft.url);
        assertEquals("LIVING_ROOM", draft.roomENType);
        assertEquals("客厅", draft.roomType);
        assertEquals("r301", backend.requests(UrlConstant.HOUSE_DRAFT_IMAGE).get(1).get("value").getAsString());

        // A draft taken from the drafts screen is submitted as the house's photo; nothing is sent before one is added.
        pastClickFilter();
        again.findViewById(R.id.tvSubmit).performClick();
        assertEquals("你好像没有添加图片哦", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.tvDrafts).performClick();
        Intent drafts = shadowOf(again).getNextStartedActivity();
        assertEquals(QFHouseDraftsActivity.class.getName(), drafts.getComponent().getClassName());
        ArrayList<SurveyPicturesBean> picked = new ArrayList<>();
        picked.add(new SurveyPicturesBean(((List<HouseDraftImage>) drafts.getSerializableExtra(ExtraConstant.LIST_KEY)).get(0)));
        shadowOf(again).receiveResult(drafts, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ExtraConstant.LIST_KEY, picked));
        pastClickFilter();
        again.findViewById(R.id.tvSubmit).performClick();
        await(() -> backend.requests(UrlConstant.HOUSE_IMGE_SAVE).size() == 2 && again.isFinishing());
        JsonObject sent = backend.requests(UrlConstant.HOUSE_IMGE_SAVE).get(1);
        assertEquals(started.getStringExtra(ExtraConstant.STRING_KEY), sent.get("houseId").getAsString());
        JsonObject photo = sent.getAsJsonArray("surveyPictures").get(0).getAsJsonObject();
        assertEquals("LIVING_ROOM", photo.get("pictureType").getAsString());
        assertEquals(item.url, photo.get("url").getAsString());
    }

    /**
     * Opens the detail's "more" menu, taps "上传图片" and answers the screen the app starts. The menu
     * offers it only if the photo survey config answered before the menu was built; once the detail
     * has had all its answers without it, the house is opened again (as a user goes back and taps it).
     */
    private static Intent openUpload(Activity[] detail) throws Exception {
        pastClickFilter();
        await(() -> {
            detail[0].findViewById(R.id.rlMore).performClick();
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView entries = popup == null ? null : popup.getContentView().findViewById(R.id.recycler_view);
            for (int i = 0; entries != null && i < entries.getAdapter().getItemCount(); i++) {
                View entry = row(entries, i);
                if ("上传图片".equals(((TextView) entry.findViewById(R.id.tv_text)).getText().toString())) {
                    entry.performClick();
                    return true;
                }
            }
            if (answered()) {
                detail[0].finish();
                detail[0] = Robolectric.buildActivity(QFHouseDetailActivity.class, detail[0].getIntent()).setup().get();
            }
            return false;
        });
        Intent started = shadowOf(detail[0]).getNextStartedActivity();
        assertEquals(QFHouseUploadPicturesActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
