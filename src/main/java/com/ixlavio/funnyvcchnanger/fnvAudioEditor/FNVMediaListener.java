/*
 * Callback through which a player reports that playback finished or failed.
 */
package com.ixlavio.funnyvcchnanger.fnvAudioEditor;

public interface FNVMediaListener {
    void onMediaCompletion();

    void onMediaError();
}
