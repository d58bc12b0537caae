/*
 * Static helpers turn house list items, house details and garden search models into the text the
 * agent screens display: location and layout summaries, sale and rent prices, unit and average
 * prices, durations and masked phone numbers. Two overloads of sortCategoryByDayDiff store a small
 * dayDiff bucket on each item, and formatHouseDayDiff later turns that value into a section title.
 * The garden and building search helpers join names or ids with commas and mark selected buildings
 * as checked. The two entrust checks combine house status, classification, the user's position
 * flag and module settings to decide whether an add-entrust action is offered. The class holds no
 * fields, so calls can come in any order.
 */
package com.calriria.agent.house.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.callback.ICheckEntity;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.qenum.PropertyTypeSubclassEnum;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.HPPhoto;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.qenum.PositionFlagEnum;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgentUtil {

    /***
     * 格式化最远有效日期
     */
    public static String formatHouseDayDiff(int dayDiff, HouseListTypeEnum listEnum) {
        // A negative dayDiff is the -1 marker that sortCategoryByDayDiff sets for a missing date,
        // so such items get an empty title, and a null enum does the same.
        if (dayDiff < 0 || listEnum == null) return "";
        StringBuilder sb = new StringBuilder();
        // Zero gets the "today" prefix, and any positive value, which the list sorter caps at 1,
        // gets the "recent" prefix; both are followed by the list type's description.
        if (dayDiff == 0) {
            sb.append("今日").append(listEnum.getDesc());
        } else {
            sb.append("最近").append(listEnum.getDesc());
        }
        return sb.toString();
    }

    /***
     * 对房源新增、在售分类
     */
    public static void sortCategoryByDayDiff(List<HouseListItemDto> newItems,
                                             HouseListTypeEnum listEnum) {
        // Only the VALID list type is bucketed; for any other type the items keep whatever dayDiff
        // they already had.
        if (newItems == null || newItems.isEmpty()) return;
        if (listEnum == HouseListTypeEnum.VALID) {
            for (HouseListItemDto houseListItem : newItems) {
                // A missing receive date marks the item -1, so formatHouseDayDiff returns an empty
                // title for it.
                if (TextUtils.isEmpty(houseListItem.appNewReceiveDate)) {
                    houseListItem.dayDiff = -1;
                } else {
                    Date startDate = DateTimeUtils.covertStr2Date(houseListItem.appNewReceiveDate,
                            "yyyy-MM-dd");
                    Date nowDate = DateTimeUtils.getCurrentDay();
                    // The stored date is parsed as yyyy-MM-dd and compared with the current day
                    // through DateTimeUtils.
                    int dayDiff = DateTimeUtils.differentDays(startDate, nowDate);
                    // Positive differences collapse to 1, so the list only separates 0 from the
                    // rest; a result of 3 is stored as 1, while zero and negative results are kept
                    // unchanged.
                    houseListItem.dayDiff = dayDiff > 0 ? 1 : dayDiff;
                }
            }
        }
    }

    /**
     * Follow-up records are bucketed by the age of their follow date, with no list-type filter, so
     * every item in the list is rewritten.
     */
    public static void sortCategoryByDayDiff(List<QFHouseFollowBean> newItems) {
        if (newItems == null || newItems.isEmpty()) return;
        for (QFHouseFollowBean houseListItem : newItems) {
            if (TextUtils.isEmpty(houseListItem.followDateStr)) {
                houseListItem.dayDiff = -1;
            } else {
                Date startDate = DateTimeUtils.covertStr2Date(houseListItem.followDateStr,
                        "yyyy-MM-dd");
                Date nowDate = DateTimeUtils.getCurrentDay();
                int dayDiff = DateTimeUtils.differentDays(startDate, nowDate);
                // A difference of 30 or less, including zero and negative values, becomes bucket
                // 1, and anything larger becomes bucket 2; 30 gives 1 and 31 gives 2, while a
                // missing date stays at -1.
                houseListItem.dayDiff = dayDiff <= 30 ? 1 : 2;
            }
        }
    }

    /**
     * Builds a slash-separated summary of building, unit, room, layout, area and orientation. When
     * isHold is false, the building, unit and room values are replaced by three asterisks, which
     * keeps their slots but hides their content.
     */
    public static String generateHouseFormat1(HouseListItemDto bean, boolean isHold) {
        StringBuilder stringBuilder = new StringBuilder();
        String split = "/";
        String unKnow = "***";
        String maskedPart = unKnow + split;
        // With isHold set, a missing building shows the "none" placeholder and a building without
        // a unit shows the building alone. The else branch covers a held house that has both
        // fields, and every house where isHold is false.
        if (isHold && TextUtils.isEmpty(bean.buildingName)) {
            stringBuilder.append("暂无").append(split);
        } else if (isHold && !TextUtils.isEmpty(bean.buildingName)
                && TextUtils.isEmpty(bean.unitName)) {
            stringBuilder.append(bean.buildingName + split);
        } else {
            if (!TextUtils.isEmpty(bean.buildingName)) {
                stringBuilder.append(isHold ? bean.buildingName : unKnow);
            }
            if (!TextUtils.isEmpty(bean.unitName)) {
                stringBuilder.append(isHold ? bean.unitName + split : maskedPart);
            }
        }
        if (!TextUtils.isEmpty(bean.roomNum)) {
            stringBuilder.append(isHold ? bean.roomNum + split : maskedPart);
        }
        if (!TextUtils.isEmpty(bean.propertyParentType)
                && (TextUtils.equals("APARTMENT", bean.propertyParentType)
                || TextUtils.equals("LODGINGHOUSE", bean.propertyParentType)
                || TextUtils.equals("LIVINGBUILDING", bean.propertyParentType))) {
            stringBuilder.append(
                    bean.bedRoom + "" + "*" + bean.livingRoom + "*" + bean.kitchen + "*" + bean.bathRoom
                            + "*" + split);
        } else {
            stringBuilder.append(bean.roomPattern + split);
        }
        // Area is shown only when it passes the numeric check. The "#.##" pattern keeps at most
        // two decimals and drops trailing zeros, so "88.500" becomes "88.5㎡/".
        if (!TextUtils.isEmpty(bean.buildArea) && RegexUtil.isNumeric(bean.buildArea)) {
            DecimalFormat df = new DecimalFormat("#.##");
            String buildArea = df.format(Double.parseDouble(bean.buildArea));
            if (!TextUtils.isEmpty(buildArea)) {
                stringBuilder.append(buildArea + "㎡" + split);
            }
        }
        // Orientation ends the string without a trailing slash; when it is empty, the result ends
        // with the separator of the last field written.
        if (!TextUtils.isEmpty(bean.direction)) {
            stringBuilder.append(bean.direction);
        }
        return stringBuilder.toString();
    }

    /**
     * Produces the same output as the two-argument overload with isHold true: building, unit and
     * room always appear unmasked, with the same placeholder rules.
     */
    public static String generateHouseFormat1(HouseListItemDto bean) {
        StringBuilder stringBuilder = new StringBuilder();
        String split = "/";
        if (TextUtils.isEmpty(bean.buildingName)) {
            stringBuilder.append("暂无").append(split);
        } else if (!TextUtils.isEmpty(bean.buildingName)
                && TextUtils.isEmpty(bean.unitName)) {
            stringBuilder.append(bean.buildingName + split);
        } else {
            if (!TextUtils.isEmpty(bean.buildingName)) {
                stringBuilder.append(bean.buildingName);
            }
            if (!TextUtils.isEmpty(bean.unitName)) {
                stringBuilder.append(bean.unitName + split);
            }
        }
        if (!TextUtils.isEmpty(bean.roomNum)) {
            stringBuilder.append(bean.roomNum + split);
        }
        if (!TextUtils.isEmpty(bean.propertyParentType)
                && (TextUtils.equals("APARTMENT", bean.propertyParentType)
                || TextUtils.equals("LODGINGHOUSE", bean.propertyParentType)
                || TextUtils.equals("LIVINGBUILDING", bean.propertyParentType))) {
            stringBuilder.append(
                    bean.bedRoom + "" + "*" + bean.livingRoom + "*" + bean.kitchen + "*" + bean.bathRoom
                            + "*" + split);

        } else {
            stringBuilder.append(bean.roomPattern + split);
        }
        if (!TextUtils.isEmpty(bean.buildArea) && RegexUtil.isNumeric(bean.buildArea)) {
            DecimalFormat df = new DecimalFormat("#.##");
            String buildArea = df.format(Double.parseDouble(bean.buildArea));
            if (!TextUtils.isEmpty(buildArea)) {
                stringBuilder.append(buildArea + "㎡" + split);
            }
        }
        if (!TextUtils.isEmpty(bean.direction)) {
            stringBuilder.append(bean.direction);
        }
        return stringBuilder.toString();
    }

    /**
     * Builds the secondary line: business area and property type, then either the operation detail
     * or a relative intake date, chosen by tabKey.
     */
    public static String generateHouseFormat2(HouseListItemDto bean, String tabKey) {
        StringBuilder stringBuilder = new StringBuilder();
        String split = "/";
        if (!TextUtils.isEmpty(bean.businessAreaName)) {
            stringBuilder.append(bean.businessAreaName + split);
        }
        if (!TextUtils.isEmpty(bean.propertyTypeName)) {
            stringBuilder.append(bean.propertyTypeName + split);
        }
        // When appNewReceiveDate is empty, neither the date nor the operation detail is appended,
        // even on the sold, rented and rent-sale tabs.
        if (!TextUtils.isEmpty(bean.appNewReceiveDate)) {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // A parse failure is only printed, and date stays null for the comparisons below.
                date = simpleDateFormat.parse(bean.appNewReceiveDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // These three transaction tabs show the operation detail instead of an intake date.
            if (TextUtils.equals("APP_RENT_SALE_DATA", tabKey)
                    || TextUtils.equals("APP_SALED", tabKey)
                    || TextUtils.equals("APP_RENTD", tabKey)) {
                stringBuilder.append(bean.operationDetail);
            } else {
                Date nowDate = DateTimeUtils.getCurrentDay();
                boolean isToday = DateTimeUtils.isSameDay(date, nowDate);
                // The wording narrows step by step: today, then yesterday, then month-day for a
                // date in the current year, and full yyyy-MM-dd for an earlier year. Each form
                // ends with the same intake suffix.
                if (isToday) {
                    stringBuilder.append("今日拓房");
                } else {
                    boolean isYesterday = DateTimeUtils.isYesteday(nowDate, date);
                    boolean isThisYear = DateTimeUtils.isSameYear(date, nowDate);
                    if (isYesterday) {
                        stringBuilder.append("昨天拓房");
                    } else {
                        if (isThisYear) {
                            stringBuilder.append(DateTimeUtils
                                    .covertDate2Str(date, "MM-dd") + "拓房");
                        } else {
                            stringBuilder.append(DateTimeUtils
                                    .covertDate2Str(date, "yyyy-MM-dd") + "拓房");
                        }
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Garden-view variant of the summary: the property type name, followed by the same layout,
     * area and orientation pieces as generateHouseFormat1, without building, unit or room.
     */
    public static String generateGardenFormat(HouseListItemDto bean, String tabKey) {
        StringBuilder stringBuilder = new StringBuilder();
        String split = "/";
        if (!TextUtils.isEmpty(bean.propertyTypeName)) {
            stringBuilder.append(bean.propertyTypeName + split);
        }
        if (!TextUtils.isEmpty(bean.propertyParentType)
                && (TextUtils.equals("APARTMENT", bean.propertyParentType)
                || TextUtils.equals("LODGINGHOUSE", bean.propertyParentType)
                || TextUtils.equals("LIVINGBUILDING", bean.propertyParentType))) {
            stringBuilder.append(
                    bean.bedRoom + "" + "*" + bean.livingRoom + "*" + bean.kitchen + "*" + bean.bathRoom
                            + "*" + split);
        } else {
            stringBuilder.append(bean.roomPattern + split);
        }
        if (!TextUtils.isEmpty(bean.buildArea) && RegexUtil.isNumeric(bean.buildArea)) {
            DecimalFormat df = new DecimalFormat("#.##");
            String buildArea = df.format(Double.parseDouble(bean.buildArea));
            if (!TextUtils.isEmpty(buildArea)) {
                stringBuilder.append(buildArea + "㎡" + split);
            }
        }
        if (!TextUtils.isEmpty(bean.direction)) {
            stringBuilder.append(bean.direction);
        }
        return stringBuilder.toString();
    }

    public static Double formatPriceFluctuation(HouseListItemDto bean, HouseState houseState,
                                                String houseType) {
        // The default of 0.0 is returned when the selected fluctuation field is null or when no
        // state rule matches.
        Double households = 0.0;
        if (houseState == null) return households;
        StringBuilder sb = new StringBuilder();
        // A non-empty houseType overrides the state: the SALE name selects the sale fluctuation
        // and any other non-empty value selects the rent one.
        if (!TextUtils.isEmpty(houseType)) {
            if (houseState == HouseState.DATA || houseState == HouseState.STOP) {
                households = 0.0;
            }
            if (TextUtils.equals(houseType, HouseState.SALE.name())) {
                return bean.salePriceFluctuation != null ? bean.salePriceFluctuation : households;
            } else {
                return bean.rentPriceFluctuation != null ? bean.rentPriceFluctuation : households;
            }
        } else {
            // Without houseType, the state decides: sale-type states read the sale field,
            // rent-type states read the rent field, and any other state, DATA for example, falls
            // through to 0.0.
            if (houseState == HouseState.SALE || houseState == HouseState.RENT_SALE
                    || houseState == HouseState.COMPANY_SALED || houseState == HouseState.OUTSIDE_SALED) {
                return bean.salePriceFluctuation != null ? bean.salePriceFluctuation : households;
            } else if (houseState == HouseState.RENT || houseState == HouseState.COMPANY_RENTED
                    || houseState == HouseState.OUTSIDE_RENTED) {
                return bean.rentPriceFluctuation != null ? bean.rentPriceFluctuation : households;
            }
        }
        return households;
    }

    /**
     * 房源价格格式化
     */
    public static String formatHousePrice(HouseListItemDto bean, HouseState houseState,
                                          String houseType) {
        // A null state gives an empty string before any field is read.
        if (houseState == null) return "";
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(houseType)) {
            // With an explicit houseType, DATA and STOP states show no price. Otherwise, SALE
            // selects the sale price and any other non-empty value selects the rent.
            if (houseState == HouseState.DATA || houseState == HouseState.STOP) return "";
            if (TextUtils.equals(houseType, HouseState.SALE.name())) {
                if (!TextUtils.isEmpty(bean.salePrice)) {
                    // The sale price string is formatted by getPrettyNumber and shown with the
                    // ten-thousand suffix 万; an empty price shows the "none" placeholder.
                    sb.append(MathUtils.getPrettyNumber(bean.salePrice));
                    sb.append("万");
                } else {
                    sb.append("暂无");
                }
            } else {
                if (!TextUtils.isEmpty(bean.rentPrice)) {
                    // Rent is parsed, rounded to a whole number and printed with the "#" pattern,
                    // so "2499.6" is shown as "2500元/月".
                    DecimalFormat df = new DecimalFormat("#");
                    double value = Double.parseDouble(bean.rentPrice);
                    value = Math.round(value);
                    sb.append(df.format(value));
                    sb.append("元/月");
                } else {
                    sb.append("暂无");
                }
            }
            return sb.toString();
        } else {
            // Without houseType, sale-type states show the sale price, rent-type states show the
            // rent, and any other state returns an empty string.
            if (houseState == HouseState.SALE || houseState == HouseState.RENT_SALE
                    || houseState == HouseState.COMPANY_SALED || houseState == HouseState.OUTSIDE_SALED) {
                if (!TextUtils.isEmpty(bean.salePrice)) {
                    sb.append(MathUtils.getPrettyNumber(bean.salePrice));
                    sb.append("万");
                } else {
                    sb.append("暂无");
                }
            } else if (houseState == HouseState.RENT || houseState == HouseState.COMPANY_RENTED
                    || houseState == HouseState.OUTSIDE_RENTED) {
                if (!TextUtils.isEmpty(bean.rentPrice)) {
                    DecimalFormat df = new DecimalFormat("#");
                    double value = Double.parseDouble(bean.rentPrice);
                    value = Math.round(value);
                    sb.append(df.format(value));
                    sb.append("元/月");
                } else {
                    sb.append("暂无");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 出售单价
     */
    public static String formatHouseUnitPrice(HouseListItemDto bean, HouseState houseState,
                                              String houseType) {
        if (houseState == null) return "";
        String describe = "";
        // With houseType given, SALE shows the sale unit price per square metre. Rent shows a
        // per-month, per-square-metre figure only for the BUILDING parent type and an empty string
        // for any other type.
        if (!TextUtils.isEmpty(houseType)) {
            if (houseState == HouseState.DATA || houseState == HouseState.STOP) return "";
            if (TextUtils.equals(houseType, HouseState.SALE.name())) {
                describe = bean.saleUnitPrice + "元/㎡";
            } else {
                if (TextUtils.equals("BUILDING", bean.propertyParentType)) {
                    describe = bean.rentUnitPrice + "元·月/㎡";
                }
            }
            return describe;
        } else {
            // Without houseType, a RENT_SALE state shows the rounded monthly rent and a SALE state
            // shows the sale unit price when it is present; every other state returns an empty
            // string.
            if (houseState == HouseState.RENT_SALE) {
                if (!TextUtils.isEmpty(bean.rentPrice)) {
                    DecimalFormat df = new DecimalFormat("#");
                    double value = Double.parseDouble(bean.rentPrice);
                    value = Math.round(value);
                    describe = df.format(value) + "元/月";
                }
            } else if (houseState == HouseState.SALE) {
                if (!TextUtils.isEmpty(bean.saleUnitPrice)) {

                    describe = bean.saleUnitPrice + "元/㎡";
                }
            }
            return describe;
        }
    }

    /**
     * Detail-bean counterpart of the list price formatter. It reads the numeric price and rent
     * fields and treats null, zero or negative values as missing, which shows the "none"
     * placeholder.
     */
    public static String formatHousePrice(HouseDetailBean house, HouseState houseState,
                                          String houseType) {
        if (houseState == null) return "";
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(houseType)) {
            // When houseType is given, a state named NEW is blanked along with DATA and STOP.
            if (houseState == HouseState.DATA || houseState == HouseState.STOP
                    || "NEW".equals(houseState.name())) return "";
            if (TextUtils.equals(houseType, HouseState.SALE.name())) {
                if (house.price != null && house.price > 0.0) {
                    sb.append(MathUtils.getPrettyNumber(house.price.doubleValue()));
                    sb.append("万");
                } else {
                    sb.append("暂无");
                }
            } else {
                if (house.rent != null && house.rent > 0.0) {
                    DecimalFormat df = new DecimalFormat("#");
                    // Rent is rounded before formatting, so 3200.4 is shown as "3200元/月".
                    double value = house.rent;
                    value = Math.round(value);
                    sb.append(df.format(value));
                    sb.append("元/月");
                } else {
                    sb.append("暂无");
                }
            }
            return sb.toString();
        } else {
            if (houseState == HouseState.SALE || houseState == HouseState.RENT_SALE
                    || houseState == HouseState.COMPANY_SALED || houseState == HouseState.OUTSIDE_SALED) {
                if (house.price != null && house.price > 0.0) {
                    sb.append(MathUtils.getPrettyNumber(house.price.doubleValue()));
                    sb.append("万");
                } else {
                    sb.append("暂无");
                }
            } else if (houseState == HouseState.RENT || houseState == HouseState.COMPANY_RENTED
                    || houseState == HouseState.OUTSIDE_RENTED) {
                if (house.rent != null && house.rent > 0.0) {
                    DecimalFormat df = new DecimalFormat("#");
                    double value = house.rent;
                    value = Math.round(value);
                    sb.append(df.format(value));
                    sb.append("元/月");
                } else {
                    sb.append("暂无");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 房源平均售价 xxx 元/m²
     */
    public static String formatHouseAvgSalePrice(HouseDetailBean house) {
        // Passes the square-metre unit to the shared routine, which holds the division and the
        // positivity checks.
        return formatAvgSaleFinal(house, "元/m\u00b2");
    }

    /**
     * The average is price, given in ten-thousands, converted to yuan and divided by buildArea,
     * and both must be positive so the division is never by zero. For example, price 300 over
     * area 100 gives 30000 followed by Unit.
     */
    public static String formatAvgSaleFinal(HouseDetailBean house, CharSequence Unit) {
        if (house.price != null && house.buildArea != null
                && house.price > 0.0
                && house.buildArea > 0.0) {
            double priceAvg = house.price * 10000 / house.buildArea;
            StringBuilder sb = new StringBuilder(MathUtils.plainDescDouble(priceAvg, 0)).append(Unit);
            return sb.toString();
        }
        return "";
    }

    /**
     * Commercial houses describe their compartment and open-room counts, using office wording for
     * factories and office buildings. Residential houses get a rooms, halls, kitchens and
     * bathrooms sentence.
     */
    public static String formatHouseHuxing(HouseDetailBean bean, boolean isBusiness) {
        if (bean == null) return "";
        StringBuilder sb = new StringBuilder();
        if (isBusiness) {
            // When isBusiness is true, propertyTypeParentDto is dereferenced directly, so it must
            // be present on the bean.
            if (PropertyTypeEnum.SHOP.name().equals(bean.propertyTypeParentDto.id)) {
                // A zero count is treated as absent: two non-zero counts give both clauses, one
                // gives that clause alone, and two zeros leave the string empty.
                if (bean.compartment != 0 && bean.openRoom != 0) {
                    sb.append("本房源隔间为" + bean.compartment + ",开间为" + bean.openRoom);
                } else if (bean.compartment != 0) {
                    sb.append("本房源隔间为" + bean.compartment);
                } else if (bean.openRoom != 0) {
                    sb.append("本房源开间为" + bean.openRoom);
                }
            } else if (PropertyTypeEnum.FACTORY.name().equals(bean.propertyTypeParentDto.id)
                    || PropertyTypeEnum.BUILDING.name().equals(bean.propertyTypeParentDto.id)) {
                if (bean.compartment != 0 && bean.openRoom != 0) {
                    sb.append(
                            "本房源办公室隔间为" + bean.compartment + ",办公室开间为" + bean.openRoom);
                } else if (bean.compartment != 0) {
                    sb.append("本房源办公室隔间为" + bean.compartment);
                } else if (bean.openRoom != 0) {
                    sb.append("本房源办公室开间为" + bean.openRoom);
                }
            } else {
                // Any other commercial parent type is described only by its type name.
                sb.append("本房源为");
                sb.append(bean.propertyTypeParentDto.name);
            }
        } else {
            // Counts 3, 2, 1, 2 produce 本房源户型为3室2厅1厨2卫.
            sb.append("本房源户型为");
            sb.append(bean.bedRoom);
            sb.append("室");
            sb.append(bean.livingRoom);
            sb.append("厅");
            sb.append(bean.kitchen);
            sb.append("厨");
            sb.append(bean.bathRoom);
            sb.append("卫");
        }
        return sb.toString();
    }


    /**
     * 搜索小区的名字格式化
     */
    public static String foramtSearchGardenNames(SearchGardenModel gardenModel) {
        String ret = "";
        // A null model or a null source gives an empty string, and so does any enum value not
        // listed in the switch.
        if (gardenModel != null && gardenModel.searchFromEnum != null) {
            switch (gardenModel.searchFromEnum) {
                case SECOND:
                case RENT:
                case GARDEN:
                    // The three explicit garden sources list their non-blank garden names joined
                    // by commas; names "A", "", "B" give "A,B".
                    if (gardenModel.gardenList != null && gardenModel.gardenList.size() > 0) {
                        List<String> retList = new ArrayList<>();
                        for (SearchGardenModel.GardenItem item : gardenModel.gardenList) {
                            if (!TextUtils.isEmpty(item.gardenName)) {
                                retList.add(item.gardenName);
                            }
                        }
                        ret = TextUtils.join(",", retList.toArray(new String[retList.size()]));
                    }
                    break;
                // LASTED describes a recent-days filter built from latestDay, and NEARBY uses a
                // fixed label; the garden list is ignored for both.
                case LASTED:
                    ret = "最近" + gardenModel.latestDay + "天新盘";
                    break;
                case NEARBY:
                    ret = "附近的盘";
                    break;
            }
        }
        return ret;
    }

    public static boolean isSearchDetailGarden(SearchGardenModel gardenModel) {
        // Accepts the same three sources that the name and id formatters treat as explicit garden
        // lists.
        boolean bInclude = gardenModel != null && (gardenModel.searchFromEnum == SearchGardenModel.SearchFromEnum.SECOND ||
                gardenModel.searchFromEnum == SearchGardenModel.SearchFromEnum.RENT ||
                gardenModel.searchFromEnum == SearchGardenModel.SearchFromEnum.GARDEN);
        return bInclude;
    }

    /**
     * Returns true when the summed checkCount is positive; counts 0, 2, 0 add up to 2, which gives
     * true.
     */
    public static boolean hasCheckedBuild(List<CommonModelWrapper.SearchBuildingResult> buildList) {
        if (buildList == null || buildList.size() == 0) return false;
        int hasCheckNum = 0;
        for (CommonModelWrapper.SearchBuildingResult searchItem : buildList) {
            hasCheckNum += searchItem.checkCount;
        }
        return hasCheckNum > 0;

    }

    /**
     * 格式化小区的ids
     */
    public static String formatSearchGardenIds(SearchGardenModel gardenModel) {
        // Ids are produced only for the explicit garden sources. Nearby and recent searches return
        // an empty string even when gardenList has entries.
        boolean bInclude = gardenModel != null && (gardenModel.searchFromEnum == SearchGardenModel.SearchFromEnum.SECOND ||
                gardenModel.searchFromEnum == SearchGardenModel.SearchFromEnum.RENT ||
                gardenModel.searchFromEnum == SearchGardenModel.SearchFromEnum.GARDEN);
        if (bInclude && gardenModel.gardenList != null && gardenModel.gardenList.size() > 0) {
            List<String> retList = new ArrayList<>();
            for (SearchGardenModel.GardenItem item : gardenModel.gardenList) {
                if (!TextUtils.isEmpty(item.gardenId)) {
                    retList.add(item.gardenId);
                }
            }
            return TextUtils.join(",", retList.toArray(new String[retList.size()]));
        }
        return "";
    }


    /***
     * 初始化选中楼栋列表
     */
    public static void initSelectBuildList(List<? extends IBuildSearch> allList, List<? extends IBuildSearch> selectList) {
        if (allList == null || allList.size() == 0 || selectList == null || selectList.size() == 0) return;
        // Matching depends on the elements' equals method, because indexOf compares each selected
        // item with allList. Only the first equal entry is checked, entries that are not
        // ICheckEntity are skipped, and nothing is ever unchecked.
        for (Object item : selectList) {
            int position = allList.indexOf(item);
            if (position != -1) {
                Object matched = allList.get(position);
                if (matched instanceof ICheckEntity) {
                    ((ICheckEntity) matched).setChecked(true);
                }
            }
        }
    }

    /***
     * 格式化楼栋名字列表
     */
    public static String formatSearchBuildNames(List<IBuildSearch> buildSearchList) {
        // Blank building names are skipped before joining, and a null or empty list gives an empty
        // string.
        if (buildSearchList != null && buildSearchList.size() > 0) {
            List<String> retList = new ArrayList<>();
            for (IBuildSearch item : buildSearchList) {
                if (!TextUtils.isEmpty(item.getBuildName())) {
                    retList.add(item.getBuildName());
                }
            }
            return TextUtils.join(",", retList.toArray(new String[retList.size()]));
        }
        return "";
    }

    /***
     * 格式化楼栋后台id列表
     */
    public static String formatSearchBuildIds(List<IBuildSearch> buildSearchList) {
        // Works like the name join but collects building ids; an empty list joins to an empty
        // string.
        List<String> retList = new ArrayList<>();
        for (IBuildSearch item : buildSearchList) {
            if (!TextUtils.isEmpty(item.getBuildId())) {
                retList.add(item.getBuildId());
            }
        }
        return TextUtils.join(",", retList.toArray(new String[retList.size()]));
    }


    /**
     * Space-separated variant: building "A", room "1201", counts 3, 2, 1, 2 and area "89" give "A
     * 1201室 3室2厅1厨2卫 89m²".
     */
    public static String formatHouseListDesc1(HouseListItemDto house) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(house.buildingName)) {
            sb.append(house.buildingName);
        }
        if (!TextUtils.isEmpty(house.roomNum)) {
            if (sb.length() != 0) {
                sb.append(" ");
            }
            sb.append(house.roomNum);
            sb.append("室");
        }
        // The space before the layout is left out only when neither building nor room was written,
        // so the text never starts with a space.
        if (sb.length() != 0) {
            sb.append(" ");
        }
        sb.append(house.bedRoom + "室" + house.livingRoom + "厅" + house.kitchen + "厨" + house.bathRoom + "卫");
        // The area is appended as raw text with no numeric formatting, unlike the slash-separated
        // summaries.
        if (!TextUtils.isEmpty(house.buildArea)) {
            if (sb.length() != 0) {
                sb.append(" ");
            }
            sb.append(house.buildArea);
            sb.append("m\u00b2");
        }
        return sb.toString();
    }

    /***
     * 室内图与户型图合并为展示图片列表
     */
    public static List<HPPhoto> getAllDisplayImages(HouseModelWrapper.HouseDetailImage images) {
        List<HPPhoto> retList = new ArrayList<>();
        if (images == null) return retList;
        // Interior photos come first and layout photos follow. Each HPPhoto takes its index within
        // its own source list, so two interior photos and one layout photo get indexes 0, 1, 0.
        if (images.interiorPictureDtoList != null && images.interiorPictureDtoList.size() > 0) {
            for (int i = 0; i < images.interiorPictureDtoList.size(); i++) {
                retList.add(new HPPhoto(images.interiorPictureDtoList.get(i).url, i,
                        images.interiorPictureDtoList.get(i).pictureType,
                        images.interiorPictureDtoList.get(i).hidePicture));
            }
        }
        if (images.layoutImageDtoList != null && images.layoutImageDtoList.size() > 0) {
            for (int i = 0; i < images.layoutImageDtoList.size(); i++) {
                retList.add(new HPPhoto(images.layoutImageDtoList.get(i).url, i,
                        images.layoutImageDtoList.get(i).pictureType,
                        images.layoutImageDtoList.get(i).hidePicture));
            }
        }
        return retList;
    }

    /***
     * 室内图与户型图合并为一个列表
     */
    public static List<HouseModelWrapper.HouseImageDto> getAllImageList(HouseModelWrapper.HouseDetailImage houseDetailImage) {
        // Uses the same order as getAllDisplayImages, but adds the original DTOs to a new list
        // instead of wrapping them.
        List<HouseModelWrapper.HouseImageDto> retList = new ArrayList<>();
        if (houseDetailImage == null) return retList;
        if (houseDetailImage.interiorPictureDtoList != null && houseDetailImage.interiorPictureDtoList.size() > 0) {
            retList.addAll(houseDetailImage.interiorPictureDtoList);
        }
        if (houseDetailImage.layoutImageDtoList != null && houseDetailImage.layoutImageDtoList.size() > 0) {
            retList.addAll(houseDetailImage.layoutImageDtoList);
        }
        return retList;
    }

    /**
     * 格式化D楼栋平均售价描述
     */
    public static String formatHouseAVGPriceBuilding(HouseDetailBean house, String transactionType) {
        if (house == null) return "";
        String ret = "";
        PropertyTypeSubclassEnum ptEnum = null;
        if (house.propertyTypeDto != null) {
            ptEnum = PropertyTypeSubclassEnum.getEnumById(house.propertyTypeDto.id);
        }
        // Both the property subtype and the house state must resolve to known enum values,
        // otherwise the result is empty. Once they resolve, only transactionType chooses the
        // formula.
        if (ptEnum == null) return ret;
        HouseState state = null;
        if (house.houseStateDto != null) {
            state = HouseState.getEnumById(house.houseStateDto.id);
        }
        if (state == null) return ret;
        // The comparison is case-sensitive: "sale" gives the sale average, "rent" gives the rent
        // average, and any other string returns an empty result.
        if (TextUtils.equals("sale", transactionType)) {
            ret = formatHouseAvgSalePrice(house);
        } else if (TextUtils.equals("rent", transactionType)) {
            ret = AgentUtil.formatBuildingAvgRentPrice(house);
        }
        return ret;
    }

    /**
     * 格式化楼栋平均租价 xxx 元/m²*月
     */
    public static String formatBuildingAvgRentPrice(HouseDetailBean house) {
        if (house.rent != null && house.buildArea != null
                && house.rent > 0.0
                && house.buildArea > 0.0) {
            // Rent is divided by area without any scaling, so 6000 over 100 m² passes 60.0 to
            // plainDescDouble.
            double priceAvg = house.rent / house.buildArea;
            StringBuilder sb = new StringBuilder(MathUtils.plainDescDouble(priceAvg, 0)).append("元/m\u00b2*月");
            return sb.toString();
        }
        return "";
    }

    /**
     * 转换 XX 分 XX 秒
     */
    public static String hmsFromSeconds(int pSeconds) {
        int hour = 0;
        int min = 0;
        int second = 0;
        // Zero or negative input leaves every part at zero, so the result is an empty string.
        if (pSeconds <= 0) {
            second = 0;

        } else {
            // Hours are split off here and folded back into minutes further down. 3725 seconds
            // gives 62 minutes, then hour 1, minute 2 and second 5, and finally 62 minutes, which
            // prints as 62'5".
            min = pSeconds / 60;
            if (min < 60) {// 分钟
                second = pSeconds % 60;

            } else {// 小时
                hour = min / 60;
                min = min % 60;
                second = pSeconds - hour * 3600 - min * 60;
            }
        }
        min = hour * 60 + min;
        StringBuilder builder = new StringBuilder();
        // Zero parts are dropped: 120 seconds gives 2' and 45 seconds gives 45".
        if (min > 0) {
            builder.append(min).append("'");
        }
        if (second > 0) {
            builder.append(second).append("\"");
        }
        return builder.toString();
    }

    /***
     * 计算合计值
     */
    public static double calcTotal(String... params) {
        double ret = 0.0;
        // Each value goes through getDoubleFromStr, so empty or unparsable entries count as zero:
        // "1.5", "" and "x" total 1.5.
        for (String value : params) {
            ret += getDoubleFromStr(value);
        }
        return ret;
    }

    public static double getDoubleFromStr(String desc) {
        if (TextUtils.isEmpty(desc)) return 0.0;
        double ret = 0.0;
        // Any parse exception is swallowed, and the method returns 0.0 in its place.
        try {
            ret = Double.parseDouble(desc);
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean isValidString(String str) {
        // A string of only whitespace counts as invalid, as does null.
        return str != null && !"".equals(str.trim());
    }

    /**
     * 隐藏租赁电话号码
     */
    public static String hideLeasePhoneNumber(String mobile) {
        if (TextUtils.isEmpty(mobile)) return "";
        // An 11-character number keeps its first three and last four characters, so 12345678901
        // becomes 123****8901.
        if (mobile.length() == 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        } else if (mobile.length() == 12) {
            return mobile.substring(0, 3) + "*****" + mobile.substring(8);
        } else if (mobile.length() == 8) {//座机
            return mobile.substring(0, 5) + "***";
        }
        return mobile;
    }

    /**
     * 复制文本
     */
    public static void copyText(String content, Context mContext) {
        // The clipboard is obtained from the given context, and the content is trimmed before it
        // is stored.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }


    /**
     * 是否 显示增加委托按钮
     */
    public static boolean canAddEntrust(HouseDetailBean houseBean, LoginUser user, String houseBeanStatue, EntrustModuleConfigs houseEntrustCfg) {
        // A missing house, user, status or config denies the action before any other check.
        if (houseBean == null || user == null || TextUtils.isEmpty(houseBeanStatue) || houseEntrustCfg == null) {
            return false;
        }

        boolean isAddSaleAndIsAddRentClassify = false;

        // Each status needs a free entrust slot; for RENT_SALE it is enough that either the sale
        // or the rent entrust person is missing.
        if (HouseState.SALE.name().equals(houseBeanStatue)) {
            isAddSaleAndIsAddRentClassify = houseBean.saleEnturstPerson == null;
        } else if (HouseState.RENT.name().equals(houseBeanStatue)) {
            isAddSaleAndIsAddRentClassify = houseBean.rentEnturstPerson == null;
        } else if (HouseState.RENT_SALE.name().equals(houseBeanStatue)){
            isAddSaleAndIsAddRentClassify = houseBean.saleEnturstPerson == null
                    || houseBean.rentEnturstPerson == null;
        }

        boolean isNotSpecial = !"SPECIAL".equals(houseBean.houseClassification);

        boolean isAgent = PositionFlagEnum.AGENT.name().equals(user.positionFlag);

        boolean isPropertyType = HouseState.SALE.name().equals(houseBeanStatue) || HouseState.RENT.name().equals(houseBeanStatue)||HouseState.RENT_SALE.name().equals(houseBeanStatue);

        // All four conditions must hold: the house is not SPECIAL, the user is an AGENT, the
        // status is SALE, RENT or RENT_SALE, and an entrust slot is free.
        if (!isNotSpecial || !isAgent || !isPropertyType || !isAddSaleAndIsAddRentClassify) {
            return false;
        }

        boolean isDepartMange = false;
        //普通房源
        if (houseBean.exclusivePerson == null) {
            //开启了租赁或销售权限
            isDepartMange = (houseEntrustCfg != null && houseEntrustCfg.rentPermission)
                    ||
                    (houseEntrustCfg != null && houseEntrustCfg.salePermission);
        }
        //独占房源
        else {
            isDepartMange = user.id.equals(houseBean.exclusivePerson.id);
        }

        return isDepartMange;
    }


    /**
     * 是否 显示增加委托按钮
     * p.s：特殊房源、审核中的房源不允许添加委托
     */
    public static boolean canAddSaleOrRentEntrust(HouseDetailBean houseBean, LoginUser user, String houseBeanStatue, EntrustModuleConfigs houseEntrustCfg, EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto> houseCode) {
        // Only SALE and RENT statuses get past this guard; RENT_SALE and every other status are
        // rejected here.
        if (houseBean == null || user == null
                || TextUtils.isEmpty(houseBeanStatue)
                || !((HouseState.SALE.name().equals(houseBeanStatue)) ||
                (HouseState.RENT.name().equals(houseBeanStatue)))||houseEntrustCfg == null) {
            return false;
        }

        boolean isAddRentClassify = false;

        if (HouseState.SALE.name().equals(houseBeanStatue)) {
            isAddRentClassify = houseBean.saleEnturstPerson == null;
        } else if (HouseState.RENT.name().equals(houseBeanStatue)) {
            isAddRentClassify = houseBean.rentEnturstPerson == null;
        }

        boolean isAgent = PositionFlagEnum.AGENT.name().equals(user.positionFlag);

        boolean isNotSpecial = !"SPECIAL".equals(houseBean.houseClassification);


        // A missing houseCode or info counts as not CHECKING, so the action is blocked only while
        // the house code is explicitly in the CHECKING state.
        boolean isCheckNot = !TextUtils.equals("CHECKING",houseCode!=null&&houseCode.info!=null ? houseCode.info.checkState :null);

        // Unlike canAddEntrust, this method does not look at the module permissions or the
        // exclusive person; the config only has to be non-null.
        return  houseBean != null&&isNotSpecial &&isAgent && isCheckNot && isAddRentClassify;
    }
}
