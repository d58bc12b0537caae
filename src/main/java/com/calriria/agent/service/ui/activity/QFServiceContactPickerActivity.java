/*
 * Lets the user pick one phone contact and hands the choice back to the calling screen as an
 * activity result. onCreate binds the views, wires the search box and the letter sidebar, then
 * starts a background load. Until that load lands on the UI thread the list is empty; afterwards
 * mAllContactsList holds the full pinyin-sorted list that the adapter shows. Search filters that
 * full list through ContactsUtils.search, and an empty query restores it. A click on a contact
 * returns its name and phone number and closes the screen.
 */
package com.calriria.agent.service.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.R;
import com.calriria.agent.service.adapter.SortContactsAdapterV4;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SortModel;
import com.calriria.agent.service.ui.widget.SideBar;
import com.calriria.agent.service.util.ContactsUtils;
import com.calriria.agent.service.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录选择器
 */
public class QFServiceContactPickerActivity extends BaseActivity implements SortContactsAdapterV4.OnContactClick {

    private SortContactsAdapterV4 adapter;
    /**
     * Full, unfiltered contact list. It starts empty and is replaced by the list loaded in
     * loadContacts, so searches and the sidebar act on an empty list until that load finishes.
     */
    private List<SortModel> mAllContactsList;

    private SideBar sideBar;
    private TextView dialog;

    private PinyinComparator pinyinComparator;
    EditText etSearch;
    ImageView ivClearText;

    private ListView mListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_picker);
        initView();
        initListener();
        loadContacts();
    }

    private void initView() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);


        etSearch = (EditText) findViewById(R.id.et_search);
        ivClearText = (ImageView) findViewById(R.id.ivClearText);

        mListView = (ListView) findViewById(R.id.lv_contacts);
        mAllContactsList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        Collections.sort(mAllContactsList, pinyinComparator);
        // The adapter starts with the still-empty list and receives the loaded contacts later
        // through updateListView.
        adapter = new SortContactsAdapterV4(getApplicationContext(), mAllContactsList, this);
        mListView.setAdapter(adapter);
    }


    private void initListener() {
        ivClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = etSearch.getText().toString();
                if ("".equals(content)) {
                    ivClearText.setVisibility(View.INVISIBLE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                }
                // Any non-empty query shows the search result. Clearing the box puts the whole
                // list back rather than an empty one.
                if (content.length() > 0) {
                    // 搜索完成，更新数据
                    ArrayList<SortModel> fileterList = (ArrayList<SortModel>) ContactsUtils
                            .search(content, mAllContactsList);
                    adapter.updateListView(fileterList);
                } else {
                    adapter.updateListView(mAllContactsList);
                }
                // Jumps back to the first row so each new result set is shown from its top.
                mListView.setSelection(0);
            }
        });


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is looked up. When the adapter
                // returns -1 for that section, the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));

                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });
    }


    /**
     * 加载通讯录联系人
     */
    private void loadContacts() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Contacts are read off the main thread. The result is then sorted and pushed
                    // to the adapter back on the UI thread, since views may only be touched there.
                    mAllContactsList = ContactsUtils.getSortContactsInfo(QFServiceContactPickerActivity.this, null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Collections.sort(mAllContactsList, pinyinComparator);
                            adapter.updateListView(mAllContactsList);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public void onContactClick(SortModel sortModel) {
        Intent intent = new Intent();
        // The caller reads the name under STRING_KEY and the phone number under STRING_KEY1.
        intent.putExtra(ExtraConstant.STRING_KEY, sortModel.getName());
        intent.putExtra(ExtraConstant.STRING_KEY1, sortModel.getPhoneNumber());
        setResult(RESULT_OK, intent);
        finish();
    }
}
