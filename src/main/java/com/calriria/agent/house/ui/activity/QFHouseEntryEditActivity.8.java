package com.calriria.agent.house.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.widget.CommonGroupInputView;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.RoomInfoBean;
import com.calriria.agent.house.qenum.LivingStatusEnum;
import com.calriria.agent.house.qenum.PropertyStateEnum;
import com.calriria.agent.service.base.BaseActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 房源录入编辑页
 */
public class QFHouseEntryEditActivity extends BaseActivity
        implements View.OnClickListener {

	private CommonGroupTextView cgtvPrimaryDegree;
	private CommonGroupTextView cgtvMiddleDegree;
	private CommonGroupTextView cgtvUsetype;
	private CommonGroupTextView cgtvPropertyTime;
	private CommonGroupInputView cgivArea;
	private CommonGroupTextView cgtvRoomPattern;
	private CommonGroupTextView cgtvDecoration;
	private CommonGroupTextView cgtvAttribute;
	private CommonGroupTextView cgtvUnique;
	private CommonGroupInputView cgivMortgageDebt;
	private CommonGroupInputView cgivDebtBank;
	private CommonGroupTextView cgtvCommonProperty;
	private CommonGroupTextView cgtvOwnerSource;
	private CommonGroupTextView cgtvDirection;
	private CommonGroupTextView cgtvPropertyState;
	private CommonGroupTextView cgtvLivingStatus;
	private CommonGroupTextView cgtvHouseState;
	private CommonGroupTextView cgtvHouseHeating;
	private CommonGroupTextView cgtvBuildingLocation;
	private CommonGroupTextView cgtvGarden;
	private TextView tvValuation;
	private LinearLayout llOwnerContact;

	String propertyType;
	String city;

	boolean isNoTwoYear;
	boolean isFiveYear;
	boolean isTwoYear;
	boolean isNoFiveYear;
	boolean isUnique;
	boolean isNoUnique;
	boolean isHouseEntry;
	// 必填依据
	String necessaryData;
	// 房源状态
	String houseState;
	// 房源状态名称
	String houseStateName;
	int bedRoom;
	int livingRoom;
	int kitchen;
	int bathRoom;
	// 房型
	String roomPattern;
	String roomPatternName;
	ArrayList<CommonModelWrapper.CommonModel> patternList;
	// 装修
	String decoration;
	String decorationName;
	ArrayList<CommonModelWrapper.CommonModel> decorationList;
	// 朝向
	String direction;
	String directionName;
	ArrayList<CommonModelWrapper.CommonModel> directionList;
	// 供暖
	String heating;
	String heatingName;
	ArrayList<CommonModelWrapper.CommonModel> heatingList;
	// 交易占用(首批)
	String primaryDegree;
	// 唯一
	String unique;
	String uniqueName;
	// 抵押欠款
	String mortgageDebt;
	// 欠款银行
	String debtBank;
	//中介优先
	String middleDegree;
	//多人共有
	String commonProperty;
	String commonPropertyName;
	//居住状态
	String livingStatus;
	String livingStatusName;
	//产证状态
	String propertyState;
	String propertyStateName;
	//业主来源
	String listingWay;
	String listingWayName;
	ArrayList<CommonModelWrapper.CommonModel> listingWayList;

	//共有人----------------------

	// 共有人关系
	ArrayList<CommonModelWrapper.CommonModel> relationList;

	// 共有人数据
	HashMap<Integer, HouseEditOptionBean.HouseBean.OwnersBean> ownerMap;
	// 共有人控件
	HashMap<Integer, View> ownerViews;


	/**
	 * 赋值资料数据
	 * @param bean
	 */
	private void SetDataHouse(HouseEditOptionBean bean) {
		HouseEditOptionBean.HouseBean house = bean.house;
		if (house != null) {
			// Every load resets the house state to 资料 first, so setDataByStatus() always runs
			// against that state, not a state left from an earlier load.
			houseState = "DATA"; // 赋值默认为资料
			houseStateName = "资料";
			cgtvHouseState.setData(houseStateName);
			// 根据房源状态设置
			setDataByStatus();
			//面积
			cgivArea.setData(String.valueOf(house.buildArea));
			//房型
			bedRoom = house.bedRoom;
			livingRoom = house.livingRoom;
			kitchen = house.kitchen;
			bathRoom = house.bathRoom;
			// Counts are joined into one label, e.g. 3, 2, 1, 2 gives "3房2厅1厨2卫".
			cgtvRoomPattern.setData(bedRoom + "房" + livingRoom + "厅" + kitchen + "厨" + bathRoom + "卫");
			//装修
			decoration = house.decoration;
			// The first id match wins. With no match, or an empty list, decorationName and the
			// field keep their old values.
			if (decorationList != null && !decorationList.isEmpty()) {
				for (CommonModelWrapper.CommonModel model : decorationList) {
					if (TextUtils.equals(decoration, model.id)) {
						decorationName = model.name;
						cgtvDecoration.setData(model.name);
						break;
					}
				}
			}
			//朝向
			if (!TextUtils.isEmpty(house.direction)) {
				direction = house.direction;
				if (directionList != null && !directionList.isEmpty()) {
					// There is no break, so if ids repeat the last match wins. With no match the
					// field keeps its previous text.
					for (CommonModelWrapper.CommonModel model : directionList) {
						if (TextUtils.equals(direction, model.id)) {
							directionName = model.name;
							cgtvDirection.setData(directionName);
						}
					}
				}
			}
			//供暖方式
			if (!TextUtils.isEmpty(house.heatingMode)) {
				heating = house.heatingMode;
				if (heatingList != null && !heatingList.isEmpty()) {
					for (CommonModelWrapper.CommonModel model : heatingList) {
						if (TextUtils.equals(heating, model.id)) {
							heatingName = model.name;
							cgtvHouseHeating.setData(heatingName);
						}
					}
				}
			}
			//朝向
			if (!TextUtils.isEmpty(house.direction)) {
				direction = house.direction;
				if (directionList != null && !directionList.isEmpty()) {
					for (CommonModelWrapper.CommonModel model : directionList) {
						if (TextUtils.equals(direction, model.id)) {
							directionName = model.name;
							cgtvDirection.setData(directionName);
						}
					}
				}
			}
			//业主来源
			if (!TextUtils.isEmpty(house.listingWay)) {
				listingWay = house.listingWay;
				if (listingWayList != null && !listingWayList.isEmpty()) {
					for (CommonModelWrapper.CommonModel model : listingWayList) {
						if (TextUtils.equals(listingWay, model.id)) {
							listingWayName = model.name;
							cgtvOwnerSource.setData(listingWayName);
						}
					}
				}
			}

			//产证状态
			if (house.propertyState != null) {
				propertyState = house.propertyState;
				propertyStateName = PropertyStateEnum.getNameById(house.propertyState);
				cgtvPropertyState.setData(propertyStateName);
				// Only the RED state hides the mortgage and bank inputs; any other state shows
				// them. A null propertyState leaves their visibility unchanged.
				if (TextUtils.equals("RED", propertyState)) {
					cgivMortgageDebt.setVisibility(View.GONE);
					cgivDebtBank.setVisibility(View.GONE);
				} else {
					cgivMortgageDebt.setVisibility(View.VISIBLE);
					cgivDebtBank.setVisibility(View.VISIBLE);
				}
			}

			//唯一住房
			if (!TextUtils.isEmpty(house.uniqueEstate)) {
				unique = house.uniqueEstate;
				// uniqueName and the unique flags depend on primaryDegree, which at this point
				// still holds its value from before this load, because it is only assigned further
				// down.
				uniqueName = TextUtils.equals("YES", primaryDegree) ? "是" : "否";
				cgtvUnique.setData(uniqueName);
				if (TextUtils.equals("YES", primaryDegree)) {
					isUnique = true;
				} else {
					isNoUnique = true;
				}
			}
			//居住状态
			if (!TextUtils.isEmpty(house.livingStatus)) {
				livingStatus = house.livingStatus;
				livingStatusName = LivingStatusEnum.getNameById(livingStatus);
				cgtvLivingStatus.setData(livingStatusName);

			}
			// Building and shop types skip both occupancy fields, which keep their earlier values.
			if (!isBuildingOrShop(propertyType)) {
				//交易占用(首批)
				if (!TextUtils.isEmpty(house.primaryDegree)) {
					primaryDegree = house.primaryDegree;
					// "YES" is shown as 未占用 (not occupied); any other value is shown as 已占用.
					cgtvPrimaryDegree.setData(TextUtils.equals("YES", primaryDegree) ? "未占用" : "已占用");
				}
				//交易优先
				if (!TextUtils.isEmpty(house.middleDegree)) {
					middleDegree = house.middleDegree;
					cgtvMiddleDegree.setData(TextUtils.equals("YES", middleDegree) ? "未占用" : "已占用");
				}
			}
			//业主满2,5获取权属状态
			if (house.xYear != null && house.xYear == 4) {
				isNoFiveYear = true;
				cgtvPropertyTime.setData("未满5年");
			} else if (house.xYear != null && house.xYear == 5) {
				isFiveYear = true;
				cgtvPropertyTime.setData("满5年");
			} else if (house.xYear != null && house.xYear == 2) {
				isTwoYear = true;

				// For SHENZHEN the two-year states show a notice asking the user to pick the term
				// again instead of the plain label.
				if (TextUtils.equals("SHENZHEN", city))
					setShenzhenPropertyTime("满2年  *因政策调整，请调整年限", 3);
				else cgtvPropertyTime.setData("满2年");

			} else if (house.xYear != null && house.xYear == 0) {
				isNoTwoYear = true;

				if (TextUtils.equals("SHENZHEN", city))
					setShenzhenPropertyTime("未满2年  *因政策调整，请调整年限", 3);
				else cgtvPropertyTime.setData("未满2年");

			}
			// This runs after the year flags are set and before the attribute text is built, so
			// whatever it changes shows up in that text.
			setUniqueByRegDate();

			//组合更新权属状态
			String houseProperty = (isTwoYear ? "满两年 " : "") + (isNoTwoYear ? "未满两年 " : "") + (isFiveYear ? "满五年 " : "") + (isNoFiveYear ? "未满五年 " : "")
					+ (isUnique ? "唯一房产" : "") + (isNoUnique ? "不唯一房产" : "");
			// With no flag set the text is empty and the field falls back to its 属性 placeholder.
			if (!TextUtils.isEmpty(houseProperty)) {
				cgtvAttribute.setData(houseProperty);
			} else {
				cgtvAttribute.setDefaultData("属性");
			}
			//业主欠款
			if (house.mortgageArrears != null && house.mortgageArrears > 0) {
				cgivMortgageDebt.setData(Double.toString(house.mortgageArrears));
				mortgageDebt = Double.toString(house.mortgageArrears);
			}
			//欠款银行
			if (!TextUtils.isEmpty(house.mortgagBank)) {
				cgivDebtBank.setData(house.mortgagBank);
				debtBank = house.mortgagBank;
			}
			//多人共有
			if (!TextUtils.isEmpty(house.commonProperty)) {
				commonProperty = house.commonProperty;
				commonPropertyName = TextUtils.equals("YES", primaryDegree) ? "是" : "否";
				cgtvCommonProperty.setData(commonPropertyName);
			}

			//----------------------------------------筛选共有人--------------------------------------------

			//如果这个map已经被初始化
			if (ownerMap != null) {
				ownerMap.clear();
				ownerViews.clear();
				llOwnerContact.removeAllViews();
			}

			if(house.owners != null && !house.owners.isEmpty()) {
				for (HouseEditOptionBean.HouseBean.OwnersBean ownersBean : house.owners) {

					String renation = ownersBean.renation;
					if (relationList != null && !relationList.isEmpty()) {
						for (CommonModelWrapper.CommonModel model : relationList) {
							// There is no break, so if several relations share an id the last
							// match supplies renationName.
							if (TextUtils.equals(renation, model.id)) {
								ownersBean.renationName = model.name;
							}
						}
					}

					// Owners loaded from the server are flagged as existing; whether they may be
					// deleted comes from the response.
					ownersBean.isEditOwner = true;
					ownersBean.canDeleteOwner = bean.showOwnerDeleteBtn;
					addOwner(ownersBean);
				}
			}

			// The valuation line needs all four price strings. If any one is empty the line is
			// hidden.
			if (house.room != null && !TextUtils.isEmpty(house.room.marketUnitPrice) && !TextUtils.isEmpty(house.room.marketTotalPrice) &&
					!TextUtils.isEmpty(house.room.quoteStartPrice) && !TextUtils.isEmpty(house.room.quoteEndPrice)) {
				// && binds tighter than ||. Outside entry mode the line always shows. In entry
				// mode it shows only once the garden, use and location fields no longer hold their
				// placeholder labels.
				if (!isHouseEntry || isHouseEntry && !TextUtils.equals("小区", cgtvGarden.getData()) && !TextUtils.equals("用途", cgtvUsetype.getData())
						&& !TextUtils.equals("座落", cgtvBuildingLocation.getData()) && !TextUtils.equals("房号", cgtvBuildingLocation.getData())) {
					tvValuation.setVisibility(View.VISIBLE);
					tvValuation.setText("系统估价 : " + house.room.marketUnitPrice + "元/㎡ " + house.room.marketTotalPrice + "万 参考报价 : " +
							house.room.quoteStartPrice + "万 - " + house.room.quoteEndPrice + "万");
				} else {
					tvValuation.setVisibility(View.GONE);
				}

			} else {
				tvValuation.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置表体数据
	 * @param room
	 */
	private void setDataByRoomNumber(RoomInfoBean room) {
		//房型
		if (!TextUtils.isEmpty(necessaryData)) {
			// With FLOOR the pattern comes from the room's pattern id looked up in patternList.
			// Otherwise it is built from the four counts. An empty necessaryData updates neither.
			if (TextUtils.equals("FLOOR", necessaryData)) {
				roomPattern = room.roomPattern;
				if (patternList != null && !patternList.isEmpty()) {
					for (CommonModelWrapper.CommonModel model : patternList) {
						if (TextUtils.equals(roomPattern, model.id)) {
							roomPatternName = model.name;
							cgtvRoomPattern.setData(model.name);
						}
					}
				}
			} else {
				bedRoom = room.bedRoom;
				livingRoom = room.livingRoom;
				kitchen = room.kitchen;
				bathRoom = room.bathRoom;
				// All four counts at zero means no layout, so the field is cleared instead of
				// showing "0房0厅0厨0卫".
				if (bedRoom == 0 && livingRoom == 0 && kitchen == 0 && bathRoom == 0) {
					cgtvRoomPattern.setData("");
				} else {
					cgtvRoomPattern.setData(bedRoom + "房" + livingRoom + "厅" + kitchen + "厨" + bathRoom + "卫");
				}
			}
		}

		//面积
		cgivArea.setData(String.valueOf(room.buildArea));
		//装修
		decoration = room.decoration;
		if (decorationList != null && !decorationList.isEmpty()) {
			for (CommonModelWrapper.CommonModel model : decorationList) {
				if (TextUtils.equals(decoration, model.id)) {
					decorationName = model.name;
					cgtvDecoration.setData(model.name);
					break;
				}
			}
		}
		//朝向
		direction = room.direction;
		// Unlike the house path, the direction is assigned even when empty, and directionName is
		// not updated here.
		if (directionList != null && !directionList.isEmpty()) {
			for (CommonModelWrapper.CommonModel model : directionList) {
				if (TextUtils.equals(direction, model.id)) {
					cgtvDirection.setData(model.name);
					break;
				}
			}
		}

		//共有人---------------------------------------------------------------------
		HashMap<Integer, HouseEditOptionBean.HouseBean.OwnersBean> tempOwnerMap = (HashMap) ownerMap.clone();
		if (!ArrayUtils.isEmpty(tempOwnerMap)) {
			Set<Map.Entry<Integer, HouseEditOptionBean.HouseBean.OwnersBean>> ownerEntries = tempOwnerMap.entrySet();
			for (Map.Entry<Integer, HouseEditOptionBean.HouseBean.OwnersBean> entry : ownerEntries) {
				Integer key = entry.getKey();
				HouseEditOptionBean.HouseBean.OwnersBean ownersBean = entry.getValue();
			}
		}
		//指导价
		if (room != null && !TextUtils.isEmpty(room.marketUnitPrice) && !TextUtils.isEmpty(room.marketTotalPrice) &&
				!TextUtils.isEmpty(room.quoteStartPrice) && !TextUtils.isEmpty(room.quoteEndPrice) && (isSale() || isRentSale())) {
			if (!isHouseEntry || isHouseEntry && !TextUtils.equals("小区", cgtvGarden.getData()) && !TextUtils.equals("用途", cgtvUsetype.getData())
					&& !TextUtils.equals("座落", cgtvBuildingLocation.getData()) && !TextUtils.equals("房号", cgtvBuildingLocation.getData())) {
				tvValuation.setVisibility(View.VISIBLE);
				tvValuation.setText("系统估价 : " + room.marketUnitPrice + "元/㎡ " + room.marketTotalPrice + "万 参考报价 : " +
						room.quoteStartPrice + "万 - " + room.quoteEndPrice + "万");
			} else {
				tvValuation.setVisibility(View.GONE);
			}
		} else {
			tvValuation.setVisibility(View.GONE);
		}
	}
}
