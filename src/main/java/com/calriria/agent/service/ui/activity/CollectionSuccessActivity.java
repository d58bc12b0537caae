/*
 * Shows a face image captured earlier, held as base64 by the IntentUtils singleton, beside a photo
 * the user picks from the gallery, then sends both to the face-login endpoint. onCreate reads a
 * JSON string of request fields and binds views, then posts initData so the captured image is
 * scaled after layout. Tapping the template area opens the gallery; onActivityResult resolves the
 * file path, shows a scaled preview and keeps the path. onCompare needs that path before loginFace
 * builds the JSON body and posts it. Either response posts a FaceMatchEvent and finishes, and
 * onDestroy releases the held image.
 */
package com.calriria.agent.service.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.ui.BaseActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.idl.face.platform.ui.widget.CircleImageView;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.R;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.face.FileUtil;
import com.calriria.agent.service.face.MatchResult;
import com.calriria.agent.service.network.ReturnResult;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionSuccessActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CollectionSuccessActivity.class.getSimpleName();

    private TextView resultTv;
    private TextView templateTv;
    private TextView compareTv;
    private ImageView templatePreview;
    private ImageView comparePreview;
    private ImageView templateImg;
    private ImageView compareImg;
    private View templateView;
    private View compareView;
    private CircleImageView mCircleHead;

    /**
     * Request code for the gallery pick; onActivityResult acts only on this code with RESULT_OK.
     */
    private int REQUEST_CHOOSE_TEMPLATEPIC = 2001;
    /**
     * Set only by a gallery pick; onCompare refuses to send while it is empty, and loginFace reads
     * the file from it.
     */
    private String localPath;

    protected String mDestroyType;

    /**
     * JSON text from the STRING_KEY extra; loginFace parses it and adds the image fields to it.
     */
    String params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_success);
        params = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        initView();
        // Deferred until after the first layout pass, because initData scales to the preview
        // parent's width and height, which are still 0 inside onCreate.
        comparePreview.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    private void initView() {
        mCircleHead = (CircleImageView) findViewById(R.id.circle_head);
        templateView = findViewById(R.id.rl_template);
        templateImg = (ImageView) findViewById(R.id.img_template);
        templatePreview = (ImageView) findViewById(R.id.tempPreview);
        templateImg.setOnClickListener(this);
        templateView.setOnClickListener(this);
        compareView = findViewById(R.id.rl_verify);
        compareImg = (ImageView) findViewById(R.id.img_verify);
        comparePreview = (ImageView) findViewById(R.id.compPreview);
        templateTv = (TextView) findViewById(R.id.txt_template);
        compareTv = (TextView) findViewById(R.id.txt_verify);

        resultTv = (TextView) findViewById(R.id.tv_result);
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDestroyType = intent.getStringExtra("destroyType");
            String bmpStr = IntentUtils.getInstance().getBitmap();
            // With no captured image the compare area keeps its placeholder icon and text.
            if (TextUtils.isEmpty(bmpStr)) {
                return;
            }
            Bitmap bmp = base64ToBitmap(bmpStr);
            // Fits the decoded image to the preview's parent container size.
            bmp = FaceSDKManager.getInstance().scaleImage(bmp,
                    ((View) comparePreview.getParent()).getWidth(),
                    ((View) comparePreview.getParent()).getHeight());
            comparePreview.setImageBitmap(bmp);
            // Hides the placeholder icon and label once a real image is shown.
            compareImg.setVisibility(View.INVISIBLE);
            compareImg.setFocusableInTouchMode(false);
            compareTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 返回人脸采集流程
     */
    public void onReturnHome(View view) {
        finish();
    }

    /**
     * 人脸重新采集
     */
    public void onRecollect(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the held base64 image; loginFace has already copied it into the request body,
        // which is built before finish is called.
        IntentUtils.getInstance().release();
    }

    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_template || view.getId() == R.id.img_template) {
            selectLocalImage(REQUEST_CHOOSE_TEMPLATEPIC);
        } else if (view.getId() == R.id.rl_verify || view.getId() == R.id.img_verify) { // 底图
            // Tapping the compare area redraws the captured image from IntentUtils again.
            initData();
        }
    }

    private void selectLocalImage(int requestCode) {
        // ACTION_PICK on external images opens a gallery chooser whose result returns to
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CHOOSE_TEMPLATEPIC && resultCode == RESULT_OK) {
            // RESULT_OK with no data intent means nothing to load, so the user is asked to pick
            // again.
            if (intent == null) {
                Toast.makeText(getApplicationContext(), "请选择一张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            String path = getImagePath(this, intent.getData());
            // Stored even when the lookup returned null, which onCompare then treats as no image
            // chosen.
            localPath = path;
            Bitmap templateBitmap = loadPic(path);
            templateBitmap = FaceSDKManager.getInstance().scaleImage(templateBitmap,
                    ((View) templatePreview.getParent()).getWidth(),
                    ((View) templatePreview.getParent()).getHeight());
            templatePreview.setImageBitmap(templateBitmap);
            templateImg.setVisibility(View.INVISIBLE);
            templateImg.setFocusableInTouchMode(false);
            templateTv.setVisibility(View.INVISIBLE);
        }
    }

    private Bitmap loadPic(String localPath) {
        Bitmap bmp = getBitmap(localPath);
        // Toasts on failure but still returns null to the caller.
        if (bmp == null) {
            Toast.makeText(getApplicationContext(), "请选择一张图片", Toast.LENGTH_SHORT)
                    .show();
        }
        return bmp;
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column; returns null when
     * that column is absent or the cursor has no rows.
     */
    private String getImagePath(Activity context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    public Bitmap getBitmap(String imgPath) {
        // Get bitmap through image path
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = 1;
        // No downsampling and RGB_565 at 2 bytes per pixel: a 4000 by 3000 photo decodes to about
        // 24 MB.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(imgPath, newOpts);
    }

    public void onCompare(View view) {
        if (TextUtils.isEmpty(localPath)) {
            Toast.makeText(getApplicationContext(), "请选择一张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs only once a gallery image has been picked; the captured image is read inside
        // loginFace.
        loginFace();
    }

    private void loginFace() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // The same base64 string that initData showed in the compare preview.
            jsonObject.put("baseImage", IntentUtils.getInstance().getBitmap());
            jsonObject.put("baseImageType", "BASE64");
            String img64Data = null;
            try {
                // The upload is rebuilt from the file bytes, not from the scaled preview, so the
                // preview size does not change what is sent.
                byte[] imgBytes = FileUtil.readFileByBytes(localPath);
                Bitmap template = BitmapUtils.createBitmap(this, imgBytes, 0f);
                img64Data = BitmapUtils.bitmapToJpegBase64(template, 100, 1920f);
            } catch (IOException e) {
                // On a read failure img64Data stays null, and put with a null value leaves
                // matchImage out of the object.
                e.printStackTrace();
            }
            jsonObject.put("matchImage", img64Data);
            jsonObject.put("matchImageType", "BASE64");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent asynchronously; the listener below runs when the response or error arrives.
        AndroidNetworking.post(UrlConstant.LOGIN_FACE).addJSONObjectBody(jsonObject).build()
                .getAsParsed(new TypeToken<ReturnResult<MatchResult>>() {
                }, new ParsedRequestListener<ReturnResult<MatchResult>>() {
                    @Override
                    public void onResponse(ReturnResult<MatchResult> result) {
                        // Both outcomes post a FaceMatchEvent so a subscriber receives the result,
                        // with null marking a request or server error, and then close this screen.
                        EventBus.getDefault().post(new EventMessage.FaceMatchEvent(result));
                        finish();
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastLg(getString(R.string.common_server_error), getApplicationContext());
                        EventBus.getDefault().post(new EventMessage.FaceMatchEvent(null));
                        finish();
                    }
                });
    }
}
