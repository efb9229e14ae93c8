/*
 * Forwards each data string from the USB helper as a broadcast with action
 * evrovan.intent.action.usb.data and extra GetData, sent through the owning service's context.
 */
package com.evrovan.usb.suspension;

import android.content.Intent;

import usbhost.DataListener;

class BroadcastDataListener implements DataListener {
    final FloatWindowService service;

    BroadcastDataListener(FloatWindowService suspensionService) {
        this.service = suspensionService;
    }

    @Override
    public void sendDataBroadcast(String data) {
        final Intent dataIntent = new Intent();
        dataIntent.setAction("evrovan.intent.action.usb.data");
        dataIntent.putExtra("GetData", data);
        service.context.sendBroadcast(dataIntent);
    }
}
