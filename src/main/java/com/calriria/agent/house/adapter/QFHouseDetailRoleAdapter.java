/*
 * Binds one list row per house role, picking by the row's role enum which title, description,
 * avatar, expected-performance block and action buttons appear. Every bind first resets the shared
 * row views to a hidden, non-clickable state, because holders are reused across roles, and then
 * each role branch turns on only what it needs. The adapter is the single click listener for all
 * rows. During binding it stores the role enum name under R.id.tag_id and an action string or
 * phone number as the plain tag, and onClick reads both back to choose the IRoleContactListener
 * callback.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseDetailLazyBean;
import com.calriria.agent.house.bean.HouseRoleUIBean;
import com.calriria.agent.house.callback.IRoleContactListener;
import com.calriria.agent.house.qenum.CompanyIdEnum;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.qenum.TransferResourceRoleEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.Date;
import java.util.List;

/**
 * Also serves as the shared View.OnClickListener, so every clickable child in every row routes
 * through the onClick at the bottom of the class.
 */
public class QFHouseDetailRoleAdapter extends RecyclerViewBaseAdapter<HouseRoleUIBean> implements View.OnClickListener {

    /**
     * Only read in the BARGAIN branch, to decide whether the edit-sale-price button appears; may
     * be null.
     */
    HouseDetailConfig houseConfig;
    /**
     * Drives the MAINTAIN row: mtButtonShow offers the grab button, tips replaces it with an info
     * icon, and mtSwitch gates the row click; may be null.
     */
    HouseDetailLazyBean.MaintainConfigDto maintainConfigDto;
    /**
     * Chooses between the two binding paths used for SALE_ENTRUST and RENT_ENTRUST rows.
     */
    boolean jobRange; //作为职业范围使用
    /**
     * Receives call, message, row and right-button clicks; each dispatch in onClick checks it for
     * null first, so a null listener simply drops those taps.
     */
    IRoleContactListener houseListClick;

    public QFHouseDetailRoleAdapter(Context context, int layoutResId, List<HouseRoleUIBean> dataList, HouseDetailConfig houseConfig, HouseDetailLazyBean.MaintainConfigDto configDto, boolean range, IRoleContactListener houseListClick) {
        super(context, layoutResId, dataList);
        this.houseConfig = houseConfig;
        this.maintainConfigDto = configDto;
        this.jobRange = range;
        this.houseListClick = houseListClick;
    }


    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // Role branches below read item.roleEnum without a null check, so every item must carry a
        // role enum; item.roleBean may be null and is checked wherever it is read.
        HouseRoleUIBean item = getItem(position);
        holder.setText(R.id.tv_content, HouseComponetUtil.formatRoleDesc(item.roleEnum.getAlias(), item.roleBean == null ? "" : item.roleBean.createTimeString));
        // The role name on R.id.tag_id is the first argument onClick passes to clickItem, so a row
        // tap always reports which role it came from.
        holder.getView(R.id.ll_root).setTag(R.id.tag_id, item.roleEnum.name());
        // setOnClickListener(null) on Android still marks a view clickable, so tv_right is made
        // non-clickable afterwards; otherwise it would swallow taps that should fall through to
        // ll_root.
        holder.getView(R.id.ll_root).setOnClickListener(null);//防止重用问题
        holder.getView(R.id.tv_right).setOnClickListener(null);
        holder.getView(R.id.tv_right).setClickable(false);
        // Default state for a recycled row: contact buttons, resign badge, maintain info icon and
        // right button hidden unless a branch below shows them again.
        holder.setVisible(R.id.tv_msg, false);
        holder.setVisible(R.id.tv_call, false);
        holder.setVisible(R.id.iv_resign, item.roleBean != null && TextUtils.equals(item.roleBean.roleIsLeave, "YES"));
        holder.setVisible(R.id.ib_maintain, false);
        holder.setVisible(R.id.tv_right, false);
        // The block appears when at least one of sale or rent text is non-empty, and each of the
        // two sub-rows is then shown only if its own text is non-empty.
        if(item.expectedRolePerformance != null && !(TextUtils.isEmpty(item.expectedRolePerformance.sale) && TextUtils.isEmpty(item.expectedRolePerformance.rent))){
            holder.setVisible(R.id.ll_expected_performance, true);
            if(!TextUtils.isEmpty(item.expectedRolePerformance.sale)){
                holder.setVisible(R.id.ll_performance_sale, true);
                holder.setText(R.id.tv_performance_sale, item.expectedRolePerformance.sale);
            }else {
                holder.setVisible(R.id.ll_performance_sale, false);
            }
            if(!TextUtils.isEmpty(item.expectedRolePerformance.rent)){
                holder.setVisible(R.id.ll_performance_rent, true);
                holder.setText(R.id.tv_performance_rent, item.expectedRolePerformance.rent);
            }else {
                holder.setVisible(R.id.ll_performance_rent, false);
            }
        }else {
            holder.setVisible(R.id.ll_expected_performance, false);
        }

