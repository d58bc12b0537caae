/*
 * Places labelled icon markers for a list of nearby points on a Baidu map, one category at a time.
 * The constructor inflates a single label view, and getItemImg refills it and snapshots it into a
 * bitmap for each marker. loadPoiByType first removes the markers recorded in poiOverlay, then
 * maps the category string to a drawable and calls makerPoi. makerPoi adds one marker per item and
 * records it, so the next load or clear can take it off the map again.
 */
package com.calriria.agent.house.util;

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
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;

import java.util.ArrayList;
import java.util.List;

public class MapPoiHelper {

    public static final String POI_Traffic = "交通";
    public static final String POI_School = "学校";
    public static final String POI_Hospital = "医院";
    public static final String POI_Shopping = "商场";
    public static final String POI_Bank = "银行";
    public static final String POI_Park = "公园";
    public static final String POI_Food = "餐饮";
    public static final String POI_GAS = "加油站";
    public static final String POI_Factory = "工厂";

    private MapView mMapView;

    /**
     * Markers added by makerPoi, kept so clearMyPoiMarker can remove them; the field is public, so
     * outside code can also read or change it.
     */
    public List<Marker> poiOverlay = new ArrayList<Marker>();
    /**
     * One view is reused for every marker: getItemImg overwrites its text and icon and snapshots
     * it at once, so each marker keeps its own label.
     */
    private final View markView;
    private final TextView markTextVeiw;
    private final ImageView biaoshiImg;

    public MapPoiHelper(MapView map) {
        this.mMapView = map;
        LayoutInflater inflater = (LayoutInflater) SaasApplicationContext.application
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root layout params are not applied.
        markView = inflater.inflate(
                R.layout.house_map_over_text, null);

        markTextVeiw = (TextView) markView.findViewById(R.id.tv_name);
        biaoshiImg = (ImageView) markView.findViewById(R.id.im_biaoshi);
    }

    public void onDestroy() {
    }

    /**
     * Removes each marker from the map, then empties the list so a later clear does not touch
     * markers that are already removed.
     */
    public void clearMyPoiMarker() {
        for (Marker marker : poiOverlay) {
            marker.remove();
        }
        poiOverlay.clear();
    }

    public void loadPoiByType(String poiType, List<HouseModelWrapper.PoiItem> poiAll) {
        // Clearing runs before the empty check, so a null or empty type still wipes the previous
        // markers; an unknown type also clears and adds nothing.
        this.clearMyPoiMarker();
        if (TextUtils.isEmpty(poiType)) {
            return;
        }
        // Matching is exact string equality; for example POI_School picks poi_xx, and every item
        // in poiAll gets that same icon.
        if (TextUtils.equals(POI_Traffic, poiType)) {
            makerPoi(poiAll, R.drawable.poi_jt);
        } else if (TextUtils.equals(POI_School, poiType)) {
            makerPoi(poiAll, R.drawable.poi_xx);
        } else if (TextUtils.equals(POI_Hospital, poiType)) {
            makerPoi(poiAll, R.drawable.poi_yy);
        } else if (TextUtils.equals(POI_Shopping, poiType)) {
            makerPoi(poiAll, R.drawable.poi_sc);
        } else if (TextUtils.equals(POI_Bank, poiType)) {
            makerPoi(poiAll, R.drawable.poi_yh);
        } else if (TextUtils.equals(POI_Park, poiType)) {
            makerPoi(poiAll, R.drawable.poi_gongyuan);
        } else if (TextUtils.equals(POI_Food, poiType)) {
            makerPoi(poiAll, R.drawable.poi_canyin);
        } else if (TextUtils.equals(POI_GAS, poiType)) {
            makerPoi(poiAll, R.drawable.poi_jyz);
        } else if (TextUtils.equals(POI_Factory, poiType)) {
            makerPoi(poiAll, R.drawable.poi_factory);
        }
    }

    private BitmapDescriptor getItemImg(String name, int imageResId, boolean select) {
        markTextVeiw.setText(name);
        biaoshiImg.setImageResource(imageResId);

        // fromView renders the view's current state, so the text and icon set just above are what
        // the bitmap shows.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markView);
        return bitmap;
    }

    public void makerPoi(List<HouseModelWrapper.PoiItem> poiAll, int imageResId) {
        // A null or empty list adds nothing and leaves poiOverlay as it is.
        if (poiAll == null || poiAll.size() <= 0) {
            return;
        }
        // One Bundle is shared by all markers from this call and is attached as their extraInfo
        // under the key "type".
        Bundle extro = new Bundle();
        extro.putString("type", "zhoubian");

        for (final com.calriria.agent.house.bean.HouseModelWrapper.PoiItem poiInfo : poiAll) {
            // addOverlay returns an Overlay, which is cast to Marker because it was built from
            // MarkerOptions; each marker uses the item's lat/lng as its position and its name as
            // its title.
            Marker poiMarker = (Marker) (mMapView.getMap().addOverlay(
                    new MarkerOptions().position(new LatLng(poiInfo.lat, poiInfo.lng))
                            .icon(getItemImg(poiInfo.name, imageResId, false))
                            .title(poiInfo.name).extraInfo(extro)));
            poiOverlay.add(poiMarker);
        }
    }
}
