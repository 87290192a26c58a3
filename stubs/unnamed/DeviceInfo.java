// Stand-in for the second operator billing SDK's helper (channel 3): answers with placeholders.
package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The second SDK's helper for billing channel 3 (LevelProgress). No SDK is present, so it answers
 * with fixed placeholder strings built from the arguments: no real number or service. An SMS is
 * {payload, suffix of the destination address}.
 */
public final class DeviceInfo {

	public DeviceInfo(MIDlet midlet) {
	}

	public String[] buildFeeSms(int fee) {
		return new String[] {"F" + fee, ""};
	}

	public String getFirstField() {
		return "D1";
	}

	public String getSecondField() {
		return "D2";
	}

	public String getThirdField() {
		return "D3";
	}

	public String getFifthField() {
		return "D5";
	}
}
