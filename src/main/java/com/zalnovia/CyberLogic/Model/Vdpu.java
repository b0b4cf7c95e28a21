/*
 * Models one Vdpu node: its identity, a task list, the LogicHost2 and PageSet that store its logic
 * files and pages, and a CLSession whose channel reaches the device. create initializes the host
 * and registers a private listener on the PageSet, so page and entry changes rewrite the
 * "page.entry" block names in tasks and are persisted. Connection state and work mode form a state
 * machine. connect reads the mode and logic version, the switch methods move between maintenance,
 * normal and debug, and parameter actions need debug mode. addRequest stamps compiled files with a
 * count that switchToDebug compares with the device version.
 */
package com.zalnovia.CyberLogic.Model;

import com.zalnovia.CyberLogic.Comm.CommonException;
import com.zalnovia.CyberLogic.CyberLogicGeneralException;
import com.zalnovia.CyberLogic.Database.CLDataBaseException;
import com.zalnovia.CyberLogic.Session.CLSession;
import com.zalnovia.CyberLogic.Session.CLSessionException;
import com.zalnovia.CyberLogic.callback.DataCallback;
import com.zalnovia.CyberLogic.storage.ModelChangeListener;
import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * 描述VDPU.
 */
public final class Vdpu {

	private int id;
	private String name;
	private String description;
	private int code = 7773;
	private NodeRegistry registry;

	/**
	 * Set only after host.initialize accepts this Vdpu; every persist, load and save goes through
	 * it.
	 */
	private LogicHost2 host;
	private PageSet pageSet = null;

	public static final int STATE_OFFLINE = 0;
	public static final int STATE_ONLINE = 1;

	public static final int MODE_MAINTENANCE = 0;
	public static final int MODE_NORMAL = 1;
	public static final int MODE_DEBUG = 2;
	public static final int MODE_UNKNOWN = -1;

	private CLSession session;
	/**
	 * Becomes STATE_ONLINE only after connect has read a status record. Both disconnect methods
	 * force it back to STATE_OFFLINE even when the session reset fails.
	 */
	private int connectState = STATE_OFFLINE;
	/**
	 * Stays MODE_UNKNOWN until connect copies the work mode from the device's status record.
	 */
	private int workState = MODE_UNKNOWN;
	/**
	 * The logic version read from the device; switchToDebug requires the local compiled file's
	 * cycle to equal it.
	 */
	private int logicVersion = 0;

	private PrintSink logger = new ConsolePrinter();

	/**
	 * Block number counter, advanced by incrementCounter and stored through host.persist.
	 */
	int counter = 0;
	/**
	 * Counts compile requests; addRequest increments it and stamps the new value as the compiled
	 * file's cycle.
	 */
	int requestCount = 0;

	/**
	 * LogicPage tasks whose block names, in "page.entry" form, the nested listener keeps in step
	 * with page changes.
	 */
	ArrayList tasks = new ArrayList();

	/**
	 * Holds the package-level PageListener type. The fully qualified name is used because the
	 * nested PageListener class below shadows the simple name inside Vdpu.
	 */
	ArrayList taskObservers = new ArrayList();
	ArrayList stateListeners = new ArrayList();

	/**
	 * Instances come only from create, which fills the identity fields and attaches the host.
	 */
	private Vdpu() {
	}

	/**
	 * Returns null when host.initialize rejects the node. host is assigned before the PageSet is
	 * built because the PageSet constructor, given null storage, reads
	 * session.getHost().getLocation() to place its pages.
	 */
	public static Vdpu create(int nodeId, String name,
			String description, int code, LogicHost2 host)
			throws CyberLogicGeneralException {
		Vdpu vdpu = new Vdpu();
		vdpu.id = nodeId;
		vdpu.name = name;
		vdpu.description = description;
		vdpu.code = code;

		try {
			if (host.initialize(vdpu)) {
				vdpu.host = host;
				vdpu.pageSet = new PageSet(vdpu, null);
				PageListener lis = new PageListener(vdpu);
				vdpu.pageSet.addListener(lis);
			} else {
				return null;
			}
		} catch (CyberLogicGeneralException e) {
			throw e;
		}

		return vdpu;
	}

	public CLSession getSession() {
		return session;
	}

	public int getLogicVersion() {
		return logicVersion;
	}

	/**
	 * Reads the SOURCE_REMOTE copy; load failures are swallowed and reported as null.
	 */
	public LogicCompiler getLogicFile() {
		try {
			return this.host.loadLogicFile(this, LogicHost2.SOURCE_REMOTE);
		} catch (CyberLogicGeneralException e) {
		}

		return null;
	}

