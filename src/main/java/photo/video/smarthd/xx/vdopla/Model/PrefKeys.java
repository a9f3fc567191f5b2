/*
 * Holds preference key strings as mutable static fields for shared lookups.
 */
package photo.video.smarthd.xx.vdopla.Model;

public class PrefKeys {
    public static String searchOrdersKey = "PREF_SEARCH_ORDERS";
    public static String lastOpenPageKey = "PREF_LAST_OPSEN_PAGE";
}
