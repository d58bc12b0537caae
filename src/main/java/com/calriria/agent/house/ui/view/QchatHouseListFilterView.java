/*
 * Drop-down filter panel for a house list, holding six tag groups and min/max fields for price,
 * area and floor. setData hands over the tag lists. onCreate binds the views, shows or hides
 * groups by houseStatus, then calls buildData. buildData marks each group's first tag selected,
 * draws the tags and installs the click handlers. Every group then follows one rule: either the
 * first tag alone, or any set of the other tags, is selected, and never none. The left button
 * restores those defaults and clears the fields before onCancelClick; the right one only reports
 * onConfirmClick.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.widget.SaasTagView;
import com.calriria.agent.house.R;

import java.util.List;

/**
 * [房源筛选view]<br/>
 */

public class QchatHouseListFilterView extends PartShadowPopupView implements View.OnClickListener {

  /**
   * Public; reset clears them to empty text, and since the confirm callback passes no values, the
   * entered bounds are read straight from these fields.
   */
  public EditText mEtMinPrice;
  public EditText mEtMaxPrice;
  ScrollView svFilter;

  /**
   * One tag view per group; the usetype and age views are shown only for a SALE status, the
   * facility view only for any other status.
   */
  SaasTagView featureSaasTagView;
  SaasTagView usetypeSaasTagView;
  SaasTagView decorationSaasTagView;
  SaasTagView houseFacilitySaasTagView;
  SaasTagView orientationSaasTagView;
  SaasTagView ageSaasTagView;

  public EditText mEtMinArea;
  public EditText mEtMaxArea;
  public EditText mEtMinFloor;
  public EditText mEtMaxFloor;

  /**
   * Public aliases of the lists passed to setData, assigned in buildData; tag clicks and reset
   * flip the selected flags on these same TagBean objects, so the caller's lists see every change.
   */
  public List<TagBean> mFeatureList;
  public List<TagBean> mPropertyTypeList;
  public List<TagBean> mDecorationList;
  public List<TagBean> mDirectionList;
  public List<TagBean> mHouseFacilityList;
  public List<TagBean> mAgeList;

  /**
   * Lists as passed to setData; buildData needs all six non-empty, including the ones hidden for
   * the current houseStatus.
   */
  List<TagBean> featureList;
  List<TagBean> usetypeList;
  List<TagBean> decorationList;
  List<TagBean> houseFacilityList;

  List<TagBean> orientationList;
  List<TagBean> ageList;

  /**
   * Fixed at construction and read once in onCreate to choose the layout.
   */
  String houseStatus;


  /**
   * Row width passed to every setTags call, computed once in buildData from the feature view's
   * measurements; it is 0 until then.
   */
  int measuredWidth;

  public void setOnSelectListener(OnSelectListener onSelectListener) {
    this.mOnSelectListener = onSelectListener;
  }

  /**
   * Neither callback carries data; the current choices are read from the public tag lists and
   * EditText fields.
   */
  public interface OnSelectListener {
    /**
     * 点击确定按钮
     *
     */
    void onConfirmClick();

    /**
     * 点击取消按钮
     *
     */
    void onCancelClick();
  }

  public OnSelectListener mOnSelectListener;


  /**
   * 关闭监听
   */
  public interface OnDismissListener {
    /**
     * 关闭监听
     */
    void onDismiss();
  }

  public void setOnDismissListener(OnDismissListener onDismissListener) {
    mOnDismissListener = onDismissListener;
  }

  private OnDismissListener mOnDismissListener;

  public QchatHouseListFilterView(Context context, String houseStatus) {
    super(context);
    this.houseStatus = houseStatus;
  }


  /**
   * Only stores references and returns this for chaining; it must be called before the popup's
   * content is created, because onCreate runs buildData, which throws IllegalStateException if any
   * list is null or empty.
   */
  public QchatHouseListFilterView setData(List<TagBean> featureList,
                                          List<TagBean> usetypeList,
                                          List<TagBean> decorationList,
                                          List<TagBean> houseFacilityList,
                                          List<TagBean> orientationList,
                                          List<TagBean> ageList) {
    this.featureList = featureList;
    this.usetypeList = usetypeList;
    this.decorationList = decorationList;
    this.houseFacilityList = houseFacilityList;
    this.orientationList = orientationList;
    this.ageList = ageList;
    return this;
  }


