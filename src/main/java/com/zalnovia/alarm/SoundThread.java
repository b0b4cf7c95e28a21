/*
 * Plays alarm audio, either text synthesized into a wave file or wave files from the project's
 * sound directory, and drives bell and flute outputs through database variables, relay messages or
 * native calls. A configuration value read in the constructor picks one of two playing paths. In
 * occupied mode each queue call overwrites a single pending request, the thread's own run loop
 * takes it, and playback uses priority arbitration. Otherwise calls append items to soundQueue,
 * and a separate QueueWorker thread plays them oldest first, blocking on each and dropping stale
 * or surplus items. The constructor starts its threads itself, so the object is running as soon as
 * it is built.
 */
package com.zalnovia.alarm;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.WavePlayer;
import com.zalnovia.web.WebGlobal;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.sound.sampled.AudioSystem;

public class SoundThread
    extends Thread {
  // audio properties.
  String pendingFile = null;
  /**
   * Set by playSoundNow to the text being spoken and compared against new text; playFile does not
   * change it.
   */
  String currentSoundName = null;
  // Java audio implementation
  AlarmSoundPlayer player = null;
  // playing token.
  public long playingToken;
  // current playing priority.
  // default lowest priority.
  int currentPriority;
  // last activity time.
  long lastActivityTime;
  // pending token.
  public long pendingToken;
  // bell on or off.
  boolean outputOn;
  /**
   * Becomes true only when the TTS native library was loaded (Windows, non-web); the bell, flute
   * and stop output methods and queueTts return early without it.
   */
  boolean nativeReady = false;
  /**
   * True when a Java audio mixer exists; without one, player stays null and every playback path
   * returns early or reports not playing.
   */
  boolean audioAvailable = false;
  // sound directory
  String soundDir;
  /**
   * Every synthesized phrase is written to this one path before it plays.
   */
  String ttsFilePath = "";

  /**
   * QueueWorker polls this after each item; when it is set, the whole queue is discarded and the
   * flag is reset.
   */
  public boolean clearRequested = false;

  // When set, this sound thread handles one sound at a time;
  // otherwise requests are queued and played by the queue worker.
  public boolean occupiedMode = true;

  native public synchronized void playBell();

  native public synchronized void playFlute();

  native public synchronized void stopFluteBell();

  /**
   * Created only in queue mode, so it is null in occupied mode; clearQueue checks for that.
   */
  private CriticalSection queueLock = null;
  /**
   * These are defaults: soundListMax and timeSpanSeconds can be overridden from configuration
   * section 16, while maxQueueSize cannot.
   */
  private int soundListMax = 30;
  private int timeSpanSeconds = 5 * 60;
  private int maxQueueSize = 2000;

  //==================================================================================
  boolean hasPendingRequest = false;
  /**
   * Single request slot for occupied mode, guarded by this object's monitor; newer queue calls
   * overwrite its fields until run takes it.
   */
  SoundRequest pendingRequest = new SoundRequest();

  public SoundThread() {
    // The TTS library is loaded only on Windows outside the web build; elsewhere nativeReady stays
    // false.
    if (SysProperty.getSystemType() == SysProperty.SYSTEM_WINDOWS && !WebGlobal.isWeb) {
      if (!nativeReady) {
        System.loadLibrary("TTS");
        nativeReady = true;
      }
    }

    // -2 is the value both tokens start with and the value the output methods reset pendingToken
    // to; currentPriority starts at 1000.
    playingToken = -2;
    pendingToken = -2;
    currentPriority = 1000;

    JRDBSet.getInstance();
    soundDir = JRDBSet.ProjectPath + "/sound";
    JRDBSet.getInstance();
    ttsFilePath = JRDBSet.ProjectPath + "/sound/tts.wav";

    lastActivityTime = System.currentTimeMillis();

    // create audio player.
    if (!WebGlobal.isWeb) {
      audioAvailable = AudioSystem.getMixerInfo().length > 0;
      if (audioAvailable) {
        player = new AlarmSoundPlayer();
      }
    }

    RealDBConfig cfg = new RealDBConfig();
    // Occupied mode is used unless the configured value differs from 1, which is also the value
    // passed as default.
    occupiedMode = cfg.getValueInt(16, "AlarmSoundOccupied", 1) == 1;
    soundListMax = cfg.getValueInt(16, "SoundListMax", soundListMax);
    timeSpanSeconds = cfg.getValueInt(16, "SoundTimeSpan", timeSpanSeconds);
    // In queue mode the lock and worker thread are created before start(), so both threads are
    // running by the time the constructor returns.
    if (!this.occupiedMode) {
      this.queueLock = new CriticalSection();
      Thread queueWorkingThread = new Thread(new QueueWorker());
      queueWorkingThread.start();

    }

    start();
  }

  /**
   * The wait is timed at 10 ms, so run rechecks hasPendingRequest after each wakeup; in queue mode
   * nothing signals it and this loop simply keeps polling.
   */
  private synchronized void waitForWork() {
    try {
      wait(10);
    }
    catch (InterruptedException ex) {
    }
  }

  /**
   * The queue methods call this while already holding the lock, after they have filled
   * pendingRequest.
   */
  private synchronized void signalWork() {
    hasPendingRequest = true;
    notify();
  }

  ///////////////////////////////////////////////////////////////
  // internal thread.
  // thread function: plays the pending request.
  @Override
  public void run() {
    for (;;) {
      if (!hasPendingRequest) {
        waitForWork();
        continue;
      }

      SoundRequest request;
      // The request is swapped for a fresh object under the lock, so queue calls made while this
      // one plays fill the new slot. If several calls arrive before the swap, only the last
      // survives, because each overwrites the same fields.
      synchronized (this) {
        request = pendingRequest;
        pendingRequest = new SoundRequest();
        hasPendingRequest = false;
      }

      // update activity time.
      lastActivityTime = System.currentTimeMillis();

      if (request.useTts) {
        playSoundNow(request.ttsText, request.voiceFlag,
                     request.token, request.playMode,
                     request.volume);
      }
      else {
        playFile(request.filePath, request.token,
                 request.playMode, request.volume);
      }
    }
  }

  public void stopSound() {
    stopCurrent();
  }

  /////////////////////////////////////////////////////////////////////
  // operation functions.
  public void bellOutput(long token, boolean on) {
    if (!nativeReady) {
      return;
    }

    pendingToken = token;
    this.outputOn = on;

    // Switching on uses output type 0: if isOutputEnabled(0), the variable DI$<name>$iVal is set
    // to 1; otherwise a relay command is sent for that name. With no name configured, pendingToken
    // goes back to -2. Switching off calls the native playBell.
    if (on) {
      String did = getOutputFile(0);

      if (did != null) {
        if (isOutputEnabled(0)) {
          int iValue = 1;
          String eqName = "DI$" + did + "$iVal";
          RealDBVarProvider.getInstance().setVarValue(eqName, Integer.valueOf(iValue),
              false, false, null, null);
        }
        else {
          sendRelayCommand(did);
        }
      }
      else {
        pendingToken = -2;
      }
    }
    else {
      playBell();
    }

  }

  public void fluteOutput(long token, boolean on) {
    if (!nativeReady) {
      return;
    }

    pendingToken = token;
    this.outputOn = on;

    // Follows the same pattern as bellOutput but with output type 1; switching off calls the
    // native playFlute.
    if (on) {
      String did = getOutputFile(1);
      if (did != null) {
        if (isOutputEnabled(1)) {
          int iValue = 1;
          String eqName = "DI$" + did + "$iVal";
          RealDBVarProvider.getInstance().setVarValue(eqName, Integer.valueOf(iValue),
              false, false, null, null);
        }
        else {
          sendRelayCommand(did);
        }
      }
      else {
        pendingToken = -2;
      }
    }
    else {
      playFlute();
    }
  }

  public void stopOutputs() {
    if (!nativeReady) {
      return;
    }

    // The reset through output type 2 happens only when the last bell or flute call switched on;
    // otherwise the native stop is called. Either way, pendingToken returns to -2.
    if (outputOn) {
      String did = getOutputFile(2);

      if (did != null) {
        if (isOutputEnabled(2)) {
          int iValue = 1;
          String eqName = "DI$" + did + "$iVal";
          RealDBVarProvider.getInstance().setVarValue(eqName, Integer.valueOf(iValue),
              false, false, null, null);
        }
        else {
          sendRelayCommand(did);
        }
      }
    }
    else {
      stopFluteBell();
    }

    pendingToken = -2;
  }

  private void sendRelayCommand(String name) {
    Record_SCADA_Relay relay = (Record_SCADA_Relay) DPUManager.getInstance().
        tableRelay.findByName(name);
    // An unknown relay name sends nothing. The 20-byte payload is five native-order ints: the
    // relay's DPU id, its ID32 value, then the constants 0x34, 1 and 1.
    if (relay != null) {
      Message msg = new Message();

      msg.m_iMsgType = 52;
      msg.m_iProcessType = 4;

      msg.m_iMsgSize = 20;
      ByteBuffer _data = ByteBuffer.allocate(20);
      _data.order(ByteOrder.nativeOrder());
      _data.position(0);

      _data.putInt(relay.get_lDPUID());
      _data.putInt(relay.get_ID32());
      _data.putInt(0x34);
      _data.putInt(1);
      _data.putInt(1);

      msg.m_bMes = _data.array();

      RDBTools.getInstance().SendMessage(msg.getBytes(), 0);
    }
  }

  ///////////////////////////////////////////////////////////////////////////////
  public boolean isOutputEnabled(int type) {
    // Returns true when the integer read for the type's key in section 16, with default 0, equals
    // 0; an unknown type gives false.
    RealDBConfig cfg = new RealDBConfig();
    boolean isDpuOutput = false;
    switch (type) {
      case 0: {
        isDpuOutput = cfg.getValueInt(16, "电笛出口", 0) == 0;
      }
      break;
      case 1: {
        isDpuOutput = cfg.getValueInt(16, "电铃出口", 0) == 0;
      }
      break;
      case 2: {
        isDpuOutput = cfg.getValueInt(16, "电笛复归", 0) == 0;
      }
      break;
      default:
        break;
    }
    return isDpuOutput;
  }

  /**
   * Reads the same three keys as isOutputEnabled, but as strings; null means no output is
   * configured, and callers then skip it.
   */
  public String getOutputFile(int type) {
    RealDBConfig cfg = new RealDBConfig();
    switch (type) {
      case 0:
        return cfg.getValueString(16, "电笛出口", null);
      case 1:
        return cfg.getValueString(16, "电铃出口", null);
      case 2:
        return cfg.getValueString(16, "电笛复归", null);
      default:
        return null;
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  public void queueTts(String ttsText, boolean voice, long token, int playMode,
                       int volume) {
    // Needs both a mixer and the loaded native library; queueFile checks only the mixer.
    if (!audioAvailable || !nativeReady) {
      return;
    }

    if (!occupiedMode) {
      SoundItem item = new SoundItem();
      item.setTtsText(ttsText);
      item.setToken(token);
      item.setVoiceFlag(voice);

      item.setPlayMode(playMode);
      // Queued items always get volume 1, not the volume argument.
      item.setVolume(1);
      item.setCreatedTime(System.currentTimeMillis());

      // At 2000 or more items, the oldest one is removed before this one is added.
      if (soundQueue.size() >= maxQueueSize) {
        queueLock.enter();
        if (!soundQueue.isEmpty()) {
          soundQueue.remove(0);
        }
        queueLock.leave();
      }
      queueLock.enter();
      soundQueue.add(item);
      queueLock.leave();
    }
    else {
      synchronized (this) {
        pendingRequest.useTts = true;
        pendingRequest.ttsText = ttsText;
        pendingRequest.voiceFlag = voice;
        pendingRequest.token = token;
        pendingRequest.playMode = playMode;
        pendingRequest.volume = volume;
        signalWork();
      }
    }
  }

  private synchronized void playSoundNow(String ttsText, boolean voice,
      long token, int playMode, int volume) {
    // arbitrate current playing.
    // 1.if free,play it now.
    if (isPlaying()) {
      // While something plays, a request whose playMode is equal to or above currentPriority is
      // dropped, so a lower number wins: with priority 3 playing, playMode 5 is ignored and
      // playMode 2 stops it and takes over.
      if (currentPriority <= playMode) {
        return;
      }

      // The same text already playing is not restarted; only its token moves to the new request.
      if (currentSoundName != null && currentSoundName.equals(ttsText)) {
        // update playing token.
        playingToken = token;
        return;
      }
      // stop current.
      stopCurrent();
    }

    currentSoundName = ttsText;
    // release opened file handle.
    player.closeStream();
    // The previous stream on ttsFilePath was just closed, so buildSound can rewrite that shared
    // file.
    if (WavePlayer.getInstance().buildSound(ttsFilePath, ttsText, voice)) {
      // set playing parameter.
      playingToken = token;
      currentPriority = playMode;
      playWave(ttsFilePath, volume);
    }
    else {
      // On a failed build, the player is stopped and the token and priority keep their old values.
      System.err.println("build sound failed:" + ttsText);
      player.stop();
    }
  }

  /**
   * playAndWait blocks, so the method is not synchronized; stopCurrent and clearQueue can stop
   * the item while it plays.
   */
  public void playQueued(SoundItem item) {
    if (!audioAvailable) {
      return;
    }

    // Queue-mode playback has no priority check, and the item's token and playMode are not used
    // here.
    if (item.isTts()) {
      // release opened file handle.
      player.closeStream();
      if (nativeReady) {
        // build a wave file.
        if (WavePlayer.getInstance().buildSound(ttsFilePath, item.getTtsText(),
            item.getVoiceFlag())) {
          playWaveFile(ttsFilePath, item.getVolume());
        }
        else {
          System.err.println("build sound failed:" + item.getTtsText());
        }
      }
    }
    else {
      // file.
      File soundFile = new File(soundDir, item.filePath);

      // Missing files and directories are skipped silently.
      if (soundFile.exists() && !soundFile.isDirectory()) {
        // playing.
        playWaveFile(soundFile.getAbsolutePath(), item.volume);
      }
    }
  }

  public void queueFile(String filePath, long token, int playMode, int volume) {
    if (!audioAvailable) {
      return;
    }

    if (!occupiedMode) {
      SoundItem item = new SoundItem();
      // Sets up the item the same way as queueTts, but with no 2000-item cap and no native-library
      // check; volume is again fixed at 1.
      item.setTts(false);
      item.setFilePath(filePath);
      item.setToken(token);

      item.setPlayMode(playMode);
      item.setVolume(1);
      item.setCreatedTime(System.currentTimeMillis());

      queueLock.enter();
      soundQueue.add(item);
      queueLock.leave();
    }
    else {
      synchronized (this) {
        pendingRequest.useTts = false;
        pendingRequest.filePath = filePath;
        pendingRequest.token = token;
        pendingRequest.playMode = playMode;
        pendingRequest.volume = volume;
        signalWork();
      }
    }
  }

  private synchronized void playFile(String fileName, long token,
                                     int playMode, int volume) {
    // arbitrate current playing.
    // 1.if free,playnow.
    if (isPlaying()) {
      if (currentPriority <= playMode) {
        return;
      }

      // stop current.
      stopCurrent();
    }
    lastActivityTime = System.currentTimeMillis();

    // This uses the same priority rule as playSoundNow but has no same-name shortcut. Token and
    // priority are recorded before the file check, so a missing file still updates them while
    // nothing plays.
    pendingFile = fileName;

    // set playing parameter.
    playingToken = token;
    currentPriority = playMode;

    File soundFile = new File(soundDir, fileName);

    if (soundFile.exists() && !soundFile.isDirectory()) {
      playWave(soundFile.getAbsolutePath(), volume);
    }
  }

  private void playWave(String filePath, int volume) {
    player.play(filePath, volume);
  }

  private void playWaveFile(String filePath, int volume) {
    // Only the QueueWorker path uses playAndWait, so each queued item finishes before the next is
    // taken.
    player.playAndWait(filePath, volume);
  }

  ////////////////////////////////////////////////////////////////
  // stop function.
  // 1.stop current playing
  public synchronized boolean stopCurrent() {
    // free,return successful.
    if (!audioAvailable) {
      return true;
    }

    // Always returns true; only the player stops, while tokens, priority and queued items stay
    // unchanged.
    player.stopSound();
    return true;
  }

  ////////////////////////////////////////////////////////////////
  // stop & clear all pending event.
  public synchronized boolean clearQueue() {
    // free,return successful.
    if (!audioAvailable) {
      return true;
    }

    // The queue is emptied only in queue mode, where queueLock exists; the occupied-mode pending
    // request is left as is.
    player.stopSound();

    if (queueLock != null) {
      queueLock.enter();
      soundQueue.clear();
      queueLock.leave();
    }

    return true;
  }

  //////////////////////////////////////////////////////////////////
  public boolean isPlaying() {
    if (audioAvailable) {
      return player.isPlaying();
    }
    else {
      return false;
    }
  }

  public int getCurrentPriority() {
    return currentPriority;
  }

  public long getPlayingToken() {
    return playingToken;
  }

  //==================================================================================
  class SoundRequest {
    /**
     * Occupied-mode request: useTts picks between ttsText with voiceFlag and filePath, while
     * token, playMode and volume apply to either.
     */
    boolean useTts;
    /// tts
    String ttsText;
    boolean voiceFlag;
    /// file.
    String filePath;
    ///
    long token;
    int playMode;
    int volume;
  }

  //==============================================================================

  private class SoundItem {
    /**
     * Queue-mode item: tts defaults to true, so only queueFile calls setTts(false), and
     * createdTime drives QueueWorker's staleness check.
     */
    private String ttsText;
    private boolean voiceFlag;
    private long token;
    private int playMode;
    private int volume;
    private long createdTime;

    private boolean tts = true;
    private String filePath;

    public String getTtsText() {
      return ttsText;
    }

    public void setTtsText(String ttsText) {
      this.ttsText = ttsText;
    }

    public boolean getVoiceFlag() {
      return voiceFlag;
    }

    public void setVoiceFlag(boolean voiceFlag) {
      this.voiceFlag = voiceFlag;
    }

    public long getToken() {
      return token;
    }

    public void setToken(long token) {
      this.token = token;
    }

    public int getPlayMode() {
      return playMode;
    }

    public void setPlayMode(int playMode) {
      this.playMode = playMode;
    }

    public int getVolume() {
      return volume;
    }

    public void setVolume(int volume) {
      this.volume = volume;
    }

    public long getCreatedTime() {
      return createdTime;
    }

    public void setCreatedTime(long createdTime) {
      this.createdTime = createdTime;
    }

    public boolean isTts() {
      return tts;
    }

    public void setTts(boolean tts) {
      this.tts = tts;
    }

    public String getFilePath() {
      return filePath;
    }

    public void setFilePath(String v) {
      filePath = v;
    }
  }

  /**
   * Shared between the queue methods and QueueWorker; each call is synchronized on its own, and
   * queueLock is held around compound steps such as check-then-remove.
   */
  public List soundQueue = Collections.synchronizedList(new LinkedList());

  private class QueueWorker
      implements Runnable {
    public void run() {
      for (; ; ) {
        // Items are handled only while the list is non-empty; otherwise the worker sleeps.
        if (soundQueue.size() > 0) {
          // seize from the queue.
          int listSize = soundQueue.size();
          // if bigger then max size, we truncate it. Only received
          // soundListMax sounds.
          if (listSize > soundListMax) {
            // Keeps only the newest soundListMax items: with 35 queued and the default of 30, the
            // 5 oldest are removed.
            queueLock.enter();
            int overflowed = soundQueue.size() - soundListMax;
            for (int i = 0; i < overflowed; i++) {
              soundQueue.remove(0);
            }
            queueLock.leave();
          }

          queueLock.enter();
          // Emptiness is re-checked under the lock because the list can be cleared between steps,
          // for example by clearQueue.
          SoundItem item = soundQueue.isEmpty() ? null : (SoundItem) soundQueue.remove(0);
          queueLock.leave();
          if (item == null) {
            continue;
          }

          // Items older than timeSpanSeconds (300 s, or 300000 ms, by default) are not played;
          // only their creation time is printed.
          if (System.currentTimeMillis() - item.getCreatedTime() <
              timeSpanSeconds * 1000) {
            playQueued(item);
          }
          else {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
            System.out.println("time:" +
                               dateFormat.format(new Date(item.getCreatedTime())));
          }

          // Checked only after an item was taken, so a clear request made while the queue is empty
          // waits until the next item arrives.
          if (clearRequested) {
            soundQueue.clear();
            clearRequested = false;
            Thread.yield();
          }
        }
        else {
          // Idle polling every 50 ms.
          try {
            Thread.sleep(50);
          }
          catch (InterruptedException ex) {
          }
        }
      }
    }
  }
}
