/*
 * Drives a remote-control dialog drawn inside a graph container. It looks up named display
 * controls, fills them from a relay record and a digit record, and forwards button clicks to a
 * bound RControlHost that runs the select and execute sequence. The host reports back through
 * setMode, setProgress, reset and showMessage, which enable or hide buttons, advance the progress
 * bar and write to the info area. bindControl and registerCloseListener must be called before any
 * button is clicked, because clicks call the host and the close listener directly. Closing is
 * requested through the listener rather than done here.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog;

import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CompSelectListner;
import RalraVio.GUI.Controls.JControlDraw;
import RalraVio.GUI.Controls.ProgressDraw;
import RalraVio.GUI.MiniGraphContainer;

import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlHost;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlOptions;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.WavePlayer;

import java.awt.Color;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 远控面板
 */
public class RemoteControlPanel extends MiniGraphContainer implements CompSelectListner, RelayView {
	public static final int INVALID_VALUE = -100;

	///////////////////////遥控参数显示控件///////////////////////
	private JControlDraw sourceStateDraw; //分合
	private JControlDraw targetStateDraw; //分合
	private JControlDraw tuNameDraw; //终端
	private JControlDraw digitNameDraw; //遥信
	private JControlDraw ykIdDraw; //遥控点号
	private JControlDraw ykNameDraw; //遥控名
	private JControlDraw infoDraw; // 信息区

	///////////////////////遥控控制显示///////////////////////
	private JControlDraw selectButton;   //遥控选择
	private JControlDraw retryButton;    //重新选择
	private JControlDraw executeButton;  //遥控执行

	private JControlDraw closeButton;    //关闭
	private JControlDraw interactiveWFButton; //进入连锁

	private JControlDraw checkOperButton; //操作票查询
	private JControlDraw checkWatchButton; //监护查询

	private ProgressDraw progressBar;


	/**
	 * Set only by the constructor, from bit 11 of the relay flag word.
	 */
	private boolean warningEnabled = false; //执行后是否自动关闭面板

    private RControlHost logic;
	private CloseListener handler;
	private JFrame frame;

    /**
     * Controls are looked up before this panel registers as its own click listener, because
     * compClick compares every click against those controls.
     */
    public RemoteControlPanel(JFrame frame, String name, Record_SCADA_Relay pRecord_SCADA_Relay, Record_SCADA_Digit pRecord_SCADA_Digit, int sRelayState) {
        super(name);
		this.frame = frame;
        if (sRelayState == -1) { //自动判断
            sRelayState = pRecord_SCADA_Digit.get_iVal() == 0 ? 1 : 0;
        }

        // 初始化控件
		initControls();

        addCompSelectListner(this);

        // Only bit 11 of the flag word matters here; for example, a flag of 0x800 (2048) turns the
        // auto-close on.
        if ((pRecord_SCADA_Relay.get_lFlag() & (1 << 11)) != 0) {
			warningEnabled = true;
		}
	}

	@Override
	public void compClick(BaseDrawOb clickObj) {
		// A click is matched by comparing the clicked drawing object with each control's source
		// object. A click on anything else has no effect.
		if (clickObj.equals(selectButton.getSource())) { //选择
            // Select pauses the host sequence. The sound plays only when the remote-warning option
            // is on and the file exists under the project directory read from configuration.
            logic.pause();
            if (logic.getOptions().remoteWarning) {
                String wavname = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/sound/rselect.wav";
                if ((new File(wavname)).exists()) {
                    WavePlayer.getInstance().playSound(wavname);
                }
			}
		} else if (clickObj.equals(retryButton.getSource())) {
			logic.resume();
		} else if (clickObj.equals(this.interactiveWFButton.getSource())) {
            // The interlock button stops the host sequence outright, while retry above resumes it.
            logic.stop();
        } else if (clickObj.equals(executeButton.getSource())) { //执行
			logic.confirm();
			if (logic.getOptions().remoteWarning) {
                String wavname = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/sound/rcontrol.wav";
				if ((new File(wavname)).exists()) {
					WavePlayer.getInstance().playSound(wavname);
                }
			}
			// Execute requests close with false, and the close button requests it with true; the
			// listener decides what the flag means.
			if (warningEnabled) {
				handler.onCloseRequest(false);
			}
		} else if (clickObj.equals(closeButton.getSource())) {
			handler.onCloseRequest(true);
		} else if (clickObj.equals(checkOperButton.getSource())) {
			// Both query panels are opened with the owning frame passed through to the host.
			logic.showMainPanel(frame);
		} else if (clickObj.equals(checkWatchButton.getSource())) {
			logic.showDetailPanel(frame);
		}
	}


