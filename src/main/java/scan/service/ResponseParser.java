package scan.service;

/**
 *解析以{}包围的数据段，结束时把"/"分隔的第二、三部分交给监听器
 */
public class ResponseParser {
	private boolean collecting=true;
	private String tmp="";
	private ParseListener listener;
	/**
	 * Tokens are matched whole, so braces count only as separate tokens. Text outside braces is
	 * returned unchanged.
	 */
	public String parse(String tmpStr){
		 if(tmpStr.equals("{")){
			collecting=false;
			return "";
		}else if(tmpStr.equals("}")){
			collecting=true;
			if(listener!=null){
				try{
					// "x/a/b" yields a and b. Bodies with fewer than three parts are dropped
					// silently.
					String []d=tmp.split("/");
					listener.onParsed(d[1],d[2]);
				}catch(Exception ex){
					//ignore
				}
			}
			tmp="";
			return "";
		}else{
			if(!collecting){
				tmp+=tmpStr;
				return "";
			}else{
				return tmpStr;
			}
		}
	}
	public void setListener(ParseListener listener){
		this.listener=listener;
	}
}
