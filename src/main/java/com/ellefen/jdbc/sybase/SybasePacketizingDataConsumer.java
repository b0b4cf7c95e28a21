/*
 * Splits an outgoing message into packets of 512 bytes by default and gives each packet an 8-byte
 * header. The header holds the message type, a status byte, a 16-bit length, then 0, 1 and 0. The
 * status byte's position is remembered for two later rewrites: the real length of a short final
 * packet, and status 1 just before sending.
 */
package com.ellefen.jdbc.sybase;

import com.ellefen.util.UtilBufferedDataConsumer;
import com.ellefen.util.UtilException;
import com.ellefen.util.UtilPacketizingDataConsumer;
import com.ellefen.util.UtilSnoopIndirection;

import java.net.Socket;

public class SybasePacketizingDataConsumer extends UtilPacketizingDataConsumer {
	private static String footprint = "$Revision:   3.2.2.0  $";

	private static int DEFAULT_PACKET_SIZE = 512;

	private int messageType;

	int savedStatusFieldPos;

	public Socket snoopSocket;


	public SybasePacketizingDataConsumer(UtilBufferedDataConsumer dataConsumer, Socket socket) {
		super(dataConsumer, DEFAULT_PACKET_SIZE);
		snoopSocket = socket;
	}


	public void setMessageType(int messageTypeArg) {
		messageType = messageTypeArg;
	}

	protected void signalStartOfPacket() 
		throws UtilException {
		
		if (snoopSocket != null) {
			UtilSnoopIndirection.addTextToSendStream(snoopSocket, ((UtilBufferedDataConsumer)dataConsumerObject).getPosition(), "Start of Packet", true);
		}

		// For message type 2, only the first packet since the last send carries type 2.
		if (messageType == 2 && numPacketsCreatedSinceSend >= 1) {
			// second and later packets of message type 2 are sent as type 15
			writeInt8(15);
		} else {
			writeInt8(messageType);
		}
		savedStatusFieldPos  = ((UtilBufferedDataConsumer)dataConsumerObject).getPosition();
		writeInt8(0);
		writeInt16(packetSize);
		writeInt16(0);
		writeInt8(1);
		writeInt8(0);

		// Counts the header bytes: 1+1+2+2+1+1 = 8.
		numBytesInCurrentPacket += 8;
	}


	public void signalEndOfPacket(boolean notUsed) throws UtilException { 
		
		// Only a packet shorter than packetSize has its length field patched; a full packet keeps
		// the packetSize written in its header.
		if (numBytesInCurrentPacket < packetSize) {
			((UtilBufferedDataConsumer)dataConsumerObject).setPosition(savedStatusFieldPos+1);
			writeInt16(numBytesInCurrentPacket);
			((UtilBufferedDataConsumer)dataConsumerObject).setPosition(Integer.MAX_VALUE);
		}
	}

	public void send() throws UtilException {
		// message type 6 needs its packet header written explicitly
		if (messageType == 6) signalStartOfPacket();			
		((UtilBufferedDataConsumer)dataConsumerObject).setPosition(savedStatusFieldPos);
		writeInt8(1);

		super.send();
	}

}
