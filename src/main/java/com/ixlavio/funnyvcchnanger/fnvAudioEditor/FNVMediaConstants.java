/*
 * Audio format extensions, without a leading dot, kept as shared string constants.
 */
package com.ixlavio.funnyvcchnanger.fnvAudioEditor;

public interface FNVMediaConstants {
    String TYPE_MP3 = "mp3";
    String TYPE_WAV = "wav";
    String TYPE_FLAC = "flac";
    String TYPE_WMA = "wma";
    String TYPE_OGG = "ogg";
    String TYPE_MIDI = "mid";
    String TYPE_AMR = "amr";
}
