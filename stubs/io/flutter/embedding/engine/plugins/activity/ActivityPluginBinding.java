// Stand-in for Flutter's engine (not served): hands an ActivityAware plugin its activity.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
