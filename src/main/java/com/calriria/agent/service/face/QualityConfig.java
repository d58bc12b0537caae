/*
 * Holds one set of face-quality thresholds parsed from JSON. QualityConfigManager calls the
 * package-private fromJson with one level's object, and callers then read the values through
 * getters; no setter exists, so a config never changes after parsing.
 */
package com.calriria.agent.service.face;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Face picture quality thresholds of one quality level: blur, light, occlusion of each face part
 * and head pose angles.
 */
public class QualityConfig {

    /**
     * Ten float thresholds and three int pose angles; no range is checked, so each keeps whatever
     * the file gives.
     */
    private float blur;
    private float minIllum;
    private float maxIllum;
    private float leftEyeOcclusion;
    private float rightEyeOcclusion;
    private float noseOcclusion;
    private float mouseOcclusion;
    private float leftContourOcclusion;
    private float rightContourOcclusion;
    private float chinOcclusion;
    private int pitch;
    private int yaw;
    private int roll;

    /**
     * Reads every threshold from a JSON object with keys named like the getters ("blur",
     * "minIllum", ... "roll"); a missing key throws JSONException.
     */
    static QualityConfig fromJson(JSONObject json) throws JSONException {
        // Fields are filled one by one; the first missing or non-numeric key throws, and the
        // half-built object is dropped.
        QualityConfig config = new QualityConfig();
        // getDouble yields a double that is narrowed to float, so a value such as 0.7 is stored as
        // the nearest float.
        config.blur = (float) json.getDouble("blur");
        config.minIllum = (float) json.getDouble("minIllum");
        config.maxIllum = (float) json.getDouble("maxIllum");
        config.leftEyeOcclusion = (float) json.getDouble("leftEyeOcclusion");
        config.rightEyeOcclusion = (float) json.getDouble("rightEyeOcclusion");
        config.noseOcclusion = (float) json.getDouble("noseOcclusion");
        config.mouseOcclusion = (float) json.getDouble("mouseOcclusion");
        config.leftContourOcclusion = (float) json.getDouble("leftContourOcclusion");
        config.rightContourOcclusion = (float) json.getDouble("rightContourOcclusion");
        config.chinOcclusion = (float) json.getDouble("chinOcclusion");
        // The angles are read with getInt, so a fractional value is truncated; for example, 15.7
        // becomes 15.
        config.pitch = json.getInt("pitch");
        config.yaw = json.getInt("yaw");
        config.roll = json.getInt("roll");
        return config;
    }

    public float getBlur() {
        return blur;
    }

    public float getMinIllum() {
        return minIllum;
    }

    public float getMaxIllum() {
        return maxIllum;
    }

    public float getLeftEyeOcclusion() {
        return leftEyeOcclusion;
    }

    public float getRightEyeOcclusion() {
        return rightEyeOcclusion;
    }

    public float getNoseOcclusion() {
        return noseOcclusion;
    }

    public float getMouseOcclusion() {
        return mouseOcclusion;
    }

    public float getLeftContourOcclusion() {
        return leftContourOcclusion;
    }

    public float getRightContourOcclusion() {
        return rightContourOcclusion;
    }

    public float getChinOcclusion() {
        return chinOcclusion;
    }

    public int getPitch() {
        return pitch;
    }

    public int getYaw() {
        return yaw;
    }

    public int getRoll() {
        return roll;
    }
}
