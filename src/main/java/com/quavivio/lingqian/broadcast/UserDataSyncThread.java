/*
 * Runs DataSyncManager.uploadErrorMails on its own thread, using the receiver's context reached
 * through the task that started it.
 */
package com.quavivio.lingqian.broadcast;

import com.quavivio.lingqian.util.DataSyncManager;

class UserDataSyncThread extends Thread {
    final UserDataSyncTask syncTask;

    UserDataSyncThread(UserDataSyncTask userDataSyncTask) {
        this.syncTask = userDataSyncTask;
    }

    public void run() {
        new DataSyncManager(this.syncTask.receiver.context).uploadErrorMails();
    }
}