	public boolean isOnline() {
		return (this.connectState == STATE_ONLINE);
	}
	
	public int getConnectState() {
		return this.connectState;
	}

	public boolean isOffline() {
		return (this.connectState == STATE_OFFLINE);
	}

	public boolean isDebugState() {
		return (this.workState == MODE_DEBUG);
	}

	/**
	 * Without force, a call with the current value does nothing and no listener hears it. With
	 * force, listeners get onConnect even when old equals value.
	 */
	private void setConnectState(int value, boolean force) {
		if (!force) {
			if (this.connectState == value)
				return;
		}

		int old = this.connectState;
		this.connectState = value;

		Iterator it = this.stateListeners.iterator();
		while (it.hasNext()) {
			SlotListener l = (SlotListener) it.next();
			l.onConnect(this, old, value);
		}
	}

	/**
	 * Follows the same rule as setConnectState, but work-mode changes reach listeners through
	 * onDisconnect with the old and new mode.
	 */
	private void setWorkState(int value, boolean force) {
		if (!force) {
			if (this.workState == value)
				return;
		}

		int old = this.workState;
		this.workState = value;

		Iterator it = this.stateListeners.iterator();
		while (it.hasNext()) {
			SlotListener l = (SlotListener) it.next();
			l.onDisconnect(this, old, value);
		}
	}

	public int getCounter() {
		return this.counter;
	}

	public void setCounter(int value) {
		this.counter = value;
	}

	public int getTaskCount() {
		return tasks.size();
	}

	public LogicPage getTask(int i) {
		return (LogicPage) tasks.get(i);
	}

	public void addTaskObserver(com.zalnovia.CyberLogic.Model.PageListener l) {
		if (!this.taskObservers.contains(l))
			this.taskObservers.add(l);
	}

	public void addStateListener(SlotListener l) {
		if (!this.stateListeners.contains(l))
			this.stateListeners.add(l);
	}

	public void removeStateListener(SlotListener l) {
		if (this.stateListeners.contains(l))
			this.stateListeners.remove(l);
	}

	public void removeTaskObserver(com.zalnovia.CyberLogic.Model.PageListener l) {
		this.taskObservers.remove(l);
	}

	public LogicHost2 getHost() {
		return this.host;
	}

	public PageSet getPageSet() {
		return this.pageSet;
	}

	/**
	 * Adds the task with no size limit, no persist and no observer calls.
	 */
	public void addTask(LogicPage service) {
		this.tasks.add(service);
	}

	public void addTask(String name, int type, String[] blocks)
			throws CyberLogicGeneralException {
		// The check runs before adding, so up to 11 tasks fit. With 10 tasks the check passes and
		// an 11th is added; with 11 the call throws.
		if (this.tasks.size() > 10) {
			throw new VDPUOperException("reach max size of task.");
		}

		LogicPage service = new LogicPage(this, 1, name, type, blocks);
		this.tasks.add(service);

		try {
			// The task is already in the list when persist runs, so if persist throws it stays in
			// memory and observers are not told.
			this.host.persist(this);

		} catch (CyberLogicGeneralException e) {
			throw e;
		}

		// Observers are notified unless persist threw; persist's boolean result is not checked.
		Iterator it = this.taskObservers.iterator();
		while (it.hasNext()) {
			com.zalnovia.CyberLogic.Model.PageListener l = (com.zalnovia.CyberLogic.Model.PageListener) it.next();
			l.onPageAdded(service);
		}
	}

	public void removeTask(LogicPage service)
			throws CyberLogicGeneralException {
		// Removal happens before persist, and observers hear of it only if persist does not throw.
		this.tasks.remove(service);

		try {
			this.host.persist(this);

		} catch (CyberLogicGeneralException e) {
			throw e;
		}

		Iterator it = this.taskObservers.iterator();
		while (it.hasNext()) {
			com.zalnovia.CyberLogic.Model.PageListener l = (com.zalnovia.CyberLogic.Model.PageListener) it.next();
			l.onPageRemoved(service);
		}
	}

	/**
	 * Returns the new value, so a counter of 4 yields 5. A persist failure is ignored and the
	 * increased value is still returned.
	 */
	public int incrementCounter() {
		this.counter++;
		// Saved at once (allocblockid), so a page saved before the editor closes does not get its
		// block numbers handed out again after the next start.
		try {
			this.host.persist(this);
		} catch (CyberLogicGeneralException e) {
		}
		return counter;
	}

