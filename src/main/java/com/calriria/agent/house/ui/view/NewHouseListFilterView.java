/*
 * Shows a popup filter panel that drops down with a partial shadow and holds seven groups of
 * selectable tags, such as price, building area and sale status. The caller passes the tag lists
 * through setData before the popup is created. onCreate binds the views and runs buildData, which
 * sets the first item of each list, computes one shared tag width, draws every group and attaches
 * the click handlers. Tag clicks flip the `selected` flags directly on the caller's TagBean
 * objects, because the lists are stored by reference and never copied. The left button resets
 * every group and the right button only notifies the OnSelectListener.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.widget.SaasTagView;
import com.calriria.agent.house.R;

import java.util.List;

public class NewHouseListFilterView extends PartShadowPopupView implements View.OnClickListener {


    /**
     * Tag views bound in onCreate; they stay null until then, which is why each set*Tags method
     * checks for null.
     */
    SaasTagView priceTagView;
    SaasTagView buildAreaTagView;
    SaasTagView subPropertyTypeTagView;
    SaasTagView planSolrTagView;
    SaasTagView retioesTagView;
    SaasTagView  decorationStatusTagView;
    SaasTagView sellStatusTagView;
    ScrollView   svFilter;
    

    /**
     * References to the caller's lists, assigned in setData. Selection changes made here are
     * visible through the caller's own list objects.
     */
    public List<TagBean> priceList;
    public List<TagBean> buildAreaList;
    public List<TagBean> subPropertyTypeList;
    public List<TagBean> planSolrList;
    public List<TagBean> retioesList;
    public List<TagBean> decorationStatusList;
    public List<TagBean> sellStatusList;

    /**
     * Width passed to every SaasTagView.setTags call. buildData recomputes it from the screen, so
     * any value given to setMeasuredWidth before buildData runs is overwritten.
     */
    int measuredWidth;

    /**
     * Callbacks for the two bottom buttons. onCancelClick fires after the lists have already been
     * reset.
     */
    public interface OnSelectListener {


        void onCancelClick();

        void onConfirmClick();
    }
    

    /**
     * Optional; onClick checks for null, so a popup with no listener only resets on cancel.
     */
    public OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;

    
    /**
     * buildData 时各列表首项的选中状态
     */
    public boolean priceSelect = true;
    public boolean buildAreaSelect = true;
    public boolean subPropertyTypeSelect = true;
    public boolean planSolrSelect = true;
    public boolean retioesSelect = true;
    public boolean decorationStatusSelect = true;
    public boolean sellStatusSelect = true;

    public void setOnSelectListener(OnSelectListener l) {
        this.mOnSelectListener = l;
    }

    public void setOnDismissListener(OnDismissListener l) {
        this.mOnDismissListener = l;
    }

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public NewHouseListFilterView(Context context) {
        super(context);
    }

    /**
     * Must be called before the popup is created, because onCreate calls buildData, and buildData
     * throws if any list is empty. Returns this so the call can be chained.
     */
    public NewHouseListFilterView setData(List<TagBean> priceList,
                                          List<TagBean> buildAreaList,
                                          List<TagBean> subPropertyTypeList,
                                          List<TagBean> planSolrList,
                                          List<TagBean> retioesList,
                                          List<TagBean> decorationStatusList,
                                          List<TagBean> sellStatusList
                                          ) {
        this.priceList = priceList;
        this.buildAreaList = buildAreaList;
        this.subPropertyTypeList = subPropertyTypeList;
        this.planSolrList = planSolrList;
        this.retioesList = retioesList;
        this.decorationStatusList = decorationStatusList;
        this.sellStatusList = sellStatusList;
        return this;
    }



    @Override
    protected int getImplLayoutId() {
        return R.layout.new_house_view_list_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The views must be bound before buildData, which reads priceTagView's layout params and
        // registers the tag click handlers on these views.
        svFilter = findViewById(R.id.sv_filter);
        priceTagView = findViewById(R.id.stv_price);
        buildAreaTagView = findViewById(R.id.stv_build_area);
        subPropertyTypeTagView = findViewById(R.id.stv_sub_property_type);
        planSolrTagView = findViewById(R.id.stv_plan_solr);
        retioesTagView = findViewById(R.id.stv_retioes);
        decorationStatusTagView = findViewById(R.id.stv_decorationStatus);
        sellStatusTagView = findViewById(R.id.stv_sellStatus);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        buildData();
        // Starts the popup scrolled to the top of the filter list.
        svFilter.fullScroll(ScrollView.FOCUS_UP);
        svFilter.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
    }

    /**
     * May also be called again after creation to redraw all groups from the current lists and
     * flags. It re-registers the same button and tag listeners, replacing the earlier ones.
     */
    public void buildData() {
        // Every group must have at least one item, since index 0 acts as the catch-all choice in
        // the click logic and reset. The message reads "data cannot be empty".
        if (ArrayUtils.isEmpty(priceList) || ArrayUtils.isEmpty(buildAreaList)
                || ArrayUtils.isEmpty(subPropertyTypeList)
                || ArrayUtils.isEmpty(planSolrList) || ArrayUtils.isEmpty(retioesList)
                || ArrayUtils.isEmpty(decorationStatusList)
                || ArrayUtils.isEmpty(sellStatusList)
        ) {
            throw new IllegalStateException("数据不能为空");
        }
        // Only the first item is forced here. Other items keep whatever `selected` value the
        // caller put in the list.
        if (!ArrayUtils.isEmpty(priceList)) {
            priceList.get(0).selected = priceSelect;
        }
        if (!ArrayUtils.isEmpty(buildAreaList)) {
            buildAreaList.get(0).selected = buildAreaSelect;
        }
        if (!ArrayUtils.isEmpty(subPropertyTypeList)) {
            subPropertyTypeList.get(0).selected = subPropertyTypeSelect;
        }
        if (!ArrayUtils.isEmpty(planSolrList)) {
            planSolrList.get(0).selected = planSolrSelect;
        }
        if (!ArrayUtils.isEmpty(retioesList)) {
            retioesList.get(0).selected = retioesSelect;
        }
        if (!ArrayUtils.isEmpty(decorationStatusList)) {
            decorationStatusList.get(0).selected = decorationStatusSelect;
        }
        if (!ArrayUtils.isEmpty(sellStatusList)) {
            sellStatusList.get(0).selected = sellStatusSelect;
        }

        // The cast requires priceTagView to sit directly in a LinearLayout; any other parent makes
        // this throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) priceTagView.getLayoutParams();
        // Usable width is the screen width minus priceTagView's horizontal padding and margins.
        // For example, a 1080 px screen with 30 px padding on each side and no margins gives 1020.
        // The same value is used for all seven groups.
        measuredWidth = DisplayUtil.getScreenWidth(getContext()) - priceTagView.getPaddingLeft()
                - priceTagView.getPaddingRight() - layoutParams.leftMargin - layoutParams.rightMargin;

        setPriceTags(priceList);
        setBuildAreaTags(buildAreaList);
        setSubPropertyTypeTags(subPropertyTypeList);
        setPlanSolrTags(planSolrList);
        setRetioesTags(retioesList);
        setDecorationStatusTags(decorationStatusList);
        setSellStatusTags(sellStatusList);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        initListener();
    }

    /**
     * General form of the seven group-specific setters. It is not called within this class.
     */
    public void setTags(SaasTagView tvTags, List<TagBean> tagList) {
        if (tvTags != null) {
            tvTags.setTags(measuredWidth, tagList);
        }
    }


    /**
     * Each of the first six groups follows one rule: index 0 excludes all other items, and the
     * other items can be combined. The sale-status group allows only one item at a time.
     */
    private void initListener() {

        priceTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                // This guard keeps at least one tag selected. If the clicked tag is the only
                // selected one, the click is ignored.
                if (isOnlySelected(priceList, tag)) {
                    return;
                }
                // Toggle first, then apply exclusivity. Example: only index 0 is on and index 2 is
                // clicked, so index 2 turns on and index 0 is cleared. A later click on index 1
                // turns it on as well, leaving 1 and 2 both selected.
                priceList.get(position).selected = !priceList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < priceList.size(); i++) {
                        priceList.get(i).selected = false;
                    }
                } else {
                    priceList.get(0).selected = false;
                }
                // SaasTagView is given the whole list again after every change, so the whole group
                // redraws from the `selected` flags.
                setPriceTags(priceList);
            }
        });

        buildAreaTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                if (isOnlySelected(buildAreaList, tag)) {
                    return;
                }
                buildAreaList.get(position).selected = !buildAreaList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < buildAreaList.size(); i++) {
                        buildAreaList.get(i).selected = false;
                    }
                } else {
                    buildAreaList.get(0).selected = false;
                }
                setBuildAreaTags(buildAreaList);
            }
        });

        subPropertyTypeTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                if (isOnlySelected(subPropertyTypeList, tag)) {
                    return;
                }
                subPropertyTypeList.get(position).selected = !subPropertyTypeList.get(position).selected;
                if (position == 0) {
                    // As in the other groups, choosing index 0 here clears every other item.
                    for (int i = 1; i < subPropertyTypeList.size(); i++) {
                        subPropertyTypeList.get(i).selected = false;
                    }
                } else {
                    subPropertyTypeList.get(0).selected = false;
                }
                setSubPropertyTypeTags(subPropertyTypeList);
            }
        });

        planSolrTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                if (isOnlySelected(planSolrList, tag)) {
                    return;
                }
                planSolrList.get(position).selected = !planSolrList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < planSolrList.size(); i++) {
                        planSolrList.get(i).selected = false;
                    }
                } else {
                    planSolrList.get(0).selected = false;
                }
                setPlanSolrTags(planSolrList);
            }
        });

        retioesTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                if (isOnlySelected(retioesList, tag)) {
                    return;
                }
                retioesList.get(position).selected = !retioesList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < retioesList.size(); i++) {
                        retioesList.get(i).selected = false;
                    }
                } else {
                    retioesList.get(0).selected = false;
                }
                setRetioesTags(retioesList);
            }
        });

        decorationStatusTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                if (isOnlySelected(decorationStatusList, tag)) {
                    return;
                }
                decorationStatusList.get(position).selected = !decorationStatusList.get(position).selected;
                if (position == 0) {
                    for (int i = 1; i < decorationStatusList.size(); i++) {
                        decorationStatusList.get(i).selected = false;
                    }
                } else {
                    decorationStatusList.get(0).selected = false;
                }
                setDecorationStatusTags(decorationStatusList);
            }
        });

        sellStatusTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                if (isOnlySelected(sellStatusList, tag)) {
                    return;
                }
                // Unlike the other groups, every other item is cleared whatever position is
                // clicked. Example: index 0 is on and index 3 is clicked, so only index 3 stays
                // on. Clicking index 3 again is blocked by the guard above.
                sellStatusList.get(position).selected = !sellStatusList.get(position).selected;

                for (int i = 0; i < sellStatusList.size(); i++) {
                    if (i != position) {
                        sellStatusList.get(i).selected = false;
                    }
                }
                setSellStatusTags(sellStatusList);
            }
        });

    }

    /**
     * Counts the selected items and remembers the last one found. It returns true only when
     * exactly one item is selected and its text equals the clicked tag's text. When nothing is
     * selected, the count check short-circuits before selectResult, which is null, is
     * dereferenced.
     */
    private boolean isOnlySelected(List<TagBean> list, TagBean tag) {
        TagBean selectResult = null;
        int selectNum = 0;
        for (TagBean tagBean : list) {
            if (tagBean.selected) {
                selectResult = tagBean;
                selectNum++;
            }
        }
        return selectNum == 1 && TextUtils.equals(selectResult.text, tag.text);
    }


    public void setPriceTags(List<TagBean> priceList) {
        if (priceTagView != null) {
            priceTagView.setTags(measuredWidth, priceList);
        }
    }

    public void setBuildAreaTags(List<TagBean> buildAreaList) {
        if (buildAreaTagView != null) {
            buildAreaTagView.setTags(measuredWidth, buildAreaList);
        }
    }


    public void setSubPropertyTypeTags(List<TagBean> subPropertyTypeList) {
        if (subPropertyTypeTagView != null) {
            subPropertyTypeTagView.setTags(measuredWidth, subPropertyTypeList);
        }
    }


    public void setPlanSolrTags(List<TagBean> planSolrList) {
        if (planSolrTagView != null) {
            planSolrTagView.setTags(measuredWidth, planSolrList);
        }
    }

    public void setRetioesTags(List<TagBean> retioesList) {
        if (retioesTagView != null) {
            retioesTagView.setTags(measuredWidth, retioesList);
        }
    }

    public void setDecorationStatusTags(List<TagBean> decorationStatusList) {
        if (decorationStatusTagView != null) {
            decorationStatusTagView.setTags(measuredWidth, decorationStatusList);
        }
    }

    public void setSellStatusTags(List<TagBean> sellStatusList) {
        if (sellStatusTagView != null) {
            sellStatusTagView.setTags(measuredWidth, sellStatusList);
        }
    }


    @Override
    public void onClick(View v) {
        // The reset runs before onCancelClick, so the listener already sees every group back at
        // index 0.
        if (v.getId() == R.id.btn_left) {
            reset();
            if (mOnSelectListener != null) {
                mOnSelectListener.onCancelClick();
            }
        } else if (v.getId() == R.id.btn_right) {
            // Confirm changes nothing itself. The chosen values are the `selected` flags already
            // stored in the lists.
            if (mOnSelectListener != null) {
                mOnSelectListener.onConfirmClick();
            }
        }
    }

    /**
     * Always selects index 0 of each non-empty group and clears the rest. It ignores the
     * priceSelect-style flags, which are read only by buildData.
     */
    public void reset() {
        if (!ArrayUtils.isEmpty(priceList)) {
            priceList.get(0).selected = true;
            for (int i = 1; i < priceList.size(); i++) {
                priceList.get(i).selected = false;
            }
            setPriceTags(priceList);
        }

        if (!ArrayUtils.isEmpty(buildAreaList)) {
            buildAreaList.get(0).selected = true;
            for (int i = 1; i < buildAreaList.size(); i++) {
                buildAreaList.get(i).selected = false;
            }
            setBuildAreaTags(buildAreaList);
        }

        if (!ArrayUtils.isEmpty(subPropertyTypeList)) {
            subPropertyTypeList.get(0).selected = true;
            for (int i = 1; i < subPropertyTypeList.size(); i++) {
                subPropertyTypeList.get(i).selected = false;
            }
            setSubPropertyTypeTags(subPropertyTypeList);
        }

        if (!ArrayUtils.isEmpty(planSolrList)) {
            planSolrList.get(0).selected = true;
            for (int i = 1; i < planSolrList.size(); i++) {
                planSolrList.get(i).selected = false;
            }
            setPlanSolrTags(planSolrList);
        }

        if (!ArrayUtils.isEmpty(retioesList)) {
            retioesList.get(0).selected = true;
            for (int i = 1; i < retioesList.size(); i++) {
                retioesList.get(i).selected = false;
            }
            setRetioesTags(retioesList);
        }

        if (!ArrayUtils.isEmpty(decorationStatusList)) {
            decorationStatusList.get(0).selected = true;
            for (int i = 1; i < decorationStatusList.size(); i++) {
                decorationStatusList.get(i).selected = false;
            }
            setDecorationStatusTags(decorationStatusList);
        }

        if (!ArrayUtils.isEmpty(sellStatusList)) {
            sellStatusList.get(0).selected = true;
            for (int i = 1; i < sellStatusList.size(); i++) {
                sellStatusList.get(i).selected = false;
            }
            setSellStatusTags(sellStatusList);
        }

        

    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // The scroll back to the top is posted so it runs after the dismiss handling, leaving the
        // next show at the top of the list.
        svFilter.post(new Runnable() {
            @Override
            public void run() {
                svFilter.fullScroll(ScrollView.FOCUS_UP);
            }
        });


        // This is the nested OnDismissListener declared in this class, not a library type. It is
        // called after the base dismiss logic.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }

    }


    /**
     * Separate from XPopup's own callbacks. It is set through setOnDismissListener and fired at
     * the end of onDismiss.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
