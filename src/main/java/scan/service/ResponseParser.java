/*
 * Tokens come in one at a time. Inside braces they are collected and "" is returned, and outside
 * they pass through unchanged. Example: "{", "x/a/b", "}" calls onParsed("a","b"). A body with
 * fewer than three parts throws, and that exception is swallowed.
 */
package scan.service;

/**
 *解析以{}包围的数据段，结束时把"/"分隔的第二、三部分交给监听器
 */
public class ResponseParser {
	private boolean outsideFrame=true;
	private String frameBody="";
	private ParseListener listener;
	public String parse(String text){
		 if(text.equals("{")){
			outsideFrame=false;
			return "";
		}else if(text.equals("}")){
			outsideFrame=true;
			if(listener!=null){
				try{
					String []d=frameBody.split("/");
					listener.onParsed(d[1],d[2]);
				}catch(Exception ex){
					//ignore
				}
			}
			// The body is reset even without a listener, so each frame starts empty.
			frameBody="";
			return "";
		}else{
			if(!outsideFrame){
				frameBody+=text;
				return "";
			}else{
				return text;
			}
		}
	}
	public void setListener(ParseListener listener){
		this.listener=listener;
	}
}
