// Stand-in for the BASS_FX add-on of the BASS audio library (native code, not served here); see
// BASS.java. Its reverse and tempo stages are new handles on the same stream: the reverse stage
// carries the playing direction, the tempo stage keeps pitch and tempo without rendering them.
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_FX_FREESOURCE = 0x10000;

    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_REVERSE_DIR = 0x11000;
    public static final int BASS_FX_RVS_REVERSE = -1;
    public static final int BASS_FX_RVS_FORWARD = 1;

    public static final int BASS_FX_BFX_ROTATE = 0x10000;
    public static final int BASS_FX_BFX_MIX = 0x10001;
    public static final int BASS_BFX_CHAN1 = 1;
    public static final int BASS_BFX_CHAN2 = 2;

    public static class BASS_BFX_MIX {
        /** For each output channel, the BASS_BFX_CHAN flags of the input channels mixed into it. */
        public int[] lChannel;
    }

    /** A new stage that starts at the end, playing backwards. */
    public static int BASS_FX_ReverseCreate(int channel, float decodeBlock, int flags) {
        BASS.Stream stream = BASS.stream(channel);
        if (stream == null) return 0;
        stream.setAttribute(BASS_ATTRIB_REVERSE_DIR, BASS_FX_RVS_REVERSE);
        stream.seek(stream.pcm.length);
        return stream.addStage(flags);
    }

    public static int BASS_FX_TempoCreate(int channel, int flags) {
        BASS.Stream stream = BASS.stream(channel);
        return stream == null ? 0 : stream.addStage(flags);
    }
}
