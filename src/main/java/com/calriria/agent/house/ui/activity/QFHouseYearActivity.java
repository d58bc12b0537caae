/*
 * Lists mortgage terms of 1 to 30 years, each labelled with its year count and number of monthly
 * periods, pre-checks the row whose label equals the one passed in through EXTRA_YEAR, and returns
 * the tapped row's label as the activity result. Back returns a cancelled result instead.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QFHouseYearActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	String get_year = "";
	
	private ListView lvYear;
	private ArrayList<HashMap<String, String>> maps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_activity_year);
		TextView text = (TextView) findViewById(R.id.tvTopTitle);
		text.setText("按揭年数");
		init();
	}
	private void initView() {
		lvYear = (ListView) findViewById(R.id.lvYear);
		lvYear.setOnItemClickListener(this);
	}
	private void init() {
		initView();
		get_year = getIntent().getStringExtra(QFHouseCalcActivity.EXTRA_YEAR);
		maps = new ArrayList<HashMap<String,String>>();
		// Builds the thirty rows; "bl" marks the row whose label exactly equals the incoming one,
		// so at most one row is checked.
		for(int i = 1;i<=30;i++){
			HashMap<String, String> map = new HashMap<>();
			// Label format, e.g. i = 3 gives "3年（36期）", with the period count being years × 12.
			String year = i+"年（"+(i*12)+"期）";
			map.put("year",year);
			if(get_year.equals(year)){
				map.put("bl","true");
			}else{
				map.put("bl","false");
			}
			maps.add(map);
		}
		YearAdapter adapter = new YearAdapter(this,maps);
		lvYear.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The caller receives the full label string, not a number, and must parse it if it needs
		// the year count.
		intent.putExtra(QFHouseCalcActivity.EXTRA_YEAR, maps.get(position).get("year"));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// An empty intent with RESULT_CANCELED tells the caller that no term was chosen.
		setResult(Activity.RESULT_CANCELED, intent);
		super.onBackPressed();
	}
	public class YearAdapter extends BaseAdapter{
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		private List<HashMap<String, String>> mlist = null;
		public YearAdapter(Context context,List<HashMap<String, String>> list){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mlist = list;
		}
		@Override
		public int getCount() {
			return mlist.size();
		}
		@Override
		public Object getItem(int position) {
			if (mlist.size() > 0) {
				return mlist.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused; this also means a
			// row's checkbox starts unchecked from the layout, so only a true flag needs to be
			// set.
			Holder holder = new Holder();
			convertView = mInflater.inflate(R.layout.house_item_lv_year, null);
			holder.tvYear = (TextView) convertView.findViewById(R.id.tvYear);
			holder.cb = (CheckBox)convertView.findViewById(R.id.cb);
			if (mlist.size() > 0) {
				HashMap<String, String> map = mlist.get(position);
				holder.tvYear.setText(map.get("year"));
				boolean bl = Boolean.parseBoolean(map.get("bl"));
				if(bl){
					holder.cb.setChecked(bl);
				}
			}
			return convertView;
		}
		class Holder {
			TextView tvYear = null;
			CheckBox cb = null;
		}
	}
	
}
