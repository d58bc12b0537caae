package com.calriria.agent.map.ui.activity;

import android.hardware.SensorEventListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.HouseListOptionsBean;
import com.calriria.agent.house.ui.view.HouseFilterSignalSelectView;
import com.calriria.agent.house.ui.view.HouseListFilterView;
import com.calriria.agent.house.ui.view.MapFilterAreaView;
import com.calriria.agent.house.ui.view.MapPriceFilterView;
import com.calriria.agent.map.R;
import com.calriria.agent.service.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;

public class QfHouseMapActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener, EasyPermissions.PermissionCallback, SensorEventListener {

    private ImageButton ibSort;

    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;

    private View oneMenu;
    private View twoMenu;
    private View threeMenu;
    private View fourMenu;

    private String selectRegionId;

    private MapFilterAreaView oneView;
    private MapPriceFilterView twoView;
    private CommonFilterView threeView;
    private HouseListFilterView fourView;
    private HouseFilterSignalSelectView sortView;
    ArrayList<CityAreaBean> cityList;

    String houseState="SALE";

    ArrayList<HouseListOptionsBean.SpecialsBean> featureList;
    ArrayList<HouseListOptionsBean.SpecialsBean> filterList;
    ArrayList<CommonModelWrapper.CommonModel> permissionList;
    ArrayList<HouseListOptionsBean.PropertyTypesBean> propertyTypeList;
    ArrayList<CommonModelWrapper.CommonModel> decorationList;
    ArrayList<CommonModelWrapper.CommonModel> directionList;
    ArrayList<HouseListOptionsBean.GardenAgesBean> gardenAgeList;

    ArrayList<HouseListOptionsBean.SortsBean> sortList;
    ArrayList<CommonModelWrapper.CommonModel> roomPatternList;

    private final List<BasePopupView> popupViews = new ArrayList<>();

    boolean inOutPermission;
    private boolean defaultSortField = true;
    private HouseListOptionsBean.SortsBean sortBean;