        // Receive roles take their name and label from receiveType: STORE and COMPANY name an
        // organisation, PERSON names a contactable agent, and anything else leaves the description
        // hidden.
        if (item.roleEnum == TransferResourceRoleEnum.SALE_RECEIVE || item.roleEnum == TransferResourceRoleEnum.RENT_RECEIVE) {
            String roleName = "";
            String role = item.roleEnum.getAlias();
            if (item.roleBean != null) {
                if (TextUtils.equals(item.roleBean.receiveType, "STORE") || TextUtils.equals(item.roleBean.receiveType, "COMPANY")) {
                    if (TextUtils.equals(item.roleBean.receiveType, "COMPANY")) {
                        // A company id known to CompanyIdEnum supplies its description as the
                        // name; for an unknown id roleName stays empty and falls back to the
                        // organisation name just below.
                        CompanyIdEnum companyEnum = CompanyIdEnum.getEnumById(item.roleBean.id);
                        if (companyEnum != null) {
                            roleName = companyEnum.getDesc();
                        }
                    } else {
                        holder.setImageResource(R.id.im_left, R.drawable.res_branch_head);
                    }
                    if (TextUtils.isEmpty(roleName)) {
                        roleName = item.roleBean.orgBaseDto == null ? null : item.roleBean.orgBaseDto.name;
                    }
                    // The label switches to the store or company variant for the sale or rent
                    // side, replacing the enum alias both in the description here and in the title
                    // built after this block.
                    if (item.roleEnum == TransferResourceRoleEnum.SALE_RECEIVE) {
                        role = TextUtils.equals(item.roleBean.receiveType, "STORE") ? "售拓房店" : "售拓房公司";
                    } else {
                        role = TextUtils.equals(item.roleBean.receiveType, "STORE") ? "租拓房店" : "租拓房公司";
                    }
                    holder.setVisible(R.id.tv_right, false);
                    holder.setText(R.id.tv_content, HouseComponetUtil.formatRoleDesc(role, item.roleBean.createTimeString));
                } else if (TextUtils.equals(item.roleBean.receiveType, "PERSON")) {
                    roleName = item.roleBean.name;
                    setRolePersonContact(holder, item.roleBean.receiveType, item.roleBean.mobile);
                    holder.getView(R.id.ll_root).setOnClickListener(this);
                    holder.setText(R.id.tv_content, HouseComponetUtil.formatRoleDesc(role, item.roleBean.createTimeString));
                    displayImage((ImageView) holder.getView(R.id.im_left), item.roleBean.headUrl);
                } else { //无信息
                    holder.setVisible(R.id.tv_right, false);
                    holder.setVisible(R.id.tv_content, false);

                }
            }
            // True only for a PERSON receiver. It is passed as the last formatRoleSpan argument,
            // and an empty roleName is shown as the placeholder text.
            boolean receiverBranch = TextUtils.equals(item.roleBean == null ? "" : item.roleBean.receiveType, "PERSON");
            CharSequence showName = HouseComponetUtil.formatRoleSpan(TextUtils.isEmpty(roleName) ? "暂无" : roleName, role, item.roleBean == null ? "" : (item.roleBean.orgBaseDto == null ? null : item.roleBean.orgBaseDto.name), receiverBranch);
            holder.setText(R.id.tv_title, showName);
        } else if (item.roleEnum == TransferResourceRoleEnum.MAINTAIN) {
            CharSequence showName;
            if (item.roleBean == null || TextUtils.isEmpty(item.roleBean.id)) {
                if (maintainConfigDto != null && maintainConfigDto.mtButtonShow) {
                    holder.setVisible(R.id.tv_right, true);
                    holder.setText(R.id.tv_right, "抢维护人");
                    // Set directly on the view, not through the holder; onClick passes this plain
                    // tag as the action string for the row.
                    holder.getView(R.id.ll_root).setTag("grainMaintain");
                }
                holder.setVisible(R.id.tv_content, false);
                // A non-empty tips string takes precedence over the grab button: tv_right is
                // hidden again and the info icon carries the tip text, which onClick shows as a
                // toast.
                if (maintainConfigDto != null && !TextUtils.isEmpty(maintainConfigDto.tips)) {
                    holder.setVisible(R.id.tv_right, false);
                    holder.setVisible(R.id.ib_maintain, true);
                    holder.setTag(R.id.ib_maintain, maintainConfigDto.tips);
                    holder.getView(R.id.ib_maintain).setOnClickListener(this);
                }
            } else {
                // Ownership is decided by comparing the maintainer id with the logged-in user id
                // as strings.
                boolean isLoginMaintain = TextUtils.equals(item.roleBean.id, ServiceComponentUtil.getLoginUserId());
                holder.setText(R.id.tv_right, isLoginMaintain ? "取消维护" : "查看");
                // For a PERSON maintainer this hides tv_right and shows call and message buttons;
                // for any other receiveType it shows tv_right with the view label, matching the
                // text set just above.
                if (!isLoginMaintain) { //登录人不是维护人需要查看模式
                    setRolePersonContact(holder, item.roleBean.receiveType, item.roleBean.mobile);
                } else if (maintainConfigDto != null && maintainConfigDto.mtSwitch) {
                    holder.setVisible(R.id.tv_right, true);
                }
                holder.setTag(R.id.ll_root, isLoginMaintain ? "dropMaintain" : "viewMaintain");
                holder.setText(R.id.tv_content, HouseComponetUtil.formatRoleDesc(item.roleEnum.getAlias(), item.roleBean.createTimeString));
                displayImage((ImageView) holder.getView(R.id.im_left), item.roleBean.headUrl);
            }
            showName = HouseComponetUtil.formatRoleSpan(item.roleBean != null ? item.roleBean.name : "暂无", item.roleEnum.getAlias(), item.roleBean == null ? "" : (item.roleBean.orgBaseDto == null ? "" : item.roleBean.orgBaseDto.name));
            holder.setText(R.id.tv_title, showName);
            // The row becomes clickable only when the switch is on and tv_right ended up visible.
            // So a grab button shown with mtButtonShow but mtSwitch off does not react to taps.
            if (maintainConfigDto != null && maintainConfigDto.mtSwitch) { //如果维护开关开启 所有人都可以查看信息
                if (holder.getView(R.id.tv_right).getVisibility() == View.VISIBLE) {
                    holder.getView(R.id.ll_root).setOnClickListener(this);
                }
            }
        } else if (item.roleEnum == TransferResourceRoleEnum.KEY) {
            if (item.roleBean == null || TextUtils.isEmpty(item.roleBean.id)) {
                holder.setVisible(R.id.tv_content, false);
            } else {
                setRolePersonContact(holder, item.roleBean.receiveType, item.roleBean.mobile);
                holder.setTag(R.id.ll_root, "viewPerson");
                holder.setText(R.id.tv_content, HouseComponetUtil.formatRoleDesc(item.roleEnum.getAlias(), item.roleBean.createTimeString));
                displayImage((ImageView) holder.getView(R.id.im_left), item.roleBean.headUrl);
            }
            CharSequence showName = HouseComponetUtil.formatRoleSpan(item.roleBean != null ? item.roleBean.name : "暂无", item.roleEnum.getAlias(), item.roleBean == null ? "" : (item.roleBean.orgBaseDto == null ? "" : item.roleBean.orgBaseDto.name));
            holder.setText(R.id.tv_title, showName);
            // The row listener is attached whether or not a key holder exists, so taps on an empty
            // KEY row still reach clickItem.
            holder.getView(R.id.ll_root).setOnClickListener(this);
        } else if (item.roleEnum == TransferResourceRoleEnum.SURVEY) {
            if (item.roleBean == null || TextUtils.isEmpty(item.roleBean.id)) {
                holder.setVisible(R.id.tv_content, false);
            } else {
                setRolePersonContact(holder, item.roleBean.receiveType, item.roleBean.mobile);
                holder.setTag(R.id.ll_root, "viewPerson");
                holder.setText(R.id.tv_content, HouseComponetUtil.formatRoleDesc(item.roleEnum.getAlias(), item.roleBean.createTimeString));
                displayImage((ImageView) holder.getView(R.id.im_left), item.roleBean.headUrl);
            }
            CharSequence showName = HouseComponetUtil.formatRoleSpan(item.roleBean != null ? item.roleBean.name : "暂无", item.roleEnum.getAlias(), item.roleBean == null ? "" : (item.roleBean.orgBaseDto == null ? "" : item.roleBean.orgBaseDto.name));
            holder.setText(R.id.tv_title, showName);
            holder.getView(R.id.ll_root).setOnClickListener(this);
        } else if (item.roleEnum == TransferResourceRoleEnum.EXCLUSIVE) {
            if (item.roleBean != null) {
                holder.setText(R.id.tv_content, HouseComponetUtil.formatRoleDesc(item.roleEnum.getAlias(), buildRegionDate(item.roleBean.beginTime, item.roleBean.endTime)));
            } else {
                holder.setVisible(R.id.tv_content, false);
            }
            CharSequence showName = HouseComponetUtil.formatRoleSpan(item.roleBean != null ? item.roleBean.name : "暂无", item.roleEnum.getAlias(), item.roleBean == null ? "" : (item.roleBean.orgBaseDto == null ? "" : item.roleBean.orgBaseDto.name));
            displayImage((ImageView) holder.getView(R.id.im_left), item.roleBean == null ? "" : item.roleBean.headUrl);
            holder.setText(R.id.tv_title, showName);
            holder.setVisible(R.id.tv_right, false);
        } else if (item.roleEnum == TransferResourceRoleEnum.SALE_ENTRUST || item.roleEnum == TransferResourceRoleEnum.RENT_ENTRUST) {
            // With or without jobRange, a present bean gets contact buttons, a viewPerson tag, an
            // avatar and a creation-time description, and a null bean hides the description.
            if (jobRange) { //职业范围
                if (item.roleBean != null) {
                    setRolePersonContact(holder, item.roleBean.receiveType, item.roleBean.mobile);
                    holder.setTag(R.id.ll_root, "viewPerson");
                    displayImage((ImageView) holder.getView(R.id.im_left), item.roleBean.headUrl);
                    holder.setText(R.id.tv_content, HouseComponetUtil.formatRoleDesc(item.roleEnum.getAlias(), item.roleBean.createTimeString));
                } else {
                    holder.setVisible(R.id.tv_content, false);
                }
            } else {
                if (item.roleBean != null) {
                    holder.setText(R.id.tv_content, HouseComponetUtil.formatRoleDesc(item.roleEnum.getAlias(), item.roleBean.createTimeString));
                    setRolePersonContact(holder, item.roleBean.receiveType, item.roleBean.mobile);
                    holder.setTag(R.id.ll_root, "viewPerson");
                    displayImage((ImageView) holder.getView(R.id.im_left), item.roleBean.headUrl);
                } else {
                    holder.setVisible(R.id.tv_content, false);
                }
            }
            CharSequence showName = HouseComponetUtil.formatRoleSpan(item.roleBean != null ? item.roleBean.name : "暂无", item.roleEnum.getAlias(), item.roleBean == null ? "" : (item.roleBean.orgBaseDto == null ? "" : item.roleBean.orgBaseDto.name));
            holder.setText(R.id.tv_title, showName);
            holder.getView(R.id.ll_root).setOnClickListener(this);
        } else if (item.roleEnum == TransferResourceRoleEnum.BARGAIN) {
            holder.setVisible(R.id.tv_content, false);
            holder.setVisible(R.id.tv_call, false);
            holder.getView(R.id.ll_root).setOnClickListener(this);
            // The button appears only when showSalePriceEditBtn equals "YES"; an empty or any
            // other value leaves it hidden.
            if (houseConfig != null && !TextUtils.isEmpty(houseConfig.showSalePriceEditBtn)
                    && TextUtils.equals("YES", houseConfig.showSalePriceEditBtn)) {
                holder.setVisible(R.id.tv_right, true);
                holder.setText(R.id.tv_right, "修改售价");
                // Tagging the button with the BARGAIN role name makes onClick route its taps to
                // clickRightButton instead of clickItem.
                holder.getView(R.id.tv_right).setTag(R.id.tag_id, item.roleEnum.name());
                holder.getView(R.id.tv_right).setOnClickListener(this);
            }
            // A null bean, a null count or a count of zero all show the placeholder title; the
            // count is compared to 0 after unboxing, which the preceding null check guards.
            if (item.roleBean == null || item.roleBean.bargainerCount == null || item.roleBean.bargainerCount == 0) {
                CharSequence showName = HouseComponetUtil.formatRoleSpan("暂无", item.roleEnum.getAlias(), item.roleBean == null ? "" : (item.roleBean.orgBaseDto == null ? "" : item.roleBean.orgBaseDto.name));
                holder.setText(R.id.tv_title, showName);
            } else {
                // The count text starts with a two-character prefix, which is what
                // formatBargainDesc's fixed offset of 2 depends on.
                CharSequence cs = formatBargainDesc("当前" + item.roleBean.bargainerCount + "人参与改价", String.valueOf(item.roleBean.bargainerCount));
                displayImage((ImageView) holder.getView(R.id.im_left), item.roleBean.headUrl);
                holder.setText(R.id.tv_title, cs);
                holder.setVisible(R.id.iv_right_arrow, true);
            }
        } else {
            CharSequence showName = HouseComponetUtil.formatRoleSpan(item.roleBean != null ? item.roleBean.name : "暂无", item.roleEnum.getAlias(), item.roleBean == null ? "" : (item.roleBean.orgBaseDto == null ? "" : item.roleBean.orgBaseDto.name));
            holder.setText(R.id.tv_title, showName);
            holder.setText(R.id.tv_content, HouseComponetUtil.formatRoleDesc(item.roleEnum.getAlias(), item.roleBean == null ? "" : item.roleBean.createTimeString));
            // Same circular default-head loading as displayImage, passing an empty URL when there
            // is no bean.
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.im_left), item.roleBean != null ? item.roleBean.headUrl : "").isCircle()
                    .error(R.drawable.res_default_head)
                    .placeholder(R.drawable.res_default_head).build());
        }
    }


    /**
     * Returns an empty string unless both bounds are non-empty. Otherwise each is parsed as
     * "yyyy-MM-dd HH:mm:ss", reformatted as "yyyy.MM.dd" and joined with a hyphen.
     */
    private String buildRegionDate(String begin, String end) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
            Date beginDate = DateTimeUtils.covertStr2Date(begin, "yyyy-MM-dd HH:mm:ss");
            Date endDate = DateTimeUtils.covertStr2Date(end, "yyyy-MM-dd HH:mm:ss");
            sb.append(DateTimeUtils.covertDate2Str(beginDate, "yyyy.MM.dd")).append("-").append(DateTimeUtils.covertDate2Str(endDate, "yyyy.MM.dd"));
        }
        return sb.toString();
    }

    /**
     * Loads the URL as a circular image, using the default head drawable both while loading and
     * when the load fails.
     */
    private void displayImage(ImageView ivAvatar, String url) {
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivAvatar, url).isCircle()
                .error(R.drawable.res_default_head)
                .placeholder(R.drawable.res_default_head).build());
    }

    /**
     * Sets up the contact area for a bound person. phoneNo is stored as the plain tag on both
     * buttons, and onClick passes it to doMsg or doCall.
     */
    private void setRolePersonContact(BaseViewHolder holder, String receiveType, String phoneNo) {
        if (TextUtils.equals(receiveType, "PERSON")) {
            holder.setVisible(R.id.tv_right, false);
            holder.setVisible(R.id.tv_msg, true);
            holder.setVisible(R.id.tv_call, true);
            holder.setTag(R.id.tv_msg, phoneNo);
            holder.setTag(R.id.tv_call, phoneNo);
            holder.getView(R.id.tv_msg).setOnClickListener(this);
            holder.getView(R.id.tv_call).setOnClickListener(this);
        } else {
            holder.setVisible(R.id.tv_right, true);
            holder.setText(R.id.tv_right, "查看");
            holder.setVisible(R.id.tv_msg, false);
            holder.setVisible(R.id.tv_call, false);
        }
    }


    /**
     * Colours a string as prefix, count and rest. The count must start at index 2 and span
     * bargainersCountDisplay.length() characters.
     */
    private CharSequence formatBargainDesc(String bargainersStr, String bargainersCountDisplay) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(bargainersStr);
        ForegroundColorSpan foregroundColorSpan33 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_33));
        ForegroundColorSpan foregroundColorSpanFF9933 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_FF9933));

        // For a count of 12 the text has length 9, so the three ranges are [0,2), [2,4) in the
        // FF9933 colour and [4,9).
        ssb.setSpan(foregroundColorSpan33, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorSpanFF9933, 2, 2 + bargainersCountDisplay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorSpan33, 2 + bargainersCountDisplay.length(), bargainersStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }


    /**
     * Dispatches on the tapped view's id. Call and message pass the stored phone number, row and
     * right-button taps pass the role name and action tag, and the maintain icon shows its tip.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_call) {
            if (houseListClick != null) {
                houseListClick.doCall((String) view.getTag());
            }
        } else if (view.getId() == R.id.tv_msg) {
            if (houseListClick != null) {
                houseListClick.doMsg((String) view.getTag());
            }
        } else if (view.getId() == R.id.ll_root) {
            if (houseListClick != null) {
                houseListClick.clickItem((String) view.getTag(R.id.tag_id), (String) view.getTag());
            }
        }else if(view.getId() == R.id.tv_right){
            if(houseListClick != null){
                // Only the BARGAIN edit-price button is tagged with its role name on tv_right, so
                // every other tv_right tap is handled like a row tap.
                if(TextUtils.equals(TransferResourceRoleEnum.BARGAIN.name(), (String) view.getTag(R.id.tag_id))){
                    houseListClick.clickRightButton((String) view.getTag(R.id.tag_id),(String) view.getTag());
                }else {
                    houseListClick.clickItem((String) view.getTag(R.id.tag_id), (String) view.getTag());
                }
            }
        }else if(view.getId() == R.id.ib_maintain){
            ToastHelper.ToastSht((String)view.getTag(),SaasApplicationContext.application);
        }
    }
}
