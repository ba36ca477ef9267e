package com.calritra.society.activity;

import android.os.Bundle;
import android.view.View;

import com.calritra.society.model.BaseConfig;
import com.synelio.base.manager.NBPIPageManager;

class ServiceProductActivity$1 extends SocietyBaseActivity.LinkClickableSpan {
  final ServiceProductActivity activity;
  
  ServiceProductActivity$1(ServiceProductActivity activity) {
    // The span class is an inner class of SocietyBaseActivity, so it needs the activity as its
    // enclosing instance.
    activity.super();
    this.activity = activity;
  }
  
  @Override
  public void onClick(View widget) {
    Bundle bundle = new Bundle();
    bundle.putString("originalUrl", "https://portal.example/agreement/agreeOnUser.html");
    bundle.putString("titleName", "用户授权协议");
    bundle.putBoolean("shareCommentCollectContainerVisible", false);
    // This screen stays open, so going back from the agreement returns to it.
    NBPIPageManager.getInstance().openPage(this.activity, BaseConfig.CommonWebActivity, bundle);
  }
}
