/*
 * Binds customer follow-up rows to show the name, the asterisk-masked phone and the source, plus
 * two summary lines built from intentionView. The first line holds city, district and garden; the
 * second holds price range, minimum area and house type. Each part is appended with a trailing
 * "/", one trailing slash is removed at the end, and an empty line is hidden. The login user's
 * positionFlag decides whether the shunt or the transfer-to-private button shows.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerGroupItemBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

/**
 * 类描述：客户跟进列表适配器类
 */
public class QFCustomerGroupListAdapter extends RecyclerViewBaseAdapter<CustomerGroupItemBean> {
    /**
     * Read once when the adapter is built, so a later change of login is not seen. Binding reads
     * positionFlag from it directly.
     */
    LoginUser user = ServiceComponentUtil.getLoginUser();

    public QFCustomerGroupListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void setItemChildListener(BaseViewHolder helper) {
        super.setItemChildListener(helper);
        // Registers the three button ids so their taps reach the base adapter's child-click
        // callback.
        helper.setItemChildClickListener(R.id.tv_call);
        helper.setItemChildClickListener(R.id.tv_transferPrivate);
        helper.setItemChildClickListener(R.id.tv_shuntCustomer);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        CustomerGroupItemBean bean = getItem(position);
        // A null item skips all binding, so the reused holder keeps its previous content.
        if (bean != null) {
            helper.setText(R.id.tv_name, bean.customerName);
            helper.setText(R.id.tv_phone, TelephoneUtil.generateAsteriskPhone(bean.cellphoneNumber));
            helper.setText(R.id.tvType, bean.customerSourceStr);

            StringBuffer descStr = new StringBuffer();
            StringBuffer descStr2 = new StringBuffer();

            if (bean.intentionView != null) {
                if (!TextUtils.isEmpty(bean.intentionView.cityName)) {
                    descStr.append(bean.intentionView.cityName);
                    descStr.append("/");
                }

                // 区县
                if (!TextUtils.isEmpty(bean.intentionView.countryName)) {
                    descStr.append(bean.intentionView.countryName);
                    descStr.append("/");
                }
                // 小区
                if (!TextUtils.isEmpty(bean.intentionView.gardenName)) {
                    descStr.append(bean.intentionView.gardenName);
                    descStr.append("/");
                }
                // 总价
                if (!TextUtils.isEmpty(bean.intentionView.totalPriceFrom) && !TextUtils.isEmpty(bean.intentionView.totalPriceTo) && !TextUtils.equals("0", bean.intentionView.totalPriceFrom) && !TextUtils.equals("0", bean.intentionView.totalPriceTo)) {
                    descStr2.append(bean.intentionView.totalPriceFrom);
                    descStr2.append("-");
                    descStr2.append(bean.intentionView.totalPriceTo);
                    descStr2.append("万/");
                }
                // 面积
                if (!TextUtils.isEmpty(bean.intentionView.areaFrom) && !TextUtils.equals("0", bean.intentionView.areaFrom)) {
                    descStr2.append(bean.intentionView.areaFrom);
                    descStr2.append("㎡以上");
                    descStr2.append("/");
                }
                // 房型
                if (!TextUtils.isEmpty(bean.intentionView.houseTypeStr)) {
                    descStr2.append(bean.intentionView.houseTypeStr);
                    descStr2.append("/");
                }
            }


            // Every part ends with "/", so deleting the last character turns "c/g/" into "c/g". An
            // empty builder hides the view instead, which avoids deleting from an empty buffer.
            if (!TextUtils.isEmpty(descStr)) {
                // 删除多余的"/"
                descStr.deleteCharAt(descStr.length() - 1);
                helper.setVisible(R.id.tv_desc, true);
                helper.setText(R.id.tv_desc, descStr.toString());
            } else {
                helper.setVisible(R.id.tv_desc, false);
            }

            if (!TextUtils.isEmpty(descStr2)) {
                // 删除多余的"/"
                descStr2.deleteCharAt(descStr2.length() - 1);
                helper.setVisible(R.id.tv_desc2, true);
                helper.setText(R.id.tv_desc2, descStr2.toString());
            } else {
                helper.setVisible(R.id.tv_desc2, false);
            }

            // Agents see transfer-to-private and store managers see shunt. For any other
            // positionFlag neither branch runs, and both buttons keep their layout or recycled
            // visibility.
            if (PositionFlagEnum.AGENT.name().equals(user.positionFlag)) {
                helper.getView(R.id.tv_shuntCustomer).setVisibility(View.GONE);
                helper.getView(R.id.tv_transferPrivate).setVisibility(View.VISIBLE);
            } else if (PositionFlagEnum.STOREMANAGER.name().equals(user.positionFlag)) {
                helper.getView(R.id.tv_shuntCustomer).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_transferPrivate).setVisibility(View.GONE);
            }

        }
    }
}
