/*
 * Builds text for log lines. callerInfo walks the current thread's stack trace to name the calling
 * class without its package, the method and the line. formatBytes renders a byte array as two hex
 * digits per byte. Both are static and keep no state, so they can be called from any thread.
 */
package com.dorsaza.utils;

/**
 * Helpers for log lines: where the log call was made, and bytes as hex.
 */
public class DebugUtil {

    private DebugUtil() {
    }

    /**
     * "Class.method(line): " of the method that called getCallerInfo.
     */
    public static String getCallerInfo() {
        return callerInfo(3);
    }

    /**
     * The stack frame at index depth of the current thread's stack: 0 is getStackTrace, 1 this
     * method, 2 the public helper calling it, 3 the code that called that helper.
     */
    static String callerInfo(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // If the stack is shallower than depth, the result is an empty prefix rather than an
        // ArrayIndexOutOfBoundsException.
        if (stack.length <= depth) {
            return "";
        }
        StackTraceElement e = stack[depth];
        String cls = e.getClassName();
        // lastIndexOf gives -1 for a class without a package, so the +1 keeps the whole name.
        // com.a.Foo gives Foo, and a nested com.a.Foo$Bar gives Foo$Bar.
        cls = cls.substring(cls.lastIndexOf('.') + 1);
        return cls + "." + e.getMethodName() + "(" + e.getLineNumber() + "): ";
    }

    /**
     * Bytes as upper-case hex, e.g. {0x06, 0x42} gives "0642", or "06 42" with spaces.
     */
    public static String formatBytes(byte[] data, boolean withSpaces) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (withSpaces && i > 0) {
                sb.append(' ');
            }
            // The mask turns the byte into an int from 0 to 255, so every byte prints as exactly
            // two digits; -16 prints F0.
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }
}
