package scan.service;

class CloseThread extends Thread {

	final BaseScanService service;
	CloseThread(BaseScanService service) {
		this.service = service;
	}
	public void run(){
		// Closes once and exits; nothing repeats it.
		if (this.service.connection != null && this.service.connection.isAlive()) {
			this.service.connection.closeConnection();
		}
	}
}
