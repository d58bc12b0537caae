/*
 * Shows one person's profile, fetched by an id passed in the launching intent. onCreate must call
 * initData first, because both the request and the self check in initPersonData read personId. The
 * GET request's successful, non-null result goes to initPersonData, which fills every view: text
 * fields, round avatar, level icon, an optional star row and the action buttons. The call and SMS
 * rows carry the mobile number as their view tag, and the shared onClick reads it back from there.
 * The branch row becomes a link to a map navigation route only when the branch has a latitude.
 */
package com.calriria.agent.core.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.PhoneUtils;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.PersonBusinessData;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

/**
 * 个人资料
 */
@Route(path = "/core/personDetail")
public class QFCorePersonDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the person shown, read from the intent extra; it is sent as the "id" query parameter
     * and compared with the logged-in user id to decide whether the contact buttons appear.
     */
    public String personId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_person_detail);
        initData();
        initView();
        loadData();
    }

    private void initData() {
        // If the extra is absent this stays null, so the self check in initPersonData then treats
        // the person as someone else unless the login id is also null.
        personId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("个人资料");
    }

    private void loadData() {
        // The response is parsed by Gson into ReturnResult<PersonBusinessData>; the anonymous
        // TypeToken subclass keeps the generic type at runtime.
        AndroidNetworking.get(UrlConstant.PERSON_DETAIL)
                .addQueryParameter("id", personId)
                .build().getAsParsed(new TypeToken<ReturnResult<PersonBusinessData>>() {
        }, new ParsedRequestListener<ReturnResult<PersonBusinessData>>() {
            @Override
            public void onResponse(ReturnResult<PersonBusinessData> returnResult) {
                // A non-success result only shows the server's error; the views keep their layout
                // defaults.
                if (returnResult.isSucceed()) {
                    // A success with no payload leaves the page unfilled without any message.
                    if (returnResult.result != null) {
                        initPersonData(returnResult.result);
                    }
                } else {
                    returnResult.showError();
                }
            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }

    /**
     * Fills the views from one PersonBusinessData; it runs once per successful load, so the star
     * icons are added only once.
     */
    private void initPersonData(PersonBusinessData person) {
        ((TextView) findViewById(R.id.tv_name)).setText(person.name);
        ((TextView) findViewById(R.id.tv_sign)).setText(person.sign);
        ((TextView) findViewById(R.id.tv_phone)).setText(StringUtils.formatPhoneType(person.mobile));
        ((TextView) findViewById(R.id.tv_branch)).setText(person.orgBaseDto
                != null && !TextUtils.isEmpty(person.orgBaseDto.name) ? person.orgBaseDto.name : "暂无");

        // The default head drawable serves as both the placeholder and the error image, so a null
        // or broken headUrl still shows a round default avatar.
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder((ImageView) findViewById(R.id.iv_head), person.headUrl)
                .placeholder(R.drawable.res_default_head)
                .error(R.drawable.res_default_head)
                .isCircle()
                .build());

        // The first four checks need an exact name, while the last two only need the name to
        // contain a phrase. The chain stops at the first match, and a name that matches none keeps
        // the icon from the layout. The level text below is set for every name.
        if (TextUtils.equals("考察期", person.levelName)) {
            ((ImageView) findViewById(R.id.iv_position_level)).setImageResource(R.drawable.res_address_book_kaochaqi);
        } else if (TextUtils.equals("培养期", person.levelName)) {
            ((ImageView) findViewById(R.id.iv_position_level)).setImageResource(R.drawable.res_address_book_peiyangqi);
        } else if (TextUtils.equals("预备合伙人", person.levelName) || TextUtils.equals("合伙人", person.levelName)) {
            ((ImageView) findViewById(R.id.iv_position_level)).setImageResource(R.drawable.res_address_book_yubeihehuoren);
        } else if (TextUtils.equals("高级合伙人", person.levelName)) {
            ((ImageView) findViewById(R.id.iv_position_level)).setImageResource(R.drawable.res_address_book_gaojihehuoren);
        } else if (!TextUtils.isEmpty(person.levelName) && person.levelName.contains("超级合伙人")) {
            ((ImageView) findViewById(R.id.iv_position_level)).setImageResource(R.drawable.res_address_book_chaojihehuoren);
        } else if (!TextUtils.isEmpty(person.levelName) && person.levelName.contains("星经理") ) {
            ((ImageView) findViewById(R.id.iv_position_level)).setImageResource(R.drawable.res_address_book_star_manager);
        }

        ((TextView) findViewById(R.id.tv_position_level)).setText(person.levelName);

        // Star levels appear only for logged-in users whose cuCity equals "SHENZHEN"; for everyone
        // else the whole star row is hidden.
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (TextUtils.equals("SHENZHEN", loginUser.cuCity)) {
            findViewById(R.id.ll_star_level).setVisibility(View.VISIBLE);
            // An empty starLevel, or one that parses to zero or less, shows the no-star label and
            // adds no icons.
            if (!TextUtils.isEmpty(person.starLevel) && Integer.parseInt(person.starLevel) > 0) {
                // Adds one star ImageView per level, so starLevel "3" appends three icons to
                // ll_star_levels and then sets the label for three.
                for (Integer i = 0; i < Integer.parseInt(person.starLevel); i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.res_address_book_star));
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    ((LinearLayout) findViewById(R.id.ll_star_levels)).addView(imageView);
                }

                // Only levels 1 to 5 have a label; a higher count still gets its icons, but the
                // label keeps its layout text.
                if (Integer.parseInt(person.starLevel) == 1) {
                    ((TextView) findViewById(R.id.tv_star_level)).setText("一星");
                } else if (Integer.parseInt(person.starLevel) == 2) {
                    ((TextView) findViewById(R.id.tv_star_level)).setText("二星");
                } else if (Integer.parseInt(person.starLevel) == 3) {
                    ((TextView) findViewById(R.id.tv_star_level)).setText("三星");
                } else if (Integer.parseInt(person.starLevel) == 4) {
                    ((TextView) findViewById(R.id.tv_star_level)).setText("四星");
                } else if (Integer.parseInt(person.starLevel) == 5) {
                    ((TextView) findViewById(R.id.tv_star_level)).setText("五星");
                }
            } else {
                ((TextView) findViewById(R.id.tv_star_level)).setText("无星级");
            }
        } else {
            findViewById(R.id.ll_star_level).setVisibility(View.GONE);
        }
        // Hides the contact actions when viewing one's own profile, by comparing the requested id
        // with the logged-in user id.
        if (!TextUtils.equals(personId, ServiceComponentUtil.getLoginUserId())) {
            findViewById(R.id.ll_dial).setVisibility(View.VISIBLE);
            // The number rides on the view tag so that the single onClick can dial or text without
            // keeping person as a field.
            findViewById(R.id.ll_dial).setTag(person.mobile);
            findViewById(R.id.ll_dial).setOnClickListener(this);
            findViewById(R.id.ll_send_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_send_msg).setTag(person.mobile);
            findViewById(R.id.ll_send_msg).setOnClickListener(this);
        }
        // Only a non-empty latitude is checked here; longitude is checked only when it is parsed
        // at click time.
        if (person.orgBaseDto != null && !TextUtils.isEmpty(person.orgBaseDto.latitude)) {
            ((View) findViewById(R.id.tv_branch).getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either coordinate failing to parse lands in the catch, so the user gets a
                    // toast instead of a navigation with bad values.
                    try {
                        double latitude = Double.parseDouble(person.orgBaseDto.latitude);
                        double longitude = Double.parseDouble(person.orgBaseDto.longitude);
                        ARouter.getInstance().build("/house/surroundNavi")
                                .withDouble(ExtraConstant.LONGITUDE_EXTRA, longitude)
                                .withDouble(ExtraConstant.LATITUDE_EXTRA, latitude)
                                .withString(ExtraConstant.TITLE_EXTRA, person.orgBaseDto.name).navigation();
                    } catch (Exception e) {
                        ToastHelper.ToastSht("门店坐标非法", getApplicationContext());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons pass their tag, which initPersonData set to person.mobile, to PhoneUtils;
        // the SMS is opened with an empty body.
        if (v.getId() == R.id.ll_dial) {
            PhoneUtils.dial((String) v.getTag());
        } else if (v.getId() == R.id.ll_send_msg) {
            PhoneUtils.sendSms((String) v.getTag(), "");
        }
    }
}
