// Stand-in for the RongCloud IM client library (not served by any registry): only what the app calls.
package io.rong.imlib.model;

public class Conversation {

    /**
     * Only two types exist here, unlike the library's group, chatroom and system types, so every
     * other code gives NONE.
     */
    public enum ConversationType {
        NONE(0),
        PRIVATE(1);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The type with this value; NONE when no type has it.
         */
        public static ConversationType setValue(int code) {
            for (ConversationType type : values()) {
                if (type.value == code) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
