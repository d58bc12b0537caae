/*
 * Loads one level of face-quality thresholds from a packaged asset and keeps the result in a
 * process-wide instance. Callers run readQualityFile with a context and a level, then read the
 * result through getConfig; each call rereads the whole file and replaces the previous result.
 */
package com.calriria.agent.service.face;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the face quality thresholds from the packaged file assets/quality_config.json. The file
 * holds one JSON object per quality level, under the keys "normal" (level 0), "loose" (level 1)
 * and "strict" (level 2), each with the keys QualityConfig reads.
 */
public class QualityConfigManager {

    private static final String FILE_NAME = "quality_config.json";
    private static final String[] LEVEL_KEYS = {"normal", "loose", "strict"};

    private static QualityConfigManager instance;

    private QualityConfig config;

    private QualityConfigManager() {
    }

    public static synchronized QualityConfigManager getInstance() {
        if (instance == null) {
            instance = new QualityConfigManager();
        }
        return instance;
    }

    /**
     * Loads the thresholds of the given level. A missing or unreadable file, or an unknown level,
     * leaves getConfig() returning null.
     */
    public void readQualityFile(Context context, int qualityLevel) {
        // Cleared first, so a failed or rejected load never leaves the previous level's thresholds
        // behind.
        config = null;
        if (qualityLevel < 0 || qualityLevel >= LEVEL_KEYS.length) {
            return;
        }
        try {
            JSONObject json = new JSONObject(readAsset(context, FILE_NAME));
            // The level indexes LEVEL_KEYS; for example, 2 picks the "strict" object. A missing
            // key or bad JSON lands in the catch.
            config = QualityConfig.fromJson(json.getJSONObject(LEVEL_KEYS[qualityLevel]));
        } catch (Exception e) {
            config = null;
        }
    }

    /**
     * The thresholds read by the last readQualityFile, or null.
     */
    public QualityConfig getConfig() {
        return config;
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are collected in full and decoded once, so a multi-byte UTF-8 character
            // split across two 4096-byte reads still decodes intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
