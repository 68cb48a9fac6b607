/*
 * Lets a logged-in user create a new delivery address or edit an existing one, chosen by the
 * boolean "isedit" intent extra. onCreate reads the intent, sets the title through initView, fills
 * three wheel pickers from AddressData and wires the save button. On save the form is validated,
 * copied into a Consignee and sent through the add or update service. That service's result
 * listener closes the activity with result code 100 on errno 0, or shows a toast otherwise. Only
 * the service for the current mode is created, and the save handler takes the same branch.
 */
package com.melririx.washer.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.data.AddressData;
import com.melririx.washer.http.implement.Address.AddAddressService;
import com.melririx.washer.http.implement.Address.DeleteAddressService;
import com.melririx.washer.http.implement.Address.UpdateAddressService;
import com.melririx.washer.models.Consignee;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.Verify;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditerActivity extends BackableActivity {

    /**
     * Set once in initView from the intent. It decides whether consignee comes from the intent or
     * is built on each save, and which service is created and called.
     */
    boolean isEdit = false;
    Dialog deleteDialog = null;
    Intent intent = null;
    EditText consigneeNameEditText;
    EditText phoneEditText;
    Button saveButton;
    EditText addressEditText;
    CheckBox setDefaultBox;
    WheelVerticalView provinceVerticalView;
    WheelVerticalView cityVerticalView;
    WheelVerticalView regionVerticalView;
    ArrayWheelAdapter<String> provinceWheelAdapter;
    ArrayWheelAdapter<String> cityWheelAdapter;
    ArrayWheelAdapter<String> regionWheelAdapter;
    /**
     * In edit mode this is the object passed in as the "consignee" extra, so fields the form does
     * not set keep their incoming values. In add mode a fresh one is built on every valid save.
     */
    Consignee consignee;

    UpdateAddressService updateAddressService;
    AddAddressService addAddressService;
    DeleteAddressService deleteAddressService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initView, which reads the "isedit" extra from it.
        intent = getIntent();
        // The layout has to be set first, since initView looks up the title and back views inside
        // it.
        setContentView(R.layout.addressediter);
        initView();

        // Each wheel shows the full AddressData array, and on save the selected index is looked up
        // in that same array, so adapter and lookup must use the same list.
        provinceWheelAdapter = new ArrayWheelAdapter<String>(this, AddressData.getProvinceDataList());
        provinceWheelAdapter.setItemResource(R.layout.address_wheel_item);
        cityWheelAdapter = new ArrayWheelAdapter<String>(this, AddressData.getCityDataList());
        cityWheelAdapter.setItemResource(R.layout.address_wheel_item);
        regionWheelAdapter = new ArrayWheelAdapter<String>(this, AddressData.getRegionDataList());
        regionWheelAdapter.setItemResource(R.layout.address_wheel_item);

        consigneeNameEditText = (EditText) findViewById(R.id.addressEditer_NameEditText);
        phoneEditText = (EditText) findViewById(R.id.addressEditer_MobileNoEditText);
        addressEditText = (EditText) findViewById(R.id.addressEditer_DetailAddressEditText);
        setDefaultBox = (CheckBox) findViewById(R.id.addressEditer_setDefault_CB);
        provinceVerticalView = (WheelVerticalView) findViewById(R.id.addressEditer_Province);
        // Province and city wheels are disabled, so only the region wheel can be changed by the
        // user; the other two stay on whatever item they show.
        provinceVerticalView.setEnabled(false);
        cityVerticalView = (WheelVerticalView) findViewById(R.id.addressEditer_City);
        cityVerticalView.setEnabled(false);
        regionVerticalView = (WheelVerticalView) findViewById(R.id.addressEditer_Region);
        provinceVerticalView.setViewAdapter(provinceWheelAdapter);
        cityVerticalView.setViewAdapter(cityWheelAdapter);
        regionVerticalView.setViewAdapter(regionWheelAdapter);
        saveButton = (Button) findViewById(R.id.addressEditer_SaveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 校验收货人
                String consigneeString = consigneeNameEditText
                        .getText().toString().trim();
                // Checks run in order and stop at the first failure with a toast. The trimmed name
                // must be at least 2 characters, so " A " trims to "A" and is rejected.
                if (consigneeString.equals("")) {
                    Toast.makeText(AddressEditerActivity.this,
                            "请输入收货人姓名！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (consigneeString.length() < 2) {
                    Toast.makeText(AddressEditerActivity.this,
                            "收货人姓名至少为2个字！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 校验手机号
                String phoneString = phoneEditText.getText().toString()
                        .trim();
                if (phoneString.equals("")) {
                    Toast.makeText(AddressEditerActivity.this, "请输入手机号！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Format checking is left to Verify.isCellphone; any false result blocks saving.
                if (!Verify.isCellphone(phoneString)) {
                    Toast.makeText(AddressEditerActivity.this, "请输入正确的手机号！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // 校验详细地址
                String addressString = addressEditText.getText().toString()
                        .trim();
                if (addressString.equals("")) {
                    Toast.makeText(AddressEditerActivity.this, "请输入详细地址！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed address must be 3 to 40 characters long: "ab" fails here, a
                // 41-character string fails the next check, and 40 characters pass.
                if (addressString.length() < 3) {
                    Toast.makeText(AddressEditerActivity.this,
                            "详细地址至少为3个字！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (addressString.length() > 40) {
                    Toast.makeText(AddressEditerActivity.this,
                            "详细地址最多为40个字！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // In edit mode the existing object is updated in place instead of being replaced.
                if (!isEdit) {
                    consignee = new Consignee();
                }
                consignee.setAddress(addressEditText.getText().toString());
                consignee.setConsignee(consigneeNameEditText.getText()
                        .toString());
                consignee.setMobileNo(phoneEditText.getText().toString());
                // Stored names come from the wheels' current indexes; for example, region index 2
                // stores getRegionDataList()[2].
                consignee.setProvince(AddressData.getProvinceDataList()[provinceVerticalView.getCurrentItem()]);
                consignee.setCity(AddressData.getCityDataList()[cityVerticalView.getCurrentItem()]);
                consignee.setArea(AddressData.getRegionDataList()[regionVerticalView.getCurrentItem()]);
                consignee.setDefault(setDefaultBox.isChecked());
                // This branch matches the one below that created the service, so the service
                // called here is the one that was built. The request carries the logged-in user's
                // info, and the reply arrives in that service's result listener.
                if (!isEdit)
                    addAddressService.AddConsignee(consignee,
                            LoginedUser.userInfo);
                else
                    updateAddressService.UpdateConsignee(consignee,
                            LoginedUser.userInfo);
            }
        });
        // This runs before any click can be handled, so the service and its listener exist by the
        // time the save button is used.
        if (isEdit) {
            consignee = (Consignee) intent.getSerializableExtra("consignee");
            consigneeNameEditText.setText(consignee.getConsignee());
            phoneEditText.setText(consignee.getMobileNo());
            addressEditText.setText(consignee.getAddress());
            // Only the region wheel is positioned from the saved address; the province and city
            // wheels keep their default positions.
            regionVerticalView.setCurrentItem(AddressData.getRegionIndexByName(consignee.getArea()));
            setDefaultBox.setChecked(consignee.isDefault());

            updateAddressService = new UpdateAddressService(this);
            updateAddressService
                    .setOnHttpResultListener(new OnHttpResultListener() {
                        @Override
                        public void OnHttpResult(Object object) {
                            JSONObject jsonObject = (JSONObject) object;

                            try {
                                // A response without an integer "errno" throws JSONException and
                                // lands in the catch, which reports failure without a code.
                                int errorno = jsonObject.getInt("errno");
                                if (errorno == 0) {
                                    // Result code 100 is handed back to the starting activity, and
                                    // finishing returns there.
                                    AddressEditerActivity.this.setResult(100);
                                    AddressEditerActivity.this.finish();
                                } else {
                                    Toast.makeText(AddressEditerActivity.this,
                                            "编辑收货地址失败！错误码：" + errorno,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(AddressEditerActivity.this,
                                        "编辑收货地址失败！", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        }
                    });
        } else {
            // 添加地址 Service
            addAddressService = new AddAddressService(this);
            addAddressService
                    .setOnHttpResultListener(new OnHttpResultListener() {
                        @Override
                        public void OnHttpResult(Object object) {
                            JSONObject jsonObject = (JSONObject) object;

                            try {
                                int errorno = jsonObject.getInt("errno");
                                if (errorno == 0) {
                                    AddressEditerActivity.this.setResult(100);
                                    AddressEditerActivity.this.finish();
                                } else {
                                    Toast.makeText(AddressEditerActivity.this,
                                            "添加收货地址失败！错误码：" + errorno,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(AddressEditerActivity.this,
                                        "添加收货地址失败！", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        }
                    });
        }

    }

    private void initView() {
        // A missing extra defaults to false, which means add mode.
        isEdit = intent.getBooleanExtra("isedit", false);
        if (isEdit)
            title = getResources().getString(R.string.wc_editaddress);
        else
            title = getResources().getString(R.string.wc_addaddress);
        // title has to be set before this call, which writes it into the title view.
        super.initTitleView();
    }

}
