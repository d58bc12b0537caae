/*
 * Runs one network request for a screen and reports its outcome. execute checks the URL and
 * connectivity, shows a loading layout, sends a GET or POST built from subclass hooks, and hands
 * the parsed reply to onParseComplete. Success switches to the success layout and calls the
 * onNormalResult hook. Failures go through handleException, which picks a message and shows it in
 * a LoadSir error layout or, without a loading view, as a toast. A reply that arrives after the
 * activity has started finishing is dropped.
 */
package com.calriria.agent.service.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.Response;
import com.calriria.agent.common.R;
import com.calriria.agent.common.callback.CommonErrorCallback;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.callback.ICommonNextListener;
import com.calriria.agent.common.callback.JsonCallback;
import com.calriria.agent.common.exception.HttpParseException;
import com.calriria.agent.common.exception.NetworkUnavailableException;
import com.calriria.agent.common.exception.ServerDataExcepton;
import com.calriria.agent.common.network.OkHttpUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class QFBaseOkhttpRequest<T> {

	// 数据
	private String url;

	// 执行组件: ui变化时改变ui
	Activity context;
	/**
	 * Only decides whether a LoadService is created; null leaves loadService null, so errors fall
	 * back to toasts.
	 */
	protected View loadingTarentView;
	private LoadService loadService;

	public QFBaseOkhttpRequest(Activity context, String url) {
		this(context, url, null);
	}

	/**
	 * Can replace the URL between calls; an empty value makes the next execute do nothing.
	 */
	public void setUrl(String url){
		this.url = url;
	}

	public QFBaseOkhttpRequest(Activity context, String url, View loadingTargetView) {
		this.url = url;
		this.context = context;
		this.loadingTarentView = loadingTargetView;
		// 初始化隐藏
		if (loadingTargetView != null) {
			LoadSir loadSir = new LoadSir.Builder()
					.addCallback(new CommonErrorCallback())
					.addCallback(new CommonLoadingCallback())
					.build();
			// Tapping the error layout runs execute again, so a retry repeats the URL check, the
			// connectivity check and the loading step.
			loadService = loadSir.register(loadingTargetView, new Callback.OnReloadListener() {
				@Override
				public void onReload(View v) {
					execute();
				}
			});
		}
	}

	public void execute() {

		// An empty URL ends execute silently, before the loading layout is shown.
		if (TextUtils.isEmpty(url))
			return;
		// 检测网络可用
		if (!NetworkUtils.isConnected()) {
			handleException(new NetworkUnavailableException());
			return;
		}

		// Shown only after both checks pass; it stays until onParseComplete or handleException
		// changes the layout.
		if (loadService != null)
			loadService.showCallback(CommonLoadingCallback.class);

		if (!isDebugRun()) {
			doExecute();
		} else {
			// 模拟数据用于调试
			onDummpyParse(genDummpyData());
		}
	}

	private void doExecute() {

		// 参数
		Map<String, String> params = getParams();

		// Sends a copy of getParams, so the subclass's own map is not passed on.
		Map<String, String> newParams = addSessionParams(params);

		if (getHttpMethod() == HttpMethod.GET) {

			OkHttpUtils.asycGet(this.url, getAdditionHeaders(), newParams, new JsonCallback(getParseType()) {
				@Override
				public void onSuccess(final Response response) {
					ServiceComponentUtil.handleResponse(response,
							new ICommonNextListener() {
								@Override
								public void goNext() {
									// The unchecked cast relies on getParseType describing a
									// ReturnResult of T; handleResponse decides whether goNext
									// runs at all.
									onParseComplete((ReturnResult<T>) response.body());
								}
							});
				}

				@Override
				public void onError(final Response response) {
					super.onError(response);
					ServiceComponentUtil.handleResponse(response,
							new ICommonNextListener() {
								@Override
								public void goNext() {
									handleException(response.getException());
								}
							});
				}
			});
		} else {

			OkHttpUtils.postRequest(url, getAdditionHeaders(), getUpJson(), newParams, new JsonCallback(getParseType()) {
				@Override
				public void onSuccess(final Response response) {
					ServiceComponentUtil.handleResponse(response,
							new ICommonNextListener() {
								@Override
								public void goNext() {
									onParseComplete((ReturnResult<T>) response.body());
								}
							});
				}

				@Override
				public void onError(final Response response) {
					super.onError(response);
					ServiceComponentUtil.handleResponse(response,
							new ICommonNextListener() {
								@Override
								public void goNext() {
									handleException(response.getException());
								}
							});
				}
			});
		}
	}

	/**
	 * 用于上传post
	 *
	 * @return
	 */
	protected String getUpJson() {
		return null;
	}

	/**
	 * 请求heard
	 */
	protected Map<String, String> getAdditionHeaders() {
		return null;
	}

	/**
	 * 获取参数
	 */
	public abstract Map<String, String> getParams();

	/**
	 * 获取需要解析的Type
	 */
	public abstract Type getParseType();

	protected boolean isDebugRun() {
		return false;
	}

	/**
	 * 用于调试
	 */
	protected String genDummpyData() {
		return null;
	}

	protected HttpMethod getHttpMethod() {
		return HttpMethod.POST;
	}

	/**
	 * 这里防止了外层修改参数 返回参数的副本
	 *
	 * @param params
	 * @return
	 */
	public Map<String, String> addSessionParams(Map<String, String> params) {

		// A null input gives a new empty map; otherwise the result is a new map with the same
		// entries.
		Map<String, String> retParms = null;

		if (params == null) {
			retParms = new HashMap<>();
		} else {
			retParms = new HashMap<>(params);
		}

		return retParms;
	}

	protected void onDummpyParse(String data) {
		Gson gson = new GsonBuilder().create();
		try {
			// A null debug string yields null from Gson and is reported as a server error;
			// malformed JSON becomes an HttpParseException.
			ReturnResult<T> returnResult = gson.fromJson(data, getParseType());
			onParseComplete(returnResult);
		} catch (Exception e) {
			handleException(new HttpParseException(context.getString(R.string.common_parse_error), e));
		}
	}


	// 数据加载完毕后的action
	protected void onParseComplete(ReturnResult<T> data) {

		// 页面已退出时不再处理结果
		if (context.isFinishing())
			return;

		// Checked after the finishing test, so a closing activity never reaches even the
		// server-error path.
		if (data == null) {// Web Service flaw
			handleException(new ServerDataExcepton(context.getString(R.string.common_server_error)));
			return;
		}


		if (data.isSucceed()) {
			// showSuccess runs before onNormalResult, so the hook runs with the content layout
			// already visible.
			if (loadService != null)
				loadService.showSuccess();
			onNormalResult(data);
		} else {
			commonHandlerError(data);
		}
	}

	// 数据加载完毕后的action
	protected void onNormalResult(ReturnResult<T> data) {

	}

	protected void commonHandlerError(ReturnResult data) {
		// 判断类型
		if (data.isSessionExpire()) {
			// Session expiry is handed to the result object and shows no error layout.
			data.onSessionExpire(context);

		} else {//错误
			handleException(new ServerDataExcepton(data.message));
		}
	}

	// init state
	protected void handleException(Throwable ex) {

		// IOException is matched before the catch-all branch, which shows the exception's own
		// message; for example, a ServerDataExcepton built from data.message shows that server
		// text.
		if (ex instanceof NetworkUnavailableException) {
			onNetUnavailable(ex.getMessage());
		} else if (ex instanceof HttpParseException) {
			onParseError();
		} else if (ex instanceof IOException) {
			onHttpApiError();
		} else {
			onServerDataError(ex.getMessage());
		}

	}

	protected void onParseError() {
		showErrorReason(context.getString(R.string.common_parse_error));
	}

	protected void onHttpApiError() {
		showErrorReason(context.getString(R.string.common_server_error));
	}

	protected void onServerDataError(final String error) {
		showErrorReason(error);
	}

	protected void showErrorReason(final String reason) {
		// An empty or null reason returns at once and leaves the loading layout in place, for
		// example for a ServerDataExcepton built from an empty data.message.
		if (TextUtils.isEmpty(reason)) return;
		// 首次加载
		if (loadService != null) {
			// This error layout sets only the message and the icon, and does not touch the retry
			// button.
			loadService.setCallBack(CommonErrorCallback.class, new Transport() {
				@Override
				public void order(Context context, View view) {
					((TextView) view.findViewById(R.id.exception_message)).setText(reason);
					((ImageView) view.findViewById(R.id.exception_icon)).setImageResource(R.drawable.common_no_house);
				}
			});
			loadService.showCallback(CommonErrorCallback.class);
		} else {
			ToastHelper.ToastSht(reason, context.getApplicationContext());
		}
	}

	/**
	 * With no LoadService the network error is not shown at all, not even as a toast.
	 */
	protected void onNetUnavailable(final String reason) {
		// 首次加载
		if (loadService != null) {
			loadService.setCallBack(CommonErrorCallback.class, new Transport() {
				@Override
				public void order(Context context, View view) {
					((TextView) view.findViewById(R.id.exception_message)).setText(reason);
					((ImageView) view.findViewById(R.id.exception_icon)).setImageResource(R.drawable.common_no_network);
				}
			});
			loadService.showCallback(CommonErrorCallback.class);
		}
	}

}
