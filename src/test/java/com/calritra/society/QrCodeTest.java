/*
 * Drives the QR scan pages under Robolectric from three entry points: the tab's "Scan" key with
 * its bundle, the bridge's qrcode.scan method, and the bare "NBPI_scan" key. It also covers the
 * "ScanCode" page, which draws the signed-in user's own code. Codes are made with ZXing's
 * QRCodeWriter in qr(). They reach a scanner either as a PNG file picked through the gallery
 * button (png, pickPicture) or as NV21 preview frames pushed through the shadow camera (frame,
 * previewingCamera). Bridge scans need a fixed order: call from the page, grant the asked
 * permissions, build the ScanActivity from the intent it started, then hand its result back to the
 * calling page so the bridge can answer.
 */
package com.calritra.society;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calritra.society.activity.MyFeedDetailActivity;
import com.calritra.society.activity.SocietyScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.scan.google.zxing.activity.ScanActivity;
import com.synelio.web.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR scanner opened from a tab ("Scan") and from JS (qrcode.scan, "NBPI_scan"), and the user's
 * own code ("ScanCode").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest extends AppTest {
    /**
     * Bridge payload for qrcode.scan with empty params, sent to the "nbpiframework" handler.
     */
    private static final String SCAN = "{\"methodName\":\"qrcode.scan\",\"params\":{}}";
    /**
     * The exact permissions, in order, that the bridge scan asks for; assertArrayEquals compares
     * order too, and grant() grants both on the application before answering.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Opened from a tab with the gallery switched on: a blank picture only shows a toast and keeps
     * the page open, while a picture holding a code finishes the page with result code 100 and the
     * text in QR_Scan_Result.
     */
    @Test
    public void scanFromATabReturnsThePicturesCodeToTheCaller() throws Exception {
        Activity opener = Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get();
        Bundle bundle = tabBundle();
        bundle.putBoolean("galleryVisible", true);
        SocietyScanActivity page = openPage(opener, "Scan", bundle);
        // The opener started the page for a result with the request code 4 put in tabBundle().
        assertEquals(4, shadowOf(opener).getNextStartedActivityForResult().requestCode);
        assertEquals(0xFFD71A0D, ((ColorDrawable) page.getHeadContainer().getBackground()).getColor());
        // Read through shown() because the head title's getText gives the letter-spaced form.
        assertEquals("二维码扫描", shown(page.getHeadTitle()));

        // qr(null) is an all-white square, so the decoder finds nothing in it.
        pickPicture(page, png(qr(null)));
        // Waits instead of checking at once, so the decode of the picked file has time to end
        // before the toast is read.
        waitFor(() -> "图片中未发现二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // The text mixes non-ASCII characters and a query string, so the round trip also covers
        // the UTF-8 hint in qr().
        pickPicture(page, png(qr("https://example.org/活动?id=7")));
        waitFor(page::isFinishing);
        assertEquals(100, shadowOf(page).getResultCode());
        assertEquals("https://example.org/活动?id=7", shadowOf(page).getResultIntent().getStringExtra("QR_Scan_Result"));
    }

    /**
     * The bridge call itself returns nothing; the page gets its answer only after the scanner's
     * result comes back through the calling activity.
     */
    @Test
    public void jsQrcodeScanAsksPermissionsOpensTheScannerAndAnswersItsCode() throws Exception {
        BridgeWebView web = openWebview();
        PageBaseActivity page = NBPIPageManager.getInstance().getTopActivity();
        assertNull(callFromPage(web, "nbpiframework", SCAN));
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        // Nothing is started before the user answers the permission request.
        assertNull(opened(page));

        ShadowActivity.IntentForResult opened = grant(page, asked);
        // Request code 11 must match when the scanner's result is handed back to the page below.
        assertEquals(11, opened.requestCode);
        assertEquals(ScanActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Robolectric records the started intent but does not create the activity, so it is built
        // here from that intent.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, opened.intent).setup().get();
        Camera camera = previewingCamera(scan);
        // The frame is made at the camera's own preview size, so frame() and the decoder agree on
        // dimensions.
        shadowOf(camera).invokePreviewCallback(frame(qr("会员 10001"), camera.getParameters().getPreviewSize()));
        waitFor(scan::isFinishing);

        // Delivering the scanner's result code and intent to the page is what makes the bridge
        // answer the web page.
        shadowOf(page).receiveResult(opened.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // The answer is JSON, with the decoded text under data.qrcode.
        assertEquals("会员 10001", JSONObject.parseObject(answerToPage(web)).getJSONObject("data").getString("qrcode"));
    }

    @Test
    public void jsScanOpensNothingWhenRefusedAndAnswersNothingWhenLeft() throws Exception {
        BridgeWebView web = openWebview();
        PageBaseActivity page = NBPIPageManager.getInstance().getTopActivity();
        callFromPage(web, "nbpiframework", SCAN);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Only the first permission is granted; one denial is enough for nothing to open.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(opened(page));

        callFromPage(web, "nbpiframework", SCAN);
        // The second call asks again, so the last requested permission is this new request.
        ShadowActivity.IntentForResult opened = grant(page, shadowOf(page).getLastRequestedPermission());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, opened.intent).setup().get();
        // Back leaves the scanner without a code.
        scan.onBackPressed();
        shadowOf(page).receiveResult(opened.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Null: no answer at all reaches the page, not even an empty code.
        assertNull(answerToPage(web));
    }

    /**
     * The tab bundle hides the torch and gallery buttons and sets the tip. A null bundle gives the
     * default title with both buttons shown. The torch toggles the camera's flash mode, and frames
     * keep being read until one holds a code.
     */
    @Test
    public void scannerShowsWhatItsBundleAsksAndReadsFramesUntilOneHoldsACode() throws Exception {
        Activity opener = Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get();
        ScanActivity fromTab = openPage(opener, "Scan", tabBundle());
        assertEquals(View.GONE, fromTab.findViewById(R.id.scan_torch).getVisibility());
        assertEquals(View.GONE, fromTab.findViewById(R.id.scan_gallery).getVisibility());
        assertEquals("将二维码放入框内, 即可自动扫描", ((TextView) fromTab.findViewById(R.id.scan_info_tip)).getText().toString());

        // A null bundle falls back to the page's own defaults.
        ScanActivity plain = openPage(opener, "NBPI_scan", null);
        assertEquals("扫一扫", shown(plain.getHeadTitle()));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.scan_gallery).getVisibility());
        View torch = plain.findViewById(R.id.scan_torch);
        assertEquals(View.VISIBLE, torch.getVisibility());

        Camera camera = previewingCamera(plain);
        // Each tap flips the flash: first to torch, then back to off.
        tap(torch);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        tap(torch);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // frames keep coming, as from a camera; frames that come while one is decoded are dropped
        byte[] code = frame(qr("BOOK-42"), camera.getParameters().getPreviewSize());
        // A blank frame first: it decodes to nothing and must not finish the page.
        shadowOf(camera).invokePreviewCallback(frame(qr(null), camera.getParameters().getPreviewSize()));
        // The code frame is pushed again on every check, because a push that lands while an
        // earlier frame is still being decoded is dropped and would never finish the page.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(code);
            return plain.isFinishing();
        });
        // The same QR_Scan_Result extra as the gallery path uses.
        assertEquals("BOOK-42", shadowOf(plain).getResultIntent().getStringExtra("QR_Scan_Result"));
    }

    @Test
    public void myQrCodeDrawsTheServersCodeForTheSignedInUser() throws Exception {
        Activity opener = Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get();
        Activity signedOut = openPage(opener, "ScanCode", null);
        // Looks through every broadcast the application has sent so far for the loginout action.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.calritra.Society.loginout".equals(intent.getAction())));
        assertNull(((ImageView) signedOut.findViewById(R.id.img_scancode)).getDrawable());

        logIn("13900000077");
        Activity page = openPage(opener, "ScanCode", null);
        ImageView image = (ImageView) page.findViewById(R.id.img_scancode);
        // The drawable is set only after the server's reply is handled, so it is waited for.
        waitFor(() -> image.getDrawable() != null);
        // The expected id is taken from the server's user data by the same login name.
        String userId = server.data.getJSONArray("users").stream().map(user -> (JSONObject) user)
                .filter(user -> "13900000077".equals(user.getString("loginName"))).findFirst().get().getString("userId");
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Pixels are copied out with a stride equal to the width, giving the row-major ARGB array
        // that RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The decode below uses PURE_BARCODE, since the drawn bitmap holds only the code and its
        // margin and the reader need not search for it.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // drawn at the image's laid-out size, or at the code's own when the reply comes before layout
        assertEquals("society://member/" + userId, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    /** The text a head title shows (its getText gives only a letter-spaced text). */
    private static String shown(TextView title) {
        // mText is TextView's private field holding the text as it was set, read by name through
        // reflection.
        return ReflectionHelpers.getField(title, "mText").toString();
    }

    /** What the tabs' scan button passes (PrimaryFragment.onRight1ButtonClicked). */
    private static Bundle tabBundle() {
        Bundle bundle = new Bundle();
        // The request code the first test expects the opener to use when starting the page.
        bundle.putInt("requestCode", 4);
        bundle.putString("title", "二维码扫描");
        bundle.putBoolean("torchVisible", false);
        bundle.putBoolean("galleryVisible", false);
        bundle.putString("infoTip", "将二维码放入框内, 即可自动扫描");
        return bundle;
    }

    private static BridgeWebView openWebview() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("originalUrl", "https://example.org/");
        Activity opener = Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get();
        Activity page = openPage(opener, "NBPI_webview", bundle);
        shadowOf(opener).getNextStartedActivityForResult();
        return (BridgeWebView) page.findViewById(R.id.webView);
    }

    /** The user grants the asked permissions; returns the page then opened for a result. */
    private static ShadowActivity.IntentForResult grant(Activity page, ShadowActivity.PermissionsRequest asked) {
        // The grant is recorded on the application as well, so later permission checks agree with
        // the answer passed to the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return opened(page);
    }

    /** The next page the page opened for a result, past the platform's permission prompts. */
    private static ShadowActivity.IntentForResult opened(Activity page) {
        // Intents without a component are skipped; the loop ends at the first explicit intent, or
        // at null once nothing else was started.
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(page).getNextStartedActivityForResult();
        } while (next != null && next.intent.getComponent() == null);
        return next;
    }

    /** The page's surface comes up, as on a device; returns its camera, which then shows the preview. */
    private static Camera previewingCamera(ScanActivity page) {
        // Emits a 1080 by 1920 surface change, after which the page must hold an open camera
        // showing its preview.
        shadowOf((SurfaceView) page.findViewById(R.id.scan_preview)).getFakeSurfaceHolder().emitSurfaceChanged(0, 1080, 1920);
        // camera is a private field of the page, read by name.
        Camera camera = ReflectionHelpers.getField(page, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        return camera;
    }

    /** The user picks the picture with the page's gallery button. */
    private static void pickPicture(Activity page, Uri picture) {
        // The gallery button starts an ACTION_PICK for a result; answering it with RESULT_OK and
        // the file's Uri hands the picture to the page.
        tap(page.findViewById(R.id.scan_gallery));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** A 300-pixel square of the text's QR code, or a blank one for null, as ARGB. */
    private static int[] qr(String text) throws Exception {
        // A fresh BitMatrix of size 300 has every bit clear, so the null case yields an all-white
        // square; the UTF-8 hint keeps non-ASCII text intact.
        BitMatrix matrix = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] argb = new int[300 * 300];
        for (int i = 0; i < argb.length; i++) {
            // Row-major: i % 300 is x and i / 300 is y, so i = 301 reads bit (1, 1).
            argb[i] = matrix.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        }
        return argb;
    }

    /** The picture as a PNG file in the device's storage. */
    private static Uri png(int[] argb) throws Exception {
        // Always the same file, so each call overwrites the previous picture.
        File file = new File(Environment.getExternalStorageDirectory(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            Bitmap.createBitmap(argb, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A camera preview frame (NV21): the picture in the middle of a white view. */
    private static byte[] frame(int[] argb, Camera.Size size) {
        // NV21 is a full-size luminance plane followed by interleaved chroma at a quarter
        // resolution each, so w*h*3/2 bytes; a 640 by 480 preview takes 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luminance 255 makes the whole view white.
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 255);
        // Chroma 128 is neutral, so the frame stays grey-scale.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        // Centres the 300 square: for a 640 by 480 preview left is 170 and top is 90; a preview
        // under 300 on either side would give negative offsets.
        int left = (size.width - 300) / 2;
        int top = (size.height - 300) / 2;
        for (int i = 0; i < argb.length; i++) {
            // Only luminance bytes are written: black becomes 0 and every other colour 255.
            nv21[(top + i / 300) * size.width + left + i % 300] = (byte) (argb[i] == Color.BLACK ? 0 : 255);
        }
        return nv21;
    }
}
