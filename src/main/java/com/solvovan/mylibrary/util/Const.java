/*
 * Holds the shared MQTT settings and codes used by the gateway service and its callers: the broker
 * URI, request and response topic names, a client id generated once per process, a mutable
 * connection flag, broadcast Type codes, and byte constants.
 */
package com.solvovan.mylibrary.util;

import java.util.UUID;

/**
 * 存放一些常量
 *
 */

public class Const {
    /**
     * MQTT Server IP
     */
    public static final String SERVER_MQTT_IP = "tcp://192.168.1.100:1883";

    /**
     * MQTT TOPIC
     */
    public static final String MQTT_SUB_TOPIC_QUERY_DATA = "gatewayServer/dataResp";
    public static final String MQTT_PUB_TOPIC_QUERY_DATA = "gatewayServer/dataReq";

    public static final String MQTT_PUB_TOPIC_CTRL_DATA = "gatewayServer/cmdReq";
    public static final String MQTT_SUB_TOPIC_CTRL_DATA = "gatewayServer/cmdResp";

    //终端ID
    public static final String MQTT_CLIENT_ID = UUID.randomUUID().toString();

    /**
     * Written by the service's connect, disconnect and callback paths, and read by onCreate.
     */
    public static boolean isMqttConnect = false;


    /**
     * Query and Connect tag outgoing "senddata" broadcasts; SUBTOPIC, QueryPUBTOPIC and
     * ControlPUBTOPIC select actions for incoming "getdata" intents.
     */
    public static final int Query = 1;
    public static final int Connect = 2;
    public static final int SUBTOPIC = 3;
    public static final int QueryPUBTOPIC = 4;
    public static final int ControlPUBTOPIC = 5;


    public static final byte FirstOpen = 0x01;
    public static final byte FirstClose = 0x02;
    public static final byte SecondOpen = 0x10;
    public static final byte SecondClose = 0x20;


}
