/*
 * Runs a QR scan page. The back camera is opened in onResume, previewed onto the surface once that
 * exists, and released in onPause. Every preview frame is offered to a single background worker
 * that decodes it with ZXing, and a picture picked from the gallery is decoded on the same worker.
 * The first code found on either path is handed back on the main thread to finishWithResult, which
 * sets the result and ends the page. The decoding flag, shared by the camera callback and the
 * worker, keeps at most one frame in work at a time.
 */
package com.synelio.scan.google.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.synelio.base.utils.LogUtils;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.scan.R;
import com.synelio.scan.utils.Constants;
import com.synelio.scan.utils.Utils;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The QR scanner ("NBPI_scan"): decodes the back camera's preview frames, or a picture chosen with
 * the gallery button, with ZXing. Its bundle may carry "title", "infoTip", and "torchVisible" and
 * "galleryVisible" (both shown unless false). A code ends the page with
 * {@link Constants#RESULT_CODE_QR_SCAN} and the text under {@link Constants#INTENT_EXTRA_KEY_QR_SCAN}.
 */
public class ScanActivity extends PageBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CODE_GALLERY = 0x5C4;

    /**
     * A single thread, so camera frames and gallery pictures are decoded one after another, never
     * at once.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder surfaceHolder;
    /** Set while a frame is being decoded: frames that come meanwhile are dropped. */
    private volatile boolean decoding;
    private boolean torchOn;
    private TextView torchButton;

    @Override
    protected void onInitHead() {
        getHeadTitle().setText("扫一扫");
    }

    @Override
    protected ViewGroup onInitContentView() {
        // With no innerBundle an empty Bundle is used, so every default below applies.
        Bundle args = innerBundle != null ? innerBundle : new Bundle();
        ViewGroup contentView = inflateViewGroup(this, R.layout.activity_scan);
        ((SurfaceView) contentView.findViewById(R.id.scan_preview)).getHolder().addCallback(this);
        ((TextView) contentView.findViewById(R.id.scan_info_tip)).setText(args.getString("infoTip", "将二维码放入框内, 即可自动扫描"));
        torchButton = (TextView) contentView.findViewById(R.id.scan_torch);
        torchButton.setVisibility(args.getBoolean("torchVisible", true) ? View.VISIBLE : View.GONE);
        torchButton.setOnClickListener(v -> switchTorch());
        View galleryButton = contentView.findViewById(R.id.scan_gallery);
        galleryButton.setVisibility(args.getBoolean("galleryVisible", true) ? View.VISIBLE : View.GONE);
        galleryButton.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_CODE_GALLERY));
        return contentView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back camera, and the next call then
            // throws a NullPointerException; that, like a busy or refused camera, is caught below
            // and leaves camera null.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            // If the surface is not ready yet, surfaceChanged starts the preview once it arrives.
            if (surfaceHolder != null) {
                startPreview();
            }
        } catch (RuntimeException e) {
            LogUtils.d("ScanActivity", "camera unavailable", e);
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame reaches onPreviewFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            // The toggle state and its label start over at off, so the next press after reopening
            // asks for the torch again.
            torchOn = false;
            torchButton.setText("开灯");
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued decodes; one that is already running may still post its result,
        // which finishWithResult ignores once the page is finishing.
        worker.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The holder is kept only from surfaceChanged, and the preview is restarted so it draws
        // onto the current surface.
        surfaceHolder = holder;
        if (camera != null) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that onResume does not start a preview on a surface that no longer exists.
        surfaceHolder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtils.d("ScanActivity", "preview failed", e);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding || isFinishing()) {
            return;
        }
        // Stays true after a successful decode, so no later frame is decoded while the page
        // closes; it is reset only when a frame holds no code.
        decoding = true;
        final int width = previewSize.width;
        final int height = previewSize.height;
        worker.execute(() -> {
            // The whole frame is decoded, with no crop or rotation; only the Y plane at the start
            // of the data is read as luminance.
            Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
            if (result != null) {
                runOnUiThread(() -> finishWithResult(result.getText()));
            } else {
                decoding = false;
            }
        });
    }

    private void switchTorch() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // The mode is chosen from torchOn, and torchOn flips only after setParameters
            // succeeds, so a camera without a torch leaves the label unchanged.
            parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            torchOn = !torchOn;
            torchButton.setText(torchOn ? "关灯" : "开灯");
        } catch (RuntimeException e) {
            LogUtils.d("ScanActivity", "no torch", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri picture = data.getData();
            worker.execute(() -> {
                Bitmap bitmap = Utils.uri2Bitmap(this, picture);
                Result result = null;
                if (bitmap != null) {
                    // One int per pixel: a 1000 x 800 picture needs 800,000 ints.
                    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    result = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
                }
                final Result found = result;
                runOnUiThread(() -> {
                    if (found != null) {
                        finishWithResult(found.getText());
                    } else {
                        // Unlike a frame with no code, a picture without a code leaves the page
                        // open and shows a toast.
                        Toast.makeText(this, "图片中未发现二维码", Toast.LENGTH_SHORT).show();
                    }
                });
            });
        }
    }

    /**
     * Any ReaderException (no code, bad checksum or bad format) yields null, which callers read as
     * no code found; the reader and hints are made anew on each call.
     */
    private static Result decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }

    private void finishWithResult(String text) {
        // A frame and a gallery picture can both find a code; the first call finishes the page,
        // and later calls return here.
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(Constants.INTENT_EXTRA_KEY_QR_SCAN, text);
        setResult(Constants.RESULT_CODE_QR_SCAN, data);
        finish();
    }
}
