/*
 * Lists the logged-in user's saved addresses and returns the one tapped. onCreate sets up an empty
 * list and its adapter, then asks GetAddressListService for the addresses of LoginedUser.userInfo.
 * The result listener parses the JSON reply into Consignee objects, replaces consigneeList and
 * tells the adapter to redraw. The click handler reads the same consigneeList field, so row
 * positions index the list the adapter draws from.
 */
package com.melririx.washer.activities;

import android.app.Activity;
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
import android.widget.Toast;

import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.implement.Address.GetAddressListService;
import com.melririx.washer.models.Consignee;
import com.melririx.washer.sessions.LoginedUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick one of the saved addresses. A tapped row returns its Consignee under
 * "address" with result code 100; back returns no intent.
 */
public class Selector_ConsigneeActivity extends Activity {

	ListView listView;
	/**
	 * Starts empty so the adapter can draw before the server replies; when the reply arrives, this
	 * list is replaced rather than changed in place.
	 */
	List<Consignee> consigneeList = new ArrayList<Consignee>();
	ConsigneeAdapter adapter;
	GetAddressListService getAddressListService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_consignee);

		listView = (ListView) findViewById(R.id.addressSelector_ListView);
		adapter = new ConsigneeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Consignee is Serializable, which is what lets it travel as an Intent extra.
				intent.putExtra("address", consigneeList.get(position));
				setResult(100, intent);
				finish();
			}
		});

		getAddressListService = new GetAddressListService(this);
		getAddressListService.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void OnHttpResult(Object response) {
				// Parsed into a fresh list that replaces consigneeList after the try block in
				// every case. A non-zero errno leaves the list empty, and a JSONException part-way
				// through keeps the entries read before the bad one.
				List<Consignee> list = new ArrayList<Consignee>();
				JSONObject jsonObject = (JSONObject) response;
				try {
					int errno = jsonObject.getInt("errno");
					if (errno == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int index = 0; index < jsonArray.length(); index++) {
							JSONObject object = jsonArray.getJSONObject(index);
							Consignee consignee = new Consignee();
							consignee.setConsigneeId(object.getInt("aid"));
							consignee.setConsignee(object.getString("real_name"));
							consignee.setMobileNo(object.getString("phone"));
							consignee.setProvince(object.getString("province"));
							consignee.setCity(object.getString("city"));
							consignee.setArea(object.getString("area"));
							consignee.setAddress(object.getString("address"));
							// set_default is optional in the reply; when it is absent, the
							// Consignee keeps its false default.
							if (object.has("set_default")) {
								consignee.setDefault(object.getBoolean("set_default"));
							}
							list.add(consignee);
						}
					} else {
						// The errno value is added to the toast so the server's code is visible on
						// screen.
						Toast.makeText(Selector_ConsigneeActivity.this,
								"获取收货地址失败！错误代码：" + errno, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(Selector_ConsigneeActivity.this, "获取收货地址失败！",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				// The field must be reassigned before notifyDataSetChanged, because the adapter
				// reads consigneeList every time it counts or draws rows.
				consigneeList = list;
				adapter.notifyDataSetChanged();
			}
		});
		getAddressListService.GetAddressList(LoginedUser.userInfo);
	}

	/**
	 * Reads the outer consigneeList field on every call and keeps no copy of its own, so replacing
	 * the field is enough to change what the list shows.
	 */
	class ConsigneeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return consigneeList.size();
		}

		@Override
		public Object getItem(int position) {
			return consigneeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered; a recycled row already had
			// its checkbox set up when it was first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(Selector_ConsigneeActivity.this).inflate(
						R.layout.selector_consignee_listitem, parent, false);
				// The box only shows the default flag; it must not take the row's tap.
				View checkBox = convertView.findViewById(R.id.addressItem_CheckBox);
				checkBox.setFocusable(false);
				checkBox.setClickable(false);
			}
			// Every field is rebound on each call, because a recycled row still shows the previous
			// consignee. Row2 joins province, city and area with no separators.
			Consignee consignee = consigneeList.get(position);
			((CheckBox) convertView.findViewById(R.id.addressItem_CheckBox)).setChecked(consignee.isDefault());
			((TextView) convertView.findViewById(R.id.addressItem_Name)).setText(consignee.getConsignee());
			((TextView) convertView.findViewById(R.id.addressItem_Row1)).setText(consignee.getMobileNo());
			((TextView) convertView.findViewById(R.id.addressItem_Row2)).setText(
					consignee.getProvince() + consignee.getCity() + consignee.getArea());
			((TextView) convertView.findViewById(R.id.addressItem_Row3)).setText(consignee.getAddress());
			return convertView;
		}
	}
}