	public Vdpu newSession(int page, int arrangement, String arrangeParameter) {
		return null;
	}

	public boolean connect() throws VDPUOperException {
		// Only an offline Vdpu may connect. The session must open before the status record can be
		// read through its channel.
		if (this.connectState != STATE_OFFLINE) {
			throw new VDPUOperException("has connected.");
		}

		logger.print("create vdpu connect session..");

		try {
			session = CLSession.open(this);

		} catch (CLSessionException e) {
			this.logger.print("error on create session:" + e.toString());
			throw new VDPUOperException("error on create session:" + e.toString());
		} catch (CommonException e) {
			this.logger.print("error on create session:" + e.toString());
			throw new VDPUOperException("error on create session:" + e.toString());
		} catch (CLDataBaseException e) {
			this.logger.print("error on create session:" + e.toString());
			throw new VDPUOperException("error on create session:" + e.toString());
		}

		// 得到vdpu当前的run状态...
		this.logger.print(RM.gs("读入VDPU当前状态..."));
		GridCell status = null;
		try {
			status = this.session.getComm().readRecord();

		} catch (CommonException e) {
			// A failed read resets the session and ignores reset errors. status stays null, so the
			// check below throws while connectState is still offline.
			try {
				this.session.reset(true);
			} catch (CLSessionException e1) {
			} catch (CommonException e1) {
			} catch (CLDataBaseException e1) {
			}
		}

		if (status == null) {
			throw new VDPUOperException("get dpu run information fail.");
		}

		// 设置...
		Iterator it = this.stateListeners.iterator();
		// Listeners run before the fields change, so during onConnect and onDisconnect the Vdpu
		// still reports its previous state and mode. These calls do not compare old and new
		// values, unlike setConnectState.
		while (it.hasNext()) {
			SlotListener l = (SlotListener) it.next();
			l.onConnect(this, this.connectState, STATE_ONLINE);
			l.onDisconnect(this, this.workState, status.row);
		}

		this.connectState = STATE_ONLINE;
		// The status record's row becomes the work mode and its column the logic version.
		this.workState = status.row;
		this.logicVersion = status.column;

		this.logger.print("vdpu online! vdpu logicfile version:"
				+ logicVersion + " vdpu work mode: " + getWorkModeName(workState));
		return true;
	}

	public boolean restart() throws VDPUOperException {
		// Allowed only while connected and in maintenance mode. The snapshot then replaces work
		// mode and logic version the same way connect does.
		if (this.connectState == STATE_OFFLINE)
			throw new VDPUOperException("state is offline.");

		if (this.workState != MODE_MAINTENANCE)
			throw new VDPUOperException("state error..");

		GridCell status = null;

		try {
			status = this.session.getComm().readSnapshot();

		} catch (CommonException e1) {
			throw new VDPUOperException("restart dpu fail!" + e1.toString());
		}

		if (status == null) {
			throw new VDPUOperException("get dpu run information fail.");
		}

		// 设置...
		Iterator it = this.stateListeners.iterator();
		while (it.hasNext()) {
			SlotListener l = (SlotListener) it.next();
			l.onDisconnect(this, this.workState, status.row);
		}

		this.workState = status.row;
		this.logicVersion = status.column;
		// The session database is cleared after every successful restart (it is open only in
		// debug mode, and a restart is made in maintenance mode).
		if (this.session.getDataBase() != null)
			this.session.getDataBase().clearValues();

		this.logger.print("vdpu restart OK! vdpu logicfile version:"
				+ logicVersion + " vdpu work mode: " + getWorkModeName(workState));

		return true;
	}

	/**
	 * Any value outside the three known modes, including MODE_UNKNOWN, maps to "unknown work
	 * mode".
	 */
	public static final String getWorkModeName(int mode) {
		switch (mode) {
		case MODE_MAINTENANCE:
			return "maintenance work mode";
		case MODE_NORMAL:
			return "normal work mode";
		case MODE_DEBUG:
			return "debug work mode";
		default:
			break;
		}

		return "unknown work mode";
	}

	// 程序空闲可在此做些处理...
	// IDLE可有一个单独的线程来处理..
	public void onIdle() {

	}

