// Stand-in for the React Native runtime (its JavaScript engine is native and the JS bundles are not in the tree, so it is not served in a form that runs here): only what the app calls.
package com.facebook.react.modules.core;

import java.util.ArrayList;
import java.util.List;

public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter {

        void emit(String eventName, Object data);
    }

    /**
     * No script listens, so emitted events are only recorded, in order.
     */
    public static final class RecordingEmitter implements RCTDeviceEventEmitter {

        private final List<String> mEventNames = new ArrayList<>();
        private final List<Object> mEventData = new ArrayList<>();

        @Override
        public void emit(String eventName, Object data) {
            mEventNames.add(eventName);
            mEventData.add(data);
        }

        public List<String> getEventNames() {
            return mEventNames;
        }

        public List<Object> getEventData() {
            return mEventData;
        }
    }
}
