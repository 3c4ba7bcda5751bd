/*
 * Stand-in for the Flutter engine (a host program that no registry here serves): it holds the Dart
 * executor through which the Dart side's messages reach the app.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
