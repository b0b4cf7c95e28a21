package com.zalnovia.web;

import com.zalnovia.system.Global;

/**
 * Holds fixed buffer and topic settings, and a broker port that getPortConfig can replace with the
 * "port" value from the runtime config's "web" section, falling back to 61616 when it is absent.
 * Client reads MQ_PORT when start builds its URL, so getPortConfig must run before start to take
 * effect.
 */
public class WebConfig {
    public static final int SEND_BUFFER_SIZE = 64000;
    public static final int RECV_BUFFER_SIZE = 64000;
    public static final int SEND_PER_PACKET = 32700;
    public static final int HEADBEAT_BUFFER = 40;
    public static int TIMEOUT = 10000;
    public static int MAX_CLIENT = 100;
    public static int MAX_RECORD = 2000;
    public static int MAX_MESSAGE = 100;
    public static final String command_topic = "topic:CyberWebCommandChannel";
    public static final String data_topic = "topic:CyberWebDataChannel";
    public static String MQ_PORT = "61616";

    public static void getPortConfig(){
        Global.getInstance();
        MQ_PORT = Global.runtimeConfig.getValueString("web","port", "61616");
    }
}
