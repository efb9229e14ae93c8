/*
 * Thread that drives a ConnectionThread and keeps notifications about it. The constructor sets the
 * context and connection, creates a ForegroundTask, builds the tap intent, then calls the
 * subclass's prepare. run calls connect, installs a ConnectResultHandler, starts the connection
 * and waits for it to end, and then always releases the task and cancels both notification ids.
 * ConnectResultHandler reads this thread's notification manager and task callback.
 */
package scan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.resources.ResourceStrings;
import scan.protocol.TaskCallback;
import com.evrovan.usb.connect.ATService;
import task.ForegroundTask;

/**
 *通知提示线程
 */
public abstract class NotificationThread extends Thread{
	protected String title;
	public String message;
	protected String subtitle;
	public String tickerText;
	
	protected int iconId;
	protected int largeIconId;
	
	protected NotificationManager mNotificationManager=null;
	protected Intent intent=null;
	protected PendingIntent contentIntent=null;
	protected ConnectionThread connection=null;
	protected TaskCallback taskCallback;
	public Context context=null;
	
	/**
	 * Static, so every instance shares these two ids; they are 0 unless assigned elsewhere.
	 */
	protected static int connectedNotificationId,connectNotificationId;
	
	public NotificationThread(Context context,ConnectionThread connection){
		this.context=context;
		this.connection=connection;
		taskCallback=new ForegroundTask(this);
		initIntent();
		// prepare runs last, when the notification manager and content intent already exist.
		prepare();
	}
	
	/**
	 * 显示通知
	 */
	protected void showNotification(String title, String message, int iconId, boolean autocancel, int id){
		// Builds the Notification directly and puts title and text into its extras, while
		// showCompatNotification uses a Builder.
		long when=java.lang.System.currentTimeMillis();
		Notification notification = new Notification();
		notification.icon = iconId;
		notification.when = when;
		notification.contentIntent = this.contentIntent;
		notification.extras.putString(Notification.EXTRA_TITLE, title);
		notification.extras.putString(Notification.EXTRA_TEXT, message);
		// Without autocancel the notification is marked ongoing and no-clear, so the user cannot
		// dismiss it.
		if (!autocancel) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}
		notification.tickerText = this.tickerText;
		mNotificationManager.notify(id, notification);
	}
	
	protected void showCompatNotification(String title, String message, int iconId, boolean autocancel, int id){
		long when=java.lang.System.currentTimeMillis();
		// On Android O and later a channel id is required, so the Builder is created with
		// ATService.CHANNEL_ID there.
		Notification.Builder builder=Build.VERSION.SDK_INT>=Build.VERSION_CODES.O ? new Notification.Builder(this.context,ATService.CHANNEL_ID) : new Notification.Builder(this.context);
		builder.setSmallIcon(iconId);
		builder.setWhen(when);
		builder.setContentIntent(contentIntent);
		builder.setContentText(message);
		builder.setContentTitle(title);
		
		Notification notification=builder.build();
		if (!autocancel) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}
		notification.tickerText = this.tickerText;
		mNotificationManager.notify(id, notification);
	}
	
	private void initIntent(){
		this.mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.intent=new Intent(this.context,ATService.class);
		// With a host, the host's interceptor may replace the intent that opens ATService. Without
		// one, a configured website URL is opened in the browser activity instead. Any failure is
		// ignored, which leaves the ATService intent.
		if(connection.getHost()!=null){
			this.intent=connection.getHost().intentInterceptor.interceptIntent(this.intent);
		}else{
			try{
				String sUrl=ResourceStrings.getString(this.context,"gs_website");
				if(sUrl!=null){
					this.intent=new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
					this.intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				}
			}catch(Exception ex){
				
			}
		}
		// Request code 0, so a matching PendingIntent that already exists is reused.
		this.contentIntent=PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
	
	protected abstract void prepare();
	
	public abstract void connect();
	
	public abstract void onFinished();
	
	public void run(){
		try{
			// The connecting notification and the result callback are in place before the
			// connection starts, so even a result reported at once finds them.
			this.connect();
			this.connection.setResultCallback(new ConnectResultHandler(this));
			this.connection.start();
			// Blocks until the connection thread ends, so the finally cleanup happens only after
			// the connection is over or an exception is printed.
			this.connection.join();
		}catch(Exception ex){
			System.out.println(ex.toString());
		}finally{
			if(taskCallback!=null && taskCallback instanceof ForegroundTask){
				((ForegroundTask)taskCallback).release();
			}
			this.mNotificationManager.cancel(NotificationThread.connectedNotificationId);
			this.mNotificationManager.cancel(NotificationThread.connectNotificationId);
		}
	}
}