  @Override
  protected int getImplLayoutId() {
    return R.layout.qchat_house_view_list_filter;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    svFilter = findViewById(R.id.sv_filter);

    featureSaasTagView = this.findViewById(R.id.stv_feature);
    usetypeSaasTagView = this.findViewById(R.id.stv_usetype);
    decorationSaasTagView = this.findViewById(R.id.stv_fitment);
    houseFacilitySaasTagView = this.findViewById(R.id.stv_house_facility);
    orientationSaasTagView = this.findViewById(R.id.stv_orientation);
    ageSaasTagView = this.findViewById(R.id.stv_house_age);

    mEtMinPrice = findViewById(R.id.et_min_price);
    mEtMaxPrice = findViewById(R.id.et_max_price);
    mEtMinArea = findViewById(R.id.et_min_area);
    mEtMaxArea = findViewById(R.id.et_max_area);
    mEtMinFloor = findViewById(R.id.et_min_floor);
    mEtMaxFloor = findViewById(R.id.et_max_floor);

    findViewById(R.id.btn_left).setOnClickListener(this);
    findViewById(R.id.btn_right).setOnClickListener(this);


    // TextUtils.equals accepts null, so a null status takes the else branch and gets the non-sale
    // layout.
    if (TextUtils.equals("SALE", houseStatus)) {
      findViewById(R.id.tv_usetype).setVisibility(View.VISIBLE);
      findViewById(R.id.tv_house_facility).setVisibility(View.GONE);
      findViewById(R.id.tv_house_age).setVisibility(View.VISIBLE);
      usetypeSaasTagView.setVisibility(View.VISIBLE);
      houseFacilitySaasTagView.setVisibility(View.GONE);
      ageSaasTagView.setVisibility(View.VISIBLE);

    } else {
      findViewById(R.id.tv_usetype).setVisibility(View.GONE);
      findViewById(R.id.tv_house_facility).setVisibility(View.VISIBLE);
      findViewById(R.id.tv_house_age).setVisibility(View.GONE);
      usetypeSaasTagView.setVisibility(View.GONE);
      houseFacilitySaasTagView.setVisibility(View.VISIBLE);
      ageSaasTagView.setVisibility(View.GONE);

    }
    // buildData must come after the findViewById calls above, since it measures featureSaasTagView
    // and sets listeners on every tag view.
    buildData();

    svFilter.fullScroll(ScrollView.FOCUS_UP);
    svFilter.setOnScrollChangeListener(new View.OnScrollChangeListener() {
      @Override
      public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      }
    });
  }

  /**
   * Dereferences the tag views bound in onCreate, so it must run after them.
   */
  public void buildData() {
    // Every list must hold at least one tag, even for hidden groups; otherwise creating the popup
    // fails with IllegalStateException.
    if (ArrayUtils.isEmpty(featureList) || ArrayUtils.isEmpty(usetypeList) || ArrayUtils.isEmpty(decorationList)|| ArrayUtils.isEmpty(houseFacilityList) || ArrayUtils.isEmpty(orientationList)|| ArrayUtils.isEmpty(ageList)) {
      throw new IllegalStateException("数据不能为空");
    }
    mFeatureList = featureList;
    mPropertyTypeList = usetypeList;
    mDecorationList = decorationList;
    mHouseFacilityList = houseFacilityList;
    mDirectionList = orientationList;
    mAgeList = ageList;
    // The first tag of each group starts selected, the same default state that reset restores.
    if ( !ArrayUtils.isEmpty(mFeatureList)) {
      mFeatureList.get(0).selected = true;
    }
    if ( !ArrayUtils.isEmpty(mPropertyTypeList)) {
      mPropertyTypeList.get(0).selected = true;
    }
    if ( !ArrayUtils.isEmpty(mDecorationList)) {
      mDecorationList.get(0).selected = true;
    }
    if ( !ArrayUtils.isEmpty(mHouseFacilityList)) {
      mHouseFacilityList.get(0).selected = true;
    }
    if ( !ArrayUtils.isEmpty(mDirectionList)) {
      mDirectionList.get(0).selected = true;
    }
    if ( !ArrayUtils.isEmpty(mAgeList)) {
      mAgeList.get(0).selected = true;
    }


    // The cast requires the feature view to sit in a LinearLayout, or it throws
    // ClassCastException. Example: screen 1080 px, padding 24 + 24, margins 32 + 32 gives 1080 -
    // 48 - 64 = 968 px as the row width for every group.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) featureSaasTagView.getLayoutParams();
    measuredWidth = DisplayUtil.getScreenWidth(getContext()) - featureSaasTagView.getPaddingLeft()
        - featureSaasTagView.getPaddingRight()
        - layoutParams.leftMargin - layoutParams.rightMargin;


    setFeatureTags(featureList);
    setUsetypesTags(usetypeList);
    setDecoretionTags(decorationList);
    setHouseFacilityTags(houseFacilityList);
    setOrientationTags(orientationList);

    // Set before setAgeTags so the first drawing of the age tags already uses it.
    ageSaasTagView.setSmallWidth(true);
    setAgeTags(ageList);

    findViewById(R.id.btn_left).setOnClickListener(this);
    findViewById(R.id.btn_right).setOnClickListener(this);

    // The handlers work on the m-prefixed lists assigned above.
    initListener();
  }


  /**
   * Installs one handler per group, all with the same rule. Trace with [A*, B, C] (* selected):
   * tapping B sets B and clears A, giving [B*]; tapping C gives [B*, C*]; tapping B clears it,
   * giving [C*]; tapping C is ignored as the only selection; tapping A sets A and clears the rest,
   * giving [A*]. Each handler then redraws its group from the changed list.
   */
  private void initListener() {
    featureSaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
      @Override
      public void onTagClick(int position, TagBean tag) {
        // A tap on the only selected tag is ignored, so a group is never left with nothing
        // selected. isOnlySelected compares by text, so tags with the same text count as the
        // same tag.
        if (isOnlySelected(mFeatureList, tag)) return;
        // position indexes the list directly, which matches because the tag view was drawn from
        // this same list.
        mFeatureList.get(position).selected = !mFeatureList.get(position).selected;
        // The first tag excludes all others: selecting it clears the rest, and toggling any other
        // tag clears it.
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
    usetypeSaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
      @Override
      public void onTagClick(int position, TagBean tag) {
        if (isOnlySelected(mPropertyTypeList, tag)) return;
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
      public void onTagClick(int position, TagBean tag) {
        if (isOnlySelected(mDecorationList, tag)) return;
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
    houseFacilitySaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
      @Override
      public void onTagClick(int position, TagBean tag) {
        if (isOnlySelected(mHouseFacilityList, tag)) return;
        mHouseFacilityList.get(position).selected = !mHouseFacilityList.get(position).selected;
        if (position == 0) {
          for (int i = 1; i < mHouseFacilityList.size(); i++) {
            mHouseFacilityList.get(i).selected = false;
          }
        } else {
          mHouseFacilityList.get(0).selected = false;
        }
        setHouseFacilityTags(mHouseFacilityList);
      }
    });

    orientationSaasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
      @Override
      public void onTagClick(int position, TagBean tag) {
        if (isOnlySelected(mDirectionList, tag)) return;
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
      public void onTagClick(int position, TagBean tag) {
        if (isOnlySelected(mAgeList, tag)) return;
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
   * Returns true only when exactly one tag in the list is selected and its text equals the tapped
   * tag's text; with none or several selected it returns false and the tap goes ahead.
   */
  private boolean isOnlySelected(List<TagBean> tags, TagBean tag) {
    int count = 0;
    TagBean selectedTag = null;
    for (TagBean bean : tags) {
      if (bean.selected) {
        count += 1;
        selectedTag = bean;
      }
    }
    // count == 1 means the loop assigned selectedTag, so it is not null here.
    if (count == 1 && TextUtils.equals(selectedTag.text, tag.text)) {
      return true;
    }
    return false;
  }

  /**
   * Each of the six setters passes measuredWidth and its list to one tag view, which redraws the
   * group from the selected flags.
   */
  private void setFeatureTags(List<TagBean> featureList) {
    featureSaasTagView.setTags(measuredWidth, featureList);

  }

  private void setUsetypesTags(List<TagBean> usetypeList) {
    usetypeSaasTagView.setTags(measuredWidth, usetypeList);

  }

  private void setDecoretionTags(List<TagBean> decorationList) {
    decorationSaasTagView.setTags(measuredWidth, decorationList);
  }

  private void setHouseFacilityTags(List<TagBean> houseFacilityList) {
    houseFacilitySaasTagView.setTags(measuredWidth, houseFacilityList);
  }

  private void setOrientationTags(List<TagBean> orientationList) {
    orientationSaasTagView.setTags(measuredWidth, orientationList);
  }

  private void setAgeTags(List<TagBean> ageList) {
    ageSaasTagView.setTags(measuredWidth, ageList);
  }

  /**
   * Cancel resets before notifying, so the listener already sees the defaults; confirm changes
   * nothing and only notifies. Both callbacks are skipped when no listener is set, and neither
   * dismisses the popup here.
   */
  @Override
  public void onClick(View v) {

    if (v.getId() == R.id.btn_left) {
      reset();
      if (mOnSelectListener != null)
        mOnSelectListener.onCancelClick();
    } else if (v.getId() == R.id.btn_right) {
      if (mOnSelectListener != null)
        mOnSelectListener.onConfirmClick();
    }
  }

  /**
   * Puts every group back to first-tag-only and clears all six fields; empty or unset lists are
   * skipped, so those groups are untouched before buildData has run.
   */
  public void reset() {
    if (!ArrayUtils.isEmpty(mFeatureList)) {
      mFeatureList.get(0).selected = true;
      for (int i = 1; i < mFeatureList.size(); i++) {
        mFeatureList.get(i).selected = false;
      }
      setFeatureTags(mFeatureList);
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
    if (!ArrayUtils.isEmpty(mHouseFacilityList)) {
      mHouseFacilityList.get(0).selected = true;
      for (int i = 1; i < mHouseFacilityList.size(); i++) {
        mHouseFacilityList.get(i).selected = false;
      }
      setHouseFacilityTags(mHouseFacilityList);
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


    // The EditText fields stay null until onCreate binds them, hence the checks.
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

  @Override
  protected void onShow() {
    super.onShow();
  }

  /**
   * The scroll to the top is posted, so it runs after this dismiss handling returns and the panel
   * opens at the top next time; the dismiss listener is called first, synchronously.
   */
  @Override
  protected void onDismiss() {
    super.onDismiss();
    svFilter.post(new Runnable() {
      @Override
      public void run() {
        svFilter.fullScroll(ScrollView.FOCUS_UP);
      }
    });
    if (mOnDismissListener != null) mOnDismissListener.onDismiss();

  }
}
