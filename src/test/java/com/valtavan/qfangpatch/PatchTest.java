/*
 * Runs three Robolectric checks against the app in a release configuration: the API address its
 * requests are built on, the patch download that the update check starts, and the content uri
 * given out for camera photos. Each test reads the running Application from RuntimeEnvironment.
 * The first test saves the online environment back before it ends. The second test needs the
 * uploaded file's url and hash before it can seed the update answer, so the upload has to come
 * first.
 */
package com.valtavan.qfangpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.provider.IAppService;
import com.calriria.agent.service.update.UpdateHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valberia.agent.app.AppTestSupport;
import com.zenbetec.environmentswitcher.EnvironmentSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The backend addresses the app builds its requests on, the hot patch that
 * the update check hands over, and the file provider through which other apps reach the app's
 * files.
 */
@RunWith(RobolectricTestRunner.class)
public class PatchTest extends AppTestSupport {

    /** A release build uses the online addresses; an environment saved there is ignored. */
    @Test
    public void releaseBuildKeepsOnlineEnvironment() {
        Application app = RuntimeEnvironment.getApplication();
        String online = EnvironmentSwitcher.API_ONLINE_ENVIRONMENT.getUrl();
        // The debug flag comes from the IAppService found through ARouter and is also passed to
        // getAPIEnvironment below, so asserting false first makes the rest of the test a
        // release-build check.
        boolean debug = ARouter.getInstance().navigation(IAppService.class).isDebug();
        assertFalse(debug);
        // The prefix is the online base url with web-agent-api/ appended directly.
        assertEquals(online + "web-agent-api/", UrlConstant.API_PREFIX);

        // A test environment is saved, yet the lookup with debug false must still give the online
        // url.
        EnvironmentSwitcher.setAPIEnvironment(app, EnvironmentSwitcher.API_TEST_ENVIRONMENT);
        assertEquals(online, EnvironmentSwitcher.getAPIEnvironment(app, debug));
        // Saves online again, undoing the change made above before the test ends.
        EnvironmentSwitcher.setAPIEnvironment(app, EnvironmentSwitcher.API_ONLINE_ENVIRONMENT);
    }

    /** A patch announced in the update answer is downloaded, its hash checked, and its version recorded. */
    @Test
    public void updateCheckDownloadsAndRecordsPatch() throws Exception {
        // The patch content. The hash that the upload answer reports for it is what the update
        // answer announces as md5.
        byte[] patch = "patch 3 bytes".getBytes(StandardCharsets.UTF_8);
        // A multipart form with a single part, file, named patch_3.apk and sent as
        // application/octet-stream.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "patch_3.apk", RequestBody.create(patch, MediaType.get("application/octet-stream")))
                .build();
        JsonObject stored;
        // Uploaded synchronously to UPLOAD_FILE; try-with-resources closes the response once its
        // body has been read.
        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url(UrlConstant.UPLOAD_FILE).post(body).build()).execute()) {
            // The answer's result object carries the url and hash that the update answer below is
            // built from.
            stored = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("result");
        }
        // Patch info is the server's (its file uploaded to the stand-in above): stays seeded.
        backend.seedAnswer(UrlConstant.UPDATE_APP, "{\"patches\":[{\"number\":\"3\",\"patchFiles\":[{\"url\":\""
                + stored.get("url").getAsString() + "\",\"md5\":\"" + stored.get("hash").getAsString() + "\"}]}]}");

        // Starts the update check with no second argument; the test does not assume the download
        // is done when this returns, hence the wait that follows.
        UpdateHelper.checkAppUpdate(RuntimeEnvironment.getApplication(), null);

        // Waits until the recorded patch version is "3", the number given in the seeded answer.
        await(() -> "3".equals(PatchManger.get().getCurrentPatchVersion()));
        // The recorded md5 must equal the hash returned by the upload, which is the one announced
        // in the answer.
        assertEquals(stored.get("hash").getAsString(), PatchManger.get().getCurrentPatchMd5());
    }

    /** The uri handed to a camera app is the app's provider's, and the provider resolves it to the app's file. */
    @Test
    public void cameraUriResolvesThroughProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The photo goes in the app's camera folder; its content is four bytes.
        File photo = new File(FileUtil.getAppCameraSDPath(app), "photo.jpg");
        Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));

        // FileUtil turns the file into the uri a camera app would be handed.
        Uri uri = FileUtil.getCameraOutUri(app, photo);
        assertEquals("com.valberia.agent.app.provider", uri.getAuthority());
        // For a file named photo.jpg the test expects the resolver to report image/jpeg.
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        // A null projection asks for all of the provider's columns; try-with-resources closes the
        // cursor.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // 4 is the UTF-8 byte length of "jpeg", the content written above.
            assertEquals(4, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