	public void disconnect() throws VDPUOperException {
		if (this.connectState == STATE_OFFLINE) {
			throw new VDPUOperException("has disconnected.");
		}

		// Resets with false, where disconnectSafely passes true. session is cleared only when
		// reset succeeds, but the finally block always forces STATE_OFFLINE and notifies
		// listeners, so a failed reset still leaves the Vdpu offline.
		try {
			this.session.reset(false);
			this.session = null;

		} catch (CLSessionException e) {
			throw new VDPUOperException("error on create session:"
					+ e.toString());
		} catch (CommonException e) {
			throw new VDPUOperException("error on create session:"
					+ e.toString());
		} catch (CLDataBaseException e) {
			throw new VDPUOperException("error on create session:"
					+ e.toString());
		} finally {
			this.setConnectState(STATE_OFFLINE, true);
			this.logger.print("vdpu offline!");
		}
	}

	public boolean disconnectSafely() throws VDPUOperException {
		if (this.connectState == STATE_OFFLINE) {
			throw new VDPUOperException("has disconnected.");
		}

		// Returns true only when reset succeeds, since its failures are rethrown after the finally
		// block marks the Vdpu offline.
		try {
			this.session.reset(true);
			this.session = null;

		} catch (CLSessionException e) {
			throw new VDPUOperException("error on create session:"
					+ e.toString());
		} catch (CommonException e) {
			throw new VDPUOperException("error on create session:"
					+ e.toString());
		} catch (CLDataBaseException e) {
			throw new VDPUOperException("error on create session:"
					+ e.toString());
		} finally {
			this.setConnectState(STATE_OFFLINE, true);
			this.logger.print("vdpu offline!");
		}

		return true;
	}

	// 创建逻辑文件编译器，并开始编译，将编译结果保存可供下载的文件...
	// 返回true的话，不代表逻辑编译文件就没有警告.
	public boolean addRequest(CompileLog logger) throws LogicCompileException {

		// Loads with SOURCE_NONE, compiles, then stamps the incremented request count: a
		// requestCount of 3 becomes 4 and the saved file carries cycle 4. The count is raised
		// before saving, so it stays raised if save or persist fails. Only persist's result
		// decides the return value.
		try {
			LogicCompiler c = this.host.loadLogicFile(this,
					LogicHost2.SOURCE_NONE);

			c.compile(logger);

			this.requestCount++;
			c.setCycle(requestCount);

			this.host.saveLogicFile(c);
			if (!this.host.persist(this)) {
				return false;
			}

		} catch (LogicCompileException e) {
			throw e;
		} catch (CyberLogicGeneralException e) {
			return false;
		}

		// Compile errors are thrown and storage errors return false.
		return true;
	}

	public boolean downloadFile(DataCallback callback)
			throws VDPUOperException {

		if (this.connectState != STATE_ONLINE) {
			throw new VDPUOperException("state must be online.");
		}

		LogicCompiler c = null;

		// Load failures are swallowed and come out as the missing-file exception below.
		try {
			c = this.host.loadLogicFile(this, LogicHost2.SOURCE_REMOTE);

		} catch (CyberLogicGeneralException e1) {

		}

		if (c == null)
			throw new VDPUOperException("can't find assigned logicfile.");

		// Only a FileStorage host has a file path to send; any other host is refused even after
		// the file was found.
		if (!(this.host instanceof FileStorage)) {
			throw new VDPUOperException("only support file transffer.");
		}

		FileStorage store = (FileStorage) this.host;

		try {
			// true means sendCommand returned without an exception.
			this.session.getComm().sendCommand(
					store.getLogicFilePath(), callback);

		} catch (CommonException e) {
			throw new VDPUOperException(
					"down load file error, please check channel. caused by " + e);
		}

		return true;
	}

	public boolean switchToMaintenance() throws VDPUOperException {
		if (this.connectState == STATE_OFFLINE) {
			throw new VDPUOperException("state is offline.");
		}

		if (this.workState == MODE_MAINTENANCE) {
			throw new VDPUOperException("vdpu has stopped.");
		}

		try {
			// Only an exception from this check stops the switch; its return value is not used.
			session.getComm().isEnabled();

		} catch (CommonException e1) {
			throw new VDPUOperException("switch normal state fail!" + e1.toString());
		}

		// 处于debug模式，关闭database...
		if (this.workState == MODE_DEBUG) {
			try {
				this.session.closeDataBase();

			} catch (CLDataBaseException e) {
			} catch (CLSessionException e) {
			}
		}

		// Forced, so listeners hear the change even if the stored mode already matched.
		this.setWorkState(MODE_MAINTENANCE, true);
		return true;
	}

