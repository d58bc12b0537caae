/*
 * Fills a fixed set of labelled rows with the property details of one house, passed in as a
 * Serializable HouseDetailProperty argument. onCreateView binds the rows in initView and then,
 * once per view creation, initData maps each bean field to display text. Codes such as "YES" and
 * "NO" become fixed labels, and most missing, empty or unmatched values show the placeholder
 * "暂无数据".
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.widget.HorizontalTwoText;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseDetailProperty;

public class PropertyFragment extends BaseVPFragment {
    /**
     * 产权状态
     */
    private HorizontalTwoText httPropertyState;
    /**
     * 抵押欠款
     */
    private HorizontalTwoText httMortgageArrears;
    /**
     * 抵押银行
     */
    private HorizontalTwoText httMortgagBank;
    /**
     * 房龄
     */
    private HorizontalTwoText httPropertyYear;
    /**
     * 唯一住房
     */
    private HorizontalTwoText httUniqueEstate;
    /**
     * 居住状态
     */
    private HorizontalTwoText httLiveState;
    /**
     * 共有产权
     */
    private HorizontalTwoText httCommonProperty;
    /**
     * 小学学位
     */
    private HorizontalTwoText httPrimaryDegree;
    /**
     * 中学学位
     */
    private HorizontalTwoText httMiddleDegree;

    /**
     * The bean is stored in the fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static Fragment newInstance(HouseDetailProperty houseBean) {
        Fragment fragment = new PropertyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("houseBean", houseBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.house_fragment_property, null);
        // Rows must be bound before initData writes to them.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        httPropertyState = (HorizontalTwoText) view.findViewById(R.id.httPropertyState);
        httMortgageArrears = (HorizontalTwoText) view.findViewById(R.id.httMortgageArrears);
        httMortgagBank = (HorizontalTwoText) view.findViewById(R.id.httMortgagBank);
        httPropertyYear = (HorizontalTwoText) view.findViewById(R.id.httPropertyYear);
        httUniqueEstate = (HorizontalTwoText) view.findViewById(R.id.httUniqueEstate);
        httLiveState = (HorizontalTwoText) view.findViewById(R.id.httLiveState);
        httCommonProperty = (HorizontalTwoText) view.findViewById(R.id.httCommonProperty);
        httPrimaryDegree = (HorizontalTwoText) view.findViewById(R.id.httPrimaryDegree);
        httMiddleDegree = (HorizontalTwoText) view.findViewById(R.id.httMiddleDegree);
        // Long bank names stay on one line and are cut with an ellipsis at the end.
        httMortgagBank.getTvText().setSingleLine();
        httMortgagBank.getTvText().setEllipsize(TextUtils.TruncateAt.END);
    }


    private void initData() {
        HouseDetailProperty houseBean = (HouseDetailProperty) getArguments().get("houseBean");
        // Without a bean, every row keeps whatever text the layout gives it.
        if (houseBean != null) {
            // The name is shown only when the dto exists and has a non-empty id. A dto with an
            // empty id shows the placeholder even if it has a name.
            httPropertyState.setText(houseBean.propertyStateDto != null && !TextUtils.isEmpty(houseBean.propertyStateDto.id) ? houseBean.propertyStateDto.name : "暂无数据");//产权状态
            // Only a positive amount is shown: it passes through MathUtils.removeTrailingZeros and
            // gets the 万 unit appended. Null, zero or negative amounts show the placeholder.
            httMortgageArrears.setText(houseBean.mortgageArrears != null && houseBean.mortgageArrears.doubleValue() > 0 ? MathUtils.removeTrailingZeros(houseBean.mortgageArrears) + "万" : "暂无数据"); // 抵押欠款（万）
            httMortgagBank.setText(TextUtils.isEmpty(houseBean.mortgagBank) ? "暂无数据" : houseBean.mortgagBank); // 抵押银行
            //房龄
            if (houseBean.xYear != null && houseBean.xYear >= 5) {
                // Thresholds are checked from the highest down. For example, xYear 3 fails >= 5
                // and passes >= 2, showing 满2年. A value of 0 or 1 shows 未满2年, and null or a
                // negative value falls through to the placeholder.
                httPropertyYear.setText("满5年");
            } else if (houseBean.xYear != null && houseBean.xYear >= 2) {
                httPropertyYear.setText("满2年");
            } else if (houseBean.xYear != null && houseBean.xYear >= 0 && houseBean.xYear < 2) {
                httPropertyYear.setText("未满2年");
            } else {
                httPropertyYear.setText("暂无数据");
            }
            //唯一住房
            if (houseBean.uniqueEstateDto != null && TextUtils.equals("YES", houseBean.uniqueEstateDto.id)) {
                // Only the dto ids "YES" and "NO" map to a label; a null dto or any other id shows
                // the placeholder.
                httUniqueEstate.setText("唯一");
            } else if (houseBean.uniqueEstateDto != null && TextUtils.equals("NO", houseBean.uniqueEstateDto.id)) {
                httUniqueEstate.setText("不唯一");
            } else {
                httUniqueEstate.setText("暂无数据");
            }
            //居住状态
            httLiveState.setText(!TextUtils.isEmpty(houseBean.livingStatusName) ? houseBean.livingStatusName : "暂无数据");
            //共有产权
            if (houseBean.commonPropertyDto != null && TextUtils.equals("YES", houseBean.commonPropertyDto.id)) {
                // Same YES/NO rule as the unique-estate row, applied to commonPropertyDto.
                httCommonProperty.setText("是");
            } else if (houseBean.commonPropertyDto != null && TextUtils.equals("NO", houseBean.commonPropertyDto.id)) {
                httCommonProperty.setText("否");
            } else {
                httCommonProperty.setText("暂无数据");
            }
            //小学学位
            if (TextUtils.equals("YES", houseBean.primaryDegree)) {
                // "YES" shows 未占用 and "NO" shows 已占用. TextUtils.equals handles null, so a null
                // code reaches the placeholder.
                httPrimaryDegree.setText("未占用");
            } else if (TextUtils.equals("NO", houseBean.primaryDegree)) {
                httPrimaryDegree.setText("已占用");
            } else {
                httPrimaryDegree.setText("暂无数据");
            }
            //中学学位
            if (TextUtils.equals("YES", houseBean.middleDegree)) {
                // middleDegree uses the same mapping as primaryDegree.
                httMiddleDegree.setText("未占用");
            } else if (TextUtils.equals("NO", houseBean.middleDegree)) {
                httMiddleDegree.setText("已占用");
            } else {
                httMiddleDegree.setText("暂无数据");
            }
        }
    }
}