    /**
     * Builds each filter popup once and reuses it afterwards, since every block runs only while
     * its view is still null. All popups are anchored to the parent of the clicked view, so they
     * open under the whole filter bar rather than under one tab.
     */
    private void initPopup(View v) {
        View view = (View) v.getParent();
        // The area popup needs city data. If cityList is null or empty, oneView stays null and a
        // later call tries again, so a tap before the data arrives opens nothing.
        if (oneView == null && !ArrayUtils.isEmpty(cityList)) {
            oneView = new MapFilterAreaView(this).setFirstData(cityList);
            oneView.setOnSelectListener(new MapFilterAreaView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    // The region is cleared before loadData runs, so the reload is made without
                    // the old region.
                    selectRegionId = null;
                    oneView.reset();
                    onPressBack();
                    loadData();
                    onFilterSet(tvOne, false);
                }

                @Override
                public void onConfirmClick(String id, String type) {
                    // Confirming an area does not call loadData here. The follow-up goes through
                    // getAreaLngLat with the chosen id and type.
                    onPressBack();
                    selectRegionId = id;
                    getAreaLngLat(id, type);
                    // The tab highlight follows the view's own selected area rather than the id
                    // passed in.
                    if (oneView.getSelectedArea() != null) {
                        onFilterSet(tvOne, true);
                    } else {
                        onFilterSet(tvOne, false);
                    }
                }
            });
            oneView.setOnDismissListener(new MapFilterAreaView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing without confirming still re-syncs the tab highlight with whatever
                    // the view currently holds.
                    if (oneView.getSelectedArea() != null) {
                        onFilterSet(tvOne, true);
                    } else {
                        onFilterSet(tvOne, false);
                    }
                }
            });
            // The popup callbacks only toggle the matching menu's highlight on show and hide.
            // Filter state is handled by the select and dismiss listeners above.
            new XPopup.Builder(this)
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(oneMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(oneMenu);
                        }
                    })
                    .asCustom(oneView);
            // Every built popup is kept in popupViews.
            popupViews.add(oneView);
        }
        // The price popup is built once with the value of isSale() at that moment. Later changes
        // to the sale state do not rebuild it.
        if (twoView == null) {
            twoView = new MapPriceFilterView(this,isSale());
            twoView.setOnSelectListener(new MapPriceFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    onPressBack();
                    loadData();
                    onFilterSet(tvTwo, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();
                    // The price tab counts as set when at least one bound is filled. An empty
                    // minimum and maximum both clear it.
                    if (TextUtils.isEmpty(twoView.mEtMinPrice.getText().toString())
                            && TextUtils.isEmpty(twoView.mEtMaxPrice.getText().toString())) {
                        onFilterSet(tvTwo, false);
                    } else {
                        onFilterSet(tvTwo, true);
                    }

                }
            });
            twoView.setOnDismissListener(new MapPriceFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (TextUtils.isEmpty(twoView.mEtMinPrice.getText().toString())
                            && TextUtils.isEmpty(twoView.mEtMaxPrice.getText().toString())) {
                        onFilterSet(tvTwo, false);
                    } else {
                        onFilterSet(tvTwo, true);
                    }
                }
            });
            new XPopup.Builder(this)
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(twoMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(twoMenu);
                        }
                    })
                    .asCustom(twoView);
            popupViews.add(twoView);
        }
        // The room-pattern popup is built only once roomPatternList has items. Until then
        // threeView stays null and a later call retries.
        if (threeView == null && !ArrayUtils.isEmpty(roomPatternList)) {
            List<TagBean> tagStateList = new ArrayList<>();
            for (CommonModelWrapper.CommonModel item : roomPatternList) {
                // Each tag uses the same 12.0f size, colour selector and background as the other
                // filter tags, so all popups look alike.
                tagStateList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f,
                        R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            }
            threeView = new CommonFilterView(this).setData(tagStateList);
            threeView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    // Cancel deselects every tag, then passes the list back to setTags so the view
                    // redraws in the cleared state.
                    for (TagBean item : threeView.mTagList) {
                        item.selected = false;
                    }
                    threeView.setTags(threeView.mTagList);
                    onPressBack();
                    loadData();
                    onFilterSet(tvThree, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();
                    // The tab stays highlighted only while at least one room tag remains selected.
                    if (hasSelectedTag(threeView.mTagList)) {
                        onFilterSet(tvThree, true);
                    } else {
                        onFilterSet(tvThree, false);
                    }
                }
            });
            threeView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hasSelectedTag(threeView.mTagList)) {
                        onFilterSet(tvThree, true);
                    } else {
                        onFilterSet(tvThree, false);
                    }
                }
            });
            new XPopup.Builder(this)
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(threeMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(threeMenu);
                        }
                    })
                    .asCustom(threeView);
            popupViews.add(threeView);
        }

        // The "more" popup gathers several tag groups into one view. Each group is built from its
        // list and stays empty, apart from a possible leading "不限" tag, when the list is null.
        if (fourView == null) {
            List<TagBean> filterTagList = new ArrayList<>();
            if (filterList != null && !filterList.isEmpty()) {
                // The filter group gets its leading "不限" tag only when filterList has items, so an
                // empty filterList gives an empty group. The other groups always start with it.
                filterTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                        R.drawable.common_selector_filter_tag, true));
                for (HouseListOptionsBean.SpecialsBean filter : filterList) {
                    filterTagList.add(CommonComponentUtils.createColorListTag(filter.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }
            List<TagBean> featureTagList = new ArrayList<>();
            // Leading tags are created with the extra true argument, unlike the item tags that
            // follow them.
            featureTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                    R.drawable.common_selector_filter_tag, true));
            if (featureList != null && !featureList.isEmpty()) {
                for (HouseListOptionsBean.SpecialsBean feature : featureList) {
                    featureTagList.add(CommonComponentUtils.createColorListTag(feature.name, 12.0f, R.color.common_selector_filter_tag_color,
                            R.drawable.common_selector_filter_tag));
                }
            }

            //交易产权
            List<TagBean> permissionTagList = new ArrayList<>();
            // The permission group has no "不限" tag and is empty when permissionList is null or
            // empty.
            if (permissionList != null && !permissionList.isEmpty()) {
                for (CommonModelWrapper.CommonModel item : permissionList) {
                    permissionTagList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            //物业类型
            List<TagBean> propertyTypeTagList = new ArrayList<>();
            propertyTypeTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                    R.drawable.common_selector_filter_tag, true));
            if (propertyTypeList != null && !propertyTypeList.isEmpty()) {
                for (HouseListOptionsBean.PropertyTypesBean item : propertyTypeList) {
                    propertyTypeTagList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            //装修
            List<TagBean> decorationTagList = new ArrayList<>();
            decorationTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                    R.drawable.common_selector_filter_tag, true));
            if (decorationList != null && !decorationList.isEmpty()) {
                for (CommonModelWrapper.CommonModel item : decorationList) {
                    decorationTagList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            //朝向
            List<TagBean> directionTagList = new ArrayList<>();
            directionTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                    R.drawable.common_selector_filter_tag, true));
            if (directionList != null && !directionList.isEmpty()) {
                for (CommonModelWrapper.CommonModel item : directionList) {
                    directionTagList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            //楼龄
            List<TagBean> gardenAgeTagList = new ArrayList<>();
            gardenAgeTagList.add(CommonComponentUtils.createColorListTag("不限", 12.0f, R.color.common_selector_filter_tag_color,
                    R.drawable.common_selector_filter_tag, true));
            if (gardenAgeList!= null && !gardenAgeTagList.isEmpty()) {
                for (HouseListOptionsBean.GardenAgesBean item : gardenAgeList) {
                    gardenAgeTagList.add(CommonComponentUtils.createColorListTag(item.name, 12.0f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
            }

            // houseState and inOutPermission are read only here. Changing them later has no effect
            // on this view, because it is built once.
            fourView = new HouseListFilterView(this,houseState,inOutPermission).setData(filterTagList, featureTagList,
                    permissionTagList, propertyTypeTagList, decorationTagList, directionTagList,gardenAgeTagList);
            // Price is hidden in this popup because the price tab has its own popup.
            fourView.setPriceVisibility(false);

            fourView.setOnSelectListener(new HouseListFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    onPressBack();
                    loadData();

                    onFilterSet(tvFour, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData();
                    // On confirm, the tab is highlighted if any tag group has a selection or any
                    // area or floor bound is filled.
                    if (hasSelectedTag(fourView.mFilterList)
                            || hasSelectedTag(fourView.mFeatureList)
                            || hasSelectedTag(fourView.mFeatureList)
                            || hasSelectedTag(fourView.mDecorationList)
                            || hasSelectedTag(fourView.mPropertyTypeList)
                            || hasSelectedTag(fourView.mAgeList)
                            || !TextUtils.isEmpty(fourView.mEtMinArea.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString())) {
                        onFilterSet(tvFour, true);
                    } else {
                        onFilterSet(tvFour, false);
                    }

                }
            });

            fourView.setOnDismissListener(new HouseListFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss, the same check also takes the view's price fields into account.
                    if (hasSelectedTag(fourView.mFilterList)
                            || hasSelectedTag(fourView.mFeatureList)
                            || hasSelectedTag(fourView.mFeatureList)
                            || hasSelectedTag(fourView.mDecorationList)
                            || hasSelectedTag(fourView.mPropertyTypeList)
                            || hasSelectedTag(fourView.mAgeList)
                            || !TextUtils.isEmpty(fourView.mEtMinPrice.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxPrice.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMinArea.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxArea.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMinFloor.getText().toString())
                            || !TextUtils.isEmpty(fourView.mEtMaxFloor.getText().toString())) {
                        onFilterSet(tvFour, true);
                    } else {
                        onFilterSet(tvFour, false);
                    }
                }
            });
            new XPopup.Builder(this)
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(fourMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(fourMenu);
                        }
                    })
                    .asCustom(fourView);
            popupViews.add(fourView);
        }
        // The sort popup starts with no preselection while the default sort is in use. After the
        // user has picked a sort, the stored sortBean is passed instead.
        if (sortView == null) {
            sortView = new HouseFilterSignalSelectView(this)
                    .setData(sortList, defaultSortField
                            ? null : sortBean);
            sortView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay display) {
                    // Once a sort is chosen, defaultSortField stays false for the rest of the
                    // activity's life. Nothing here sets it back.
                    defaultSortField = false;
                    // The cast assumes every displayed item comes from sortList, which holds
                    // SortsBean items.
                    sortBean = (HouseListOptionsBean.SortsBean) display;
                    onPressBack();
                    loadData();
                    // Any pick marks the sort button as set, including one that matches the
                    // default order.
                    onFilterSortSet(ibSort, true);
                }
            });
            new XPopup.Builder(this)
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            // The sort button itself serves as the highlighted menu, because it
                            // has no separate menu view.
                            showSelectMenu(ibSort);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(ibSort);
                        }
                    })
                    .asCustom(sortView);
            popupViews.add(sortView);
        }


    }

}
