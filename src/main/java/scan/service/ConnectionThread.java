/*
 * Thread base that holds a connection's streams, token filter, protocol handler and host bridge.
 * input and output start null here, and closing is left to subclasses.
 */
package scan.service;

import android.content.Context;

import app.service.bridge.MessageBridge;
import scan.protocol.ByteWriterThread;
import scan.protocol.TokenFilter;
import scan.protocol.ProtocolHandler;
import callback.ResultCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 *连接线程，持有输入输出流并异步写出数据
 */
public abstract class ConnectionThread extends Thread{
	protected Context context;
	protected ResultCallback resultCallback=null;
	protected InputStream input=null;
	protected OutputStream output=null;
	public TokenFilter filter=null;
	protected ProtocolHandler protocol=null;
	protected MessageBridge host=null;
	public ConnectionHelper helper=null;
	
	public void setResultCallback(ResultCallback callback){
		resultCallback=callback;
	}
	
	/**
	 * Each call starts its own ByteWriterThread with the message's bytes in the platform default
	 * charset, at one above normal priority, so the caller does not wait for the write.
	 */
	public void write(String msg){
		ByteWriterThread thd=new ByteWriterThread(this, msg.getBytes());
		thd.setPriority(Thread.NORM_PRIORITY+1);
		thd.start();
	}
	
	/**
	 * The helper and protocol handler are built here, and the protocol handler receives the same
	 * host, which may be null.
	 */
	public ConnectionThread(Context context,MessageBridge host){
		this.context=context;
		this.helper=new ConnectionHelper(context);
		this.protocol=new ProtocolHandler(host);
		this.host=host;
		
	}
	
	public abstract boolean closeConnection();
	
	/**
	 * NotificationThread.run sets this callback before starting the thread, and ConnectionHelper
	 * reports through it.
	 */
	public ResultCallback getResultCallback(){
		return this.resultCallback;
	}
	
	public TokenFilter getFilter(){
		return this.filter;
	}

	public ProtocolHandler getProtocol() {
		return protocol;
	}
	public InputStream getInput(){
		return this.input;
	}
	
	public OutputStream getOutput(){
		return this.output;
	}
	
	public MessageBridge getHost(){
		return this.host;
	}
}
