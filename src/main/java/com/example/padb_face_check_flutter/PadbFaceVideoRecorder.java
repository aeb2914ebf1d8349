/*
 * Encodes a stream of NV21 camera frames as H.264 video in an MP4 file. The constructor picks an
 * AVC encoder that supports the frame size and a YUV420 byte-buffer input, configures and starts
 * it, and opens the muxer. offer converts each frame to the encoder's input layout, queues it with
 * a rising timestamp and drains any ready output into the muxer. stop queues end-of-stream, drains
 * until the last buffer or a timeout, releases everything and reports whether a non-trivial file
 * was written; abort only releases. offer, stop and abort are synchronized because they share the
 * codec, muxer and timestamp state.
 */
package com.example.padb_face_check_flutter;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

final class PadbFaceVideoRecorder {
    private static final String TAG = "PadbFaceRecorder";
    private static final String MIME = "video/avc";

    private final int width;
    private final int height;
    private final File output;
    /**
     * Both are set to null by release, which also clears started, so later offer calls return at
     * once.
     */
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * True for planar or flexible input, where frames are sent as I420; otherwise they are sent as
     * NV12.
     */
    private boolean planarInput;
    private boolean started;
    private boolean muxerStarted;
    /**
     * Muxer track index, assigned when the encoder first reports its output format; -1 until then.
     */
    private int track = -1;
    /**
     * Sensor time of the first queued frame; zero means no frame has been queued yet.
     */
    private long firstTimestampNs;
    /**
     * Last presentation time given to the encoder, in microseconds; the end-of-stream buffer is
     * stamped just after it.
     */
    private long lastPtsUs;

    PadbFaceVideoRecorder(int width, int height, File output, int orientation) throws Exception {
        this.width = width;
        this.height = height;
        this.output = output;
        // The encoder is looked up before anything is allocated, so a missing encoder fails with
        // nothing to clean up.
        String name = findEncoder(width, height);
        if (name == null) throw new IllegalStateException("No AVC encoder");
        try {
        codec = MediaCodec.createByCodecName(name);
        MediaCodecInfo.CodecCapabilities cap = codec.getCodecInfo().getCapabilitiesForType(MIME);
        int colorFormat = chooseColorFormat(cap.colorFormats);
        // The chosen format decides which conversion offer applies to every frame.
        planarInput = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // Bit rate is 5 bits per pixel, so 640x480 gives 1,536,000 bit/s.
        int bitRate = width * height * 5;
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // One key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // The muxer is created but not started; drain starts it once the encoder reports its
        // output format.
        muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Rotation is stored as a hint in the file; pixels are not rotated.
        muxer.setOrientationHint(orientation);
        started = true;
        } catch (Throwable t) {
            // Any failure after the codec exists releases codec and muxer before rethrowing, so a
            // half-built recorder keeps no native resources.
            release();
            throw t;
        }
    }

    synchronized void offer(byte[] nv21, long sensorTimestampNs) {
        // Frames whose length is not the NV21 size are dropped silently; 640x480 needs exactly
        // 460,800 bytes (307,200 of Y plus half that of interleaved chroma).
        if (!started || nv21 == null || nv21.length != width * height * 3 / 2) return;
        try {
            // A timeout of 0 means no waiting: if no input buffer is free the frame is skipped,
            // but pending output is still drained.
            int input = codec.dequeueInputBuffer(0);
            if (input >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(input);
                if (buffer != null) {
                    ((Buffer) buffer).clear();
                    byte[] frame = planarInput ? nv21ToI420(nv21) : nv21ToNv12(nv21);
                    buffer.put(frame);
                    if (firstTimestampNs == 0) firstTimestampNs = sensorTimestampNs;
                    // Nanoseconds become microseconds relative to the first frame, forced to rise
                    // by at least 1: the first frame gets max(1, 0) = 1, a frame 40 ms later gets
                    // 40000, and a repeat of that sensor time gets 40001.
                    long pts = Math.max(lastPtsUs + 1, (sensorTimestampNs - firstTimestampNs) / 1000);
                    lastPtsUs = pts;
                    // The queued size is the NV21 length, which equals the converted frame length
                    // because both conversions keep the size.
                    codec.queueInputBuffer(input, 0, nv21.length, pts, 0);
                }
            }
            // A non-blocking drain after each frame moves encoded output to the muxer so output
            // buffers do not pile up.
            drain(false);
        } catch (Throwable t) {
            // Errors are logged and not rethrown, so one failed frame does not reach the caller.
            Log.e(TAG, "encode frame", t);
        }
    }

