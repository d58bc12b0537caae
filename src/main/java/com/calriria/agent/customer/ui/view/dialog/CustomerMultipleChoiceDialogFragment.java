/*
 * A dialog lets the user tick several items from a list passed in its arguments and returns the
 * ticked items through a listener when Complete is pressed. selectList is the shared state: item
 * clicks toggle membership, the adapter colours each row's text and checkbox from it, and Complete
 * hands it to the listener. Items whose display names appear in the comma-joined preData start out
 * ticked. Callers build the dialog with newInstance and set the listener through the chained
 * setter before showing it. Cancel dismisses without calling the listener.
 */
package com.calriria.agent.customer.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.customer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerMultipleChoiceDialogFragment extends BaseDialogFragment {
    RecyclerView recycleView;
    /**
     * Membership checks, removal and the colouring rely on CommonModel equality. Preselected items
     * enter in list order and later ticks are appended.
     */
    ArrayList<CommonModelWrapper.CommonModel> selectList = new ArrayList<>();
    QFCustomerMultipleChoiceAdapter adapter;
    /**
     * The listener may be null; Complete then only dismisses.
     */
    OnMultipleChoiceDialogCompleteLinstner linstner;

    public static CustomerMultipleChoiceDialogFragment newInstance(ArrayList<CommonModelWrapper.CommonModel> data, String preData) {
        CustomerMultipleChoiceDialogFragment customerMultipleChoiceDialogFragment = new CustomerMultipleChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ExtraConstant.LIST_KEY, data);
        // preData holds the earlier choices as the callers show them: display names joined by ",".
        args.putString(ExtraConstant.STRING_KEY, preData);
        customerMultipleChoiceDialogFragment.setArguments(args);
        return customerMultipleChoiceDialogFragment;
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.customer_dialog_fragment_multiple_choice;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null list skips preselection, but it is still passed to the adapter.
        ArrayList<CommonModelWrapper.CommonModel> data = getArguments().getParcelableArrayList(ExtraConstant.LIST_KEY);
        String preData = getArguments().getString(ExtraConstant.STRING_KEY);
        // The items named in preData start out selected, so Complete keeps the earlier choices.
        if (!TextUtils.isEmpty(preData) && data != null) {
            // Names must match exactly after splitting on ",". With preData "A,B" and items A, B,
            // C, A and B start ticked, but "A, B" would not match B because of the space.
            List<String> preNames = Arrays.asList(preData.split(","));
            for (CommonModelWrapper.CommonModel item : data) {
                if (preNames.contains(item.getDisplayName())) selectList.add(item);
            }
        }
        EasyViewUtil.findViewById(view, R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        EasyViewUtil.findViewById(view, R.id.complete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the dialog's own selectList object, not a copy.
                if (null != linstner) linstner.OnMultipleChoiceDialogComplete(selectList);
                dismiss();
            }
        });
        recycleView = (RecyclerView) EasyViewUtil.findViewById(view, R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new QFCustomerMultipleChoiceAdapter(getContext(), R.layout.customer_item_multiple_choice, data);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                CommonModelWrapper.CommonModel item = (CommonModelWrapper.CommonModel) adapter.getItem(position);
                // A click toggles the item: a ticked item is removed and an unticked one is added.
                if (selectList.contains(item)) selectList.remove(item);
                else selectList.add(item);
                // The selected flags are set on the clicked row, then notifyDataSetChanged rebinds
                // every row so onBindItemHolder redraws colour and icon from selectList.
                view.findViewById(R.id.text).setSelected(selectList.contains(item));
                view.findViewById(R.id.icon).setSelected(selectList.contains(item));
                adapter.notifyDataSetChanged();

            }
        });
        recycleView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * The adapter is an inner class so that binding can read the outer selectList directly.
     */
    public class QFCustomerMultipleChoiceAdapter extends RecyclerViewBaseAdapter {
        public QFCustomerMultipleChoiceAdapter(Context context, int layoutId, List datas) {
            super(context, layoutId, datas);
        }

        /**
         * These fields are overwritten on each bind and hold only the most recently bound row's
         * views.
         */
        TextView text;
        ImageView icon;

        @Override
        public void onBindItemHolder(BaseViewHolder helper, final int position) {
            CommonModelWrapper.CommonModel item = (CommonModelWrapper.CommonModel) getItem(position);
            text = (TextView) helper.getView(R.id.text);
            icon = (ImageView) helper.getView(R.id.icon);
            text.setText(item.getDisplayName());
            // A row's text colour and checkbox image both follow its membership in selectList, so
            // any change there shows after the next rebind.
            text.setTextColor(getResources().getColor(selectList.contains(item) ? R.color.res_color_main : R.color.res_color_33));
            icon.setImageResource(selectList.contains(item) ? R.drawable.res_checkbox_press : R.drawable.res_checkbox_normal);
        }
    }

    public interface OnMultipleChoiceDialogCompleteLinstner {
        void OnMultipleChoiceDialogComplete(ArrayList<CommonModelWrapper.CommonModel> selectList);
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public CustomerMultipleChoiceDialogFragment setOnMultipleChoiceDialogCompleteLinstner(OnMultipleChoiceDialogCompleteLinstner linstner) {
        this.linstner = linstner;
        return this;
    }

}
