/*
 * Builds the About screen, showing the app version plus any patch version and starting a manual
 * update check when the update row is tapped. In debug builds it also reveals a field for a debug
 * server host, prefilled from default shared preferences and written back on Save. The update
 * check first refuses to run while the download service is active, then hands an UpdateListener to
 * updateApp and reacts to its outcomes.
 */
package com.calriria.agent.core.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.provider.IAppService;
import com.calriria.agent.service.update.UpdateHelper;

public class QFCoreAboutActivity extends BaseActivity implements View.OnClickListener {
	private static final String PREFS_DEBUG_SERVER_HOST_KEY = "debug_http_host";
	private static final String TAG = "QFCoreAboutActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_activity_about);
		initView();

		// The debug block stays hidden unless the app service reports a debug build, so release
		// users never see or edit the host.
		if (!ARouter.getInstance().navigation(IAppService.class).isDebug()) {
			findViewById(R.id.ll_rn_debug).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_rn_debug).setVisibility(View.VISIBLE);
			final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			final EditText etRnHost = (EditText) findViewById(R.id.etRNHost);
			// With no saved value the field shows "localhost:8081" under the same key that Save
			// writes.
			etRnHost.setText(mPreferences.getString(PREFS_DEBUG_SERVER_HOST_KEY, "localhost:8081"));
			findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The host is trimmed before saving, and commit() writes synchronously so the
					// value is stored before the toast appears.
					mPreferences.edit().putString(PREFS_DEBUG_SERVER_HOST_KEY, etRnHost.getText().toString().trim()).commit();
					ToastHelper.ToastSht("保存成功", QFCoreAboutActivity.this.getApplicationContext());
				}
			});
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTopTitle)).setText("关于");
		// The version label is the app version name, followed by a space and the patch version
		// with its dots removed when a patch exists: "5.0" and patch "1.2.3" give "5.0 123".
		String patchVersion = ARouter.getInstance().navigation(IAppService.class).getCurrentPatchVersion();
		StringBuilder sb = new StringBuilder(AppUtils.getAppVersionName());
		if (!TextUtils.isEmpty(patchVersion)) {
			sb.append(" ").append(patchVersion.replace(".", ""));
		}
		((TextView) findViewById(R.id.tv_version)).setText(sb.toString());
		findViewById(R.id.ll_update).setOnClickListener(this);
	}

	private void customUpdateApp() {
		// A running download service means an upgrade is already in progress, so the check stops
		// here with a toast instead of starting a second one.
		if (ServiceUtils.isServiceRunning("com.calriria.agent.service.update.DownloadService")) {
			ToastHelper.ToastSht("当前正在升级，请稍后!!!", getApplicationContext());
			return;
		}
		// The true argument is passed through to updateApp; on an available upgrade the dto goes
		// to startUpdate, while cancel does nothing.
		updateApp(true, new UpdateHelper.UpdateListener() {
			@Override
			public void onUpdate(ServiceModelWrapper.VersionUpgradeDto update) {
				QFCoreAboutActivity.this.startUpdate(update);
			}

			@Override
			public void cancel() {

			}

			@Override
			public void noUpdate() {
				ToastHelper.ToastSht("当前已是最新版本!", QFCoreAboutActivity.this.getApplicationContext());
			}

			@Override
			public void onError() {
				ToastHelper.ToastSht("更新出错了，请稍后再试...", QFCoreAboutActivity.this.getApplicationContext());
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the update row is registered with this listener, so other ids are ignored.
		if (v.getId() == R.id.ll_update) {
			customUpdateApp();
		}
	}
}
