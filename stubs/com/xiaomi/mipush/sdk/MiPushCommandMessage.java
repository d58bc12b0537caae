// Stand-in for the Xiaomi push SDK (not served by any registry): only what the app calls.
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * A plain bean for the answer to a command such as "register".
 */
public class MiPushCommandMessage {

    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", commandArguments=" + commandArguments
                + ", resultCode=" + resultCode + "}";
    }
}
