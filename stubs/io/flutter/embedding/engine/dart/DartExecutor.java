// Stand-in for Flutter's engine (not served). The messenger that plugins get, and the Dart side's
// part for the start and the tests: invokeMethod sends a call and returns its Reply; listen and
// cancel open and close an event channel's stream.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, Sink> sinks = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            // Flutter's channel replies with the same code and message but puts the stack trace in
            // the details, which stay null here.
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    public void listen(String channel, Object arguments, EventChannel.EventSink dartSide) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("No stream handler on " + channel);
        }
        // Listening again on a channel replaces its sink without calling onCancel first, as
        // Flutter's channel does, and the old sink stays active.
        Sink sink = new Sink(dartSide);
        sinks.put(channel, sink);
        handler.onListen(arguments, sink);
    }

    public void cancel(String channel, Object arguments) {
        Sink sink = sinks.remove(channel);
        // A cancel with no open stream is ignored here, while Flutter replies to the Dart side
        // with an error.
        if (sink != null) {
            sink.active = false;
            streamHandlers.get(channel).onCancel(arguments);
        }
    }

    /** What the Dart side gets back from one call: a value, an error, or not-implemented. */
    public static class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;
        public String code;
        public String message;

        private void submit(String kind) {
            if (this.kind != null) {
                throw new IllegalStateException("Reply already submitted");
            }
            this.kind = kind;
        }

        @Override
        public void success(Object result) {
            submit("success");
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            submit("error");
            code = errorCode;
            message = errorMessage;
        }

        @Override
        public void notImplemented() {
            submit("notImplemented");
        }

        @Override
        public String toString() {
            if (kind == null) {
                return "no reply";
            }
            return kind.equals("success") ? "success " + value
                    : kind.equals("error") ? "error " + code + ": " + message : kind;
        }
    }

    /** Passes events on to the Dart side until its stream is cancelled or ended. */
    private static class Sink implements EventChannel.EventSink {
        private final EventChannel.EventSink dartSide;
        private boolean active = true;

        Sink(EventChannel.EventSink dartSide) {
            this.dartSide = dartSide;
        }

        @Override
        public void success(Object event) {
            if (active) {
                dartSide.success(event);
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (active) {
                dartSide.error(errorCode, errorMessage, errorDetails);
            }
        }

        @Override
        public void endOfStream() {
            if (active) {
                active = false;
                dartSide.endOfStream();
            }
        }
    }
}
