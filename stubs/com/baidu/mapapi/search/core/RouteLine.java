// Stand-in for the Baidu map SDK (not served by any registry): only what the app calls.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One planned route: length in metres, time in seconds, where it starts and ends, and its steps.
 */
public class RouteLine {

    private int distance;
    private int duration;
    private RouteNode starting;
    private RouteNode terminal;
    private final List<RouteStep> steps = new ArrayList<>();

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<RouteStep> getAllStep() {
        return steps;
    }
}
