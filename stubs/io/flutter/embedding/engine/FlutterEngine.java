// Stand-in for Flutter's engine (not served): holds the plugins and the messenger to the Dart side.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins;

    /**
     * Starts no native engine, unlike Flutter's.
     */
    public FlutterEngine(Context context) {
        plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(context, dartExecutor));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public void destroy() {
        plugins.removeAll();
    }

    public static class Plugins {
        private final FlutterPlugin.FlutterPluginBinding binding;
        private final List<FlutterPlugin> added = new ArrayList<>();
        private Activity activity;

        Plugins(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        /**
         * Unlike Flutter's registry, a plugin added after attachToActivity never gets the activity
         * here, and a second plugin of the same class is not skipped.
         */
        public void add(FlutterPlugin plugin) {
            added.add(plugin);
            plugin.onAttachedToEngine(binding);
        }

        public void attachToActivity(Activity activity) {
            this.activity = activity;
            for (FlutterPlugin plugin : added) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
                }
            }
        }

        void removeAll() {
            for (FlutterPlugin plugin : added) {
                if (activity != null && plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
                plugin.onDetachedFromEngine(binding);
            }
            added.clear();
            activity = null;
        }
    }
}
