package com.calriria.agent.hybrid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.hybrid.R;
import com.calriria.agent.hybrid.react.IReactNativeHostGenerator;
import com.calriria.agent.hybrid.react.XPTReactNativeHost;
import com.calriria.agent.service.callback.MsgChangeCallBack;
import com.calriria.agent.service.ui.activity.BaseMainActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;

@Route(path = "/hybrid/main_xf")
public class XPTReactFragmentActivity extends BaseMainActivity implements DefaultHardwareBackBtnHandler,
                                                                          IReactNativeHostGenerator, MsgChangeCallBack, PermissionAwareActivity {
    private Bundle reactNatvieArgs;
    private ReactInstanceManager mReactInstanceManager;
     /**
      * Initialized at construction, so initData and onBackPressed always read a host, even before
      * any fragment exists.
      */
     private ReactNativeHost reactNativeHost = XPTReactNativeHost.getXPTNativeHost();
    @Override protected void initData() {
        super.initData();
        reactNatvieArgs = getIntent().getBundleExtra("map_data");
        // May still be null when no host instance was built; every lifecycle forward below checks
        // for that.
        mReactInstanceManager = reactNativeHost.getReactInstanceManager();
    }

    @Override
    protected void initView() {
        super.initView();
        // New-case users get no tab bar, and setPersBtn below also forces them onto the main tab.
        if(ServiceComponentUtil.isNewCase(ServiceComponentUtil.getLoginUser())){
            showTabBar(false);
        }
    }

    @Override protected void setPersBtn() {
        customerView.setVisibility(View.VISIBLE);
        if(ServiceComponentUtil.isNewCase(ServiceComponentUtil.getLoginUser())){
            onSelectButton(mainView);
        }else{
            // The boolean extra opens the message tab instead of the main tab, defaulting to main
            // when it is absent.
            onSelectButton(getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false) ? msgView : mainView);
        }
    }

    /**
     * 获取 react native 配置
     *
     * @return
     */
    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public void showTabBar(final boolean isShow) {
        if(tabbarContainer != null){
            // Posted to the UI thread because React Native may call this from its own thread; the
            // null check stops a call before the tab bar view exists.
            runOnUiThread(new Runnable() {
                @Override
                public void run(){
                    tabbarContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy; React Native must be told about destroy, resume and pause,
        // or its JS timers and listeners keep running against a dead activity.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passes this activity as the back handler, so JS can fall back to
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }


    /**
     * 有 React 实例时由 React 处理返回键
     */
    @Override
    public void onBackPressed() {
        // React Native takes the back key first; if JS does not handle it, it calls
        // invokeDefaultOnBackPressed, which skips this override to avoid a loop.
        if (reactNativeHost.hasInstance()) {
            reactNativeHost.getReactInstanceManager().onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void requestPermissions(String[] permissions, int requestCode, final PermissionListener listener) {
        // The listener is dropped, so React Native receives no callback for permission results
        // from here.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override protected void showOrAddFragment(FragmentTransaction ft, int index) {
        // Fragments are reused by tag, so each tab is created once and only shown on later
        // switches.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(TAG_LIST[index]);
        if (mFragment == null) {
            switch (index) {
                case 0:
                    mFragment = XPTReactMainFragment.newInstance(reactNatvieArgs);
                    break;
                case 1:
                    mFragment = (Fragment) ARouter.getInstance().build("/customer/list").navigation();
                    break;
                case 2:
                    mFragment = (Fragment) ARouter.getInstance().build("/message/list").navigation();
                    break;
                case 3:
                    mFragment = (Fragment)ARouter.getInstance()
                            .build("/core/mycenter")
                            .navigation();
                    break;
            }
            // An index outside 0 to 3 leaves mFragment null when it reaches add.
            ft.add(R.id.simple_fragment, mFragment, TAG_LIST[index]);
        } else {
            ft.show(mFragment);
        }
    }

    @Override public void updateUnreadCount(int backLogOrChatCount, int otherCount, int totalCount) {
        // The unread counter is shown first and then set again in each branch; only the chat or
        // backlog count shows a number, and other counts show only a dot.
        unreadMsgText.setVisibility(View.VISIBLE);
        if(backLogOrChatCount > 0){
            unreadMsgText.setVisibility(View.VISIBLE);//这么写了看着象是消息数量都没用  其实不是  里面有调用了setUnRead（）方法对未读消息数量赋值
            unreadCircleText.setVisibility(View.GONE);
            ViewUtils.setUnRead(unreadMsgText, backLogOrChatCount);
        }else if(otherCount > 0){
            unreadMsgText.setVisibility(View.GONE);
            unreadCircleText.setVisibility(View.VISIBLE);
        }else{
            unreadMsgText.setVisibility(View.GONE);
            unreadCircleText.setVisibility(View.GONE);
        }
    }
}
