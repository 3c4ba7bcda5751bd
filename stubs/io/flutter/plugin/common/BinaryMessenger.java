/*
 * Stand-in for the Flutter engine's messenger (the engine is a host program that no registry here
 * serves). It keeps one handler per channel name; deliver() is how the Dart side's stand-in sends a
 * method call to the app and gets back its reply.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {

    /** The app's answer to one call, as the Dart side receives it. */
    public static final class Reply implements MethodChannel.Result {
        private Object result;
        private String errorCode;
        private boolean notImplemented;
        private boolean answered;

        @Override
        public void success(Object result) {
            this.result = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            answered = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            answered = true;
        }

        public Object getResult() {
            return result;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public boolean isNotImplemented() {
            return notImplemented;
        }

        public boolean isAnswered() {
            return answered;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Delivers a call on the named channel, as the Dart side does.
     * @return the app's reply; null when no handler is registered for the channel
     */
    public Reply deliver(String channel, MethodCall call) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return null;
        }
        Reply reply = new Reply();
        handler.onMethodCall(call, reply);
        return reply;
    }
}
