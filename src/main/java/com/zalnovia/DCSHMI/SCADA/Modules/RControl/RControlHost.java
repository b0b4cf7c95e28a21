/*
 * Contract between a relay control panel and RControlStateMachine. The machine reads getOpenStep,
 * getActionStep and getCloseStep as one-second tick counts for its timed phases, and polls
 * isConditionMet during the operate phase. It calls onBegin, onOpen, onCancel, onFinish and
 * onConditionPassed from its own timer thread rather than the caller's.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

import javax.swing.JFrame;

public interface RControlHost {

  public RControlOptions getOptions();

  public String getStatusText();

  public void addFinishListener(ActionFinishListener listener);

  public void removeFinishListener(ActionFinishListener listener);

  public void showMainPanel(JFrame parent);

  public void showDetailPanel(JFrame parent);

  public void onBegin();

  public void onOpen();

  public void onCancel();

  public void onClose();

  public void onConditionPassed();

  public void onFinish();

  public void confirm();

  public void refresh();

  public int getTimeout();

  public int getSelectCount();

  public int getOpenCount();

  public int getCancelCount();

  public int getStepCount();

  public int getCloseStep() ;

  public int getOpenStep();

  public int getActionStep() ;

  public int getWaitStep();

  public int getCloseDelay();

  public void reset();

  public void stop();

  public void start();

  public void pause();

  public void resume();

  public boolean isLocked();

  public boolean isSimulated();

  public boolean isVerified();

  public boolean isConditionMet();
}
