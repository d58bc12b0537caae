/*
 * Fetches the app's ad setup in one network request and passes the outcome to an AdsListener.
 * Banner entries go to the banner callbacks, "home" entries go to the popup callbacks, and the
 * "login" entry is cached as JSON under the "ad_spalsh" preference key while its image is
 * downloaded. On every path, including errors and empty payloads, the listener gets one banner
 * callback and one popup callback, then onNextAction last. The splash key is rewritten on every
 * path as well, either with fresh JSON or with an empty string.
 */
package com.calriria.agent.core.util;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import java.util.ArrayList;
import java.util.List;

public class LoadADHelper {

    /**
     * Callers can rely on the order: banner result, popup result, then onNextAction to continue
     * their own flow.
     */
    public interface AdsListener{

        void onBannerSuccess(List<ServiceModelWrapper.ADItem> banners);

        void onBannerFail();

        void onPopupAD(List<ServiceModelWrapper.ADItem> popups);

        void onPopupFail();

        void onNextAction();
    }

    /**
     * Every response path calls the listener, so it must be non-null; the activity is used only to
     * start the splash image download.
     */
    public static void loadAdByV400(FragmentActivity context, AdsListener listener){

        AndroidNetworking.get(UrlConstant.AD_ALL)
                .addQueryParameter("target","APP")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ServiceModelWrapper.ADModel>>(){}, new ParsedRequestListener<ReturnResult<ServiceModelWrapper.ADModel>>() {

                    @Override
                    public void onResponse(ReturnResult<ServiceModelWrapper.ADModel> result) {
                        // A missing body or payload counts as a failure, and the splash cache is
                        // emptied so an older splash is not shown again.
                        if(result == null || result.result == null){
                            SharedPreferencesUtils.put("ad_spalsh", "");
                            listener.onBannerFail();
                            listener.onPopupFail();
                            listener.onNextAction();
                            return;
                        }

                        if(result.isSucceed()){
                            ServiceModelWrapper.ADModel info = result.result;
                            if(info.banner != null && info.banner.size() > 0){
                                List<ServiceModelWrapper.ADItem> items = new ArrayList<>();
                                for(ServiceModelWrapper.ADItem temp : info.banner){
                                    // This filter runs even though the query already asked for
                                    // target APP. If all banner entries have another target,
                                    // onBannerSuccess still gets an empty list rather than
                                    // onBannerFail.
                                    if(TextUtils.equals(temp.target, "APP")){
                                        items.add(temp);
                                    }
                                }
                                listener.onBannerSuccess(items);
                            }else{
                                listener.onBannerFail();
                            }

                            // The "home" entries are the ones delivered as popups, filtered the
                            // same way as banners.
                            if(info.home != null && info.home.size() > 0){

                                List<ServiceModelWrapper.ADItem> items = new ArrayList<>();
                                for(ServiceModelWrapper.ADItem temp : info.home){
                                    if(TextUtils.equals(temp.target, "APP")){
                                        items.add(temp);
                                    }
                                }
                                listener.onPopupAD(items);
                            }else{
                                listener.onPopupFail();
                            }

                            // The splash entry is saved as JSON and its image fetched ahead of
                            // time, so a later screen can show it without a request. A missing
                            // entry or empty url clears the key instead.
                            if(info.login != null && !TextUtils.isEmpty(info.login.url)){
                                SharedPreferencesUtils.put("ad_spalsh", new Gson().toJson(info.login));
                                BitmapHelper2.downloadImage(context, info.login.url);
                            }else{
                                SharedPreferencesUtils.put("ad_spalsh", "");
                            }
                        }else{
                            SharedPreferencesUtils.put("ad_spalsh", "");
                            listener.onBannerFail();
                            listener.onPopupFail();
                        }
                        // This is reached after both the succeeded and not-succeeded branches, so
                        // onNextAction comes only after the banner and popup callbacks.
                        listener.onNextAction();
                    }

                    // A network or parsing error takes the same path as an empty payload.
                    @Override
                    public void onError(ANError anError) {
                        SharedPreferencesUtils.put("ad_spalsh", "");
                        listener.onBannerFail();
                        listener.onPopupFail();
                        listener.onNextAction();
                    }
                });
    }
}
