// Stand-in for the BASS audio library (native code, not served here), with only the members this app
// calls. It reads 16-bit PCM WAV files; any other file gives 0 and an error code. Channels keep the
// attributes and effects they are given but render no DSP: the audio passes through unchanged,
// except that a reverse stage set to backwards hands the frames back last to first. There is no
// sound device: a playing channel's position follows android.os.SystemClock.uptimeMillis(), and
// reaching the end stops it and fires its end sync on the main looper.
package com.un4seen.bass;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BASS {
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_NOTAVAIL = 37;
    public static final int BASS_ERROR_DECODE = 38;
    public static final int BASS_ERROR_FILEFORM = 41;

    public static final int BASS_STREAM_DECODE = 1;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_SYNC_END = 1;

    public static final int BASS_FX_DX8_CHORUS = 1;
    public static final int BASS_FX_DX8_ECHO = 2;
    public static final int BASS_FX_DX8_FLANGER = 3;
    public static final int BASS_FX_DX8_PARAMEQ = 4;
    public static final int BASS_FX_DX8_REVERB = 5;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class BASS_DX8_CHORUS {
        public float fWetDryMix, fDepth, fFeedback, fFrequency;
        public int lWaveform;
        public float fDelay;
        public int lPhase;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter, fBandwidth, fGain;
    }

    public static class BASS_DX8_REVERB {
        public float fInGain, fReverbMix, fReverbTime, fHighFreqRTRatio;
    }

    static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger(1);
    private static volatile int error;

    static int newHandle() {
        return nextHandle.getAndIncrement();
    }

    static Stream stream(int handle) {
        Stream stream = streams.get(handle);
        error = stream == null ? BASS_ERROR_HANDLE : BASS_OK;
        return stream;
    }

    static int fail(int code) {
        error = code;
        return 0;
    }

    public static int BASS_ErrorGetCode() {
        return error;
    }

    /**
     * Always true, with every argument ignored; BASS itself returns false with an error code when
     * the device cannot be initialized.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        return true;
    }

    public static boolean BASS_Free() {
        for (Stream stream : streams.values()) stream.free();
        return true;
    }

    /**
     * Hands out a fresh handle without loading anything; BASS returns 0 when the plugin file
     * cannot be loaded.
     */
    public static int BASS_PluginLoad(String file, int flags) {
        return newHandle();
    }

    /**
     * offset and length are ignored, so the whole file is always read; BASS honours both.
     */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(file));
        } catch (IOException | RuntimeException e) {
            return fail(BASS_ERROR_FILEOPEN);
        }
        Stream stream = Stream.fromWav(bytes);
        if (stream == null) return fail(BASS_ERROR_FILEFORM);
        return stream.addStage(flags);
    }

    public static boolean BASS_StreamFree(int handle) {
        Stream stream = stream(handle);
        if (stream == null) return false;
        stream.free();
        return true;
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Stream stream = stream(handle);
        return stream != null && stream.play(restart);
    }

    public static boolean BASS_ChannelPause(int handle) {
        Stream stream = stream(handle);
        return stream != null && stream.pause();
    }

    public static long BASS_ChannelGetLength(int handle, int mode) {
        Stream stream = stream(handle);
        return stream == null ? -1 : stream.pcm.length;
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        Stream stream = stream(handle);
        return stream == null ? -1 : stream.position();
    }

    /**
     * Positions beyond the end are clamped to the length and still return true; BASS rejects them
     * with BASS_ERROR_POSITION.
     */
    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Stream stream = stream(handle);
        if (stream == null) return false;
        stream.seek(pos);
        return true;
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Stream stream = stream(handle);
        return stream == null ? -1 : (double) pos / stream.frameBytes / stream.freq;
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Stream stream = stream(handle);
        return stream == null ? -1 : (long) (pos * stream.freq) * stream.frameBytes;
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Stream stream = stream(handle);
        if (stream == null) return false;
        stream.setAttribute(attrib, value);
        return true;
    }

    /**
     * type and param are ignored, and each stream keeps one end sync, so a later call replaces the
     * earlier one; BASS keeps every sync it is given.
     */
    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Stream stream = stream(handle);
        if (stream == null) return 0;
        stream.endSync = proc;
        stream.syncHandle = newHandle();
        stream.syncChannel = handle;
        stream.syncUser = user;
        return stream.syncHandle;
    }

    /**
     * Any type is accepted and priority is ignored; BASS fails an unknown type with
     * BASS_ERROR_ILLTYPE.
     */
    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        Stream stream = stream(handle);
        if (stream == null) return 0;
        int fx = newHandle();
        stream.effects.put(fx, type);
        return fx;
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Stream stream = stream(handle);
        return stream != null && stream.effects.remove(fx) != null;
    }

    /**
     * Stores params as given, with no check of their type or values; BASS rejects unusable ones
     * with BASS_ERROR_ILLPARAM.
     */
    public static boolean BASS_FXSetParameters(int handle, Object params) {
        for (Stream stream : streams.values()) {
            if (stream.effects.containsKey(handle)) {
                stream.effects.put(handle, params);
                return true;
            }
        }
        fail(BASS_ERROR_HANDLE);
        return false;
    }

    /**
     * Returns the bytes read, or -1 at the end or when the channel is not a decoding one.
     */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Stream stream = stream(handle);
        if (stream == null) return -1;
        if (!stream.decode) {
            fail(BASS_ERROR_NOTAVAIL);
            return -1;
        }
        // At the end this gives -1 while the error code is still BASS_OK from stream(); BASS
        // reports BASS_ERROR_ENDED there.
        return stream.read(buffer, Math.min(length, buffer.capacity()));
    }

    /**
     * One opened file and every stage built on it, which share its position and state.
     */
    static final class Stream {
        static final int STOPPED = 0, PLAYING = 1, PAUSED = 2;

        final byte[] pcm;
        final int freq, chans, frameBytes;
        final Map<Integer, Float> attributes = new HashMap<>();
        /** Effect handle to its type, or to its parameters once they are set. */
        final Map<Integer, Object> effects = new HashMap<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        boolean decode;
        int state = STOPPED;
        private long pos, anchorPos, anchorTime;
        SYNCPROC endSync;
        int syncHandle, syncChannel;
        Object syncUser;
        String encodeFile;
        ByteArrayOutputStream encoded;

        private Stream(byte[] pcm, int freq, int chans) {
            this.pcm = pcm;
            this.freq = freq;
            this.chans = chans;
            this.frameBytes = 2 * chans;
        }

        /** A RIFF WAVE file of 16-bit PCM, or null. */
        static Stream fromWav(byte[] bytes) {
            ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            if (bytes.length < 12 || !ascii(bytes, 0).equals("RIFF") || !ascii(bytes, 8).equals("WAVE")) return null;
            int format = 0, chans = 0, freq = 0, bits = 0;
            for (int p = 12; p + 8 <= bytes.length; ) {
                int size = in.getInt(p + 4);
                if (size < 0) return null;
                if (ascii(bytes, p).equals("fmt ") && p + 24 <= bytes.length) {
                    format = in.getShort(p + 8);
                    chans = in.getShort(p + 10);
                    freq = in.getInt(p + 12);
                    bits = in.getShort(p + 22);
                } else if (ascii(bytes, p).equals("data")) {
                    if (format != 1 || bits != 16 || chans < 1 || freq < 1) return null;
                    int end = (int) Math.min(bytes.length, (long) p + 8 + size);
                    end -= (end - p - 8) % (2 * chans);
                    return new Stream(Arrays.copyOfRange(bytes, p + 8, end), freq, chans);
                }
                p += 8 + size + (size & 1);
            }
            return null;
        }

        private static String ascii(byte[] bytes, int at) {
            return new String(bytes, at, 4, StandardCharsets.US_ASCII);
        }

        /** Registers a new handle for this stream; the last stage's flags decide how it is used. */
        int addStage(int flags) {
            decode = (flags & BASS_STREAM_DECODE) != 0;
            int handle = newHandle();
            streams.put(handle, this);
            return handle;
        }

        boolean backwards() {
            Float direction = attributes.get(BASS_FX.BASS_ATTRIB_REVERSE_DIR);
            return direction != null && direction < 0;
        }

        synchronized long position() {
            if (state == PLAYING) {
                long frames = (SystemClock.uptimeMillis() - anchorTime) * freq / 1000;
                pos = Math.max(0, Math.min(pcm.length, anchorPos + (backwards() ? -frames : frames) * frameBytes));
            }
            return pos;
        }

        /** Fixes the position reached so far as the start of what follows. */
        private void anchor() {
            anchorPos = position();
            anchorTime = SystemClock.uptimeMillis();
        }

        synchronized void setAttribute(int attrib, float value) {
            anchor();
            attributes.put(attrib, value);
            schedule();
        }

        synchronized void seek(long bytes) {
            pos = Math.max(0, Math.min(pcm.length, bytes - bytes % frameBytes));
            anchorPos = pos;
            anchorTime = SystemClock.uptimeMillis();
            schedule();
        }

        synchronized boolean play(boolean restart) {
            if (decode) {
                fail(BASS_ERROR_DECODE);
                return false;
            }
            if (restart) pos = backwards() ? pcm.length : 0;
            state = PLAYING;
            anchorPos = pos;
            anchorTime = SystemClock.uptimeMillis();
            schedule();
            return true;
        }

        synchronized boolean pause() {
            // When the channel is not playing this returns false but leaves the error code at
            // BASS_OK; BASS sets BASS_ERROR_NOPLAY.
            if (state != PLAYING) return false;
            anchor();
            state = PAUSED;
            handler.removeCallbacksAndMessages(null);
            return true;
        }

        synchronized void free() {
            streams.values().removeIf(stream -> stream == this);
            state = STOPPED;
            handler.removeCallbacksAndMessages(null);
        }

        /** Checks for the end when the clock is due to reach it. */
        private void schedule() {
            handler.removeCallbacksAndMessages(null);
            if (state != PLAYING) return;
            long frames = (backwards() ? pos : pcm.length - pos) / frameBytes;
            handler.postDelayed(this::checkEnd, (frames * 1000 + freq - 1) / freq);
        }

        private void checkEnd() {
            synchronized (this) {
                position();
                if (state != PLAYING) return;
                if (backwards() ? pos > 0 : pos < pcm.length) {
                    anchor();
                    schedule();
                    return;
                }
                state = STOPPED;
            }
            if (endSync != null) endSync.SYNCPROC(syncHandle, syncChannel, 0, syncUser);
        }

        synchronized int read(ByteBuffer buffer, int length) {
            int count = Math.min(length - length % frameBytes, (int) (backwards() ? pos : pcm.length - pos));
            if (count <= 0) return -1;
            byte[] out = new byte[count];
            if (backwards()) {
                for (int i = 0; i < count; i += frameBytes) {
                    System.arraycopy(pcm, (int) pos - i - frameBytes, out, i, frameBytes);
                }
                pos -= count;
            } else {
                System.arraycopy(pcm, (int) pos, out, 0, count);
                pos += count;
            }
            buffer.clear();
            buffer.put(out);
            buffer.flip();
            if (encoded != null) encoded.write(out, 0, count);
            return count;
        }
    }
}
