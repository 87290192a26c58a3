// Stand-in for com.garsario.framework.plugin.cz.LTCharge, a billing and offer-wall service.
// It grants nothing: it only counts and prints what it was asked for. It never adds diamonds
// and never sets a paid flag.
package com.garsario.framework.plugin.cz;

public class LTCharge {

    /** How often the offer wall was asked for (read by tests). */
    public static int offersWallRequests;
    /** How often a paid charge was asked for (read by tests). */
    public static int chargeRequests;

    private static final LTCharge INSTANCE = new LTCharge();

    public static LTCharge getInstance() {
        return INSTANCE;
    }

    public static void showOffersWall() {
        offersWallRequests++;
        System.out.println("LTCharge: offer wall requested; not available here, nothing granted");
    }

    public void startCharge() {
        chargeRequests++;
        System.out.println("LTCharge: charge requested; no billing service here, nothing granted");
    }
}
