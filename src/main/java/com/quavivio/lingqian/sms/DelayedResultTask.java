/*
 * Waits eight seconds, then tells the service's handler whether a location arrived during the
 * wait, passing the payload along as obj.
 */
package com.quavivio.lingqian.sms;

import android.os.Message;

class DelayedResultTask implements Runnable {

    /** The CCM_SMS_Service instance that owns this task */
    final CCM_SMS_Service service;

    /** Payload sent along with the message */
    private String payload;

    public DelayedResultTask(CCM_SMS_Service service, String payload) {
        this.service = service;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(8000L);
            Message msg = new Message();
            // arg1 0 means locationAddress was filled in during the wait. arg1 1 means it is still
            // null, which LocationTimeoutHandler treats as a signal to stop the client.
            if (service.locationAddress != null) {
                msg.arg1 = 0;
            } else {
                msg.arg1 = 1;
            }
            msg.obj = payload;
            service.handler.sendMessage(msg);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
