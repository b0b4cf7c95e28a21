/*
 * Turns an asynchronous curve command exchange into a blocking call. sendAndWait starts a
 * CommuticationProcess on its own thread with this object as callback, then polls every 10 ms
 * until result is set or the timeout passes; Notify parses the response with the stored request
 * into result.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import com.zalnovia.DCSHMI.CommAndMessage.CommuticationProcess;
import com.zalnovia.DCSHMI.CommAndMessage.ProcessNotify;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;

public class SyncRequest implements ProcessNotify{
    private CurveCommand request;
    private Object result;

    public Object sendAndWait(CurveCommand request, int timeoutMilliSecs) throws ProtocolException {
        this.request = request;

        CommuticationProcess process = new CommuticationProcess(request.createMessage(), this, timeoutMilliSecs);
        new Thread(process).start();

        result = null;
        // A 1000 ms timeout allows up to 101 checks, about one second of waiting.
        for (int countTime = 0; countTime <= timeoutMilliSecs/10; countTime++)
        {
            try {
                if (result != null)
                    break;
                Thread.sleep(10);

            } catch (InterruptedException ex) {
            }
        }

        if (result != null)
            return result;

        throw new ProtocolException("time out.");
    }

    public void Notify(int cmdcode, ProtocolStruct str) {
        // Only code 1 is parsed; other codes, a parse error or a null parsed result leave result
        // unset, so the caller times out.
        if (1 == cmdcode)
        {
            try {
                result = request.parseResponse(str);
            } catch (ProtocolException ex) {
                return;
            }
        }
    }


}
