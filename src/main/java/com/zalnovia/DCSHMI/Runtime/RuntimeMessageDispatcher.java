/*
 * handle parses a buffer into a ParsedMessage and dispatches on its type. For MSG_OPEN_GRAPH it
 * opens a graph named by args[0], with args[1] parsed as an int. toString writes the type, "@@",
 * the argument count, then each argument followed by "@@".
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.World.packet.PacketHeader;

import java.nio.ByteBuffer;

/**
 * 消息解析
 *
 */
public final class RuntimeMessageDispatcher
{
	private static final int MSG_OPEN_GRAPH = 1;     //打开一个画面
	private static final int MSG_RESERVED = 2;       //消息保留
	
	/**
	 * 解析后的消息
	 *
	 */
	private static final class ParsedMessage
	{
		PacketHeader reader = new PacketHeader();
		int type = 0;
		String args[] = null;
		public PacketHeader getReader()
		{
			return reader;
		}
		
		public static ParsedMessage parseText(String text)
		{
			return null;
		}
		
		/**
		 * 解析消息
		 */
		public static ParsedMessage parse(ByteBuffer data)
		{
			ParsedMessage m = new ParsedMessage();
			
			// The header is read into this message's PacketHeader, which getReader exposes.
			m.reader.readHeader(data);
			
		
			return m;
		}
		
		/**
		 * 转化为对应的消息
		 */
		public String toString()
		{
			// For example, type 1 with args {"a","5"} gives "1@@2a@@5@@", and null args give
			// "1@@0".
			StringBuilder buffer = new StringBuilder();
			buffer.append(this.type);
			buffer.append("@@");
			if (this.args!=null)
			{
				buffer.append(this.args.length);
				for (int i=0;i<this.args.length;i++)
				{
					buffer.append(this.args[i]+"@@");
				}
			}else
				buffer.append(0);
			return buffer.toString();
		}
	}
	
	public static void handle(ByteBuffer buffer)
	{
		ParsedMessage m = ParsedMessage.parse(buffer);
		
		if (m!=null)
		{
			switch(m.type)
			{
			case MSG_OPEN_GRAPH:
				// This needs at least two args and an integer in args[1], otherwise an index or
				// NumberFormatException is thrown.
				DCSRuntimeApp.GetInstance().openGraph(m.args[0],Integer.parseInt(m.args[1]));
				break;
			}
		}
		
	}
}
