/*
 * Robolectric tests for the search page and the service sites map. The search tests type into the
 * page's box, send Enter through enter, wait on the result adapter's item count, and then read the
 * keyword queries the stub server logged. The sites tests first set the device's last known place
 * and its installed map apps through openSites, then open the page and inspect the AMap markers
 * and camera, the site card, and the Intents or popup that taps start. The opener, bundle, result
 * and opened helpers come from TabPagesTest. The helpers at the end read views and markers into
 * strings so that whole lists can be compared.
 */
package com.calritra.society.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.calritra.society.AppTest;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.SelectedCellDTO;
import com.calritra.society.widget.FlowViewGroup;
import com.synelio.base.store.AppConfig;
import com.synelio.base.widget.PageBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static com.calritra.society.activity.TabPagesTest.bundle;
import static com.calritra.society.activity.TabPagesTest.opened;
import static com.calritra.society.activity.TabPagesTest.opener;
import static com.calritra.society.activity.TabPagesTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages the tabs' head bars and service grids open: search ("AllSearch") and the service sites map
 * ("ServiceNetLocation").
 */
public class TabPagesTestSearchAndSitesTest extends AppTest {

    // ---- search

    @Test
    public void aKeywordSearchListsHitsLoadsMoreRefreshesOpensAHitAndCancelStepsBack() throws Exception {
        AllSearchActivity page = openPage(opener(), "AllSearch", bundle("requestCode", 2));
        EditText box = page.getSearchTitleEditView();
        // An empty box only brings up a dialog, and no query reaches the server.
        enter(box);
        assertEquals("请输入关键字", dialogText());
        assertNull(lastCall("queryNewsByKeyword"));

        box.setText("职工");
        enter(box);
        RecyclerView hits = page.findViewById(R.id.rcl_search);
        // The first page holds three hits.
        waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 3);
        assertEquals("职工", lastCall("queryNewsByKeyword").body.getString("keyword"));
        NestedScrollView list = page.findViewById(R.id.nestedScrollView);
        list.scrollTo(0, list.getChildAt(0).getHeight());
        list.scrollTo(0, 0);
        // Reaching the end of the scroll view loads page 2, so the list grows to six.
        list.scrollTo(0, list.getChildAt(0).getHeight());
        waitFor(() -> hits.getAdapter().getItemCount() == 6);
        assertEquals(2, lastCall("queryNewsByKeyword").body.getIntValue("pageNo"));
        list.scrollTo(0, 0);
        // A pull down at the top reloads page 1, which replaces the six hits with three.
        pullDown(page.findViewById(R.id.ptrl_search));
        waitFor(() -> hits.getAdapter().getItemCount() == 3);
        assertEquals(1, lastCall("queryNewsByKeyword").body.getIntValue("pageNo"));
        // There are three queries in all: the search, the next page and the refresh.
        assertEquals(3, new ArrayList<>(server.calls).stream().filter(call -> call.method.equals("queryNewsByKeyword")).count());
        // The searched word is now in the history row.
        assertEquals("[职工]", texts(page.findViewById(R.id.flow_nearly_search)));

        // Lays out the hits so the first child exists to be tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(hits.getChildAt(0));
        Bundle article = opened(page).getBundleExtra("innerBundle");
        assertEquals(server.base() + "article/100.html", article.getString("originalUrl"));
        assertEquals("职工服务月活动开启", article.getString("articleTitleName"));
        assertEquals("职工", article.getString("titleName"));
        assertEquals(100, article.getInt("articleId"));
        // The default of true makes a missing key fail as well.
        assertFalse("an advert", article.getBoolean("shareCommentCollectContainerVisible", true));

