/*
 * Shares a link card to QQ through QQTencent, optionally with an image first written to a fixed
 * PNG file on external storage. Both share overloads build the same text Bundle with
 * getQQShareBundle. They add the image path only when the file write succeeded, then call
 * shareToQQ. For http images this happens later, inside Glide's callback. The constructor forwards
 * the activity's results to QQTencent.handleActivityResult with qqShareListener, whose callbacks
 * ignore every outcome.
 */
package com.synelio.loginsharepay.share.qq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.synelio.base.utils.ImageUtils;
import com.synelio.base.widget.PageBaseActivity;

import java.io.FileOutputStream;

import unnamed.QQTencent;
import unnamed.QQUiError;
import unnamed.QQUiListener;

public class QQShareAction {
  /**
   * Every share overwrites this one file, so two shares running at once can replace each other's
   * image.
   */
  private static final String QQ_IMAGE_PATH
      = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shot_qq_share.png";

  private QQTencent tencent;
  private QQUiListener qqShareListener = new QQUiListener() {
    @Override public void onComplete(Object o) {}
    @Override public void onError(QQUiError qqUiError) {}
    @Override public void onCancel() {}
  };

  public QQShareAction(PageBaseActivity activity, String appId) {
    if (tencent == null) {
      tencent = QQTencent.createInstance(appId, activity);
      // The activity hands its onActivityResult calls to this listener, which passes them to
      // QQTencent together with qqShareListener.
      activity.setActivityResultEventListener(new PageBaseActivity.IActivityResultEventListener() {
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
          if (tencent != null) {
            QQTencent.handleActivityResult(requestCode, resultCode, data, qqShareListener);
          }
        }
      });
    }
  }

  public void share(final PageBaseActivity context, String title, String summary, String targetUrl,
      final String imageUrl) {
    final Bundle params = getQQShareBundle(title, summary, targetUrl);
    if (imageUrl != null && imageUrl.startsWith("base64://")) {
        Bitmap imgBitmap = ImageUtils.base64ToBitmap(imageUrl.substring("base64://".length()));
        // If decoding or writing fails, the share still goes out, just without an image.
        if (saveBitmapToFile(imgBitmap, QQ_IMAGE_PATH)) {
          params.putString(  "imageUrl",QQ_IMAGE_PATH);
        }
        tencent.shareToQQ(context, params, qqShareListener);
    } else if (imageUrl != null && imageUrl.startsWith("http")) {
        SimpleTarget target = new SimpleTarget<Bitmap>() {
          @Override public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
            if (saveBitmapToFile(bitmap, QQ_IMAGE_PATH)) {
              params.putString("imageUrl", QQ_IMAGE_PATH);
            }
            tencent.shareToQQ(context, params, qqShareListener);
          }
        };
        // The share is sent only once the bitmap arrives; only onResourceReady is overridden, so a
        // failed load sends nothing.
        Glide.with(context).load(imageUrl).asBitmap().dontAnimate().into(target);
      }
  }

  public void share(PageBaseActivity activity, String title, String summary, String targetUrl,
      Integer imageResId) {
    final Bundle params = getQQShareBundle(title, summary, targetUrl);
    if (imageResId != null) {
      Bitmap imgBitmap = BitmapFactory.decodeResource(activity.getResources(), imageResId);
      if (saveBitmapToFile(imgBitmap, QQ_IMAGE_PATH)) {
        params.putString("imageUrl", QQ_IMAGE_PATH);
      }
    }
    // Sent whether or not an image resource was given; the image goes only once written.
    tencent.shareToQQ(activity, params, qqShareListener);
  }

  @NonNull private Bundle getQQShareBundle(String title, String summary, String targetUrl) {
    Bundle params = new Bundle();
    // Empty title, summary or URL are left out of the bundle rather than put in as empty strings.
    params.putInt("req_type", 1);
    params.putString("appName", "");
    if (!TextUtils.isEmpty(title)) {
      params.putString("title", title);
    }
    if (!TextUtils.isEmpty(summary)) {
      params.putString("summary", summary);
    }
    if (!TextUtils.isEmpty(targetUrl)) {
      params.putString("targetUrl", targetUrl);
    }
    return params;
  }

  /**
   * Writes a PNG at quality 100. Any exception gives false, including the NullPointerException
   * that a null bitmap causes in compress.
   */
  public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
    boolean status = false;
    try {
      FileOutputStream stream = new FileOutputStream(path);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      stream.flush();
      stream.close();
      status = true;
    } catch (Exception e) {
    }
    return status;
  }
}
