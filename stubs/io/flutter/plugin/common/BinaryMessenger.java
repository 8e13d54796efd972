// Stand-in for Flutter's engine (not served): the platform side's link to the Dart side. With no
// codec, channels hand their handlers to it directly.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}