        // The first 取消 only hides the results, and the second one closes the page.
        tap(page.getRightButton1());
        assertEquals(View.GONE, page.findViewById(R.id.ptrl_search).getVisibility());
        assertFalse(page.isFinishing());
        tap(page.getRightButton1());
        assertTrue(page.isFinishing());
    }

    @Test
    public void noHitsShowTheWordTheLastEightSearchesStayAndAHotChannelGoesBackToTheCaller() throws Exception {
        // Eight comma-separated words are stored as the search history.
        AppConfig.getInstance().setStringConfig(BaseConfig.NearlybySearch, "h1,h2,h3,h4,h5,h6,h7,h8");
        PageBaseActivity opener = opener();
        AllSearchActivity page = openPage(opener, "AllSearch", bundle("requestCode", 2));
        FlowViewGroup history = page.findViewById(R.id.flow_nearly_search);
        assertEquals("[h1, h2, h3, h4, h5, h6, h7, h8]", texts(history));

        EditText box = page.getSearchTitleEditView();
        box.setText("无此词");
        enter(box);
        waitFor(() -> page.findViewById(R.id.ll_nosearch).getVisibility() == View.VISIBLE);
        assertEquals("无此词", ((TextView) page.findViewById(R.id.tv_search_what)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ptrl_search).getVisibility());
        // A new word goes first and the oldest, h8, drops off, so eight remain.
        waitFor(() -> texts(history).equals("[无此词, h1, h2, h3, h4, h5, h6, h7]"));
        // Tapping a history word puts it in the box and moves it to the front.
        tap(history.getChildAt(2));
        waitFor(() -> texts(history).equals("[h2, 无此词, h1, h3, h4, h5, h6]"));
        assertEquals("h2", box.getText().toString());

        box.setText("职工");
        // the server logs each call under its list's lock: it answers once the page is laid out
        synchronized (server.calls) {
            enter(box);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        RecyclerView hits = page.findViewById(R.id.rcl_search);
        waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 3);
        // Hits replace the no-results view.
        assertEquals(View.GONE, page.findViewById(R.id.ll_nosearch).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ptrl_search).getVisibility());

        // Clearing hides the history section and stores an empty string.
        tap(page.findViewById(R.id.ll_clear_history));
        assertEquals(View.GONE, page.findViewById(R.id.ll_nearly_search).getVisibility());
        assertEquals("", AppConfig.getInstance().getStringConfig(BaseConfig.NearlybySearch));

        FlowViewGroup hot = page.findViewById(R.id.flow_hot_block);
        waitFor(() -> hot.getChildCount() > 0);
        assertEquals("[工会动态, 政策法规]", texts(hot));
        tapAgain(hot.getChildAt(1));
        // The hot channel goes back to the opener with request code 2. Its position is the
        // channel's 2, not its index 1 in the hot row.
        SelectedCellDTO cell = result(opener, page, "2/" + Activity.RESULT_OK).getParcelableExtra("selectedBlockCell");
        assertEquals("政策法规", cell.getName());
        assertEquals(2, cell.getPosition());
    }

    // ---- service sites

    @Test
    public void serviceSitesShowAroundTheDeviceFilterByTypeAndNameAndACardDialsAndNavigates() throws Exception {
        // The device is at 29.86, 121.55, and both map apps are installed.
        ServiceNetLocationActivity page = openSites(true, true);
        AMap map = ((MapView) page.findViewById(R.id.map)).getMap();
        ViewGroup types = page.findViewById(R.id.HScrollViewContainer);
        waitFor(() -> map.getMapScreenMarkers().size() == 3 && types.getChildCount() == 2);
        // The camera opens on the device at zoom 14.
        assertCamera(map, 29.86, 121.55);
        assertEquals(14, map.getCameraPosition().zoom, 0);
        assertEquals("[海曙区职工服务站, 江北区职工服务站, 户外劳动者驿站]", titles(map));
        assertEquals("驿站", ((TextView) ((ViewGroup) types.getChildAt(1)).getChildAt(1)).getText().toString());

        // The second type tab filters by type id "2", and the camera moves to the one site left.
        tap(types.getChildAt(1));
        waitFor(() -> titles(map).equals("[户外劳动者驿站]"));
        assertEquals("2", lastCall("serviceSiteList").body.getString("typeId"));
        assertCamera(map, 29.82, 121.55);
        // The locate button brings the camera back to the device.
        tap(page.findViewById(R.id.ll_position_service));
        assertCamera(map, 29.86, 121.55);

        page.searchTitleEditTextView.setText("江北");
        enter(page.searchTitleEditTextView);
        waitFor(() -> page.lv_seachview.getVisibility() == View.VISIBLE && titles(map).equals("[江北区职工服务站]"));
        // A name search is sent with an empty type id, so it looks across every type.
        assertEquals("", lastCall("serviceSiteList").body.getString("typeId"));
        assertEquals(View.VISIBLE, page.tv_cancel.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a row hides the list, fills the card and moves the camera to the site.
        tap(page.lv_seachview.getChildAt(0));
        assertEquals(View.GONE, page.lv_seachview.getVisibility());
        assertEquals(View.VISIBLE, page.ll_clickvisible.getVisibility());
        assertEquals("江北区人民路2号", page.tv_netlotion_address.getText().toString());
        assertEquals("营业时间：09:00-17:00", page.tv_netlotion_time.getText().toString());
        assertCamera(map, 29.89, 121.56);
        // Lets the marker icons update before reading them; the picked site shows gps_point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.gps_point, icon(map.getMapScreenMarkers().get(0)));

        tap(page.tv_netlotion_phone1);
        assertEquals("呼叫:0574-11110003", dialogText());
        // Confirming the dial asks for CALL_PHONE, and nothing is started until it is granted.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive));
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        assertNull(opened(page));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = opened(page);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0574-11110003", call.getDataString());

        // The AMap route starts at the device and ends at the picked site.
        Uri route = navigateWith(page, "高德地图");
        assertEquals("androidamap", route.getScheme());
        assertEquals("29.86", route.getQueryParameter("slat"));
        assertEquals("121.55", route.getQueryParameter("slon"));
        assertEquals("29.89", route.getQueryParameter("dlat"));
        assertEquals("121.56", route.getQueryParameter("dlon"));
    }

    @Test
    public void aMarkerShowsItsOwnSiteBaiduGetsItsOwnCoordinatesAndMissingAppsOrSitesAreSaid() throws Exception {
        // No map apps are installed here.
        ServiceNetLocationActivity bare = openSites(false, true);
        AMap bareMap = ((MapView) bare.findViewById(R.id.map)).getMap();
        waitFor(() -> bareMap.getMapScreenMarkers().size() == 3);
        tap(marker(bareMap, "户外劳动者驿站").view);
        tap(bare.ll_netlotion_click);
        // Without map apps, navigating only says so.
        assertEquals("您手机上未安装导航软件", dialogText());

        ServiceNetLocationActivity page = openSites(true, true);
        AMap map = ((MapView) page.findViewById(R.id.map)).getMap();
        waitFor(() -> map.getMapScreenMarkers().size() == 3);
        tap(marker(map, "海曙区职工服务站").view);
        assertEquals("0574-11110001 0574-11110002", page.tv_netlotion_phone1.getText() + " " + page.tv_netlotion_phone2.getText());
        tap(marker(map, "江北区职工服务站").view);
        assertEquals("江北区职工服务站", page.tv_netlotion_title.getText().toString());
        assertEquals("江北区人民路2号", page.tv_netlotion_address.getText().toString());
        // A site with one number leaves the second phone field empty.
        assertEquals("0574-11110003 ", page.tv_netlotion_phone1.getText() + " " + page.tv_netlotion_phone2.getText());
        assertEquals(R.drawable.gps_point, icon(marker(map, "江北区职工服务站")));
        // The picked marker is gps_point and the others are gps_point_blue.
        assertEquals(R.drawable.gps_point_blue, icon(marker(map, "海曙区职工服务站")));

        Uri route = navigateWith(page, "百度地图");
        // Baidu's origin and destination carry converted coordinates after "|latlng:".
        assertBaidu(29.86, 121.55, route.getQueryParameter("origin").split("\\|latlng:")[1]);
        assertBaidu(29.89, 121.56, route.getQueryParameter("destination").split("\\|latlng:")[1]);

        tap(marker(map, "户外劳动者驿站").view);
        // A site with no phone numbers hides the phone row.
        assertEquals(View.GONE, page.ll_netlotion_phone.getVisibility());

        page.searchTitleEditTextView.setText("无此网点");
        enter(page.searchTitleEditTextView);
        // No match gives a toast, keeps all three markers and shows no cancel.
        waitFor(() -> "没有符合条件的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.tv_cancel.getVisibility());
        assertEquals(3, map.getMapScreenMarkers().size());
        page.searchTitleEditTextView.setText("服务站");
        enter(page.searchTitleEditTextView);
        // 服务站 matches two of the sites.
        waitFor(() -> page.lv_seachview.getVisibility() == View.VISIBLE && map.getMapScreenMarkers().size() == 2);
        tap(page.tv_cancel);
        assertEquals(View.GONE, page.lv_seachview.getVisibility());
        tap(marker(map, "海曙区职工服务站").view);
        enter(page.searchTitleEditTextView);
        waitFor(() -> page.lv_seachview.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is 江北区职工服务站, so picking it replaces the marker's card and moves the selected icon
        // to it.
        tap(page.lv_seachview.getChildAt(1));
        assertEquals("0574-11110003 ", page.tv_netlotion_phone1.getText() + " " + page.tv_netlotion_phone2.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.gps_point, icon(marker(map, "江北区职工服务站")));
        assertEquals(R.drawable.gps_point_blue, icon(marker(map, "海曙区职工服务站")));
    }

    @Test
    public void beforeTheDevicesPlaceIsKnownLocatingAndSearchingKeepTheMapAndNoRouteIsOffered() throws Exception {
        // The device has no known place.
        ServiceNetLocationActivity page = openSites(true, false);
        AMap map = ((MapView) page.findViewById(R.id.map)).getMap();
        waitFor(() -> map.getMapScreenMarkers().size() == 3);
        // Locating with no place keeps a camera target.
        tap(page.findViewById(R.id.ll_position_service));
        assertNotNull(map.getCameraPosition().target);

        page.searchTitleEditTextView.setText("江北");
        enter(page.searchTitleEditTextView);
        waitFor(() -> page.lv_seachview.getVisibility() == View.VISIBLE && titles(map).equals("[江北区职工服务站]"));
        shadowOf(Looper.getMainLooper()).idle();
        tap(page.lv_seachview.getChildAt(0));
        assertEquals("江北区人民路2号", page.tv_netlotion_address.getText().toString());
        tapAgain(page.ll_netlotion_click);
        tap(marker(map, "江北区职工服务站").view);
        tapAgain(page.ll_netlotion_click);
        // With no start point, tapping navigate offers no chooser.
        assertNull("no route without a start", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aSiteWithoutCoordinatesHasNoMarkerLeavesTheMapWhereItIsAndOffersNoRoute() throws Exception {
        // A site with empty coordinates is inserted at the front of the list.
        server.data.getJSONArray("sites").add(0, JSONObject.parseObject(
                "{\"typeId\": 2, \"name\": \"流动驿站\", \"address\": \"随车流动\", \"lat\": \"\", \"lon\": \"\", \"phone\": [], \"serviceTime\": \"全天\"}"));
        ServiceNetLocationActivity page = openSites(true, true);
        AMap map = ((MapView) page.findViewById(R.id.map)).getMap();
        ViewGroup types = page.findViewById(R.id.HScrollViewContainer);
        // Still three markers: the site without coordinates gets none.
        waitFor(() -> map.getMapScreenMarkers().size() == 3 && types.getChildCount() == 2);
        tap(types.getChildAt(1));
        waitFor(() -> titles(map).equals("[户外劳动者驿站]"));
        // The camera stays on the device rather than moving to 29.82, as it does without this
        // site.
        assertCamera(map, 29.86, 121.55);

        page.searchTitleEditTextView.setText("流动");
        enter(page.searchTitleEditTextView);
        // The match is listed, but there is no marker to show.
        waitFor(() -> page.lv_seachview.getVisibility() == View.VISIBLE && map.getMapScreenMarkers().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        tap(page.lv_seachview.getChildAt(0));
        assertEquals("随车流动", page.tv_netlotion_address.getText().toString());
        assertCamera(map, 29.86, 121.55);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tapAgain(page.ll_netlotion_click);
        // With no destination point, no chooser appears either.
        assertNull("no route without an end", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    // ---- helpers

    private StubServer.Call lastCall(String method) {
        // Keeps the last matching call, or null when the method was never called.
        return new ArrayList<>(server.calls).stream().filter(call -> call.method.equals(method)).reduce((a, b) -> b).orElse(null);
    }

    private static String texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a TextView, or the cast fails.
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts.toString();
    }

    /** The Enter key in the box where the user types, as the keyboard sends it. */
    private static void enter(EditText box) {
        box.requestFocus();
        // Robolectric's activity tells its focus only when told
        shadowOf((Activity) box.getContext()).setCurrentFocus(box);
        // Sends both key-down and key-up, as the keyboard does.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Runs whatever the key handling posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pulling the view down by 200 px and letting go. */
    private static void pullDown(View view) {
        long down = SystemClock.uptimeMillis();
        // Presses at (100, 50), moves down in 20-px steps to 250, then lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int dy = 20; dy <= 200; dy += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, 50 + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 250, 0));
    }

    /** The sites page, on a device at 29.86, 121.55 or yet without a place, with Baidu's and AMap's map apps or none. */
    private static ServiceNetLocationActivity openSites(boolean mapApps, boolean located) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.86);
        fix.setLongitude(121.55);
        // A null fix leaves the device without a known place.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, located ? fix : null);
        // Installs both map apps' package names so the page finds them present, or installs
        // nothing.
        for (String app : mapApps ? new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"} : new String[0]) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // The page is opened without a bundle.
        return openPage(opener(), "ServiceNetLocation", null);
    }

    private static String titles(AMap map) {
        return map.getMapScreenMarkers().stream().map(Marker::getTitle).collect(Collectors.toList()).toString();
    }

    private static Marker marker(AMap map, String title) {
        // Fails with NoSuchElementException when no marker has that title.
        return map.getMapScreenMarkers().stream().filter(marker -> marker.getTitle().equals(title)).findFirst().get();
    }

    /** The drawable resource the marker shows. */
    private static int icon(Marker marker) {
        // The marker's drawable must be a BitmapDrawable.
        return shadowOf(((BitmapDrawable) marker.view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /** The "lat,lng" Baidu takes is AMap's lat, lng in Baidu's coordinates (GCJ-02 to BD-09). */
    private static void assertBaidu(double lat, double lng, String latLng) {
        // z and theta are the point's polar radius and angle, each nudged by a small sine or
        // cosine term of 3000 times the other coordinate's angle.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000 / 180);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000 / 180);
        // Latitude and longitude then add fixed offsets of 0.006 and 0.0065 and must match to
        // 1e-9.
        assertEquals(z * Math.sin(theta) + 0.006, Double.parseDouble(latLng.split(",")[0]), 1e-9);
        assertEquals(z * Math.cos(theta) + 0.0065, Double.parseDouble(latLng.split(",")[1]), 1e-9);
    }

    private static void assertCamera(AMap map, double latitude, double longitude) {
        // The camera must sit within 1e-9 degrees of the place.
        assertEquals(latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(longitude, map.getCameraPosition().target.longitude, 1e-9);
    }

    /** Taps the card's navigate button, picks the map app from the offered ones and returns the route it is started with. */
    private static Uri navigateWith(ServiceNetLocationActivity page, String app) throws InterruptedException {
        tapAgain(page.ll_netlotion_click);
        // The chooser is the latest popup the app showed.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        ListView apps = chooser.getContentView().findViewById(R.id.map_listview);
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            offered.add(apps.getAdapter().getItem(i));
        }
        // The offered apps come in this order, so the indexOf lookup below picks the right row.
        assertEquals("[百度地图, 高德地图]", offered.toString());
        // Picking an app closes the chooser and starts it with the route.
        apps.performItemClick(null, offered.indexOf(app), 0);
        assertFalse(chooser.isShowing());
        return opened(page).getData();
    }
}
