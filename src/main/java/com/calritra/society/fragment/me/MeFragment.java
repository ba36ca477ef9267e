/*
 * Builds the "me" tab: a header with member details and shortcut areas, a list of menu rows, and a
 * settings button. generateDataSource defines the rows. onListViewItemClick maps a tapped position
 * back to a row by its name, then opens a native page or a common web page whose address is read
 * from AppConfig. Each onPageShow sends a user-info request and a has-message request through
 * netPortManager. resultHandler stores user fields in AppConfig, then refreshes the header and the
 * message row through showBindingDatasOnUIThread. The UserType value "G" decides whether the
 * member or the visitor header area is visible.
 */
package com.calritra.society.fragment.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritra.society.R;
import com.calritra.society.activity.MainActivity;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.BaseNetPortManager;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;
import com.synelio.base.utils.LogUtils;
import com.synelio.me.model.Cell;
import com.synelio.me.view.PageBaseMeFragment;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.StringUtils;

public class MeFragment extends PageBaseMeFragment {
    private static final String TAG = MeFragment.class.getSimpleName();
    /**
     * Created in onActivityCreated. onPageShow calls UserInfo and HasMessage on it, so that
     * callback must have run first.
     */
    private BaseNetPortManager netPortManager;
    /**
     * Bound from the header layout in generateUserUI and null until it runs. onPageShow and
     * refreshUserViews use them without null checks.
     */
    LinearLayout visitorLayout, vipMemberLayout, cardNumLayout, oauthVipLayout, cardBagLayout, couponLayout;
    LinearLayout orderListLayout, vipCompanyLayout;
    TextView cardNumText, vipLevelText, vipCompanyText, vipNameText;
    ImageView scanCodeImage, scanCodeImage2;

    @Override
    public List<Cell> generateDataSource() {
        // A new list is built on every call, in a fixed order. Positions run 0 to 10: the blank
        // rows are at 5 and 8, and 我的消息 is at 6, the index resultHandler passes to
        // contralMyMessage.
        List<Cell> mDataSource = new ArrayList<>();
        mDataSource.add(new Cell(R.drawable.icon_me_person, "个人信息", R.drawable.indictor));
        mDataSource.add(new Cell(R.drawable.icon_me_qianbao, "我的钱包", R.drawable.indictor));
        mDataSource.add(new Cell(R.drawable.icon_me_jifen, "我的积分", R.drawable.indictor));
        mDataSource.add(new Cell(R.drawable.icon_me_active, "我的活动", R.drawable.indictor));
        // The leading true marks rows 4, 7 and 10. Each is the last row before a blank row or
        // before the end of the list.
        mDataSource.add(new Cell(true, R.drawable.icon_me_class, "我的课程", R.drawable.indictor));
        mDataSource.add(new Cell(true));//空行
        mDataSource.add(new Cell(R.drawable.icon_me_message, "我的消息", R.drawable.indictor));
        mDataSource.add(new Cell(true, R.drawable.icon_me_collection, "我的收藏", R.drawable.indictor));
        mDataSource.add(new Cell(true));//空行
        mDataSource.add(new Cell(R.drawable.icon_me_feedback, "意见反馈", R.drawable.indictor));
        mDataSource.add(new Cell(true, R.drawable.icon_me_share, "分享App", R.drawable.indictor));
        return mDataSource;
    }

