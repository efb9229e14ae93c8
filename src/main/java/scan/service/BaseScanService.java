/*
 * Android service base that owns a ConnectionThread: sendCommand forwards a command only while
 * that thread is alive and returns false otherwise, and closing is handed to a CloseThread.
 */
package scan.service;

import android.app.Service;
import android.content.Context;

import app.service.bridge.MessageBridge;

public abstract class BaseScanService extends Service{
	public ConnectionThread connection=null;
	protected NotificationThread notificationThread=null;
	public Context context;
	protected MessageBridge callback;
	public boolean sendCommand(String cmd){
		if(connection!=null && connection.isAlive()){
			connection.write(cmd);
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Closes the connection on a new thread and always returns true.
	 */
	public boolean closeInBackground(){
		new CloseThread(this).start();
		return true;
	}
}
