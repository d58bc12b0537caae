/*
 * Keeps two lists of permission strings for the logged-in broker in a lazily created singleton:
 * one for what the app shows and one for which functions are open. On first access the singleton
 * fills both lists from JSON strings stored in shared preferences. requestBrokerRole fetches the
 * person-info endpoint and passes the parsed user to updateAuthMap. updateAuthMap saves the user,
 * replaces both lists and writes them back as JSON, after which the listener gets the display
 * list. Callers test a permission by enum constant name, with getRoleByKey against the display
 * list or getRoleByKey1 against the function list.
 */
package com.calriria.agent.service.util;

import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import java.util.List;

public class BrokerRoleHelper {

    /**
     * Preference keys for the cached JSON of currentAppAuthMap and currentAuthMap respectively;
     * the load methods read the same keys that updateAuthMap writes, so renaming only one side
     * loses the cache.
     */
    private static String brokerRoleCacheKey = "brokerRoleCacheKey";
    private static String brokerRoleCacheKey1 = "brokerRoleCacheKey1";
    /**
     * volatile makes the assignment done inside the lock visible to threads doing the first,
     * unlocked null check in getInstance.
     */
    private static volatile BrokerRoleHelper instance;

    /**
     * Both lists are null when nothing is cached or the user is null; updateAuthMap and the load
     * methods replace them as a whole rather than editing them.
     */
    private List<String> currentAppAuthMap; //app显示权限
    private List<String> currentAuthMap;   //功能开放权限

    /**
     * True for a null or zero-size list, so the null that OnUpateRoleListener.update receives on a
     * network error also counts as empty.
     */
    public static boolean checkRolesEmpty(List<String> currentAppAuthMap) {
        return currentAppAuthMap == null || currentAppAuthMap.size() <= 0;
    }

    /**
     * Double-checked locking: the inner null check stops a thread that waited on the lock from
     * building a second instance, and both cache loads run inside the lock right after
     * construction.
     */
    public static BrokerRoleHelper getInstance() {

        if (instance == null) {
            synchronized (BrokerRoleHelper.class) {
                if (instance == null) {
                    instance = new BrokerRoleHelper();
                    instance.loadRoleCache();
                    instance.loadRoleCache1();
                }
            }
        }

        return instance;
    }

    /**
     * 获取角色权限
     *
     * @param listener 监听器
     */
    public void requestBrokerRole(final OnUpateRoleListener listener) {

        // The networking library parses the body into ReturnResult<LoginUser>; the anonymous
        // TypeToken subclass keeps the generic type available at run time.
        AndroidNetworking.get(UrlConstant.GET_PERSON_INFO)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<LoginUser>>() {
                },
                        new ParsedRequestListener<ReturnResult<LoginUser>>() {
                            @Override
                            public void onResponse(ReturnResult<LoginUser> returnResult) {
                                // A null body or a result not flagged as succeeded is handled as a
                                // null user, so updateAuthMap clears both lists and writes empty
                                // strings to both caches.
                                LoginUser loginUser = returnResult == null || !returnResult.isSucceed()
                                        ? null
                                        : returnResult.result;
                                updateAuthMap(loginUser);

                                // The listener gets only the display list, read after
                                // updateAuthMap has replaced it.
                                if (listener != null) {
                                    listener.update(currentAppAuthMap);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // On a transport error nothing is saved or cleared: the earlier
                                // lists stay in memory and the listener just gets null.
                                if (listener != null) {
                                    listener.update(null);
                                }
                            }
                        });
    }

    /**
     * 保存登录用户信息
     *
     * @param loginUser 从个人信息接口获取
     */
    public void updateAuthMap(LoginUser loginUser) {
        // A null user is saved as an empty string instead of being skipped, overwriting any user
        // saved before.
        SharedPreferencesUtils.saveObject("login_user", loginUser != null ? loginUser : "");
        ServiceComponentUtil.saveCompanyId(loginUser);

        currentAppAuthMap = loginUser == null ? null : loginUser.currentAppAuthMap;
        currentAuthMap = loginUser != null ? loginUser.currentAuthMap : null;
        try {
            String appAuthJson = "";
            // A null or empty list is cached as the empty string, which loadRoleCache reads as no
            // cache; so an empty list comes back after a restart as null, not as an empty list.
            if (currentAppAuthMap != null && currentAppAuthMap.size() > 0) {
                Gson gson = new Gson();
                appAuthJson = gson.toJson(currentAppAuthMap);
            }
            SharedPreferencesUtils.put(brokerRoleCacheKey, appAuthJson);

            String authJson = "";
            if (currentAuthMap != null && currentAuthMap.size() > 0) {
                Gson gson = new Gson();
                authJson = gson.toJson(currentAuthMap);
            }
            SharedPreferencesUtils.put(brokerRoleCacheKey1, authJson);
        } catch (Exception e) {
            // Only the message is logged; the in-memory lists are already replaced even if writing
            // the cache fails.
            MyLogger.getLogger().e(e.getMessage());
        }
    }