    synchronized boolean stop() {
        // After release, or when start never completed, it only reports on the file already on
        // disk.
        if (!started) return output.isFile() && output.length() > 1024;
        try {
            int input = -1;
            // Tries up to 10 times with a 10 ms wait each, about 100 ms in all, for an input
            // buffer to carry end-of-stream.
            for (int i = 0; i < 10 && input < 0; i++) input = codec.dequeueInputBuffer(10_000);
            if (input >= 0) {
                // An empty buffer flagged end-of-stream, stamped after the last frame so
                // timestamps keep rising.
                codec.queueInputBuffer(input, 0, 0, lastPtsUs + 1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                Log.w(TAG, "Unable to queue EOS, finalizing with already encoded data");
            }
            // Runs even when end-of-stream could not be queued; then it ends through its retry
            // limit.
            drain(true);
        } catch (Throwable t) {
            Log.e(TAG, "finish encoding", t);
        } finally {
            // Release runs on every path and stops the muxer, which finalizes the MP4 file.
            release();
        }
        // Success means a file larger than 1024 bytes exists.
        return output.isFile() && output.length() > 1024;
    }

    synchronized void abort() {
        release();
    }

    /**
     * With endOfStream false it returns at the first empty poll; with true it waits 10 ms per poll
     * until the end-of-stream buffer arrives and gives up after 200 consecutive empty polls, about
     * 2 seconds.
     */
    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int retries = 0;
        while (true) {
            int status = codec.dequeueOutputBuffer(info, endOfStream ? 10_000 : 0);
            if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track is added and the muxer started here, since MediaMuxer accepts samples
                // only after start and the format is known only now.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (status >= 0) {
                // A received buffer resets the counter, so the limit counts only consecutive empty
                // polls.
                retries = 0;
                ByteBuffer encoded = codec.getOutputBuffer(status);
                // Buffers that arrive before the muxer starts, or have size zero such as the
                // end-of-stream marker, are released without being written.
                if (encoded != null && muxerStarted && info.size > 0) {
                    ((Buffer) encoded).position(info.offset);
                    ((Buffer) encoded).limit(info.offset + info.size);
                    muxer.writeSampleData(track, encoded, info);
                }
                // Each buffer is released whether or not it was written, so the encoder can reuse
                // it.
                boolean done = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                codec.releaseOutputBuffer(status, false);
                if (done) break;
            } else if (endOfStream) {
                // Bounded wait for the EOS frame; give up and keep what was already written.
                if (++retries > 200) {
                    Log.w(TAG, "drain timeout waiting for EOS, video tail may be incomplete");
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Repeated calls do nothing more, because each resource is nulled after release; exceptions in
     * each step are ignored so the remaining steps still run.
     */
    private void release() {
        started = false;
        if (codec != null) {
            try { codec.stop(); } catch (Throwable ignored) {}
            try { codec.release(); } catch (Throwable ignored) {}
            codec = null;
        }
        if (muxer != null) {
            // MediaMuxer.stop is valid only after start, so it is skipped when no track was added.
            if (muxerStarted) {
                try { muxer.stop(); } catch (Throwable ignored) {}
            }
            try { muxer.release(); } catch (Throwable ignored) {}
            muxer = null;
        }
        muxerStarted = false;
    }

    /**
     * Returns the name of the first listed AVC encoder that supports the size and offers a usable
     * input format, or null if there is none.
     */
    private static String findEncoder(int width, int height) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (MIME.equalsIgnoreCase(type)) {
                    try {
                        MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(MIME);
                        if (cap.getVideoCapabilities().isSizeSupported(width, height)) {
                            // Called only for its exception: an encoder without a YUV420
                            // byte-buffer format throws here and is skipped by the catch below.
                            chooseColorFormat(cap.colorFormats);
                            return info.getName();
                        }
                    } catch (Throwable ignored) {}
                }
            }
        }
        return null;
    }

    /**
     * Prefers semi-planar, then planar, then flexible, and throws when none is listed.
     */
    private static int chooseColorFormat(int[] formats) {
        for (int format : formats) if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) return format;
        for (int format : formats) if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) return format;
        for (int format : formats) if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) return format;
        throw new IllegalStateException("Encoder has no YUV420 byte-buffer input");
    }

    /**
     * NV21 and NV12 differ only in the order of each chroma pair: the Y plane (first two thirds)
     * is kept and each V,U pair after it becomes U,V.
     */
    private static byte[] nv21ToNv12(byte[] nv21) {
        byte[] out = nv21.clone();
        for (int i = nv21.length * 2 / 3; i + 1 < nv21.length; i += 2) {
            out[i] = nv21[i + 1];
            out[i + 1] = nv21[i];
        }
        return out;
    }

    /**
     * Builds I420 by copying the Y plane and splitting the interleaved V,U pairs into a U plane
     * followed by a V plane, each a quarter of the Y size. For 4x2 pixels, Y is 8 bytes, there are
     * 2 pairs, and out holds Y, U0, U1, V0, V1.
     */
    private static byte[] nv21ToI420(byte[] nv21) {
        int ySize = nv21.length * 2 / 3;
        int chromaCount = ySize / 4;
        byte[] out = new byte[nv21.length];
        System.arraycopy(nv21, 0, out, 0, ySize);
        for (int i = 0; i < chromaCount; i++) {
            int source = ySize + i * 2;
            out[ySize + i] = nv21[source + 1];
            out[ySize + chromaCount + i] = nv21[source];
        }
        return out;
    }
}
