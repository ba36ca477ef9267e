/*
 * Shows an authorisation screen before opening a service page. onCreate reads JumpUrl, FolderID
 * and FolderName from the inherited innerBundle, then renders the agreement sentence with a
 * tappable, coloured title that opens the agreement in the common web page. Tapping the next
 * button appends folderName to the semicolon-separated "ProductID" config entry, opens jumpUrl in
 * the common web page, and closes this screen. service_protocol must already be bound when
 * showProtocolText runs, because it is used directly.
 */
package com.calritra.society.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;

import unnamed.StringUtils;

public class ServiceProductActivity extends SocietyBaseActivity {

    /**
     * Built from FolderID in onCreate but not read anywhere else in this class.
     */
    private String folderId;
    private String jumpUrl;
    private String folderName;
    @BindView(R.id.service_protocol)
    TextView service_protocol;

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_protect, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("服务授权");
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpUrl = innerBundle.getString("JumpUrl");
        // Bundle.getInt returns 0 when FolderID is absent, so folderId becomes the string "0" in
        // that case.
        folderId = ""+innerBundle.getInt("FolderID");
        folderName = innerBundle.getString("FolderName");
        // Runs after super.onCreate so that innerBundle and the bound service_protocol view are
        // available.
        showProtocolText();
    }

    private void showProtocolText() {
        String content = "确认授权即代表同意《用户授权协议》";
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);
        // In this text 《 is at index 9 and 》 at 16, so the clickable span and its colour cover 9 to
        // 17, the whole bracketed title. If either bracket is removed from the text, indexOf
        // returns -1 and setSpan throws.
        int start = content.indexOf("《");
        int end = content.indexOf("》");
        // The end index is exclusive, hence end + 1, which keeps the closing bracket inside the
        // span.
        style.setSpan(new AgreementLinkSpan(this), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6467")), start, end + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod, taps on the TextView are not routed to the ClickableSpan, so
        // the title would be coloured but do nothing.
        service_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        service_protocol.setText(style);
    }


    @Override
    protected void reloadData() {

    }


    @OnClick({R.id.tv_gotonext})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_gotonext:
                // The entry grows as a list: stored "A" with folderName "B" becomes "A;B", while
                // an empty entry becomes just "B". Names already present are appended again.
                String mFolderID = AppConfig.getInstance().getStringConfig("ProductID");
                if (StringUtils.isEmpty(mFolderID)){
                    AppConfig.getInstance().setStringConfig("ProductID",folderName);
                }else {
                    AppConfig.getInstance().setStringConfig("ProductID",mFolderID+";"+folderName);
                }
                Bundle bundle = new Bundle();
                bundle.putString("originalUrl", jumpUrl);
                bundle.putString("titleName", folderName);
                bundle.putBoolean("shareCommentCollectContainerVisible", false);
                NBPIPageManager.getInstance().openPage(this, BaseConfig.CommonWebActivity, bundle);
                // Finishing here means going back from the web page skips this authorisation
                // screen.
                finish();
                break;
        }
    }

    /**
     * Opens the user authorisation agreement when the bracketed title in service_protocol is
     * tapped.
     */
    static class AgreementLinkSpan extends SocietyBaseActivity.LinkClickableSpan {
        /**
         * The owning activity, used as the context when the agreement page is opened.
         */
        final ServiceProductActivity activity;

        AgreementLinkSpan(ServiceProductActivity activity) {
            // LinkClickableSpan is an inner class of SocietyBaseActivity, so its constructor needs
            // an enclosing instance; activity.super() supplies it.
            activity.super();
            this.activity = activity;
        }

        /**
         * Opens a fixed agreement URL titled with the agreement name, with the share, comment and
         * collect bar hidden.
         */
        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("originalUrl", "https://portal.example/agreement/agreeOnUser.html");
            bundle.putString("titleName", "用户授权协议");
            bundle.putBoolean("shareCommentCollectContainerVisible", false);
            NBPIPageManager.getInstance().openPage(this.activity, BaseConfig.CommonWebActivity, bundle);
        }
    }
}
