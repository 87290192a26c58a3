package game;

/** STUB (owner: payment developer). */
public final class SendThread extends Thread {
}
