/*
 * Shows one free-text entrust field whose hint, initial text and authority list all come from the
 * newInstance arguments, and hands the trimmed text back through getCertificate.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.EntrustAuthorityUtils;

import java.util.ArrayList;
import java.util.List;

public class SaleEntrustInfomationTextFragment extends BaseVPFragment {
    EditText edt_numberOrName;

    /**
     * Hint and text are stored under two string keys and the authorities as a string ArrayList; a
     * null or empty list skips the authority check in onViewCreated.
     */
    public static SaleEntrustInfomationTextFragment newInstance(String hint, String text, ArrayList<String> authorities) {
        SaleEntrustInfomationTextFragment fragment = new SaleEntrustInfomationTextFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, hint);
        args.putString(ExtraConstant.STRING_KEY1, text);
        args.putStringArrayList(ExtraConstant.LIST_KEY, authorities);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.house_fragment_sale_entrust_information_text, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edt_numberOrName = (EditText) view.findViewById(R.id.edt_numberOrName);
        Bundle bundle = getArguments();
        String hintText = bundle.getString(ExtraConstant.STRING_KEY);
        String text = bundle.getString(ExtraConstant.STRING_KEY1);
        List<String> authorities = bundle.getStringArrayList(ExtraConstant.LIST_KEY);
        edt_numberOrName.setHint(hintText);
        // Empty or null text leaves the field blank, so the hint shows instead.
        if (!TextUtils.isEmpty(text))
            edt_numberOrName.setText(text);
        // The authority check runs only when at least one authority string was passed.
        if (!ArrayUtils.isEmpty(authorities))
            EntrustAuthorityUtils.CheckTextAuthority(edt_numberOrName, authorities, null);
    }

    public String getCertificate() {
        // Returns an empty string before the view has been created, rather than touching a null
        // field.
        return edt_numberOrName != null ? edt_numberOrName.getText().toString().trim() : "";
    }
}
