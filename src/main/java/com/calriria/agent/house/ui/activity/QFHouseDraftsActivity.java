/*
 * Shows draft house images handed in through the launching intent, grouped by their name into one
 * titled photo grid per group, and lets the user select images, select them all, open one
 * full-size, or delete one on the server. onCreate reads the extras, wires the views, then builds
 * the groups. The images list and hashMap are the shared state: initData fills hashMap from images
 * and inflates one row per key into llyGroup. Selection lives in each HouseDraftImage's isSelect
 * flag; on submit the selected images are wrapped as SurveyPicturesBean and returned as the
 * activity result.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseInteriorImage;
import com.calriria.agent.house.bean.SurveyPicturesBean;
import com.calriria.agent.house.qenum.BIGPicturesEnum;
import com.calriria.agent.house.ui.view.ValtaVanDraftsPicPhotoLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDraftImage;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QFHouseDraftsActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {

    LinearLayout llyGroup;
    TextView tvHousePictures;
    CheckBox chb_allCheck;
    TextView tvSubmit;
    /**
     * Maps an image name to every image carrying that name; rebuilt from images by initData, so it
     * must be cleared before each rebuild.
     */
    HashMap<String, ArrayList<HouseDraftImage>> hashMap = new HashMap<>();
    ArrayList<HouseDraftImage> images;
    String hintText;
    String houseId;
    /**
     * Refilled by getCheckPictures on each submit and returned to the caller as a parcelable list.
     */
    ArrayList<SurveyPicturesBean> commitList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_drafts_pictures);
        // Order matters: initView needs hintText from the extras, and initData needs both the
        // images extra and llyGroup found by initView.
        getIntentData();
        initView();
        initData();
    }

    private void getIntentData() {
        // Null when the extra is absent; initData, checkAllPictures and getCheckPictures then
        // return early and no groups are shown.
        images = (ArrayList<HouseDraftImage>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        hintText = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
    }

    private void initView() {
        llyGroup = (LinearLayout) findViewById(R.id.llyGroup);
        tvHousePictures = (TextView) findViewById(R.id.tvHousePictures);
        chb_allCheck = (CheckBox) findViewById(R.id.chb_allCheck);
        tvSubmit = (TextView) EasyViewUtil.findViewById(this, R.id.tvSubmit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selections are gathered into commitList before it is put into the bundle, so the
                // result carries the current isSelect flags.
                getCheckPictures();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(ExtraConstant.LIST_KEY, commitList);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        tvSubmit.setVisibility(View.VISIBLE);
        EasyViewUtil.setText(tvHousePictures, hintText);
        EasyViewUtil.setText(tvSubmit, getString(R.string.res_commit));
        //全选状态图片变化
        chb_allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets every shown image to the box's state; unchecking therefore also clears
                // images selected one by one.
                checkAllPictures(isChecked);
            }
        });
    }

    private void initData() {
        // With no images, no rows are inflated and llyGroup stays empty.
        if (ArrayUtils.isEmpty(images)) return;
        //根据字段分组
        for (int i = 0; i < images.size(); i++) {
            HouseDraftImage image = images.get(i);
            // Groups by name while keeping input order inside a group, e.g. names Kitchen, Bed,
            // Kitchen give Kitchen with two images and Bed with one.
            if (hashMap.containsKey(image.name)) {
                hashMap.get(image.name).add(image);
            } else {
                ArrayList<HouseDraftImage> houseDraftImages = new ArrayList<>();
                houseDraftImages.add(image);
                hashMap.put(image.name, houseDraftImages);
            }
        }

        //渲染
        for (String key : hashMap.keySet()) {
            initItemView(key, hashMap.get(key));
        }


    }

    private void initItemView(String key, ArrayList<HouseDraftImage> houseDraftImages) {
        View itemView = View.inflate(this, R.layout.house_item_drafts_pictures, null);
        TextView tvTitle = itemView.findViewById(R.id.tvTitle);
        tvTitle.setText(key);
        ValtaVanDraftsPicPhotoLayout snplImage = itemView.findViewById(R.id.snplImage);
        // The grid holds the same HouseDraftImage objects as images, so flag changes made through
        // the grid are seen when rows are later walked.
        snplImage.addMoreData(houseDraftImages);
        // Routes item clicks in every row to this activity's delegate methods.
        snplImage.setDelegate(this);
        llyGroup.addView(itemView);
    }


    private void requestInteriorImge() {
        QFBaseOkhttpRequest<List<HouseInteriorImage>> qfBaseOkhttpRequest = new QFBaseOkhttpRequest<List<HouseInteriorImage>>(this, UrlConstant.HOUSE_INTERIOR_IMGE) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<HouseInteriorImage>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                final Map<String, String> paramNames = new HashMap<>();
                paramNames.put("sessionId", "YOUR_SESSION_ID");
                paramNames.put("houseId", "b4f638cc-a6a2-4a05-84f2-6cfdac073d96");
                return paramNames;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<HouseInteriorImage>> data) {
                super.onNormalResult(data);
            }

        };

        qfBaseOkhttpRequest.execute();
    }

    private void checkAllPictures(boolean isChecked) {
        if (ArrayUtils.isEmpty(images)) return;
        // Walks the inflated rows rather than hashMap so each change can be redrawn in its own
        // grid; every row is expected to contain snplImage.
        for (int i = 0; i < llyGroup.getChildCount(); i++) {
            ValtaVanDraftsPicPhotoLayout snplImage = llyGroup.getChildAt(i).findViewById(R.id.snplImage);
            if (ArrayUtils.isEmpty(snplImage.getData())) continue;
            for (int a = 0; a < snplImage.getData().size(); a++) {
                HouseDraftImage draftImage = (HouseDraftImage) snplImage.getData().get(a);
                draftImage.isSelect = isChecked;
                // Notifying each position redraws that item's selection state.
                snplImage.notifyItemChanged(a);
            }
        }
    }

    private void getCheckPictures() {
        // Cleared first so images from an earlier call are not added twice.
        commitList.clear();
        // With no images the caller still gets RESULT_OK with an empty list.
        if (ArrayUtils.isEmpty(images)) return;
        for (int i = 0; i < llyGroup.getChildCount(); i++) {
            ValtaVanDraftsPicPhotoLayout snplImage = llyGroup.getChildAt(i).findViewById(R.id.snplImage);
            if (ArrayUtils.isEmpty(snplImage.getData())) continue;
            for (int a = 0; a < snplImage.getData().size(); a++) {
                HouseDraftImage draftImage = (HouseDraftImage) snplImage.getData().get(a);
                if(draftImage.isSelect){
                    commitList.add(new SurveyPicturesBean(draftImage));
                }

            }
        }
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {

    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // The icon toggles the tapped image's selection, while the flag view starts a server
        // delete; the all-check box is not updated by single toggles.
        if (view.getId() == R.id.ivIcon) {
            ((HouseDraftImage)models.get(position)).isSelect = !((HouseDraftImage)models.get(position)).isSelect;
            sortableNinePhotoLayout.notifyItemChanged(position);
        } else if (view.getId() == R.id.iv_item_nine_photo_flag) {
            deleteImage(((HouseDraftImage)models.get(position)));
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Opens the browse screen in DRAFT mode with the whole grouped map and the tapped image,
        // so it can show the image among its groups.
        HouseDraftImage draftImage = (HouseDraftImage) models.get(position);
        HashMap<String,Serializable> params = new HashMap<>();
        params.put(ExtraConstant.MAP_KEY,hashMap);
        params.put(ExtraConstant.STRING_KEY,BIGPicturesEnum.DRAFT.name());
        params.put(ExtraConstant.OBJECT_KEY, draftImage);
        SystemUtil.gotoActivity(this, QFHouseBrowsePicturesActivity.class,false, params);

    }


    private void deleteImage(HouseDraftImage houseDraftImage) {
        // Sends a PUT naming the house, the image id and the fixed MY_UPLOAD tab; the local list
        // changes only after the server reports success.
        AndroidNetworking.put(UrlConstant.SURVEY_IMAGE_DELETE_IMAGE)
                .addQueryParameter("houseId", houseId)
                .addQueryParameter("imageId", houseDraftImage.id)
                .addQueryParameter("imageTab", "MY_UPLOAD")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        // A null result is ignored; a result that did not succeed shows its own
                        // error and leaves the screen unchanged.
                        if (result != null && result.isSucceed()) {
                            if (ArrayUtils.isEmpty(images)) return;
                            // Removes the first image with the same id; the break is needed
                            // because removing while a for-each keeps iterating would throw
                            // ConcurrentModificationException.
                            for (HouseDraftImage image : images) {
                                if (TextUtils.equals(houseDraftImage.id, image.id)) {
                                    images.remove(image);
                                    break;
                                }
                            }
                            // Views and map are cleared before initData because it appends to
                            // both; without this every group would appear twice.
                            llyGroup.removeAllViews();
                            hashMap.clear();
                            initData();
                            // Posted after the local rebuild, carrying the deleted image so other
                            // listeners can drop it too.
                            EventBus.getDefault().post(new EventMessage.DraftsDeleteSuccessEvent(houseDraftImage));
                        }else if (result != null){
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }
}
