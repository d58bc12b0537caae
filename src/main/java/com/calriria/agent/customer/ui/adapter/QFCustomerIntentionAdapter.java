/*
 * Renders each customer demand as a card. The card has an intention line built from the demand's
 * types and use, followed by optional rows (layouts, price, area, sites, gardens, decoration,
 * towards, floor, lift, lease type, furniture), each shown only when its data is present. The site
 * and garden containers are cleared and refilled with one inflated child per entry on every bind,
 * so a recycled holder never keeps children from an earlier item. Garden children open the garden
 * detail route through ARouter with the garden's id. The edit button forwards taps to
 * IOnEditClickListener; a confirm dialog leads to a removal request whose success posts an
 * AddOrDeleteDemand event on the default EventBus.
 */
package com.calriria.agent.customer.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @classname QFCustomerIntentionAdapter
 * @description 客户意向
 */
public class QFCustomerIntentionAdapter extends RecyclerViewBaseAdapter<CustomerDetailBean.DemandsBean> {

  /**
   * Activity used both to inflate the site and garden children and to build the delete
   * confirmation dialog.
   */
  Activity context;
  /**
   * 客户id
   */
  String id;
  /**
   * 是否可编辑客户意向
   */
  boolean alterDemand;
  /**
   * 租赁进入
   */
  boolean fromLease;
  ImageView icon;
  TextView houseType;

  /**
   * May be null; the edit click checks it before calling.
   */
  IOnEditClickListener listener;

  /**
   * clickEdit carries no item or position, so the callee cannot tell from this call which card was
   * tapped.
   */
  public interface IOnEditClickListener {
    void clickEdit();
  }

  /**
   * listDatas is a raw List handed straight to the base adapter; its elements are read back
   * through getItem as DemandsBean.
   */
  public QFCustomerIntentionAdapter(Activity context,
    int iLayoutResId, List listDatas,
    String id, boolean alterDemand, boolean fromLease,
    IOnEditClickListener listener
  ) {
    super(context, iLayoutResId, listDatas);
    this.context = context;
    this.id = id;
    this.alterDemand = alterDemand;
    this.fromLease = fromLease;
    this.listener = listener;
  }

