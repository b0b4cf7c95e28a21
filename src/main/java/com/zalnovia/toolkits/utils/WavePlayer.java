/*
 * Plays wave files or URLs through the sun.audio player. On Windows it also turns text into speech
 * by writing settings to GS_HOME/config/tts.ini, running ttsapp.exe and playing the resulting
 * GS_HOME/temp.wav. One shared instance holds the open input and audio streams, and each public
 * play call stops and closes the previous sound before opening the next. In web mode the
 * constructor returns at once, leaving the paths empty and the sound-device flag false.
 */
package com.zalnovia.toolkits.utils;

import com.zalnovia.web.WebGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioSystem;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

public class WavePlayer {
	private static WavePlayer wave = null;
	private String fileName; // 音频文件名
	InputStream inputStream = null;
	AudioStream audioStream = null;
	private long startTime;
	private boolean bSoundDeviceOK = false;

	static boolean isWindows = false;
	static boolean libLoad = false;

	native private synchronized boolean buildSound(byte[] waveData,
			byte[] textData, boolean isMale);

	public static WavePlayer getInstance() {
		if (wave == null) {
			wave = new WavePlayer();
		}
		return wave;
	}

	static String tempWave = "";
	static String tempConfigFile = "";

	private WavePlayer() {
		if (WebGlobal.isWeb)
			return;

		// The native TTS library is loaded at most once, tracked by the static libLoad flag.
		if (SysProperty.getSystemType() == SysProperty.SYSTEM_WINDOWS) {
			isWindows = true;
			if (!libLoad) {
				System.loadLibrary("TTS"); // 加载TTS本地库
				libLoad = true;
			}
		}

		tempConfigFile = SysProperty.getEnv("GS_HOME")
				+ "/config/tts.ini";
		tempWave = SysProperty.getEnv("GS_HOME")
				+ "/temp.wav";

		startTime = System.currentTimeMillis();

		// The device counts as usable only if a mixer exists and a clip can be obtained; only
		// stopSound consults this flag.
		bSoundDeviceOK = (AudioSystem.getMixerInfo().length > 0);
		if (bSoundDeviceOK) {
			try {
				AudioSystem.getClip();
			} catch (Exception e) {
				bSoundDeviceOK = false;
			}
		}
	}

	public boolean buildSound(String wave, String text, boolean isMale) {
		if (!isWindows)
			return false;

		// Deleting the old file first keeps a stale wave from passing as fresh output; success
		// needs both the app's result of 1 and the file being present afterwards.
		File f = new File(wave);
		if (f.exists())
			f.delete();

		boolean isBuild = buildSoundByApp(wave, text, isMale);

		f = new File(wave);

		if (f.exists() && isBuild)
			return true;
		else
			return false;
	}

	boolean buildSoundByApp(String wave, String text, boolean isMale) {
		// The app receives its wave path, text and voice (1 for male, otherwise 0) through section
		// tts of the config file, whose path is its only argument.
		ConfigFile cf = new ConfigFile(tempConfigFile);
		cf.setValue("tts", "wave", wave);
		cf.setValue("tts", "text", text);
		cf.setValue("tts", "male", isMale ? 1 : 0);

		return (ProcessUtils.executeCommand("ttsapp.exe "
				+ tempConfigFile, 10000L) == 1);
	}

	public void terminate() {
		stopSound();
	}

	public boolean stopSound() {
		if (!bSoundDeviceOK)
			return true;
		try {
			if (audioStream != null) {
				AudioPlayer.player.stop(audioStream);
				audioStream.close();
				audioStream = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (inputStream != null) {
			try {
				inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private void PlaySound(String sound_file) {
		try {
			if (audioStream != null) {
				audioStream.close();
				audioStream = null;
			}
			// Old streams are closed before the new file is opened. Any exception is printed,
			// unlike the URL variant, which drops it silently.
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}

			inputStream = new FileInputStream(sound_file);
			audioStream = new AudioStream(inputStream);
			AudioPlayer.player.start(audioStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testSound() {
		URL url = this.getClass().getResource("sound/play.wav");
		playSound(url);
	}

	public void playSound(URL url) {
		stopSound();// 播放前，先将前一个语音停止
		PlaySound(url);
	}

	public void playSound(String filename) {
		filename = filename.trim();
		stopSound();// 播放前，先将前一个语音停止
		PlaySound(filename);
	}

	public void playSound(String text, boolean isMale) {
		stopSound();// 播放前，先将前一个语音停止
		if (buildSound(tempWave, text, isMale))
			playSound(tempWave);

		return;
	}

	private void PlaySound(URL url) {
		try {
			if (audioStream != null) {
				audioStream.close();
				audioStream = null;
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			inputStream = url.openStream();
			audioStream = new AudioStream(inputStream);
			AudioPlayer.player.start(audioStream);
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) {
		WavePlayer wp = WavePlayer.getInstance();
		while (true) {
			wp.playSound("d:/temp/analog.wav");
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
			}
		}
	}
}
