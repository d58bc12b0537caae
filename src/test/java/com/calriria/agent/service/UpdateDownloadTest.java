/*
 * Covers the update path from the offer to the stored installer. The test uploads known bytes
 * through UPLOAD_FILE to get a real URL and hash, then seeds UPDATE_APP with version 9.9.9
 * pointing at that upload. It starts the main screen and finds the update dialog by its tvMessage
 * view. Tapping tvRight starts DownloadService, which the test then runs itself. The installer
 * must appear in the cache directory under UpdateHelper's name for 9.9.9, holding the uploaded
 * bytes.
 */
package com.calriria.agent.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calriria.agent.core.ui.activity.QFCoreMainActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.update.DownloadService;
import com.calriria.agent.service.update.StorageUtils;
import com.calriria.agent.service.update.UpdateHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** App update: the main screen offers a new version with its notes; "update" downloads it and keeps it under its version's name. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest extends AppTestSupport {

    /**
     * The offer's installer URL and md5 come from a real upload, so the service downloads actual
     * content and its bytes can be compared with what went up.
     */
    @Test
    public void offeredVersionIsDownloaded() throws Exception {
        signIn("13800007602");
        byte[] apk = "apk 9.9.9 bytes".getBytes(StandardCharsets.UTF_8);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "app.apk", RequestBody.create(apk, MediaType.get("application/octet-stream"))).build();
        JsonObject stored;
        // Try-with-resources closes the response; the body is read inside it, because an OkHttp
        // body cannot be read after closing.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(UrlConstant.UPLOAD_FILE).post(body).build()).execute()) {
            // The result object holds url and hash, which become the installer's url and md5 in
            // the seeded offer.
            stored = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("result");
        }
        // Update info is the server's (its installer a file uploaded to the stand-in above): stays seeded.
        backend.seedAnswer(UrlConstant.UPDATE_APP, "{\"version\":{\"upgrade\":true,\"number\":\"9.9.9\",\"introduction\":\"Faster lists\",\"updateType\":\"OPTIONAL\","
                + "\"installers\":[{\"url\":\"" + stored.get("url").getAsString() + "\",\"md5\":\"" + stored.get("hash").getAsString() + "\"}]}}");
        Robolectric.buildActivity(QFCoreMainActivity.class).setup();
        final Dialog[] update = new Dialog[1];
        // Every shown dialog is scanned, and the last one with a tvMessage view is kept, so other
        // dialogs of the main screen are ignored.
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.findViewById(R.id.tvMessage) != null) {
                    update[0] = dialog;
                }
            }
            return update[0] != null;
        });
        // The dialog's message is the version's introduction text.
        assertEquals("Faster lists", ((TextView) seen(update[0].findViewById(R.id.tvMessage))).getText().toString());
        tap(update[0].findViewById(R.id.tvRight));
        // Only the next started service is checked, so the tap must be what started
        // DownloadService.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The intent service is created and started with start id 1, and the file is then waited
        // for rather than checked at once.
        Robolectric.buildIntentService(DownloadService.class, download).create().startCommand(0, 1);
        // The name comes from UpdateHelper.getUpgradeApkName for the offered number, inside
        // StorageUtils' cache directory.
        File kept = new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), UpdateHelper.getUpgradeApkName("9.9.9"));
        await(kept::exists);
        assertArrayEquals(apk, Files.readAllBytes(kept.toPath()));
    }
}
