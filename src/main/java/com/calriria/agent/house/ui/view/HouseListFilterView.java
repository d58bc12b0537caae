/*
 * A part-shadow popup with seven tag groups (filter, feature, permission, property type,
 * decoration, direction, age) and min/max edit fields for price, area and floor. setData stores
 * the caller's TagBean lists, and onCreate finds the views and calls buildData. buildData rejects
 * empty lists, marks each group's default tag, sizes the tags to the screen and fills in saved
 * price and area text. Tag clicks change the shared lists in place and redraw their group. The
 * left button resets everything and reports cancel, and the right button reports confirm; neither
 * callback carries data, so the selections live in the public lists and edit fields.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.widget.SaasTagView;
import com.calriria.agent.house.R;

import java.util.List;

public class HouseListFilterView extends PartShadowPopupView implements View.OnClickListener {
    SaasTagView filterSaasTagView;
    /**
     * Each tag list is the caller's own list, edited in place. Selection flags set here are
     * therefore visible to whoever passed the list in.
     */
    public List<TagBean> mFilterList;

    SaasTagView featureSaasTagView;
    public List<TagBean> mFeatureList;

    //委托权限
    SaasTagView permissionSaasTagView;
    public List<TagBean> mPermissionList;

    //物业类型
    SaasTagView usetypeSaasTagView;
    public List<TagBean> mPropertyTypeList;

    //装修
    SaasTagView decorationSaasTagView;
    public List<TagBean> mDecorationList;
    //方向
    SaasTagView orientationSaasTagView;
    public List<TagBean> mDirectionList;
    //房龄
    SaasTagView ageSaasTagView;
    public List<TagBean> mAgeList;
    public EditText mEtMinPrice;
    public EditText mEtMaxPrice;
    public EditText mEtMinArea;
    public EditText mEtMaxArea;
    public EditText mEtMinFloor;
    public EditText mEtMaxFloor;

    TextView tvUnit;

    /**
     * The width passed to every SaasTagView.setTags. buildData replaces any value given through
     * setMeasuredWidth with one computed from the screen width.
     */
    int measuredWidth;

    public OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;
    /**
     * These flags are written into each group's default tag by buildData. All of them start true,
     * so every group opens with its default selected.
     */
    public boolean mFilterSelect = true;
    public boolean mFeatureSelect = true;
    public boolean mPermissionSelect = true;
    public boolean mPropertyTypeSelect = true;
    public boolean mDecorationSelect = true;
    public boolean mDirectionSelect = true;
    public boolean mAgeSelect = true;
    ScrollView svFilter;
    String houseStatus;
    /**
     * Picks the default permission tag: index 1 when true, index 0 otherwise. This means the
     * permission list needs at least two entries when it is true.
     */
    boolean inOutPermission;

    /**
     * Saved range text that buildData copies into the edit fields, but only when it is non-empty.
     * The floor fields have no saved value.
     */
    public String minPrice;
    public String maxPrice;
    public String minArea;
    public String maxArea;

    public HouseListFilterView(Context context, String houseStatus, boolean inOutPermission) {
        super(context);
        this.houseStatus = houseStatus;
        this.inOutPermission = inOutPermission;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    /**
     * Must run before the popup is created, because buildData throws on a null or empty list. It
     * marks the default permission tag but clears no other tag.
     */
    public HouseListFilterView setData(List<TagBean> filterList,
                                       List<TagBean> featureList,
                                       List<TagBean> permissionList,
                                       List<TagBean> usetypeList,
                                       List<TagBean> decorationList,
                                       List<TagBean> orientationList,
                                       List<TagBean> ageList) {
        this.mFilterList = filterList;
        this.mFeatureList = featureList;
        this.mPermissionList = permissionList;
        this.mPropertyTypeList = usetypeList;
        this.mDecorationList = decorationList;
        this.mDirectionList = orientationList;
        this.mAgeList = ageList;

        if (inOutPermission) {
            mPermissionList.get(1).selected = mPermissionSelect;
        } else {
            mPermissionList.get(0).selected = mPermissionSelect;
        }
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.house_view_list_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        svFilter = (ScrollView) findViewById(R.id.sv_filter);

        filterSaasTagView = (SaasTagView) findViewById(R.id.stv_filter);
        featureSaasTagView = (SaasTagView) findViewById(R.id.stv_feature);
        permissionSaasTagView = (SaasTagView) findViewById(R.id.stv_permission);
        usetypeSaasTagView = (SaasTagView) findViewById(R.id.stv_usetype);

        decorationSaasTagView = (SaasTagView) findViewById(R.id.stv_fitment);
        orientationSaasTagView = (SaasTagView) findViewById(R.id.stv_orientation);

        ageSaasTagView = (SaasTagView) findViewById(R.id.stv_house_age);

        mEtMinPrice = (EditText) findViewById(R.id.et_min_price);
        mEtMaxPrice = (EditText) findViewById(R.id.et_max_price);
        mEtMinArea = (EditText) findViewById(R.id.et_min_area);
        mEtMaxArea = (EditText) findViewById(R.id.et_max_area);
        mEtMinFloor = (EditText) findViewById(R.id.et_min_floor);
        mEtMaxFloor = (EditText) findViewById(R.id.et_max_floor);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        // Only the exact status "SALE" selects the first unit label. Any other value, null
        // included, selects the monthly one.
        if (TextUtils.equals("SALE", houseStatus)) {
            tvUnit.setText("万元");
        } else {
            tvUnit.setText("元/月");
        }

        buildData();

        // Opens the popup scrolled to the top. onDismiss restores the same position for the next
        // showing.
        svFilter.fullScroll(ScrollView.FOCUS_UP);

        svFilter.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });

    }

    public void buildData() {
        // Throws if any of the seven lists is null or empty. Past this point every later isEmpty
        // guard in this method passes.
        if (ArrayUtils.isEmpty(mFilterList) || ArrayUtils.isEmpty(mFeatureList)
                || ArrayUtils.isEmpty(mPermissionList) || ArrayUtils.isEmpty(mPropertyTypeList)
                || ArrayUtils.isEmpty(mDecorationList) || ArrayUtils.isEmpty(mDirectionList)
                || ArrayUtils.isEmpty(mAgeList)) {
            throw new IllegalStateException("数据不能为空");
        }
        if (!ArrayUtils.isEmpty(mFilterList)) {
            mFilterList.get(0).selected = mFilterSelect;
        }
        if (!ArrayUtils.isEmpty(mFeatureList)) {
            mFeatureList.get(0).selected = mFeatureSelect;
        }

        if (inOutPermission) {
            mPermissionList.get(1).selected = mPermissionSelect;
        } else {
            mPermissionList.get(0).selected = mPermissionSelect;
        }

        if (!ArrayUtils.isEmpty(mPropertyTypeList)) {
            mPropertyTypeList.get(0).selected = mPropertyTypeSelect;
        }
        if (!ArrayUtils.isEmpty(mDecorationList)) {
            mDecorationList.get(0).selected = mDecorationSelect;
        }
        if (!ArrayUtils.isEmpty(mDirectionList)) {
            mDirectionList.get(0).selected = mDirectionSelect;
        }
        if (!ArrayUtils.isEmpty(mAgeList)) {
            mAgeList.get(0).selected = mAgeSelect;
        }
        // The cast requires the filter tag view to sit in a LinearLayout. Example: screen 1080,
        // padding 16+16, margins 30+30 gives 1080−32−60 = 988, and all groups are laid out with
        // this width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) filterSaasTagView.getLayoutParams();
        measuredWidth = DisplayUtil.getScreenWidth(getContext()) - filterSaasTagView.getPaddingLeft() - filterSaasTagView.getPaddingRight() - layoutParams.leftMargin - layoutParams.rightMargin;

        setFilterTags(mFilterList);
        setFeatureTags(mFeatureList);
        setPermissionTags(mPermissionList);
        setUsetypesTags(mPropertyTypeList);
        setDecoretionTags(mDecorationList);
        setOrientationTags(mDirectionList);
        ageSaasTagView.setSmallWidth(true);
        setAgeTags(mAgeList);

        if (!TextUtils.isEmpty(minArea)) {
            mEtMinArea.setText(minArea);
        }
        if (!TextUtils.isEmpty(maxArea)) {
            mEtMaxArea.setText(maxArea);
        }
        if (!TextUtils.isEmpty(minPrice)) {
            mEtMinPrice.setText(minPrice);
        }
        if (!TextUtils.isEmpty(maxPrice)) {
            mEtMaxPrice.setText(maxPrice);
        }

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        // Listeners are attached after the first draw, so tag clicks always act on the lists that
        // were just drawn.
        initListener();

    }

    public void setTags(SaasTagView saasTagView, List<TagBean> tagList) {
        if (saasTagView != null) {
            saasTagView.setTags(measuredWidth, tagList);
        }
    }

    /**
     * TagView监听：点击默认选项时取消其他选项，点击其他选项时取消默认选项，
     * 唯一已选中的选项不能被取消
     */
    private void initListener() {
        filterSaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tagBean) {
                // The early return keeps at least one tag selected. With [All*, A, B], clicking A
                // gives [A*]. Clicking A again returns here and nothing changes. Clicking All
                // gives [All*] and clears the rest. With [A*, B*], clicking B gives [A*], and the
                // default is not re-selected.
                if (isOnlySelected(mFilterList, tagBean)) return;
                mFilterList.get(position).selected = !mFilterList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < mFilterList.size(); i++) {
                        mFilterList.get(i).selected = false;
                    }
                } else {
                    mFilterList.get(0).selected = false;
                }
                setFilterTags(mFilterList);

            }

        });

        featureSaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tagBean) {
                if (isOnlySelected(mFeatureList, tagBean)) return;
                mFeatureList.get(position).selected = !mFeatureList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < mFeatureList.size(); i++) {
                        mFeatureList.get(i).selected = false;
                    }
                } else {
                    mFeatureList.get(0).selected = false;
                }
                setFeatureTags(mFeatureList);

            }

        });

        permissionSaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tagBean) {
                // Permission handles only the first two tags, so it behaves as a two-way choice:
                // selecting one clears the other. With more entries, a click past index 1 clears
                // only index 0.
                if (isOnlySelected(mPermissionList, tagBean)) return;
                mPermissionList.get(position).selected = !mPermissionList.get(position).selected;
                if (position == 0) {
                    mPermissionList.get(1).selected = false;

                } else {
                    mPermissionList.get(0).selected = false;
                }
                setPermissionTags(mPermissionList);

            }

        });

        usetypeSaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tagBean) {
                if (isOnlySelected(mPropertyTypeList, tagBean)) return;
                mPropertyTypeList.get(position).selected = !mPropertyTypeList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < mPropertyTypeList.size(); i++) {
                        mPropertyTypeList.get(i).selected = false;
                    }
                } else {
                    mPropertyTypeList.get(0).selected = false;
                }
                setUsetypesTags(mPropertyTypeList);

            }

        });

        decorationSaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tagBean) {
                if (isOnlySelected(mDecorationList, tagBean)) return;
                mDecorationList.get(position).selected = !mDecorationList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < mDecorationList.size(); i++) {
                        mDecorationList.get(i).selected = false;
                    }
                } else {
                    mDecorationList.get(0).selected = false;
                }
                setDecoretionTags(mDecorationList);

            }

        });

        orientationSaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tagBean) {
                if (isOnlySelected(mDirectionList, tagBean)) return;
                mDirectionList.get(position).selected = !mDirectionList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < mDirectionList.size(); i++) {
                        mDirectionList.get(i).selected = false;
                    }
                } else {
                    mDirectionList.get(0).selected = false;
                }
                setOrientationTags(mDirectionList);

            }

        });

        ageSaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tagBean) {
                if (isOnlySelected(mAgeList, tagBean)) return;
                mAgeList.get(position).selected = !mAgeList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < mAgeList.size(); i++) {
                        mAgeList.get(i).selected = false;
                    }
                } else {
                    mAgeList.get(0).selected = false;
                }
                setAgeTags(mAgeList);

            }

        });
    }

    /**
     * Counts the selected tags and remembers the last one. Returns true only when exactly one is
     * selected and its text equals the clicked tag's text, so tags are compared by text, not by
     * identity. With zero selected, the count check fails first and tBean (still null) is never
     * read.
     */
    private boolean isOnlySelected(List<TagBean> tagBeanList, TagBean tagBean) {
        int selectCount = 0;
        TagBean tBean = null;
        for (TagBean tag : tagBeanList) {
            if (tag.selected) {
                selectCount++;
                tBean = tag;
            }
        }
        return selectCount == 1 && TextUtils.equals(tBean.text, tagBean.text);
    }

    /**
     * Each group setter redraws the whole group at the current measuredWidth. It does nothing
     * before onCreate, while the view field is still null.
     */
    public void setFilterTags(List<TagBean> tagBeanList) {
        if (filterSaasTagView != null) {
            filterSaasTagView.setTags(measuredWidth, tagBeanList);
        }
    }

    public void setFeatureTags(List<TagBean> tagBeanList) {
        if (featureSaasTagView != null) {
            featureSaasTagView.setTags(measuredWidth, tagBeanList);
        }
    }

    public void setPermissionTags(List<TagBean> tagBeanList) {
        if (permissionSaasTagView != null) {
            permissionSaasTagView.setTags(measuredWidth, tagBeanList);
        }
    }

    public void setUsetypesTags(List<TagBean> tagBeanList) {
        if (usetypeSaasTagView != null) {
            usetypeSaasTagView.setTags(measuredWidth, tagBeanList);
        }
    }

    public void setDecoretionTags(List<TagBean> tagBeanList) {
        if (decorationSaasTagView != null) {
            decorationSaasTagView.setTags(measuredWidth, tagBeanList);
        }
    }

    public void setOrientationTags(List<TagBean> tagBeanList) {
        if (orientationSaasTagView != null) {
            orientationSaasTagView.setTags(measuredWidth, tagBeanList);
        }
    }

    public void setAgeTags(List<TagBean> tagBeanList) {
        if (ageSaasTagView != null) {
            ageSaasTagView.setTags(measuredWidth, tagBeanList);
        }
    }

    @Override
    public void onClick(View v) {
        // Resets using the constructor's permission flag and then reports cancel. This handler
        // does not dismiss the popup itself.
        if (v.getId() == R.id.btn_left) {
            reset(inOutPermission);
            if (mOnSelectListener != null) {
                mOnSelectListener.onCancelClick();
            }

        } else if (v.getId() == R.id.btn_right) {
            // Reports confirm only. The chosen values stay in the public lists and edit fields.
            if (mOnSelectListener != null) {
                mOnSelectListener.onConfirmClick();
            }

        }
    }

    /**
     * The parameter shadows the field; the caller here passes the constructor value, so the
     * default permission tag matches it. Needs at least two permission
     * entries.
     */
    public void reset(boolean inOutPermission) {
        if (!ArrayUtils.isEmpty(mFilterList)) {
            mFilterList.get(0).selected = true;
            for (int i = 1; i < mFilterList.size(); i++) {
                mFilterList.get(i).selected = false;
            }
            setFilterTags(mFilterList);
        }
        if (!ArrayUtils.isEmpty(mFeatureList)) {
            mFeatureList.get(0).selected = true;
            for (int i = 1; i < mFeatureList.size(); i++) {
                mFeatureList.get(i).selected = false;
            }
            setFeatureTags(mFeatureList);
        }
        if (!ArrayUtils.isEmpty(mPermissionList)) {
            // Writes both of the first two entries, so an earlier click on either one is undone
            // whatever its state was.
            if (inOutPermission) {
                mPermissionList.get(0).selected = false;
                mPermissionList.get(1).selected = true;
            } else {
                mPermissionList.get(0).selected = true;
                mPermissionList.get(1).selected = false;
            }
            setPermissionTags(mPermissionList);
        }
        if (!ArrayUtils.isEmpty(mPropertyTypeList)) {
            mPropertyTypeList.get(0).selected = true;
            for (int i = 1; i < mPropertyTypeList.size(); i++) {
                mPropertyTypeList.get(i).selected = false;
            }
            setUsetypesTags(mPropertyTypeList);
        }
        if (!ArrayUtils.isEmpty(mDecorationList)) {
            mDecorationList.get(0).selected = true;
            for (int i = 1; i < mDecorationList.size(); i++) {
                mDecorationList.get(i).selected = false;
            }
            setDecoretionTags(mDecorationList);
        }
        if (!ArrayUtils.isEmpty(mDirectionList)) {
            mDirectionList.get(0).selected = true;
            for (int i = 1; i < mDirectionList.size(); i++) {
                mDirectionList.get(i).selected = false;
            }
            setOrientationTags(mDirectionList);
        }
        if (!ArrayUtils.isEmpty(mAgeList)) {
            mAgeList.get(0).selected = true;
            for (int i = 1; i < mAgeList.size(); i++) {
                mAgeList.get(i).selected = false;
            }
            setAgeTags(mAgeList);
        }
        // The edit fields are null-checked so reset can run before onCreate without failing. The
        // saved minPrice/maxPrice/minArea/maxArea strings are not cleared.
        if (mEtMinPrice != null) {
            mEtMinPrice.setText("");
        }
        if (mEtMaxPrice != null) {
            mEtMaxPrice.setText("");
        }

        if (mEtMinArea != null) {
            mEtMinArea.setText("");
        }
        if (mEtMaxArea != null) {
            mEtMaxArea.setText("");
        }

        if (mEtMinFloor != null) {
            mEtMinFloor.setText("");
        }
        if (mEtMaxFloor != null) {
            mEtMaxFloor.setText("");
        }

    }

    /**
     * Neither callback passes the selection. The listener must read the view's public fields.
     */
    public interface OnSelectListener {
        void onConfirmClick();

        void onCancelClick();

    }

    public interface OnDismissListener {
        void onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Posted so the scroll runs after the current dismiss work, which leaves the popup at the
        // top when it is shown again.
        svFilter.post(new Runnable() {
            @Override
            public void run() {
                svFilter.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    //设置价格区域是否显示
    public void setPriceVisibility(boolean visibility) {
        // GONE rather than INVISIBLE, so the hidden price section takes no space in the scroll
        // view.
        findViewById(R.id.ll_price).setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

}
