/*
 * Robolectric tests that drive the CommonWeb page's web fragment through its bridge handlers, its
 * window.android object, the web view's file chooser and its full-screen video callbacks. setUp
 * runs before every test: it grants camera and storage permissions, mounts external storage,
 * registers MediaProvider under the "media" authority and opens the page, keeping the activity and
 * its BridgeWebView in fields. Each photo test follows the same path: a handler call, a tap on the
 * action sheet (choose), then the camera or album activity, then a result delivered back to the
 * page, and finally the page's base64 answer decoded into a Bitmap so its size can be checked. The
 * picture file is shared state: MediaProvider reports its path, and the album and file-input tests
 * write or create it.
 */
package com.calritra.society;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.GridView;
import android.widget.TextView;

import com.calritra.society.activity.MyFeedDetailActivity;
import com.calritra.society.fragment.webview.WebViewCommonFragment;
import com.calritra.society.model.BaseConfig;
import com.synelio.album.activity.AlbumActivity;
import com.synelio.base.store.AppConfig;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.web.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

import unnamed.FileChooserHelper;
import unnamed.SocialLoginShareHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** WebViewCommonFragment on the CommonWeb page: bridge handlers, window.android, file input, video. */
public class WebViewCommonFragmentTest extends AppTest {
    /**
     * The activity that hosts the fragment; open rebuilds it for every test.
     */
    private PageBaseActivity page;
    /**
     * The page's bridge web view; callFromPage, answerToPage and the shadow assertions all act on
     * it.
     */
    private BridgeWebView web;
    /**
     * A file in external storage whose path MediaProvider returns for every query; only the album
     * and file-input tests actually create it.
     */
    private File picture;

    @Before
    public void setUp() throws Exception {
        // Granted up front so the camera and album choices start their activities directly;
        // theFileInputGetsTheChosenFilesOrNull later denies the storage pair to reach the path
        // that asks for permission instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marked mounted before picture is built, so getExternalStorageDirectory names a usable
        // place for the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileChooserHelper.getInstance().init(null, null);
        picture = new File(Environment.getExternalStorageDirectory(), "album.png");
        // Reset in every test because the file-input test sets the static path to null, and a
        // static value would otherwise carry over into the next test.
        MediaProvider.path = picture.getPath();
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        open("CommonWeb");
    }

