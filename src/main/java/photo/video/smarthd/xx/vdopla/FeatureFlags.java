/*
 * Holds a single process-wide mutable boolean flag, initially true.
 */
package photo.video.smarthd.xx.vdopla;

public class FeatureFlags {
    public static boolean adsEnabled = true;
}
