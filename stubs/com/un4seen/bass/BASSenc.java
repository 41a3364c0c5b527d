// Stand-in for the BASSenc add-on of the BASS audio library (native code, not served here); see
// BASS.java. It writes what passes through a decoding channel as a WAV file of the source's format.
package com.un4seen.bass;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BASSenc {
    public static final int BASS_ENCODE_PCM = 0x40;

    public interface ENCODEPROC {
        void ENCODEPROC(int handle, int channel, ByteBuffer buffer, int length, Object user);
    }

    /** cmdline is the output file. Returns the channel's handle, which BASS_Encode_Stop takes. */
    public static int BASS_Encode_Start(int handle, String cmdline, int flags, ENCODEPROC proc, Object user) {
        BASS.Stream stream = BASS.stream(handle);
        if (stream == null) return 0;
        stream.encodeFile = cmdline;
        stream.encoded = new java.io.ByteArrayOutputStream();
        return handle;
    }

    /** Writes the file; false when there is no encoder or it can't be written. */
    public static boolean BASS_Encode_Stop(int handle) {
        BASS.Stream stream = BASS.stream(handle);
        if (stream == null || stream.encoded == null) return false;
        byte[] data = stream.encoded.toByteArray();
        stream.encoded = null;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) stream.chans).putInt(stream.freq)
                .putInt(stream.freq * stream.frameBytes).putShort((short) stream.frameBytes).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length);
        try (OutputStream out = new FileOutputStream(stream.encodeFile)) {
            out.write(header.array());
            out.write(data);
            return true;
        } catch (IOException e) {
            BASS.fail(BASS.BASS_ERROR_FILEOPEN);
            return false;
        }
    }
}
