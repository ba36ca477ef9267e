/*
 * Shows service sites as markers on an Amap 2D map, lets the user search them by name or filter
 * them by a type picked from a horizontal strip, and offers to call a site or hand a driving route
 * to an installed map app. onCreate sends a site-list request and a type-list request. Both
 * replies come back to the one resultHandler, told apart by result.what, which refills
 * locationEntities, redraws the markers and builds the type strip. Tapping a marker or a search
 * result fills the same detail panel and binds its phone and navigation listeners again for that
 * site. The device's own position comes from an AMapLocationClient that the map starts through
 * activate and onPause stops through deactivate, and its last fix in latLng is the start point for
 * navigation. Once markers are drawn, each site's name has "lat:lon" appended, and both selection
 * paths rely on that suffix to pair a marker with its entry.
 */
package com.calritra.society.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.calritra.society.R;
import com.calritra.society.adapter.ServiceNetSearchAdapter;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.LocationEntity;
import com.calritra.society.model.StationTypeEntity;
import com.synelio.base.component.HVComponent.view.NBPIHorizontalScrollView;
import com.synelio.base.permission.PermissionHelper;
import com.synelio.base.utils.ScreenUtils;
import com.synelio.base.utils.ToastUtils;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.MethodFlagCache;
import unnamed.CoordinateOffset;
import unnamed.StringUtils;
import unnamed.SelectionPopup;
import unnamed.ItemSelectListener;

/**
 * Serves as the map's LocationSource, so the map hands it the listener that draws the own-position
 * dot, and as the AMapLocationListener that receives each fix from the client it creates in
 * activate.
 */
