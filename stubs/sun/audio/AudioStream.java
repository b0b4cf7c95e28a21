// Stand-in for sun.audio.AudioStream (removed from the JDK after Java 8): a sound file stream whose
// header is parsed by javax.sound.sampled; reading it yields the sample data that
// AudioPlayer.player plays, so available() falls to 0 once playing has reached the end.
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioStream extends FilterInputStream {
    final AudioFormat format;

    public AudioStream(InputStream in) throws IOException {
        super(null);
        AudioInputStream ais;
        try {
            ais = in instanceof AudioInputStream ? (AudioInputStream) in
                    : AudioSystem.getAudioInputStream(in.markSupported() ? in : new BufferedInputStream(in));
        } catch (UnsupportedAudioFileException e) {
            // The JDK class tries the stream as a MIDI file before throwing; this stub does not.
            throw new IOException("could not create audio stream from input stream", e);
        }
        this.in = ais;
        this.format = ais.getFormat();
    }
}
