/*
 * Encodes an XA request for an Xid and reads back a return code and a context byte array. setInfo
 * supplies the operation, timeout, flags and Xid before streamOut. streamIn stores the return code
 * in xaRet and replaces context with the bytes returned, which getContext exposes. For any
 * operation other than 1, streamOut writes context.length, so context must already be set from an
 * earlier streamIn.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

import java.sql.SQLException;

import javax.transaction.xa.Xid;

public class TTIFUN_OJTASTARTEND extends TTIFUNDataPacket
{
	private static String footprint = "$Revision:   1.2.1.0  $";

	private byte operation;
	private byte[] context;
	private Xid xid;
	public int xaRet;
	private int timeout;
	private int flags;

	public TTIFUN_OJTASTARTEND()
	{
		super();
		// xaRet stays -1 until a reply is read. The timeout is 60 unless setInfo changes it.
		xaRet = -1;
		timeout = 60;
		TTCCode = 3;
		FUNCode = 103;
	}

	public void setInfo(byte operation, int timeout, int flags, Xid xid)
	{
		this.operation = operation;
		this.timeout = timeout;
		this.flags = flags;
		this.xid = xid;
	}

	public byte[] getContext()
	{
		return context;
	}

	public void streamOut(OracleDataConsumer consumer)
		throws UtilException
	{
		boolean flag = false;
		consumer.writeB2((short)operation);
		// Operation 1 sends a zero flag and zero length with no context body. Any other operation
		// sends the context length now and the context bytes near the end.
		if(operation == 1)
		{
			consumer.writeByte((byte)0);
			consumer.writeB4(0);
		} else
		{
			consumer.writeByte((byte)1);
			consumer.writeB4(context.length);
			flag = true;
		}
		consumer.writeB4(xid.getFormatId());
		byte global_trans_id_[] = xid.getGlobalTransactionId();
		byte gtrid_[];
		// Ids shorter than 64 bytes are zero-padded to 64; a 10-byte gtrid goes out as 64 bytes
		// ending in 54 zeros. Longer ids are sent unchanged.
		if(global_trans_id_.length < 64)
		{
			gtrid_ = new byte[64];
			System.arraycopy(global_trans_id_, 0, gtrid_, 0, global_trans_id_.length);
		} else
		{
			gtrid_ = global_trans_id_;
		}
		byte branch_qualifier_[] = xid.getBranchQualifier();
		byte bqual_[];
		if(branch_qualifier_.length < 64)
		{
			bqual_ = new byte[64];
			System.arraycopy(branch_qualifier_, 0, bqual_, 0, branch_qualifier_.length);
		} else
		{
			bqual_ = branch_qualifier_;
		}
		consumer.writeB4(gtrid_.length);
		consumer.writeB4(bqual_.length);
		consumer.writeByte((byte)1);
		// The combined length of both padded ids; two short ids give 64 + 64 = 128.
		consumer.writeB4(gtrid_.length + bqual_.length);
		consumer.writeB4(flags);
		consumer.writeB4(timeout);
		consumer.writeByte((byte)1);
		consumer.writeByte((byte)1);
		consumer.writeByte((byte)1);
		// The context body goes only where the length field announced it. The ids follow, and a
		// single zero byte closes the body.
		if(flag)
			consumer.writeBytes(context, 0, context.length);
		consumer.writeBytes(gtrid_, 0, gtrid_.length);
		consumer.writeBytes(bqual_, 0, bqual_.length);
		consumer.writeByte((byte)0);
	}

	public void streamIn(OracleDataProvider dataProvider)
		throws UtilException, SQLException
	{
		xaRet = dataProvider.readB4();
		int length = dataProvider.readB4();
		// The returned context is allocated at the length the server reports and fully overwrites
		// any earlier context.
		context = new byte[length];
		dataProvider.readBytes(context, 0, length);
	}
}
