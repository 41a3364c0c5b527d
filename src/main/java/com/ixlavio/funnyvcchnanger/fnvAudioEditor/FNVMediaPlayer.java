package com.ixlavio.funnyvcchnanger.fnvAudioEditor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASS_FX;

import java.nio.ByteBuffer;

/**
 * Plays or exports one audio file through BASS with the editor's voice effects. The file is read
 * through a reverse stage, which carries the direction, and a tempo stage, which carries pitch
 * (semitones) and rate (tempo change in percent); the other effects are FX on the tempo stage.
 * Every setter applies at once, and a null array or false removes that effect. Positions and the
 * duration are whole seconds.
 */
public class FNVMediaPlayer {
    private static final String TAG = "FNVMediaPlayer";
    // FX slots, also used as the FX priority
    private static final int REVERB = 0, EQ = 1, FLANGER = 2, ECHO = 3, MONO = 4, D3D = 5, CHORUS = 6;

    private final String path;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int[] fx = new int[7];
    /**
     * The tempo stage, which plays or decodes; 0 while the file is not open.
     */
    private int channel;
    private int reverseChannel;
    private boolean reverse;
    /**
     * True from startAudio until the stream ends or is released, also while paused.
     */
    private boolean playing;
    private FNVMediaListener listener;

    public FNVMediaPlayer(String path) {
        this.path = path;
    }

    /**
     * Opens the file for playback; its end is reported to the listener on the main thread.
     */
    public void prepareAudio() {
        if (open(0)) {
            BASS.BASS_ChannelSetSync(channel, BASS.BASS_SYNC_END, 0, (handle, chan, data, user) -> mainHandler.post(() -> {
                playing = false;
                if (listener != null) listener.onMediaCompletion();
            }), null);
        }
    }

    /**
     * Opens the file as a decoding stream for saveToFile; false when it can't be opened.
     */
    public boolean initMediaToSave() {
        return open(BASS.BASS_STREAM_DECODE);
    }

