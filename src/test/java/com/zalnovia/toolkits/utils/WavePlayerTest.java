package com.zalnovia.toolkits.utils;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * System.testSound's sound: WavePlayer.testSound finds its sound/play.wav and opens it as audio.
 */
public class WavePlayerTest {

	@Test
	public void testSoundOpensItsSound() {
		// A singleton, so stopSound ends the sound before other tests use it.
		WavePlayer player = WavePlayer.getInstance();
		player.testSound();
		assertNotNull(player.audioStream);
		player.stopSound();
	}
}
