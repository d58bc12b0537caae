/*
 * Hosts QFMyPrivateCustomerFragment with the lease-contract person id, phone-edit flag and sign
 * URL taken from the intent, and relays a selection back to its own caller. When an RQ_LEASE
 * request returns OK, it passes on STRING_KEY and STRING_KEY1 from that result, or an empty
 * STRING_KEY if the result has none, and then finishes.
 */
package com.calriria.agent.customer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.ui.fragment.QFMyPrivateCustomerFragment;
import com.calriria.agent.service.base.BaseActivity;

/*
 * 功    能：租赁合同中的客户列表
 */

@Route(path = "/customer/lease_customer_list")
public class QFCustomerLeaseCustomersListActivity extends BaseActivity {

    /**
     * The only request code that onActivityResult reacts to, so the selection screen must be
     * launched with it for this screen to close with a result.
     */
    public static final int RQ_LEASE = 0x0007b;
    String leaseContractPersonId = "";
    boolean editPersonPhone;
    String leaseSignUrl = "";
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.customer_activity_lease_erp_customers);
        initView();
    }

    private void initView() {
        leaseContractPersonId = getIntent().getStringExtra("leaseContractPersonId");
        editPersonPhone = getIntent().getBooleanExtra("editPersonPhone",false);
        leaseSignUrl = getIntent().getStringExtra("leaseSignUrl");
        QFMyPrivateCustomerFragment fragment = (QFMyPrivateCustomerFragment) QFMyPrivateCustomerFragment.newInstance(true,leaseContractPersonId,editPersonPhone,leaseSignUrl);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContent, fragment, "LeaseErpCustomersFragment").commit();
    }

    @Override
    protected boolean hasContainFragment() {
        return true;
    }

    /**
     * A cancelled result, or one with another code, leaves this screen open. An OK result with
     * RQ_LEASE needs a non-null data intent, because hasExtra is called on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            if(requestCode== RQ_LEASE){
                if(data.hasExtra(ExtraConstant.STRING_KEY)){
                    Intent intent = new Intent();
                    intent.putExtra(ExtraConstant.STRING_KEY, data.getStringExtra(ExtraConstant.STRING_KEY));
                    intent.putExtra(ExtraConstant.STRING_KEY1, data.getStringExtra(ExtraConstant.STRING_KEY1));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraConstant.STRING_KEY, "");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
}