    @Override
    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d(TAG, "ListView Item click position: " + position);
        // The position indexes a freshly built generateDataSource list, and the row is chosen by
        // its display name. Renaming a row there also needs the matching string changed here, or
        // its click stops doing anything.
        if ("设置".equals(generateDataSource().get(position).name)) {
            Bundle bundle = new Bundle();
            // Request code 11 is the one onActivityResult checks for a logout result. The header
            // settings button uses the same code.
            bundle.putInt("requestCode", 11);
            NBPIPageManager.getInstance().openPage(getActivity(), MeFragment.this, BaseConfig.SettingActivity, bundle);
        } else if ("分享App".equals(generateDataSource().get(position).name)) {
            NBPIPageManager.getInstance().openPage(getActivity(), MeFragment.this, BaseConfig.ShareActivity, null);
        } else if ("个人信息".equals(generateDataSource().get(position).name)) {
            NBPIPageManager.getInstance().openPage(getActivity(), MeFragment.this,
                    BaseConfig.PersonInfoActivity, null);
        } else if ("我的收藏".equals(generateDataSource().get(position).name)) {
            NBPIPageManager.getInstance().openPage(getActivity(), MeFragment.this, BaseConfig.CollectionActivity, null);

        } else if ("意见反馈".equals(generateDataSource().get(position).name)) {
            NBPIPageManager.getInstance().openPage(getActivity(), MeFragment.this, BaseConfig.FeedBackActivity, null);
        } else if ("我的消息".equals(generateDataSource().get(position).name)) {
            NBPIPageManager.getInstance().openPage(getActivity(), MeFragment.this, BaseConfig.MessagesActivity, null);
        } else if ("我的积分".equals(generateDataSource().get(position).name)) {
            // Points open only for UserType "G". Every other type, including an unset one, gets a
            // dialog saying guests cannot earn points.
            if ("G".equals(AppConfig.getInstance().getStringConfig(BaseConfig.UserType))) {
                Bundle bundle = new Bundle();
                // The address is whatever AppConfig holds for the jifen key at click time.
                // intoType repeats that key, and the share/comment/collect bar is hidden.
                bundle.putString("originalUrl", AppConfig.getInstance().getStringConfig(BaseConfig.jifen));
                bundle.putString("titleName", "我的积分");
                bundle.putString("intoType", BaseConfig.jifen);
                bundle.putBoolean("shareCommentCollectContainerVisible", false);
                NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
            } else {
                showConfirmDialog("积分仅限注册过的示例协会会员所有，游客身份不能获取积分");
            }
        } else if ("我的活动".equals(generateDataSource().get(position).name)) {
            // Activities, courses and wallet open the same common web page as points, each with
            // its own config key and title. They have no UserType check.
            Bundle bundle = new Bundle();
            bundle.putString("originalUrl", AppConfig.getInstance().getStringConfig(BaseConfig.myActivity));
            bundle.putString("titleName", "我的活动");
            bundle.putString("intoType", BaseConfig.myActivity);
            bundle.putBoolean("shareCommentCollectContainerVisible", false);
            NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
        } else if ("我的课程".equals(generateDataSource().get(position).name)) {
            Bundle bundle = new Bundle();
            bundle.putString("originalUrl", AppConfig.getInstance().getStringConfig(BaseConfig.myClass));
            bundle.putString("titleName", "我的课程");
            bundle.putString("intoType", BaseConfig.myClass);
            bundle.putBoolean("shareCommentCollectContainerVisible", false);
            NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
        } else if ("我的钱包".equals(generateDataSource().get(position).name)) {
            Bundle bundle = new Bundle();
            bundle.putString("originalUrl", AppConfig.getInstance().getStringConfig(BaseConfig.myWallet));
            bundle.putString("titleName", "我的钱包");
            bundle.putString("intoType", BaseConfig.myWallet);
            bundle.putBoolean("shareCommentCollectContainerVisible", false);
            NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
        }
    }

    @Override
    public ViewGroup generateUserUI() {
        // Inflated with a null parent, so the header view is returned unattached to any parent.
        ViewGroup userView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragement_me_header,
                null);
        visitorLayout = userView.findViewById(R.id.ll_visitor);
        vipMemberLayout = userView.findViewById(R.id.ll_vipmember);
        cardNumLayout = userView.findViewById(R.id.ll_51cardnum);
        oauthVipLayout = userView.findViewById(R.id.ll_oauthvip);
        cardBagLayout = userView.findViewById(R.id.my_cardbag);
        orderListLayout = userView.findViewById(R.id.my_orderlist);
        couponLayout = userView.findViewById(R.id.my_suprisegift);
        vipCompanyText = userView.findViewById(R.id.tv_vipcompany);
        vipCompanyLayout = userView.findViewById(R.id.ll_vipcompany);
        cardNumText = userView.findViewById(R.id.tv_51cardnum);
        vipLevelText = userView.findViewById(R.id.tv_51vip);
        vipNameText = userView.findViewById(R.id.tv_vipname);

        scanCodeImage = userView.findViewById(R.id.img_scancodeclick);
        scanCodeImage2 = userView.findViewById(R.id.img_scancodeclick1);

        // Both scan images open the same scan-code page with a null bundle, so no request code
        // comes back to onActivityResult.
        scanCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBPIPageManager.getInstance().openPage(getActivity(), MeFragment.this,
                        BaseConfig.ScanCodeActivity, null);
            }
        });
        scanCodeImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBPIPageManager.getInstance().openPage(getActivity(), MeFragment.this,
                        BaseConfig.ScanCodeActivity, null);
            }
        });

        oauthVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBPIPageManager.getInstance().openPage(getActivity(), MeFragment.this,
                        BaseConfig.CertificationActivity, null);
            }
        });

        // Card bag, coupon and order list each read their address from AppConfig when tapped, not
        // when this view is built. A value stored later is still picked up.
        cardBagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("originalUrl", AppConfig.getInstance().getStringConfig(BaseConfig.myCardbag));
                bundle.putString("titleName", "我的卡包");
                bundle.putString("intoType", BaseConfig.myCardbag);
                bundle.putBoolean("shareCommentCollectContainerVisible", false);
                NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("originalUrl", AppConfig.getInstance().getStringConfig(BaseConfig.myCoupon));
                bundle.putString("titleName", "工会福利券");
                bundle.putString("intoType", BaseConfig.myCoupon);
                bundle.putBoolean("shareCommentCollectContainerVisible", false);
                NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
            }
        });

        orderListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("originalUrl", AppConfig.getInstance().getStringConfig(BaseConfig.myOrder));
                bundle.putString("titleName", "我的订单");
                bundle.putString("intoType", BaseConfig.myOrder);
                bundle.putBoolean("shareCommentCollectContainerVisible", false);
                NBPIPageManager.getInstance().openPage(getActivity(), BaseConfig.CommonWebActivity, bundle);
            }
        });
        return userView;
    }

    public void showConfirmDialog(String messagetext) {
        // Both buttons only dismiss the dialog. Cancelable and cancel-on-outside-touch are both
        // turned off, which leaves the two buttons to close it.
        AlertDialogBuilder widget = new AlertDialogBuilder(getActivity()).builder();
        widget.setPositiveButton("确定", Color.parseColor("#FF6467"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                widget.dismiss();
            }
        });
        widget.setNegativeButton("取消", Color.parseColor("#CACACA"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                widget.dismiss();
            }
        });
        widget.setCancelable(false);
        widget.setCanceledOnTouchOutside(false);
        // The title is hidden, so the message is the only text shown.
        widget.setMessage(messagetext, Color.parseColor("#343434")).setTitleVisible(false).show();
    }

    @Override
    protected void onInitHeadButton() {
        // The header text button opens settings through onRight1ButtonClicked.
        getRightButton1().setVisibility(View.VISIBLE);
        getRightButton1().setText("设置");
    }

    @Override
    protected void onInitHeadTitle() {
        getHeadTitle().setLetterSpacingText("我的");
    }

    /**
     * A field initializer, so the handler exists before onActivityCreated passes it to the
     * manager.
     */
    RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(final RequestResult message) {
            try {
                final String body = message.responseBody.string();
                final JSONObject res = new JSONObject(body);
                // commonMsg, resultCode and resultInfo are read before the switch. A reply missing
                // any of them throws into the catch, and no refresh runs for that reply.
                JSONObject commonMsg = res.getJSONObject("commonMsg");
                String resultCode = commonMsg.getString("resultCode");
                String resultInfo = commonMsg.getString("resultInfo");
                switch (message.what) {
                    case BaseNetPortManager.CB_USERINFO:
                        // Only "000000" counts as success. Any other code stores nothing and just
                        // redraws the header from the values already in AppConfig.
                        if ("000000".equals(resultCode)) {
                            JSONObject userInfo = res.getJSONObject("userInfo");
                            // Real name, union name, card number and label are stored only for
                            // UserType "G"; for other types their earlier values stay in
                            // AppConfig. Each field is read with getString, so a missing one
                            // throws, skipping the later fields and the refresh.
                            if ("G".equals(AppConfig.getInstance().getStringConfig(BaseConfig.UserType))) {
                                String realName = userInfo.getString("realName");
                                AppConfig.getInstance().setStringConfig(BaseConfig.realName, realName);
                                String company = userInfo.getString("memberUnionName");
                                AppConfig.getInstance().setStringConfig(BaseConfig.company, company);
                                String wyCardNum = userInfo.getString("wyCardNum");
                                AppConfig.getInstance().setStringConfig(BaseConfig.wyCardNum, wyCardNum);
                                String userLabel = userInfo.getString("userLabel");
                                AppConfig.getInstance().setStringConfig(BaseConfig.userlabel, userLabel);
                            }
                            // Address, region and login name are stored for every user type.
                            String address = userInfo.getString("address");
                            AppConfig.getInstance().setStringConfig(BaseConfig.address, address);
                            String region = userInfo.getString("region");
                            AppConfig.getInstance().setStringConfig(BaseConfig.region, region);
                            String loginName = userInfo.getString("loginName");
                            AppConfig.getInstance().setStringConfig(BaseConfig.loginName, loginName);
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    refreshUserViews();
                                }
                            };
                            // The refresh is wrapped in a Runnable and handed to
                            // showBindingDatasOnUIThread. The failure branch does the same, so the
                            // header is redrawn after any reply that parses.
                            showBindingDatasOnUIThread(runnable);
                        } else {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    refreshUserViews();
                                }
                            };
                            showBindingDatasOnUIThread(runnable);
                        }

                        break;
                    case BaseNetPortManager.CB_HASMASSAGE:
                        // Success on the has-message call gives row 6 (我的消息) the dot icon. Any
                        // other code passes null for that row.
                        if ("000000".equals(resultCode)) {
                            showBindingDatasOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    contralMyMessage(6, R.drawable.icon_yuandianya);
                                }
                            });
                        } else {
                            showBindingDatasOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    contralMyMessage(6, null);
                                }
                            });
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleException(RequestResultException exception) {

        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because getActivity() has a host by this point. resultHandler already exists
        // from its field initializer.
        netPortManager = new BaseNetPortManager(resultHandler, getActivity());
    }


    @Override
    protected void onRight1ButtonClicked() {
        super.onRight1ButtonClicked();
        Bundle bundle = new Bundle();
        // Uses the same request code 11 as the list's settings branch, so a logout from either
        // path is handled in onActivityResult.
        bundle.putInt("requestCode", 11);
        NBPIPageManager.getInstance().openPage(getActivity(), MeFragment.this, BaseConfig.SettingActivity, bundle);
    }

    @Override
    protected void initFinished() {

    }

    @Override
    protected void onPageShow() {
        // Both requests go out on every show, so the stored user data and the message dot are
        // refreshed each time the page appears.
        super.onPageShow();
        netPortManager.UserInfo();
        netPortManager.HasMessage();
        // The header area is chosen from the UserType stored now, before the user-info reply
        // arrives: "G" shows the member area, anything else the visitor area.
        if ("G".equals(AppConfig.getInstance().getStringConfig(BaseConfig.UserType))) {
            vipMemberLayout.setVisibility(View.VISIBLE);
            visitorLayout.setVisibility(View.GONE);
        } else {
            visitorLayout.setVisibility(View.VISIBLE);
            vipMemberLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a settings page opened with code 11 that returns LOGOUT_CALLBACK makes MainActivity
        // refresh its primary tab.
        if (requestCode == 11 && resultCode == BaseConfig.LOGOUT_CALLBACK) {
            ((MainActivity) getActivity()).refreshPrimaryTab();
        }
    }

    public void refreshUserViews() {
        // Reads only from AppConfig, so it shows what resultHandler just stored, or older values
        // when the reply was not a success.
        vipNameText.setText(AppConfig.getInstance().getStringConfig(BaseConfig.realName));
        // The company and card-number rows are hidden when StringUtils.isNull reports their stored
        // value missing. The level text is shown or hidden by userlabel, but its text is not set
        // here.
        if (!StringUtils.isNull(AppConfig.getInstance().getStringConfig(BaseConfig.company))) {
            vipCompanyLayout.setVisibility(View.VISIBLE);
            vipCompanyText.setText(AppConfig.getInstance().getStringConfig(BaseConfig.company));
        } else {
            vipCompanyLayout.setVisibility(View.GONE);
        }
        if (!StringUtils.isNull(AppConfig.getInstance().getStringConfig(BaseConfig.wyCardNum))) {
            cardNumLayout.setVisibility(View.VISIBLE);
            cardNumText.setText(AppConfig.getInstance().getStringConfig(BaseConfig.wyCardNum));
        } else {
            cardNumLayout.setVisibility(View.GONE);
        }
        if (!StringUtils.isNull(AppConfig.getInstance().getStringConfig(BaseConfig.userlabel))) {
            vipLevelText.setVisibility(View.VISIBLE);
        } else {
            vipLevelText.setVisibility(View.GONE);
        }
    }
}
