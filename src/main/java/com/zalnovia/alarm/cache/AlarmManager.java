/*
 * Holds the in-memory alarm cache: one bounded queue per category code (a single one in flush
 * mode), a count per queue, three acknowledgement-state counters, and newest-first log and message
 * lists. New alarms enter through addAlarm, which inserts into the cache with addAndTrim, adjusts
 * the counts, stops any sound tied to an evicted alarm, and then replays the event into each
 * registered AlarmPanel's filtered list through matchesFilter and updateQueue. Acknowledgement,
 * removal and suppression change both the cache and every panel list under the same
 * CriticalSection, and suppression also sets or clears a flag bit in the digital or analog
 * real-time table. The log list has its own lock and copies filtered entries into the log panel.
 * Building the singleton reads the Alarm instance's sound threads, so that instance must exist
 * before the first getInstance call.
 */
package com.zalnovia.alarm.cache;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.AlarmConfig;
import com.zalnovia.alarm.SoundThread;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.alarm.model.AlarmTexts;
import com.zalnovia.alarm.model.SortableAlarm;
import com.zalnovia.alarm.model.TimedValue;
import com.zalnovia.alarm.settings.AlarmState;
import com.zalnovia.alarm.view.AlarmLogPanel;
import com.zalnovia.alarm.view.AlarmPanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

/**
 * Queue and count changes are guarded by lock and log-list changes by logLock, and each guarded
 * method releases its lock in a finally block.
 */
public class AlarmManager {
  /**
   * Turns an event timestamp into yyyyMMdd, which buildUpdateSql uses to pick the per-day table
   * name.
   */
  static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
  CriticalSection lock = null; //用于队列更新的临界段 
  public CriticalSection logLock = null; //用于记录队列的锁
  /**
   * Keys are the category codes registered in the constructor (0x100000, 0x200000, 0x800000 and
   * 0x10); flush mode registers only 0x100000, and callers then map every event to that key.
   */
  HashMap queues = new HashMap(); //各优先级的报警队列
  /**
   * Each value is passed to addAndTrim as the size limit for its queue, where -1 disables
   * trimming.
   */
  HashMap sources = new HashMap(); //各优先级允许的最大值
  /**
   * Kept in step with queue membership by hand in each method that adds or removes; each decrement
   * clamps at zero, and getCount clamps again on read.
   */
  HashMap counts = new HashMap(); //各优先级的当前值
  public HashMap ackPersons = new HashMap(); //各报警对应的确认人记录
  public LinkedList logEntries = new LinkedList();  //记录队列
  public LinkedList messages = new LinkedList();  //消息队列
  int normalCount = 0; //正常报警计数
  int charOnlyCount = 0; //仅主确认报警计数
  int longOnlyCount = 0; //仅长确认报警计数
  public static AlarmManager instance = null;

  /**
   * The first call builds the manager, and later calls return the same object.
   */
  public static AlarmManager getInstance() {
    if (instance == null) {
      instance = new AlarmManager();
    }
    return instance;
  }

  /**
   * Loaded in the constructor before any queue exists, because flushMode decides whether one queue
   * or four are created.
   */
  public AlarmConfig config = new AlarmConfig();
  SoundThread soundPrimary = null; //保存各报警级别声音播放线程的引用
  SoundThread soundSecondary = null; //保存各报警级别声音播放线程的引用
  SoundThread soundTertiary = null; //保存各报警级别声音播放线程的引用

  DBTable digitTable;
  DBTable analogTable;

  private AlarmManager() {
    config.loadConfig(); //装载配置变量

    lock = new CriticalSection();
    logLock = new CriticalSection(); //创建记录的锁
    if (config.flushMode) { //刷新模式下只使用一个队列
      AlarmQueue queue = new AlarmQueue();
      queues.put(1048576, queue);
      //设置优先级对应的最大报警条数
      sources.put(1048576, config.maxAlarmSystem);
      //本优先级当前报警计数清0
      counts.put(1048576, 0);
    }
    else { //分别创建各类报警的队列
      AlarmQueue queue = new AlarmQueue();
      queues.put(1048576, queue);
      //设置优先级对应的最大报警条数
      sources.put(1048576, config.maxAlarmSystem);
      //本优先级当前报警计数清0
      counts.put(1048576, 0);

      queue = new AlarmQueue();
      queues.put(2097152, queue);
      sources.put(2097152, config.maxAlarmProcess);
      counts.put(2097152, 0);

      queue = new AlarmQueue();
      queues.put(8388608, queue);
      sources.put(8388608, config.maxAlarmBan);
      counts.put(8388608, 0);

      queue = new AlarmQueue();
      queues.put(0x10, queue);
      sources.put(0x10, config.maxAlarmSoe);
      counts.put(0x10, 0);
    }

    // These sound threads are used to stop playback whose playing token equals the serial of an
    // alarm that is evicted, removed or acknowledged.
    soundPrimary = Alarm.getInstance().sound;
    soundSecondary = Alarm.getInstance().sound2;
    soundTertiary = Alarm.getInstance().sound3;
    // Table 2106 holds digital records and 2105 analog ones; the same numbers are passed to
    // CheckAOR in acknowledge.
    digitTable = JRDBSet.getInstance().getTable(21, 2106);
    analogTable = JRDBSet.getInstance().getTable(21, 2105);
  }

  //记录报警对应的确认人
  public void setAckPerson(int iid32, String person) {
    // A later call for the same id overwrites the stored person.
    ackPersons.put(iid32, person);
  }

