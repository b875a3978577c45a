package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret engine's runtime player interface: only the named interface that the
 * game's JavaScript calls through the launcher.
 */
public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
