/*
 * Lets the user pick five property flags (twoYear, noTwoYear, fiveYear, unique, noUnique) with
 * checkboxes and returns them to the caller. The starting values come from boolean extras in the
 * launching intent. Each boolean field mirrors a checkbox, and the submit button sends all five
 * back under the same keys. onClick keeps the three year boxes mutually exclusive and keeps unique
 * and noUnique mutually exclusive. The five-year box also gates the unique pair: they are shown
 * only while it is checked, and are cleared and hidden otherwise.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;

public class QFHouseProperty extends BaseActivity implements View.OnClickListener {
    /**
     * Each checkbox has a label TextView below it, and the label's color follows the box's checked
     * state through the listeners set in initListener.
     */
    private CheckBox mCbTwoyear;
    private CheckBox mCbNoTwoyear;
    private CheckBox mCbFiveyear;
    private CheckBox mCbUnique;
    private CheckBox mCbNoUnique;
    private TextView mTvTwoYear;
    private TextView mTvNoTwoYear;
    private TextView mTvFiveYear;
    private TextView mTvUnique;
    private TextView mTvNoUnique;
    /**
     * These mirror the checkboxes and are what submit returns. They are changed explicitly in
     * onClick, initData and the five-year listener, not derived from the boxes, so a field and its
     * box must always be updated together.
     */
    boolean twoYear;
    boolean noTwoYear;
    boolean fiveYear;
    boolean unique;
    boolean noUnique;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_select_property);
        // Order matters: initListener must attach its listeners before initData calls setChecked,
        // so that restoring a checked box also recolors its label and, for five-year, shows the
        // unique pair.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mCbTwoyear = (CheckBox) findViewById(R.id.iv_two_year);
        mCbNoTwoyear = (CheckBox) findViewById(R.id.iv_no_two_year);
        mCbFiveyear = (CheckBox) findViewById(R.id.iv_five_year);
        mCbUnique = (CheckBox) findViewById(R.id.iv_unique);
        mCbNoUnique = (CheckBox) findViewById(R.id.iv_no_unique);
        mTvTwoYear = (TextView) findViewById(R.id.tv_two_year);
        mTvNoTwoYear = (TextView) findViewById(R.id.tv_no_two_year);
        mTvFiveYear = (TextView) findViewById(R.id.tv_five_year);
        mTvUnique = (TextView) findViewById(R.id.tv_unique);
        mTvNoUnique = (TextView) findViewById(R.id.tv_no_unique);
        mCbTwoyear.setOnClickListener(this);
        mCbNoTwoyear.setOnClickListener(this);
        mCbFiveyear.setOnClickListener(this);
        mCbUnique.setOnClickListener(this);
        mCbNoUnique.setOnClickListener(this);
        ((TextView)findViewById(R.id.tvSubmit)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tvSubmit)).setText("确定");
        ((TextView)findViewById(R.id.tvSubmit)).setOnClickListener(this);
    }

    private void initListener(){
        // This listener gates the unique pair. Unchecking five-year clears both unique fields and
        // boxes and hides them. Checking it shows them but leaves them unchecked. It fires on any
        // state change, including the setChecked(false) calls in onClick when a two-year box is
        // picked.
        mCbFiveyear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked){
                    unique = false;
                    noUnique = false;
                    mCbUnique.setChecked(false);
                    mCbNoUnique.setChecked(false);
                    mCbUnique.setButtonDrawable(R.drawable.res_checkbox_normal);
                    mCbNoUnique.setButtonDrawable(R.drawable.res_checkbox_normal);
                    mTvUnique.setTextColor(getResources().getColor(R.color.res_color_7E));
                    mTvNoUnique.setTextColor(getResources().getColor(R.color.res_color_7E));
                    mCbUnique.setVisibility(View.GONE);
                    mCbNoUnique.setVisibility(View.GONE);
                    mTvFiveYear.setTextColor(getResources().getColor(R.color.res_color_33));
                }else {
                    mTvUnique.setTextColor(getResources().getColor(R.color.res_color_33));
                    mCbUnique.setVisibility(View.VISIBLE);
                    mTvNoUnique.setTextColor(getResources().getColor(R.color.res_color_33));
                    mCbNoUnique.setVisibility(View.VISIBLE);
                    mTvFiveYear.setTextColor(getResources().getColor(R.color.res_color_main));
                }
            }
        });
        // Five-year is left out here because a CheckBox holds only one OnCheckedChangeListener,
        // and another registration would replace the gating listener above.
        setTextColor(mCbTwoyear, mTvTwoYear);
        setTextColor(mCbNoTwoyear, mTvNoTwoYear);
        setTextColor(mCbUnique, mTvUnique);
        setTextColor(mCbNoUnique, mTvNoUnique);
    }

    /**
     * Despite its name, this only registers a listener. On each change it sets the label to
     * res_color_main when the box is checked and to res_color_33 when it is not.
     */
    private void setTextColor(CheckBox checkBox, final TextView textView){
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    textView.setTextColor(getResources().getColor(R.color.res_color_main));
                }else {
                    textView.setTextColor(getResources().getColor(R.color.res_color_33));
                }
            }
        });
    }

    private void initData() {
        // Missing extras default to false, so a plain launch starts with nothing selected.
        twoYear = getIntent().getBooleanExtra("twoYear", false);
        noTwoYear = getIntent().getBooleanExtra("noTwoYear", false);
        fiveYear = getIntent().getBooleanExtra("fiveYear", false);
        unique = getIntent().getBooleanExtra("unique", false);
        noUnique = getIntent().getBooleanExtra("noUnique", false);
        if (twoYear) {
            mCbTwoyear.setChecked(true);
            mCbTwoyear.setButtonDrawable(R.drawable.res_checkbox_press);
        }
        if (noTwoYear) {
            mCbNoTwoyear.setChecked(true);
            mCbNoTwoyear.setButtonDrawable(R.drawable.res_checkbox_press);
        }
        if (fiveYear) {
            mCbFiveyear.setChecked(true);
            mCbFiveyear.setButtonDrawable(R.drawable.res_checkbox_press);
        }else{
            unique = false;
            noUnique = false;
            mCbUnique.setChecked(false);
            mCbNoUnique.setChecked(false);
            mTvUnique.setTextColor(getResources().getColor(R.color.res_color_7E));
            mCbUnique.setVisibility(View.GONE);
            mTvNoUnique.setTextColor(getResources().getColor(R.color.res_color_7E));
            mCbNoUnique.setVisibility(View.GONE);
        }
        // This runs after the five-year step, so a unique flag from the intent only survives when
        // five-year was set.
        if (unique) {
            mCbUnique.setChecked(true);
            mCbUnique.setButtonDrawable(R.drawable.res_checkbox_press);
        }
        if (noUnique) {
            mCbNoUnique.setChecked(true);
            mCbNoUnique.setButtonDrawable(R.drawable.res_checkbox_press);
        }
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked() in each branch
        // already reports the new state.
        if (v.getId() == R.id.iv_two_year) {
            // Checking any year box clears the other two, both their fields and their boxes.
            // Unchecking a year box only clears itself.
            if (mCbTwoyear.isChecked()) {
                twoYear = true;
                mCbTwoyear.setButtonDrawable(R.drawable.res_checkbox_press);
                noTwoYear = false;
                mCbNoTwoyear.setChecked(false);
                mCbNoTwoyear.setButtonDrawable(R.drawable.res_checkbox_normal);
                fiveYear = false;
                // Unchecking five-year here also fires its listener, which resets unique and
                // noUnique and hides their boxes.
                mCbFiveyear.setChecked(false);
                mCbFiveyear.setButtonDrawable(R.drawable.res_checkbox_normal);
            }else {
                twoYear = false;
                mCbTwoyear.setButtonDrawable(R.drawable.res_checkbox_normal);
            }
        } else if (v.getId() == R.id.iv_no_two_year) {
            if (mCbNoTwoyear.isChecked()) {
                noTwoYear = true;
                mCbNoTwoyear.setButtonDrawable(R.drawable.res_checkbox_press);
                twoYear = false;
                mCbTwoyear.setChecked(false);
                mCbTwoyear.setButtonDrawable(R.drawable.res_checkbox_normal);
                fiveYear = false;
                mCbFiveyear.setChecked(false);
                mCbFiveyear.setButtonDrawable(R.drawable.res_checkbox_normal);
            }else {
                noTwoYear = false;
                mCbNoTwoyear.setButtonDrawable(R.drawable.res_checkbox_normal);
            }
        } else if (v.getId() == R.id.iv_five_year) {
            if (mCbFiveyear.isChecked()) {
                fiveYear = true;
                mCbFiveyear.setButtonDrawable(R.drawable.res_checkbox_press);
                twoYear = false;
                mCbTwoyear.setChecked(false);
                mCbTwoyear.setButtonDrawable(R.drawable.res_checkbox_normal);
                noTwoYear = false;
                mCbNoTwoyear.setChecked(false);
                mCbNoTwoyear.setButtonDrawable(R.drawable.res_checkbox_normal);
            }else {
                fiveYear = false;
                mCbFiveyear.setButtonDrawable(R.drawable.res_checkbox_normal);
            }
        } else if (v.getId() == R.id.iv_unique) {
            // unique and noUnique exclude each other but do not affect the year boxes.
            if (mCbUnique.isChecked()) {
                unique = true;
                mCbUnique.setButtonDrawable(R.drawable.res_checkbox_press);
                noUnique = false;
                mCbNoUnique.setChecked(false);
                mCbNoUnique.setButtonDrawable(R.drawable.res_checkbox_normal);
            }else {
                unique = false;
                mCbUnique.setButtonDrawable(R.drawable.res_checkbox_normal);
            }
        } else if (v.getId() == R.id.iv_no_unique) {
            if (mCbNoUnique.isChecked()) {
                noUnique = true;
                mCbNoUnique.setButtonDrawable(R.drawable.res_checkbox_press);
                unique = false;
                mCbUnique.setChecked(false);
                mCbUnique.setButtonDrawable(R.drawable.res_checkbox_normal);
            }else {
                noUnique = false;
                mCbNoUnique.setButtonDrawable(R.drawable.res_checkbox_normal);
            }
        } else if (v.getId() == R.id.tvSubmit) {
            Intent intent = new Intent();
            intent.putExtra("twoYear", twoYear);
            intent.putExtra("noTwoYear", noTwoYear);
            intent.putExtra("fiveYear", fiveYear);
            intent.putExtra("unique", unique);
            intent.putExtra("noUnique", noUnique);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
