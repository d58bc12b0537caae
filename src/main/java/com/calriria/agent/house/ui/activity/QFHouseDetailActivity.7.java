package com.calriria.agent.house.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.common.widget.WrapContentViewPager;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHousDetailFollowAdapter;
import com.calriria.agent.house.adapter.QFHouseDetailRoleAdapter;
import com.calriria.agent.house.bean.FragmentTitle;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseDetailLazyBean;
import com.calriria.agent.house.bean.HouseDetailOtherBean;
import com.calriria.agent.house.bean.HouseDetailProperty;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.HouseRoleUIBean;
import com.calriria.agent.house.bean.RolePerformanceBean;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.callback.IRoleContactListener;
import com.calriria.agent.house.ui.fragment.EntrustFragment;
import com.calriria.agent.house.ui.fragment.PropertyFragment;
import com.calriria.agent.house.ui.fragment.RoomEvaluationFragment;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.qenum.TransferResourceRoleEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 房源详情
 */
public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener,
        IHouseLoader {

    private PagerSlidingTabStrip mTabStrip;
    private WrapContentViewPager mViewpager;

    private RecyclerView rolesRV;
    private RecyclerView followRV;
    private long baseId = 0;

    private HouseDetailBean houseBean;
    private String houseBeanStatue;
    private String houseCity;
    private String houseId;
    HouseDetailLazyBean lazyBean;
    HouseDetailConfig houseConfig;
    private RolePerformanceBean rolePerformanceBean;

    private boolean modifyEvaluation;

    private void fillRolesRecView() {
        // A missing house or state yields a null status, which isStateIn treats as outside every
        // listed state, so the whole roles block is hidden.
        String statue = (houseBean == null || houseBean.houseStateDto == null) ? null
                : houseBean.houseStateDto.id;
        // Only rent, sale, rent-and-sale and company-sold houses show roles; any other state hides
        // the container and skips building the list.
        if (!ServiceComponentUtil.isHouseStateIn(statue,
                HouseState.RENT, HouseState.SALE, HouseState.RENT_SALE, HouseState.COMPANY_SALED)) {
            ((ViewGroup) rolesRV.getParent()).setVisibility(View.GONE);
            return;
        }
        List<HouseRoleUIBean> list = new ArrayList<>();
        // The rent-and-sale check comes first because such a house would otherwise be caught by
        // the sale-only branch and lose its rent receive and rent entrust rows.
        if (HouseComponetUtil.isRentSaleHouse(houseBean)) {//出租又出售
            //专属经纪人 Exclusive
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.EXCLUSIVE, 900, houseBean.exclusivePerson, getExpectedPerformance(TransferResourceRoleEnum.EXCLUSIVE)));
            //维护人 MAINTAIN
            if (lazyBean != null && lazyBean.maintainConfigDto != null && lazyBean.maintainConfigDto.mtSwitch)
                list.add(new HouseRoleUIBean(TransferResourceRoleEnum.MAINTAIN, 800, houseBean.maintainPerson, getExpectedPerformance(TransferResourceRoleEnum.MAINTAIN)));
            //开单人 SALE_RECEIVE
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SALE_RECEIVE, 710, houseBean.saleReceive, getExpectedPerformance(TransferResourceRoleEnum.SALE_RECEIVE)));
            //开单人 RENT_RECEIVE
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.RENT_RECEIVE, 700, houseBean.rentReceive, getExpectedPerformance(TransferResourceRoleEnum.RENT_RECEIVE)));
            //委托人 SALE_ENTRUST
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SALE_ENTRUST, 610, houseBean.saleEnturstPerson, getExpectedPerformance(TransferResourceRoleEnum.SALE_ENTRUST)));
            //委托人 RENT_ENTRUST
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.RENT_ENTRUST, 600, houseBean.rentEnturstPerson, getExpectedPerformance(TransferResourceRoleEnum.RENT_ENTRUST)));
            //KeyMan
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.KEY, 500, houseBean.keyPerson != null && !TextUtils.isEmpty(houseBean.keyPerson.id) ? houseBean.keyPerson : null, getExpectedPerformance(TransferResourceRoleEnum.KEY)));
            //勘察人 SURVEY
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SURVEY, 400, houseBean.surveyPerson, getExpectedPerformance(TransferResourceRoleEnum.SURVEY)));


        } else if (ServiceComponentUtil.isHouseStateIn(statue, HouseState.SALE, HouseState.COMPANY_SALED)) {
            //专属经纪人 Exclusive
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.EXCLUSIVE, 900, houseBean.exclusivePerson, getExpectedPerformance(TransferResourceRoleEnum.EXCLUSIVE)));
            //维护人 MAINTAIN
            if (lazyBean != null && lazyBean.maintainConfigDto != null && lazyBean.maintainConfigDto.mtSwitch)
                list.add(new HouseRoleUIBean(TransferResourceRoleEnum.MAINTAIN, 800, houseBean.maintainPerson, getExpectedPerformance(TransferResourceRoleEnum.MAINTAIN)));
            //开单人 SALE_RECEIVE
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SALE_RECEIVE, 710, houseBean.saleReceive, getExpectedPerformance(TransferResourceRoleEnum.SALE_RECEIVE)));
            //委托人 SALE_ENTRUST
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SALE_ENTRUST, 610, houseBean.saleEnturstPerson, getExpectedPerformance(TransferResourceRoleEnum.SALE_ENTRUST)));
            //KeyMan
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.KEY, 500, houseBean.keyPerson != null && !TextUtils.isEmpty(houseBean.keyPerson.id) ? houseBean.keyPerson : null, getExpectedPerformance(TransferResourceRoleEnum.KEY)));
            //勘察人 SURVEY
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SURVEY, 400, houseBean.surveyPerson, getExpectedPerformance(TransferResourceRoleEnum.SURVEY)));
        } else if (HouseComponetUtil.isRentHouse(houseBean, true)) {
            //开单人 RENT_RECEIVE
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.RENT_RECEIVE, 700, houseBean.rentReceive, getExpectedPerformance(TransferResourceRoleEnum.RENT_RECEIVE)));
            //委托人 RENT_ENTRUST
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.RENT_ENTRUST, 600, houseBean.rentEnturstPerson, getExpectedPerformance(TransferResourceRoleEnum.RENT_ENTRUST)));
            //KeyMan
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.KEY, 500, houseBean.keyPerson != null && !TextUtils.isEmpty(houseBean.keyPerson.id) ? houseBean.keyPerson : null, getExpectedPerformance(TransferResourceRoleEnum.KEY)));
            //勘察人 SURVEY
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SURVEY, 400, houseBean.surveyPerson, getExpectedPerformance(TransferResourceRoleEnum.SURVEY)));
        }
        //改价人 BARGAIN 在售房源独有
        if (ServiceComponentUtil.isHouseStateIn(statue, HouseState.SALE, HouseState.RENT_SALE) && houseBean.bargainerCount != null) {
            // The bargain row reuses RolePersonBean with a fixed label and a count instead of a
            // real person, and appears only for sale or rent-and-sale houses that have a non-null
            // bargainer count.
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.BARGAIN, 300, new HouseDetailBean.RolePersonBean(("改价人"), houseBean.bargainerCount), getExpectedPerformance(TransferResourceRoleEnum.BARGAIN)));
        }
        // HouseRoleUIBean is sorted by its own compareTo, so the order of the add calls above does
        // not decide display order; the weights passed in (900 down to 300) are what the sort can
        // use, with the two 7xx and 6xx pairs keeping sale and rent roles of the same kind next to
        // each other.
        Collections.sort(list);
        // Every branch above can still leave the list empty, for example a state accepted by the
        // first check but matched by none of the three branches and without a bargain count.
        if (list.size() > 0) {
            ((ViewGroup) rolesRV.getParent()).setVisibility(View.VISIBLE);
            ViewUtils.setAutoHeight(this, rolesRV, 1);
            rolesRV.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getApplication())
                    .size(1).colorResId(R.color.res_color_divider).build());
            rolesRV.setAdapter(new QFHouseDetailRoleAdapter(getApplicationContext(), R.layout.house_item_role,
                    list, houseConfig, lazyBean == null ? null : lazyBean.maintainConfigDto, houseBean.jobRange, new IRoleContactListener() {

                @Override
                public void doCall(String tel) {
                    gotoCallPhone(tel);
                }

                @Override
                public void doMsg(String tel) {
                    gotoSendMsg(tel);
                }

                @Override
                public void clickItem(String tag, String clickedTelNum) {
                    // The tag comes back from the adapter as a role id; an unknown id is ignored
                    // rather than opening any page.
                    TransferResourceRoleEnum enumType = TransferResourceRoleEnum.getEnumById(tag);
                    if (enumType == null) {
                        return;
                    }
                    switch (enumType) {
                        case SALE_RECEIVE:
                        case RENT_RECEIVE:
                            // Receive persons open a colleague detail page; if that receive person
                            // is absent the id passed on is null.
                            String gotoId = enumType == TransferResourceRoleEnum.SALE_RECEIVE ? (houseBean.saleReceive != null ? houseBean.saleReceive.id : null) : (houseBean.rentReceive != null ? houseBean.rentReceive.id : null);
                            gotoWorkmateDetail(gotoId);
                            break;
                        case MAINTAIN:
                            onMaintainPersonClick(clickedTelNum);
                            break;
                        case KEY:
                            onKeyPersonClick(clickedTelNum);
                            break;
                        case SURVEY:
                            onSueryPersonClick(clickedTelNum);
                            break;
                        case SALE_ENTRUST:
                            onEntrustPersonClick(clickedTelNum, "Sale");
                            break;
                        case RENT_ENTRUST:
                            onEntrustPersonClick(clickedTelNum, "Rent");
                            break;
                        case EXCLUSIVE:
                            onEntrustPersonClick(clickedTelNum, "exclusive");
                            break;
                        case BARGAIN:
                            onBargainPersonClick(clickedTelNum);
                            break;
                    }
                }

                @Override
                public void clickRightButton(String tag, String value) {
                    // The right-hand button on a row only leads to the bargain flow after the
                    // modify-price check passes.
                    if (checkModifyPrice()) {
                        agentCanBargain();
                    }
                }
            }));
        } else {
            ((ViewGroup) rolesRV.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Never returns null: a role with no match, or no loaded performance data, gets an empty
     * ExpectedRolePerformance, so the role adapter always receives an object. If several entries
     * share the role name, the last one wins because the loop does not stop at the first match.
     */
    private CommonModelWrapper.ExpectedRolePerformance getExpectedPerformance(TransferResourceRoleEnum role) {
        CommonModelWrapper.ExpectedRolePerformance expectedRolePerformance = new CommonModelWrapper.ExpectedRolePerformance();
        if (rolePerformanceBean != null && !ArrayUtils.isEmpty(rolePerformanceBean.roles)) {
            for (RolePerformanceBean.RolesBean bean : rolePerformanceBean.roles) {
                // Matching uses the enum constant name, e.g. "SALE_RECEIVE", so the server's role
                // strings must match the enum names exactly, case included.
                if (TextUtils.equals(role.name(), bean.role)) {
                    expectedRolePerformance.sale = bean.sale;
                    expectedRolePerformance.rent = bean.rent;
                }
            }
        }
        return expectedRolePerformance;
    }

    private void fillPriceView(HouseModelWrapper.PriceSpan pd, TextView priceSale, TextView priceRent) {
        // The reference price block needs four things at once: a sale or rent-and-sale status, a
        // guide-price city, and at least one of unit or total reference price. A missing one of
        // the two prices shows as "--" instead of hiding the block.
        if (!TextUtils.isEmpty(houseBeanStatue) && (TextUtils.equals("SALE", houseBeanStatue)
                || TextUtils.equals("RENT_SALE", houseBeanStatue))
                && HouseComponetUtil.isGuidePriceCity(houseCity)
                && (!TextUtils.isEmpty(houseBean.referUnitPrice)
                || !TextUtils.isEmpty(houseBean.referTotalPrice))) {
            findViewById(R.id.ll_reference_price).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_reference_unit)).setText(TextUtils.isEmpty(houseBean.referUnitPrice)
                    ? "--" : houseBean.referUnitPrice + "元/㎡");
            ((TextView) findViewById(R.id.tv_reference_total)).setText(TextUtils.isEmpty(houseBean.referTotalPrice)
                    ? "--" : houseBean.referTotalPrice + "万");
        } else {
            findViewById(R.id.ll_reference_price).setVisibility(View.GONE);
        }

        // The check price shows only the total reference price, so it needs a check-price city and
        // a non-empty total; the unit price alone is not enough.
        if (!TextUtils.isEmpty(houseBeanStatue) && (TextUtils.equals("SALE", houseBeanStatue)
                || TextUtils.equals("RENT_SALE", houseBeanStatue))
                && HouseComponetUtil.isCheckPriceCity(houseCity)
                && !TextUtils.isEmpty(houseBean.referTotalPrice)) {
            findViewById(R.id.tv_check_price).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_check_price)).setText(new StringBuffer("核验价: ")
                    .append(houseBean.referTotalPrice).append("万"));
        } else {
            findViewById(R.id.tv_check_price).setVisibility(View.GONE);
        }

        // With no price span both price views are hidden, and the parent container is then hidden
        // by the final visibility check.
        if (null == pd) {
            priceSale.setVisibility(View.GONE);
            priceRent.setVisibility(View.GONE);
        } else {
            // The formatted text is empty when there is no sale price, and an empty result hides
            // the view instead of showing a blank line.
            CharSequence priceSaleContent = HouseComponetUtil.formatPriceSpan(
                    false,
                    pd.sale,
                    HouseState.SALE.name(),
                    28,
                    12,
                    houseBean.rentTypeDto);
            if (TextUtils.isEmpty(priceSaleContent)) {
                priceSale.setVisibility(View.GONE);
            } else {
                priceSale.setVisibility(View.VISIBLE);
                priceSale.setText(priceSaleContent);
            }

            // An empty parent type matches neither BUILDING nor SHOP, so the rent price is
            // formatted in the ordinary residential way.
            String parentType = "";
            if (null != houseBean.propertyTypeParentDto) {
                parentType = houseBean.propertyTypeParentDto.id;
            }


            CharSequence priceRentContent = HouseComponetUtil.formatPriceSpan(
                    (PropertyTypeEnum.BUILDING.name().equals(parentType) || PropertyTypeEnum.SHOP.name().equals(parentType)),//就是办公写字楼，或商铺
                    pd.rent,
                    HouseState.RENT.name(),
                    28,
                    12,
                    houseBean.rentTypeDto);
            if (TextUtils.isEmpty(priceRentContent)) {
                priceRent.setVisibility(View.GONE);
            } else {
                priceRent.setVisibility(View.VISIBLE);
                priceRent.setText(priceRentContent);
                // When only the rent price is shown it becomes the first item in the row, so its
                // left margin is dropped to keep it aligned with the row start.
                if (priceSale.getVisibility() == View.GONE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) priceRent.getLayoutParams();
                    params.leftMargin = 0;
                    priceSale.setLayoutParams(params);
                }
            }
        }
        ((ViewGroup) priceSale.getParent()).setVisibility(
                (priceSale.getVisibility() == View.GONE && priceRent.getVisibility() == View.GONE)
                        ? View.GONE : View.VISIBLE);
    }

    private void fillHouseComment(boolean loadError) {
        // Raised by 100 on every fill so fragments created in a later reload can be told apart
        // from the earlier set.
        baseId += 100;
        ((ViewGroup) mViewpager.getParent()).setVisibility(View.VISIBLE);
        HouseDetailProperty property = new HouseDetailProperty();
        // Each field falls back to null when the house failed to load, so the property tab can
        // still be built and shows empty values.
        property.propertyStateDto = (houseBean == null) ? null : houseBean.propertyStateDto;
        property.mortgageArrears = (houseBean == null) ? null : houseBean.mortgageArrears;
        property.mortgagBank = (houseBean == null) ? null : houseBean.mortgagBank;
        property.originalPrice = (houseBean == null) ? null : houseBean.originalPrice;
        property.assessPrice = (houseBean == null) ? null : houseBean.assessPrice;
        property.xYear = (houseBean == null) ? null : houseBean.xYear;
        property.uniqueEstateDto = (houseBean == null) ? null : houseBean.uniqueEstateDto;
        property.livingStatus = (houseBean == null) ? null : houseBean.livingStatus;
        property.livingStatusName = (houseBean == null) ? null : houseBean.livingStatusName;
        property.commonPropertyDto = (houseBean == null) ? null : houseBean.commonPropertyDto;
        property.primaryDegree = (houseBean == null) ? null : houseBean.primaryDegree;
        property.middleDegree = (houseBean == null) ? null : houseBean.middleDegree;
        List<FragmentTitle> fragmentTitles = new ArrayList<>();
        fragmentTitles.add(new FragmentTitle(PropertyFragment.newInstance(property), "产权信息"));
        fragmentTitles.add(new FragmentTitle(EntrustFragment.newInstance(houseBean, houseBeanStatue, houseId, houseCity), "委托信息"));
        // An empty garden name is passed when the house is missing so the fragment never gets null
        // here.
        fragmentTitles.add(new FragmentTitle(RoomEvaluationFragment.newInstance(houseBean == null ? "" : houseBean.gardenName, houseId), "房评"));
        HouseDetailTabAdapter tabAdapter = new HouseDetailTabAdapter(getSupportFragmentManager(), fragmentTitles);
        mViewpager.setAdapter(tabAdapter);
        mTabStrip.setViewPager(mViewpager);
        // Index 2 is the room evaluation tab, the third title added above; the flag is cleared
        // first so only this one refill jumps to it.
        if (modifyEvaluation) {
            modifyEvaluation = false;
            mViewpager.setCurrentItem(2);
        }
    }

    private void fillFollow(List<HouseDetailOtherBean.HouseFollowBean> houseFollowList) {
        // A null or empty follow list hides the whole follow section, including its header link.
        if (houseFollowList == null || houseFollowList.size() <= 0) {
            ((ViewGroup) followRV.getParent()).setVisibility(View.GONE);
        } else {
            //最新跟进记录
            ((ViewGroup) followRV.getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_follow_lasted).setOnClickListener(this);
            ViewUtils.setAutoHeight(this, followRV, 1);
            followRV.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getApplication())
                    .size(1).colorResId(R.color.res_color_divider).build());
            followRV.setAdapter(new QFHousDetailFollowAdapter(getApplicationContext(), R.layout.house_item_detail_follow, houseFollowList));
        }
    }

}
