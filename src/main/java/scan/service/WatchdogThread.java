package scan.service;

class WatchdogThread extends Thread {

	final BaseScanService service;
	WatchdogThread(BaseScanService brs) {
		this.service = brs;
	}
	public void run(){
		// Checks once and exits; nothing repeats it.
		if (this.service.connection != null && this.service.connection.isAlive()) {
			this.service.connection.checkConnection();
		}
	}
}
