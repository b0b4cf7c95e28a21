package com.zalnovia.DCSHMI.Runtime.control;

/**
 * One user task (for example a remote-control run): its payload, the dialog that shows it and its
 * state text. Cancelling the task closes that dialog.
 */
public class TaskItem {
    public String stateDesc = "";
    private Object payload = null;
    private ControlDialog handler = null;

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setHandler(ControlDialog handler) {
        this.handler = handler;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    /**
     * dispose does not raise windowClosing, so cancelling skips the panel's canClose and clear.
     * With no dialog set nothing happens.
     */
    public void cancel() {
        if (handler != null) {
            handler.dispose();
        }
    }
}
