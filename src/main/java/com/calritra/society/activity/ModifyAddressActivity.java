/*
 * Lets the user pick a county and then a street from server region lists, type a detailed address
 * of at most 50 characters, and save both with a POST request. onCreate requests the first region
 * list. Each region response fills countyList or streetList, depending on jiedaoSelected, and
 * copies it into displayList, which refreshAddressList shows. Tapping a county switches to the
 * street tab and requests that county's streets; tapping a street writes "county street" into
 * tv_city and closes the picker. All requests share resultHandler, which tells save responses
 * (what 1) from region responses (what 2), and a successful save stores region and address in
 * AppConfig and returns them to the caller.
 */
package com.calritra.society.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.calritra.society.R;
import com.calritra.society.adapter.AddressInfoNewAdapter;
import com.calritra.society.model.AddressInfoEntity;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.synelio.base.store.AppConfig;
import com.synelio.base.utils.ToastUtils;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.StringUtils;

public class ModifyAddressActivity extends SocietyBaseActivity {


    /**
     * Tab labels passed to selectTab; any value other than countyLevel selects the street tab.
     */
    private final int countyLevel = 1;
    private final int streetLevel = 2;


    @BindView(R.id.edt_modifyaddress)
    EditText edt_modifyaddress;
    @BindView(R.id.tv_textlength)
    TextView tv_textlength;
    @BindView(R.id.rl_city)
    RelativeLayout rl_city;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.address_choose)
    LinearLayout address_choose;
    @BindView(R.id.tv_address_quxian)
    TextView tv_address_quxian;
    @BindView(R.id.vv_address_quxian)
    View vv_address_quxian;
    @BindView(R.id.rl_address_jiedao)
    RelativeLayout rl_address_jiedao;
    @BindView(R.id.tv_address_jiedao)
    TextView tv_address_jiedao;
    @BindView(R.id.vv_address_jiedao)
    View vv_address_jiedao;
    @BindView(R.id.rv_address_list)
    RecyclerView rv_address_list;
    /**
     * Created on the first refreshAddressList call and bound to displayList, so that list instance
     * must never be replaced, only refilled.
     */
    AddressInfoNewAdapter adapter;
    List<AddressInfoEntity> countyList = new ArrayList<>();
    List<AddressInfoEntity> streetList = new ArrayList<>();
    List<AddressInfoEntity> displayList = new ArrayList<>();
    /**
     * True while the street tab is active; decides both which list a tapped row indexes and which
     * list the next region response fills.
     */
    boolean jiedaoSelected;

    /**
     * Length of the detailed address, updated on every edit and shown in tv_textlength.
     */
    private int textLength = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        netPortManager = new BaseNetPortManager(resultHandler, this);
        // The street tab stays hidden until a county has been chosen.
        rl_address_jiedao.setVisibility(View.INVISIBLE);
        // load the top-level region list
        loadRegions("330200000000");
        setupAddressInput();

    }

    private void setupAddressInput() {
        // innerBundle carries the current address and region when the caller supplies them; the
        // cursor is placed at the end of the prefilled text and the counter starts at its length.
        if (innerBundle != null) {
            String address = innerBundle.getString("addressinfo", "");
            String region = innerBundle.getString("regioninfo", "");
            edt_modifyaddress.setText(address);
            edt_modifyaddress.setSelection(address.length());
            tv_city.setText(region);
            tv_textlength.setText(address.length() + "");
        }
        edt_modifyaddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s)) {
                    String text = s.toString();
                    textLength = text.length();

                } else {
                    textLength = 0;
                }
                tv_textlength.setText(textLength + "");
                // Counts above 50 turn red and exactly 50 stays black, matching the submit check
                // that rejects only lengths over 50; for example 51 characters show "51" in red.
                if (textLength > 50) {
                    tv_textlength.setTextColor(getResources().getColor(R.color.red_text));
                } else {
                    tv_textlength.setTextColor(getResources().getColor(R.color.black_text));
                }
            }
        });
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_modifyaddress, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("设置地址");
    }

    @OnClick({R.id.rl_city, R.id.rl_address_quxian, R.id.rl_address_jiedao, R.id.address_btn, R.id.img_close_dialog})
    public void onClick(View view) {

        if (view.getId() == R.id.rl_city) {//当点击所在区域时
            // Taking focusability away from the address field and hiding the keyboard keeps the
            // keyboard from covering the picker panel.
            edt_modifyaddress.setFocusable(false);
            edt_modifyaddress.setFocusableInTouchMode(false);
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            address_choose.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.img_close_dialog) {//点击右上角的关闭按钮
            // Closing the picker gives the address field its focusability back without changing
            // any selection already made.
            edt_modifyaddress.setFocusable(true);
            edt_modifyaddress.setFocusableInTouchMode(true);
            address_choose.setVisibility(View.GONE);
        }
        // Tab taps only swap which cached list is shown and send no request, so the street tab
        // shows the streets of the county loaded last.
        if (view.getId() == R.id.rl_address_quxian) {//点击区县
            jiedaoSelected = false;
            selectTab(countyLevel);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    displayList.clear();
                    displayList.addAll(countyList);
                    refreshAddressList();
                }
            });
        } else if (view.getId() == R.id.rl_address_jiedao) {//点击街道
            jiedaoSelected = true;
            selectTab(streetLevel);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    displayList.clear();
                    displayList.addAll(streetList);
                    refreshAddressList();
                }
            });
        } else if (view.getId() == R.id.address_btn) {
            // Checks run in order: region chosen, address not empty, address not over 50
            // characters; the loading dialog is shown only when all pass, and resultHandler hides
            // it again.
            if (StringUtils.isEmpty(tv_city.getText())) {
                showMessageDialog("请选择所在地区");
            } else if (StringUtils.isEmpty(edt_modifyaddress.getText())) {
                showMessageDialog("详细地址不能为空");
            } else if (edt_modifyaddress.getText().length() > 50) {
                showMessageDialog("最大不超过50位!");
            } else {
                loadingDialog.show();
                submitAddress();
            }
        }
    }

    /**
     * The first call builds the layout manager and adapter; later calls only notify the adapter,
     * since displayList is the list it already holds.
     */
    public void refreshAddressList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            rv_address_list.setLayoutManager(createLayoutManager());
            rv_address_list.setHasFixedSize(true);
            rv_address_list.setNestedScrollingEnabled(false);
            adapter = new AddressInfoNewAdapter(displayList, this);
            adapter.setClickListener(new AddressInfoNewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // position indexes streetList or countyList directly. This holds only while
                    // displayList is a copy of that list.
                    if (jiedaoSelected) {
                        edt_modifyaddress.setFocusable(true);
                        edt_modifyaddress.setFocusableInTouchMode(true);
                        tv_address_jiedao.setText(streetList.get(position).getRegionName());
                        // tv_city gets county and street joined by a space, e.g. county "X" and
                        // street "Y" give "X Y".
                        tv_city.setText(tv_address_quxian.getText().toString() + " " + tv_address_jiedao.getText().toString());
                        address_choose.setVisibility(View.GONE);
                    } else {
                        // County tap: reveal and select the street tab, then set jiedaoSelected
                        // before the request so its response fills streetList.
                        rl_address_jiedao.setVisibility(View.VISIBLE);
                        selectTab(streetLevel);
                        jiedaoSelected = true;
                        tv_address_quxian.setText(countyList.get(position).getRegionName());
                        // The county rows and an earlier county's streets go until this county's
                        // streets arrive, so no tap takes them for its streets.
                        streetList.clear();
                        displayList.clear();
                        adapter.notifyDataSetChanged();
                        loadRegions(countyList.get(position).getRegionCode());
                    }
                }
            });
            rv_address_list.setAdapter(adapter);
        }
    }

    /**
     * Swaps the red highlight of text and underline between the two tabs and shows only the
     * selected tab's underline.
     */
    public void selectTab(int label) {
        if (label == countyLevel) {
            vv_address_quxian.setVisibility(View.VISIBLE);
            vv_address_jiedao.setVisibility(View.GONE);
            tv_address_quxian.setTextColor(Color.parseColor("#D71A0D"));
            vv_address_quxian.setBackgroundColor(Color.parseColor("#D71A0D"));
            tv_address_jiedao.setTextColor(Color.parseColor("#ff343434"));
            vv_address_jiedao.setBackgroundColor(Color.parseColor("#ff343434"));
        } else {
            vv_address_quxian.setVisibility(View.GONE);
            vv_address_jiedao.setVisibility(View.VISIBLE);
            tv_address_quxian.setTextColor(Color.parseColor("#ff343434"));
            vv_address_quxian.setBackgroundColor(Color.parseColor("#ff343434"));
            tv_address_jiedao.setTextColor(Color.parseColor("#D71A0D"));
            vv_address_jiedao.setBackgroundColor(Color.parseColor("#D71A0D"));
        }
    }

    /**
     * Vertical layout for the region list; auto-measure lets the list size itself to its rows
     * inside the picker panel.
     */
    public LinearLayoutManager createLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        return mLayoutManager;
    }

    private BaseNetPortManager netPortManager;
    // request 1: save the address, request 2: load a region list
    RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult requestResult) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loading dialog is hidden on every response, region loads included,
                    // though only submit shows it.
                    loadingDialog.hidde();

                }
            });
            // A parse or field error, such as a body without "commonMsg", ends in the catch below
            // with no further action.
            try {
                String body = requestResult.responseBody.string();
                JSONObject resObj = new JSONObject(body);
                if (requestResult.what == 1) {
                    JSONObject resMsg = resObj.getJSONObject("commonMsg");
                    if ("000000".equals(resMsg.getString("resultCode"))) {

                        Intent intent = new Intent();
                        AppConfig.getInstance().setStringConfig(BaseConfig.region, tv_city.getText().toString());
                        AppConfig.getInstance().setStringConfig(BaseConfig.address, edt_modifyaddress.getText().toString());
                        // The returned "addressinfo" extra is region and address joined with no
                        // separator, e.g. region "A B" and address "12 Rd" give "A B12 Rd".
                        intent.putExtra("addressinfo", (StringUtils.isEmpty(tv_city.getText()) ? "" : tv_city.getText().toString())
                                + (StringUtils.isEmpty(edt_modifyaddress.getText()) ? "" : edt_modifyaddress.getText().toString()));
                        setResult(BaseConfig.MODIFY_ADDRESS_CALLBACK, intent);
                        finish();
                    } else if ("000401".equals(resMsg.getString("resultCode"))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendLoginOutBroadcast();
                            }
                        });
                    } else {
                        final String info = resMsg.getString("resultInfo");
                        runOnUiThread(()->ToastUtils.showToast(ModifyAddressActivity.this, info, Toast.LENGTH_SHORT));
                    }
                } else if (requestResult.what == 2) {
                    JSONObject resMsg = resObj.getJSONObject("commonMsg");
                    if ("000000".equals(resMsg.getString("resultCode"))) {
                        // An absent or empty "list" leaves all lists untouched; after a county tap
                        // this leaves the street pane empty, since that tap already cleared it.
                        if (resObj.has("list") && resObj.optJSONArray("list").length() > 0) {
                            List<AddressInfoEntity> parseArray = JSON.parseArray(resObj.getString("list"), AddressInfoEntity.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // displayList is refilled in place because the adapter holds this
                                    // same instance, and only here, on the UI thread.
                                    displayList.clear();
                                    if (jiedaoSelected) {
                                        streetList.clear();
                                        streetList.addAll(parseArray);
                                        displayList.addAll(streetList);
                                    } else {
                                        countyList.clear();
                                        countyList.addAll(parseArray);
                                        displayList.addAll(countyList);
                                    }
                                    refreshAddressList();
                                }
                            });
                        }
                    } else {
                        final String info = resMsg.getString("resultInfo");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(ModifyAddressActivity.this, info, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }
            } catch (Exception e) {

            }

        }

        @Override
        public void handleException(RequestResultException error) {
            // Network failures hide the loading dialog and show a generic network toast; no retry
            // is made.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.hidde();
                    ToastUtils.showToast(ModifyAddressActivity.this, "请检查网络状态~！", Toast.LENGTH_SHORT);
                }
            });
        }
    };


    /**
     * Sends the address and region text as a JSON body to "user/editUser", with the shared header
     * and the RSA public key; the answer reaches resultHandler as what 1. Exceptions while
     * building the request are only printed.
     */
    public void submitAddress() {
        try {

            JSONObject params = new JSONObject();

            params.put("address", edt_modifyaddress.getText().toString());
            params.put("region", tv_city.getText().toString());

            String definedHead = netPortManager.getNetHeaderStringValue();
            String body = params.toString();
            String key = BaseNetPortManager.RSAPublicKey;
            Request request = new JSONPostRequest("user/editUser", definedHead, body, true, key).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, 1, resultHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the children of the given region code from "user/regionList"; the answer arrives as
     * what 2, and jiedaoSelected at that moment picks which list it fills.
     */
    public void loadRegions(String regions) {
        try {

            JSONObject params = new JSONObject();

            params.put("parentRegionCode", regions);

            String definedHead = netPortManager.getNetHeaderStringValue();
            String body = params.toString();
            String key = BaseNetPortManager.RSAPublicKey;
            Request request = new JSONPostRequest("user/regionList", definedHead, body, true, key).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, 2, resultHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
