/*
 * Runs an Android background service that holds one MQTT connection and bridges it to the rest of
 * the app through local broadcasts. onCreate connects and registers a receiver for "getdata"
 * intents, whose Type extra chooses between subscribing to a topic and publishing to the query or
 * control request topic. Incoming messages and connection events go back out as "senddata"
 * broadcasts carrying ReceiveData or ConnectStatus plus a Type code. Topics that subscribed
 * successfully are kept in the topics set and resubscribed on every connectComplete. The static
 * Const.isMqttConnect flag is updated from the connect, disconnect and connection callbacks, and
 * onDestroy disconnects and unregisters the receiver.
 */
package com.solvovan.mylibrary.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solvovan.mylibrary.util.Const;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 通过"getdata"广播接收前端数据，订阅的消息以"senddata"广播发出
 * 在publish()中传送新消息
 */


public class GateWayMQTTService extends Service implements MqttCallbackExtended {
    String TAG = "tag";
    private String PubType;

    public void setPubType(String pubType) {
        PubType = pubType;
    }

    /**
     * Only takes effect if called before connect runs from onCreate; an empty value makes connect
     * fall back to Const.SERVER_MQTT_IP.
     */
    public void setIP(String IP) {
        this.IP = IP;
    }

    private String IP = "";
    private Context context;
    /**
     * Created in connect and then used by subscribe, publish and disconnect, which all call it
     * directly without a null check.
     */
    MqttAndroidClient mClient;
    /**
     * Topics whose subscription the broker confirmed; LinkedHashSet keeps first-subscribed order
     * and ignores repeats, and connectComplete replays it.
     */
    private final Set<String> topics = new LinkedHashSet<>();


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("getdata")) {
                    // Type defaults to 1 (Const.Query), which matches no case, so an intent
                    // without Type is only logged. For example, Type 4 with data "on" publishes
                    // "on" to the query request topic.
                    int type = intent.getIntExtra("Type", 1);
                    String temp = intent.getStringExtra("data");
                    Log.e("前端发送到服务的数据：", temp + "");
                    switch (type) {
                        case Const.SUBTOPIC:
                            subscribe(temp);
                            break;
                        case Const.QueryPUBTOPIC:
                            publish(Const.MQTT_PUB_TOPIC_QUERY_DATA, temp);
                            break;
                        case Const.ControlPUBTOPIC:
                            publish(Const.MQTT_PUB_TOPIC_CTRL_DATA, temp);
                            break;
                    }
                }
            } catch (Exception e) {
                // Catches MqttException and runtime failures from subscribe or publish, so a
                // failed request is logged instead of crashing the receiver.
                Log.e("发送异常", e.toString() + "");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system does not recreate the service after killing it; it
        // runs again only when started again.
        return START_NOT_STICKY;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        try {
            // A fresh service instance always has mClient null, so this path always connects; the
            // toast branch is reached only when mClient already exists and the shared flag is
            // true.
            if (mClient == null || !Const.isMqttConnect) {
                connect();
            } else {
                Toast.makeText(context, "当前状态：已连接", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "连接异常:");
            e.printStackTrace();
        }
        IntentFilter ita = new IntentFilter();
        ita.addAction("getdata");
        // From API 33 the flag limits the receiver to broadcasts sent by this app; older versions
        // register it without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, ita, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, ita);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mClient != null) {
                disconnect();
            }
            unregisterReceiver(broadcastReceiver);
        } catch (MqttException e) {
            e.printStackTrace();
            Log.e(TAG, "断开异常: ");
        }
    }

    private void connect() throws MqttException {
        // An empty IP means setIP supplied no value, so the default broker URI is used.
        if (IP.equals("")) {
            IP = Const.SERVER_MQTT_IP;
        }

        String clientId = Const.MQTT_CLIENT_ID;

        mClient = new MqttAndroidClient(context, IP, clientId);
        mClient.setCallback(this);

        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session the broker drops subscriptions when the link ends, which is why
        // connectComplete resubscribes the stored topics.
        options.setCleanSession(true);
        options.setAutomaticReconnect(true); //设置服务器断开自动重连
        // Asynchronous: the listener reports the result, and the client also calls connectComplete
        // on this connect and on every automatic reconnect.
        mClient.connect(options, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                Const.isMqttConnect = true;
                Log.e(TAG, "cloud连接成功onSuccess: ");
                Toast.makeText(context, "连接成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                Const.isMqttConnect = false;
                Log.e(TAG, "onFailure: " + exception.getMessage());
                Toast.makeText(context, "连接失败，" + exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void subscribe(String topic) throws MqttException {
        // Subscribes at QoS 1; the topic is recorded only after the broker confirms it.
        mClient.subscribe(topic, 1, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                Log.e(TAG, "cloud订阅onSuccess: ");
                topics.add(topic);
                // Each successful subscription installs a new callback that passes connection
                // events on to this service and broadcasts every incoming payload, from any topic,
                // as "senddata" with Type Const.Query. After that, the service's own
                // messageArrived and deliveryComplete are no longer called.
                mClient.setCallback(new MqttCallbackExtended() {
                    @Override
                    public void connectComplete(boolean reconnect, String serverURI) {
                        GateWayMQTTService.this.connectComplete(reconnect, serverURI);
                    }

                    @Override
                    public void connectionLost(Throwable throwable) {
                        GateWayMQTTService.this.connectionLost(throwable);
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                        // The payload bytes are decoded with the platform default charset.
                        String message = new String(mqttMessage.getPayload());
                        Log.e(TAG, "接受:" + message);
                        sendBroadcast(new Intent()
                                .setAction("senddata")
                                .setPackage(getPackageName())
                                .putExtra("ReceiveData",message)
                                .putExtra("Type",Const.Query));
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

                    }
                });
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                Log.e(TAG, "cloud订阅失败: ");
            }
        });
    }

    public void publish(String PubType, final String data) throws MqttException {
        // PubType here is the topic name; the message goes out at QoS 1, not retained, encoded in
        // the default charset. A null data throws before anything is sent.
        mClient.publish(PubType, data.getBytes(), 1, false, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                Log.e(TAG, "cloud发布成功onSuccess1: " + data);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                Log.e(TAG, "cloud发布失败onErr1: ");
            }
        });
    }

    private void unsubscribe() throws MqttException {
        // Removes only the query request topic and leaves the topics set unchanged.
        mClient.unsubscribe(Const.MQTT_PUB_TOPIC_QUERY_DATA, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            }
        });
    }

    /**
     * 断开连接
     *
     * @throws MqttException
     */
    private void disconnect() throws MqttException {
        if (mClient != null) {
            // Resources are released in both outcomes, so the client's service binding is freed
            // even when the disconnect fails.
            mClient.disconnect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Const.isMqttConnect = false;
                    Toast.makeText(context, "断开连接成功", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "断开连接1 ");
                    mClient.unregisterResources();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "断开连接失败: ");
                    mClient.unregisterResources();
                }
            });
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // Runs on the first connect and on every automatic reconnect; the reconnect argument tells
        // which case applies.
        Const.isMqttConnect = true;
        Log.e(TAG, "2连接成功回调onSuccess: ");
        // Tells the front end that the link is up, with Type Const.Connect.
        sendBroadcast(new Intent().setAction("senddata")
                .setPackage(getPackageName())
                .putExtra("ConnectStatus", Const.isMqttConnect)
                .putExtra("Type", Const.Connect));
        try {
            // Replays the stored topics because the clean session lost them; on the first connect
            // the set is empty. Each resubscription adds the same topic again, which the set
            // ignores.
            for (String topic : topics) {
                subscribe(topic);
            }
        } catch (MqttException e) {
            Log.e(TAG, "cloud订阅失败: ");
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Only clears the flag; the automatic reconnect enabled in connect restores the link and
        // then calls connectComplete.
        Const.isMqttConnect = false;
        Log.e(TAG, "断开连接2 ");
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Only logs the message, and is reached only until the first subscription replaces the
        // callback.
        String receiveData = message.toString();
        Log.e(TAG, "4接收消息" + topic + ":" + receiveData);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // Logs that the broker acknowledged a QoS 1 publish, but only while this service is still
        // the client's callback.
        Log.e(TAG, "发布成功回调onSuccess2: ");
    }
}
