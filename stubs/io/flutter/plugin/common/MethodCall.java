// Stand-in for Flutter's engine (not served): one call from the Dart side.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        // Flutter also accepts a JSONObject here, but this stub takes only a Map.
        if (!(arguments instanceof Map)) {
            throw new ClassCastException("arguments are not a map");
        }
        return (T) ((Map<?, ?>) arguments).get(key);
    }
}
