/*
 * Stops the service's location client when a message with arg1 1 arrives, as DelayedResultTask
 * sends when no location turned up; other arg1 values are ignored.
 */
package com.quavivio.lingqian.sms;

import android.os.Handler;
import android.os.Message;

class LocationTimeoutHandler extends Handler {

    /** The owning SmsProcessor instance */
    final SmsProcessor owner;

    LocationTimeoutHandler(SmsProcessor owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            owner.service.locationClient.removeReceiveListeners();
            owner.service.locationClient.stop();
        }
    }
}
