/*
 * Drives the house photo upload screens through a fake backend. The first test enters house 301,
 * uploads a photo from its detail screen, and then reopens the upload screen to find the photo as
 * a draft. It then submits that draft through the drafts screen, checking what reaches the
 * image-save request. The second test makes the company survey residential sale houses and checks
 * that the hint counts the missing room, hall and layout photos, and that too few photos are not
 * saved. The third test checks that the voice recorder refuses to confirm once its only recording
 * is deleted.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.bean.RoomTypeUploadItem;
import com.calriria.agent.house.bean.SurveyPicturesBean;
import com.calriria.agent.house.ui.activity.QFHouseDraftsActivity;
import com.calriria.agent.house.ui.activity.QFHouseRecordVoiceActivity;
import com.calriria.agent.house.ui.activity.QFHouseUploadPicturesActivity;
import com.calriria.agent.house.ui.view.ValtaVanUploadPicPhotoLayout;
import com.calriria.agent.service.bean.HouseDraftImage;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Photos of a house the user entered are uploaded from its detail, come back as its draft images and are submitted from the drafts. */
@RunWith(RobolectricTestRunner.class)
public class HousePhotoUploadTest extends HouseEntrySteps {

    @Test
    @SuppressWarnings("unchecked")
    public void photoUploadedFromDetailIsSavedAndListed() throws Exception {
        // The extra profile field puts the agent in org-37.
        signInAs("13800003703", "\"orgId\":\"org-37\"");
        seedEntryOptions();
        // Photo types are seeded before the upload screen opens, because the room type on the
        // saved draft is checked against them below.
        seedPhotoTypes();
        Activity detail = enterHouse("301");
        QFHouseUploadPicturesActivity upload = uploadPhoto(detail);
        assertEquals("本房源类型为住宅", text(upload, R.id.tvHouseInterval));
        // The first item of the add layout is the photo just uploaded. Its width of 1024 is the
        // image size the screen recorded for it.
        RoomTypeUploadItem item = (RoomTypeUploadItem) ((ValtaVanUploadPicPhotoLayout) upload.findViewById(R.id.photoLayout_Add)).getData().get(0);
        assertEquals(1024, item.width);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // The saved photo is the house's draft image when the upload screen opens again.
        QFHouseUploadPicturesActivity again = openUpload(detail);
        // Waits until the empty-drafts text is hidden, that is, until the house's draft images
        // have loaded into the drafts layout.
        await(() -> again.findViewById(R.id.tvDraftsEmpty).getVisibility() == View.GONE);
        RoomTypeUploadItem draft = (RoomTypeUploadItem) ((ValtaVanUploadPicPhotoLayout) again.findViewById(R.id.photoLayout_Drafts)).getData().get(0);
        assertEquals(item.url, draft.url);
        assertEquals("LIVING_ROOM", draft.roomENType);
        assertEquals("客厅", draft.roomType);
        // The upload screen has now been opened twice, so the second draft-image request, at index
        // 1, belongs to this reopening; it asks with the room id r301 under "value".
        assertEquals("r301", backend.requests(UrlConstant.HOUSE_DRAFT_IMAGE).get(1).get("value").getAsString());

        // A draft taken from the drafts screen is submitted as the house's photo; nothing is sent before one is added.
        pastClickFilter();
        tap(again.findViewById(R.id.tvSubmit));
        // With no photo added yet, submitting only shows a toast.
        assertEquals("你好像没有添加图片哦", ShadowToast.getTextOfLatestToast());
        tap(again.findViewById(R.id.tvDrafts));
        // The drafts tap starts QFHouseDraftsActivity. Its intent carries the house's draft images
        // as a serializable list under LIST_KEY.
        Intent drafts = shadowOf(again).getNextStartedActivity();
        assertEquals(QFHouseDraftsActivity.class.getName(), drafts.getComponent().getClassName());
        ArrayList<SurveyPicturesBean> picked = new ArrayList<>();
        // Wraps the first draft image as a SurveyPicturesBean, the type the upload screen expects
        // back from the drafts screen.
        picked.add(new SurveyPicturesBean(((List<HouseDraftImage>) drafts.getSerializableExtra(ExtraConstant.LIST_KEY)).get(0)));
        // Feeds the pick back as a RESULT_OK result, with the parcelable list under the same
        // LIST_KEY.
        shadowOf(again).receiveResult(drafts, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ExtraConstant.LIST_KEY, picked));
        pastClickFilter();
        tap(again.findViewById(R.id.tvSubmit));
        // Two saves are expected: the first from the detail upload, the second from this submit.
        // Once it succeeds, the screen finishes.
        await(() -> backend.requests(UrlConstant.HOUSE_IMGE_SAVE).size() == 2 && again.isFinishing());
        JsonObject sent = backend.requests(UrlConstant.HOUSE_IMGE_SAVE).get(1);
        // Both upload screens were opened for the same house, so the first one's STRING_KEY extra
        // is the houseId the submit must send.
        assertEquals(upload.getIntent().getStringExtra(ExtraConstant.STRING_KEY), sent.get("houseId").getAsString());
        JsonObject photo = sent.getAsJsonArray("surveyPictures").get(0).getAsJsonObject();
        assertEquals("LIVING_ROOM", photo.get("pictureType").getAsString());
        assertEquals(item.url, photo.get("url").getAsString());
    }

    /** A house its company surveys needs its rooms' photos and a layout plan; the hint counts what is missing, and too few are not saved. */
    @Test
    public void surveyedHouseAsksForTheMissingPhotos() throws Exception {
        signInAs("13800003705", "\"orgId\":\"org-37\"");
        seedEntryOptions();
        // The company surveys the residential houses it sells (it has no rules for business houses).
        backend.seedAnswer(UrlConstant.HOUSE_SURVEY_CONFIG, "{\"showImgUploadBtnInMore\":\"YES\",\"surveySwitch\":true,\"residentialImageTypes\":[{\"id\":\"LIVING_ROOM\",\"name\":\"客厅\"}],"
                + "\"surveyConfig\":{\"reHouseStatuses\":[\"SALE\"],\"reSaleSurveyWays\":[\"AGENT\"]}}");
        // The trailing counts give 1 room, 1 hall, 0 kitchens and 0 bathrooms, which the hint
        // below mirrors.
        QFHouseUploadPicturesActivity upload = openUpload(enterHouse("302", "g1", "Lotus Garden", "89", 0, 1, 0, 0)); // 1房1厅0厨0卫
        // The hint wants one photo per room, hall, kitchen and bathroom of the house, plus 1
        // layout plan: here 1, 1, 0, 0 and 1.
        assertEquals("至少还需添加1张房,1张厅,0张厨房,0张卫生间,1张户型图", text(upload, R.id.tvUploadPicturesHint));
        addLivingRoomPhoto(upload);
        // A living-room photo counts as the hall, so only the hall count falls to 0.
        assertEquals("至少还需添加1张房,0张厅,0张厨房,0张卫生间,1张户型图", text(upload, R.id.tvUploadPicturesHint));
        // Records the save count before tapping, so an unchanged count afterwards shows the short
        // submit sent nothing.
        int saved = backend.requests(UrlConstant.HOUSE_IMGE_SAVE).size();
        pastClickFilter();
        tap(upload.findViewById(R.id.tvSubmit));
        assertEquals("图片数量不够,请补充对应图片", ShadowToast.getTextOfLatestToast());
        assertEquals(saved, backend.requests(UrlConstant.HOUSE_IMGE_SAVE).size());

        // The photo deleted, its living room is missing again.
        tap(rowAt(upload.findViewById(R.id.photoLayout_Add), 0).findViewById(R.id.iv_item_nine_photo_flag));
        assertEquals("至少还需添加1张房,1张厅,0张厨房,0张卫生间,1张户型图", text(upload, R.id.tvUploadPicturesHint));
    }

    /** A recording deleted on the recorder is not handed back when the recorder is confirmed. */
    @Test
    public void deletedRecordingIsNotHandedBack() throws Exception {
        // Signs in with no extra profile fields, since the recorder needs no house.
        signIn("13800003704");
        Activity recorder = Robolectric.buildActivity(QFHouseRecordVoiceActivity.class).setup().get();
        tap(recorder.findViewById(R.id.iv_record)); // starts recording
        tap(recorder.findViewById(R.id.iv_record)); // pauses it
        tap(recorder.findViewById(R.id.ll_cancle)); // deletes it
        // The timer back at zero shows the recording was discarded.
        assertEquals("00:00:00", text(recorder, R.id.tv_time));
        tap(recorder.findViewById(R.id.ll_confirm));
        // The screen staying open shows that confirm, with nothing recorded, hands nothing back.
        assertFalse(recorder.isFinishing());
    }
}