	public boolean switchToNormal() throws VDPUOperException {
		if (this.connectState == STATE_OFFLINE) {
			throw new VDPUOperException("state is offline.");
		}

		// Only maintenance can move to normal; debug mode leaves through switchFromDebug.
		if (this.workState != MODE_MAINTENANCE) {
			throw new VDPUOperException("vdpu must switch from maint state.");
		}

		try {
			session.getComm().isReady();

		} catch (CommonException e1) {
			throw new VDPUOperException("switch normal state fail!" + e1.toString());
		}

		this.setWorkState(MODE_NORMAL, true);
		return true;
	}

	public boolean switchFromDebug() throws VDPUOperException {
		if (this.connectState == STATE_OFFLINE) {
			throw new VDPUOperException("state is offline.");
		}

		if (this.workState != MODE_DEBUG) {
			throw new VDPUOperException("vdpu must switch from debug state.");
		}

		try {
			session.getComm().isReady();

		} catch (CommonException e1) {
			throw new VDPUOperException("switch normal state fail!" + e1.toString());
		}

		// Database close errors are ignored, so the mode still becomes normal.
		try {
			this.session.closeDataBase();
		} catch (CLDataBaseException e) {
		} catch (CLSessionException e) {
		}

		this.setWorkState(MODE_NORMAL, true);
		return true;
	}

	public boolean switchToDebug() throws VDPUOperException {
		if (this.connectState == STATE_OFFLINE) {
			throw new VDPUOperException("state is offline.");
		}

		if (this.workState != MODE_NORMAL) {
			throw new VDPUOperException("vdpu must switch from work state..");
		}

		LogicCompiler c = null;

		try {
			// The local compiled file's cycle must equal the device's logicVersion: a file
			// compiled as request 4 passes only if connect or restart read version 4.
			c = this.host.loadLogicFile(this, LogicHost2.SOURCE_LOCAL);
			
			if (c.getCycle() != logicVersion) {
				throw new VDPUOperException(RM
						.gs("获取本地资源文件错误.."));
			}
			
		} catch (CyberLogicGeneralException e2) {
			throw new VDPUOperException(RM
					.gs("本地资源文件何所连接的版本不一致.."));
		}
		
		try {
			session.getComm().isLinkUp();
			
		} catch (CommonException e1) {
			throw new VDPUOperException("switch normal state fail!" + e1.toString());
		}
		
		// Database open errors are ignored, so debug mode is entered even if no database opened.
		try {
			this.session.openDataBase();
			
		} catch (CLDataBaseException e) {
		} catch (CLSessionException e) {
		}

		this.setWorkState(MODE_DEBUG, true);
		return true;
	}

	public boolean sendFloatAction(int command, boolean mark, float value)
			throws VDPUOperException {
		
		// Parameter writes need a connection and debug mode; communication errors come back as
		// VDPUOperException, as in the bool and int variants below.
		if (this.connectState == STATE_OFFLINE) {
			throw new VDPUOperException("state is offline.");
		}
		
		if (this.workState != MODE_DEBUG) {
			throw new VDPUOperException("dpu must be debugstate.");
		}
		
		try {
			this.session.getComm().setParamFloat(command, mark, value);
			return true;
			
		} catch (CommonException e) {
			throw new VDPUOperException("action failes.caused by "
					+ e.toString());
		}
	}

	public boolean sendBoolAction(int command, boolean mark)
			throws VDPUOperException {
		
		if (this.connectState == STATE_OFFLINE) {
			throw new VDPUOperException("state is offline.");
		}
		
		if (this.workState != MODE_DEBUG) {
			throw new VDPUOperException("dpu must be debugstate.");
		}
		
		try {
			this.session.getComm().setParamFlag(command, mark);
			return true;
			
		} catch (CommonException e) {
			throw new VDPUOperException("action failes.caused by "
					+ e.toString());
		}
	}

	public boolean sendIntAction(int command, boolean mark, int value)
			throws VDPUOperException {
		
		if (this.connectState == STATE_OFFLINE) {
			throw new VDPUOperException("state is offline.");
		}
		
		if (this.workState != MODE_DEBUG) {
			throw new VDPUOperException("dpu must be debugstate.");
		}
		
		try {
			this.session.getComm().setParamInt(command, mark, value);
			return true;
			
		} catch (CommonException e) {
			throw new VDPUOperException("action failes.caused by "
					+ e.toString());
		}
	}

	public String getName() {
		// Prefers the registry's name for this node id when a registry is set.
		if (this.registry != null) {
			NodeInfo info = this.registry.getNodeInfo(this.id);
			return info.name;
		}

		return name;
	}
	