	@Override
	public JPanel getPanel() {
		return this;
	}

	@Override
	public void releaseResources() {
		clear();
	}

	@Override
	public void setProgress(double progress) {
		// Adds to the current fill rather than setting it, so callers pass increments; only
		// reset() returns the bar to empty.
		progressBar.addFillRate(progress);
	}

	@Override
	public void setMode(int mode) {
		// Every mode first disables the interlock and both query buttons; only modes 5, 10 and 11
		// turn one of them back on. A mode with no case, such as 3, does nothing beyond this.
		this.interactiveWFButton.setEnabled(false);
        if (checkOperButton != null) {
			this.checkOperButton.setEnabled(false);
			checkWatchButton.setEnabled(false);
		}

		switch (mode) {
		case 0:
			this.selectButton.setEnabled(true);
			retryButton.setEnabled(false);
			executeButton.setEnabled(false);
			progressBar.setVisible(false);
			break;
		// Mode 1 leaves retry, execute and the progress bar as they were and only resets the info
		// text colour to black.
		case 1: // 开始选择
			this.selectButton.setEnabled(false);
			infoDraw.setForeground(Color.BLACK);
			infoDraw.setText(RM.gs("开始遥控选择"));
			break;
		case 2: // 可重新选择或执行
			this.selectButton.setEnabled(false);
			retryButton.setEnabled(true);
			executeButton.setEnabled(true);
			progressBar.setVisible(false);
			break;
		// Mode 4 disables only retry; select, execute and the progress bar keep their state.
		case 4: // 正在取消选择
			this.retryButton.setEnabled(false);
			infoDraw.setText(RM.gs("正在取消选择"));
			break;
		case 5:
			this.interactiveWFButton.setEnabled(true);
			this.selectButton.setEnabled(false);
			retryButton.setEnabled(false);
			executeButton.setEnabled(false);
			progressBar.setVisible(false);
			break;
		// Modes 6 and 8 lock every action button and hide the bar without writing a message.
		case 6:
			this.selectButton.setEnabled(false);
			retryButton.setEnabled(false);
			executeButton.setEnabled(false);
			progressBar.setVisible(false);
			break;
		case 7: //等待遥信返回
			this.selectButton.setEnabled(false);
			retryButton.setEnabled(false);
			executeButton.setEnabled(false);
			progressBar.setVisible(false);
			infoDraw.setText(RM.gs("等待遥信返回!"));
			break;
		case 8:
			this.selectButton.setEnabled(false);
			retryButton.setEnabled(false);
			executeButton.setEnabled(false);
			progressBar.setVisible(false);
			break;
		case 9: //等待五防返回
			this.selectButton.setEnabled(false);
			retryButton.setEnabled(false);
			executeButton.setEnabled(false);
			progressBar.setVisible(false);
			infoDraw.setText(RM.gs("等待五防返回"));
			break;
		case 10: //操作票检查
			this.checkOperButton.setEnabled(true);
			this.selectButton.setEnabled(false);
			retryButton.setEnabled(false);
			executeButton.setEnabled(false);
			progressBar.setVisible(false);
			break;
		case 11: //监护检查
			this.checkWatchButton.setEnabled(true);
			this.selectButton.setEnabled(false);
			retryButton.setEnabled(false);
			executeButton.setEnabled(false);
			progressBar.setVisible(false);
			break;
        default:
            break;
		}
	}

    @Override
    public void bindControl(RControlHost logic) {
        this.logic = logic;
    }

