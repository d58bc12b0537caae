/*
 * Binds agent house listings into rows with a cover image, garden name, feature badges,
 * description, price and a secondary price that depends on the house state. The adapter is the
 * click listener for the image and the detail area of every row. Each bind stores the row position
 * in those views' tags, and onClick turns that position back into the listing id for
 * IHouseListClick.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IHouseListClick;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.qenum.HouseState;

/**
 * 房源-经纪人列表适配器
 */
public class QFHouseItemAdapter extends RecyclerViewBaseAdapter<HouseListItemDto> implements View.OnClickListener {
    /**
     * May be null; both click paths check it before calling.
     */
    private IHouseListClick houseListClick;
    public QFHouseItemAdapter(Context context, IHouseListClick houseListClick) {
        super(context, R.layout.house_item_house_list);
        this.houseListClick = houseListClick;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per created holder rather than on every bind; only the
        // position tags change when a holder is rebound.
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.getView(R.id.im_house).setOnClickListener(this);
        holder.getView(R.id.ll_house_detial).setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindItemHolder(final BaseViewHolder holder, int position) {
        final HouseListItemDto bean = getItem(position);
        // houseState selects both the main price format and which secondary price is shown.
        HouseState houseState = HouseState.getEnumById(bean.houseStatus);

        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.
                Builder((ImageView) holder.getView(R.id.im_house), bean.coverUrl).
                error(R.drawable.res_house_list_error).
                placeholder(R.drawable.res_house_list_default).
                build());
        holder.setText(R.id.tv_house_title, bean.gardenName);
        holder.setVisible(R.id.tv_exclusive, bean.exclusive);
        holder.setVisible(R.id.tv_key, bean.key);
        holder.setVisible(R.id.tv_entrust, bean.entrustComplete);
        holder.setVisible(R.id.tv_survey, bean.survey);
        holder.setText(R.id.tv_house_desc, HouseComponetUtil.formatHouseListDesc(bean, HouseComponetUtil.isBuilding(bean)));
        holder.setText(R.id.tv_house_attach_info, HouseComponetUtil.formatHouseListAttach(bean.businessAreaName, bean.propertyTypeName, bean.newReceiveDate, true));
        holder.setText(R.id.tv_price, HouseComponetUtil.formatHousePrice(bean, houseState));
        // Stays empty for states other than RENT_SALE and SALE, and when the matching price is
        // empty.
        String avagDesc = "";
        ((TextView) (holder.getView(R.id.tv_average_price))).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ((TextView) (holder.getView(R.id.tv_average_price))).setTextColor(context.getResources().getColor(R.color.res_color_7E));
        if (houseState == HouseState.RENT_SALE) {
            // The rent label appears only when rentPrice, the shown amount, is non-empty.
            if (!TextUtils.isEmpty(bean.rentPrice)) {
                ((TextView) (holder.getView(R.id.tv_average_price))).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                ((TextView) (holder.getView(R.id.tv_average_price))).setTextColor(context.getResources().getColor(R.color.res_power));
                // Double.valueOf throws NumberFormatException for text that is not a number; the
                // formatted value gets the monthly-rent suffix.
                avagDesc = new StringBuilder(MathUtils.plainDescDouble(Double.valueOf(bean.rentPrice), 0)).append("元/月").toString();
            }
        } else if (houseState == HouseState.SALE) {
            if (!TextUtils.isEmpty(bean.saleUnitPrice)) {
                // The amount comes from saleUnitPrice, the field checked above.
                avagDesc = new StringBuilder(MathUtils.plainDescDouble(Double.valueOf(bean.saleUnitPrice), 0)).append("元/m²").toString();
            }
        }

        ViewUtils.setVisibleTextViewText((TextView) holder.getView(R.id.tv_average_price), avagDesc);
        // These tags are refreshed on every bind because the listeners attached in
        // onCreateViewHolder read them to find the item.
        holder.setTag(R.id.im_house, position);
        holder.setTag(R.id.ll_house_detial, position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_house) {
            if (houseListClick != null) {
                // The tag is unboxed to int and used as an index into the backing list, and that
                // listing's id is passed on.
                houseListClick.imgeClick(getmObjects().get((int) v.getTag()).id);
            }
        } else if (v.getId() == R.id.ll_house_detial) {
            if (houseListClick != null) {
                houseListClick.detailClick(getmObjects().get((int) v.getTag()).id);
            }
        }
    }
}