    private boolean open(int flags) {
        int source = BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_STREAM_DECODE);
        if (source == 0) {
            Log.e(TAG, "Can't open " + path + ", BASS error " + BASS.BASS_ErrorGetCode());
            return false;
        }
        reverseChannel = BASS_FX.BASS_FX_ReverseCreate(source, 2f, BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);
        channel = BASS_FX.BASS_FX_TempoCreate(reverseChannel, flags | BASS_FX.BASS_FX_FREESOURCE);
        setReverse(reverse);
        rewind();
        return true;
    }

    /**
     * Goes to where playback in the current direction starts.
     */
    private void rewind() {
        BASS.BASS_ChannelSetPosition(channel, reverse ? BASS.BASS_ChannelGetLength(channel, BASS.BASS_POS_BYTE) : 0, BASS.BASS_POS_BYTE);
    }

    public void setOnDBMediaListener(FNVMediaListener listener) {
        this.listener = listener;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        BASS.BASS_ChannelSetAttribute(reverseChannel, BASS_FX.BASS_ATTRIB_REVERSE_DIR,
                reverse ? BASS_FX.BASS_FX_RVS_REVERSE : BASS_FX.BASS_FX_RVS_FORWARD);
    }

    public void setAudioPitch(int pitch) {
        BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitch);
    }

    public void setAudioRate(int rate) {
        BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO, rate);
    }

    /**
     * reverb: mix (dB), time (ms) and high-frequency ratio.
     */
    public void setAudioReverb(float[] reverb) {
        BASS.BASS_DX8_REVERB params = new BASS.BASS_DX8_REVERB();
        if (reverb != null) {
            params.fReverbMix = reverb[0];
            params.fReverbTime = reverb[1];
            params.fHighFreqRTRatio = reverb[2];
        }
        setFX(REVERB, BASS.BASS_FX_DX8_REVERB, reverb != null, params);
    }

    /**
     * eq: centre (Hz), bandwidth (semitones) and gain (dB).
     */
    public void setAudioEQ(float[] eq) {
        BASS.BASS_DX8_PARAMEQ params = new BASS.BASS_DX8_PARAMEQ();
        if (eq != null) {
            params.fCenter = eq[0];
            params.fBandwidth = eq[1];
            params.fGain = eq[2];
        }
        setFX(EQ, BASS.BASS_FX_DX8_PARAMEQ, eq != null, params);
    }

    public void setFlangerEffect(boolean flanger) {
        setFX(FLANGER, BASS.BASS_FX_DX8_FLANGER, flanger, null);
    }

    public void setAudioEcho(boolean echo) {
        setFX(ECHO, BASS.BASS_FX_DX8_ECHO, echo, null);
    }

    /**
     * Mixes both input channels into each output channel.
     */
    public void setMono(boolean mono) {
        BASS_FX.BASS_BFX_MIX params = new BASS_FX.BASS_BFX_MIX();
        int both = BASS_FX.BASS_BFX_CHAN1 | BASS_FX.BASS_BFX_CHAN2;
        params.lChannel = new int[]{both, both};
        setFX(MONO, BASS_FX.BASS_FX_BFX_MIX, mono, params);
    }

    /**
     * Turns the sound around the listener.
     */
    public void set3D(boolean d3d) {
        setFX(D3D, BASS_FX.BASS_FX_BFX_ROTATE, d3d, null);
    }

    /**
     * chorus: wet/dry mix, depth, feedback, frequency, waveform, delay and phase.
     */
    public void setChorusEffect(float[] chorus) {
        BASS.BASS_DX8_CHORUS params = new BASS.BASS_DX8_CHORUS();
        if (chorus != null) {
            params.fWetDryMix = chorus[0];
            params.fDepth = chorus[1];
            params.fFeedback = chorus[2];
            params.fFrequency = chorus[3];
            params.lWaveform = (int) chorus[4];
            params.fDelay = chorus[5];
            params.lPhase = (int) chorus[6];
        }
        setFX(CHORUS, BASS.BASS_FX_DX8_CHORUS, chorus != null, params);
    }

    /**
     * Replaces the FX in slot with one of type, or only removes it when on is false. Null
     * parameters keep the FX's defaults.
     */
    private void setFX(int slot, int type, boolean on, Object params) {
        if (fx[slot] != 0) {
            BASS.BASS_ChannelRemoveFX(channel, fx[slot]);
            fx[slot] = 0;
        }
        if (on && channel != 0) {
            fx[slot] = BASS.BASS_ChannelSetFX(channel, type, slot);
            if (params != null) BASS.BASS_FXSetParameters(fx[slot], params);
        }
    }

    public int getDuration() {
        return channel == 0 ? 0 : (int) BASS.BASS_ChannelBytes2Seconds(channel, BASS.BASS_ChannelGetLength(channel, BASS.BASS_POS_BYTE));
    }

    public int getCurrentPosition() {
        return channel == 0 ? 0 : (int) BASS.BASS_ChannelBytes2Seconds(channel, BASS.BASS_ChannelGetPosition(channel, BASS.BASS_POS_BYTE));
    }

    public void seekTo(int seconds) {
        BASS.BASS_ChannelSetPosition(channel, BASS.BASS_ChannelSeconds2Bytes(channel, seconds), BASS.BASS_POS_BYTE);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Plays from where the current direction starts unless already playing or paused; reports
     * onMediaError when the stream can't play.
     */
    public void startAudio() {
        if (!playing) rewind();
        if (channel == 0 || !BASS.BASS_ChannelPlay(channel, false)) {
            Log.e(TAG, "Can't play " + path + ", BASS error " + BASS.BASS_ErrorGetCode());
            if (listener != null) listener.onMediaError();
            return;
        }
        playing = true;
    }

    public void pauseAudio() {
        BASS.BASS_ChannelPause(channel);
    }

    public void resumeAudio() {
        BASS.BASS_ChannelPlay(channel, false);
    }

    public void releaseAudio() {
        BASS.BASS_StreamFree(channel);
        channel = 0;
        playing = false;
    }

    /**
     * Decodes the whole stream with its effects into a file at outPath and returns when the file
     * is complete.
     */
    public void saveToFile(String outPath) {
        rewind();
        if (BASSenc.BASS_Encode_Start(channel, outPath, BASSenc.BASS_ENCODE_PCM, null, null) == 0) {
            Log.e(TAG, "Can't encode to " + outPath + ", BASS error " + BASS.BASS_ErrorGetCode());
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(20000);
        while (BASS.BASS_ChannelGetData(channel, buffer, buffer.capacity()) != -1) {
            // the encoder takes what passes through
        }
        BASSenc.BASS_Encode_Stop(channel);
    }
}