	@Override
	public String toString() {
		return getName();
	}

	public int getId() {
		return this.id;
	}

	public String getDescription() {
		return this.description;
	}

	public int getCode() {
		return this.code;
	}

	public int getRequestCount() {
		return this.requestCount;
	}

	public void setDescription(String v) {
		this.description = v;
	}

	public void setCode(int v) {
		this.code = v;
	}

	public void setLogger(PrintSink v) {
		this.logger = v;
	}

	public void setRequestCount(int value) {
		this.requestCount = value;
	}

	public void setLogicVersion(int value) {
		this.logicVersion = value;
	}

	@Override
	public int hashCode() {
		// Hashes by node id.
		return this.id;
	}

	/**
	 * Keeps task block names in step with PageSet changes. Each handler edits every task's block
	 * Vector in place and persists the Vdpu once if anything changed, ignoring persist errors.
	 */
	private static class PageListener implements ModelChangeListener {

		Vdpu owner;

		public PageListener(Vdpu owner) {
			this.owner = owner;
		}

		public void onElementAdded(PageSet positionResolver, String newPage) {
		}

		public void onElementRemoved(PageSet positionResolver, String oldPage) {

			boolean flag = false;

			int count = this.owner.getTaskCount();
			for (int i = 0; i < count; i++) {
				LogicPage task = this.owner.getTask(i);

				Vector v = task.getBlocks();

				// Walks backward so that removing index j does not shift the elements still to be
				// visited.
				for (int j = v.size() - 1; j >= 0; j--) {
					String gage = (String) v.get(j);
					// A block's page is the text before its first dot, so "main.x" belongs to page
					// "main".
					String[] split = gage.split("\\.");

					if (split[0].equals(oldPage)) {
						v.remove(j);
						flag = true;
					}
				}
			}

			if (flag) {
				try {
					this.owner.getHost().persist(this.owner);
				} catch (CyberLogicGeneralException e) {
				}
			}
		}

		public void onPropertyChanged(PageSet positionResolver,
				String oldName, String newName) {

			boolean flag = false;

			int count = this.owner.getTaskCount();
			for (int i = 0; i < count; i++) {
				LogicPage task = this.owner.getTask(i);

				Vector v = task.getBlocks();
				int max = v.size();

				for (int j = 0; j < max; j++) {
					String gage = (String) v.get(j);
					String[] split = gage.split("\\.");

					if (split[0].equals(oldName)) {
						// Keeps the second dot-separated part, so renaming "main" to "init" turns
						// "main.x" into "init.x".
						v.set(j, newName + "." + split[1]);
						flag = true;
					}
				}
			}

			if (flag) {
				try {
					this.owner.getHost().persist(this.owner);
				} catch (CyberLogicGeneralException e) {
				}
			}
		}

		public void onLinkChanged(PageSet positionResolver,
				String oldValueType, String newValueType) {
		}

		public void onValueChanged(PageSet positionResolver, String pageName,
				String attrName) {

			boolean flag = false;

			int count = this.owner.getTaskCount();
			for (int i = 0; i < count; i++) {
				LogicPage task = this.owner.getTask(i);

				Vector v = task.getBlocks();

				// Backward for the same reason as in onElementRemoved, since matches are removed.
				for (int j = v.size() - 1; j >= 0; j--) {
					String gage = (String) v.get(j);

					// Matches the whole name, so page "main" and entry "x" drop "main.x" only.
					if (gage.equals(pageName + "." + attrName)) {
						v.remove(j);
						flag = true;
					}
				}
			}

			if (flag) {
				try {
					this.owner.getHost().persist(this.owner);
				} catch (CyberLogicGeneralException e) {
				}
			}
		}

		public void onAttributeChanged(PageSet positionResolver,
				String pageName, String oldAttrName, String newAttrName) {

			boolean flag = false;

			int count = this.owner.getTaskCount();
			for (int i = 0; i < count; i++) {
				LogicPage task = this.owner.getTask(i);

				Vector v = task.getBlocks();
				int max = v.size();

				// Replacing in place keeps the size fixed, so a forward loop bounded by max is
				// enough.
				for (int j = 0; j < max; j++) {
					String gage = (String) v.get(j);

					if (gage.equals(pageName + "." + oldAttrName)) {
						v.set(j, pageName + "." + newAttrName);
						flag = true;
					}
				}
			}

			if (flag) {
				try {
					this.owner.getHost().persist(this.owner);
				} catch (CyberLogicGeneralException e) {
				}
			}
		}
	}

}
