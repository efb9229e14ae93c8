/*
 * Turns each MessageBridge callback into a broadcast Intent sent through the inherited context.
 * Received text, name/value pairs and battery readings each get their own action and extras. The
 * text and battery broadcasts also set FLAG_INCLUDE_STOPPED_PACKAGES so that apps in the stopped
 * state receive them; the pair broadcast sets no flags.
 */
package scan.usb;

import android.content.Context;
import android.content.Intent;

import app.service.bridge.MessageBridge;

public class UsbScanner extends MessageBridge {

    public UsbScanner(Context context) {
        super(context);
    }

    /**
     * @param text пришедшая строка
     */
    @Override
    protected void onTextReceived(String text) {
        Intent intent = new Intent();
        intent.setAction("evrovan.intent.action.usb.data");
        intent.putExtra("GetData", text);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * @param name  пришедший источник
     * @param value пришедшие данные
     */
    @Override
    protected void onPairReceived(String name, String value) {
        Intent intent = new Intent();
        intent.setAction("evrovan.intent.action.usb.readdata");
        intent.putExtra("GetReadName", name);
        intent.putExtra("GetReadData", value);
        context.sendBroadcast(intent);
    }

    /**
     * @param voltageData значение напряжения
     * @param soc         значение заряда батареи
     */
    @Override
    protected void onTransportResult(String voltageData, String soc) {
        // The voltage and charge values are forwarded as strings exactly as received, under
        // separate extras.
        Intent intent = new Intent();
        intent.setAction("evrovan.intent.action.usb.battery.data");
        intent.putExtra("GetVoltageData", voltageData);
        intent.putExtra("GetBatteryData", soc);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);    }
}
