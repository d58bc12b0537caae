/*
 * Edits a house review, made up of a title that keeps the garden name as a fixed prefix and one
 * comment entry for each evaluation type passed in the intent. onCreate reads the extras, initView
 * sets up the title field, and setEvaluationData fills the title from the existing person and
 * inflates one EvaluationCommentView per evaluation. Save runs check, then sensitiveFilter, which
 * screens every entry's text and calls doSaveEvaluation only after all entries came back clean.
 * createHouseRoomCommentForm builds the request body from the edited views. On success the page
 * posts an event and closes.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.ui.view.EvaluationCommentView;
import com.calriria.agent.house.ui.view.EvaluationEdittext;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.EvaluationInfoBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.SensitiveFilterBiz;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModifyEvaluationActivity extends BaseActivity implements View.OnClickListener {
    EvaluationEdittext etGardenName;
    LinearLayout llComment;


    /**
     * Entries from the intent; createHouseRoomCommentForm writes the edited descriptions back into
     * these same objects before it copies them into the request body.
     */
    ArrayList<EvaluationInfoBean.EvaluationsBean> evaluationList;
    EvaluationInfoBean.EvaluationsPerson person;
    String gardenName;
    String houseState;
    String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_modify_evaluation);
        evaluationList = getIntent().getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
        person = (EvaluationInfoBean.EvaluationsPerson) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        gardenName = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);

        initView();
        setEvaluationData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("编辑房评");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("保存");
        ((TextView) findViewById(R.id.tvSubmit)).setOnClickListener(this);
        llComment = (LinearLayout) findViewById(R.id.ll_comment);
        etGardenName = (EvaluationEdittext) findViewById(R.id.et_garden_name);

        // The title starts as name, space, placeholder. The start index is the position just after
        // the name and its space. The length filter allows the name plus 26 characters: for a name
        // "Oak" the index is 4 and the maximum length is 29, which leaves 25 characters after "Oak
        // ".
        etGardenName.setText(gardenName + " 请输入");
        etGardenName.setHintText(gardenName);
        etGardenName.setStartIndex(gardenName.length() + 1);
        etGardenName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(gardenName.length() + 26)});
    }

    /**
     * 获取并设置房评信息数据
     */
    private void setEvaluationData() {

        if (person != null) {
            if (!TextUtils.isEmpty(gardenName)) {
                String tempStr = "";
                // A stored title may already carry the name, so the name plus one following
                // character is stripped. For example, with name "Oak" the title "Oak Sunny flat"
                // becomes "Sunny flat", while "Sunny view" is kept whole because it has no prefix.
                // A title no longer than the name is kept as it is, and a null title becomes
                // empty.
                if (!TextUtils.isEmpty(person.title) && person.title.length() > gardenName.length()) {
                    if (person.title.startsWith(gardenName)) {
                        tempStr = person.title.substring(gardenName.length() + 1);
                    } else {
                        tempStr = person.title;
                    }
                } else {
                    tempStr = person.title == null ? "" : person.title;
                }
                etGardenName.setText(gardenName + " " + tempStr);
                etGardenName.setSpanColor(gardenName + " " +tempStr, R.color.res_color_85, R.color.res_color_33);
            }
        } else {
            etGardenName.setText(gardenName + " ");
        }

        if (!ArrayUtils.isEmpty(evaluationList)) {
            for (EvaluationInfoBean.EvaluationsBean entity : evaluationList) {
                // Views are added in list order. The text of each view's title is later the only
                // key that matches the view back to its bean in createHouseRoomCommentForm.
                EvaluationCommentView ecvComment = (EvaluationCommentView) View.inflate(this, R.layout.house_item_edit_comment, null);
                ecvComment.tvTitle.setText(entity.typeDesc);
                ecvComment.etContent.setText(TextUtils.isEmpty(entity.description) ? "" : entity.description);
                llComment.addView(ecvComment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            if (check()) {
                sensitiveFilter();
            }
        }
    }

    private boolean check() {
        // The placeholder text set in initView, or the bare name prefix, counts as an empty title;
        // any other text passes this check.
        if (TextUtils.equals(gardenName + " 请输入", etGardenName.getText().toString())
                || TextUtils.equals(gardenName + " ", etGardenName.getText().toString())) {
            ToastHelper.ToastLg("请填写房源标题", this);
            return false;
        } else {
            // Resets every title to the normal colour, so that only an entry failing the checks
            // below is shown in the alert colour.
            for (int i = 0; i < llComment.getChildCount(); i++) {
                EvaluationCommentView ecvComment = (EvaluationCommentView) llComment.getChildAt(i);
                ecvComment.tvTitle.setTextColor(getResources().getColor(R.color.res_color_85));
            }
        }
        for (int i = 0; i < llComment.getChildCount(); i++) {
            EvaluationCommentView ecvComment = (EvaluationCommentView) llComment.getChildAt(i);
            // Empty entries pass; a non-empty entry needs at least 10 characters. The first entry
            // that falls short is highlighted and stops the check.
            if (!TextUtils.isEmpty(ecvComment.etContent.getText().toString())
                    && ecvComment.etContent.getText().toString().length() < 10) {
                ecvComment.tvTitle.setTextColor(getResources().getColor(R.color.res_color_F74C31));
                ToastHelper.ToastLg("点评文字在10-200个字范围内", this);
                return false;
            }
            // Only the entry titled "房源卖点" must be filled; the other entries are optional here.
            if (TextUtils.equals("房源卖点", ecvComment.tvTitle.getText().toString())
                    && TextUtils.isEmpty(ecvComment.etContent.getText().toString())) {
                ToastHelper.ToastLg("请填写房源卖点", this);
                return false;
            }
        }

        //检查是否填写三项以上
        int editNum = 0;
        // Counts the non-empty entries; fewer than three blocks the save, whichever entries they
        // are.
        for (int i = 0; i < llComment.getChildCount(); i++) {
            EvaluationCommentView ecvComment = (EvaluationCommentView) llComment.getChildAt(i);
            if (TextUtils.isEmpty(ecvComment.etContent.getText().toString())) {
                continue;
            }
            editNum++;
        }

        if (editNum < 3) {
            ToastHelper.ToastLg("房源点评至少需填写三项", this);
            return false;
        }
        return true;
    }

    private void sensitiveFilter() {
        // One-element arrays act as mutable counters shared by the per-entry callbacks, since
        // anonymous classes can only capture effectively final locals. The total is taken once,
        // before any request is started.
        final boolean[] hasSensitive = {false};
        final int total = llComment.getChildCount();
        final int[] finished = {0};
        for (int i = 0; i < llComment.getChildCount(); i++) {
            final EvaluationCommentView ecvComment = (EvaluationCommentView) llComment.getChildAt(i);
            final String houseComment = ecvComment.etContent.getText().toString();
            final int index = i;
            SensitiveFilterBiz.verfiySensitive(houseComment, new SensitiveFilterBiz.SensitiveListener() {
                @Override
                public void onSensitive(List<String> sensitives) {
                    // An entry with flagged words gets its text replaced by a highlighted copy, so
                    // the user can see which words to change before saving again.
                    if (sensitives.size() > 0) {
                        hasSensitive[0] = true;
                        ToastHelper.ToastSht(R.string.house_sensitive_alarm, getApplicationContext());
                        SpannableString spannableString = SensitiveFilterBiz.setSensitiveHighlight(houseComment, sensitives);
                        ecvComment.etContent.setText(spannableString);
                    }
                    // Saving is triggered once every entry has reported back and none of them
                    // had sensitive words. An onError callback never leads to a save.
                    finished[0]++;
                    if (finished[0] == total && !hasSensitive[0]) {
                        doSaveEvaluation();
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastHelper.ToastSht(R.string.house_rquest_sensitive_exception, getApplicationContext());
                }
            });
        }
    }

    private void doSaveEvaluation() {
        // The reply parses as ReturnResult<Boolean>, the session id goes in a header, and the body
        // is the JSON form; getParams returns null because no form parameters are sent.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.SAVE_EVALUATION) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected Map<String, String> getAdditionHeaders() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("sessionId", ServiceComponentUtil.getSessionId());
                return headerMap;
            }

            @Override
            protected String getUpJson() {
                Gson gson = new Gson();
                // The form is built when the request asks for its body, so it reads the text the
                // views hold at that moment.
                return gson.toJson(createHouseRoomCommentForm());
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // The save counts as done only when the call succeeds and the returned flag is
                // true. The success event lets subscribed screens react before this page finishes.
                if (result.isSucceed() && result.result) {
                    ToastHelper.ToastLg("编辑房评成功", ModifyEvaluationActivity.this);
                    EventBus.getDefault().post(new EventMessage.ModifyEvaluationSuccess());
                    finish();

                } else {
                    result.showError();
                }
            }
        };
        request.execute();
    }

    //创建保存房评提交data
    private HouseRoomCommentFormBean createHouseRoomCommentForm() {
        HouseRoomCommentFormBean houseRoomCommentFormBean = new HouseRoomCommentFormBean();

        // Copies each view's text into every bean whose typeDesc equals that view's title. A bean
        // with no matching view keeps its earlier description.
        for (int i = 0; i < llComment.getChildCount(); i++) {
            EvaluationCommentView ecvComment = (EvaluationCommentView) llComment.getChildAt(i);
            for (EvaluationInfoBean.EvaluationsBean bean : evaluationList) {
                if (TextUtils.equals(ecvComment.tvTitle.getText().toString(), bean.typeDesc)) {
                    bean.description = ecvComment.etContent.getText().toString();
                }
            }
        }

        List<EvaluationBean> evaluations = new ArrayList<>();
        // With no evaluations the evaluations field stays null, and Gson leaves null fields out of
        // the JSON by default.
        if (!ArrayUtils.isEmpty(evaluationList)) {
            for (EvaluationInfoBean.EvaluationsBean bean : evaluationList) {
                // cuIds is never set here, so it stays null and is left out of the JSON.
                EvaluationBean temp = new EvaluationBean();
                temp.createTime = bean.createTime;
                temp.cuId = bean.cuId;
                temp.description = bean.description;
                temp.id = bean.id;
                temp.publishRoomId = bean.publishRoomId;
                temp.status = bean.status;
                temp.type = bean.type;
                temp.updateTime = bean.updateTime;
                evaluations.add(temp);
            }
            houseRoomCommentFormBean.evaluations = evaluations;

        }

        PersonBean personBean = new PersonBean();
        personBean.type = houseState;
        personBean.houseId = houseId;
        // The name and its space are removed wherever they occur, not only at the start: "Oak Oak
        // view" becomes "view".
        personBean.title = etGardenName.getText().toString().replace(gardenName + " ", "");
        houseRoomCommentFormBean.person = personBean;
        return houseRoomCommentFormBean;
    }


    /**
     * Plain holders serialised by Gson; their field names become the JSON keys of the save
     * request.
     */
    class HouseRoomCommentFormBean {
        List<EvaluationBean> evaluations;
        PersonBean person;
    }

    class EvaluationBean {
        /**
         * 描述
         */
        public String description;
        public String cuId;
        public String cuIds;
        public String type;
        public String publishRoomId;
        public String id;
        public String createTime;
        public String updateTime;
        public String status;
    }

    class PersonBean {
        /**
         * 房/客源类型
         */
        public String type;
        /**
         * 房源
         */
        public String houseId;
        public String title;
    }


}
