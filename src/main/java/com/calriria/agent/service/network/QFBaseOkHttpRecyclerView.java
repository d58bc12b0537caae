/*
 * Drives a RecyclerView list whose items come from the network. loadData resolves the URL, checks
 * connectivity and sends a GET or POST built from subclass hooks, then passes the parsed reply to
 * onParseComplete. That method pulls a list out of the result and switches a LoadSir state layout
 * to success, empty or error. When a loading target view is given, a LoadService wraps it and
 * every state change goes through it; without one, errors become toasts and the success and empty
 * states change nothing. Subclasses supply the adapter, the parameters and the parse Type, and may
 * override the URL, method, headers, body and debug hooks. Every error path ends in
 * handleException, which also resets the adapter.
 */
package com.calriria.agent.service.network;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.CommonErrorCallback;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.callback.ICommonNextListener;
import com.calriria.agent.common.callback.JsonCallback;
import com.calriria.agent.common.exception.HttpParseException;
import com.calriria.agent.common.exception.NetworkUnavailableException;
import com.calriria.agent.common.exception.ServerDataExcepton;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.network.OkHttpUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络加载的列表, 基于RecyclerViewBaseAdapter
 *
 * @param <ListViewType> 使用recycleview类型
 * @param <T>            item
 */
public abstract class QFBaseOkHttpRecyclerView<ListViewType extends RecyclerView, T> {

	// 控件
	protected ListViewType mRecyclerView;

	// 数据
	protected String url;
	/**
	 * Built once in the constructor by genListViewAdapter and reset by handleException; it must be
	 * non-null, or that reset throws.
	 */
	protected RecyclerViewBaseAdapter<T> mAdapter;

	// 执行组件: ui变化时改变ui
	protected Activity context;
	/**
	 * Holds the last reply body from a real network request, set just before onParseComplete; the
	 * debug path through onDummpyParse does not set it.
	 */
	protected ReturnResult resultData;
	protected View loadingTargetView;
	/**
	 * Stays null when the constructor got no loading target view, so each use below checks it
	 * first.
	 */
	private LoadService loadService;

	public QFBaseOkHttpRecyclerView(Activity context, String url, ListViewType recyclerView, View loadingTargetView) {
		this.context = context;
		this.url = url;
		this.mRecyclerView = recyclerView;
		this.loadingTargetView = loadingTargetView;
		// Called from the constructor, so a subclass override runs before the subclass's own field
		// initializers and constructor body and must not rely on them.
		mAdapter = genListViewAdapter();

		// 初始化隐藏
		if (loadingTargetView != null) {
			LoadSir loadSir = new LoadSir.Builder()
					.addCallback(new CommonErrorCallback())
					.addCallback(new CommonLoadingCallback())
					.build();
			// The LoadSir reload hook only calls setListView, which shows the loading layout; it
			// does not call loadData itself.
			loadService = loadSir.register(loadingTargetView, new Callback.OnReloadListener() {
				@Override
				public void onReload(View v) {
					setListView();
				}
			});
		}
	}

	/**
	 * @param context
	 * @param url
	 * @param recyclerView
	 * @param loadingTargetView
	 * @param enableload        是否响应点击网络加载
	 */
	public QFBaseOkHttpRecyclerView(Activity context, String url, ListViewType recyclerView, View loadingTargetView, final boolean enableload) {
		this.context = context;
		this.url = url;
		this.mRecyclerView = recyclerView;
		this.loadingTargetView = loadingTargetView;
		mAdapter = genListViewAdapter();

		// 初始化隐藏
		if (loadingTargetView != null) {
			LoadSir loadSir = new LoadSir.Builder()
					.addCallback(new CommonErrorCallback())
					.addCallback(new CommonLoadingCallback())
					.build();
			loadService = loadSir.register(loadingTargetView, new Callback.OnReloadListener() {
				@Override
				public void onReload(View v) {
					// With enableload false, tapping the state layout does nothing; the captured
					// final flag cannot change after construction.
					if (enableload) {
						setListView();
					}
				}
			});
		}
	}

