/*
 * Implements the app service registered under the ARouter path on the class. It picks the first
 * screen to show from the stored login user, and reads the version of the loaded Tinker patch.
 * init does nothing, and isDebug and isSupportReactNativeDev always return false.
 */
package com.calriria.agent.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.provider.IAppService;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.valberia.agent.app.tinker.util.TinkerManager;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;

@Route(path = "/app/appService")
public class AppCompomentUtil  implements IAppService {
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isSupportReactNativeDev() {
        return false;
    }

    @Override
    public void gotoLanuch(Context context) {
        LoginUser loginUser= ServiceComponentUtil.getLoginUser();
        if(loginUser==null) {
            Intent intent = new Intent(context, QFCoreLoginActivity.class);
            SystemUtil.gotoActivityForNewTask(context, intent);
        }else if(ServiceComponentUtil.isOutReachOrCase(loginUser)) {
            String outTarget = ServiceComponentUtil.getXPTOutCaseTarget(loginUser);
            // The bundle reaches the hybrid page under the key map_data, and no second argument is
            // given to generateXPTBundle.
            Bundle bundle = RNSystemUtil.generateXPTBundle(outTarget, null);
            ARouter.getInstance()
                    .build("/hybrid/main_xf")
                    .withBundle("map_data", bundle)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
        }
        else{
            ARouter.getInstance()
                    .build("/core/main")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
        }
    }

    @Override
    public String getCurrentPatchVersion() {
        // Stays null unless Tinker reports a loaded patch, so callers must handle a null version.
        String version = null;
        Tinker tinker = Tinker.with(TinkerManager.getTinkerApplicationLike().getApplication());
        if (tinker.isTinkerLoaded()) {
            TinkerLoadResult loadResult = tinker.getTinkerLoadResultIfPresent();
            // The version is read from the patchVersion entry of the loaded patch's package
            // config.
            version = loadResult.getPackageConfigByName("patchVersion");
        }
        return version;
    }
}
