// Stand-in for the Flutter engine's platform view wrapper, for DispatchRunnable 23's f(false).
package io.flutter.plugin.platform;

public abstract class r_2 {
    public abstract void f(boolean z);
}
