// Stand-in for Flutter's engine (not served): creates the engine and registers the app's plugins.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

/**
 * Unlike Flutter's activity, this stub draws no view and runs no Dart code.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(getApplicationContext());
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        flutterEngine.getPlugins().attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        flutterEngine.destroy();
        super.onDestroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
