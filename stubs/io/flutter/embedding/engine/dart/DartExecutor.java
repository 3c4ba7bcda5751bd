/*
 * Stand-in for the Flutter engine's Dart executor (the engine is a host program that no registry
 * here serves): it owns the messenger between the Dart side and the app.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {

    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