    /**
     * Starts a fresh MyFeedDetailActivity and lets openPage move from it to the page named by key,
     * with a fixed originalUrl in the bundle.
     */
    private void open(String key) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("originalUrl", "https://example.org/h5");
        page = openPage(Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get(), key, bundle);
        web = (BridgeWebView) page.findViewById(R.id.webView);
        // Empties the started-activity queue, so the helpers below see only activities the test
        // itself caused, not any started while the page opened.
        shadowOf(page).clearNextStartedActivities();
    }

    /** MediaStore: every query finds one row, whose DATA is path. */
    private static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider from its class; when it is null, query
         * still returns one row, but with a null DATA, which the file-input test uses for an item
         * that has no file behind it.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order: every query gets a fresh one-column
         * cursor holding the single row.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * With a colour, every pixel takes it; with null, each pixel is an opaque random RGB value
     * from a Random seeded with 1, so the same size always gives the same pixels.
     */
    private static Bitmap bitmap(int width, int height, Integer color) {
        int[] pixels = new int[width * height];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // ORing in 0xFF000000 makes alpha fully opaque, and nextInt(0x1000000) spans 0 to
            // 0xFFFFFF, all 24 colour bits; this noise is what keeps PNG output large.
            pixels[i] = color != null ? color : 0xFF000000 | random.nextInt(0x1000000);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap decode(String base64) {
        // The page's answers are base64 image bytes; decodeByteArray returns null when the bytes
        // are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Calls the handler, taps the sheet's choice (0 拍照, 1 相册) and returns what it started. */
    private IntentForResult choose(String handler, String data, int choice) throws Exception {
        // The handler gives no immediate reply; the image reaches the page later and is read with
        // answerToPage.
        assertNull(callFromPage(web, handler, data));
        // The action sheet the handler opened is the newest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.sheet_items)).getChildAt(choice).performClick();
        // Pops the queue, so each call returns a new activity; it gives null when nothing was
        // started for a result.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /** The camera writes the photo behind EXTRA_OUTPUT and returns: the page's answer, decoded. */
    private Bitmap takePhoto(String handler, String data, Bitmap photo) throws Exception {
        // Choice 0 is the camera, which must arrive as an ACTION_IMAGE_CAPTURE intent.
        IntentForResult capture = choose(handler, data, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // No camera runs under Robolectric, so the test writes the PNG to the EXTRA_OUTPUT uri
        // itself; the try block closes the stream before the result is sent, so the page reads a
        // complete file.
        try (OutputStream out = page.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with no data intent, as a camera returns after writing to EXTRA_OUTPUT.
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Runs the work posted to the main looper, so the page's answer exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = answerToPage(web);
        // A null answer means the page received nothing, as with the choosePicnew refusal below.
        return answer == null ? null : decode(answer);
    }

    @Test
    public void dataHandlersAnswerTheServersPagesFromTheStoreAndTheDeviceAndCloseThePage() throws Exception {
        // These values are read back through getUserInfo below; the realName and idCardNum keys
        // keep their names, while UserName comes back as loginName.
        AppConfig.getInstance().setStringConfig(BaseConfig.idCardNum, "330201199001011234");
        AppConfig.getInstance().setStringConfig(BaseConfig.realName, "张三");
        AppConfig.getInstance().setStringConfig(BaseConfig.UserName, "zhangsan");
        AppConfig.getInstance().setStringConfig(BaseConfig.token, "tok-1");
        // another site's page gets neither the user nor the token; the app server's own page gets them
        shadowOf(web).pushEntryToHistory("https://example.org/h5");
        assertNull(callFromPage(web, "getUserInfo", ""));
        assertNull(callFromPage(web, "setAuthorization", ""));
        shadowOf(web).pushEntryToHistory(server.base() + "h5/member.html");
        JSONObject user = new JSONObject(callFromPage(web, "getUserInfo", ""));
        assertEquals("330201199001011234", user.getString("idCardNum"));
        assertEquals("张三", user.getString("realName"));
        assertEquals("zhangsan", user.getString("loginName"));
        // saveDataWithKey answers the same fixed string here, whatever the key.
        assertEquals("xxxxxxx", callFromPage(web, "saveDataWithKey", "{\"key\":\"a\"}"));
        JSONObject auth = new JSONObject(callFromPage(web, "setAuthorization", ""));
        assertEquals("tok-1", auth.getString("Authorization"));
        // App-Imei carries md5Hex of the stored DeviceId, never the raw id.
        assertEquals(SocialLoginShareHelper.md5Hex(AppConfig.getInstance().getStringConfig(BaseConfig.DeviceId)), auth.getString("App-Imei"));
        View shareBar = page.findViewById(R.id.shareCommentCollectContainer);
        // The share/comment/collect bar starts out shown; GoneButtonItem hides it.
        assertEquals(View.VISIBLE, shareBar.getVisibility());
        callFromPage(web, "GoneButtonItem", "");
        assertEquals(View.GONE, shareBar.getVisibility());
        // no fix yet: the page waits; then the device's last known location
        assertNull(callFromPage(web, "getLocation", ""));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(121.55);
        fix.setLatitude(29.87);
        // The fix goes on the shadow LocationManager, so the second getLocation call finds a last
        // known location.
        shadowOf(page.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        JSONObject location = new JSONObject(callFromPage(web, "getLocation", ""));
        // Longitude comes back under lngLocation and latitude under latLocation, compared to
        // within 1e-9.
        assertEquals(121.55, location.getDouble("lngLocation"), 1e-9);
        assertEquals(29.87, location.getDouble("latLocation"), 1e-9);
        callFromPage(web, "closeTheView", "");
        assertTrue(page.isFinishing());
    }

    private String getCode(WebViewCommonFragment.AndroidJsInterface android, String token, String clientId) throws Exception {
        // "pending" serves as a marker: because the reply arrives asynchronously, waitFor watches
        // for the last evaluated script to change from this value.
        web.evaluateJavascript("pending", null);
        android.getCode(new JSONObject().put("clientId", clientId).put("token", token).toString());
        waitFor(() -> !"pending".equals(shadowOf(web).getLastEvaluatedJavascript()));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The reply must be exactly one setCode('...') call; the script itself is the failure
        // message.
        assertTrue(js, js.matches("setCode\\('.*'\\)"));
        // Strips the 9-character "setCode('" and the trailing "')": setCode('ab') gives "ab", and
        // setCode('') gives "".
        return js.substring("setCode('".length(), js.length() - 2);
    }

    @Test
    public void windowAndroidSetsTheServersCodeOrAnEmptyOneInThePageAndClosesIt() throws Exception {
        // The object registered under the name "android" is the one the page reaches as
        // window.android.
        WebViewCommonFragment.AndroidJsInterface android =
                (WebViewCommonFragment.AndroidJsInterface) shadowOf(web).getJavascriptInterface("android");
        // A token with no session behind it gets an empty code, not an error.
        assertEquals("", getCode(android, "not-a-session", "mall-h5"));
        logIn("13800000001");
        String code = getCode(android, AppConfig.getInstance().getStringConfig(BaseConfig.token), "mall-h5");
        // After logIn, the real token yields a 32-character lowercase hex code.
        assertTrue(code, code.matches("[0-9a-f]{32}"));
        android.closeTheView();
        assertTrue(page.isFinishing());
    }

    @Test
    public void jsLoginAlertAsksToLogInAndEitherButtonClosesIt() throws Exception {
        // Each iteration reopens the alert, because either button must dismiss it.
        for (int button : new int[]{R.id.alert_negative, R.id.alert_positive}) {
            callFromPage(web, "JSLoginAlert", "");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("请先进行登录", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
            assertEquals("取消", ((TextView) dialog.findViewById(R.id.alert_negative)).getText().toString());
            assertEquals("去登录", ((TextView) dialog.findViewById(R.id.alert_positive)).getText().toString());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoIsAnsweredAtTheSizeEachChoiceNames() throws Exception {
        // The 40×30 photo comes back stretched to 1000×1000, so its centre pixel at (500, 500) is
        // still the photo's red.
        Bitmap photo = takePhoto("choosePic", "", bitmap(40, 30, Color.RED));
        assertEquals(1000, photo.getWidth());
        assertEquals(1000, photo.getHeight());
        assertEquals(Color.RED, photo.getPixel(500, 500));
        // The data "120;80" names width, then height, and the answer takes exactly that size.
        photo = takePhoto("choosePicnew1", "120;80", bitmap(40, 30, Color.BLUE));
        assertEquals(120, photo.getWidth());
        assertEquals(80, photo.getHeight());

        // choosePicnew: a plain photo makes under 2 MB of PNG, refused with a message; random
        // pixels from 64 wide make about 2.7 MB, answered at 3024×4032
        assertNull(takePhoto("choosePicnew", "", bitmap(40, 30, Color.GREEN)));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("上传图片不能小于2M", ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
        // The alert's positive button dismisses it.
        alert.findViewById(R.id.alert_positive).performClick();
        assertFalse(alert.isShowing());
        // 64×85 is close to 3:4, the ratio of the 3024×4032 answer.
        photo = takePhoto("choosePicnew", "", bitmap(64, 85, null));
        assertEquals(3024, photo.getWidth());
        assertEquals(4032, photo.getHeight());
        // the camera cancelled: nothing reaches the page
        shadowOf(page).receiveResult(choose("choosePic", "", 0).intent, Activity.RESULT_CANCELED, null);
        // Cancelling delivers no answer, so answerToPage stays null.
        assertNull(answerToPage(web));
    }

    /** Picks the album's picture for the handler; returns the page's answer, decoded. */
    private Bitmap pickFromAlbum(String handler, String data) throws Exception {
        // The intent that choose returns is not used; the album's intent is read from the
        // started-activity queue instead.
        choose(handler, data, 1);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), started.getComponent().getClassName());
        // The real AlbumActivity is built from the started intent; the test picks item 0 of its
        // grid and confirms with OK, after which the album finishes.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, started).setup().get();
        ((GridView) album.findViewById(com.synelio.album.R.id.myGrid)).performItemClick(null, 0, 0);
        album.findViewById(com.synelio.album.R.id.ok_button).performClick();
        assertTrue(album.isFinishing());
        String answer = answerToPage(web);
        return answer == null ? null : decode(answer);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumPictureIsAnsweredAsPickedOrAtTheSizeAndLimitsAsked() throws Exception {
        // Writes a 30×20 yellow PNG to the path MediaProvider reports, so the album has a real
        // picture to hand back.
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap(30, 20, Color.YELLOW).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Unlike the camera's 1000×1000, an album pick through choosePic keeps its own size and
        // pixels.
        Bitmap answer = pickFromAlbum("choosePic", "");
        assertEquals(30, answer.getWidth());
        assertEquals(20, answer.getHeight());
        assertEquals(Color.YELLOW, answer.getPixel(15, 10));
        answer = pickFromAlbum("choosePicnew1", "120;80");
        assertEquals(120, answer.getWidth());
        assertEquals(80, answer.getHeight());
        // choosePicnew: a plain picture makes under 2 MB, refused with a message, as the camera's
        assertNull(pickFromAlbum("choosePicnew", ""));
        // The refusal message is the same one the camera path shows.
        assertEquals("上传图片不能小于2M", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString());
    }

    /** The page's file input, as the web view shows it; returns what was started for it. */
    private IntentForResult showFileChooser(ValueCallback<Uri[]> callback, int mode) {
        // Calls the web chrome client the way the web view does for an image input; the page
        // builds its own chooser and does not use createIntent, as the ACTION_CHOOSER check below
        // shows.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return mode; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void theFileInputGetsTheChosenFilesOrNull() throws Exception {
        // The file must exist for the page to answer with its file uri; empty is enough.
        picture.createNewFile();
        // A one-element array, so the lambda can store each answer where the test can read it.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> received[0] = uris;
        // A uri under the media authority, so the page's lookup reaches MediaProvider.
        Uri item = Uri.parse("content://media/external/images/media/7");

        // CommonWeb's own chooser: the file behind the chosen item, or the item itself when it has
        // no file (as a cloud provider's); null when nothing is chosen
        IntentForResult chooser = showFileChooser(callback, WebChromeClient.FileChooserParams.MODE_OPEN);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(item));
        // The DATA column points at picture, so the answer is its file uri rather than the content
        // uri.
        assertArrayEquals(new Uri[]{Uri.fromFile(picture)}, received[0]);
        MediaProvider.path = null;
        chooser = showFileChooser(callback, WebChromeClient.FileChooserParams.MODE_OPEN);
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(item));
        assertArrayEquals(new Uri[]{item}, received[0]);
        chooser = showFileChooser(callback, WebChromeClient.FileChooserParams.MODE_OPEN);
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);

        // storage refused: the file input is answered with nothing too (else it never opens again)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Made non-null first, so the null asserted below shows that the denial path really
        // answered.
        received[0] = new Uri[0];
        IntentForResult ask = showFileChooser(callback, WebChromeClient.FileChooserParams.MODE_OPEN);
        // Under Robolectric the permission request shows up as this started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.intent.getAction());
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] refused = new int[asked.length];
        // Every permission asked for is answered as denied.
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        shadowOf(page).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, refused));
        assertNull(received[0]);
    }

    @Test
    public void fullScreenVideoHidesThePageAndComesBack() throws Exception {
        // Any plain view can stand for the player's custom view.
        View video = new View(page);
        ViewGroup videoContainer = (ViewGroup) page.findViewById(R.id.flVideoContainer);
        // Shows, then hides: the first pass checks the full-screen state and the second checks
        // that everything is restored.
        for (boolean on : new boolean[]{true, false}) {
            if (on) {
                // The custom-view callback is an empty lambda.
                shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> { });
            } else {
                shadowOf(web).getWebChromeClient().onHideCustomView();
            }
            int pageShown = on ? View.GONE : View.VISIBLE;
            assertEquals(on, (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            // Landscape while the video is shown, portrait once it is hidden.
            assertEquals(on ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
            assertEquals(pageShown, web.getVisibility());
            assertEquals(pageShown, page.getHeadContainerButtonTitleArea().getVisibility());
            assertEquals(pageShown, page.getStatusBar().getVisibility());
            assertEquals(on ? View.VISIBLE : View.GONE, videoContainer.getVisibility());
            // The video view is the container's first child while shown; on hide it is removed,
            // leaving the container empty.
            assertSame(on ? video : null, videoContainer.getChildAt(0));
        }
    }
}
