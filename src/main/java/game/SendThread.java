package game;

/**
 * Sends one purchase SMS off the paint thread: LevelProgress.checkReceipt(0) sends it (sendSms sets
 * payState) and tells whether it went out. Sent: the item's count goes up and is saved, and the
 * dialog shows the paid text (paying). Not sent: the dialog shows the failure (sendFailed).
 * The outcome is set before sending is cleared, so onKey never sees neither.
 */
public final class SendThread extends Thread {

	public SendThread() {
		// Set here, on the key thread, so a second OK cannot start a second send.
		LevelProgress.sending = true;
	}

	public void run() {
		if (LevelProgress.checkReceipt(0)) {
			LevelProgress.getCounts()[0]++;
			LevelProgress.saveState();
			LevelProgress.paying = true;
		} else {
			LevelProgress.sendFailed = true;
		}
		LevelProgress.sending = false;
	}
}
