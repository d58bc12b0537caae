/*
 * Shows the property-deed step of a sale or rent entrust form: a year picker, a deed-number field
 * and a photo grid of up to three images, prefilled from the objects passed to newInstance.
 * onViewCreated reads the arguments, picks the sale or rent entrust info by type, fills the city
 * labels and builds the year list. Only when the saved deed type is CERTIFICATE does it restore
 * year, number and photos and apply the per-field authority checks. Adding a photo is handed to
 * the host through OnShowActionSheetClickLinstner, and the host reads the results back with
 * getYear, getHouseNumber and getBGASortableNinePhotoLayout.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.qenum.DeedTypeEnum;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.house.util.EntrustAuthorityUtils;
import com.calriria.agent.service.bean.HouseDetailBean;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the delegate of its own photo grid, so add taps, flag taps and item taps on
 * snpl_pictures come back to the three Delegate methods below.
 */
public class SaleEntrustInfomationEstateFragment extends BaseVPFragment implements BGASortableNinePhotoLayout.Delegate {

    ValtaVanEntrustPhotoLayout snpl_pictures;

    /**
     * Limit handed to the action-sheet listener on each add tap; the grid itself is not given this
     * count here.
     */
    int maxPicCount = 3;

    /**
     * Filled in onViewCreated with one entry per year from 2015 through the current year, then
     * offered by the wheel picker on tvYears.
     */
    ArrayList<CommonModelWrapper.CommonModel> yearList = new ArrayList<>();

    TextView tvYears;
    EditText edtNumber;
    TextView tvCity;
    TextView tvCityCode;
    LinearLayout lly_pictures;

    HouseModelWrapper.HouseEntrust houseEntrust;
    String type;

    /**
     * Null until setOnShowActionSheetClickLinstner is called; while it is null, tapping the add
     * cell has no effect.
     */
    OnShowActionSheetClickLinstner linstner;

    HouseDetailBean houseBean;
    /**
     * Either the sale part or the rent part of houseEntrust, chosen by type; it carries the
     * authorities and the saved property images.
     */
    HouseModelWrapper.EntrustInfo entrustInfo;

