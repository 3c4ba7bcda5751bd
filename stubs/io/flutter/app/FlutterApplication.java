/*
 * Stand-in for the Flutter engine's application class. The Flutter engine is a host program that no
 * registry here serves; this class only lets the app's own code run.
 */
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