  //加入报警并在超量时移出最后一条，返回被移出的报警
  AlarmEvent addAndTrim(AlarmEvent e, AlarmQueue queue, int maxSize) throws
      Exception {
    // Returns the entry evicted from the tail when the queue grows past maxSize, or null. Each
    // insertion goes to the head, so the tail holds the oldest entry.
    AlarmEvent evt = null;
    AlarmEvent old = null;
    boolean edit = false;
    if (e.categoryCode == 1048576 || config.flushMode) { //该类报警或刷新模式下直接加入队列
      queue.addFirst(e);
    }
    else { //其他的报警就需要进行刷新处理
      // A repeat is matched on pointNo and category only, and the first match from the head wins.
      for (int i = 0; i < queue.size(); i++) { //在队列中进行查找
        old = (AlarmEvent) queue.items.get(i);
        if (old.pointNo == e.pointNo && old.category == e.category) {
          edit = true;
          break;
        }
      }
      // The replaced entry leaves both the state counters and this queue's count, because addAlarm
      // counts the incoming event again from scratch.
      if (edit) { //找到了旧记录则删除
        queue.remove(old);
        adjustCount(old, false); //不计重复的报警的计数
        int iVal = (Integer) counts.get(old.categoryCode);
        iVal--;
        counts.put(old.categoryCode, iVal < 0 ? 0 : iVal);
      }
      // Sequence values other than 1 to 4 insert nothing, so for them the call only drops the
      // matching old entry.
      switch (e.sequence) {
        case 1:
          // Case 1: an acknowledged event replaces an unclaimed old entry or is inserted when
          // there is none, but it is dropped, with addAllowed cleared, when the old entry was
          // already claimed.
          if (e.acknowledged) {
            if (edit) {
              if (!old.claimed) {
                queue.addFirst(e);
              }
              else { //旧记录已确认则不添加新的
                addAllowed = false;
              }
            }
            else {
              queue.addFirst(e); //没有旧的记录则插入新的
            }
          }
          else {
            queue.addFirst(e);
          }
          break;
        case 2:
          queue.addFirst(e);
          break;
        case 3:
          queue.addFirst(e);
          break;
        // Case 4: an acknowledged event only clears the old entry, and clearing addAllowed stops
        // addAlarm from counting it.
        case 4:
          if (!e.acknowledged) {
            queue.addFirst(e);
          }
          else { //只删除旧的而不添加新的
            addAllowed = false;
          }
          break;
      }
    }
    evt = null;
    // Example: with maxSize 100 and 101 entries after insertion, the tail entry is removed and
    // returned; with maxSize -1 nothing is trimmed.
    if (maxSize != -1) { //该队列要考虑条数限制，超量的话移出
      if (queue.size() > maxSize) {
        evt = queue.removeLast();
      }
    }
    return evt;
  }

  //标记本次报警是否计入计数
  boolean addAllowed = true;

  /**
   * Applies the addAndTrim rules to one panel's filtered list. The add flag carries the panel
   * filter result and hide carries whether the panel is active. An active panel gets no insertions
   * here and only has matching old entries marked invisible. An inactive panel has matching
   * entries removed and receives the new event if it passes the filter.
   */
  void updateQueue(AlarmEvent e, AlarmQueue queue, int maxSize,
                   boolean add, boolean hide) throws Exception {
    AlarmEvent evt = null;
    AlarmEvent old = null;
    boolean edit = false;
    if (e.categoryCode == 1048576 || config.flushMode) { //该类报警或刷新模式下直接加入队列
      if (add && !hide) {
        queue.addFirst(e);
      }
    }
    else { //其他的报警就需要进行刷新处理
      // Unlike addAndTrim, a match also needs the same categoryCode, because a panel list mixes
      // events from every queue.
      for (int i = 0; i < queue.size(); i++) { //在队列中进行查找
        old = (AlarmEvent) queue.items.get(i);
        if (old.pointNo == e.pointNo && old.category == e.category &&
            old.categoryCode == e.categoryCode) {
          edit = true;
          break;
        }
      }
      if (edit) {
        if (hide) { //活动视图中只隐藏旧的报警
          old.visible = false;
        }
        else if (!hide) { //否则从队列中删除
          queue.remove(old);
        }
      }

      // Uses the same sequence rules as addAndTrim, except that each insertion is also gated by
      // add && !hide.
      switch (e.sequence) {
        case 1:
          if (e.acknowledged) {
            if (edit) {
              if (!old.claimed) {
                if (add && !hide) {
                  queue.addFirst(e);
                }
              }
              else { //旧记录已确认则不添加新的
                // This writes the addAllowed field, not the local variable of the same name
                // declared in addAlarm's panel loop.
                addAllowed = false;
                if (hide) {
                  old.visible = false;
                }
              }
            }
            else {
              if (add && !hide) {
                queue.addFirst(e); //没有旧的记录则插入新的
              }
            }
          }
          else {
            if (add && !hide) {
              queue.addFirst(e);
            }
          }
          break;
        case 2:
          if (add && !hide) {
            queue.addFirst(e);
          }
          break;
        case 3:
          if (add && !hide) {
            queue.addFirst(e);
          }
          break;
        case 4:
          if (!e.acknowledged) {
            if (add && !hide) {
              queue.addFirst(e);
            }
          }
          else { //只处理旧的而不添加新的
            addAllowed = false;
            if (hide) {
              old.visible = false;
            }
          }
          break;
      }
    }
    evt = null;
    // The evicted tail entry is discarded and not reported back to the caller.
    if (maxSize != -1) { //该队列要考虑条数限制，超量的话移出
      if (queue.size() > maxSize) {
        evt = queue.removeLast();
      }
    }
  }