    /**
     * Puts type, the entrust and the house detail into the arguments bundle under fixed keys, so
     * both objects must be Serializable and onViewCreated reads them back under the same keys.
     */
    public static SaleEntrustInfomationEstateFragment newInstance(String type, HouseModelWrapper.HouseEntrust houseEntrust, HouseDetailBean houseBean) {
        SaleEntrustInfomationEstateFragment fragment = new SaleEntrustInfomationEstateFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, type);
        args.putSerializable(ExtraConstant.OBJECT_KEY, houseEntrust);
        args.putSerializable(ExtraConstant.OBJECT_KEY1, houseBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.house_fragment_sale_entrust_information_estate, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up before the arguments are read, because setDelegate and the
        // prefill below both need snpl_pictures in place.
        snpl_pictures = (ValtaVanEntrustPhotoLayout) EasyViewUtil.findViewById(view, R.id.snpl_pictures);
        tvYears = (TextView) EasyViewUtil.findViewById(view, R.id.tvYears);
        edtNumber = (EditText) EasyViewUtil.findViewById(view, R.id.edtNumber);
        tvCity = (TextView) EasyViewUtil.findViewById(view, R.id.tvCity);
        tvCityCode = (TextView) EasyViewUtil.findViewById(view, R.id.tvCityCode);
        lly_pictures = (LinearLayout) EasyViewUtil.findViewById(view, R.id.lly_pictures);
        snpl_pictures.setDelegate(this);

        houseEntrust = (HouseModelWrapper.HouseEntrust) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        houseBean = (HouseDetailBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY1);
        type = getArguments().getString(ExtraConstant.STRING_KEY);
        // Only the exact string "Sale" selects saleEntrust; any other type, null included, selects
        // rentEntrust, and a null houseEntrust leaves entrustInfo null.
        entrustInfo = houseEntrust == null ? null : ("Sale".equals(type) ? houseEntrust.saleEntrust : houseEntrust.rentEntrust);

        if (null != houseBean) {
            // Province code and city name come only from houseBean; with no houseBean, or no
            // cityDto, these labels keep their layout text.
            tvCityCode.setText(houseBean.provinceCode);
            if (null != houseBean.cityDto) {
                tvCity.setText(houseBean.cityDto.name + "市");
            }
        }

        // Year options run from 2015 through the current year inclusive, so the list holds
        // (current year minus 2014) entries.
        for (int i = 2015, end = Calendar.getInstance().get(Calendar.YEAR); i <= end; i++) {
            yearList.add(new CommonModelWrapper.CommonModel(Integer.toString(i)));
        }

        tvYears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label text is passed as the preselected value, and the picked
                // display name is written back to tvYears; nothing else is stored until getYear
                // reads the label.
                WheelPickerSingleDialogFragment.newInstance(yearList, tvYears.getText().toString())
                        .setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                            @Override
                            public void OnPickerClick(IDisplay data) {
                                tvYears.setText(data.getDisplayName());
                            }
                        }).show(getChildFragmentManager(), "tag");
            }
        });

        // Prefill runs only when the saved deed type id equals the CERTIFICATE enum name; for any
        // other deed type the fields stay empty and no authority checks are applied.
        if (houseEntrust != null && houseEntrust.entrustProperty != null && houseEntrust.entrustProperty.deedType != null
                && DeedTypeEnum.CERTIFICATE.name().equals(houseEntrust.entrustProperty.deedType.id)) {
                tvYears.setText(houseEntrust.entrustProperty.year);
            // The deed number is copied only when it is non-empty.
            if (!TextUtils.isEmpty(houseEntrust.entrustProperty.deedNumber)) {
                edtNumber.setText(houseEntrust.entrustProperty.deedNumber);
                edtNumber.setSelection(houseEntrust.entrustProperty.deedNumber.length() - 1);
            }

            // Authority checks and saved images both need the chosen entrust info and its
            // authorities; without them the year and number are still shown, but the photo grid
            // starts empty.
            if (entrustInfo != null && entrustInfo.authorities != null) {
                EntrustAuthorityUtils.CheckTextAuthority(tvYears, entrustInfo.authorities.year, null);
                EntrustAuthorityUtils.CheckTextAuthority(edtNumber, entrustInfo.authorities.deedCertificate, null);
                EntrustAuthorityUtils.CheckPhotoAuthority(snpl_pictures, entrustInfo.authorities.propertyImg, lly_pictures);

                if (!ArrayUtils.isEmpty(entrustInfo.propertyImageList)) {
                    ArrayList<EntrustUploadBean> images = new ArrayList<>();
                    int index = 0;
                    // Each saved image becomes an upload bean numbered in list order, so three
                    // saved images get what values 0, 1 and 2.
                    for (HouseModelWrapper.EntrustImage image : entrustInfo.propertyImageList) {
                        EntrustUploadBean bean = new EntrustUploadBean(image.getImgUrl());
                        bean.what = index++;
                        bean.mediaType = MediaType.IMAGE;
                        bean.id = image.id;
                        // Copying path into url makes a preloaded image count as already uploaded,
                        // which lets the flag tap in onChildClickNinePhotoItem remove it.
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
            // The host opens the picker and is given maxPicCount, 3, as the limit.
            linstner.OnShowActionSheet(sortableNinePhotoLayout, maxPicCount);
        }
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Only the flag icon inside a cell is handled; taps on other child views are ignored.
        int id = view.getId();
        if (id == R.id.iv_item_nine_photo_flag) {
            // The cast expects every cell to hold an UploadBean.
            UploadBean item = (UploadBean) sortableNinePhotoLayout.getData().get(position);
            // An item is removed only when it already has a url or its upload failed; an item
            // still uploading without a url stays, so the flag tap does nothing.
            if (!TextUtils.isEmpty(item.url) || item.getStatus() == UpLoadStatus.FAIL)
                sortableNinePhotoLayout.removeItem(position);

        }
    }

    /**
     * Taps on a photo cell itself do nothing here.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {

    }


    public interface OnShowActionSheetClickLinstner {
        void OnShowActionSheet(BGASortableNinePhotoLayout sortableNinePhotoLayout, int maxCount);
    }

    /**
     * Stores the listener and returns the same listener.
     */
    public OnShowActionSheetClickLinstner setOnShowActionSheetClickLinstner(OnShowActionSheetClickLinstner linstner) {
        return this.linstner = linstner;
    }

    public String getYear() {
        // Returns an empty string while the label still shows the house_year resource text,
        // meaning no year has been set; otherwise returns the trimmed label text.
        return getString(R.string.house_year).equals(tvYears.getText().toString().trim()) ? "" : tvYears.getText().toString().trim();
    }

    public String getHouseNumber() {
        // Trimmed, so leading and trailing spaces are dropped; an empty field gives an empty
        // string.
        return edtNumber.getText().toString().trim();
    }

    public BGASortableNinePhotoLayout getBGASortableNinePhotoLayout() {
        // Exposes the grid so the host can read the photos collected on this page.
        return snpl_pictures;
    }
}
