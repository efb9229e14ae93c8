/*
 * Result callback that a NotificationThread installs on its connection. After a 200 ms pause it
 * removes the connecting notification. On success it calls onFinished and informs a
 * ForegroundTask; on failure it cancels both notifications.
 */
package scan.service;

import callback.ResultCallback;
import task.ForegroundTask;

class ConnectResultHandler implements ResultCallback {
	final NotificationThread owner ;
	ConnectResultHandler(NotificationThread nt){
		owner=nt;
	}
	
	public void onResult(boolean result){
		try{
			Thread.sleep(200);
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
		owner.mNotificationManager.cancel(NotificationThread.connectNotificationId);
		if(result){
			owner.onFinished();
			if(owner.taskCallback!=null && owner.taskCallback instanceof ForegroundTask){
				((ForegroundTask)owner.taskCallback).onConnected();
			}
		}else{
			owner.mNotificationManager.cancel(NotificationThread.connectedNotificationId);
			owner.mNotificationManager.cancel(NotificationThread.connectNotificationId);
		}
	}
}
