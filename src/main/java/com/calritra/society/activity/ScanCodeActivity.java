/*
 * Fetches a QR code string for the current user from user/qrCode as soon as the screen is created,
 * and draws it into img_scancode. requestQrCode posts an empty JSON body tagged with requestType,
 * and resultHandler accepts only replies carrying that tag. On success the handler passes the
 * qrCode string to showQrCode on the UI thread, which replaces any earlier bitmap.
 */
package com.calritra.society.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.calritra.society.R;
import com.calritra.society.model.BaseNetPortManager;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;
import com.synelio.scan.google.zxing.encoding.QRCodeUtil;

import okhttp3.Request;

import org.json.JSONObject;

public class ScanCodeActivity extends SocietyBaseActivity {

    @BindView(R.id.img_scancode)
    ImageView img_scancode;
    private BaseNetPortManager netManager;
    //二维码请求的类型
    private final int requestType = 0;

    /**
     * Owned by this activity; showQrCode recycles the previous bitmap before drawing a new one.
     */
    private Bitmap qrBitmap;

    @Override
    protected void reloadData() {
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("二维码");
    }

    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_scancode, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // netManager must exist before requestQrCode runs, because that method reads its header
        // value and RSAPublicKey.
        netManager = new BaseNetPortManager(resultHandler, this);

        //先请求二维码，请求到了显示
        requestQrCode();
    }

    /**
     * 显示二维码
     */
    public void showQrCode(String qrCode) {

        // Frees the old pixels first; the ImageView is pointed at the replacement in the same
        // call.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }

        // The size comes from the view's current width and height, which are 0 if the view has not
        // been laid out yet.
        qrBitmap = QRCodeUtil.createQRCodeBitmap(qrCode, img_scancode.getWidth(), img_scancode.getHeight(),
                "UTF-8", "H", "1", Color.BLACK, Color.WHITE, null);
        img_scancode.setImageBitmap(qrBitmap);
    }

    RequestResultHandler resultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult result) {
            // Replies with any other tag are ignored.
            if (result.what == requestType) {
                try {
                    String responseText = result.responseBody.string();
                    JSONObject object = new JSONObject(responseText);
                    JSONObject jsonObject = object.getJSONObject("commonMsg");
                    final String resultCode = jsonObject.getString("resultCode");
                    jsonObject.getString("resultInfo");
                    if ("000000".equals(resultCode)) {
                        // qrCode is read from the top level of the reply, not from commonMsg; a
                        // missing key throws into the catch and nothing is drawn.
                        final String qrCode = object.getString("qrCode");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showQrCode(qrCode);
                            }
                        });
                    } else if ("000401".equals(resultCode)) {
                        // 000401 only calls sendLoginOutBroadcast; any code other than this and
                        // 000000 leaves the screen unchanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendLoginOutBroadcast();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void handleException(RequestResultException e) {

        }

    };

    /**
     * The body is {} and the tag is requestType (0); a failure while building or sending the
     * request is only printed.
     */
    public void requestQrCode() {
        try {
            JSONObject jsonObject = new JSONObject();
            Request request = new JSONPostRequest("user/qrCode", netManager.getNetHeaderStringValue(), jsonObject.toString(),
                    true, netManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, requestType, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
