/*
 * Holds the app's custom permission names as string constants in the nested permission class, so
 * code can refer to them as Manifest.permission entries instead of repeating the full
 * package-prefixed strings.
 */
package com.valberia.agent.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.valberia.agent.app.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.valberia.agent.app.permission.JPUSH_MESSAGE";
    public static final String MESSAGE = "com.valberia.agent.app.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.valberia.agent.app.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.valberia.agent.app.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.valberia.agent.app.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.valberia.agent.app.permission.PUSH_WRITE_PROVIDER";
    public static final String RONG_ACCESS_RECEIVER = "com.valberia.agent.app.permission.RONG_ACCESS_RECEIVER";
  }
}
