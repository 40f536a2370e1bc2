// Plain stand-in of the microphone (a device), written from the calls Java Sound's capture makes: a mixer provider
// whose one mixer holds the capture line. Java Sound lists providers from the class path before its own, so this
// line is the default one. It gives 16 kHz mono signed 16-bit little-endian from the raw file named by the setting
// standin.microphone, in real time (a read returns when its bytes' time has passed since the line's start), and
// silence past the file's end or without a file.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class Microphone extends MixerProvider {
    private static final Mixer.Info INFO = new Mixer.Info("Stand-in microphone", "stand-in", "Plays a raw file as a microphone", "1") {};
    private static final AudioFormat FORMAT = new AudioFormat(16000f, 16, 1, true, false);
    private static final DataLine.Info LINE = new DataLine.Info(TargetDataLine.class, FORMAT);
    private static final int BYTES_PER_SECOND = 32_000;

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[]{INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info != INFO) throw new IllegalArgumentException("Not this provider's mixer: " + info);
        return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class<?>[]{Mixer.class}, (proxy, method, args) -> switch (method.getName()) {
            case "getMixerInfo" -> INFO;
            case "getTargetLineInfo" -> args == null || ((Line.Info) args[0]).matches(LINE) ? new Line.Info[]{LINE} : new Line.Info[0];
            case "getSourceLineInfo" -> new Line.Info[0];
            case "isLineSupported" -> ((Line.Info) args[0]).matches(LINE);
            case "getLine" -> {
                if (!((Line.Info) args[0]).matches(LINE)) throw new IllegalArgumentException("No such line: " + args[0]);
                yield line();
            }
            default -> throw new UnsupportedOperationException(method.getName());
        });
    }

    private static TargetDataLine line() {
        Capture capture = new Capture();
        return (TargetDataLine) Proxy.newProxyInstance(TargetDataLine.class.getClassLoader(), new Class<?>[]{TargetDataLine.class}, (proxy, method, args) -> switch (method.getName()) {
            case "open" -> capture.open();
            case "start" -> capture.start = System.nanoTime();
            case "read" -> capture.read((byte[]) args[0], (int) args[1], (int) args[2]);
            // Stop is ignored, so later reads still give data; a stopped Java Sound line ceases
            // I/O.
            case "stop" -> null;
            case "close" -> capture.close();
            case "getFormat" -> FORMAT;
            case "getLineInfo" -> LINE;
            default -> throw new UnsupportedOperationException(method.getName());
        });
    }

    /** The line's state: the file it reads, when it started, how many bytes it gave. */
    private static final class Capture {
        private InputStream file;
        private long start, delivered;

        Object open() throws IOException {
            String name = System.getProperty("standin.microphone");
            file = name != null && Files.exists(Path.of(name)) ? Files.newInputStream(Path.of(name)) : InputStream.nullInputStream();
            return null;
        }

        int read(byte[] buffer, int offset, int length) throws IOException {
            // An odd length is cut to whole frames here; a Java Sound line throws for it.
            length -= length % 2;
            long due = start + (delivered + length) * 1_000_000_000L / BYTES_PER_SECOND;
            try {
                for (long wait; (wait = due - System.nanoTime()) > 0; ) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            }
            int read = file.readNBytes(buffer, offset, length);
            Arrays.fill(buffer, offset + read, offset + length, (byte) 0);
            delivered += length;
            return length;
        }

        Object close() throws IOException {
            file.close();
            return null;
        }
    }
}