    /**
     * Restores currentAppAuthMap from the JSON under brokerRoleCacheKey; an empty string or JSON
     * that fails to parse leaves it null, and the parse exception is swallowed.
     */
    private void loadRoleCache() {
        List<String> roleBean = null;
        String roleJsonStr = SharedPreferencesUtils.get(brokerRoleCacheKey, "");
        if (!TextUtils.isEmpty(roleJsonStr)) {
            try {
                roleBean = new Gson().fromJson(roleJsonStr, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        currentAppAuthMap = roleBean;
    }

    /**
     * Returns the constant's name when the display list holds it, else null; with the list
     * ["QFM_CUSTOMER"], QFM_CUSTOMER gives "QFM_CUSTOMER" and QFM_DATABOARD gives null. Matching
     * uses name(), never desc.
     */
    public String getRoleByKey(BrokerRoleEnum roleEnum) {
        if (roleEnum != null && currentAppAuthMap != null && currentAppAuthMap.size() > 0) {
            return currentAppAuthMap.contains(roleEnum.name()) ? roleEnum.name() : null;
        }
        return null;
    }

    /**
     * Same restore as loadRoleCache, for currentAuthMap under brokerRoleCacheKey1.
     */
    private void loadRoleCache1() {
        List<String> roleBean = null;
        String roleJsonStr = SharedPreferencesUtils.get(brokerRoleCacheKey1, "");
        if (!TextUtils.isEmpty(roleJsonStr)) {
            try {
                roleBean = new Gson().fromJson(roleJsonStr, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        currentAuthMap = roleBean;
    }

    /**
     * Same lookup as getRoleByKey, but against the function-permission list currentAuthMap.
     */
    public String getRoleByKey1(BrokerRoleEnum roleEnum) {
        if (roleEnum != null && currentAuthMap != null && currentAuthMap.size() > 0) {
            return currentAuthMap.contains(roleEnum.name()) ? roleEnum.name() : null;
        }
        return null;
    }

    /**
     * Constant names must equal the permission strings in the server's lists, because the lookups
     * compare name(); desc holds a display label and plays no part in matching.
     */
    public enum BrokerRoleEnum {

        QFM_SECOND_HOUSE("二手房"),
        QFM_RENT_HOUSE("租房"),
        QFM_NEWHOUSE_BROKER("新房"),
        QFM_NEWHOUSE_ANCHANG("案场"),
        QFM_PUBLISH_HOUSE("发房"),
        QFM_ADDRESS_BOOK("通讯录"),
        QFM_DATABOARD("数据看板"),
        QFM_KEYMANAGER("钥匙管理"),
        QFM_ENTRUST_ROLE("角色抢购"),
        QFM_HOUSE_TOOL_CALC("房贷计算器"),
        QFM_HOUSE_TOOL_TAX("税费计算器"),
        QFM_HOUSE_TOOL_DEGREE("查学位"),
        QFM_HOUSE_TOOL_PRICE("查房价"),
        QFM_HOUSE_TOOL_DOC("查档"),
        QFM_HOUSE_TOOL_NEWHOUSE_REPORT("新房报备"),
        QFM_HOUSE_TOOL_NEWHOUSE_DISTRIBUTE("新房分销"),
        QFM_HOUSE_TOOL_NEWHOUSE_NOTE("新房笔记"),
        QFM_NEWHOUSE_DYNAMIC("新房动态"),
        QFM_FAPAI_LIST_MENU("法拍"),
        QFM_COMPLAINT("举报投诉"),
        QFM_HOUSE_TOOL_ECARD("电子名片"),
        QFM_HOUSE_TOOL_MARKET("房源分析报告"),
        QFM_HOUSE_TOOL_APPOINTMENT("举报投诉"),
        QFM_HOUSE_TOOL_CREDIT("征信查询"),
        QFM_QUANTIZATION("量化"),
        QFM_CUSTOMER("客户管理"),
        QFM_HOUSE_TOOL_MINEVISITOR("访客分析"),

        AGENT_KEY_EDIT("钥匙修改"),
        AGENT_KEY_DELETE("钥匙删除"),

        AGENT_CUSTOMER_PRIVATE_ADD("新增私客"),
        QFM_ARTICLE_PROMOTION("文章推广"),
        QFM_XIAOQ_STAGE("Q房云采购"),
        AGENT_CUSTOMER_PRIVATE_DIAL("进线客户拨号"),
        AGENT_CUSTOMER_PRIVATE_PERSONAL("进线客户转私");

        private String desc;

        BrokerRoleEnum(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Enum constants are single shared objects, so a changed desc is seen by every user of
         * that constant.
         */
        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Callback for requestBrokerRole; the argument is null on a network error, or when the user
     * has no display permissions.
     */
    public interface OnUpateRoleListener {
        void update(List<String> currentAppAuthMap);
    }
}
