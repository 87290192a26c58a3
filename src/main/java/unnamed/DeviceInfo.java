package unnamed;

import javax.microedition.midlet.MIDlet;

/** STUB (owner: payment developer). */
public final class DeviceInfo {
    public DeviceInfo(MIDlet midlet) { }
    public String[] buildFeeSms(int fee) { return new String[]{"", ""}; }
    public String getFirstField() { return ""; }
    public String getSecondField() { return ""; }
    public String getThirdField() { return ""; }
    public String getFifthField() { return ""; }
}
