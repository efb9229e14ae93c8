/*
 * Shows a progress-style or simple notification through one shared NotificationDispatcher,
 * choosing by the value's range.
 */
package scan.service;

import android.content.Context;

import app.service.bridge.MessageBridge;
import notifier.SimpleNotifier;
import notifier.NotificationDispatcher;
import notifier.ProgressNotifier;

/**
 *通知控制器
 */
public class NotificationController {
	private NotificationDispatcher dispatcher;
	
	public NotificationController(MessageBridge host){
		dispatcher=new NotificationDispatcher(host);
	}
	/**
	 * 简单通知
	 * @param seed
	 * @param context
	 * @param value
	 * @param message
	 * @param ongoing
	 */
	private void showSimpleNotification(int seed,Context context,int value,String message,boolean ongoing){
		SimpleNotifier simpleNotifer=new SimpleNotifier(context,value);
		simpleNotifer.setDispatcher(dispatcher);
		simpleNotifer.setMessage(message);
		simpleNotifer.setOngoing(ongoing);
		simpleNotifer.show();
	}
	
	/**
	 * 显示通知
	 * @param seed
	 * @param context
	 * @param value
	 * @param ongoing
	 */
	public void showNotification(int seed,Context context,int value,String message,boolean ongoing){
		// The seed goes to the dispatcher before either branch, so both notifier kinds use it.
		dispatcher.setSeed(seed);
		if(value>=0 && value<10){
			this.showSimpleNotification(seed, context, value, message, ongoing);
		}else{
			int style=-1;
			// Maps value ranges to styles: 11–100 gives 1, 101–1000 gives 2, 1001–10000 gives 0,
			// and any other value (10, negatives, above 10000) keeps -1. Example: 250 gives style
			// 2. In this branch the message and ongoing flag are not passed on.
			if(value>=11 && value<=100){
				style=1;
			}else if(value>=101 && value<=1000){
				style=2;
			}else if(value>=1001 && value<=10000){
				style=0;
			}
			ProgressNotifier pn=new ProgressNotifier(context,style);
			pn.setDispatcher(dispatcher);
			pn.show(value);
		
		}
	}
	
}
