/*
 * Holds the fixed text the Share action sends: one line plus the app's store address.
 */
package dynamite.version;

public class AppConstants {

    /**
     * What the Share button sends: a line with the app's store address.
     */
    public static final String SHARE_TEXT = "Mix your own beats on two decks: "
            + "https://play.google.com/store/apps/details?id=midea.woop.virtual.mixer";
}
