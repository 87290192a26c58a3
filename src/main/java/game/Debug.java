package game;

/**
 * A non-throwing assertion: prints the message when the condition is false and lets the caller go on.
 */
public final class Debug {

	public static void check(boolean condition, String message) {
		if (!condition) {
			System.out.println("check failed: " + message);
		}
	}
}
