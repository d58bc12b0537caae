/*
 * Turns a server reply into a code, a message and a typed payload, and sorts the code into
 * success, session expiry or an error; showError chooses between logging out and toasting a
 * message.
 */
package com.calriria.agent.service.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.R;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.provider.ILogoutService;

public class ERPDataResult<T>  {
	public String code = "000013";
	public String msg = "";
	public T data;


	/**
	 * Only "1000" and "C0000" count as success; comparing from the literal side means a null code
	 * returns false instead of throwing.
	 */
	public boolean isSucceed(){
		return "1000".equals(code) || "C0000".equals(code);
	}

	public boolean isSessionExpire() {
		return "4000".equals(code) || "6000".equals(code) || "5000".equals(code)  || "C0001".equals(code) ;
	}


	public void onSessionExpire(final Context context) {
		ARouter.getInstance().navigation(ILogoutService.class).logout(false);
	}


	/**
	 * An expired session logs out without any toast, even when msg is set. Otherwise a non-empty
	 * msg is toasted, and only an empty or null msg falls back to the generic resource text.
	 */
	public void showError() {
		// 判断类型
		if (isSessionExpire()) {
			onSessionExpire(null);
		} else if (!TextUtils.isEmpty(msg)){//其他提示
			ToastHelper.ToastSht(msg, SaasApplicationContext.application);
		} else {//都没有
			ToastHelper.ToastSht(SaasApplicationContext.application.getResources().getString(R.string.common_data_exception), SaasApplicationContext.application);
		}
	}

}
