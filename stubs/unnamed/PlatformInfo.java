// Stand-in for the operator billing SDK's helper (channel 0): answers with placeholders, sends nothing.
package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The operator SDK's helper for billing channel 0 (LevelProgress). No SDK is present, so it answers
 * with fixed placeholder strings built from the arguments: no real number or service. Mode 0 is the
 * non-operator path. An SMS is {payload, suffix of the destination address}.
 */
public final class PlatformInfo {

	public PlatformInfo(MIDlet midlet) {
	}

	public static int getMode() {
		return 0;
	}

	public String[] buildSms(int index, int code) {
		return new String[] {"M" + index + "-" + code, ""};
	}

	public static String[] buildFeeSms(int fee) {
		return new String[] {"F" + fee, ""};
	}

	public static String getFirstField() {
		return "P1";
	}

	public static String getSecondField() {
		return "P2";
	}

	public static String getThirdField() {
		return "P3";
	}

	public static String getFourthField() {
		return "P4";
	}

	public static String getFifthField() {
		return "P5";
	}
}
