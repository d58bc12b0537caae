/*
 * Helpers for the signed-in user, session errors, push services, JSON fields, lookups and image
 * URLs. Each user getter re-reads and parses the "login_user" JSON from SharedPreferences on every
 * call through getLoginUser, and keeps no cached copy. The role checks compare the stored position
 * flag string with PositionFlagEnum constant names. handleResponse and handleANError share one
 * rule: a 401 or 403 shows the server message and ends the session, and any other status goes on
 * to the caller's next step.
 */
package com.calriria.agent.service.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.error.ANError;
import com.blankj.utilcode.util.ServiceUtils;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.calriria.agent.common.callback.ICommonNextListener;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.KeyNameBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.provider.ILogoutService;
import com.calriria.agent.service.push.PushMessageClickService;
import com.calriria.agent.service.push.PushUtils;
import com.calriria.agent.service.push.UploadPushRegisterService;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.qenum.PositionFlagEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceComponentUtil {


    /**
     * Parses the stored JSON on every call, so changes saved elsewhere are seen right away. Any
     * parse exception is swallowed and gives null, so every caller must handle a null user.
     */
    public static LoginUser getLoginUser() {
        // The default "" is used when nothing is stored, so a signed-out state reaches Gson as
        // empty input rather than as a missing key.
        String loginUserJsonStr = SharedPreferencesUtils.get("login_user", "");
        LoginUser mLoginUser = null;
        try {
            mLoginUser = new Gson().fromJson(loginUserJsonStr, LoginUser.class);
        } catch (Exception e) {

        }
        return mLoginUser;
    }

    public static String getLoginUserId() {
        LoginUser loginUser = getLoginUser();
        if (loginUser == null) return null;
        return loginUser.id;
    }

    public static String getLoginOrgName() {
        LoginUser loginUser = getLoginUser();
        if (loginUser == null) return null;
        return loginUser.orgName;
    }


    /**
     * user sessionID
     *
     * @return
     */
    public static String getSessionId() {
        // Unlike most getters here, this one returns "" instead of null when no user is stored. A
        // stored user whose sid field is null still yields null.
        LoginUser loginUser = getLoginUser();
        if (loginUser == null) return "";
        return loginUser.sid;
    }

    /**
     * user cekToken
     *
     * @return
     */
    public static String getCekToken() {
        LoginUser loginUser = getLoginUser();
        // The no-user result is "" here, matching getSessionId rather than the null used by the
        // other getters.
        if (loginUser == null) return "";
        return loginUser.cekToken;
    }

    public static String getLoginStoreId() {
        LoginUser loginUser = getLoginUser();
        if (loginUser == null) return null;
        return loginUser.storeId;
    }

    public static String getPositionFlag() {
        LoginUser loginUser = getLoginUser();
        if (loginUser == null) return null;
        return loginUser.positionFlag;
    }

    /**
     * 登录人orgId
     *
     * @return
     */
    public static String getOrgId() {
        LoginUser loginUser = getLoginUser();
        if (loginUser == null) return null;
        return loginUser.orgId;
    }


    /**
     * 登录人城市
     *
     * @return
     */
    public static String getCity() {
        LoginUser loginUser = getLoginUser();
        if (loginUser == null) return null;
        return loginUser.getCity();
    }

    /**
     * 是否为经纪人
     *
     * @return
     */
    public static boolean isAgent() {
        // TextUtils.equals is null-safe, so a missing user or flag simply compares unequal and
        // returns false.
        return TextUtils.equals(PositionFlagEnum.AGENT.name(), ServiceComponentUtil.getPositionFlag());
    }

    /**
     * 是否为店长
     *
     * @return
     */
    public static boolean isStoreManager() {
        return TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), ServiceComponentUtil.getPositionFlag());
    }

    /**
     * 是否为管理人员
     *
     * @return
     */
    public static boolean isManager() {
        // Each operand calls getPositionFlag again, so the stored JSON may be parsed up to three
        // times for one check.
        return TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), ServiceComponentUtil.getPositionFlag())
                || TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), ServiceComponentUtil.getPositionFlag())
                || TextUtils.equals(PositionFlagEnum.GENERALMANAGER.name(), ServiceComponentUtil.getPositionFlag());
    }

    /**
     * 是否是总监或首席
     *
     * @return
     */
    public static boolean isDirectorOrViceprisident() {
        return TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), ServiceComponentUtil.getPositionFlag())
                || TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), ServiceComponentUtil.getPositionFlag());
    }

    /**
     * 是否是总监
     *
     * @return
     */
    public static boolean isDirector() {
        return TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), ServiceComponentUtil.getPositionFlag());
    }

    /**
     * 是否首席
     *
     * @return
     */
    public static boolean isViceprisident() {
        return TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), ServiceComponentUtil.getPositionFlag());
    }


    /**
     * 兼店长
     *
     * @return
     */
    public static boolean isContainStoremanager() {
        // Unlike isStoreManager, this checks every linked position, so a user whose main flag is
        // something else can still return true. The loop does not stop at the first match, but the
        // result is the same.
        boolean ret = false;
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (loginUser == null) return false;
        List<LoginUser.PositionLinkModelListBean> positionLinkModelListBeans = loginUser.positionLinkModelList;

        if (!ArrayUtils.isEmpty(positionLinkModelListBeans)) {
            for (LoginUser.PositionLinkModelListBean listBean : positionLinkModelListBeans) {
                if (TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), listBean.positionFlag)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 是否外联或新房业务员
     *
     * @return
     */
    public static boolean isOutReachOrCase(LoginUser loginUser) {
        if(loginUser == null)return false;
        // Either condition is enough: an outreach user of any org type, or a user whose orgType is
        // exactly "NEWHOUSE".
        return loginUser.outreach || TextUtils.equals("NEWHOUSE", loginUser.orgType);
    }

    /**
     * 外联
     *
     * @return
     */
    public static boolean isOutReach(LoginUser loginUser) {
        if(loginUser == null)return false;
        return loginUser.outreach;
    }

    /**
     * 是否新房业务员
     *
     * @param loginUser
     * @return
     */
    public static boolean isNewCase(LoginUser loginUser) {
        if(loginUser == null)return false;
        return TextUtils.equals("NEWHOUSE", loginUser.orgType);
    }

    /**
     * 获取外联跳转页面
     *
     * @return
     */
    public static String getXPTOutCaseTarget(LoginUser loginUser) {
        // A null user falls back to the same target as a non-"NEWHOUSE" user.
        if(loginUser == null)return "HouseIndex";
        return TextUtils.equals("NEWHOUSE", loginUser.orgType) ? "AnChangHome" : "HouseIndex";
    }

    /**
     * 获取targetIds
     *
     * @param str
     * @return
     */
    public static String getTargetIds(String str, String key) {

        // Null or empty input is returned unchanged, so a null str yields null while bad JSON
        // yields "".
        if (TextUtils.isEmpty(str)) return str;

        String result = "";

        try {

            // Example: str {"ids":"7,8"} with key "ids" returns "7,8". A missing key or
            // unparseable text leaves the result as "".
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }

        } catch (JSONException e) {

        }

        return result;
    }

    /**
     * 获取 json值
     *
     * @param jsonObject
     * @param key
     * @return
     * @throws JSONException
     */
    public static String getJsonValue(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null || TextUtils.isEmpty(key)) return "";
        String result = "";
        // isNull is true both for an absent key and for an explicit JSON null, so both return ""
        // rather than the text "null".
        if (!jsonObject.isNull(key)) {
            result = jsonObject.getString(key);
        }
        return result;
    }

    /**
     * 取出对象
     *
     * @param commonModels
     * @param id
     * @return
     */
    public static CommonModelWrapper.CommonModel findIdName(List<CommonModelWrapper.CommonModel> commonModels, String id) {
        // Returns the first model whose id matches. It returns null for an empty id, an empty or
        // null list, or no match.
        if (TextUtils.isEmpty(id) || null == commonModels || commonModels.size() <= 0) return null;
        for (CommonModelWrapper.CommonModel commonModel : commonModels) {
            if(TextUtils.equals(commonModel.id,id)){
                return commonModel;
            }
        }
        return null;
    }

    /**
     * 取出在list中的位置
     * @param commonModels
     * @param id
     * @return
     */
    public static int findIdNamePosition(List<CommonModelWrapper.CommonModel> commonModels, String id) {
        // The result is 0 both for a match at index 0 and for no match or empty input, so callers
        // cannot tell them apart. Example: ids [a,b,c] with "b" gives 1, and with "z" gives 0.
        if (TextUtils.isEmpty(id) || null == commonModels || commonModels.size() <= 0) return  0;

        for(int i=0;i<commonModels.size();i++){
            if(TextUtils.equals(commonModels.get(i).id,id)){
                return i;
            }

        }
        return 0;
    }

    /**
     * 获取登录账号CityList
     *
     * @return
     */
    public static ArrayList<KeyNameBean> getLoginUserCityList() {


        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        ArrayList<KeyNameBean> cityKeyNameBeans = new ArrayList<>();

        // Both the comma-joined code string and the name list must be present, otherwise an empty
        // list is returned, never null.
        if (loginUser == null || ArrayUtils.isEmpty(loginUser.companyBizScopeName) || TextUtils.isEmpty(loginUser.companyBizScope))
            return cityKeyNameBeans;

        if (loginUser.companyBizScope.contains(",")) {

            // Codes and names are paired by index, so the name list needs at least as many entries
            // as there are codes. Example: "bj,sh" with names [Beijing, Shanghai] gives
            // (bj,bj,Beijing) and (sh,sh,Shanghai).
            String[] cityENName = loginUser.companyBizScope.split(",");
            for (int i = 0; i < cityENName.length; i++) {
                cityKeyNameBeans.add(new KeyNameBean(cityENName[i], cityENName[i], loginUser.companyBizScopeName.get(i)));
            }

        } else {
            // With a single code, only the first name is used, whatever the list's length.
            cityKeyNameBeans.add(new KeyNameBean(loginUser.companyBizScope, loginUser.companyBizScope, loginUser.companyBizScopeName.get(0)));
        }

        return cityKeyNameBeans;
    }


    /**
     * 上传推送注册信息
     */
    public static void uploadPushRegister(Context mContext) {

        // Looks the service up by its class name string, so renaming or moving
        // UploadPushRegisterService would stop this guard from matching.
        if (ServiceUtils.isServiceRunning("com.calriria.agent.service.push.UploadPushRegisterService"))
            return;

        LoginUser loginData = getLoginUser();
        // Registration needs a signed-in session, so nothing is queued without a user or with an
        // empty sid.
        if (loginData == null || TextUtils.isEmpty(loginData.sid)) {
            return;
        }
        Intent intent = new Intent();
        // An empty intent is queued; the service must get what it needs from elsewhere, such as
        // the stored login.
        UploadPushRegisterService.enqueueWork(mContext, intent);

    }

    public static void clickPushMsg(Context context, String batchId,String pushChannel) {
        Intent intent = new Intent();
        // The batch id and channel travel as extras under the PushUtils keys, which
        // PushMessageClickService is expected to read.
        intent.putExtra(PushUtils.BATCH_ID,batchId);
        intent.putExtra(PushUtils.PUSH_CHANNEL,pushChannel);
        PushMessageClickService.enqueueWork(context,intent);
    }

    public static String parseImageUrls(String orginUrl, String sizeUrl) {
        if (TextUtils.isEmpty(orginUrl)) return orginUrl;

        // A "{size}" placeholder takes priority, and every occurrence is replaced with sizeUrl.
        if (orginUrl.contains("{size}")) {
            return orginUrl.replace("{size}", sizeUrl);
        } else {

            StringBuilder stringBuilder = new StringBuilder(orginUrl);

            // Without a placeholder, only URLs on the matched image host get a size suffix, and
            // only when they do not already contain "jpg-". Example: ".../a.jpg" with "200x200"
            // becomes ".../a.jpg-200x200". Other URLs are returned unchanged.
            if (orginUrl.contains("img-cdn.example") && orginUrl.indexOf("jpg-") == -1) {
                stringBuilder.append("-");
                stringBuilder.append(sizeUrl);
            }


            return stringBuilder.toString();
        }
    }

    public static String joinCompanyIdKey(String phone) {
        if (TextUtils.isEmpty(phone))
            return "";
        // Example: phone "138" gives the key "138_loginCompanyId". An empty phone gives "" rather
        // than a bare suffix.
        return new StringBuilder(phone).append("_").append("loginCompanyId").toString();
    }

    /**
     * 保存companyId
     *
     * @param loginReturnResult
     */
    public static void saveCompanyId(ReturnResult<LoginUser> loginReturnResult) {
        if (loginReturnResult == null)
            return;
        // On a failed login or a null result, both values are "", so "" is saved under the key "".
        String phone = loginReturnResult.isSucceed() && loginReturnResult.result != null ? loginReturnResult.result.phone : "";
        String companyId = loginReturnResult.isSucceed() && loginReturnResult.result != null ? loginReturnResult.result.companyId : "";
        SharedPreferencesUtils.saveObject(joinCompanyIdKey(phone), companyId);
    }

    /**
     * 保存companyId
     *
     * @param loginUser
     */
    public static void saveCompanyId(LoginUser loginUser) {
        // A null user saves "" under the key "", like the failed-login case of the other overload.
        String phone = loginUser != null ? loginUser.phone : "";
        String companyId = loginUser != null ? loginUser.companyId : "";
        SharedPreferencesUtils.saveObject(joinCompanyIdKey(phone), companyId);
    }

    /**
     * 是否有某权限
     *
     * @param key
     * @param isAppAuth true:检查是否有app权限 false：检查是否有Wap权限
     * @return
     */
    public static boolean hasAuthKey(String key, boolean isAppAuth) {

        if (TextUtils.isEmpty(key)) return false;

        LoginUser loginUser = getLoginUser();

        if (loginUser == null) return false;

        // isAppAuth picks which permission collection is searched; an empty or missing collection
        // denies the key.
        if (isAppAuth) {
            if (loginUser.currentAppAuthMap == null || loginUser.currentAppAuthMap.size() <= 0) return false;

            return loginUser.currentAppAuthMap.contains(key);

        } else {
            if (loginUser.currentAuthMap == null || loginUser.currentAuthMap.size() <= 0) return false;

            return loginUser.currentAuthMap.contains(key);
        }


    }

    public static void handleResponse(final Response response,final ICommonNextListener nextListener) {

        // A missing raw response is treated as a normal result and goes on to the next step.
        if (response.getRawResponse() != null && (response.getRawResponse().code() == 401 || response.getRawResponse().code() == 403)) {
            if (response.body() instanceof ReturnResult) {
                final ReturnResult result = (ReturnResult) response.body();
                // Status "E0021" shows a fixed message asking the user to correct the phone's
                // clock instead of the server's text.
                if (android.text.TextUtils.equals(result.status, "E0021")) {
                    ToastHelper.ToastSht("您手机当前的时间和北京时间不一致，请调整后再试一次", SaasApplicationContext.application);
                } else {
                    // Unlike handleANError, the server message is shown here even when it is
                    // empty.
                    ToastHelper.ToastSht(result.message, SaasApplicationContext.application);
                }
            }
            // Logout runs for every 401 or 403, whether or not the body is a ReturnResult.
            ARouter.getInstance().navigation(ILogoutService.class).logout(false);
        }else{
            if(nextListener != null){
                nextListener.goNext();
            }
        }
    }

    /**
     * 处理ANError 401 403
     *
     * @param anError
     */
    public static void handleANError(final ANError anError,final ICommonNextListener nextListener) {
        if (anError.getErrorCode() == 403 || anError.getErrorCode() == 401) {
            // Records in SharedPreferences that an auth failure happened, before any toast or
            // navigation.
            SharedPreferencesUtils.put("meet401Or403", true);
            ReturnResult returnResult = anError.getErrorAsObject(ReturnResult.class);
            // No toast is shown when the error body cannot be read or has no message.
            if (returnResult != null && !TextUtils.isEmpty(returnResult.message)) {
                if (TextUtils.equals(returnResult.status, "E0021")) {
                    ToastHelper.ToastSht("您手机当前的时间和北京时间不一致，请调整后再试一次", SaasApplicationContext.application);
                } else {
                    ToastHelper.ToastSht(returnResult.message, SaasApplicationContext.application);
                }
            }
            String url = "";
            // Each link of the chain is checked, so an error without a response leaves url as ""
            // and still leads to the login page.
            if (anError.getResponse() != null && anError.getResponse().request() != null && anError.getResponse().request().url() != null) {
                url = anError.getResponse().request().url().toString();
            }
            //登录请求不需要跳转登录页面
            if (!url.contains("login")) {
                // Any URL containing "login" is skipped, so a failed sign-in keeps the user on the
                // current screen instead of clearing data.
                ARouter.getInstance().navigation(ILogoutService.class).clearDataGotoActivity();
            }
        }else{
            if(nextListener != null){
                nextListener.goNext();
            }
        }
    }


    /**
     * 是否在列表上
     *
     * @param data
     * @param dataList
     * @return
     */
    public static boolean isHouseStateIn(String data, HouseState... dataList) {

        // The id string is mapped to a HouseState. An unknown id, or an empty list of states,
        // returns false.
        HouseState dataEnum = HouseState.getEnumById(data);
        boolean isHere = false;

        if (dataEnum != null && dataList.length > 0) {
            for (HouseState enumObj : dataList) {
                if (dataEnum == enumObj) {
                    isHere = true;
                    break;
                }
            }
        }

        return isHere;
    }


}
