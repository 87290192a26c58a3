package unnamed;

import javax.microedition.midlet.MIDlet;

/** STUB (owner: payment developer). */
public final class PlatformInfo {
    public PlatformInfo(MIDlet midlet) { }
    public static int getMode() { return 0; }
    public String[] buildSms(int index, int code) { return new String[]{"", ""}; }
    public static String[] buildFeeSms(int fee) { return new String[]{"", ""}; }
    public static String getFirstField() { return ""; }
    public static String getSecondField() { return ""; }
    public static String getThirdField() { return ""; }
    public static String getFourthField() { return ""; }
    public static String getFifthField() { return ""; }
}
