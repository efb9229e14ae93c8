/*
 * Treats a tap on the floating button as a data request, unless the touch handler marked that
 * gesture as a drag.
 */
package com.evrovan.usb.suspension;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final FloatWindowService service;

    ButtonClickListener(FloatWindowService suspensionService) {
        this.service = suspensionService;
    }

    @Override
    public void onClick(View v) {
        if (!service.moved) {
            service.requestData();
        }
    }
}
