/*
 * Shows the house-number version of the entrust deed step: one editable number field and a photo
 * grid of up to three images. onViewCreated reads the type and entrust from the arguments and
 * picks the sale or rent entrust info. Only when the saved deed type is NUMBER does it restore the
 * number, apply the authority checks and load the saved property images. Adding a photo is handed
 * to the host through OnShowActionSheetClickLinstner, and the host reads back the number and the
 * grid through the two getters.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.qenum.DeedTypeEnum;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.house.util.EntrustAuthorityUtils;

import java.util.ArrayList;

/**
 * Acts as the delegate of its own photo grid; add, flag and item taps on snpl_pictures come back
 * to the methods below.
 */
public class SaleEntrustInfomationHouseIdFragment extends BaseVPFragment implements BGASortableNinePhotoLayout.Delegate {
    ValtaVanEntrustPhotoLayout snpl_pictures;

    LinearLayout lly_pictures;

    /**
     * Limit passed to the action-sheet listener on each add tap.
     */
    int MAX_PIC_COUNT = 3;

    /**
     * Stays null until the host sets it; while it is null, the add cell does nothing.
     */
    OnShowActionSheetClickLinstner linstner;

    EditText edt_house_number;

    HouseModelWrapper.HouseEntrust houseEntrust;
    String type;

    HouseModelWrapper.EntrustInfo entrustInfo;

    /**
     * Unlike the certificate version, no house detail is passed, so this page fills no city
     * labels.
     */
    public static SaleEntrustInfomationHouseIdFragment newInstance(String type, HouseModelWrapper.HouseEntrust houseEntrust) {
        SaleEntrustInfomationHouseIdFragment fragment = new SaleEntrustInfomationHouseIdFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, type);
        args.putSerializable(ExtraConstant.OBJECT_KEY, houseEntrust);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.house_fragment_sale_entrust_information_house_id, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        houseEntrust = (HouseModelWrapper.HouseEntrust) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        type = getArguments().getString(ExtraConstant.STRING_KEY);
        // The exact string "Sale" picks saleEntrust; any other type, null included, picks
        // rentEntrust, and a null houseEntrust leaves entrustInfo null.
        entrustInfo = houseEntrust == null ? null : ("Sale".equals(type) ? houseEntrust.saleEntrust : houseEntrust.rentEntrust);
        edt_house_number = (EditText) EasyViewUtil.findViewById(view, R.id.edt_house_number);
        snpl_pictures = (ValtaVanEntrustPhotoLayout) EasyViewUtil.findViewById(view, R.id.snpl_pictures);
        lly_pictures = (LinearLayout) EasyViewUtil.findViewById(view, R.id.lly_pictures);
        snpl_pictures.setDelegate(this);

        // Prefill applies only when the saved deed type id equals the NUMBER enum name, so an
        // entrust of certificate type leaves this page empty.
        if (houseEntrust != null && houseEntrust.entrustProperty != null && houseEntrust.entrustProperty.deedType != null &&
                DeedTypeEnum.NUMBER.name().equals(houseEntrust.entrustProperty.deedType.id)) {
            // Unlike the certificate version, the number is set even when it is empty, and the
            // cursor is not moved.
            edt_house_number.setText(houseEntrust.entrustProperty.deedNumber);
            // Authority checks and saved images need both the chosen entrust info and its
            // authorities; without them only the number is restored.
            if (entrustInfo != null && entrustInfo.authorities != null) {
                EntrustAuthorityUtils.CheckTextAuthority(edt_house_number, entrustInfo.authorities.deedNumber, null);
                EntrustAuthorityUtils.CheckPhotoAuthority(snpl_pictures, entrustInfo.authorities.propertyImg, lly_pictures);
                if (!ArrayUtils.isEmpty(entrustInfo.propertyImageList)) {
                    ArrayList<EntrustUploadBean> images = new ArrayList<>();
                    int index = 0;
                    for (HouseModelWrapper.EntrustImage image : entrustInfo.propertyImageList) {
                        EntrustUploadBean bean = new EntrustUploadBean(image.getImgUrl());
                        // Beans are numbered in list order starting from 0.
                        bean.what = index++;
                        bean.mediaType = MediaType.IMAGE;
                        bean.id = image.id;
                        // Copying path into url lets the flag tap in onChildClickNinePhotoItem
                        // remove these preloaded images.
                        bean.url = bean.path;
                        images.add(bean);
                    }
                    snpl_pictures.addMoreData(images);
                }
            }


        }
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        if (linstner != null) {
            // The host shows the picker and is given MAX_PIC_COUNT, 3, as the limit.
            linstner.OnShowActionSheet(sortableNinePhotoLayout, MAX_PIC_COUNT);
        }
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Only the flag icon inside a cell is handled.
        int id = view.getId();
        if (id == R.id.iv_item_nine_photo_flag) {
            UploadBean item = (UploadBean) sortableNinePhotoLayout.getData().get(position);
            // Removal happens only for items that have a url or whose upload failed; an item still
            // uploading is kept.
            if (!TextUtils.isEmpty(item.url) || item.getStatus() == UpLoadStatus.FAIL)
                sortableNinePhotoLayout.removeItem(position);
        }
    }

    /**
     * Taps on a photo cell itself do nothing.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {

    }

    public interface OnShowActionSheetClickLinstner {
        void OnShowActionSheet(BGASortableNinePhotoLayout sortableNinePhotoLayout, int maxCount);
    }

    public OnShowActionSheetClickLinstner setOnShowActionSheetClickLinstner(OnShowActionSheetClickLinstner linstner) {
        // Assigns the listener and returns it.
        return this.linstner = linstner;
    }


    public String getHouseNumber() {
        // Trimmed contents of the number field; empty when nothing was typed.
        return edt_house_number.getText().toString().trim();
    }


    public BGASortableNinePhotoLayout getBGASortableNinePhotoLayout() {
        // Exposes the grid so the host can read the collected photos.
        return snpl_pictures;
    }


}