    /**
	 * 将int按无符号32位值转换为long
	 */
	public static long toUnsignedLong(int value) {
		long u = 0;
		// A negative int maps to value + 2^32. For -1, value >>> 1 is 2147483647, which shifted
		// left as a long gives 4294967294. (value << 31) >>> 31 recovers the low bit 1, so the
		// result is 4294967295. Non-negative values pass through unchanged.
		if (value >= 0) {
			u = value;
		} else {
			// 高31位无符号右移后还原，再补上最低位
			u = ((long) (value >>> 1) << 1) | ((value << 31) >>> 31);
		}

		return u;
	}

	/**
	 * 绑定数据并填充至UI上
	 */
	@Override
	public void bindRecords(Record_SCADA_Relay pRecord_SCADA_Relay, Record_SCADA_Digit pRecord_SCADA_Digit, int _sRelayState,
		RControlOptions options, boolean warning) {
		int sRelayState = _sRelayState;
		// Text is read from the records the provider returns for the given ones, not from the
		// arguments themselves.
		Record_SCADA_Relay pRel = (Record_SCADA_Relay) RealDBVarProvider.getInstance().getActiveRecord(pRecord_SCADA_Relay);
		Record_SCADA_Digit pDig = (Record_SCADA_Digit) RealDBVarProvider.getInstance().getActiveRecord(pRecord_SCADA_Digit);

		// If no DPU matches the digit's DPU ID, the terminal label keeps its previous text. The
		// address is printed in hex, for example 26 as 0x1a.
		Record_SCADA_DPU pDPU = (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(pDig.get_lDPUID());
		if (pDPU != null) {
			tuNameDraw.setText(pDPU.get_dpuName() + " " + "ID" + ":" + pDPU.key() + " "
					+ "Addr" + ":0x" + Integer.toHexString(pDPU.get_dpuAddr()));
		}

		// Keys go through toUnsignedLong so that a negative int key is displayed as its unsigned
		// value.
		digitNameDraw.setText(pDig.get_strID() + "[" + pDig.get_strName() + "]" + "  "
				+ "ID" + "[" + RemoteControlPanel.toUnsignedLong(pDig.key()) + "]");
		ykIdDraw.setText(String.valueOf(RemoteControlPanel.toUnsignedLong(pRel.key())));
		ykNameDraw.setText(pRel.get_strName());

		// With -1, a digit value of 1 picks state 0 and any other value picks state 1.
		if (sRelayState == -1) { //自动判断
            sRelayState = pDig.get_iVal() == 1 ? 0 : 1;
        }

        // The two states swap the source and target labels for default and type 3 relays. Types 2,
        // 7 and 8 show the same pair in both states, and type 4 shows only a target label. State 0
        // colours the target green, and state 1 colours the source green.
        if (sRelayState == 0) {
			if (pRel.get_iType() == 3) {
				sourceStateDraw.setText(RM.gs("投"));
				targetStateDraw.setText(RM.gs("退"));
			} else if (pRel.get_iType() == 2) {
				sourceStateDraw.setText(RM.gs("变压器"));
				targetStateDraw.setText(RM.gs("升"));
			} else if (pRel.get_iType() == 7) {
				sourceStateDraw.setText(RM.gs("变压器"));
				targetStateDraw.setText(RM.gs("降"));
			} else if (pRel.get_iType() == 8) {
				sourceStateDraw.setText(RM.gs("变压器"));
				targetStateDraw.setText(RM.gs("停"));
			} else if (pRel.get_iType() == 4) {
				sourceStateDraw.setText("");
				targetStateDraw.setText(RM.gs("复归"));
			} else {
				sourceStateDraw.setText(RM.gs("合"));
				targetStateDraw.setText(RM.gs("分"));
            }
            targetStateDraw.setForeground(Color.GREEN); //只改变目标状态的颜色
        } else {
			if (pRel.get_iType() == 3) {
				sourceStateDraw.setText(RM.gs("退"));
				targetStateDraw.setText(RM.gs("投"));
			} else if (pRel.get_iType() == 2) {
				sourceStateDraw.setText(RM.gs("变压器"));
				targetStateDraw.setText(RM.gs("升"));
			} else if (pRel.get_iType() == 7) {
				sourceStateDraw.setText(RM.gs("变压器"));
				targetStateDraw.setText(RM.gs("降"));
			} else if (pRel.get_iType() == 8) {
				sourceStateDraw.setText(RM.gs("变压器"));
				targetStateDraw.setText(RM.gs("停"));
			} else if (pRel.get_iType() == 4) {
				sourceStateDraw.setText("");
				targetStateDraw.setText(RM.gs("复归"));
			} else {
				targetStateDraw.setText(RM.gs("合"));
				sourceStateDraw.setText(RM.gs("分"));
            }
            sourceStateDraw.setForeground(Color.GREEN); //只改变源状态的颜色
        }

        // Without warning, both select and retry are hidden, leaving execute as the only action
        // button.
        if (!warning) {
			selectButton.setVisible(false);
            retryButton.setVisible(false);
        }

		// Once the interlock button is hidden, both visible query buttons are shifted by 65, or
		// the operation-ticket button alone by 150 when the watch check is off.
		if(!options.caseOverride && this.interactiveWFButton != null) { //隐藏连锁按钮并重新排列查询按钮
			interactiveWFButton.setVisible(false);
            if (options.schedulerVerify && this.checkOperButton != null) {
                if (options.monitorVerify && checkWatchButton != null) {
					this.checkOperButton.getSource().OnOffset(65, 0, 1.0);
					checkWatchButton.getSource().OnOffset(65, 0, 1.0);
                } else { //居中
					this.checkOperButton.getSource().OnOffset(150, 0, 1.0);
                }
			}
		}

        // These checks run whether or not caseOverride is set, so a disabled check always hides
        // its button.
        if (!options.schedulerVerify && checkOperButton != null) {
			checkOperButton.setVisible(false);
			}
		if (!options.monitorVerify && checkWatchButton != null) {
			checkWatchButton.setVisible(false);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initControls() {
		// Each name must match a control drawn in the container.
		this.sourceStateDraw = this.getControlDrawByName("SourceState");
		this.targetStateDraw = this.getControlDrawByName("TargetState");
		this.tuNameDraw = this.getControlDrawByName("TUName");
		this.digitNameDraw = this.getControlDrawByName("DigitName");
		this.ykIdDraw = this.getControlDrawByName("YKID");
		this.ykNameDraw = this.getControlDrawByName("YKName");
		this.infoDraw = this.getControlDrawByName("Info");
		this.selectButton = this.getControlDrawByName("btnSelect");
		this.retryButton = this.getControlDrawByName("btnRetry");
		this.interactiveWFButton = this.getControlDrawByName("btnInteractiveWF");
		this.checkOperButton = this.getControlDrawByName("btnCheckOper");
		this.checkWatchButton = this.getControlDrawByName("btnCheckWatch");
		this.executeButton = this.getControlDrawByName("btnExecute");
		this.closeButton = this.getControlDrawByName("btnClose");
		// The bar starts hidden and is shown again only by reset().
		this.progressBar = getControlDrawByName("ProgressBar").toProgressDraw();
		progressBar.setFillDirection(2);
		progressBar.setVisible(false);
	}

	@Override
	public void showMessage(String message, boolean isError) {
        // Only the background changes with the error flag: red for errors, gray otherwise. A null
        // message clears the text.
        if (isError) {
			infoDraw.setBackground(Color.RED);
        } else {
			infoDraw.setBackground(Color.GRAY);
        }
        if (message != null) {
			infoDraw.setText(message);
        } else {
			infoDraw.setText("");
		}
	}

	@Override
    public void reset() {
		progressBar.resetFillRate();
		progressBar.setVisible(true);
    }

    //不处理
	@Override
	public void compSelect(BaseDrawOb selectObj) {

	}

	/**
	 * 注册面板关闭监听
	 */
	@Override
	public void registerCloseListener(CloseListener handler) {
		this.handler = handler;
	}
}
