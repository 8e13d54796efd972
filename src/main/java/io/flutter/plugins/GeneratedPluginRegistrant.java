package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with the engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.melmevan.cpdeasemobcec.CpdEasemobCECPlugin());
        flutterEngine.getPlugins().add(new com.melmevan.cpd_push.CpdPushPlugin());
    }
}
