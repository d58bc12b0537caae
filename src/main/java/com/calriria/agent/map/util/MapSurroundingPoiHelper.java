/*
 * Draws the surrounding points of interest of one category as markers on a Baidu map.
 * loadPoiByType first removes the markers it placed before, then picks the subset and icon for the
 * category and hands them to makerPoi, which adds one marker per point and records it in
 * poiOverlay for the next clear. A single inflated label view is reused for every icon: its text
 * and image are rewritten, then converted into a bitmap descriptor.
 */
package com.calriria.agent.map.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.map.bean.SurroundSupportBean;

import java.util.ArrayList;
import java.util.List;

public class MapSurroundingPoiHelper {

    /**
     * Holds every marker this helper has added since the last clear, so clearMyPoiMarker can
     * remove them from the map.
     */
    public List<Marker> poiOverlay = new ArrayList<>();
    public static final String POI_Traffic = "交通";
    public static final String POI_School = "教育";
    public static final String POI_Hospital = "医疗";
    public static final String POI_Shopping = "商超";
    public static final String POI_Bank = "金融";
    public static final String POI_Park = "公园";
    private MapView mMapView;
    /**
     * Shared by all markers; after a load it shows whatever the last drawn point set on it.
     */
    private final View markView;
    private final TextView markTextVeiw;
    private final ImageView biaoshiImg;

    public MapSurroundingPoiHelper(MapView mapView) {
        mMapView = mapView;

        LayoutInflater inflate = (LayoutInflater) SaasApplicationContext.application.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        markView = inflate.inflate(R.layout.house_map_over_text, null);
        markTextVeiw = markView.findViewById(R.id.tv_name);
        biaoshiImg = markView.findViewById(R.id.im_biaoshi);

    }

    public void clearMyPoiMarker() {
        for (Marker marker : poiOverlay) {
            marker.remove();
        }
        poiOverlay.clear();
    }

    public View getMarkView() {
        return markView;
    }

    public void loadPoiByType(String poiType, List<SurroundSupportBean.PointDtoListBean> allPoiList, String busSubType) {

        // Clearing comes before the empty-type check, so an empty or unrecognised type leaves the
        // map with no POI markers at all.
        clearMyPoiMarker();
        if (TextUtils.isEmpty(poiType)) {
            return;
        }
        // Traffic points are split by their type field and only the list matching busSubType is
        // drawn; any other busSubType draws nothing, and points that are neither BUS nor METRO are
        // ignored.
        if (TextUtils.equals(POI_Traffic, poiType)) {
            List<SurroundSupportBean.PointDtoListBean> metroPoiList = new ArrayList<>();
            List<SurroundSupportBean.PointDtoListBean> busPoiList = new ArrayList<>();

            for (SurroundSupportBean.PointDtoListBean poi : allPoiList) {
                if (TextUtils.equals("BUS", poi.type)) {
                    busPoiList.add(poi);
                } else if (TextUtils.equals("METRO", poi.type)) {
                    metroPoiList.add(poi);
                }
            }
            if (TextUtils.equals("METRO", busSubType)) {
                makerPoi(metroPoiList, R.drawable.poi_metro);
            } else if (TextUtils.equals("BUS", busSubType)) {
                makerPoi(busPoiList, R.drawable.poi_bus);
            }
        } else if (TextUtils.equals(POI_School, poiType)) {
            // Unlike traffic and park, these categories draw the whole list without filtering by
            // type.
            makerPoi(allPoiList, R.drawable.poi_school);
        } else if (TextUtils.equals(POI_Hospital, poiType)) {
            makerPoi(allPoiList, R.drawable.poi_hospital);
        } else if (TextUtils.equals(POI_Shopping, poiType)) {
            makerPoi(allPoiList, R.drawable.poi_shopping);
        } else if (TextUtils.equals(POI_Bank, poiType)) {
            makerPoi(allPoiList, R.drawable.poi_bak);
        } else if (TextUtils.equals(POI_Park, poiType)) {
            List<SurroundSupportBean.PointDtoListBean> parkPoiList = new ArrayList<>();

            for (SurroundSupportBean.PointDtoListBean poi : allPoiList) {
                if (TextUtils.equals("PARK", poi.type)) {
                    parkPoiList.add(poi);
                }
            }
            makerPoi(parkPoiList, R.drawable.poi_park);
        }
    }


    /**
     * Each call rewrites the shared view's name and icon before converting it, so the descriptor
     * shows this point's name with the category icon.
     */
    private BitmapDescriptor getItemImg(String content, int resId, boolean isRect) {
        markTextVeiw.setText(content);
        biaoshiImg.setImageResource(resId);

        return com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(markView);
    }

    public void makerPoi(List<SurroundSupportBean.PointDtoListBean> poiList, int imageResId) {
        // A null or empty list adds nothing; this method does not clear earlier markers, so direct
        // calls add to those already shown.
        if (poiList == null || poiList.size() <= 0) {
            return;
        }

        Marker marker;
        Bundle extraInfo;
        for (SurroundSupportBean.PointDtoListBean poi : poiList) {
            extraInfo = new Bundle();
            // Extra info tags the marker with "zhoubian" and carries the point itself under
            // ExtraConstant.OBJECT_KEY, so code reading the marker later can tell it apart and
            // recover the point.
            extraInfo.putString("type", "zhoubian");
            extraInfo.putSerializable(ExtraConstant.OBJECT_KEY, poi);
            marker = (Marker) mMapView.getMap().addOverlay(new MarkerOptions().position(new LatLng(poi.lat, poi.lng)).icon
                    (getItemImg(poi.name, imageResId, false)).
                    title(poi.name)
                    .extraInfo(extraInfo));
            poiOverlay.add(marker);
        }
    }

}
