/*
 * Shows the signed-in user's stored profile, read from AppConfig: real name, company, masked
 * mobile number, masked ID number and combined address, with long texts cut short. Tapping the
 * address row opens the modify-address page with the current values and request code 11. When that
 * page returns MODIFY_ADDRESS_CALLBACK with the same code, onActivityResult shows the new address
 * and a success toast. An empty config value leaves its field with whatever text the layout
 * supplies.
 */
package com.calritra.society.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;
import com.synelio.base.utils.ToastUtils;

import unnamed.StringUtils;

public class PersonInfoActivity extends SocietyBaseActivity {

    @BindView(R.id.tv_modify_name_value)
    TextView tv_modify_name_value;
    @BindView(R.id.tv_modify_company_value)
    TextView tv_modify_company_value;
    @BindView(R.id.tv_modify_mobile_value)
    TextView tv_modify_mobile_value;
    @BindView(R.id.tv_modify_idcode_value)
    TextView tv_modify_idcode_value;
    @BindView(R.id.tv_modify_address_value)
    TextView tv_modify_address_value;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (!StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.realName))) {
            tv_modify_name_value.setText(AppConfig.getInstance().getStringConfig(BaseConfig.realName));
        }
        if (!StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.UserName))) {
            String cardNumber = AppConfig.getInstance().getStringConfig(BaseConfig.UserName);
            // Keeps the first three and last four digits of an 11-digit run, e.g. 12345678901
            // becomes 123****8901; a value with no such run is shown unchanged.
            cardNumber = cardNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tv_modify_mobile_value.setText(cardNumber);
        }
        if (!StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.idCardNum))) {
            String cardNumber = AppConfig.getInstance().getStringConfig(BaseConfig.idCardNum);
            // Keeps the first four and last four characters of an 18-character run and writes five
            // asterisks for the middle ten. For example, 123456789012345678 becomes 1234*****5678;
            // shorter values do not match and stay as they are.
            cardNumber = cardNumber.replaceAll("(\\d{4})\\d{10}(\\w{4})", "$1*****$2");
            tv_modify_idcode_value.setText(cardNumber);
        }
        // Region and address are joined with no separator, so when both are set the region comes
        // first.
        String address = "";
        if (!StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.region))) {
            address = AppConfig.getInstance().getStringConfig(BaseConfig.region);
        }
        if (!StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.address))) {
            address = address + AppConfig.getInstance().getStringConfig(BaseConfig.address);
        }
        // Anything over 30 characters is cut to its first 30 plus an ellipsis, e.g. a 35-character
        // address shows characters 0 to 29 followed by "...".
        if (address.length() > 30) {
            tv_modify_address_value.setText(address.substring(0, 30) + "...");
        } else {
            tv_modify_address_value.setText(address);
        }
        if (!StringUtils.isEmpty(AppConfig.getInstance().getStringConfig(BaseConfig.company))) {
            String company = AppConfig.getInstance().getStringConfig(BaseConfig.company);
            // The company name is cut the same way, but at 16 characters.
            if (company.length() > 16) {
                tv_modify_company_value.setText(company.substring(0, 16) + "...");
            } else {
                tv_modify_company_value.setText(company);
            }
        }
    }

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_personinfo, null);
    }




    @Override
    protected void reloadData() {

    }

    @OnClick({R.id.rl_modify_address})
    public void onClick(View view) {
        if (view.getId() == R.id.rl_modify_address) {
            Bundle bundle = new Bundle();
            String address = AppConfig.getInstance().getStringConfig(BaseConfig.address);
            String region = AppConfig.getInstance().getStringConfig(BaseConfig.region);
            bundle.putString("addressinfo", StringUtils.isEmpty(address) ? "" : address);
            bundle.putString("regioninfo", StringUtils.isEmpty(region) ? "" : region);
            // onActivityResult reacts only to this same value 11, which is passed in the bundle
            // for the modify page.
            bundle.putInt("requestCode", 11);
            NBPIPageManager.getInstance().openPage(this, BaseConfig.ModifyAddressActivity, bundle);
        }

    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("个人信息");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code 11 and the callback result code must match. The returned Intent is
        // then expected to carry an addressinfo extra, which gets the same 30-character cut as in
        // onCreate.
        if (requestCode == 11 && resultCode == BaseConfig.MODIFY_ADDRESS_CALLBACK) { //成功
            String address = data.getExtras().getString("addressinfo");
            if (address.length() > 30) {
                tv_modify_address_value.setText(address.substring(0, 30) + "...");
            } else {
                tv_modify_address_value.setText(address);
            }
            ToastUtils.showToast(this, "修改地址成功", Toast.LENGTH_SHORT);
        }
    }
}
