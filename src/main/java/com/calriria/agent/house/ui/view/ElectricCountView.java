/*
 * A titled counter with plus and minus buttons, where each unit has its own editable name row
 * underneath. The number field and the rows in llyGroup move together: plus appends an empty row
 * and minus removes the last one. initData or setData fills the view. getData packs the count, the
 * row texts and the bound KeyValueVo's name and key into a ContractHandoverDetailParts.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractHandoverDetailParts;
import com.calriria.agent.house.bean.lease.KeyValueVo;

import java.util.ArrayList;

public class ElectricCountView extends ConstraintLayout {

    LinearLayout llyGroup;
    TextView tvTitle;
    TextView tvNumber;
    /**
     * Copied from vo.key in initData and returned by getType; it stays null until initData runs.
     */
    String key;



    KeyValueVo vo;
    /**
     * Current count, kept equal to the number of rows added by the buttons and shown in tvNumber.
     */
    int number ;

    public ElectricCountView(Context context) {
        this(context, null);
    }

    public ElectricCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElectricCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaches house_item_view_cart_view directly to this layout, so the returned view is this
        // ConstraintLayout itself.
        View layout = mInflater.inflate(R.layout.house_item_view_cart_view, this, true);
        tvTitle = layout.findViewById(R.id.tvTitle);
        tvNumber = layout.findViewById(R.id.tvNumber);
        llyGroup = layout.findViewById(R.id.llyGroup);
        layout.findViewById(R.id.ivAdd).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                   number++;
                   tvNumber.setText(""+number);
                   addItemView("");
            }
        });
        layout.findViewById(R.id.ivDel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count cannot go below zero; at zero a toast is shown and no row is removed.
                if(number > 0){
                    number--;
                    tvNumber.setText(""+number);
                    delItemView();
                }else {
                    ToastHelper.ToastSht("数量不能小于0",getContext());
                }
            }
        });

        // The XML title is applied only when non-empty, and the TypedArray is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ElectricCountView);
        String title = a.getString(R.styleable.ElectricCountView_elecv_title);


        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }

        a.recycle();

    }

    private void addItemView(String name) {
        // Inflated without a parent, so the child root's own layout attributes are not applied
        // when it is added to llyGroup.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.house_item_cart_child_view,null);

        // An empty name leaves the row's EditText as inflated, which is how the plus button adds
        // blank rows.
        if(!TextUtils.isEmpty(name)){
            EditText edtName = view.findViewById(R.id.edtName);
            edtName.setText(name);
        }
        llyGroup.addView(view);
    }

    private void delItemView() {
        // Guarded so an empty group is left as is.
        if(llyGroup.getChildCount() > 0){
            llyGroup.removeView(llyGroup.getChildAt(llyGroup.getChildCount()-1));
        }
    }

    public int getNumber(){
        return number;
    }

    public ContractHandoverDetailParts getData(){
        ContractHandoverDetailParts data = new ContractHandoverDetailParts();
        // With a count of zero, brands is left unset instead of being an empty list; otherwise one
        // entry per row in display order.
        if(number != 0){
            ArrayList<String> list = new ArrayList<>();
            for(int num = 0 ; num<llyGroup.getChildCount() ; num++ ){
                View childRoot = llyGroup.getChildAt(num);
                EditText edtName = childRoot.findViewById(R.id.edtName);
                list.add(edtName.getText().toString());
            }
            data.brands = list;
        }
       // name and type come only from the KeyValueVo bound by initData, not from a title set by
       // setData.
       if(vo != null){
           data.name = vo.name;
           data.type = vo.key;
       }
        data.quantity  = number;
        return data;
    }

    /**
     * vo must be non-null, since its name is read straight away.
     */
    public void initData(KeyValueVo vo) {
        this.vo = vo;
        tvTitle.setText(vo.name);
        key = vo.key;
    }

    public String getType() {
        return key;
    }

    /**
     * Appends one prefilled row per brand to any rows already present, while the count is taken
     * from entity.quantity, not from how many brands there are.
     */
    public void setData(ContractHandoverDetailParts entity) {
        tvTitle.setText(entity.name);
        number = entity.quantity;
        tvNumber.setText(""+number);

        if(!ArrayUtils.isEmpty(entity.brands)){
            for(String ss : entity.brands){
                addItemView(ss);
            }
        }


    }
}
