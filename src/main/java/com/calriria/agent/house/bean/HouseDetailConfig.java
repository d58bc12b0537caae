/*
 * Carries per-house permission and state flags for the house detail screen, and most of these
 * flags arrive as strings. The five is-methods turn a field into a boolean that is true only for
 * the exact string "YES", so null, empty, "NO" or "yes" all give false. The other string flags
 * have no helper here, so callers compare them themselves.
 */
package com.calriria.agent.house.bean;

import android.text.TextUtils;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class HouseDetailConfig implements Serializable {

    public String showComplaintBtn;  // 是否展示房源核查的按钮
    public String attention;  // 是否关注
    public String recommend;  // 是否推荐
    public String transaction; // 是否交易中
    public String publish;  // 是否发布
    public String canEditKey;  // 是否可编辑业主钥匙
    public String canDeleteKey;  // 是否可删除业主钥匙
    public String canViewKeyPassword;  // 是否可查看业主钥匙密码
    public String lockHouse;  // 是否锁定
    public String houseRole;
    // 用于控制楼栋详情入口，未操作之前默认是true，操作过之后默认为false
    public boolean rentIsApply;
    /**
     * rentIsApply and saleIsApply are primitive booleans, unlike the string flags, and they
     * default to false when unset.
     */
    public boolean saleIsApply;


    /**
     * For example, existsExclusivePerson set to "YES" gives true. A null value fails the isEmpty
     * check and "yes" fails the case-sensitive equals, so both give false.
     */
    public boolean isExistsExclusivePerson() {
        return !TextUtils.isEmpty(existsExclusivePerson) && TextUtils.equals("YES", existsExclusivePerson);
    }

    public boolean isExclusive() {
        return !TextUtils.isEmpty(exclusive) && TextUtils.equals("YES", exclusive);
    }

    public boolean isExclusiveRoleOrManager() {
        return !TextUtils.isEmpty(exclusiveRoleOrManager) && TextUtils.equals("YES", exclusiveRoleOrManager);
    }

    public boolean isExistsMaintainPerson() {
        return !TextUtils.isEmpty(existsMaintainPerson) && TextUtils.equals("YES", existsMaintainPerson);
    }

    public String existsExclusivePerson; // 显示"成为专属" (有 YES 没有 NO)
    public String exclusive; // 显示"已专属" (是 YES 否 NO)

    public String existsMaintainPerson; // 显示"维护" (有 YES 没有 NO)

    public String exclusiveRoleOrManager; // 专属后可用角色(YES NO)

    public String changeHouse; // 房源调换

    public String editHouse; // 编辑房源
    public String editEntrust; // 编辑委托
    public String specialEntrust; // 二手房出售委托信息

    public String receiveOrg; // 领取
    public String receiveRole; // 领取
    public String receiveRoleManager; // 领取
    public String receiveStoreManager; // 领取
    public String validHouse; // 二手房变为有效
    public String toInvalid; // 二手房变为无效
    public String permission;
    public String disableDetailEditSalePrice;//是否禁止重新编辑出售价格权限

    /**
     * followRoles and fieldType stay null when absent, so iterating over them needs a null check.
     */
    public List<CommonModelWrapper.CommonModel> followRoles; // 所有维度
    public List<CommonModelWrapper.CommonModel> fieldType;

    public String showSalePriceEditBtn;
    public String showHouseCartBtn;
    public String showChangePriceNotifyBtn;
    public String showLockHouseBtn;

    public boolean isShowHouseCartBtn() {
        return !TextUtils.isEmpty(showHouseCartBtn) && (TextUtils.equals("YES", showHouseCartBtn));
    }
}
