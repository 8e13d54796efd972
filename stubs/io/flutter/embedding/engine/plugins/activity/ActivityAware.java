// Stand-in for Flutter's engine (not served): a plugin that wants the activity it runs in.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
