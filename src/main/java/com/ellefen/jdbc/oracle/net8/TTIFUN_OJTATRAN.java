/*
 * Encodes an XA transaction request for an Xid with optional context bytes and reads back only a
 * return code into xaRet. setInfo must provide the operation, timeout, flags, context and Xid
 * before streamOut. Unlike TTIFUN_OJTASTARTEND, this packet never changes context from the reply.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

import java.sql.SQLException;

import javax.transaction.xa.Xid;

public class TTIFUN_OJTATRAN extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.2.1.0  $";

    private byte operation;
    private byte[] context;
    private Xid xid;

    public int xaRet;
    private int timeout;
    private int flags;

    public TTIFUN_OJTATRAN(){
        super();

        xaRet = -1;
        // xaRet stays -1 until streamIn reads the reply. The timeout is 60 unless setInfo changes
        // it.
        timeout = 60;

        TTCCode = 3;
        FUNCode = 104;
    }

    public void setInfo(byte operation, int transTimeout, int transFlags, byte[] context, Xid xid){
        this.operation = operation;
        this.timeout = transTimeout;
        this.flags = transFlags;
        this.context = context;
        this.xid = xid;
    }
    
    public void streamOut(OracleDataConsumer dataConsumer) 
	throws UtilException {
      dataConsumer.writeB2 ((short)operation);
      // Context is left out when the operation is 5 or context is null. The flag byte, the length
      // and the body all test the same condition, so they always agree.
      if (operation == 5 || context == null) 
        dataConsumer.writeByte ((byte)0);
      else 
        dataConsumer.writeByte ((byte)1);

      if (operation != 5 && context != null )
        dataConsumer.writeB4(context.length);
      else
        dataConsumer.writeB4(0);

      dataConsumer.writeB4 (xid.getFormatId());

      byte[] global_trans_id_ = xid.getGlobalTransactionId();
      byte[] gtrid_;
      // Ids shorter than 64 bytes are zero-padded to 64, so the gtrid and bqual lengths written
      // below are at least 64 each.
      if (global_trans_id_.length < 64)
      { 
        gtrid_ = new byte[64];
        System.arraycopy(global_trans_id_, 0, gtrid_, 0, global_trans_id_.length);
      } 
      else
           gtrid_ = global_trans_id_;

      byte[] branch_qualifier_ = xid.getBranchQualifier();
      byte[] bqual_;
      if (branch_qualifier_.length < 64) 
      { 
        bqual_ = new byte[64];
        System.arraycopy(branch_qualifier_, 0, bqual_, 0, branch_qualifier_.length);
      } 
      else 
          bqual_ = branch_qualifier_;

      dataConsumer.writeB4 (gtrid_.length);
      dataConsumer.writeB4 (bqual_.length);
      dataConsumer.writeByte ((byte)1);
      dataConsumer.writeB4 (gtrid_.length+bqual_.length);
      // Here timeout is written before flags, whereas TTIFUN_OJTASTARTEND writes flags before
      // timeout.
      dataConsumer.writeB4 (timeout);
      dataConsumer.writeB4 (flags);

      dataConsumer.writeByte ((byte)1);

      if (operation != 5 && context != null )
        dataConsumer.writeBytes(context, 0, context.length);

      dataConsumer.writeBytes(gtrid_, 0, gtrid_.length);
      dataConsumer.writeBytes(bqual_, 0, bqual_.length);
    }

    public void streamIn (OracleDataProvider dataProvider) 
	throws UtilException, SQLException {
      // The reply carries only the return code.
      xaRet = dataProvider.readB4();
    }
}
