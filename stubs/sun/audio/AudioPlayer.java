// Stand-in for sun.audio.AudioPlayer (removed from the JDK after Java 8): AudioPlayer.player
// plays each started stream on its own thread through a javax.sound.sampled SourceDataLine until
// the stream ends or stop() is called for it. Without a sound device the stream is still read
// through at its playing rate, so callers that watch available() see it end.
package sun.audio;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Unlike the JDK class, which is itself a Thread mixing all streams onto one line, this one gives
 * each stream its own thread.
 */
public final class AudioPlayer {
    public static final AudioPlayer player = new AudioPlayer();

    private final Map<InputStream, Thread> playing = new ConcurrentHashMap<>();

    private AudioPlayer() {
    }

    public synchronized void start(InputStream in) {
        if (in == null || playing.containsKey(in))
            return;
        Thread t = new Thread(() -> play(in), "Audio Player");
        t.setDaemon(true);
        playing.put(in, t);
        t.start();
    }

    public synchronized void stop(InputStream in) {
        if (in == null)
            return;
        Thread t = playing.remove(in);
        if (t != null)
            t.interrupt();
    }

    private void play(InputStream in) {
        AudioFormat format = in instanceof AudioStream ? ((AudioStream) in).format
                : new AudioFormat(8000f, 8, 1, true, false);
        SourceDataLine line = null;
        try {
            line = AudioSystem.getSourceDataLine(format);
            line.open(format);
            line.start();
        } catch (Exception | LinkageError e) {
            line = null;
        }
        int frame = Math.max(1, format.getFrameSize());
        byte[] buf = new byte[Math.max(frame, (int) (format.getFrameRate() * frame / 20) / frame * frame)];
        try {
            while (playing.get(in) == Thread.currentThread()) {
                int n = in.read(buf, 0, buf.length);
                if (n < 0)
                    break;
                if (line != null) {
                    line.write(buf, 0, n);
                } else {
                    Thread.sleep(Math.max(1, (long) (n * 1000L / (frame * Math.max(1f, format.getFrameRate())))));
                }
            }
            if (line != null && playing.get(in) == Thread.currentThread())
                line.drain();
        } catch (Exception e) {
            // stopped or the stream was closed
        } finally {
            if (line != null) {
                line.stop();
                line.flush();
                line.close();
            }
            playing.remove(in, Thread.currentThread());
        }
    }
}