	/**
	 * Shows the loading layout and nothing more; with no LoadService it does nothing.
	 */
	public void setListView() {
		if (loadService != null)
			loadService.showCallback(CommonLoadingCallback.class);
	}

	public abstract RecyclerViewBaseAdapter<T> genListViewAdapter();

	public RecyclerViewBaseAdapter<T> getmAdapter() {
		return this.mAdapter;
	}

	/**
	 * 获取参数
	 */
	public abstract Map<String, String> getParams();

	/**
	 * 获取需要解析的Type
	 */
	public abstract Type getParseType();

	/**
	 * 用于上传post
	 *
	 * @return
	 */
	protected String getUpJson() {
		return null;
	}

	public void loadData() {
		// A URL passed to the constructor wins. genUrl is consulted only when that URL is null or
		// empty, and its result is stored so later calls reuse it.
		if (TextUtils.isEmpty(url)) {
			url = genUrl();
		}

		// With no URL from either source the load ends silently and the layout does not change.
		if (TextUtils.isEmpty(url)) return;

		// 检测网络可用
		if (!NetworkUtils.isConnected()) {
			// Being offline is detected before any request is built, so in that case no parameters
			// or headers are computed.
			handleException(new NetworkUnavailableException(context.getString(R.string.common_network_error)));
			return;
		}

		// isDebugRun defaults to false; a subclass returning true feeds genDummpyData's JSON
		// through the same parse path without touching the network.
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

		// Sends a copy, so the map returned by getParams is never handed to the HTTP layer.
		Map<String, String> newParams = addSessionParams(params);

		// Only GET is special-cased; any other HttpMethod, including the POST default, goes
		// through postRequest with the optional JSON body from getUpJson.
		if (getHttpMethod() == HttpMethod.GET) {

			OkHttpUtils.asycGet(this.url, getAdditionHeaders(), newParams, new JsonCallback(getParseType()) {
				@Override
				public void onSuccess(final Response response) {
					// The body is handled inside goNext, so ServiceComponentUtil.handleResponse
					// decides whether the result is used at all.
					ServiceComponentUtil.handleResponse(response,
							new ICommonNextListener() {
								@Override
								public void goNext() {
									resultData = (ReturnResult) response.body();
									onParseComplete(resultData);
								}
							});
				}

				@Override
				public void onError(final Response response) {
					// The JsonCallback's own error handling runs first, then the exception reaches
					// handleException through the same handleResponse gate.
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
									resultData = (ReturnResult) response.body();
									onParseComplete(resultData);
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
	 * 这里防止了外层修改参数 返回参数的副本
	 *
	 * @param params
	 * @return
	 */
	public Map<String, String> addSessionParams(Map<String, String> params) {

		// Always returns a new HashMap. A null input gives an empty map, and {page=1} gives a
		// separate {page=1}, so adding entries to the result leaves the caller's map untouched.
		Map<String, String> retParms = null;

		if (params == null) {
			retParms = new HashMap<>();
		} else {
			retParms = new HashMap<>(params);
		}

		return retParms;
	}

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


	protected void onDummpyParse(String data) {
		Gson gson = new GsonBuilder().create();
		try {
			// Gson returns null for a null input string, which onParseComplete then reports as a
			// server error; malformed JSON throws here and becomes an HttpParseException.
			ReturnResult<T> returnResult = gson.fromJson(data, getParseType());
			onParseComplete(returnResult);
		} catch (Exception e) {
			handleException(new HttpParseException(context.getString(R.string.common_parse_error), e));
		}
	}

	public String genUrl() {
		return null;
	}

	/**
	 * 请求heard
	 */
	protected Map<String, String> getAdditionHeaders() {
		return null;
	}


	/**
	 * 数据加载完毕后的处理
	 */
	protected void onLoadDataComplete(List<T> list) {
		// Only a non-null, non-empty list counts as success; null and size 0 both show the
		// empty-data message and icon in the error layout. This method only switches layouts and
		// does not fill mAdapter.
		if (list != null && list.size() > 0) {
			if (loadService != null)
				loadService.showSuccess();
		} else {
			if (loadService != null) {
				loadService.setCallBack(CommonErrorCallback.class, new Transport() {
					@Override
					public void order(Context context, View view) {
						((TextView) view.findViewById(R.id.exception_message)).
								setText(context.getString(R.string.common_empty_data));
						((ImageView) view.findViewById(R.id.exception_icon)).
								setImageResource(R.drawable.common_no_house);
					}
				});
				loadService.showCallback(CommonErrorCallback.class);
			}
		}
	}

	protected void onParseComplete(ReturnResult data) {
		// A null body is reported as a server error before isSucceed is called on it.
		if (data == null) {// Web Service flaw
			handleException(new ServerDataExcepton(context.getString(R.string.common_server_error)));
			return;
		}
		if (data.isSucceed()) {

			List<T> list = null;
			// The list is chosen by the runtime type of result: PageMode gives its data field,
			// ItemPageMode and SelectNewHouseBean give their items field, and anything else is
			// cast directly. That direct cast throws ClassCastException if result is neither null
			// nor a List.
			if (data.result instanceof CommonModelWrapper.PageMode) {
				CommonModelWrapper.PageMode mode = (CommonModelWrapper.PageMode) data.result;
				list = mode.data;
			} else if (data.result instanceof CommonModelWrapper.ItemPageMode) {
				CommonModelWrapper.ItemPageMode mode = (CommonModelWrapper.ItemPageMode) data.result;
				list = mode.items;
			} else if (data.result instanceof CommonModelWrapper.SelectNewHouseBean) {
				CommonModelWrapper.SelectNewHouseBean mode = (CommonModelWrapper.SelectNewHouseBean) data.result;
				list = (List) mode.items;
			} else {
				list = (List<T>) data.result;
			}

			// Runs for every successful reply, so a page with no items still shows the empty-data
			// layout.
			onLoadDataComplete(list);

		} else {
			commonHandlerError(data);
		}
	}

	protected void commonHandlerError(ReturnResult data) {
		// An expired session is handed to the result object along with the activity and shows no
		// error layout; any other failure shows the server's message text.
		if (data.isSessionExpire()) {
			data.onSessionExpire(context);
		} else {
			handleException(new ServerDataExcepton(data.message));
		}
	}

	// init state
	protected void handleException(Throwable ex) {

		// Network, parse and server exceptions show their own message; anything else, such as an
		// IO exception from the request, shows the generic server-error string.
		if (ex instanceof NetworkUnavailableException) {
			onNetUnavailable(ex.getMessage());
		} else if (ex instanceof HttpParseException) {
			showErrorReason(ex.getMessage());
		} else if (ex instanceof ServerDataExcepton) {
			showErrorReason(ex.getMessage());
		} else {
			showErrorReason(context.getString(R.string.common_server_error));
		}

		// Runs on every branch, after the error layout or toast has been set up.
		getmAdapter().reset();
	}

	// init state
	protected void handleException(Throwable ex, final boolean showButton) {

		// Maps exceptions the same way as the one-argument version, with showButton deciding
		// whether the retry button is visible.
		if (ex instanceof NetworkUnavailableException) {
			onNetUnavailable(ex.getMessage(), showButton);
		} else if (ex instanceof HttpParseException) {
			showErrorReason(ex.getMessage(), showButton);
		} else if (ex instanceof ServerDataExcepton) {
			showErrorReason(ex.getMessage(), showButton);
		} else {
			showErrorReason(context.getString(R.string.common_server_error), showButton);
		}

		getmAdapter().reset();
	}

	protected void onNetUnavailable(final String reason) {
		// 首次加载
		if (loadService != null) {
			// The Transport is registered before showCallback, so the error view appears with this
			// reason, the no-network icon and a visible retry button that calls setListView.
			loadService.setCallBack(CommonErrorCallback.class, new Transport() {
				@Override
				public void order(Context context, View view) {
					((TextView) view.findViewById(R.id.exception_message)).setText(reason);
					((ImageView) view.findViewById(R.id.exception_icon)).setImageResource(R.drawable.common_no_network);
					view.findViewById(R.id.exception_button).setVisibility(View.VISIBLE);
					view.findViewById(R.id.exception_button).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setListView();
						}
					});

				}
			});
			loadService.showCallback(CommonErrorCallback.class);
		} else {
			// Without a LoadService the reason is toasted on the application context instead.
			ToastHelper.ToastSht(reason, context.getApplicationContext());
		}
	}

	protected void onNetUnavailable(final String reason, final boolean showButton) {
		// 首次加载
		if (loadService != null) {
			loadService.setCallBack(CommonErrorCallback.class, new Transport() {
				@Override
				public void order(Context context, View view) {
					((TextView) view.findViewById(R.id.exception_message)).setText(reason);
					((ImageView) view.findViewById(R.id.exception_icon)).setImageResource(R.drawable.common_no_network);
					if (showButton) {
						view.findViewById(R.id.exception_button).setVisibility(View.VISIBLE);
						view.findViewById(R.id.exception_button).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setListView();
							}
						});
					} else {
						// The button is hidden explicitly because an earlier call on the same
						// error callback may have made it visible.
						view.findViewById(R.id.exception_button).setVisibility(View.GONE);
					}
				}
			});
			loadService.showCallback(CommonErrorCallback.class);
		} else {
			ToastHelper.ToastSht(reason, context.getApplicationContext());
		}
	}

	protected void showErrorReason(final String reason) {
		// 首次加载
		if (loadService != null) {
			// Unlike onNetUnavailable, this error layout uses the no-house icon, and the retry
			// button is always shown.
			loadService.setCallBack(CommonErrorCallback.class, new Transport() {
				@Override
				public void order(Context context, View view) {
					((TextView) view.findViewById(R.id.exception_message)).setText(reason);
					((ImageView) view.findViewById(R.id.exception_icon)).setImageResource(R.drawable.common_no_house);
					view.findViewById(R.id.exception_button).setVisibility(View.VISIBLE);
					view.findViewById(R.id.exception_button).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setListView();
						}
					});
				}
			});
			loadService.showCallback(CommonErrorCallback.class);
		} else {
			ToastHelper.ToastSht(reason, context.getApplicationContext());
		}
	}

	protected void showErrorReason(final String reason, final boolean showButton) {
		// 首次加载
		if (loadService != null) {
			loadService.setCallBack(CommonErrorCallback.class, new Transport() {
				@Override
				public void order(Context context, View view) {
					((TextView) view.findViewById(R.id.exception_message)).setText(reason);
					((ImageView) view.findViewById(R.id.exception_icon)).setImageResource(R.drawable.common_no_house);
					if (showButton) {
						view.findViewById(R.id.exception_button).setVisibility(View.VISIBLE);
						view.findViewById(R.id.exception_button).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setListView();
							}
						});
					} else {
						view.findViewById(R.id.exception_button).setVisibility(View.GONE);
					}
				}
			});
			loadService.showCallback(CommonErrorCallback.class);
		} else {
			ToastHelper.ToastSht(reason, context.getApplicationContext());
		}
	}

	/**
	 * Same as the version with showButton, but the caller chooses the icon resource instead of the
	 * no-house image.
	 */
	protected void showErrorReason(final int resId, final String reason, final boolean showButton) {
		// 首次加载
		if (loadService != null) {
			loadService.setCallBack(CommonErrorCallback.class, new Transport() {
				@Override
				public void order(Context context, View view) {
					((TextView) view.findViewById(R.id.exception_message)).setText(reason);
					((ImageView) view.findViewById(R.id.exception_icon)).setImageResource(resId);
					if (showButton) {
						view.findViewById(R.id.exception_button).setVisibility(View.VISIBLE);
						view.findViewById(R.id.exception_button).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setListView();
							}
						});
					} else {
						view.findViewById(R.id.exception_button).setVisibility(View.GONE);
					}
				}
			});
			loadService.showCallback(CommonErrorCallback.class);
		} else {
			ToastHelper.ToastSht(reason, context.getApplicationContext());
		}
	}
}
