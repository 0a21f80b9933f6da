/*
 * Runs GateWayMQTTService against a Moquette broker on a free local port, driving it only through
 * "getdata" broadcasts and reading its answers as "senddata" broadcasts, toasts and log lines. A
 * separate Paho client on the same broker publishes to and listens on the service's topics. Each
 * test gets a fresh broker, client and service from the setup. The setup waits for the service's
 * first broadcast, its connect report, so sent.get(0) is always that report. Tests then run the
 * main looper through MqttHost until the expected broadcasts, logs or messages appear.
 */
package com.solvovan.mylibrary;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solvovan.mylibrary.service.GateWayMQTTService;
import com.solvovan.mylibrary.util.Const;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.moquette.broker.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service's jobs against a real broker on this machine, each as an app runs it: through broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class GateWayMQTTServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> sent = new CopyOnWriteArrayList<>();
    /**
     * Filled as "topic message" from the plain client's Paho callbacks, which run off the test
     * thread, hence a thread-safe list.
     */
    private final List<String> published = new CopyOnWriteArrayList<>();
    private int port;
    private Server broker;
    private MqttClient plainClient;
    private ServiceController<GateWayMQTTService> service;

    @Before
    public void startBrokerAndService() throws Exception {
        port = MqttHost.freePort();
        broker = MqttHost.startBroker(port);
        // A client independent of the service that plays the other side: it publishes what the
        // service should receive and subscribes to what the service publishes.
        plainClient = new MqttClient("tcp://127.0.0.1:" + port, "plain-client", new MemoryPersistence());
        plainClient.connect();
        // Registered before the service is created, so the connect report sent during startup is
        // not missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("senddata"), Context.RECEIVER_NOT_EXPORTED);
        service = MqttHost.createService(port);
        assertTrue("no connect broadcast", MqttHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !sent.isEmpty();
            }
        }));
    }

    @After
    public void stopBroker() throws Exception {
        plainClient.disconnect();
        broker.stopServer();
    }

    /**
     * Type picks the job (subscribe, query publish or control publish), and data carries the topic
     * or the payload.
     */
    private void getdata(int type, String data) {
        app.sendBroadcast(new Intent("getdata").putExtra("Type", type).putExtra("data", data));
    }

    @Test
    public void startConnectsToBroker() {
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.get(0).getBooleanExtra("ConnectStatus", false));
        assertEquals(Const.Connect, sent.get(0).getIntExtra("Type", 0));
    }

    @Test
    public void subscribedMessageComesBackAsBroadcast() throws Exception {
        getdata(Const.SUBTOPIC, "test/topic");
        // Waits for the service's subscribe-success log before publishing, because a plain message
        // published before the subscription exists would not reach the service.
        assertTrue(MqttHost.logged("tag", "cloud订阅onSuccess"));
        plainClient.publish("test/topic", new MqttMessage("hello".getBytes()));
        assertTrue(MqttHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 2;
            }
        }));
        assertEquals("hello", sent.get(1).getStringExtra("ReceiveData"));
        assertEquals(Const.Query, sent.get(1).getIntExtra("Type", 0));

        // the broker goes away and comes back: the loss is seen, the reconnect told and the topic subscribed again
        broker.stopServer();
        assertTrue(MqttHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both sides must notice the stop: the service through the static
                // Const.isMqttConnect flag, and the plain client, which has to be disconnected
                // before it can connect again below.
                return !Const.isMqttConnect && !plainClient.isConnected();
            }
        }));
        // Persistence is off, so the new broker keeps nothing of the old one, and the subscription
        // that brings "again" back must be made anew by the service.
        broker = MqttHost.startBroker(port);
        plainClient.connect();
        // Retained with QoS 1, the message stays on the broker and is delivered when the service
        // subscribes again, whether that happens before or after this publish.
        plainClient.publish("test/topic", "again".getBytes(), 1, true);
        assertTrue(MqttHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 4;
            }
        }));
        // Index 2 is the reconnect report and index 3 the retained message, so the service must
        // report the reconnect before it passes the message on.
        assertEquals(Const.Connect, sent.get(2).getIntExtra("Type", 0));
        assertEquals("again", sent.get(3).getStringExtra("ReceiveData"));
    }

    @Test
    public void publishesToQueryAndControlTopics() throws Exception {
        IMqttMessageListener listener = new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                published.add(topic + " " + message);
            }
        };
        plainClient.subscribe(Const.MQTT_PUB_TOPIC_QUERY_DATA, listener);
        plainClient.subscribe(Const.MQTT_PUB_TOPIC_CTRL_DATA, listener);
        // without data the broadcast fails and is logged; the service goes on
        getdata(Const.QueryPUBTOPIC, null);
        // logged matches by prefix, so the log line only has to begin with the exception's class
        // name.
        assertTrue(MqttHost.logged("发送异常", "java.lang.NullPointerException"));
        getdata(Const.QueryPUBTOPIC, "query");
        getdata(Const.ControlPUBTOPIC, "control");
        assertTrue(MqttHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return published.size() == 2;
            }
        }));
        assertTrue(published.contains(Const.MQTT_PUB_TOPIC_QUERY_DATA + " query"));
        assertTrue(published.contains(Const.MQTT_PUB_TOPIC_CTRL_DATA + " control"));
    }

    @Test
    public void destroyDisconnectsAndUnregisters() throws Exception {
        // The disconnect is checked only after the looper has run, so the wait below idles until
        // the toast and the broker's client list both agree.
        service.destroy();
        assertTrue(MqttHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the plain client alone stays connected
                return "断开连接成功".equals(ShadowToast.getTextOfLatestToast()) && broker.listConnectedClients().size() == 1;
            }
        }));
        // No receiver for "getdata" is left, so the service has unregistered the one it listens
        // on.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("getdata")).isEmpty());
        // and lets go of Paho's MqttService
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
