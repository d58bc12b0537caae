/*
 * Static helpers that turn house detail, list and publish DTOs into display strings, styled spans
 * and yes/no answers for the agent app. House states and property types arrive as string ids and
 * are compared against enum names, so each check is a plain string match with no shared state
 * between calls. isValidHouse and isDataHouse gate other helpers: the check-status methods return
 * early unless isValidHouse passes, and calcHouseAVGPriceV421 skips DATA/STOP houses before
 * building a PriceSpan whose items formatPriceSpan later styles. Every span and color helper reads
 * resources through SaasApplicationContext.application, so that field must be set before any of
 * them is called.
 */
package com.calriria.agent.house.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.blankj.utilcode.util.ConvertUtils;
import com.noober.background.drawable.DrawableCreator;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.qenum.PropertyTypeSubclassEnum;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.PublishRoomDto;
import com.calriria.agent.house.qenum.RentTypeEnum;
import com.calriria.agent.house.qenum.RespHouseEnum;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.qenum.CityEnum;
import com.calriria.agent.service.qenum.HouseState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HouseComponetUtil {

    /**
     * True only when the state id is exactly DATA or STOP; a null house, a missing state DTO or an
     * empty id all give false, as does any other state.
     */
    public static boolean isDataHouse(HouseDetailBean house) {
        if (house == null || house.houseStateDto == null || TextUtils.isEmpty(house.houseStateDto.id)
                || (!TextUtils.equals(house.houseStateDto.id, HouseState.DATA.name())
                && !TextUtils.equals(house.houseStateDto.id, HouseState.STOP.name()))) {
            return false;
        }
        return true;
    }

    /**
     * Only the literal "SHENZHEN" gets "参考价"; Shanghai (via isCheckPriceCity) gets "核验价" and every
     * other city, null included, falls to "价格". With needColon the result is for example "价格:".
     */
    public static String buildSharePriceDesc(String city, boolean needColon) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.equals("SHENZHEN", city)) {
            sb.append("参考价");
        } else {
            if (isCheckPriceCity(city))
                sb.append("核验价");
            else
                sb.append("价格");
        }
        if(needColon)
            sb.append(":");
        return sb.toString();
    }

    /**
     * 是否是核验价城市
     *
     * @return
     */
    public static boolean isCheckPriceCity(String city) {
        // TextUtils.equals handles null, so a null city simply returns false.
        return TextUtils.equals(city, CityEnum.SHANGHAI.name());
    }

    /**
     * 是否是参考价城市
     *
     * @return
     */
    public static boolean isGuidePriceCity(String city) {
        return TextUtils.equals(city, CityEnum.SHENZHEN.name()) || TextUtils.equals(city, CityEnum.DONGGUAN.name());
    }

    /**
     * 是否是有效房源（租售同时、租、售）
     * @param house
     * @return
     */
    public static boolean isValidHouse(HouseDetailBean house) {
        // Null house, missing state DTO or empty id return false before the comparison; only
        // RENT_SALE, RENT and SALE count, so rented, sold, DATA and STOP houses are excluded.
        if (house == null || house.houseStateDto == null || TextUtils.isEmpty(house.houseStateDto.id)) {
            return false;
        }
        return TextUtils.equals(house.houseStateDto.id, HouseState.RENT_SALE.name())
                || TextUtils.equals(house.houseStateDto.id, HouseState.RENT.name())
                || TextUtils.equals(house.houseStateDto.id, HouseState.SALE.name()) ;
    }

    /**
     * 是否是租售同时房源
     * @param house
     * @return
     */
    public static boolean isRentSaleHouse(HouseDetailBean house) {
        if (house == null || house.houseStateDto == null || TextUtils.isEmpty(house.houseStateDto.id)) {
            return false;
        }
        // The id is already known to be non-empty here, so calling equals on it directly cannot
        // hit a null.
        return house.houseStateDto.id.equals(HouseState.RENT_SALE.name());
    }

    /**
     * 是否处于验真中
     * @param bean
     * @return
     */
    public static boolean showCheckStatusing(HouseDetailBean bean) {
        // Only valid (RENT, SALE, RENT_SALE) houses can be in checking; everything else returns
        // false without reading the check-status fields.
        if (bean == null || !isValidHouse(bean))
            return false;
        boolean ret = false;
        if (TextUtils.equals(bean.houseStateDto.id, HouseState.RENT.name())) {
            // A status of either "CHECKPROCESSE" or "CHECKAGAINAPPLY" counts as in progress for
            // the rent side.
            if (TextUtils.equals(bean.rentCheckStatus, "CHECKPROCESSE") || (TextUtils.equals(bean.rentCheckStatus, "CHECKAGAINAPPLY")))
                ret = true;
        }else if (TextUtils.equals(bean.houseStateDto.id, HouseState.SALE.name())) {
            if ((TextUtils.equals(bean.saleCheckStatus, "CHECKPROCESSE") || (TextUtils.equals(bean.saleCheckStatus, "CHECKAGAINAPPLY"))))
                ret = true;
        } else {
            // This branch is reached only for RENT_SALE, and it needs both rent and sale statuses
            // to be in progress; one side alone leaves ret false.
            if ((TextUtils.equals(bean.rentCheckStatus, "CHECKPROCESSE") || (TextUtils.equals(bean.rentCheckStatus, "CHECKAGAINAPPLY"))))
                if ((TextUtils.equals(bean.saleCheckStatus, "CHECKPROCESSE") || (TextUtils.equals(bean.saleCheckStatus, "CHECKAGAINAPPLY"))))
                    ret = true;
        }
        return ret;
    }

    /**
     * 房源验真tag
     *
     * @return
     */
    public static String formatCheckStatusTag(HouseDetailBean bean) {
        // Returns an empty tag for invalid houses, so callers can show the result directly without
        // their own state check.
        if (bean == null || !isValidHouse(bean))
            return "";
        String ret = "";
        if (TextUtils.equals(bean.houseStateDto.id, HouseState.RENT.name())) {
            if (TextUtils.equals(bean.rentCheckStatus, "CHECKRELEASE"))
                ret = "已验真";
        } else if (TextUtils.equals(bean.houseStateDto.id, HouseState.SALE.name())) {
            if (TextUtils.equals(bean.saleCheckStatus, "CHECKRELEASE"))
                ret = "已验真";
        } else {
            // For RENT_SALE: both sides released gives "已验真", only rent released gives "租验真", only
            // sale gives "售验真", and neither gives "".
            if (TextUtils.equals(bean.rentCheckStatus, "CHECKRELEASE") && TextUtils.equals(bean.saleCheckStatus, "CHECKRELEASE"))
                ret = "已验真";
            else {
                if (TextUtils.equals(bean.rentCheckStatus, "CHECKRELEASE"))
                    ret = "租验真";
                else if (TextUtils.equals(bean.saleCheckStatus, "CHECKRELEASE"))
                    ret = "售验真";
            }
        }
        return ret;
    }

    public static boolean isShowShareBtn(HouseDetailBean house) {
        // The share button depends only on the parent property type; a missing DTO or empty id
        // hides it.
        if (house == null || house.propertyTypeParentDto == null || TextUtils.isEmpty(house.propertyTypeParentDto.id)) {
            return false;
        }
        // Only the four residential parent types APARTMENT, LODGINGHOUSE, LIVINGBUILDING and VILLA
        // return true; the same four types choose the room-count layout in
        // getFormatHouseAttachKitchen.
        return TextUtils.equals(house.propertyTypeParentDto.id, PropertyTypeEnum.APARTMENT.name())
                || TextUtils.equals(house.propertyTypeParentDto.id, PropertyTypeEnum.LODGINGHOUSE.name())
                || TextUtils.equals(house.propertyTypeParentDto.id, PropertyTypeEnum.LIVINGBUILDING.name())
                || TextUtils.equals(house.propertyTypeParentDto.id, PropertyTypeEnum.VILLA.name());
    }

    /**
     * 是否是出售房源
     * @param house
     * @param vaild true 只有租售同时和售，false 租售同时、售、公司已售、外部已售
     * @return
     */
    public static boolean isSaleHouse(HouseDetailBean house, boolean vaild) {
        if (house == null || house.houseStateDto == null || TextUtils.isEmpty(house.houseStateDto.id)) {
            return false;
        }
        // vaild true limits the match to houses currently on sale (RENT_SALE, SALE); false also
        // accepts the two sold states COMPANY_SALED and OUTSIDE_SALED.
        if (vaild)
            return house.houseStateDto.id.equals(HouseState.RENT_SALE.name()) || house.houseStateDto.id.equals(HouseState.SALE.name());
        else
            return house.houseStateDto.id.equals(HouseState.RENT_SALE.name()) || house.houseStateDto.id.equals(HouseState.SALE.name()) || house.houseStateDto.id.equals(HouseState.COMPANY_SALED.name()) || house.houseStateDto.id.equals(HouseState.OUTSIDE_SALED.name());
    }

    /**
     * 是否是租赁房源
     * @param house
     * @param vaild true 只有租售同时和租，false 租售同时、租、公司已租、外部已租
     * @return
     */
    public static boolean isRentHouse(HouseDetailBean house, boolean vaild) {
        if (house == null || house.houseStateDto == null || TextUtils.isEmpty(house.houseStateDto.id)) {
            return false;
        }
        // Mirrors isSaleHouse: true keeps RENT_SALE and RENT, false adds COMPANY_RENTED and
        // OUTSIDE_RENTED.
        if (vaild)
            return house.houseStateDto.id.equals(HouseState.RENT_SALE.name()) || house.houseStateDto.id.equals(HouseState.RENT.name());
        else
            return house.houseStateDto.id.equals(HouseState.RENT_SALE.name()) || house.houseStateDto.id.equals(HouseState.RENT.name()) || house.houseStateDto.id.equals(HouseState.COMPANY_RENTED.name()) || house.houseStateDto.id.equals(HouseState.OUTSIDE_RENTED.name());
    }

    /**
     * 判断楼盘表
     *
     * @param house
     * @return
     */
    public static boolean isBuilding(HouseListItemDto house) {
        // The property type name is looked up as a subclass enum id; the result is a building only
        // when that lookup returns BUILDING, so an unknown name gives false.
        PropertyTypeSubclassEnum sub = PropertyTypeSubclassEnum.getEnumById(house.propertyTypeName);
        return PropertyTypeSubclassEnum.BUILDING == sub;
    }

    public static String formatBuild(String buildingName, String unitName) {
        StringBuilder sb = new StringBuilder();
        // The unit name is appended only when a building name exists, so a unit without a building
        // yields "" rather than a bare unit.
        if (!TextUtils.isEmpty(buildingName)) {
            sb.append(buildingName);
            if (!TextUtils.isEmpty(unitName)) {
                sb.append(unitName);
            }
        }
        return sb.toString();
    }
    /**
     * 格式化房源详情的页面底部信息
     *
     * @param house
     */
    public static String formatHouseDetailDesc(HouseDetailBean house) {
        String s = "";
        if (house == null) {
            return s;
        }
        // The state is resolved from the id string; an unknown id gives null and the method
        // returns "".
        HouseState state = HouseState.getEnumById(house.houseStateDto.id);

        // Effective states (isYouxiao) show the receive-date text from formatReceiveDate; other
        // states show operationDetail, or "" when it is empty.
        if (state != null)
            s = state.isYouxiao() ? formatReceiveDate(house.newReceiveDate) : (TextUtils.isEmpty
                    (house
                            .operationDetail) ? s : house.operationDetail);

        return s;
    }

    public static String formatReceiveDate(String newReceiveDate) {
        String houseDesc = "";
        if (!TextUtils.isEmpty(newReceiveDate)) {
            // The input must match "yyyy-MM-dd HH:mm:ss"; the date is compared against the current
            // day for the label choice below.
            Date date = DateTimeUtils.covertStr2Date(newReceiveDate, "yyyy-MM-dd HH:mm:ss");
            Date now = DateTimeUtils.getCurrentDay();
            // A same-day date yields "今日新增房源" on its own and skips the "拓房" suffix added to every
            // other case.
            if (DateTimeUtils.isSameDay(date, now)) {
                houseDesc = "今日新增房源";
            } else {
                boolean isYesteday = DateTimeUtils.isYesteday(now, date);
                boolean isSameYear = DateTimeUtils.isSameYear(date, now);
                // Checks run in order yesterday, same year, otherwise: the results are "昨日拓房", a
                // "MM-dd" date followed by "拓房", or a full "yyyy-MM-dd" date followed by "拓房".
                if (isYesteday) {
                    houseDesc = "昨日";
                } else if (isSameYear) {
                    houseDesc = DateTimeUtils.covertDate2Str(date, "MM-dd");
                } else {
                    houseDesc = DateTimeUtils.covertDate2Str(date, "yyyy-MM-dd");
                }
                houseDesc += "拓房";
            }
        }
        return houseDesc;
    }

    /**
     * 格式化房源列表的描述
     *
     * @param house
     * @return
     */
    public static String formatHouseListDesc(HouseListItemDto house, boolean isBuild) {
        StringBuilder sb = new StringBuilder();
        // Each non-empty part is appended with a single space before it unless the builder is
        // still empty; for building "3栋", roomNum "2", no pattern and area "89" the result is "3栋
        // 2室 89m²".
        if (!TextUtils.isEmpty(house.buildingName)) {
            sb.append(house.buildingName);
        }
        if (!TextUtils.isEmpty(house.roomNum)) {
            if (sb.length() != 0)
                sb.append(" ");

            sb.append(house.roomNum);
            sb.append("室");
        }

        if (!TextUtils.isEmpty(house.roomPattern)) {
            if (sb.length() != 0) {
                sb.append(" ");
            }
            sb.append(house.roomPattern);

        }

        if (!TextUtils.isEmpty(house.buildArea)) {
            if (sb.length() != 0) {
                sb.append(" ");
            }
            sb.append(house.buildArea);
            sb.append("m²");
        }
        return sb.toString();
    }

    /**
     * Joins business area, property type and optionally the receive date with single spaces,
     * dropping empty parts; the date is added only when showReaseTime is true.
     */
    public static String formatHouseListAttach(String businessAreaName, String propertyTypeName, String newReceiveDate, boolean showReaseTime) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(businessAreaName)) {
            sb.append(businessAreaName);
        }

        if (!TextUtils.isEmpty(propertyTypeName)) {
            if (sb.length() != 0)
                sb.append(" ");
            sb.append(propertyTypeName);
        }

        if (showReaseTime) {
            if (!TextUtils.isEmpty(newReceiveDate)) {
                if (sb.length() > 0)
                    sb.append(" ");
                sb.append(newReceiveDate);
            }
        }
        return sb.toString();
    }

    /**
     * 格式化房源列表的价格
     *
     * @param house
     * @return
     */
    public static String formatHousePrice(HouseListItemDto house, HouseState state) {
        // A null state gives "", and so does any state outside the two groups below (for example
        // DATA or STOP), since sb stays empty.
        if (state == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // RENT_SALE falls in the sale group, so a house both for rent and sale shows its sale
        // price in the list.
        if (state == HouseState.SALE
                || state == HouseState.RENT_SALE
                || state == HouseState.COMPANY_SALED
                || state == HouseState.OUTSIDE_SALED) {
            // The sale price is shown with "万" and the rent price with "元/月"; a missing price
            // shows "暂无" instead of an empty cell.
            if (!TextUtils.isEmpty(house.salePrice)) {
                sb.append(MathUtils.getPrettyNumber(house.salePrice));
                sb.append("万");
            } else {
                sb.append("暂无");
            }
        } else if (state == HouseState.RENT
                || state == HouseState.COMPANY_RENTED
                || state == HouseState.OUTSIDE_RENTED) {
            if (!TextUtils.isEmpty(house.rentPrice)) {
                sb.append(MathUtils.getPrettyNumber(house.rentPrice));
                sb.append("元/月");
            } else {
                sb.append("暂无");
            }
        }
        return sb.toString();
    }

    public static String formatElevator(Integer liftCount, Integer familyCount) {
        String desc = "否";
        // Null or non-positive lift counts give "否"; otherwise a null family count is shown as 0,
        // so lifts 2 and families null become "是(2梯0户)".
        if (liftCount != null && liftCount >0) {
            if (familyCount == null)
                familyCount = 0;
            desc = "是(" + liftCount + "梯" + familyCount + "户)";
        }
        return desc;
    }


    public static CharSequence formatKeySpan(String keyNumberType, String keyNumber, String keyOrgName, String keyDate) {
        // An empty key number returns "" and no spans are built, since all styling is anchored to
        // its length.
        if (TextUtils.isEmpty(keyNumber))
            return "";
        StringBuilder allStr = new StringBuilder(keyNumber);
        final ForegroundColorSpan color1 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_33));
        final ForegroundColorSpan color2 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_85));
        final AbsoluteSizeSpan size1 = new AbsoluteSizeSpan(15, true);
        final AbsoluteSizeSpan size2 = new AbsoluteSizeSpan(12, true);
        // The organisation part is added only with an org name; a date without an org name is
        // dropped. Key "A12", org "X", date "D" gives "A12  (X  D)".
        if (!TextUtils.isEmpty(keyOrgName)) {
            allStr.append("  ");
            allStr.append("(");
            allStr.append(keyOrgName);
            if (!TextUtils.isEmpty(keyDate)) {
                allStr.append("  ");
                allStr.append(keyDate);
            }
            allStr.append(")");
        }
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(allStr.toString());
        spanableInfo.setSpan(color1, 0, keyNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(size1, 0, keyNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(keyOrgName)) {
            // The smaller, second-color span starts after the two-space gap, at the opening
            // bracket; for "A12  (X  D)" that is index 5 to the end.
            spanableInfo.setSpan(color2, keyNumber.length() + "  ".length(), allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(size2, keyNumber.length() + "  ".length(), allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }

    public static CharSequence formatGardenSpan(String gardenName, String areaName) {
        // An empty garden name returns a plain "" because the main span length comes from it.
        if (TextUtils.isEmpty(gardenName))
            return "";

        StringBuilder allStr = new StringBuilder(gardenName);
        final ForegroundColorSpan color1 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_33));
        final ForegroundColorSpan color2 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_85));
        final AbsoluteSizeSpan size1 = new AbsoluteSizeSpan(15, true);
        final AbsoluteSizeSpan size2 = new AbsoluteSizeSpan(12, true);
        if (!TextUtils.isEmpty(areaName)) {
            allStr.append("  ");
            allStr.append("(");
            allStr.append(areaName);
            allStr.append(")");
        }
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(allStr.toString());
        spanableInfo.setSpan(color1, 0, gardenName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(size1, 0, gardenName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(areaName)) {
            // The area span starts after the two spaces, so the brackets and area name share the
            // smaller style; garden "G" and area "A" gives "G  (A)" with the small span on indexes
            // 3 to 6.
            spanableInfo.setSpan(color2, gardenName.length() + "  ".length(), allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(size2, gardenName.length() + "  ".length(), allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }


    public static String getFormatHouseAttachKitchen(HouseDetailBean
                                                             houseBean) {
        StringBuffer sb = new StringBuffer();
        // The four residential parent types get a "室厅厨卫" breakdown built from the four room
        // counts; any other type, or a missing parent type, falls back to commonPattern or "".
        if (houseBean.propertyTypeParentDto != null && (TextUtils.equals(houseBean
                .propertyTypeParentDto.id, PropertyTypeEnum.APARTMENT.name()) || TextUtils
                .equals(houseBean.propertyTypeParentDto.id, PropertyTypeEnum
                        .LODGINGHOUSE.name()) || TextUtils
                .equals(houseBean.propertyTypeParentDto.id, PropertyTypeEnum
                        .LIVINGBUILDING.name()) || TextUtils
                .equals(houseBean.propertyTypeParentDto.id, PropertyTypeEnum
                        .VILLA.name()))) {
            sb.append(houseBean.bedRoom);
            sb.append("室");
            sb.append(houseBean.livingRoom);
            sb.append("厅");
            sb.append(houseBean.kitchen);
            sb.append("厨");
            sb.append(houseBean.bathRoom);
            sb.append("卫");
        } else {
            if (!TextUtils.isEmpty(houseBean.commonPattern)) {
                sb.append(houseBean.commonPattern);
            }
        }
        return sb.toString();
    }


    /**
     * Delegates to getShareFormatFloor so the detail page and the share text use the same floor
     * format.
     */
    public static String getFormatFloor(HouseDetailBean houseBean) {
        return getShareFormatFloor(houseBean);
    }

    public static String getShareFormatFloor(HouseDetailBean houseBean) {
        StringBuffer sb = new StringBuffer();

        // The floor is shown as "floorSeq/floorMax", for example "5/18"; without floorMax it is
        // just "5", and without floorSeq the result is "".
        if (null != houseBean && !TextUtils.isEmpty(houseBean.floorSeq)) {
            sb.append(houseBean.floorSeq);
            if (!TextUtils.isEmpty(houseBean.floorMax)) {
                sb.append("/");
                sb.append(houseBean.floorMax);
            }
        }
        return sb.toString();
    }

    /**
     * 格式化物业年限信息
     *
     * @param xYear
     * @param uniqueEstate
     * @return
     */
    public static String foramtProperty(
            Integer xYear, String uniqueEstate) {
        StringBuilder sb = new StringBuilder();

        // Only the exact string "YES" marks the property as unique; null, empty or other values
        // count as not unique.
        boolean isUnique = !TextUtils.isEmpty(uniqueEstate) && "YES".equals(uniqueEstate) ? true : false;
        Integer year = xYear != null ? xYear : 0;

        // A null or zero year count returns "" so no tag is shown.
        if (year == 0) {
            return "";
        }

        // Year thresholds are checked from high to low: 6 gives "满5年" (or "满5唯一" when unique), 3
        // gives "满2年", 1 gives "未满2年".
        if (year >= 5) {
            if (isUnique) {
                sb.append("满5唯一");
            } else {
                sb.append("满5年");
            }
        } else if (year >= 2) {
            sb.append("满2年");
        } else {
            sb.append("未满2年");
        }
        return sb.toString();
    }

    /**
     * 满五唯一
     * 
     * @param xYear
     * @param uniqueEstate
     * @return
     */
    public static String foramtProperty5YearUnique(
            Integer xYear, String uniqueEstate) {
        StringBuilder sb = new StringBuilder();

        boolean isUnique = !TextUtils.isEmpty(uniqueEstate) && "YES".equals(uniqueEstate) ? true : false;
        Integer year = xYear != null ? xYear : 0;

        // Same input handling as foramtProperty, but only the five-year tags are produced; years 1
        // to 4 return "".
        if (year == 0) {
            return "";
        }

        if (year >= 5) {
            if (isUnique) {
                sb.append("满5唯一");
            } else {
                sb.append("满5年");
            }
        }
        return sb.toString();
    }

    public static Drawable createTagDrawable(int order) {
        // Builds a rounded rectangle with a 2dp corner radius converted to pixels and a fixed
        // solid fill color.
        Drawable drawable = new DrawableCreator.Builder()
                .setCornersRadius(ConvertUtils.dp2px(2.0F))
                .setSolidColor(Color.parseColor("#EFF1F3"))
                .build();
        return drawable;
    }

    public static int createTagColor(int order) {
        // The tag text color is read from the app context each time; it pairs with the drawable
        // from createTagDrawable.
        int textColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_color_6789B1);
        return textColor;
    }

    public static HouseModelWrapper.PriceSpan calcHouseAVGPriceV421(HouseDetailBean house) {
        // Returns null rather than an empty PriceSpan for a null house, a missing or empty state,
        // a DATA/STOP house or an unknown state id, so callers must null-check.
        if (house == null)
            return null;

        if (house.houseStateDto == null || TextUtils.isEmpty(house.houseStateDto.id)) {
            return null;
        }

        if (HouseComponetUtil.isDataHouse(house))
            return null;

        HouseState state = HouseState.getEnumById(house.houseStateDto.id);
        if (state == null)
            return null;

        // From here result is never null, but its sale and rent items stay null when the matching
        // price is missing or the state has no price.
        HouseModelWrapper.PriceSpan result = new HouseModelWrapper.PriceSpan();
        if (state == HouseState.SALE
                || state == HouseState.COMPANY_SALED
                || state == HouseState.OUTSIDE_SALED) {
            // Sold states fill only the sale item; the average comes from formatAvgSaleFinal with
            // no suffix, so it may be "" when the unit price is missing.
            if (house.price != null) {
                HouseModelWrapper.PriceSpanItem saleItem = new HouseModelWrapper.PriceSpanItem();
                saleItem.price = MathUtils.plainDescDouble(house.price, 2);
                saleItem.priceAGG = formatAvgSaleFinal(house, "");
                result.sale = saleItem;
            }
        } else if (state == HouseState.RENT
                || state == HouseState.COMPANY_RENTED
                || state == HouseState.OUTSIDE_RENTED) {
            if (house.rent != null) {
                HouseModelWrapper.PriceSpanItem rentItem = new HouseModelWrapper.PriceSpanItem();
                rentItem.price = MathUtils.plainDescDouble(house.rent, 2);
                rentItem.priceAGG = formatAvgRentFinal(house, "");
                result.rent = rentItem;
            }
        } else if (state == HouseState.RENT_SALE) {
            if (house.price != null) {
                HouseModelWrapper.PriceSpanItem saleItem = new HouseModelWrapper.PriceSpanItem();
                saleItem.price = MathUtils.plainDescDouble(house.price, 2);
                saleItem.priceAGG = formatAvgSaleFinal(house, "");
                result.sale = saleItem;
            }

            if (house.rent != null) {
                HouseModelWrapper.PriceSpanItem rentItem = new HouseModelWrapper.PriceSpanItem();
                rentItem.price = MathUtils.plainDescDouble(house.rent, 2);
                rentItem.priceAGG = formatAvgRentFinal(house, "");
                result.rent = rentItem;
            }
        }
        return result;
    }

    public static String formatAvgSaleFinal(HouseDetailBean house, CharSequence suffix) {
        String unit = "";
        // A null, zero or negative unit price returns ""; formatPriceSpan treats that empty value
        // as "no average to show".
        if (house.saleUnitPrice == null || house.saleUnitPrice <= 0.0)
            return unit;
        
        unit = MathUtils.removeTrailingZeros(house.saleUnitPrice) + suffix;
        return unit;
    }
    
    public static String formatAvgRentFinal(HouseDetailBean house, CharSequence suffix) {
        String unit = "";
        // Same rule for rent: only a positive unit price produces text, with trailing zeros
        // removed before the suffix is added.
        if (house.rentUnitPrice == null || house.rentUnitPrice <= 0.0)
            return unit;
        unit = MathUtils.removeTrailingZeros(house.rentUnitPrice) + suffix;
        return unit;
    }
    
    public static CharSequence formatPriceSpan(boolean isBuildingOrShop,
                                               HouseModelWrapper.PriceSpanItem item, String houseType,
                                               int largeSp, int smallSp, CommonModelWrapper.CommonModel rentType) {
        // A null item gives "", so missing sale or rent items from calcHouseAVGPriceV421 can be
        // passed straight in.
        if (item == null)
            return "";
        StringBuilder allStr = new StringBuilder();
        // Only houseType equal to the SALE name uses the sale layout; every other value, null
        // included, is rendered as a rent price.
        if (TextUtils.equals(HouseState.SALE.name(), houseType)) {
            allStr.append(item.price);
            allStr.append("万");
            // The sale average is appended after two spaces as "元/m²"; price "300" and average
            // "35000" give "300万  35000元/m²".
            if (!TextUtils.isEmpty(item.priceAGG)) {
                allStr.append("  ");
                allStr.append(item.priceAGG);
                allStr.append("元/m²");
            }
        } else {
            allStr.append(item.price);
            allStr.append("元/");
            // A null rent type, or an id with no matching RentTypeEnum, falls back to MONTH so the
            // unit text always has a period.
            RentTypeEnum rentTypeEnum = rentType == null ? null : RentTypeEnum.getEnumById(rentType.id);
            if (rentTypeEnum == null) {
                rentTypeEnum = RentTypeEnum.MONTH;
            }
            allStr.append(rentTypeEnum.getDesc());
            // The rent average is shown only for buildings or shops, and only when it is
            // non-empty.
            if (isBuildingOrShop && !TextUtils.isEmpty(item.priceAGG)) {
                allStr.append("  ");
                allStr.append(item.priceAGG);
                allStr.append("元/㎡/");
                allStr.append(rentTypeEnum.getDesc());
            }
        }

        final ForegroundColorSpan color1 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_power));
        final ForegroundColorSpan color2 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_85));
        final AbsoluteSizeSpan size1 = new AbsoluteSizeSpan(largeSp, true);
        final AbsoluteSizeSpan size2 = new AbsoluteSizeSpan(smallSp, true);
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(allStr.toString());
        // The price digits get the strong color, the large size and bold; the unit and average
        // spans below start right after them.
        spanableInfo.setSpan(color1, 0, item.price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(size1, 0, item.price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, item.price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (TextUtils.equals(HouseState.SALE.name(), houseType)) {
            // For sale the single character after the price is "万", so only that one character
            // gets the strong color at the small size.
            spanableInfo.setSpan(color1, item.price.length(), item.price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(size2, item.price.length(), item.price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(item.priceAGG)) {
                spanableInfo.setSpan(color2, item.price.length() + 1, allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(size2, item.price.length() + 1, allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // For rent the three characters after the price are "元/" and the first character of
            // the rent period description, styled like the price color at the small size.
            spanableInfo.setSpan(color1, item.price.length(), item.price.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(size2, item.price.length(), item.price.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(item.priceAGG)) {
                // The grey, small span then runs from that point to the end, covering the rest of
                // the period text and any average.
                spanableInfo.setSpan(color2, item.price.length() + 3, allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(size2, item.price.length() + 3, allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanableInfo;
    }

    /**
     * 名字加粗，默认显示分行信息
     *
     * @param name
     * @param roleName
     * @param branch
     * @return
     */
    public static CharSequence formatRoleSpan(String name, String roleName, String branch) {
        // Shortcut that always includes the branch-or-role suffix.
        return formatRoleSpan(name, roleName, branch, true);
    }

    public static CharSequence formatRoleSpan(String name, String roleName, String branch, boolean needBranch) {
        String tmpName = name;
        // An empty name is replaced by "暂无", and all name spans use this replacement's length.
        if (TextUtils.isEmpty(name))
            tmpName = "暂无";
        StringBuilder allStr = new StringBuilder(tmpName);
        final StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        final ForegroundColorSpan color1 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_33));
        ForegroundColorSpan color2 = null;
        final AbsoluteSizeSpan size1 = new AbsoluteSizeSpan(16, true);
        AbsoluteSizeSpan size2 = null;
        if (needBranch) {
            boolean hasBranch = !TextUtils.isEmpty(branch);
            // With a branch the suffix is the branch name in the second color at 12sp; without one
            // the role name is used instead, in the name color at 14sp.
            if (hasBranch) {
                color2 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_85));
                size2 = new AbsoluteSizeSpan(12, true);
                allStr.append("  ");
                allStr.append(branch);
            } else {
                color2 = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_33));
                size2 = new AbsoluteSizeSpan(14, true);
                allStr.append("  ");
                allStr.append(roleName);
            }
        }

        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(allStr.toString());
        spanableInfo.setSpan(color1, 0, tmpName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(size1, 0, tmpName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(boldSpan, 0, tmpName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The suffix spans skip the two-space gap and run to the end; without needBranch only the
        // name is styled.
        if (needBranch) {
            spanableInfo.setSpan(color2, tmpName.length() + "  ".length(), allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(size2, tmpName.length() + "  ".length(), allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }

    public static CharSequence formatRoleDesc(String roleName, String date) {
        StringBuilder allStr = new StringBuilder(roleName);
        // The date is added in brackets after two spaces only when present; otherwise the role
        // name is returned alone.
        if (!TextUtils.isEmpty(date)) {
            allStr.append("  ");
            allStr.append("(");
            allStr.append(date);
            allStr.append(")");
        }
        return allStr;
    }


    public static CharSequence formatPublishHouseDesc(PublishRoomDto item) {
        if (item == null)
            return "";

        List<String> retList = new ArrayList<>();
        // Price and its unit are joined as one part; the parts that are present are then joined
        // with "/", so price "300", unit "万" and area "89" give "300万/89".
        if (!TextUtils.isEmpty(item.price))
            retList.add(item.price + item.priceUnit);
        // The room pattern is included only for the two apartment publish types.
        if (TextUtils.equals("APARTMENT_RENT", item.propertyType) || TextUtils.equals("APARTMENT_SALE", item.propertyType)) {
            if (!TextUtils.isEmpty(item.pattern))
                retList.add(item.pattern);
        }

        if (!TextUtils.isEmpty(item.buildArea))
            retList.add(item.buildArea);

        if (!TextUtils.isEmpty(item.floor))
            retList.add(item.floor);

        String ret = TextUtils.join("/", retList.toArray(new String[retList.size()]));
        return ret;
    }

    public static String getHouseOwnerId(List<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> ownerList) {
        String ret = "";
        // Returns the id of the first owner whose relation is "SELF", or "" for a null or empty
        // list or when no owner matches.
        if (ownerList != null && ownerList.size() > 0) {
            for (HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto bean : ownerList) {
                if ("SELF".equals(bean.renation)) {
                    return bean.id;
                }
            }
        }
        return ret;
    }

    public static String formatReceiveName(String receiveSaleType, String receiveType) {
        StringBuilder sb = new StringBuilder();
        // Any receive sale type other than the SALE name, null included, is treated as rent.
        sb.append(TextUtils.equals(receiveSaleType, HouseState.SALE.name()) ? "售":"租");

        // "PERSON" and "STORE" map to their own labels; any other value, null included, gives the
        // company label.
        if (TextUtils.equals(receiveType, "PERSON"))
            sb.append("拓房人");
        else if (TextUtils.equals(receiveType, "STORE"))
            sb.append("拓房店");
        else
            sb.append("拓房公司");
        return sb.toString();
    }

    public static String formatHouseResp(String respAreaLevel) {
        if (TextUtils.isEmpty(respAreaLevel))
            return "";
        // An empty or unrecognised area level returns "", so callers can display the result
        // without checks.
        RespHouseEnum respHouseEnum = RespHouseEnum.getEnumById(respAreaLevel);
        if (respHouseEnum == null)
            return "";
        return respHouseEnum.getDesc();
    }
}
