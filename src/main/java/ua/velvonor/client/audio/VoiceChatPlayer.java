/*
 * Plays incoming voice audio per speaker: each UUID gets its own OpenAL source, and every received
 * chunk is copied into a buffer and queued on that source at the speaker's latest position.
 * Processed buffers are reclaimed both when a new chunk arrives and on each tick call, and clear
 * stops and deletes every source and buffer before forgetting the speakers.
 */
package ua.velvonor.client.audio;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Voice Chat Player Client-Side Controller.
 * Receives PCM 16kHz audio streams
 * and schedules OpenAL sources at players' positions.
 */
public class VoiceChatPlayer {
    /**
     * One stream per speaker, created on its first audio and kept until clear.
     */
    private static final Map<UUID, PlayerAudioStream> activeStreams = new ConcurrentHashMap<>();

    public static void playAudio(UUID speakerId, net.minecraft.class_243 pos, byte[] pcmData) {
        PlayerAudioStream stream = activeStreams.computeIfAbsent(speakerId, id -> new PlayerAudioStream());
        stream.updatePosition(pos);
        stream.playChunk(pcmData);
    }

    public static void tick() {
        // Free buffers that finished playing
        activeStreams.values().forEach(PlayerAudioStream::cleanup);
    }

    public static void clear() {
        activeStreams.values().forEach(PlayerAudioStream::close);
        activeStreams.clear();
    }

    private static class PlayerAudioStream {
        private final int sourceId;
        private final java.util.List<Integer> buffers = new java.util.ArrayList<>();

        public PlayerAudioStream() {
            this.sourceId = OpenALHelper.createSource();
            // Distance attenuation and gain
            org.lwjgl.openal.AL10.alSourcef(sourceId, org.lwjgl.openal.AL10.AL_ROLLOFF_FACTOR, 1.0f);
            org.lwjgl.openal.AL10.alSourcef(sourceId, org.lwjgl.openal.AL10.AL_REFERENCE_DISTANCE, 10.0f);
            org.lwjgl.openal.AL10.alSourcef(sourceId, org.lwjgl.openal.AL10.AL_MAX_DISTANCE, 40.0f);
            org.lwjgl.openal.AL10.alSourcef(sourceId, org.lwjgl.openal.AL10.AL_GAIN, 1.0f);
        }

        public void updatePosition(net.minecraft.class_243 pos) {
            OpenALHelper.setSourcePosition(sourceId, (float) pos.field_1352, (float) pos.field_1351, (float) pos.field_1350);
        }

        public void playChunk(byte[] pcmData) {
            // Recycle processed buffers
            int processed = org.lwjgl.openal.AL10.alGetSourcei(sourceId, org.lwjgl.openal.AL10.AL_BUFFERS_PROCESSED);
            java.util.List<Integer> freeBuffers = new java.util.ArrayList<>();
            // Unqueues every processed buffer; the first is refilled with this chunk and the rest
            // are deleted, so a new buffer is created only when none has finished.
            for (; processed > 0; processed--) {
                int buffer = org.lwjgl.openal.AL10.alSourceUnqueueBuffers(sourceId);
                if (buffer != 0 && buffer != -1) {
                    freeBuffers.add(buffer);
                }
            }

            int bufferId;
            if (!freeBuffers.isEmpty()) {
                bufferId = freeBuffers.get(0);
                // delete extra processed buffers to avoid memory leak
                for (int i = 1; i < freeBuffers.size(); i++) {
                    OpenALHelper.deleteBuffer(freeBuffers.get(i));
                    buffers.remove(Integer.valueOf(freeBuffers.get(i)));
                }
            } else {
                bufferId = OpenALHelper.createBuffer();
                buffers.add(bufferId);
            }

            // LWJGL needs a direct buffer for the native call; the bytes are read as 16-bit mono
            // at 16000 Hz, i.e. 32000 bytes per second, so a 640-byte chunk holds 320 samples or
            // 20 ms.
            ByteBuffer byteBuf = ByteBuffer.allocateDirect(pcmData.length);
            byteBuf.put(pcmData).flip();
            
            // Format: AL_FORMAT_MONO16, Sample rate: 16000
            org.lwjgl.openal.AL10.alBufferData(bufferId, org.lwjgl.openal.AL10.AL_FORMAT_MONO16, byteBuf, 16000);
            org.lwjgl.openal.AL10.alSourceQueueBuffers(sourceId, bufferId);
            
            // A source stops once its queue runs dry, so a chunk arriving after a gap restarts
            // playback here.
            if (OpenALHelper.getSourceState(sourceId) != org.lwjgl.openal.AL10.AL_PLAYING) {
                OpenALHelper.playSource(sourceId);
            }
        }

        /**
         * Runs from tick and deletes buffers that finish between chunks, also removing them from
         * the list so close does not delete them a second time.
         */
        public void cleanup() {
            // Unqueue finished buffers and delete memory
            int processed = org.lwjgl.openal.AL10.alGetSourcei(sourceId, org.lwjgl.openal.AL10.AL_BUFFERS_PROCESSED);
            while (processed > 0) {
                int buffer = org.lwjgl.openal.AL10.alSourceUnqueueBuffers(sourceId);
                if (buffer != 0 && buffer != -1) {
                    OpenALHelper.deleteBuffer(buffer);
                    buffers.remove(Integer.valueOf(buffer));
                }
                processed--;
            }
        }

        /**
         * Stops the source and empties its queue first, since queued buffers cannot be deleted.
         */
        public void close() {
            OpenALHelper.stopSource(sourceId);
            org.lwjgl.openal.AL10.alSourcei(sourceId, org.lwjgl.openal.AL10.AL_BUFFER, 0);
            for (int buffer : buffers) {
                OpenALHelper.deleteBuffer(buffer);
            }
            OpenALHelper.deleteSource(sourceId);
        }
    }
}
