/*
 * Shows the security settings screen, whose single bound click, settingormodify, only shows a
 * toast.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calritra.society.R;
import com.synelio.base.utils.ToastUtils;

import unnamed.MethodFlagCache;

public class SafeSettingActivity extends SocietyBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind attaches onClick to settingormodify; the lookup throws if that id is not in the
        // activity's inflated view tree.
        ButterKnife.bind(this);
    }

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_safesetting, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("安全设置");
    }

    @Override
    protected void reloadData() {
    }

    @OnClick({R.id.settingormodify})
    public void onClick(View view) {
        // As in the other screens, the click is handled only when isThrottled returns false for this
        // id.
        if(!MethodFlagCache.isThrottled(view.getId())){
            // The id check matches the annotation's only id, so the toast is the sole effect of a
            // click here.
            if(view.getId() == R.id.settingormodify){
                ToastUtils.showToast(this, "设置/修改登录密码点击", Toast.LENGTH_SHORT);
            }
        }
    }
}
