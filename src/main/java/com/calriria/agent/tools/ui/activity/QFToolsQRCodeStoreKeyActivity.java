/*
 * Shows a store's key screen, where a radio group switches between a borrow-key fragment and a
 * return-key fragment placed in the simple_fragment container. The store id arrives as the
 * intent's STRING_KEY extra, and each fragment gets it through newInstance. onCreate must inflate
 * the layout before initView looks up the views. initView must run before initListener, which
 * attaches the change listener and then checks the borrow button so the borrow fragment appears
 * first.
 */
package com.calriria.agent.tools.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.ui.fragment.QFToolsQRCodeBorrowKeyFragment;
import com.calriria.agent.tools.ui.fragment.QFToolsQRCodeReturnKeyFragment;

@Route(path = "/tools/QFToolsStoreKeyActivity")
public class QFToolsQRCodeStoreKeyActivity extends BaseActivity {
    private ImageButton btnBack;//返回
    private RadioGroup rgKeyList;//列表选择

    /**
     * Read once in initView and handed to whichever fragment is shown; null when the launching
     * intent carries no STRING_KEY extra.
     */
    String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_store_key);
        initView();
        initListener();
    }


    private void initView() {
        storeId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        rgKeyList = (RadioGroup) findViewById(R.id.rg_key_list);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    private void initListener() {
        // The listener is attached before the borrow button is checked so that the resulting check
        // change reaches onButtonCliked.
        rgKeyList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                onButtonCliked(i);
            }
        });
        ((RadioButton) rgKeyList.findViewById(com.calriria.agent.tools.R.id.rb_borrow_key)).setChecked(true);
    }

    /**
     * Each call builds a new fragment and replaces the current one rather than reusing it, so a
     * switch back to a tab starts it fresh; ids other than the two key buttons change nothing.
     */
    private void onButtonCliked(int checkId) {

        if (checkId == R.id.rb_borrow_key) {
            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // such a transaction can be lost on restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(com.calriria.agent.tools.R.id.simple_fragment, QFToolsQRCodeBorrowKeyFragment.newInstance(storeId))
                    .commitAllowingStateLoss();
        } else if (checkId == R.id.rb_return_key) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.calriria.agent.tools.R.id.simple_fragment, QFToolsQRCodeReturnKeyFragment.newInstance(storeId))
                    .commitAllowingStateLoss();
        }
    }
}
