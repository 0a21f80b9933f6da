/*
 * Provides the shared pieces of the MQTT tests: a free local port, a Moquette broker started on
 * it, GateWayMQTTService built under Robolectric with Paho's Android MqttService reachable through
 * bindService, and waits that run the main looper until a condition or a log line appears. Tests
 * call freePort, startBroker and createService in that order, then idleUntil or logged for each
 * expectation.
 */
package com.solvovan.mylibrary;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.solvovan.mylibrary.service.GateWayMQTTService;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.Callable;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * A broker on this machine and the Android host's part for GateWayMQTTService under Robolectric.
 */
public class MqttHost {

    public static int freePort() throws Exception {
        // Port 0 lets the system choose a port; the socket closes on return, leaving that port
        // free for the broker.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static Server startBroker(int port) throws Exception {
        Properties props = new Properties();
        // Bound to loopback only, with anonymous clients allowed, so the test client, which
        // connects without credentials, is accepted.
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "true");
        // Nothing is kept on disk, so a broker restarted on the same port starts with no sessions
        // or subscriptions.
        props.setProperty("persistence_enabled", "false");
        // left on, the broker tries to reach an outside collector
        props.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        return broker;
    }

    /**
     * Creates the service pointed at the broker, with Paho's MqttService bound to it as Android would.
     */
    public static ServiceController<GateWayMQTTService> createService(int port) {
        Application app = RuntimeEnvironment.getApplication();
        // Paho's MqttService is created and its binder is taken directly. It is then registered so
        // that a bindService to that component is handed this binder.
        IBinder binder = Robolectric.buildService(MqttService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), binder);
        ServiceController<GateWayMQTTService> controller = Robolectric.buildService(GateWayMQTTService.class);
        // Set on the instance before create(), so the service is already pointed at the local
        // broker when its lifecycle starts.
        controller.get().setIP("tcp://127.0.0.1:" + port);
        return controller.create();
    }

    /**
     * Runs the main looper, where Paho's callbacks and the broadcasts arrive, until the condition
     * holds or ten seconds have passed.
     */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms sleep give the ten seconds, not counting time spent idling or
        // checking the condition.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The sleep gives the broker's and Paho's own threads time to deliver what the next
            // idle will run.
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Waits as idleUntil for a log message under the tag that starts with the text.
     */
    public static boolean logged(final String tag, final String message) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                    if (item.msg.startsWith(message)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