public class ServiceNetLocationActivity extends SocietyBaseActivity implements AMapLocationListener, LocationSource {

    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.ll_clickvisible)
    LinearLayout ll_clickvisible;
    @BindView(R.id.tv_netlotion_title)
    TextView tv_netlotion_title;
    @BindView(R.id.tv_netlotion_address)
    TextView tv_netlotion_address;
    @BindView(R.id.tv_netlotion_time)
    TextView tv_netlotion_time;
    @BindView(R.id.tv_netlotion_phone1)
    TextView tv_netlotion_phone1;
    @BindView(R.id.tv_netlotion_phone2)
    TextView tv_netlotion_phone2;
    @BindView(R.id.ll_netlotion_phone)
    LinearLayout ll_netlotion_phone;
    @BindView(R.id.searchTitleEditTextView)
    EditText searchTitleEditTextView; // 搜索输入框
    @BindView(R.id.lv_seachview)
    RecyclerView lv_seachview; // 搜索出来的数据
    @BindView(R.id.ll_netlotion_click)
    LinearLayout ll_netlotion_click;
    @BindView(R.id.ll_position_service)
    LinearLayout ll_position_service; // 定位到当前位置
    @BindView(R.id.tv_cancel)
    TextView tv_cancel; // 取消搜索按钮
    @BindView(R.id.HScrollView)
    NBPIHorizontalScrollView HScrollView;
    @BindView(R.id.HScrollViewContainer)
    LinearLayout HScrollViewContainer;
    /**
     * Taken from mMapView once in onCreate. Every marker, camera move and map listener goes
     * through it.
     */
    private AMap aMap;
    /**
     * Set by activate and cleared by deactivate. Fixes are forwarded to it only while it is
     * non-null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * The currently highlighted marker. Each new selection first sets this one back to the blue
     * icon, then gives the new marker the highlighted icon.
     */
    private Marker clickMarker;
    /**
     * Latest successful own fix. It stays null until the first one, and while it is null,
     * recentering and navigation do nothing.
     */
    LatLng latLng;
    BaseNetPortManager netPortManager;
    private ServiceNetSearchAdapter searchAdapter; // 搜索适配器
    /**
     * Built on the first showNavigationChooser call and reused after that. Its listener reads
     * points, routeStartName and routeEndName when an item is tapped, so each call must store them
     * first.
     */
    private SelectionPopup<String> mapAppChooser;
    /**
     * Route of the latest showNavigationChooser call. The first entry is the start and the last
     * entry is the destination.
     */
    private ArrayList<LatLng> points;
    private String routeStartName;
    private String routeEndName;
    /**
     * result.what tag for site-list requests. resultHandler branches on this value and on
     * stationTypeRequestWhat.
     */
    private final int siteSearchRequestWhat = 0;// 网点搜索
    private final int stationTypeRequestWhat = 1; // 网点类型
    private LatLng defaultLatLng = new LatLng(121.619731, 29.850615);
    /**
     * The same list object is held by the search adapter and read by both selection paths. Once
     * markers are drawn, its names carry the appended lat:lon suffix.
     */
    private List<LocationEntity> locationEntities = new ArrayList<LocationEntity>();
    private List<StationTypeEntity> stationTypes = new ArrayList<StationTypeEntity>();
    /**
     * Index, in the list from getMapScreenMarkers, of the marker that matches a tapped search
     * result, or -1 when none matches.
     */
    private int mSelectedNum;
    private int ITEM_MARGIN;
    private int TEXTVIEW_HEIGHT;
    private int TEXTVIEW_WIDTH;
    private int SCREEN_WIDTH;
    private int HOR_PADDING;
    private int VER_PADDING;
    /**
     * Holds the name of every installed package, not only map apps. It is gathered once in
     * onCreate and searched by isMapAppInstalled.
     */
    private List<String> installedMapPackages = new ArrayList<String>();
    /**
     * Set when Enter starts a name search, so the next non-empty site list opens the result list.
     * That reply clears it again.
     */
    boolean searching;
    /**
     * Set by a tap on a type, so the next non-empty site list moves the camera to its first entry.
     */
    boolean typeSelected;
    private boolean firstLocation = true;
    /**
     * Entry shown after a marker tap. The panel's navigation listener reads it at click time, not
     * at bind time.
     */
    private int selectedLocationIndex = 0;

    /**
     * mMapView.onCreate must run before getMap is used. netPortManager must exist before the two
     * requests at the end, because both read its header value.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView.onCreate(savedInstanceState);
        netPortManager = new BaseNetPortManager(resultHandler, this);
        // aMap is null on a fresh instance, so map setup and the package scan run once per
        // activity instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
            initMap();
            loadInstalledPackages();
        }
        // The sizes must be set before any type-list reply arrives, because createStationTypeView
        // reads them when it builds each type item.
        initScreenSizes();
        //初始化listener
        initListeners();
        //加载网点数据List，地址类型
        requestServiceSites("", "");
        //加载服务网点类型
        loadStationTypes();
    }

    /**
     * Binds the three listeners that last for the whole screen. The detail panel's listeners are
     * bound again on each selection instead.
     */
    private void initListeners() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides only the result list and the button. The markers drawn from the search
                // reply stay on the map.
                tv_cancel.setVisibility(View.GONE);
                lv_seachview.setVisibility(View.GONE);
            }
        });
        ll_position_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centers on the last own fix at zoom 14. Before the first fix there is none.
                if (latLng != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 14, 0, 0));
                    aMap.moveCamera(cameraUpdate);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                }
            }
        });

        searchTitleEditTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acting on ACTION_UP alone sends one request per Enter press, even though the key
                // also delivers a down event.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // With an empty box the name sent is "", which makes the same request as the
                    // initial load in onCreate.
                    String searchText = "";
                    if (!StringUtils.isEmpty(searchTitleEditTextView.getText())) {
                        searchText = searchTitleEditTextView.getText().toString();
                    }
                    // Hides the detail panel of any earlier selection while new results come in.
                    ll_clickvisible.setVisibility(View.GONE);
                    //关闭软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(searchTitleEditTextView.getWindowToken(), 0);
                    }
                    // Must be set before the request is sent, so that the reply handler opens the
                    // result list.
                    searching = true;
                    //请求网点数据，地址类型为空
                    requestServiceSites(searchText, "");
                }
                // Returning false lets the edit text go on handling the key as usual.
                return false;
            }
        });
    }

    /**
     * Converts the fixed dp sizes to pixels once. ITEM_MARGIN spaces each type item on all four
     * sides, and TEXTVIEW_HEIGHT is the gap above each type label.
     */
    private void initScreenSizes() {
        SCREEN_WIDTH = ScreenUtils.getScreentSize(this).x;
        HOR_PADDING = ScreenUtils.dp2px(this, 13);
        VER_PADDING = ScreenUtils.dp2px(this, 12);
        ITEM_MARGIN = ScreenUtils.dp2px(this, 7);
        TEXTVIEW_HEIGHT = ScreenUtils.dp2px(this, 2);
    }

    /**
     * Vertical layout for the search results. Auto-measure lets the RecyclerView size itself to
     * its rows.
     */
    public LinearLayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        return linearLayoutManager;
    }

    /**
     * The first call builds the adapter on locationEntities and wires the item click listener.
     * Later calls only notify the adapter, which then sees whatever the reply handler put in that
     * list.
     */
    public void refreshSearchList() {
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        } else {
            lv_seachview.setLayoutManager(createLayoutManager());
            lv_seachview.setHasFixedSize(true);
            lv_seachview.setNestedScrollingEnabled(false);
            searchAdapter = new ServiceNetSearchAdapter(locationEntities, this);
            searchAdapter.setClickListener(itemClickListener);
            lv_seachview.setAdapter(searchAdapter);
        }
    }

    /**
     * Handles a tap on a search result: it hides the list, moves the camera to the site,
     * highlights the site's marker after a delay, and fills the detail panel with the same rules
     * that onMarkerClick uses.
     */
    private ServiceNetSearchAdapter.OnLocationClickListener itemClickListener = new ServiceNetSearchAdapter
            .OnLocationClickListener() {               // 定义一个监听器
        @Override
        public void onLocationClick(final LocationEntity location) {

            lv_seachview.setVisibility(View.GONE); // 点击项目后隐藏搜索出来的数据
            tv_cancel.setVisibility(View.GONE);
            // Sets the previous highlight back to the plain icon before a new marker is chosen.
            if (clickMarker != null) {
                clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.gps_point_blue)));
            }
            // lat and lon must be numeric text. Double.parseDouble throws on anything else. A site
            // without them has no marker, and the map stays where it is.
            if (!StringUtils.isEmpty(location.getLat()) && !StringUtils.isEmpty(location.getLon())) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLon())), 14, 0, 0));
                aMap.moveCamera(cameraUpdate);
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            }

            // The marker search is posted to run 500 ms later on the main thread, after the camera
            // moves above. By the time it runs, the panel below is already filled.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    List<Marker> markerList = aMap.getMapScreenMarkers();
                    // The site's name has its "lat:lon" appended after its marker was added, so the
                    // title is matched with that suffix, as in onMarkerClick. When no marker
                    // matches, none is highlighted.
                    mSelectedNum = -1;
                    for (int i = 0; i < markerList.size(); i++) {
                        if ((markerList.get(i).getTitle() + location.getLat() + ":" + location.getLon()).equals(location.getName())) {
                            mSelectedNum = i;
                            break;
                        }
                    }
                    if (mSelectedNum == -1) {
                        return;
                    }

                    // The same highlighting steps as in onMarkerClick. The found marker becomes
                    // clickMarker, so the next selection sets it back to the blue icon.
                    Marker marker = markerList.get(mSelectedNum);
                    clickMarker = marker;
                    marker.hideInfoWindow();
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.gps_point)));
                    aMap.invalidate();
                }
            }, 500);


            // The panel is filled right away from the tapped entry, not from a marker, so it shows
            // even when no marker matched.
            ll_clickvisible.setVisibility(View.VISIBLE);
            tv_netlotion_title.setText(location.getName());
            tv_netlotion_address.setText(location.getAddress());
            tv_netlotion_time.setText("营业时间：" + location.getServiceTime());
            // Shows the first number, and the second only when exactly two exist, so a third is
            // ignored. Otherwise the second view is cleared, so an earlier site's number does not
            // stay on screen.
            if (!StringUtils.isEmpty(location.getPhone()) && location.getPhone().length > 0) {
                ll_netlotion_phone.setVisibility(View.VISIBLE);
                tv_netlotion_phone1.setText(location.getPhone()[0]);
                if (location.getPhone().length == 2) {
                    tv_netlotion_phone2.setText(location.getPhone()[1]);
                } else {
                    tv_netlotion_phone2.setText("");
                }
            } else {
                ll_netlotion_phone.setVisibility(View.GONE);
            }
            // These handlers are bound again on each selection and read the text views at click
            // time. The number dialled is whatever the panel shows then.
            tv_netlotion_phone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calling takes two steps: confirm in the dialog, then ask for CALL_PHONE
                    // through PermissionHelper, with dialPhone passed as the callback.
                    showTwoButtonDialog("呼叫:" + tv_netlotion_phone1.getText().toString(), "取消", new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.dismiss();
                        }
                    }, "拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.dismiss();
                            PermissionHelper.requestPermission(ServiceNetLocationActivity.this, Arrays.asList(Manifest
                                            .permission.CALL_PHONE),
                                    () -> dialPhone(tv_netlotion_phone1.getText().toString()));
                        }
                    });
                }
            });
            // The same confirm-then-permission flow as the first number, applied to the second
            // text view.
            tv_netlotion_phone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTwoButtonDialog("呼叫:" + tv_netlotion_phone2.getText().toString(), "取消", new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.dismiss();
                        }
                    }, "拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.dismiss();
                            PermissionHelper.requestPermission(ServiceNetLocationActivity.this, Arrays.asList(Manifest
                                            .permission.CALL_PHONE),
                                    () -> dialPhone(tv_netlotion_phone2.getText().toString()));
                        }
                    });
                }
            });

            ll_netlotion_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation opens only when MethodFlagCache.isThrottled returns false for this
                    // view id, and only once there is an own fix to start from and the site has
                    // coordinates to go to.
                    if (!MethodFlagCache.isThrottled(view.getId()) && latLng != null
                            && !StringUtils.isEmpty(location.getLat()) && !StringUtils.isEmpty(location.getLon())) {
                        // The own fix goes in first and the site last, the order
                        // showNavigationChooser reads as start and end.
                        ArrayList<LatLng> points = new ArrayList<>();
                        points.add(latLng);
                        points.add(new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLon())));
                        showNavigationChooser(ll_clickvisible, points, "我的位置", location.getName());
                    }

                }
            });
        }
    };

    /**
     * Supplies the inflated screen layout without attaching it to a parent.
     */
    @Override
    protected ViewGroup onInitContentView() {
        return (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.activity_service_netlocation, null);
    }

    /**
     * Runs the base header setup first, then sets this screen's title.
     */
    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("服务网点");
    }

    /**
     * Left empty. Sites are requested only from onCreate, from an Enter press and from a tap on a
     * type.
     */
    @Override
    protected void reloadData() {
    }

    /**
     * Shows the type strip only when it holds at least one item, so an empty type list leaves no
     * blank bar.
     */
    public void updateStationListVisibility() {
        if (HScrollViewContainer.getChildCount() > 0) {
            HScrollView.setVisibility(View.VISIBLE);
        } else {
            HScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this activity as the location source before the location layer is enabled;
     * enabling the layer is what leads the map to call activate.
     */
    private void initMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Both camera callbacks are empty, so moving the map starts no loading.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // 改变上一次点击Marker 图标
                if (clickMarker != null) {
                    clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.gps_point_blue)));

                }

                // Stored so that the next selection can set this marker back to its plain icon.
                clickMarker = marker;
                marker.hideInfoWindow();
                //当前点击的Marker改变图标
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.gps_point)));
                ll_clickvisible.setVisibility(View.VISIBLE);
                // 获取选中的标注的序号


                for (int i = 0; i < locationEntities.size(); i++) {
                    // The marker title is the raw name, so the title plus "lat:lon" built from the
                    // marker's position equals the entry's suffixed name. For example, title A at
                    // 29.85, 121.62 gives A29.85:121.62. When nothing matches,
                    // selectedLocationIndex keeps its previous value.
                    if ((marker.getTitle() + marker.getPosition().latitude + ":" + marker.getPosition().longitude).equals(locationEntities.get(i).getName())) {
                        selectedLocationIndex = i;
                        break;
                    }
                }
                // The title comes from the marker, so it shows the name without the appended
                // coordinates.
                tv_netlotion_title.setText(marker.getTitle());
                tv_netlotion_address.setText(locationEntities.get(selectedLocationIndex).getAddress());
                tv_netlotion_time.setText("营业时间：" + locationEntities.get(selectedLocationIndex).getServiceTime());
                // The same phone rules as in the search-result path: one or two numbers shown, and
                // the second view cleared when there is only one.
                if (!StringUtils.isEmpty(locationEntities.get(selectedLocationIndex).getPhone()) && locationEntities.get(selectedLocationIndex).getPhone().length > 0) {
                    ll_netlotion_phone.setVisibility(View.VISIBLE);
                    tv_netlotion_phone1.setText(locationEntities.get(selectedLocationIndex).getPhone()[0]);
                    if (locationEntities.get(selectedLocationIndex).getPhone().length == 2) {
                        tv_netlotion_phone2.setText(locationEntities.get(selectedLocationIndex).getPhone()[1]);
                    } else {
                        tv_netlotion_phone2.setText("");
                    }
                } else {
                    ll_netlotion_phone.setVisibility(View.GONE);
                }
                tv_netlotion_phone1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTwoButtonDialog("呼叫:" + tv_netlotion_phone1.getText().toString(), "取消", new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commonDialog.dismiss();
                            }
                        }, "拨打", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commonDialog.dismiss();
                                PermissionHelper.requestPermission(ServiceNetLocationActivity.this, Arrays.asList(Manifest
                                                .permission.CALL_PHONE),
                                        () -> dialPhone(tv_netlotion_phone1.getText().toString()));
                            }
                        });
                    }
                });
                tv_netlotion_phone2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTwoButtonDialog("呼叫:" + tv_netlotion_phone2.getText().toString(), "取消", new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commonDialog.dismiss();
                            }
                        }, "拨打", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commonDialog.dismiss();
                                PermissionHelper.requestPermission(ServiceNetLocationActivity.this, Arrays.asList(Manifest
                                                .permission.CALL_PHONE),
                                        () -> dialPhone(tv_netlotion_phone2.getText().toString()));
                            }
                        });
                    }
                });
                // The entry at selectedLocationIndex must hold numeric lat and lon, because they
                // are parsed here without the emptiness check that the search path makes.
                ll_netlotion_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MethodFlagCache.isThrottled(view.getId()) && latLng != null) {
                            ArrayList<LatLng> points = new ArrayList<>();
                            points.add(latLng);
                            points.add(new LatLng(Double.parseDouble(locationEntities.get(selectedLocationIndex).getLat()), Double.parseDouble(locationEntities.get(selectedLocationIndex).getLon())));
                            showNavigationChooser(ll_clickvisible, points, "我的位置", locationEntities.get(selectedLocationIndex).getName());
                        }
                    }
                });
                // Returning false also leaves the tap to the map's default marker handling.
                return false;
            }
        });
    }


    /**
     * Sets a custom own-position icon with a transparent accuracy circle. The site reply handler
     * calls this after each aMap.clear().
     */
    private void applyMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point1));// 设置小蓝点的图标
        myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(2.0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));// 设置圆形 的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
    }

    /**
     * ACTION_CALL places the call without a dialer confirmation and needs CALL_PHONE, which is why
     * this screen reaches it only through the permission callbacks.
     */
    public void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL); // 调用系统拨号

        Uri data = Uri.parse("tel:" + phone);

        intent.setData(data);

        startActivity(intent);
    }

    /**
     * The MapView has to receive each lifecycle call of the activity to keep drawing correctly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * mlocationClient is normally null already, because onPause ran deactivate. The check covers
     * the case where it is not.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }


    /**
     * deactivate stops and destroys the location client, so no fixes arrive while the screen is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Error code 0 marks a successful fix, and only then are lastLocation, latLng and the map's
     * dot updated. Failed fixes are only logged and leave the last good fix in place.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                lastLocation = amapLocation;
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if(firstLocation) {
                    firstLocation = false;
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Full last fix, read when a search reply recenters the map. latLng holds the same point as a
     * LatLng.
     */
    private AMapLocation lastLocation;

    /**
     * The map calls this to start positioning. The client is created only when none exists, so the
     * high-accuracy setup and the zoom to 14 run once per client.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        }
    }

    /**
     * Clears the listener first, so a fix that arrives during teardown is dropped by the null
     * check in onLocationChanged. The client is then destroyed and nulled, so the next activate
     * builds a new one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    // 显示地图选择框
    public void showNavigationChooser(View v, ArrayList<LatLng> route,
                                            String startName, String endName) {
        //驾车方式的路线地图定位方案

            this.points = route;
            // Stored in fields because the popup and its listener are built only on the first call
            // and read these values when an app is picked.
            routeStartName = startName;
            routeEndName = endName;

        if (mapAppChooser == null) {
            // The listener picks the app by testing the tapped label for its brand word. These are
            // the same words used to build the options further down.
            mapAppChooser = new SelectionPopup<String>(ServiceNetLocationActivity.this, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(Object item) {
                        Log.e("ServiceNetLocation",""+item);
                        String title = (String) item;
                        String baiduStartLatLng = null;
                        String baiduEndLatLng = null;
                        double[] startPoint = null;
                        double[] endPoint = null;
                        // The Amap and Tencent branches below do nothing unless a route was stored
                        // here to fill startPoint and endPoint.
                        if (points != null && !points.isEmpty()) {
                            Double startLat = points.get(0).latitude;
                            Double startLon = points.get(0).longitude;
                            startPoint = new double[]{startLat, startLon};
                            Double endLat = points.get(points.size() - 1).latitude;
                            Double endLon = points.get(points.size() - 1).longitude;
                            endPoint = new double[]{endLat, endLon};
                            // Only the Baidu link gets coordinates passed through
                            // CoordinateOffset.amapToBaidu. The Amap and Tencent links use the raw
                            // latitude and longitude from points.
                            baiduStartLatLng = CoordinateOffset.amapToBaidu(startLon,startLat)[1] + "," +
                                    CoordinateOffset.amapToBaidu(startLon,startLat)[0];
                            // amapToBaidu takes longitude first and latitude second, and the
                            // second element of its result is written before the first.
                            baiduEndLatLng = CoordinateOffset.amapToBaidu(endLon,endLat)[1] +","+
                                    CoordinateOffset.amapToBaidu(endLon,endLat)[0];
                        }
                        if (title.contains("百度")) {
                            Intent intent = new Intent();
                            // The site names go into the URI string as given. Uri.parse receives
                            // the whole string, and no part is percent-encoded here.
                            Uri uri = Uri.parse("baidumap://map/direction?origin=name:"+routeStartName+"|latlng:"+baiduStartLatLng+"&destination=name:"+routeEndName+"|latlng:"+baiduEndLatLng+"&mode=driving");
                            intent.setData(uri);
                            startActivity(intent);
                        } else if (title.contains("高德")) {
                            if (startPoint != null) {
                                Intent intent = new Intent();
                                // Start and end are the unconverted latitude then longitude from
                                // points. The other query values are fixed.
                                Uri uri = Uri.parse("androidamap://route?sourceApplication=示例应用&slat=" + startPoint[0] + "&slon=" + startPoint[1] + "&sname=" + routeStartName + "&dlat=" + endPoint[0] + "&dlon=" + endPoint[1] + "&dname=" + routeEndName + "&dev=0&m=0&t=0");
                                intent.setData(uri);
                                startActivity(intent);

                            }
                        } else if (title.contains("腾讯")) {
                            if (startPoint != null) {
                                Intent intent = new Intent();
                                // Start and end coordinates go in as "lat,lon" pairs taken
                                // straight from points.
                                Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&from="+routeStartName+"&fromcoord="+startPoint[0]+","+startPoint[1]+"&to="+routeEndName+"&tocoord="+endPoint[0]+","+endPoint[1]+"&referer=示例应用");
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    }
                }
            );
        }
        // The options are rebuilt on each call from the package list gathered in onCreate. An app
        // installed while this screen is open appears only after the activity is recreated.
        ArrayList<String> mapOptions = new ArrayList<String>();
        if (isMapAppInstalled("com.baidu.BaiduMap")) {
            mapOptions.add("百度" + "地图");
        }
        if (isMapAppInstalled("com.autonavi.minimap")) {
            mapOptions.add("高德" + "地图");
        }
        if (isMapAppInstalled("com.tencent.map")) {
            mapOptions.add("腾讯" + "地图");
        }
        // When no map app is found, a message dialog is shown instead of the popup.
        if (mapOptions.size() == 0) {
            showMessageDialog("您手机上未安装导航软件");
        } else {
            mapAppChooser.showPopup(v, mapOptions);
        }
    }

    /**
     * Records each installed package name once. isMapAppInstalled then answers from this list
     * without asking the package manager again.
     */
    private void loadInstalledPackages() {

        List<PackageInfo> infoList = getPackageManager().getInstalledPackages(0);

        if (infoList != null) {

            int l = infoList.size();

            int i;

            for (i = 0; i < l; ++i) {
                installedMapPackages.add((infoList.get(i)).packageName);
            }
        }
    }

    /**
     * Exact-name lookup, linear in the number of installed packages.
     */
    private boolean isMapAppInstalled(String packageName) {

        int index = this.installedMapPackages.indexOf(packageName);
        return index >= 0;
    }


    /**
     * Shared by both requests, with result.what choosing the branch. Parsing runs on the thread
     * that delivers the result, and each view change is posted with runOnUiThread.
     */
    RequestResultHandler resultHandler = new RequestResultHandler() {

        @Override
        public void handleResultMessage(final RequestResult result) {

            try {

                String status;

                JSONObject responseJSON = null;

                JSONObject commonJSON = null;

                // The body is read once. A missing commonMsg, resultCode or resultInfo throws, and
                // the catch below ends handling with only a printed stack trace.
                String responseString = result.responseBody.string();
                responseJSON = new JSONObject(responseString);

                commonJSON = responseJSON.getJSONObject("commonMsg");

                status = commonJSON.getString("resultCode");

                String message = commonJSON.getString("resultInfo");

                if (result.what == siteSearchRequestWhat) {

                    // A missing or empty list counts as no result. The markers and entries already
                    // on the map stay as they are.
                    if (responseJSON.has("list") && responseJSON.optJSONArray("list").length() > 0) {
                        // Parsed into a new list before posting. The shared list is changed only
                        // inside the runnable, on the UI thread.
                        List<LocationEntity> extList = JSON.parseArray(responseJSON.getString("list"), LocationEntity.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is emptied and refilled in place rather than replaced,
                                // because the search adapter and the marker code hold this same
                                // list object, and only here, on the UI thread.
                                if (locationEntities.size() > 0) {
                                    locationEntities.clear();
                                }
                                locationEntities.addAll(extList);
                                if (searching) {
                                    lv_seachview.setVisibility(View.VISIBLE);
                                    tv_cancel.setVisibility(View.VISIBLE);
                                    refreshSearchList();
                                    // Recenters on the last own fix, once there is one.
                                    if (lastLocation != null) {
                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lastLocation.getLatitude
                                                (), lastLocation.getLongitude()), 14, 0, 0));
                                        aMap.moveCamera(cameraUpdate);
                                    }
                                    searching = false;
                                }
                                // Every marker is removed and redrawn from the refilled list, so
                                // markers never pile up across replies. Entries without
                                // coordinates get no marker and keep their plain name.
                                aMap.clear();
                                // 设置标注的点集合并添加地图上
                                for (int i = 0; i < locationEntities.size(); i++) {
                                    if (!StringUtils.isEmpty(locationEntities.get(i).getLat()) && !StringUtils.isEmpty
                                            (locationEntities.get(i).getLon())) {

                                        // The title is set from the name before the suffix is
                                        // appended on the next line. Swapping the two steps would
                                        // break both matching loops.
                                        aMap.addMarker(new MarkerOptions().position(
                                                new LatLng(Double.parseDouble(locationEntities.get(i).getLat()), Double
                                                        .parseDouble(locationEntities.get(i).getLon())))
                                                .draggable(false).icon(BitmapDescriptorFactory
                                                        .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                                                R.drawable.gps_point_blue)))
                                                .title(locationEntities.get(i).getName()));
                                        // 名称后拼接坐标，点击标注时据此匹配网点
                                        locationEntities.get(i).setName(locationEntities.get(i).getName()+locationEntities.get(i).getLat()+":"+locationEntities.get(i).getLon());
                                    }
                                }
                                // Runs on every non-empty site reply, after the markers are
                                // redrawn.
                                applyMyLocationStyle();
                                // After a type tap, the camera jumps to the first entry once, if
                                // that entry has coordinates.
                                if (typeSelected && !StringUtils.isEmpty(locationEntities.get(0).getLat())
                                        && !StringUtils.isEmpty(locationEntities.get(0).getLon())) {
                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new
                                            CameraPosition(new LatLng(Double.parseDouble(locationEntities.get(0)
                                            .getLat()), Double.parseDouble(locationEntities
                                            .get(0).getLon())), 14, 0, 0));
                                    aMap.moveCamera(cameraUpdate);
                                }
                                // Reset on every non-empty reply, so the jump happens at most once
                                // per tap on a type.
                                typeSelected = false;
                            }
                        });


                    } else {
                        // The same toast appears for an empty name search and for an empty type
                        // filter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(ServiceNetLocationActivity.this, "没有符合条件的内容", Toast.LENGTH_SHORT);
                                searching = false;
                                tv_cancel.setVisibility(View.GONE);
                            }
                        });
                    }
                } else if(result.what == stationTypeRequestWhat ){
                    // Types are appended rather than replaced. loadStationTypes is called only
                    // from onCreate.
                    List<StationTypeEntity> extList = JSON.parseArray(responseJSON.getString("list"),
                            StationTypeEntity.class);
                    stationTypes.addAll(extList);
                    // Posted before the add below. runOnUiThread keeps the order whether it queues
                    // or runs at once, so the strip is cleared before the new items go in.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (HScrollViewContainer != null) {
                                HScrollViewContainer.removeAllViews();
                            }
                        }
                    });
                    if (stationTypes != null && stationTypes.size() > 0) {
                        runOnUiThread(() -> {
                            addStationTypeViews();
                            updateStationListVisibility();
                        });
                    } else {
                        runOnUiThread(() -> HScrollView.setVisibility(View.GONE));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleException(RequestResultException exception) {

        }
    };
    /**
     * Builds one item per non-null type. createStationTypeView already adds each item to the
     * strip, so the loop only wires clicks. A failure on one type skips just that type.
     */
    private void addStationTypeViews() {
        for (int i = 0; i < stationTypes.size(); i++) {
            try {
                final StationTypeEntity info = stationTypes.get(i);
                if (info != null) {
                    final LinearLayout layout = createStationTypeView(info);
                    layout.setOnClickListener(view -> {
                        typeSelected = true;
                        // The id is read from the view's tag, which createStationTypeView set to
                        // this same entity. The name is sent empty and typeSelected is set first.
                        requestServiceSites("", ((StationTypeEntity) (layout.getTag())).getId()+"");
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 单个站点类型view
     */
    public LinearLayout createStationTypeView(StationTypeEntity info) {
        // Builds an item with the image above the label, adds it to HScrollViewContainer itself
        // and tags it with info. Callers must not add it again.
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(ITEM_MARGIN, ITEM_MARGIN, ITEM_MARGIN, ITEM_MARGIN);
        container.setLayoutParams(containerParams);
        container.setGravity(Gravity.CENTER);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#343434"));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(this, 20));
        textParams.setMargins(0, TEXTVIEW_HEIGHT, 0, 0);
        textView.setLayoutParams(textParams);
        textView.setText(info.getTypeName());
        // Leaves 70dp of the display width and gives each image a fifth of the rest. For example,
        // a 1080 px display with dp2px(70) returning 210 gives (1080 − 210) / 5 = 174 px per
        // image.
        int width = getWindowManager().getDefaultDisplay()
                .getWidth() - ScreenUtils.dp2px(this,70);
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                width / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The same placeholder is shown while loading and when the load fails. dontAnimate shows
        // the result without a transition.
        Glide.with(this).load(info.getUrl())
                .placeholder(R.drawable.application_placeholder)
                .error(R.drawable.application_placeholder)
                .dontAnimate().into(imageView);
        container.addView(imageView);
        container.addView(textView);
        HScrollViewContainer.addView(container);
        // The click listener reads this tag to get the type id.
        container.setTag(info);
        return container;
    }

    /**
     * 网点搜索
     */
    public void requestServiceSites(String name, String typeId) {
        // The name and typeId fields are both always sent, empty when not used. The reply reaches
        // resultHandler under siteSearchRequestWhat.
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("name", name);
            jsonBody.put("typeId", typeId);

            String netHead = netPortManager.getNetHeaderStringValue();
            String jsonBodyString = jsonBody.toString();
            String url = "serviceSiteList";

            Request request = new JSONPostRequest(url, netHead, jsonBodyString, true,
                    BaseNetPortManager.RSAPublicKey).createJSONPostRequest();

            // Sent asynchronously. If building the request throws, the empty catch drops the error
            // and no request goes out.
            NetworkManager.getInstance().asynSendRequest(request, siteSearchRequestWhat, resultHandler);

        } catch (Exception e) {
        }
    }

    /**
     * 加载服务网点类型
     */
    public void loadStationTypes() {
        // Sends an empty JSON object as the body. The reply fills the type strip through the
        // stationTypeRequestWhat branch.
        try {
            String netHead = netPortManager.getNetHeaderStringValue();
            String jsonBodyString = new JSONObject().toString();
            String url = "serviceSiteTypeList";

            Request request = new JSONPostRequest(url, netHead, jsonBodyString, true,
                    BaseNetPortManager.RSAPublicKey).createJSONPostRequest();

            NetworkManager.getInstance().asynSendRequest(request, stationTypeRequestWhat, resultHandler);
        } catch (Exception e) {
        }
    }
}
