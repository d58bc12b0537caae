package com.calriria.agent.common.constant;

/**
 * App-wide limits and addresses.
 */
public class Constant {

    /**
     * Images of this many bytes or more are compressed before upload (1 MB).
     */
    public static final long UPLOAD_MAX_IMAGE = 1024 * 1024L;

    /**
     * Videos and recordings of this many bytes or more are compressed before upload (10 MB).
     */
    public static final long UPLOAD_MAX_VIDEO = 10 * 1024 * 1024L;

    /**
     * The help page (common questions) that the help screen opens.
     */
    public static final String URL_ISSUE = "https://m.agent-saas.example/saas/h5/agent-app/issue";
}
