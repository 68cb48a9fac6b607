/*
 * Shows the consignee addresses of the logged-in user in a list and keeps that list in step with
 * the server. onCreate wires up the adapter and fetches the list. Set-default and delete go
 * through services built on first use, and their listeners change consigneeList only when the
 * reply has errno 0. actionPosition and actionAid carry the row chosen by a click to the listener
 * that handles the reply. Adding or editing comes back through onActivityResult with request code
 * 1, and a confirmed delete with request code 100 and result 101.
 */
package com.melririx.washer.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.adapters.AddressListAdapter;
import com.melririx.washer.http.implement.Address.DeleteAddressService;
import com.melririx.washer.http.implement.Address.GetAddressListService;
import com.melririx.washer.http.implement.Address.SetDefaultAddressService;
import com.melririx.washer.models.Consignee;
import com.melririx.washer.sessions.LoginedUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BackableActivity implements
		View.OnClickListener {

	View holderView;
	View addAddressLayout;
	View addAddressLayout1;
	ListView addressListView;
	/**
	 * Replaced by a new list on every fetch, so each change is passed to the adapter again with
	 * setConsigneeList.
	 */
	List<Consignee> consigneeList = new ArrayList<Consignee>();
	AddressListAdapter addressListAdapter;
	GetAddressListService getAddressListService;
	SetDefaultAddressService setDefaultAddressService;
	DeleteAddressService deleteAddressService;
	AlertDialog deleteAlertDialog;
	
	
	final static int addoreditcode = 1;
	/**
	 * Row index and server id of the last set-default or delete click, read by the reply listeners
	 * when the reply arrives.
	 */
	int actionPosition = 0;
	int actionAid = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
		
		initView();
		

		addressListAdapter = new AddressListAdapter(this);

		addressListAdapter.setConsigneeList(consigneeList);

		addressListView.setAdapter(addressListAdapter);
		addressListAdapter
				.setOnActionListener(new AddressListAdapter.OnActionListener() {

					@Override
					public void OnSetDefaultClick(int position, int aid) {
						// The service and its listener are built once and reused for later clicks.
						if (setDefaultAddressService == null) {

							setDefaultAddressService = new SetDefaultAddressService(
									AddressActivity.this);

							setDefaultAddressService
									.setOnHttpResultListener(new OnHttpResultListener() {

										@Override
										public void OnHttpResult(Object response) {

											JSONObject jsonObject = (JSONObject) response;

											try {
												int errno = jsonObject
														.getInt("errno");

												if (errno == 0) {

													// Clears every default flag first, so that after the
													// reply only the clicked row is marked.
													for (Consignee consignee : consigneeList) {
														if (consignee
																.isDefault()) {
															consignee
																	.setDefault(false);
														}
													}
													// The row comes from actionPosition at reply time,
													// so if two clicks come before the first reply, the
													// row of the later click is marked.
													consigneeList.get(
															actionPosition)
															.setDefault(true);

													addressListAdapter
															.setConsigneeList(consigneeList);

													addressListAdapter
															.notifyDataSetChanged();
												} else {

													Toast.makeText(
															AddressActivity.this,
															"设置默认收货地址失败！错误代码："
																	+ errno,
															Toast.LENGTH_SHORT)
															.show();
												}

											} catch (JSONException e) {
												Toast.makeText(
														AddressActivity.this,
														"设置默认收货地址失败！",
														Toast.LENGTH_SHORT)
														.show();

												e.printStackTrace();
											}
										}
									});
						}

						// Set before sending, so the listener above sees this click's row.
						actionPosition = position;
						actionAid = aid;
						setDefaultAddressService.SetDefault(aid, LoginedUser.userInfo);

					}

					@Override
					public void OnDeleteButtonClick(int position, int aid) {
						actionAid = aid;
						actionPosition = position;
						// Only records the row here; the delete request is sent from
						// onActivityResult once the alert reports confirmation.
						AlertActivity.showAlert(AddressActivity.this, "删除",
								"确定删除该收货人信息吗？");
					}
				});

		getAddressListService = new GetAddressListService(this);

		getAddressListService
				.setOnHttpResultListener(new OnHttpResultListener() {
					@Override
					public void OnHttpResult(Object response) {

						// A fresh list for each fetch: on a nonzero errno the list shown is empty,
						// and on a parse error it keeps only the entries read before the bad one.
						consigneeList = new ArrayList<Consignee>();

						JSONObject jsonObject = (JSONObject) response;

						try {
							int errno = jsonObject.getInt("errno");

							if (errno == 0) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								for (int index = 0; index < jsonArray.length(); index++) {
									JSONObject object = jsonArray
											.getJSONObject(index);

									Consignee consignee = new Consignee();
									consignee.setAddress(object
											.getString("address"));
									consignee.setConsigneeId(object
											.getInt("aid"));
									consignee.setProvince(object
											.getString("province"));
									consignee.setCity(object.getString("city"));
									consignee.setArea(object.getString("area"));
									consignee.setConsignee(object
											.getString("real_name"));
									consignee.setMobileNo(object
											.getString("phone"));

									// set_default may be missing; the consignee's default flag is
									// then left as constructed.
									if (object.has("set_default")) {
										consignee.setDefault(object
												.getBoolean("set_default"));
									}
									consigneeList.add(consignee);
								}

							} else {
								Toast.makeText(AddressActivity.this,
										"获取收货地址失败！错误代码：" + errno,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Toast.makeText(AddressActivity.this, "获取收货地址失败！",
									Toast.LENGTH_SHORT).show();

							e.printStackTrace();
						}

						addressListAdapter.setConsigneeList(consigneeList);

						addressListAdapter.notifyDataSetChanged();
						// Runs after every reply, success or not, so the placeholder shows
						// whenever the list ended up empty.
						refrenshView();
					}
				});

		getAddressListService.setOnHttpErrorListener(new OnHttpErrorListener() {
			@Override
			public void OnHttpError(String response) {
				// On a failed request the current list stays, and only the placeholder and
				// add-layout visibility are updated.
				refrenshView();
			}
		});

		getAddressListService.GetAddressList(LoginedUser.userInfo);

	}

	private void initView() {
		
		title = getResources().getString(R.string.wc_receiveraddress);
		super.initTitleView();

		holderView = findViewById(R.id.holder);
		addAddressLayout = findViewById(R.id.address_AddLayout);
		addAddressLayout.setOnClickListener(this);
		addAddressLayout1 = findViewById(R.id.address_AddLayout1);
		addAddressLayout1.setOnClickListener(this);
		addressListView = (ListView) findViewById(R.id.address_ListView);
	}

	private void refrenshView() {

		// An empty list shows the holder view and hides the add layout; a non-empty list does the
		// reverse.
		if (consigneeList.size() > 0) {
			holderView.setVisibility(View.GONE);
			addAddressLayout.setVisibility(View.VISIBLE);

		} else {
			holderView.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.address_AddLayout:
		// Both add views open the editor in add mode, with isedit false.
		case R.id.address_AddLayout1:
			Intent intentAdd = new Intent(this, AddressEditerActivity.class);
			intentAdd.putExtra("isedit", false);
			startActivityForResult(intentAdd, addoreditcode);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case addoreditcode:
			// 100: address added or edited
			if (resultCode == 100) {

				// Fetches the whole list again rather than patching the changed row.
				getAddressListService.GetAddressList(LoginedUser.userInfo);

			}
			break;
		case 100:
			// 101: delete confirmed in the alert
			if(resultCode == 101){
				// Built on the first confirmation and reused; its listener removes the row at
				// actionPosition when errno is 0.
				if(deleteAddressService == null){
					
					deleteAddressService = new DeleteAddressService(this);
					
					deleteAddressService.setOnHttpResultListener(new OnHttpResultListener() {
						
						@Override
						public void OnHttpResult(Object response) {
							
							JSONObject jsonObject = (JSONObject) response;
							try {
								int errno = jsonObject.getInt("errno");

								if (errno == 0) {

									// Removes by index, so the index must still match the row
									// clicked before the alert was shown.
									consigneeList.remove(actionPosition);
									addressListAdapter.setConsigneeList(consigneeList);
									addressListAdapter.notifyDataSetChanged();
									refrenshView();
								} else {
									Toast.makeText(AddressActivity.this,
											"删除收货地址失败！错误代码：" + errno,
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								Toast.makeText(AddressActivity.this, "删除收货地址失败！",
										Toast.LENGTH_SHORT).show();

								e.printStackTrace();
							}
						}
					});
				}
				
				deleteAddressService.DeleteConsignee(actionAid, LoginedUser.userInfo);
			}
			break;
		default:
			break;
		}
	}

}
