package com.calriria.agent.house.ui.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLTextView;
import com.calriria.agent.common.callback.DebouncedOnClickListener;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.HorizontalTwoText;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseDetailLazyBean;
import com.calriria.agent.house.bean.HouseSurveyConfig;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ErrorLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 房源详情
 */
public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {

    private View sureyParentView, noSureyView, sureyingMyView, sueryingOtherView;
    private TextView tvNoSurvey, tvNoSurveyDesc, tvSurveyingMy, tvSurveyingOther, tvSurveyingProgress, tvLockHouse;
    private ImageView ivSurveyingMy;

    private FlexboxLayout flexboxLayout;

    private HorizontalTwoText httKeyPass;
    private String houseId;

    private HouseDetailBean houseBean;
    HouseDetailConfig houseConfig;
    HouseDetailLazyBean lazyBean;

    HouseSurveyConfig houseSurveyConfig;

    /**
     * Runs after the detail data has loaded and rebuilds the roles, the tags, the key-password row
     * and the edit button. Each part checks houseBean and houseConfig for null on its own, so a
     * partial load still renders.
     */
    final void fillDataOnLoaded() {
        fillRolesRecView();

        fillTag();

        if (houseBean != null && houseBean.keyPerson != null && houseBean.keyPerson.keyType != null) {
            if (TextUtils.equals(houseBean.keyPerson.keyType.id, "PASSWORD")) {
                httKeyPass.setLabel("钥匙密码");
                httKeyPass.getTvText().setTextColor(getResources().getColor(R.color.res_color_588AC0));
                // The key id travels on the view tag so the click handler reads it at click time,
                // not when the listener was created.
                httKeyPass.getTvText().setTag(houseBean.keyPerson.houseKeyId);

                // The "查看" link is shown only when the config says YES; any other value, including
                // null, shows the no-permission text in grey.
                if (houseConfig != null && !TextUtils.isEmpty(houseConfig.canViewKeyPassword)
                        && TextUtils.equals("YES", houseConfig.canViewKeyPassword)) {
                    httKeyPass.getTvText().setText("查看");
                    httKeyPass.getTvText().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reqKeyPwd((String) view.getTag());
                        }
                    });
                } else {
                    httKeyPass.getTvText().setTextColor(getResources().getColor(R.color.res_color_85));
                    httKeyPass.getTvText().setText("暂无权限查看");
                }
            }
        }

        // The release/edit button is visible only when editHouse is exactly YES. Both houseBean
        // and houseConfig are passed to the edit screen as Serializable extras.
        if (houseConfig != null && TextUtils.equals(houseConfig.editHouse, "YES")) {
            findViewById(R.id.btnReleaseValtavan).setVisibility(View.VISIBLE);

            findViewById(R.id.btnReleaseValtavan).setOnClickListener(new DebouncedOnClickListener(1500) {
                @Override
                public void onDebouncedClick(View v) {
                    Map<String, Serializable> parameters = new HashMap<>();
                    parameters.put(ExtraConstant.OBJECT_KEY, houseBean);
                    parameters.put(ExtraConstant.OBJECT_KEY1, houseConfig);
                    SystemUtil.gotoActivity(QFHouseDetailActivity.this, QFHouseEntryEditActivity.class, false, parameters);
                }
            });
        } else {
            findViewById(R.id.btnReleaseValtavan).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tag row from scratch on each call. removeAllViews runs first so repeated loads
     * do not pile up duplicate tags. Entrust, key, survey, property, metro and similar tags are
     * skipped for data houses. The check status, VIP, VR and area-level tags are shown in every
     * case.
     */
    private void fillTag() {
        if (houseBean == null) {
            flexboxLayout.setVisibility(View.GONE);
            return;
        }

        List<TagBean> tagList = new ArrayList<>();

        String houseDesc = HouseComponetUtil.formatHouseDetailDesc(houseBean);
        boolean isDataHouse = HouseComponetUtil.isDataHouse(houseBean);

        if (!isDataHouse) {
            if (houseBean.isEntrustComplete()) {
                tagList.add(new TagBean("委"));
            }
        }

        boolean hasKey = houseBean.keyPerson != null && !TextUtils.isEmpty(houseBean.keyPerson.keyHistoryId);
        if (!isDataHouse && hasKey) {
            tagList.add(new TagBean("钥"));
        }
        boolean smShikan = houseBean.surveyPerson != null && !TextUtils.isEmpty(houseBean.surveyPerson.id);
        // A VR house gets the "VR房源" tag further down, so the survey tag is left out for it.
        if (!isDataHouse && !houseBean.vrSurvey && smShikan) {
            tagList.add(new TagBean("勘"));
        }

        String year5uniqueSB = HouseComponetUtil.foramtProperty(houseBean.xYear,
                houseBean.uniqueEstateDto == null ? "" : houseBean.uniqueEstateDto.id);
        if (!isDataHouse && !TextUtils.isEmpty(year5uniqueSB)) {
            tagList.add(new TagBean(year5uniqueSB));
        }

        if (!isDataHouse && houseBean.nearMetro != null && houseBean.nearMetro) {
            tagList.add(new TagBean("近地铁"));
        }

        String checkStatus = HouseComponetUtil.formatCheckStatusTag(houseBean);
        if (!TextUtils.isEmpty(checkStatus)) {
            tagList.add(new TagBean(checkStatus));
        }

        if (houseBean.exclusivePerson != null) {
            tagList.add(new TagBean("VIP房源"));
        }

        if (houseBean.vrSurvey) {
            tagList.add(new TagBean("VR房源"));
        }

        String houseResp = HouseComponetUtil.formatHouseResp(lazyBean == null ? null : lazyBean.areaLevel);
        if (!TextUtils.isEmpty(houseResp)) {
            tagList.add(new TagBean(houseResp));
        }

        // Hides the whole row only when there are no tags and no description; a description alone
        // still shows it.
        if (tagList.size() == 0 && TextUtils.isEmpty(houseDesc)) {
            flexboxLayout.setVisibility(View.GONE);
            return;
        }

        flexboxLayout.removeAllViews();
        flexboxLayout.setVisibility(View.VISIBLE);

        int padding3 = ViewUtils.dp2px(getApplicationContext(), 3.0F);

        // One drawable instance is shared by every tag view.
        Drawable bg = new DrawableCreator.Builder()
                .setCornersRadius(ViewUtils.dp2px(getApplicationContext(), 2.0F))
                .setSolidColor(ContextCompat.getColor(getApplicationContext(), R.color.res_color_EFF1F4))
                .build();

        for (TagBean tag : tagList) {
            BLTextView textView = new BLTextView(this);
            textView.setText(tag.text);
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.house_color_6789B1));
            textView.setBackground(bg);
            textView.setPadding(padding3, padding3, padding3, padding3);
            flexboxLayout.addView(textView, FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        }

        // An invisible spacer with flexGrow 1 takes up the rest of the line, pushing the
        // description text to the right edge of whatever line it ends up on.
        if (!TextUtils.isEmpty(houseDesc)) {
            BLTextView textView1 = new BLTextView(this);
            textView1.setVisibility(View.INVISIBLE);
            flexboxLayout.addView(textView1, FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);

            ViewGroup.LayoutParams layoutParams = textView1.getLayoutParams();
            if (layoutParams instanceof FlexboxLayout.LayoutParams) {
                ((FlexboxLayout.LayoutParams) layoutParams).setFlexGrow(1f);
            }

            BLTextView textView = new BLTextView(this);
            textView.setText(houseDesc);
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.res_color_85));
            flexboxLayout.addView(textView, FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Fetches the key password by key id. On failure, an empty result or a network error,
     * recoveryKey receives an empty string and the row shows "暂无".
     */
    private void reqKeyPwd(String houseKeyId) {
        AndroidNetworking.get(UrlConstant.GET_PASSWORD_BY_KEY_ID)
                .addQueryParameter("id", houseKeyId)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> result) {
                recoveryKey(result.isSucceed()
                        && !TextUtils.isEmpty(result.result)
                        ? result.result : "");
            }

            @Override
            public void onError(ANError anError) {
                recoveryKey("");
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        UrlConstant.GET_PASSWORD_BY_KEY_ID,
                        anError.toString(),
                        anError.getCause() != null ? anError.getCause().toString() : "");

            }
        });
    }

    /**
     * Replaces the link with plain text and removes the click listener, so the password is
     * requested at most once per fill.
     */
    private void recoveryKey(String str) {
        httKeyPass.getTvText().setTextColor(getResources().getColor(R.color.res_color_33));
        httKeyPass.getTvText().setOnClickListener(null);
        httKeyPass.getTvText().setText(TextUtils.isEmpty(str) ? "暂无" : str);
    }

    DisposableObserver observer;

    /**
     * Converts the remaining milliseconds to whole seconds, truncating, so 65500 ms gives 65
     * ticks. The first tick fires at once because the initial delay is 0, so take(countDownTime +
     * 1) emits the values 65, 64 … 0, counting down to zero inclusive.
     */
    private void countDown(final TextView button, final long residueTime) {
        final int countDownTime = (int) (residueTime / 1000);

        MyLogger.getLogger().e("residueTime: " + residueTime + " , count: " + countDownTime);

        // The observer is kept in a field so it can be disposed elsewhere. Starting a second
        // countdown overwrites the field without disposing the earlier one, so both timers keep
        // writing to the button.
        observer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDownTime + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Maps the tick index to the seconds remaining. The button text is built
                        // from this value times 1000, so it loses the sub-second part that
                        // doOnSubscribe showed.
                        return countDownTime - aLong;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Shows the exact remaining time before the first tick, so the label is never
                    // blank while the subscription is set up.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        button.setText("剩余:" + DateTimeUtils.formatMilliseconds(residueTime));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {

                    @Override
                    public void onNext(Long aLong) {
                        MyLogger.getLogger().e("aLong: " + aLong);
                        button.setText("剩余:" + DateTimeUtils.formatMilliseconds(aLong * 1000));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // Reloads every request when the countdown reaches zero, so the screen picks
                    // up whatever state the server holds once the timed period ends. An error ends
                    // the stream silently and does not reload.
                    @Override
                    public void onComplete() {
                        loadAllRequest();
                    }
                });
    }

    /**
     * Picks one of several survey panels by checking the config flags in priority order. These
     * are: already surveyed (panel hidden), then appointment button, then image upload, then an
     * active survey application, then the hide-reason texts. The panel is hidden when nothing
     * applies. Every flag is compared with the literal "YES", and a null config counts as "".
     */
    final void setSurveyByLJ() {
        if (!checkHouse())
            return;

        String hideImageUploadButtonReason = houseSurveyConfig == null ? "" : houseSurveyConfig.hideImageUploadButtonReason;
        String hideAppointmentButtonReason = houseSurveyConfig == null ? "" : houseSurveyConfig.hideAppointmentButtonReason;

        if (TextUtils.equals(houseSurveyConfig == null ? "" : houseSurveyConfig.surveyed, "YES")) {
            sureyParentView.setVisibility(View.GONE);
        } else {
            sureyParentView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(houseSurveyConfig == null ? "" : houseSurveyConfig.showAppointmentButton, "YES")) {
                noSureyView.setVisibility(View.VISIBLE);
                sureyingMyView.setVisibility(View.GONE);
                sueryingOtherView.setVisibility(View.GONE);

                tvNoSurveyDesc.setText("房源未被实勘，如果不预约\n你将失去一次实勘人的机会");
                tvNoSurvey.setText("预约实勘");
                tvNoSurvey.setTag("cameraSuery");
                tvNoSurvey.setOnClickListener(this);
            } else if (TextUtils.equals(houseSurveyConfig == null ? "" : houseSurveyConfig.showImageUploadButton, "YES")) {
                noSureyView.setVisibility(View.VISIBLE);
                sureyingMyView.setVisibility(View.GONE);
                sueryingOtherView.setVisibility(View.GONE);

                // This reads houseBean without a null check. It relies on checkHouse() having
                // passed above. Because of operator precedence, this is (config != null &&
                // surveySwitch) || busurveySwitch.
                tvNoSurveyDesc.setText(houseSurveyConfig != null && houseSurveyConfig.surveySwitch
                        || houseBean.busurveySwitch
                        ? "房源未被实勘，如果不去上传\n你将失去一次实勘人的机会" : "暂无图片");
                tvNoSurvey.setText("上传图片");
                tvNoSurvey.setTag("newImgSurvey");
                tvNoSurvey.setOnClickListener(this);
            } else if (TextUtils.equals(houseSurveyConfig == null ? "" : houseSurveyConfig.surveyApply, "YES")) {
                // Only when the process button is allowed does the user get the "mine" view with a
                // progress link. Otherwise the read-only "other" view is shown with the same
                // reason text.
                if (TextUtils.equals(houseSurveyConfig == null ? "" : houseSurveyConfig.showSurveyProcessButton, "YES")) {
                    noSureyView.setVisibility(View.GONE);
                    sureyingMyView.setVisibility(View.VISIBLE);
                    sueryingOtherView.setVisibility(View.GONE);

                    ivSurveyingMy.setImageResource(R.drawable.house_surey_checking);
                    tvSurveyingMy.setText(getSurveyApplyReason(hideAppointmentButtonReason, hideImageUploadButtonReason));
                    tvSurveyingProgress.setVisibility(View.VISIBLE);
                    tvSurveyingProgress.setOnClickListener(this);
                } else {
                    noSureyView.setVisibility(View.GONE);
                    sureyingMyView.setVisibility(View.GONE);
                    sueryingOtherView.setVisibility(View.VISIBLE);
                    tvSurveyingOther.setText(getSurveyApplyReason(hideAppointmentButtonReason, hideImageUploadButtonReason));
                }
            } else {
                // The appointment reason takes precedence over the upload reason. In both branches
                // the action button is hidden and only the reason is shown.
                if (!TextUtils.isEmpty(hideAppointmentButtonReason)) {
                    noSureyView.setVisibility(View.VISIBLE);
                    sureyingMyView.setVisibility(View.GONE);
                    sueryingOtherView.setVisibility(View.GONE);

                    tvNoSurveyDesc.setText(hideAppointmentButtonReason);
                    tvNoSurvey.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(hideImageUploadButtonReason)) {
                    noSureyView.setVisibility(View.VISIBLE);
                    sureyingMyView.setVisibility(View.GONE);
                    sueryingOtherView.setVisibility(View.GONE);

                    tvNoSurveyDesc.setText(hideImageUploadButtonReason);
                    tvNoSurvey.setVisibility(View.GONE);
                } else {
                    sureyParentView.setVisibility(View.GONE);
                }
            }
        }
    }

    // 点击锁盘
    private void showLockDialog() {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        // The dialog cannot be dismissed by back or an outside touch; only the two buttons close
        // it. Its width is 75% of the screen width.
        final EasyDialog dialog = builder.view(R.layout.house_dialog_lock)
                .setCancelable(false)
                .cancelTouchout(false)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        ((TextView) (dialog.findView(R.id.tv_title))).setText("锁盘原因");
        final EditText editText = (EditText) dialog.findView(R.id.et_title);
        ((TextView) (dialog.findView(R.id.tv_left))).setText("取消");
        dialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView) (dialog.findView(R.id.tv_right))).setText("确定");
        dialog.findView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is trimmed, so input made only of spaces is rejected with a toast and
                // the dialog stays open.
                String desc = editText.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    ToastHelper.ToastLg("请输入锁盘原因", getApplicationContext());
                    return;
                }
                dialog.dismiss();
                lockHouse(desc);
            }
        });
        dialog.show();
    }

    // 锁盘入口条件判断
    final void setLockHouse() {
        // The lock entry is shown only when the config's lockHouse field is exactly YES.
        tvLockHouse.setVisibility(houseConfig != null && TextUtils.equals(houseConfig.lockHouse, "YES") ? View.VISIBLE : View.GONE);
    }

    // 锁盘网络请求
    private void lockHouse(String roomCategoryDesc) {
        // Sends the lock as a PUT with query parameters, not a body. On success it reloads the
        // house config, so the lock entry and the other config-driven views refresh. A server
        // message, when present, replaces the default error toast.
        AndroidNetworking.put(UrlConstant.LOCK_HOUSE)
                .addQueryParameter("houseId", houseId)
                .addQueryParameter("roomCategoryDesc", roomCategoryDesc)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastSht("锁盘成功!",getApplicationContext());
                    loadHoueConfig();
                } else {
                    String message = "锁盘出现错误";
                    if (!TextUtils.isEmpty(result.message))
                        message = result.message;
                    ToastHelper.ToastSht(message, SaasApplicationContext.application);
                }
            }
            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht("锁盘出现错误", SaasApplicationContext.application);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        UrlConstant.LOCK_HOUSE,
                        anError.toString(),
                        anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }

    // 解锁盘网络请求
    private void unLockHouse() {
        // Mirrors lockHouse without a reason parameter. On success it also reloads the config to
        // refresh the lock state.
        AndroidNetworking.put(UrlConstant.UNLOCK_HOUSE)
                .addQueryParameter("houseId", houseId)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastSht("解盘成功!",getApplicationContext());
                    loadHoueConfig();
                } else {
                    String message = "解盘出现错误";
                    if (!TextUtils.isEmpty(result.message))
                        message = result.message;
                    ToastHelper.ToastSht(message, SaasApplicationContext.application);
                }
            }
            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht("解盘出现错误", SaasApplicationContext.application);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        UrlConstant.UNLOCK_HOUSE,
                        anError.toString(),
                        anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }
}
