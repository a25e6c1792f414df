package app.core;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;

/** The accessibility service's gestures: a swipe and a tap along a path. */
public final class GestureBuilder {
    private GestureBuilder() {
    }

    public static GestureDescription.Builder newBuilder() {
        return new GestureDescription.Builder();
    }

    public static GestureDescription.StrokeDescription swipeStroke(Path path) {
        return new GestureDescription.StrokeDescription(path, 0L, 300L);
    }

    public static GestureDescription.StrokeDescription tapStroke(Path path) {
        return new GestureDescription.StrokeDescription(path, 0L, 50L);
    }

    /** Whether the gesture was accepted for dispatch. */
    public static Object dispatch(AccessibilityService service, GestureDescription gesture) {
        return Boolean.valueOf(service.dispatchGesture(gesture, null, null));
    }
}
