/*
 * Thins a polyline of map coordinates. compress first projects every point to metres on a flat
 * plane and marks both ends as kept. reduce then recursively marks the farthest inner point of
 * each span, until every unmarked point lies within the tolerance of the segment joining its kept
 * neighbours. The result keeps the input order and returns the same LatLng objects it was given.
 */
package com.calriria.agent.map.ui.view;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 道格拉斯-普克抽稀：thins a drawn path to the points that keep its shape. A point is dropped when
 * it lies closer than the tolerance (in metres) to the straight line between the points kept on
 * either side of it. Distances are measured on a flat projection around the first point, which is
 * close enough over the few kilometres a drawn circle spans.
 */
public class Douglas {

    /**
     * These are fixed metre lengths for one degree; longitude degrees are scaled further by the
     * cosine of the first point's latitude.
     */
    private static final double METRES_PER_DEGREE_LAT = 110540d;
    private static final double METRES_PER_DEGREE_LNG = 111320d;

    private final List<LatLng> points;
    private final double tolerance;

    public Douglas(List<LatLng> points, double tolerance) {
        this.points = points;
        this.tolerance = tolerance;
    }

    /**
     * The kept points in their order; the first and the last are always kept.
     */
    public List<LatLng> compress() {
        List<LatLng> result = new ArrayList<>();
        if (points == null || points.isEmpty()) {
            return result;
        }
        if (points.size() < 3) {
            result.addAll(points);
            return result;
        }
        int size = points.size();
        double[] x = new double[size];
        double[] y = new double[size];
        // At latitude 60° the cosine is 0.5, so one degree of longitude becomes 111320 × 0.5 =
        // 55660 m; every point uses this one factor.
        double cosLat = Math.cos(Math.toRadians(points.get(0).latitude));
        for (int i = 0; i < size; i++) {
            x[i] = points.get(i).longitude * METRES_PER_DEGREE_LNG * cosLat;
            y[i] = points.get(i).latitude * METRES_PER_DEGREE_LAT;
        }
        boolean[] keep = new boolean[size];
        keep[0] = true;
        keep[size - 1] = true;
        // At least three points reach this call, so the first span has at least one inner point to
        // test.
        reduce(x, y, 0, size - 1, keep);
        for (int i = 0; i < size; i++) {
            if (keep[i]) {
                result.add(points.get(i));
            }
        }
        return result;
    }

    private void reduce(double[] x, double[] y, int first, int last, boolean[] keep) {
        // A span of two adjacent indices has no inner point, which ends the recursion.
        if (last - first < 2) {
            return;
        }
        // Starting at -1 lets the first inner point win even when its distance is 0.
        double maxDistance = -1;
        int farthest = first;
        for (int i = first + 1; i < last; i++) {
            double d = distanceToSegment(x[i], y[i], x[first], y[first], x[last], y[last]);
            if (d > maxDistance) {
                maxDistance = d;
                farthest = i;
            }
        }
        // A distance equal to the tolerance counts as kept. With a tolerance of 0 or less every
        // point is kept, because every distance is at least 0.
        if (maxDistance >= tolerance) {
            keep[farthest] = true;
            reduce(x, y, first, farthest, keep);
            reduce(x, y, farthest, last, keep);
        }
    }

    private static double distanceToSegment(double px, double py, double ax, double ay, double bx, double by) {
        double dx = bx - ax;
        double dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        // When both ends sit on the same spot the segment has no length, so the plain
        // point-to-point distance is used.
        if (lengthSquared == 0) {
            return Math.hypot(px - ax, py - ay);
        }
        // t is where the point projects onto the segment, as a fraction of the segment's length;
        // the clamp makes points past an end measure to that end. Example: a=(0,0), b=(10,0),
        // p=(15,3) gives t=1.5, clamped to 1, and a distance of hypot(5,3) ≈ 5.83.
        double t = ((px - ax) * dx + (py - ay) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(px - (ax + t * dx), py - (ay + t * dy));
    }
}
