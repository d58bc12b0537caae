/*
 * Binds `OrgPersonBean` rows of an address book into RecyclerView holders: name, position,
 * organisation, a level area and a round avatar. `queryPersonPageForApp` decides whether the real
 * name or the alias is shown. The level area depends on the logged-in user's city. For "SHENZHEN"
 * it shows the level name as text plus one star icon per `starLevel`. Every other city gets a
 * level label and an icon picked from `positionLevelName`. The avatar falls back to the default
 * head image both while loading and on error.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.R;

import java.util.List;

@SuppressWarnings("unchecked")
public class QFToolsAddressBookAdapter extends RecyclerViewBaseAdapter {

    Context context;
    TextView tvName, tvPosition, tvOrgName, tvPositionLevelName, tvNoStar, tvPositionLevelOrStar;
    ImageView ivPositionLevel;
    ImageView icon;
    LinearLayout llStarLevel;
    /**
     * False by default, which shows `aliasName`. The setter does not refresh rows, so already
     * bound rows keep their old name until rebound.
     */
    boolean queryPersonPageForApp = false;
    public QFToolsAddressBookAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    public QFToolsAddressBookAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    public void setQueryPersonPageForApp(boolean queryPersonPageForApp) {
        this.queryPersonPageForApp = queryPersonPageForApp;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // Read on every bind, so a change of login city affects rows bound after it.
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        OrgPersonBean bean = (OrgPersonBean) getItem(position);
        tvName = (TextView) holder.getView(R.id.tvName);
        tvPosition = (TextView) holder.getView(R.id.tvPosition);
        tvOrgName = (TextView) holder.getView(R.id.tvOrgName);

        tvPositionLevelName = (TextView) holder.getView(R.id.tvPositionLevelName);
        ivPositionLevel = (ImageView) holder.getView(R.id.ivPositionLevel);

        tvNoStar = (TextView) holder.getView(R.id.tvNoStar);
        llStarLevel = (LinearLayout) holder.getView(R.id.llStarLevel);
        tvPositionLevelOrStar = (TextView) holder.getView(R.id.tvPositionLevelOrStar);

        icon = (ImageView) holder.getView(R.id.icon);
        if (queryPersonPageForApp){
            EasyViewUtil.setText(tvName, bean.name);
        }else {
            EasyViewUtil.setText(tvName, bean.aliasName);
        }
        EasyViewUtil.setText(tvPosition, bean.positionName);
        EasyViewUtil.setText(tvOrgName, bean.orgName);

        /***
         * 深圳显示服务牌照星级，其他城市显示职级图标
         */
        if (TextUtils.equals("SHENZHEN", loginUser.cuCity)) {
            // A null or empty level name hides the text view instead of leaving old text from a
            // recycled holder.
            if (!TextUtils.isEmpty(bean.positionLevelName)) {
                tvPositionLevelName.setText(bean.positionLevelName);
                tvPositionLevelName.setVisibility(View.VISIBLE);
            } else {
                tvPositionLevelName.setVisibility(View.GONE);
            }

            // The level icon belongs to the other-city layout, so it is hidden here.
            ivPositionLevel.setVisibility(View.GONE);

            tvPositionLevelOrStar.setText("服务牌照星级");

            // The emptiness check runs first so `parseInt` never sees null or an empty string. A
            // value of "0" or below shows `tvNoStar` instead of stars.
            if (!TextUtils.isEmpty(bean.starLevel) && Integer.parseInt(bean.starLevel) > 0) {
                tvNoStar.setVisibility(View.GONE);
                llStarLevel.setVisibility(View.VISIBLE);
                // llStarLevel is cleared before stars are appended, so a rebound holder shows only
                // this row's stars.
                llStarLevel.removeAllViews();
                // One centred star `ImageView` is created per level, so a `starLevel` of "3" adds
                // three stars.
                for (Integer i = 0; i < Integer.parseInt(bean.starLevel); i++) {
                    ImageView imageview = new ImageView(context);
                    imageview.setImageDrawable(context.getResources().getDrawable(R.drawable.res_address_book_star));
                    imageview.setScaleType(ImageView.ScaleType.CENTER);
                    llStarLevel.addView(imageview);
                }
            } else {
                tvNoStar.setVisibility(View.VISIBLE);
                llStarLevel.setVisibility(View.GONE);
            }

        }else {

            // Outside the star branch, the star views and level-name text are hidden and only the
            // icon plus label remain.
            tvPositionLevelName.setVisibility(View.GONE);

            ivPositionLevel.setVisibility(View.VISIBLE);
            tvNoStar.setVisibility(View.GONE);
            llStarLevel.setVisibility(View.GONE);

            // Label and icon are cleared first so a null or unmatched level name shows nothing
            // from a previous bind.
            tvPositionLevelOrStar.setText("");
            ivPositionLevel.setImageDrawable(null);
            // A null level name leaves the cleared label and an empty icon.
            if (bean.positionLevelName != null){
                tvPositionLevelOrStar.setText(bean.positionLevelName);

                // The first five names are compared exactly. The last two checks use substring
                // matching, so a longer name containing either text still gets that icon. A name
                // matching none keeps its label but shows no icon.
                if (TextUtils.equals("考察期",bean.positionLevelName)){
                    ivPositionLevel.setImageResource(R.drawable.res_address_book_kaochaqi);
                }else if (TextUtils.equals("培养期",bean.positionLevelName)){
                    ivPositionLevel.setImageResource(R.drawable.res_address_book_peiyangqi);
                }else if (TextUtils.equals("预备合伙人",bean.positionLevelName) ||
                        TextUtils.equals("合伙人",bean.positionLevelName)){
                    ivPositionLevel.setImageResource(R.drawable.res_address_book_yubeihehuoren);
                }else if (TextUtils.equals("高级合伙人",bean.positionLevelName)){
                    ivPositionLevel.setImageResource(R.drawable.res_address_book_gaojihehuoren);
                }else if (bean.positionLevelName.contains("超级合伙人")){
                    ivPositionLevel.setImageResource(R.drawable.res_address_book_chaojihehuoren);
                }else if (!TextUtils.isEmpty(bean.positionLevelName) && bean.positionLevelName.contains("星经理")){
                    ivPositionLevel.setImageResource(R.drawable.res_address_book_star_manager);
                }
            }

        }
        // The same default head image serves as placeholder and error image, and `isCircle`
        // requests a round crop.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(icon, bean.photoUrl)
                .placeholder(R.drawable.res_default_head)
                .error(R.drawable.res_default_head)
                .isCircle()
                .build();
        ImageLoaderUtil.getInstance().loadImage(options);
    }
}