  @Override
  public void onBindItemHolder(BaseViewHolder holder, int position) {
    CustomerDetailBean.DemandsBean mCustomerIntentDto = getItem(position);

    // Type names are joined with "/" and placed before the use name. For example, types A and B
    // with use C give "<intention>【A/B-C】", while no types give "<intention>【C】".
    if (!ArrayUtils.isEmpty(mCustomerIntentDto.types)) {
      StringBuilder sbType = new StringBuilder();
      for (int i = 0; i < mCustomerIntentDto.types.size(); i++) {
        if (i == 0) {
          sbType.append(mCustomerIntentDto.types.get(i).name);
        } else {
          sbType.append("/" + mCustomerIntentDto.types.get(i).name);
        }
      }
      holder.setText(R.id.tv_intention, mCustomerIntentDto.intention.getDisplayName() + "【" + sbType.toString() + "-" + mCustomerIntentDto.use.name + "】");
    } else {
      holder.setText(R.id.tv_intention, mCustomerIntentDto.intention.getDisplayName() + "【" + mCustomerIntentDto.use.name + "】");
    }

    if (!ArrayUtils.isEmpty(mCustomerIntentDto.layouts)) {

      StringBuilder sblayout = new StringBuilder();
      // Same "/" join as the types above; for example, layouts X and Y give "X/Y".
      for (int i = 0; i < mCustomerIntentDto.layouts.size(); i++) {
        if (i == 0) {
          sblayout.append(mCustomerIntentDto.layouts.get(i).name);
        } else {
          sblayout.append("/" + mCustomerIntentDto.layouts.get(i).name);
        }
      }
      holder.setVisible(R.id.ll_room_pattern, true);
      holder.setText(R.id.tv_room_pattern, sblayout.toString());
    } else {
      holder.setVisible(R.id.ll_room_pattern, false);
    }

    // TextUtils.isEmpty treats null and "" alike, so the price row hides in both cases; the area
    // row below follows the same rule.
    if (TextUtils.isEmpty(mCustomerIntentDto.priceDesc)) {
      holder.setVisible(R.id.ll_price, false);
    } else {
      holder.setVisible(R.id.ll_price, true);
      holder.setText(R.id.tv_price, mCustomerIntentDto.priceDesc);
    }

    //意向面积
    if (TextUtils.isEmpty(mCustomerIntentDto.areaDesc)) {
      holder.setVisible(R.id.ll_area, false);
    } else {
      holder.setVisible(R.id.ll_area, true);
      holder.setText(R.id.tv_area, mCustomerIntentDto.areaDesc);
    }

    ((LinearLayout) holder.getView(R.id.ll_add_business)).removeAllViews();
    //商圈板块
    if (!ArrayUtils.isEmpty(mCustomerIntentDto.sites)) {
      // The container was emptied just before this check. Without that step, rebinding a recycled
      // holder would append these rows after the previous item's rows.
      holder.setVisible(R.id.ll_business, true);
      // Each site becomes one text row. It starts with the city place name (empty when cityDetail
      // is null), then the regions with "-" before the first and "," between the rest, then the
      // business areas joined the same way. For example, city X, regions R1 and R2, and business
      // B1 give "X-R1,R2-B1".
      for (int i = 0; i < mCustomerIntentDto.sites.size(); i++) {
        StringBuilder sbChannel = new StringBuilder();
        CustomerDetailBean.DemandsBean.SitesBean sitesBean = mCustomerIntentDto.sites.get(i);
        sbChannel.append(sitesBean.cityDetail != null ? sitesBean.cityDetail.placeName : "");
        if (!ArrayUtils.isEmpty(sitesBean.regionDetails)) {
          for (int j = 0; j < sitesBean.regionDetails.size(); j++) {
            if (j == 0) {
              sbChannel.append("-" + sitesBean.regionDetails.get(j).placeName);
            } else {
              sbChannel.append("," + sitesBean.regionDetails.get(j).placeName);
            }
          }
        }
        if (!ArrayUtils.isEmpty(sitesBean.businessDetails)) {
          for (int j = 0; j < sitesBean.businessDetails.size(); j++) {
            if (j == 0) {
              sbChannel.append("-" + sitesBean.businessDetails.get(j).placeName);
            } else {
              sbChannel.append("," + sitesBean.businessDetails.get(j).placeName);
            }
          }
        }
        // The child is inflated without a parent, so attributes on its root that depend on the
        // parent are dropped and addView supplies the container's default parameters.
        View addBusinessView = View.inflate(context, R.layout.customer_item_business, null);
        ((TextView) addBusinessView.findViewById(R.id.tv_business)).setText(sbChannel.toString());
        ((LinearLayout) holder.getView(R.id.ll_add_business)).addView(addBusinessView);
      }

    } else {
      holder.setVisible(R.id.ll_business, false);
    }

    //意向楼盘
    ((LinearLayout) holder.getView(R.id.ll_add_garden)).removeAllViews();
    if (!ArrayUtils.isEmpty(mCustomerIntentDto.gardens)) {
      holder.setVisible(R.id.ll_garden, true);
      // As with sites, the garden container was cleared just above, so each bind rebuilds the list
      // from the current item only.
      for (int i = 0; i < mCustomerIntentDto.gardens.size(); i++) {
        CustomerDetailBean.DemandsBean.HouseBean houseBean = mCustomerIntentDto.gardens.get(i);
        View addGardenView = View.inflate(context, R.layout.customer_item_intention_garden, null);
        ((TextView) addGardenView.findViewById(R.id.tv_name)).setText(houseBean.name);
        // Only gardens after the first get explicit parameters with an 18dp top margin. The first
        // keeps the container defaults, which leaves no gap above the list.
        if (i > 0) {
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          layoutParams.topMargin = DisplayUtil.dip2px(context, 18);
          addGardenView.setLayoutParams(layoutParams);
        }
        // The listener captures this iteration's houseBean, so each child opens its own garden.
        addGardenView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ARouter.getInstance().build("/house/gardendetail").withString(ExtraConstant.STRING_KEY, houseBean.gardenId).navigation();
          }
        });
        ((LinearLayout) holder.getView(R.id.ll_add_garden)).addView(addGardenView);
      }
    } else {
      holder.setVisible(R.id.ll_garden, false);
    }

    //装修
    if (mCustomerIntentDto.decorate != null) {
      holder.setVisible(R.id.ll_decoration, true);
      holder.setText(R.id.tv_decoration, mCustomerIntentDto.decorate.name);
    } else {
      holder.setVisible(R.id.ll_decoration, false);
    }

    //朝向
    if (!ArrayUtils.isEmpty(mCustomerIntentDto.towards)) {
      // Each orientation name is followed by a space; for example, two entries "N" and "S" give "N
      // S ".
      StringBuilder towardsSb = new StringBuilder();
      for (CommonModelWrapper.CommonModel mCommonModel : mCustomerIntentDto.towards) {
        towardsSb.append(mCommonModel.name + " ");
      }
      holder.setVisible(R.id.ll_orientation, true);
      holder.setText(R.id.tv_orientation, towardsSb.toString());
    } else {
      holder.setVisible(R.id.ll_orientation, false);
    }


    //楼层
    if (mCustomerIntentDto.floor != null) {
      holder.setVisible(R.id.ll_floor, true);
      holder.setText(R.id.tv_floor, mCustomerIntentDto.floor.name);
    } else {
      holder.setVisible(R.id.ll_floor, false);
    }

    //电梯
    if (mCustomerIntentDto.lift != null) {
      holder.setVisible(R.id.ll_elevator, true);
      holder.setText(R.id.tv_elevator, mCustomerIntentDto.lift.name);
    } else {
      holder.setVisible(R.id.ll_elevator, false);
    }

    //租赁方式
    if (mCustomerIntentDto.leaseType != null) {
      holder.setVisible(R.id.ll_lease, true);
      holder.setText(R.id.tv_lease, mCustomerIntentDto.leaseType.name);
    } else {
      holder.setVisible(R.id.ll_lease, false);
    }

    //家具家电
    if (mCustomerIntentDto.furnitureElectric != null) {
      holder.setVisible(R.id.ll_electric, true);
      holder.setText(R.id.tv_electric, mCustomerIntentDto.furnitureElectric.name);
    } else {
      holder.setVisible(R.id.ll_electric, false);
    }

    //可编辑意向且非管理者时显示编辑按钮
    if (alterDemand && !ServiceComponentUtil.isManager()) {
      // The listener is attached again on every bind, which replaces the one left over from the
      // holder's previous item.
      holder.setVisible(R.id.tv_edit_delete, true);
      holder.getView(R.id.tv_edit_delete).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Taps that ClickFilter reports as a fast double click are dropped, so the listener
          // fires once per burst.
          if (ClickFilter.isFastDoubleClick()) {
            return;
          }

          if (listener != null) {
            listener.clickEdit();
          }
        }
      });

    } else {
      holder.setVisible(R.id.tv_edit_delete, false);
    }

    //租赁进入隐藏编辑功能
    if (fromLease) {
      // This runs after the edit block, so fromLease hides the button even when alterDemand is
      // true and the user is not a manager.
      holder.setVisible(R.id.tv_edit_delete, false);
    }
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    // Only delegates to the base adapter and adds no behaviour.
    super.onBindViewHolder(holder, position);
  }

  /**
   * The confirm button dismisses the dialog before starting the removal request; cancel only
   * dismisses.
   */
  private void showDeleteDialog(final String id) {
    EasyDialog.Builder builder = new EasyDialog.Builder(context);
    final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
    TextView tvContent = (TextView) dialog.findView(R.id.tv_content);
    tvContent.setText("是否删除客户意向?");
    dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        removeDemandById(id);
      }
    });
    dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * 删除意向
   */
  private void removeDemandById(String id) {
    // The request posts the JSON from getUpJson and parses the reply as ReturnResult<String>.
    QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(context, UrlConstant.REMOVE_DEMAND_BY_ID) {

      @Override
      protected String getUpJson() {
        Map<String, Object> jsonParams = new HashMap<>();
        // This id is the method parameter, which shadows the field of the same name. The body is a
        // single-key map such as {"id":"<id>"}.
        jsonParams.put("id", id);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return json;
      }

      @Override
      public Type getParseType() {
        return new TypeToken<ReturnResult<String>>() {
        }.getType();
      }

      @Override
      public Map<String, String> getParams() {
        // No string parameter map is supplied here; the id travels only in the JSON body above.
        return null;
      }

      @Override
      protected void onNormalResult(ReturnResult<String> data) {
        // The base handling runs first. The toast and the event follow only when isSucceed is
        // true; otherwise nothing more happens here.
        super.onNormalResult(data);
        if (data.isSucceed()) {
          ToastHelper.ToastLg("操作成功", context);
          EventBus.getDefault().post(new EventMessage.AddOrDeleteDemand());
        }
      }
    };
    request.execute();
  }
}
