/*
 * Computes the distance between two points and hands route planning off to an installed map app.
 * NavigationNodeClick checks which of the Baidu, AMap and Tencent map apps are present. It then
 * calls the Baidu route methods directly, opens the only installed app, or shows a bottom popup of
 * labels. loadNavigation maps the chosen label and the RoutePlanEnum mode to one of nine start
 * methods. Baidu routes pass the coordinates to the Baidu SDK's route plan helpers unchanged,
 * while AMap and Tencent routes first convert them from Baidu coordinates and then launch an
 * Intent built from a URI.
 */
package com.calriria.agent.service.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.blankj.utilcode.util.AppUtils;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.RoutePlanEnum;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.service.R;
import com.calriria.agent.service.base.BaseActivity;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.CoordTypeEnum;
import com.tencent.lbssearch.object.param.TranslateParam;
import com.tencent.lbssearch.object.result.TranslateResultObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapUtil {

    /**
     * These labels are both the text the popup shows and the keys loadNavigation compares against,
     * so changing one changes which app a choice opens.
     */
    private static String USE_BAIDU_NAVIGATION = "使用百度地图导航";
    private static String USE_GAODE_NAVIGATION = "使用高德地图导航";
    private static String USE_TENGXUN_NAVIGATION = "使用腾讯地图导航";

    /**
     * 求两点之间的距离
     */
    public static double getDistance(LatLng loc1, LatLng loc2) {
        // Converts degrees to radians and applies the spherical law of cosines with a 6371 km
        // earth radius, then scales to meters. For two equator points one degree of longitude
        // apart, the acos argument is cos(0.01745) ≈ 0.99985, which gives 0.01745 rad × 6371 ≈
        // 111.2 km, about 111195 m.
        double lat1 = loc1.latitude * (Math.PI / 180);
        double lat2 = loc2.latitude * (Math.PI / 180);
        double lon1 = loc1.longitude * (Math.PI / 180);
        double lon2 = loc2.longitude * (Math.PI / 180);
        double R = 6371;
        // Rounding can push the acos argument just past 1 for identical or very close points,
        // so it is kept within [-1, 1].
        double distance = Math.acos(Math.max(-1, Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)))) * R;
        distance = distance * 1000;//单位米
        return distance;
    }

    //start nav
    public static void NavigationNodeClick(final BaseActivity context, final RoutePlanEnum routePlanEnum, final LatLng startLatLng, final LatLng endLatLng,
                                           final String startName, final String endName, final View parentView) {
        // When none of the three apps is installed, the Baidu route methods are called directly,
        // and if opening the route throws they show the Baidu install prompt. A RoutePlanEnum
        // other than the three handled modes does nothing here.
        if (!AppUtils.isAppInstalled("com.baidu.BaiduMap") && !AppUtils.isAppInstalled("com.autonavi.minimap") && !AppUtils.isAppInstalled("com.tencent.map")) {//未安装任何地图app
            if (routePlanEnum == RoutePlanEnum.DRIVE) {
                //驾车
                startBaiduRouteDrive(context, startLatLng, endLatLng, startName, endName);
            } else if (routePlanEnum == RoutePlanEnum.TRANSIT) {
                //公共交通
                startBaiduRouteTransit(context, startLatLng, endLatLng, startName, endName);
            } else if (routePlanEnum == RoutePlanEnum.WALK) {
                //步行导航
                startBaiduRouteWalk(context, startLatLng, endLatLng, startName, endName);
            }
        } else {//已安装地图app
            // Labels are added in a fixed order of Baidu, AMap, Tencent, and that is the order the
            // popup lists them in.
            List<String> titleList = new ArrayList<>();
            if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
                titleList.add(USE_BAIDU_NAVIGATION);
            }
            if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
                titleList.add(USE_GAODE_NAVIGATION);
            }
            if (AppUtils.isAppInstalled("com.tencent.map")) {
                titleList.add(USE_TENGXUN_NAVIGATION);
            }
            //list of data
            List<CommonModelWrapper.NameModel> list = new ArrayList<>();
            for (int i = 0; i < titleList.size(); i++) {
                // Each label is wrapped in a NameModel so the popup can display it and hand it
                // back on selection.
                CommonModelWrapper.NameModel nameModel = new CommonModelWrapper.NameModel(titleList.get(i));
                list.add(nameModel);
            }

            //只有一个直接导航，不显示弹框
            if (!ArrayUtils.isEmpty(list) && list.size() == 1) {
                loadNavigation(list.get(0).getDisplayName(), context, routePlanEnum, startLatLng, endLatLng, startName, endName);
                return;
            }
            //create bottom popup
            CommonSampleBottomPopup bizPopup = CommonSampleBottomPopup.create(context)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            // The selected item's display name is matched against the label
                            // constants, just as in the single-app case above.
                            loadNavigation(value.getDisplayName(), context, routePlanEnum, startLatLng, endLatLng, startName, endName);
                        }
                    })
                    .apply();
            bizPopup.setDataList(list);
            bizPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * load navigation maps by name
     */
    public static void loadNavigation(String displayName, final BaseActivity context, final RoutePlanEnum routePlanEnum, final LatLng startLatLng, final LatLng endLatLng,
                                      final String startName, final String endName) {
        // Dispatch needs both an exact label match and one of the three modes; any other label or
        // mode falls through without opening anything.
        if (routePlanEnum == RoutePlanEnum.DRIVE) {//驾车
            if (TextUtils.equals(USE_BAIDU_NAVIGATION, displayName)) {//百度
                startBaiduRouteDrive(context, startLatLng, endLatLng, startName, endName);
            } else if (TextUtils.equals(USE_GAODE_NAVIGATION, displayName)) {//高德
                startGaodeRouteDrive(context, startLatLng, endLatLng, startName, endName);
            } else if (TextUtils.equals(USE_TENGXUN_NAVIGATION, displayName)) {//腾讯
                startTengxunRouteDrive(context, startLatLng, endLatLng, startName, endName);
            }
        } else if (routePlanEnum == RoutePlanEnum.TRANSIT) {//公共交通
            if (TextUtils.equals(USE_BAIDU_NAVIGATION, displayName)) {//百度
                startBaiduRouteTransit(context, startLatLng, endLatLng, startName, endName);
            } else if (TextUtils.equals(USE_GAODE_NAVIGATION, displayName)) {//高德
                startGaodeRouteTransit(context, startLatLng, endLatLng, startName, endName);
            } else if (TextUtils.equals(USE_TENGXUN_NAVIGATION, displayName)) {//腾讯
                startTengxunRouteTransit(context, startLatLng, endLatLng, startName, endName);
            }
        } else if (routePlanEnum == RoutePlanEnum.WALK) {//步行导航
            if (TextUtils.equals(USE_BAIDU_NAVIGATION, displayName)) {//百度
                startBaiduRouteWalk(context, startLatLng, endLatLng, startName, endName);
            } else if (TextUtils.equals(USE_GAODE_NAVIGATION, displayName)) {//高德
                startGaodeRouteWalk(context, startLatLng, endLatLng, startName, endName);
            } else if (TextUtils.equals(USE_TENGXUN_NAVIGATION, displayName)) {//腾讯
                startTengxunRouteWalk(context, startLatLng, endLatLng, startName, endName);
            }
        }
    }


    /**
     * 驾车
     */
    public static void startBaiduRouteDrive(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng,
                                            final String startName, final String endName) {
        // The Baidu SDK gets the coordinates without conversion, unlike the AMap and Tencent
        // paths; any exception while opening ends in the install dialog.
        RouteParaOption para = new RouteParaOption()
                .startPoint(startLatLng)
                .endPoint(endLatLng)
                .startName(startName)
                .endName(endName);
        try {
            BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, context);
        } catch (Exception e) {
            e.printStackTrace();
            showDialog(context);
        }
    }

    /**
     * The AMap drive, transit and walk methods differ only in the t value passed to
     * switchGaodeRoute: 0, 1 and 2.
     */
    public static void startGaodeRouteDrive(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng,
                                            final String startName, final String endName) {
        switchGaodeRoute(context, startLatLng, endLatLng, 0, startName, endName);
    }

    public static void startTengxunRouteDrive(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng,
                                              final String startName, final String endName) {
        // The Tencent modes are passed on as the route type strings drive, bus and walk.
        switchTengxunRoute(context, startLatLng, endLatLng, "drive", startName, endName);
    }

    /**
     * 公共交通
     */
    public static void startBaiduRouteTransit(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng,
                                              final String startName, final String endName) {
        // Transit adds the recommended-route bus strategy; otherwise it builds the same options as
        // the drive and walk methods.
        RouteParaOption para = new RouteParaOption()
                .startPoint(startLatLng)
                .endPoint(endLatLng)
                .startName(startName)
                .endName(endName)
                .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
        try {
            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, context);
        } catch (Exception e) {
            e.printStackTrace();
            showDialog(context);
        }
    }

    public static void startGaodeRouteTransit(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng,
                                              final String startName, final String endName) {
        switchGaodeRoute(context, startLatLng, endLatLng, 1, startName, endName);
    }

    public static void startTengxunRouteTransit(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng,
                                                final String startName, final String endName) {
        switchTengxunRoute(context, startLatLng, endLatLng, "bus", startName, endName);
    }

    /**
     * 步行导航
     */
    public static void startBaiduRouteWalk(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng,
                                           final String startName, final String endName) {
        RouteParaOption para = new RouteParaOption()
                .startPoint(startLatLng)
                .endPoint(endLatLng)
                .startName(startName)
                .endName(endName);
        try {
            BaiduMapRoutePlan.openBaiduMapWalkingRoute(para, context);
        } catch (Exception e) {
            e.printStackTrace();
            showDialog(context);
        }
    }

    public static void startGaodeRouteWalk(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng,
                                           final String startName, final String endName) {
        switchGaodeRoute(context, startLatLng, endLatLng, 2, startName, endName);
    }

    public static void startTengxunRouteWalk(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng,
                                             final String startName, final String endName) {
        switchTengxunRoute(context, startLatLng, endLatLng, "walk", startName, endName);
    }

    private static void switchGaodeRoute(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng, int type,
                                         final String startName, final String endName) {
        // One converter is reused. Each coord call sets the point that the next convert reads, so
        // the start point must be converted before the end point is set. The results are in AMap's
        // coordinate system.
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.BAIDU);
        try {
            converter.coord(new DPoint(startLatLng.latitude, startLatLng.longitude));
            DPoint sLatLng = converter.convert();
            converter.coord(new DPoint(endLatLng.latitude, endLatLng.longitude));
            DPoint eLatLng = converter.convert();
            double slat = sLatLng.getLatitude();
            double slon = sLatLng.getLongitude();
            double dlat = eLatLng.getLatitude();
            double dlon = eLatLng.getLongitude();
            // The URI carries the converted start and end points, both names inserted as given,
            // dev=0 and the mode in t. Any exception, from conversion or from no activity handling
            // the URI, is only printed.
            Intent intent = Intent.getIntent("amapuri://route/plan/?sid=BGVIS1&slat=" + slat + "&slon=" + slon + "&sname=" + startName + "&did=BGVIS2&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + endName + "&dev=0&t=" + type);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void switchTengxunRoute(final BaseActivity context, final LatLng startLatLng, final LatLng endLatLng, final String type,
                                           final String startName, final String endName) {
        // The two arrays are final so both anonymous callbacks can write to them. They start as
        // zeros, and that is how each callback tells whether the other point has arrived yet.
        final float[] sLatLng = new float[2];
        final float[] eLatLng = new float[2];
        //start point
        TranslateParam startParam = new TranslateParam()
                .addLocation(new Location().lat((float) startLatLng.latitude).lng((float) startLatLng.longitude))
                .coord_type(CoordTypeEnum.BAIDU);
        //end point
        TranslateParam endParam = new TranslateParam()
                .addLocation(new Location().lat((float) endLatLng.latitude).lng((float) endLatLng.longitude))
                .coord_type(CoordTypeEnum.BAIDU);

        //调用 translate
        TencentSearch startSearch = new TencentSearch(context);
        // The two translations run on their own and can finish in either order; the one that
        // succeeds second finds the other array filled and opens the route. If either request
        // fails or returns no locations, its array stays zero and nothing is launched.
        startSearch.translate(startParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                // The result is cast to TranslateResultObject, and only its first returned
                // location is used.
                TranslateResultObject oj = (TranslateResultObject) baseObject;
                if (oj.locations != null && oj.locations.size() > 0) {
                    sLatLng[0] = oj.locations.get(0).lat;
                    sLatLng[1] = oj.locations.get(0).lng;
                    //open route once the end point is translated too
                    if (eLatLng[0] != 0 && eLatLng[1] != 0) {
                        startTengxunRoute(context, sLatLng, eLatLng, type, startName, endName);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
        TencentSearch endSearch = new TencentSearch(context);
        endSearch.translate(endParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                TranslateResultObject oj = (TranslateResultObject) baseObject;
                if (oj.locations != null && oj.locations.size() > 0) {
                    eLatLng[0] = oj.locations.get(0).lat;
                    eLatLng[1] = oj.locations.get(0).lng;
                    //open route once the start point is translated too
                    if (sLatLng[0] != 0 && sLatLng[1] != 0) {
                        startTengxunRoute(context, sLatLng, eLatLng, type, startName, endName);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    private static void startTengxunRoute(final BaseActivity context, final float[] sLatLng, final float[] eLatLng, final String type,
                                          final String startName, final String endName) {
        try {
            // The route URI takes each point as latitude,longitude from the translated arrays,
            // with policy=1 and the names inserted as given; a failure to start the activity is
            // only printed.
            Intent intent = Intent.getIntent("http://apis.map.qq.com/uri/v1/routeplan?type=" + type + "&from=" + startName + "&fromcoord=" + sLatLng[0] + "," + sLatLng[1] + "&to=" + endName + "&tocoord=" + eLatLng[0] + "," + eLatLng[1] + "&policy=1&referer=myapp");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirming dismisses the dialog and calls the Baidu SDK helper that gets the latest Baidu
     * map app; cancelling only dismisses it.
     */
    public static void showDialog(final BaseActivity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OpenClientUtil.getLatestBaiduMapApp(context);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