  //应用筛选器的筛选条件
  boolean matchesFilter(AlarmEvent e, AlarmState model) {
    // Each enabled criterion can only reject, so an event passes when no enabled test fails; an
    // empty id list, sourceIndex -1 or blank text turns that test off.
    if (model.active) { //限定了报警类型
      int mask = model.category & ~0x400000;
      // The type test passes when any bit is shared; for example, model.category 0x300000 accepts
      // both 0x100000 and 0x200000 events.
      if ( (model.category & e.categoryCode) == 0) {
        return false;
      }
    }
    if (model.confirmed) { //限定了报警关联单位
      if (model.relatedIds.size() > 0) {
        if (!model.relatedIds.contains(e.unitNo)) { //目标ID不被包含才是不满足
          return false;
        }
      }
    }
    if (model.linked) { //限定了报警状态
      if (model.linkedIds.size() > 0) {
        if (!model.linkedIds.contains(e.state)) { //报警状态不被包含才是不满足
          return false;
        }
      }
    }
    if (model.muted) { //限定了报警源类型
      // Any bit shared between sourceIndex and the event's typeCode is enough to pass.
      if (model.sourceIndex != -1) { //不是所有类型
        if ( (model.sourceIndex & e.typeCode) == 0) { //未包含报警源类型
          return false;
        }
      }
    }
    if (model.suppressed) { //限定了报警时间范围
      // Example: timeMillis 60 keeps events within 60000 ms of now in either direction, because
      // Math.abs ignores whether the timestamp is in the past or the future.
      if (model.timeMillis > 0) { //时间限制的值大于0
        //时间限制以秒为单位，需要乘以1000
        if (model.timeMillis * 1000L < Math.abs(e.timestamp -
                                               System.currentTimeMillis())) {
          return false;
        }
      }
    }
    if (model.repeating) { //限定了搜索文字
      if (model.text != null && model.text.length() > 0) { //作为搜索字符串不为空
        // A case-insensitive substring search over point name, tag and description, where a hit in
        // any one field passes.
        int pos = e.pointName.toUpperCase().indexOf(model.text.toUpperCase());
        int pos2 = e.tag.toUpperCase().indexOf(model.text.toUpperCase());
        int pos3 = e.pointDesc.toUpperCase().indexOf(model.
            text.toUpperCase());
        if (pos == -1 && pos2 == -1 && pos3 == -1) {
          return false;
        }
      }
    }
    if (model.pending) { //基于特定报警确认状态限定
      // Bit 0 is set for unclaimed and bit 1 for unacknowledged, so stateMask runs from 0 to 3.
      int stateMask = (e.claimed ? 0 : 1) + (e.acknowledged ? 0 : 2); //本消息的确认状态位掩码
      // The event passes if any of three masked fields of repeatCount equals stateMask shifted
      // into place. Example: with repeatCount 0x10 and an unclaimed but acknowledged event
      // (stateMask 1), the first two tests fail and the third passes, because 0x10 & 0x30 equals 1
      // << 4.
      if ( (model.repeatCount & 1) == stateMask ||
          (model.repeatCount & (1 << 3)) == stateMask << 2 ||
          (model.repeatCount & (3 << 4)) == stateMask << 4) {
      }
      else {
        return false;
      }
    }
    if (model.hasExtension && model.extension != null) { //自定义过滤条件
      if (!model.extension.matches(e)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Adds or removes the event in one of three counters by acknowledgement state: neither claimed
   * nor acknowledged goes to normalCount, claimed only to charOnlyCount, acknowledged only to
   * longOnlyCount. Events that are both, and Ban-queue events (0x800000), touch none. Callers must
   * pass the state as it was when counted, which is why acknowledge passes a snapshot.
   */
  void adjustCount(AlarmEvent e, boolean add) {
    if (e.categoryCode == 8388608) { //排除不需要计数的Ban报警
      return;
    }
    if (!e.claimed && !e.acknowledged) { //未被控制为确认状态的都归为normalCount
      if (add) {
        normalCount++;
      }
      else {
        normalCount--;
        if (normalCount < 0) {
          normalCount = 0;
        }
      }

    }
    else if (e.claimed && !e.acknowledged) {
      if (add) {
        charOnlyCount++;
      }
      else {
        charOnlyCount--;
        if (charOnlyCount < 0) {
          charOnlyCount = 0;
        }
      }

    }
    else if (!e.claimed && e.acknowledged) {
      if (add) {
        longOnlyCount++;
      }
      else {
        longOnlyCount--;
        if (longOnlyCount < 0) {
          longOnlyCount = 0;
        }
      }
    }
  }

  //记录过滤时不需要根据AlarmState来判断，直接就是简单的从记录中过滤
  boolean matchesLogFilter(SortableAlarm m, AlarmLogPanel lp) {
    // Unlike matchesFilter, the text test is case-sensitive and checks only description and
    // timeText; the unit and type sets are matched against level and typeCode.
    if (lp.unitFilterActive && !lp.unitFilter.contains(m.level)) {
      return false;
    }
    if (lp.typeFilterActive && !lp.typeFilter.contains(m.typeCode)) {
      return false;
    }
    if (lp.filterEnabled && lp.filterText != null &&
        lp.filterText.length() > 0) {
      int pos = m.description.indexOf(lp.filterText);
      int pos2 = m.timeText.indexOf(lp.filterText);
      if (pos == -1 && pos2 == -1) {
        return false;
      }
    }
    return true;
  }

  /**
   * Puts the newest message first and caps the list at maxRealLogs, the same limit as the log
   * list; it takes no lock and refreshes the message panel on each call.
   */
  public void addMessage(AlarmTexts text) {
    int iMax = config.maxRealLogs; //记录数量和消息数量公用设置
    messages.addFirst(text);
    if (messages.size() > iMax) {
      messages.removeLast();
    }
    Alarm.getInstance().msgPanel.refreshMessages();
  }

  /**
   * Caps logEntries at maxRealLogs and keeps the log panel in step: the new entry is shown only if
   * it passes the panel filter, and an evicted entry is also removed from the panel rows.
   */
  public void addLogEntry(SortableAlarm m) {
    logLock.enter();
    try {
      int iMax = config.maxRealLogs;
      logEntries.addFirst(m);
      SortableAlarm e2 = null;
      if (logEntries.size() > iMax) {
        e2 = (SortableAlarm) logEntries.removeLast();
      }

      AlarmLogPanel lp = Alarm.getInstance().logPanel;
      boolean needSync = false; //标记本次是否有改变列表的行为
      if (matchesLogFilter(m, lp)) {
        lp.alarmRows.addFirst(m);
        needSync = true;
      }

      if (e2 != null) {
        lp.alarmRows.remove(e2);
      }
      // The table is laid out again only when a row was added or an entry was evicted.
      if (needSync || e2 != null) {
        Alarm.getInstance().logPanel.resetTableLayout();
      }
    }
    catch (Exception e2) {}
    finally {
      logLock.leave();
    }
  }

  /**
   * Rebuilds the panel rows from scratch in logEntries' newest-first order, applying the panel's
   * current filter.
   */
  public void refreshLogPanel(AlarmLogPanel lp) {
    logLock.enter();
    try {
      lp.alarmRows.clear();
      for (int i = 0; i < logEntries.size(); i++) { //在队列中进行查找
        SortableAlarm entry = (SortableAlarm) logEntries.get(i);
        if (matchesLogFilter(entry, lp)) {
          lp.alarmRows.addLast(entry);
        }
      }
      lp.resetTableLayout();
    }
    catch (Exception e2) {}
    finally {
      logLock.leave();
    }
  }

  /**
   * Handles a new alarm under lock: it inserts into the cache, updates counts and sounds, updates
   * every registered panel, and finally records the alarm's serial as the last alarm id.
   */
  public void addAlarm(AlarmEvent e) {
    lock.enter();
    try {
      int key = e.categoryCode;
      // In flush mode, each event goes to the single 0x100000 queue whatever its categoryCode.
      if (config.flushMode) {
        key = 1048576;
      }
      AlarmQueue queue = (AlarmQueue) queues.get(key);
      int iMax = (Integer) sources.get(key);
      //添加报警，缓冲已满时移出最后一条
      addAllowed = true;
      // addAllowed is reset before each insertion because addAndTrim clears it when an
      // acknowledged repeat is dropped, and the count updates below read it.
      AlarmEvent e2 = addAndTrim(e, queue, iMax);
      boolean deleted = e2 != null;
      // An eviction leaves the queue size unchanged, so counts is not raised; the evicted alarm's
      // sound is stopped and it leaves the state counters.
      if (deleted) {
        if (soundPrimary.isPlaying() &&
            soundPrimary.getPlayingToken() == e2.serial) { //获得了正在播放的报警引用则停止
          soundPrimary.stopCurrent();
        }
        if (soundSecondary.isPlaying() &&
            soundSecondary.getPlayingToken() == e2.serial) { //获得了正在播放的报警引用则停止
          soundSecondary.stopCurrent();
        }
        if (soundTertiary.isPlaying() &&
            soundTertiary.getPlayingToken() == e2.serial) { //获得了正在播放的报警引用则停止
          soundTertiary.stopCurrent();
        }
        adjustCount(e2, false);
      }
      else {
        // Example: a queue count of 5 becomes 6 after an insertion without eviction; when
        // addAllowed is false, the count is left as it is.
        if (addAllowed) {
          int iVal = (Integer) counts.get(key);
          iVal++;
          counts.put(key, iVal);
        }
      }
      if (addAllowed) {
        adjustCount(e, true);
      }
      //根据过滤条件更新各报警视图
      int total = 0;
      AlarmState state;
      ArrayList<AlarmPanel> clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
      for (AlarmPanel client : clients) {
        state = client.displayModel;
        total = 0;
        // This local shadows the field and passes this panel's filter result to updateQueue.
        boolean addAllowed = matchesFilter(e, state);
        // A latched panel is capped at its priority value, while other panels pass -1 for no cap.
        updateQueue(e, client.eventFilter,
                    state.latched ? state.priority : -1, addAllowed,
                    client.isActive());
        // The evicted alarm is hidden in an active panel and removed from an inactive one,
        // following updateQueue's hide rule.
        if (deleted) {
          if (client.isActive()) {
            e2.visible = false;
          }
          else {
            client.eventFilter.remove(e2);
          }
        }
        //移除超出时间限制的报警
        if (state.suppressed && state.timeMillis > 0) {
          // Walks from the tail and stops at the first event still inside the window, so it relies
          // on older events sitting toward the tail, where addFirst leaves them.
          AlarmEvent e3;
          long millis = System.currentTimeMillis();
          for (int j = client.eventFilter.size() - 1; j >= 0; j--) {
            e3 = client.eventFilter.get(j);
            //时间限制以秒为单位，需要乘以1000
            if (state.timeMillis * 1000L >= Math.abs(e3.timestamp - millis)) {
              break;
            }
            if (client.isActive()) {
              e3.visible = false;
            }
            else {
              client.eventFilter.removeAt(j);
            }
          }
        }
        client.refreshUI();
      }
      Alarm.getInstance().setLastAlarmID(e.serial);
    }
    catch (Exception ex) {}
    finally {
      lock.leave();
    }
  }

  //将当前活动报警视图初始化为根据当前报警缓冲计算的结果
  public void initClient(AlarmPanel client) {
    // Rebuilds a panel's list from all cache queues, merged and sorted by AlarmEvent's natural
    // order. It adds filter matches until a latched panel reaches its priority count.
    lock.enter();
    try {
      client.eventFilter.clear();
      AlarmEvent evt = null;
      Map.Entry entry = null;
      //先搜集好记录并进行排序
      Iterator iter = queues.entrySet().iterator();
      ArrayList all = new ArrayList();
      while (iter.hasNext()) {
        entry = (Map.Entry) iter.next();
        AlarmQueue cacheQueue = (AlarmQueue) entry.getValue();
        for (int i = 0; i < cacheQueue.size(); i++) {
          all.add(cacheQueue.get(i));
        }
      }
      //对记录进行统一排序
      Collections.sort(all);
      for (Iterator it = all.iterator(); it.hasNext(); ) {
        evt = (AlarmEvent) it.next();
        // Example: a latched panel with priority 50 stops accepting after 50 matches, while an
        // unlatched panel takes every match.
        if ( (!client.displayModel.latched ||
              client.eventFilter.size() < client.displayModel.priority) &&
            matchesFilter(evt, client.displayModel)) {
          client.eventFilter.addLast(evt);
        }
      }
      client.refreshUI();
    }
    catch (Exception ex) {}
    finally {
      lock.leave();
    }
  }

  //从缓冲和各视图中删除已确认的报警
  public void removeAlarm(AlarmEvent e) {
    if (!e.claimed) {
      return;
    }
    if (! (!config.allowRemove && e.sequence != 0 && e.categoryCode != 16)) { //允许删除，或报警状态为0，或为SOE报警
      lock.enter();
      try {
        int key = e.categoryCode;
        if (config.flushMode) {
          key = 1048576;
        }
        AlarmQueue queue = (AlarmQueue) queues.get(key);
        // The alarm leaves its queue, the state counters and the queue count, and then every panel
        // list below.
        queue.remove(e); //从所属队列中删除
        adjustCount(e, false);
        int iVal = (Integer) counts.get(key);
        iVal--;
        counts.put(key, iVal < 0 ? 0 : iVal);
        // The else-if chain stops at most one sound thread: the first one found playing this
        // alarm.
        if (soundPrimary.isPlaying() &&
            soundPrimary.getPlayingToken() == e.serial) { //获得了正在播放的报警引用则停止
          soundPrimary.stopCurrent();
        }
        else if (soundSecondary.isPlaying() &&
                 soundSecondary.getPlayingToken() == e.serial) {
          soundSecondary.stopCurrent();
        }
        else if (soundTertiary.isPlaying() &&
                 soundTertiary.getPlayingToken() == e.serial) {
          soundTertiary.stopCurrent();
        }
        //根据报警状态更新过滤过的报警缓冲
        ArrayList<AlarmPanel> clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
        for (AlarmPanel client : clients) {
          client.eventFilter.remove(e);
          client.refreshUI();
        }
      }
      catch (Exception ex) {}
      finally {
        lock.leave();
      }
    }
  }

  //按报警ID查找报警并确认
  public void acknowledgeById(int id, String usr, boolean hmi) {
    // Searches all queues under the lock and releases it before calling acknowledge, which takes
    // the lock itself because batch is false.
    lock.enter();
    AlarmEvent e = null;
    boolean find = false;
    try {
      for (Iterator it = queues.entrySet().iterator(); it.hasNext(); ) { //在队列中进行查找
        AlarmQueue queue = (AlarmQueue) ( (Map.Entry) it.next()).getValue();
        for (int i = 0; i < queue.size(); i++) {
          e = queue.get(i);
          if (e.serial == id) { //找到对应报警
            find = true;
            break;
          }
        }
        if (find) {
          break;
        }
      }
    }
    catch (Exception ex) {
    }
    finally {
      lock.leave();
    }
    if (find) {
      acknowledge(e, usr, hmi, false, null);
    }
  }

  /**
   * Claims one alarm for usr and applies the consequences. With batch true, the caller already
   * holds lock, must pass li positioned on evt, and refreshes the panels itself.
   */
  public void acknowledge(AlarmEvent evt, String usr, boolean hmi, boolean batch,
                          ListIterator li) {
    if (!batch) {
      lock.enter();
    }
    try {
      if (!evt.visible) { //对不再位于监视缓冲的报警ack
        return;
      }
      if (hmi) { //如果不是hmi操作，则不验证
        // The category selects the table number checked by CheckAOR; categories other than 1, 2,
        // 4, 16 and 32 skip the check.
        int iid30 = 0; //对应实体的表号
        if (evt.category == 1) {
          iid30 = 2105;
        }
        else if (evt.category == 2 ||
                 evt.category == 16 ||
                 evt.category == 32) {
          iid30 = 2106;
        }
        else if (evt.category == 4) {
          iid30 = 2108;
        }
        if (iid30 != 0 && !Global.getInstance().CheckAOR(evt.pointNo, iid30)) {
          return;
        }
      }
      //保存确认前的状态，用于修改计数
      AlarmEvent etSnap = new AlarmEvent();
      // The snapshot keeps the pre-claim flags so that adjustCount can take the event out of the
      // counter it was counted in.
      etSnap.copyDisplay(evt);
      etSnap.claimed = evt.claimed;
      etSnap.acknowledged = evt.acknowledged;
      if (evt.claim(usr)) { //如果改变了状态
        if (soundPrimary.isPlaying() &&
            evt.serial == soundPrimary.playingToken) { //获得了正在播放的报警引用则停止
          soundPrimary.stopCurrent();
        }
        else if (soundSecondary.isPlaying() &&
                 evt.serial == soundSecondary.playingToken) { //获得了正在播放的报警引用则停止
          soundSecondary.stopCurrent();
        }
        else if (soundTertiary.isPlaying() &&
                 evt.serial == soundTertiary.playingToken) { //获得了正在播放的报警引用则停止
          soundTertiary.stopCurrent();
        }
        int key = evt.categoryCode;
        int seq = evt.sequence;
        // Flush mode forces sequence 0, so the alarm is only recolored and never leaves the queue
        // here.
        if (config.flushMode) {
          key = 1048576;
          seq = 0;
        }
        AlarmQueue queue = (AlarmQueue) queues.get(key);
        boolean deleted = false;
        // Sequence 0 only recolors. Sequences 1 and 2 leave the queue if the event is already
        // acknowledged and are otherwise recolored. Sequences 3 and 4 always leave. Other values
        // change nothing in the queue.
        switch (seq) {
          case 0:
            if (evt.alarmClass != null) {
              evt.textColor = Utils.RGB2Color(evt.alarmClass.get_iAckColor());
              evt.backColor = Utils.RGB2Color(evt.alarmClass.
                                              get_iAckBKColor());
            }
            break;
          case 1:
          case 2:
            if (evt.acknowledged) {
              // In batch mode the removal goes through the caller's iterator; in acknowledgeAll
              // that iterator runs over the queue's own items, so the queue shrinks without
              // breaking the iteration.
              if (batch) {
                li.remove();
              }
              else {
                queue.remove(evt);
              } //把报警从队列中删除
              deleted = true;
            }
            else { //改为确认后的颜色
              if (evt.alarmClass != null) {
                evt.textColor = Utils.RGB2Color(evt.alarmClass.get_iAckColor());
                evt.backColor = Utils.RGB2Color(evt.alarmClass.
                                                get_iAckBKColor());
              }
            }
            break;
          case 3:
          case 4:
            if (batch) {
              li.remove();
            }
            else {
              queue.remove(evt);
            }
            deleted = true;
            break;
        }
        // Example: for a snapshot that was neither claimed nor acknowledged, normalCount drops by
        // one in both branches; a kept event is then counted again under whatever state claim left
        // it in.
        if (deleted) {
          int iVal = (Integer) counts.get(key);
          iVal--;
          counts.put(key, iVal < 0 ? 0 : iVal);
          adjustCount(etSnap, false); //删除掉原来的
        }
        else {
          adjustCount(etSnap, false); //修改掉原来的
          adjustCount(evt, true); //添加最新的数据
        }

        if (hmi) { //如果不是操作画面，则不发送
          // The 40-byte body uses native byte order: the 4-byte serial first, then the user name
          // bytes, with the remaining bytes left zero from allocation.
          Message msg = new Message();
          msg.m_iMsgType = 0x001F;
          msg.m_iProcessType = 0x0010;
          msg.m_iMsgSize = 8 + 32;
          ByteBuffer bb = ByteBuffer.allocate(40);
          bb.order(ByteOrder.nativeOrder());
          bb.position(0);
          bb.putInt(evt.serial);
          bb.put(usr.getBytes());
          msg.m_bMes = bb.array();
          Alarm.getInstance().mp.sendMessage(msg);
        }
        //转存到数据库 hmi
        if (hmi) {
          // The update SQL is handed to threadCheck together with the current time instead of
          // being run here.
          Alarm.getInstance().threadCheck.enqueue(new TimedValue(buildUpdateSql(evt,
              usr), System.currentTimeMillis()));

          // Bit 0x80 of the record's dynamic flag is cleared and broadcast only when it is set,
          // and a missing record is skipped.
          int dynaFlag = 0;
          if (evt.category == 2 ||
              evt.category == 32) {
            Record_SCADA_Digit rcd = (Record_SCADA_Digit) digitTable.
                findByKey(evt.pointNo);
            if (rcd != null) { //无法找到也不进行标志消失的更新
              dynaFlag = rcd.get_lDynaFlag();
              if ( (dynaFlag & 0x80) != 0) {
                rcd.set_lDynaFlag(dynaFlag & ~0x80);
                digitTable.broadcastAtID32(evt.pointNo);
              }
            }
          }
          else if (evt.category == 1) {
            Record_SCADA_Analog rcd = (Record_SCADA_Analog) analogTable.
                findByKey(evt.pointNo);
            if (rcd != null) {
              dynaFlag = rcd.get_lDynaFlag();
              if ( (dynaFlag & 0x80) != 0) {
                rcd.set_lDynaFlag(dynaFlag & ~0x80);
                analogTable.broadcastAtID32(evt.pointNo);
              }
            }
          }
        }

        ArrayList<AlarmPanel> clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
        // A kept alarm also leaves any panel whose filter it no longer passes after its state
        // changed, such as a filter on acknowledgement state.
        for (AlarmPanel client : clients) {
          if (deleted) {
            client.eventFilter.remove(evt);
          }
          else if (!matchesFilter(evt, client.displayModel)) {
            client.eventFilter.remove(evt);
          }
          if (!batch) { //批量确认时由调用者统一刷新
            client.refreshUI();
          }
        }
      }
    }
    catch (Exception ex) {}
    finally {
      if (!batch) {
        lock.leave();
      }
    }
  }

  //生成更新报警确认人的SQL语句
  public String buildUpdateSql(AlarmEvent e, String strNewPerson) {
    // The table name is ALARM followed by the event's day as yyyyMMdd, and the row is matched on
    // both serial and timestamp.
    String sql = "";
    Date date = new Date(e.timestamp);
    String yyyymmdd = "ALARM" + dateFormat.format(date);
    // Single quotes in the person are doubled for the SQL literal; a null person is concatenated
    // as the text null.
    String person = strNewPerson == null ? null :
        strNewPerson.replace("'", "''");
    return "update " + yyyymmdd + " set strknowperson='" + person +
        "' where IID32=" + e.serial + " and LTIME=" + e.timestamp;
  }

  /**
   * Records the acknowledger as the current user, an @ and the current time, and does nothing
   * unless bRightCheck is set.
   */
  public void acknowledgeAsCurrentUser() {
    if (Alarm.getInstance().bRightCheck) {
      acknowledgeAll(Alarm.getInstance().cur_usr + "@" +
                     Alarm.timeFormat.format(new Date()), true);
    }
  }

  //禁止报警：设置数据库标志，并把报警移到禁止报警队列
  public void suppressAlarm(AlarmEvent e) {
    //先判断符合条件的提升，修改数据库
    Record_SCADA_Digit rcd1 = null;
    // Sets bit 13 of the record flag, broadcasts the record and writes a log entry before touching
    // the cache; a missing record or an already set bit ends the call with no further changes.
    Record_SCADA_Analog rcd2 = null;
    if (e.category == 1) {
      TableRecord rcd = analogTable.findByKey(e.pointNo);
      if (rcd == null) {
        return;
      }
      rcd2 = (Record_SCADA_Analog) rcd;
      int bitFlag = rcd2.get_lFlag();
      if ( (bitFlag & (1 << 13)) != 0) { //已经被抑制报警了,不能再抑制
        return;
      }
      rcd2.set_lFlag(bitFlag | (1 << 13)); //写入位掩码
      analogTable.broadcastAtID32(rcd2.key());
      Log.writeScadaLog(rcd2.get_lDPUID(), 40,
                        0,
                        rcd2.get_strID() + "(" + rcd2.get_strName() + ")",
                        RM.gs("禁止报警"));
    }
    else if (e.category == 2 ||
             e.category == 16 ||
             e.category == 32) {
      // Categories 16 and 32 are suppressed only in flush mode, while category 2 is suppressed in
      // either mode.
      if (config.flushMode ||
          (e.category != 16 &&
           e.category != 32)) {}
      else {
        return;
      } //非FLUSH模式下不抑制SOE报警
      TableRecord rcd = digitTable.findByKey(e.pointNo);
      if (rcd == null) {
        return;
      }
      rcd1 = (Record_SCADA_Digit) rcd;
      int bitFlag = rcd1.get_lFlag();
      if ( (bitFlag & (1 << 13)) != 0) { //已经被抑制报警了,不能再抑制
        return;
      }
      rcd1.set_lFlag(bitFlag | (1 << 13));
      digitTable.broadcastAtID32(rcd1.key());
      Log.writeScadaLog(rcd1.get_lDPUID(), 40,
                        0,
                        rcd1.get_strID() + "(" + rcd1.get_strName() + ")",
                        RM.gs("禁止报警"));
    }
    else {
      return;
    }

    if (config.flushMode) { //FLUSH模式下不在队列之间移动
      return;
    }
    lock.enter();
    try {
      //从自己的队列中删除
      if ( ( (AlarmQueue) queues.get(0x200000)).remove(e)) { //从所属队列中删除
        int iVal = (Integer) counts.get(e.categoryCode);
        iVal--;
        counts.put(e.categoryCode, iVal < 0 ? 0 : iVal);

        ArrayList<AlarmPanel> clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
        for (AlarmPanel client : clients) { //事件视图中把旧报警删除
          client.eventFilter.remove(e);
        }
        // categoryCode is switched before the lookups below, so the count and the queue used are
        // the Ban queue's.
        e.categoryCode = 0x800000;
        AlarmQueue q2 = (AlarmQueue) queues.get(e.categoryCode);
        q2.addLast(e);
        int iVal2 = (Integer) counts.get(e.categoryCode);
        iVal2++;
        counts.put(e.categoryCode, iVal2);
        Collections.sort(q2.items);

        clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
        for (AlarmPanel client : clients) {
          //根据报警状态更新过滤过的报警缓冲
          if (matchesFilter(e, client.displayModel)) {
            // Appending and then sorting keeps each panel list in natural order.
            client.eventFilter.addLast(e);
            Collections.sort(client.eventFilter.items);
          }
          client.refreshUI(); //重绘
        }
      }
    }
    catch (Exception ex) {}
    finally {
      lock.leave();
    }
  }

  /**
   * Applies the same flag change and queue move as suppressAlarm, but addressed by point id, with
   * the analog flag choosing the table instead of the event category.
   */
  public void suppressById(int id, boolean analog) {
    //先判断符合条件的提升，修改数据库
    Record_SCADA_Digit rcd1 = null;
    Record_SCADA_Analog rcd2 = null;
    if (analog) {
      TableRecord rcd = analogTable.findByKey(id);
      if (rcd == null) {
        return;
      }
      rcd2 = (Record_SCADA_Analog) rcd;
      int bitFlag = rcd2.get_lFlag();
      if ( (bitFlag & (1 << 13)) != 0) { //已经被抑制报警了,不能再抑制
        return;
      }
      rcd2.set_lFlag(bitFlag | (1 << 13)); //写入位掩码
      analogTable.broadcastAtID32(rcd2.key());
      Log.writeScadaLog(rcd2.get_lDPUID(), 40,
                        0,
                        rcd2.get_strID() + "(" + rcd2.get_strName() + ")",
                        RM.gs("禁止报警"));
    }
    else {
      TableRecord rcd = digitTable.findByKey(id);
      if (rcd == null) {
        return;
      }
      rcd1 = (Record_SCADA_Digit) rcd;
      int bitFlag = rcd1.get_lFlag();
      if ( (bitFlag & (1 << 13)) != 0) { //已经被抑制报警了,不能再抑制
        return;
      }
      rcd1.set_lFlag(bitFlag | (1 << 13));
      digitTable.broadcastAtID32(rcd1.key());
      Log.writeScadaLog(rcd1.get_lDPUID(), 40,
                        0,
                        rcd1.get_strID() + "(" + rcd1.get_strName() + ")",
                        RM.gs("禁止报警"));
    }

    if (config.flushMode) { //FLUSH模式下不在队列之间移动
      return;
    }

    AlarmQueue suppressDeque = (AlarmQueue) queues.get(0x800000);
    AlarmQueue sourceDeque = (AlarmQueue) queues.get(0x200000);
    lock.enter();
    try {
      AlarmEvent e = null;
      boolean find = false;
      for (int i = 0; i < sourceDeque.size(); i++) { //在队列中进行查找
        e = sourceDeque.get(i);
        // Only category 1 or 2 events for that point are moved, taking the first match from the
        // head.
        if (e.pointNo == id &&
            (e.category == 1 ||
             e.category == 2)) { //找到对应报警
          find = true;
          break;
        }
      }
      // A point with no cached alarm still keeps the flag change made above.
      if (!find) {
        return;
      }
      //从自己的队列中删除
      if (sourceDeque.remove(e)) { //从所属队列中删除
        int iVal = (Integer) counts.get(e.categoryCode);
        iVal--;
        counts.put(e.categoryCode, iVal < 0 ? 0 : iVal);

        ArrayList<AlarmPanel> clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
        for (AlarmPanel client : clients) { //事件视图中把旧报警删除
          client.eventFilter.remove(e);
        }
        e.categoryCode = 0x800000;
        suppressDeque.addLast(e);
        int iVal2 = (Integer) counts.get(e.categoryCode);
        iVal2++;
        counts.put(e.categoryCode, iVal2);
        Collections.sort(suppressDeque.items);

        clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
        for (AlarmPanel client : clients) {
          //根据报警状态更新过滤过的报警缓冲
          if (matchesFilter(e, client.displayModel)) {
            client.eventFilter.addLast(e);
            Collections.sort(client.eventFilter.items);
          }
          client.refreshUI(); //重绘
        }
      }
    }
    catch (Exception ex) {}
    finally {
      lock.leave();
    }
  }

  /**
   * Reverses suppressById: it clears bit 13 and moves the first matching category 1 or 2 event
   * from the Ban queue back to the 0x200000 queue.
   */
  public void unsuppressById(int id, boolean analog) {
    //先判断符合条件的恢复，修改数据库
    Record_SCADA_Digit rcd1 = null;
    Record_SCADA_Analog rcd2 = null;
    if (analog) {
      TableRecord rcd = analogTable.findByKey(id);
      if (rcd == null) {
        return;
      }
      rcd2 = (Record_SCADA_Analog) rcd;
      int bitFlag = rcd2.get_lFlag();
      if ( (bitFlag & (1 << 13)) == 0) { //已经解除抑制报警了,不能再解除
        return;
      }
      rcd2.set_lFlag(bitFlag & ~ (1 << 13)); //写入位掩码
      analogTable.broadcastAtID32(rcd2.key());
      Log.writeScadaLog(rcd2.get_lDPUID(), 40,
                        0,
                        rcd2.get_strID() + "(" + rcd2.get_strName() + ")",
                        RM.gs("解除禁止报警"));
    }
    else {
      TableRecord rcd = digitTable.findByKey(id);
      if (rcd == null) {
        return;
      }
      rcd1 = (Record_SCADA_Digit) rcd;
      int bitFlag = rcd1.get_lFlag();
      if ( (bitFlag & (1 << 13)) == 0) { //已经解除抑制报警了,不能再解除
        return;
      }
      rcd1.set_lFlag(bitFlag & ~ (1 << 13));
      digitTable.broadcastAtID32(rcd1.key());
      Log.writeScadaLog(rcd1.get_lDPUID(), 40,
                        0,
                        rcd1.get_strID() + "(" + rcd1.get_strName() + ")",
                        RM.gs("解除禁止报警"));
    }

    if (config.flushMode) { //FLUSH模式下不在队列之间移动
      return;
    }
    AlarmQueue suppressDeque = (AlarmQueue) queues.get(0x800000);
    AlarmQueue sourceDeque = (AlarmQueue) queues.get(0x200000);
    lock.enter();
    try {
      AlarmEvent e = null;
      boolean find = false;
      for (int i = 0; i < suppressDeque.size(); i++) { //在队列中进行查找
        e = suppressDeque.get(i);
        if (e.pointNo == id &&
            (e.category == 1 ||
             e.category == 2)) { //找到对应报警
          find = true;
          break;
        }
      }
      if (!find) {
        return;
      }

      if (suppressDeque.remove(e)) { //从所属队列中删除
        int iVal = (Integer) counts.get(e.categoryCode);
        iVal--;
        counts.put(e.categoryCode, iVal < 0 ? 0 : iVal);

        ArrayList<AlarmPanel> clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
        for (AlarmPanel client : clients) { //事件视图中把旧报警删除
          client.eventFilter.remove(e);
        }
        e.categoryCode = 0x200000;
        sourceDeque.addLast(e);
        int iVal2 = (Integer) counts.get(e.categoryCode);
        iVal2++;
        counts.put(e.categoryCode, iVal2);
        Collections.sort(sourceDeque.items);

        clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
        for (AlarmPanel client : clients) {
          //根据报警状态更新过滤过的报警缓冲
          if (matchesFilter(e, client.displayModel)) {
            client.eventFilter.addLast(e);
            Collections.sort(client.eventFilter.items);
          }
          client.refreshUI(); //重绘
        }
      }
    }
    catch (Exception ex) {
    }
    finally {
      lock.leave();
    }
  }

  /**
   * Stops whatever each sound thread is playing, whichever alarm it belongs to.
   */
  private void stopSounds() {
    if (soundPrimary.isPlaying()) {
      soundPrimary.stopCurrent();
    }
    if (soundSecondary.isPlaying()) {
      soundSecondary.stopCurrent();
    }
    if (soundTertiary.isPlaying()) {
      soundTertiary.stopCurrent();
    }
  }

  //确认所有队列中的报警
  public void acknowledgeAll(String usr, boolean hmi) {
    // Sounds are stopped first, then every queue is acknowledged tail to head under one hold of
    // the lock. Batch mode keeps acknowledge from taking the lock again or refreshing after each
    // event.
    stopSounds();
    lock.enter();
    try {
      Map.Entry entry = null;
      for (Iterator it = queues.entrySet().iterator(); it.hasNext(); ) {
        AlarmQueue cacheQueue = (AlarmQueue) ( (Map.Entry) it.next()).getValue();
        int size = cacheQueue.items.size();
        if (size > 0) {
          // Iterating backward with previous lets acknowledge remove the current item through the
          // iterator without skipping the next one.
          ListIterator listIter = cacheQueue.items.listIterator(size); //从后向前迭代
          while (listIter.hasPrevious()) {
            acknowledge( (AlarmEvent) listIter.previous(), usr, hmi, true,
                        listIter);
          }
        }
      }

      ArrayList<AlarmPanel> clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
      for (AlarmPanel client : clients) {
        client.refreshUI();
      }
    }
    catch (Exception ex) {
    }
    finally {
      lock.leave();
    }
  }

  public void acknowledgeList(LinkedList l, String usr, boolean hmi) {
    stopSounds();
    lock.enter();
    try {
      int size = l.size();
      if (size > 0) {
        // Unlike acknowledgeAll, li iterates the passed list, so an acknowledged event that would
        // be deleted is removed from l through li, and then from its cache queue here.
        ListIterator listIter = l.listIterator(size); //从后向前迭代
        while (listIter.hasPrevious()) {
          AlarmEvent evt = (AlarmEvent) listIter.previous();
          // Example: if l holds 3 events and acknowledge deletes the last, the size drops from 3
          // to 2, and that event is then removed from the queue chosen by the same key rule as
          // addAlarm.
          int before = l.size();
          acknowledge(evt, usr, hmi, true,
                      listIter);
          if (l.size() < before) {
            ( (AlarmQueue) queues.get(config.flushMode ? 1048576 :
                                      evt.categoryCode)).remove(evt);
          }
        }
      }

      ArrayList<AlarmPanel> clients = (ArrayList<AlarmPanel>) Alarm.getInstance().eventClients;
      for (AlarmPanel client : clients) {
        client.refreshUI();
      }
    }
    catch (Exception ex) {
    }
    finally {
      lock.leave();
    }
  }

  /**
   * These counters are maintained only through adjustCount.
   */
  public int getNormalCount() {
    return normalCount;
  }

  public int getCharOnlyCount() {
    return charOnlyCount;
  }

  public int getLongOnlyCount() {
    return longOnlyCount;
  }

  /**
   * A known category code returns its count clamped at zero, -1 sums all codes with each clamped,
   * and any other code returns 0; for example, counts of 3 and 2 give 5 for -1.
   */
  public int getCount(int category) {
    int count = 0;
    if (counts.containsKey(category)) {
      count = (Integer) counts.get(category);
      return count < 0 ? 0 : count;
    }
    else if (category == -1) {
      for (Iterator it = counts.entrySet().iterator(); it.hasNext(); ) {
        int iVal = (Integer) ( (Map.Entry) it.next()).getValue();
        count += iVal < 0 ? 0 : iVal;
      }
      return count;
    }
    return 0;
  }
}
