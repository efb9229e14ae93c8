/*
 * Keeps the connection given to attach and at once reports success to that connection's result
 * callback, if one is set.
 */
package scan.service;

import android.content.Context;

import mode.ModeController;

/**
 *连接帮助类，连接就绪后通知结果回调
 */
public class ConnectionHelper{
	private ModeController controller =null;
	private boolean enabled=false;
	private int threshold=48;
	private Context context=null;
	private ConnectionThread connection;
	
	public ConnectionHelper(Context context){
		this.context=context;
	}
	
	/**
	 * attach sets connection before calling this, since it is dereferenced without a null check.
	 */
	private void notifyConnected(){
		if(connection.getResultCallback()!=null){
			connection.getResultCallback().onResult(true);
		}
	}
	
	public void attach(ConnectionThread connection){
		this.connection=connection;
		
		this.notifyConnected();
		
	}
}
