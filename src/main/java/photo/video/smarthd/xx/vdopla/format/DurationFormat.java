/*
 * Turns a millisecond count into a clock string, and shows the hours field only when at least one
 * full hour has passed.
 */
package photo.video.smarthd.xx.vdopla.format;

public class DurationFormat {
    public static String formatDuration(int time) {
        String videoDuration;
        int hours;
        int minutes;
        int seconds;
        // time is in milliseconds, e.g. 3725000 gives 01:02:05.
        minutes = (time % (1000 * 60 * 60)) / (1000 * 60);
        seconds = ((time % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        hours = time / 3600000;
        if (hours > 0) {
            videoDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            // Under an hour the hours field is dropped, so 65000 ms gives 01:05.
            videoDuration = String.format("%02d:%02d", minutes, seconds);
        }
        return videoDuration;
    }
}
