package photo.video.smarthd.xx.vdopla.format;

public class DurationFormat {
    public static String formatDuration(int time) {
        String videoDuration;
        int hours;
        int minutes;
        int seconds;
        // Despite the names, "hours" holds whole minutes within the hour and "minutes" holds
        // seconds; time is in milliseconds, e.g. 3725000 gives 01:02:05.
        hours = (time % (1000 * 60 * 60)) / (1000 * 60);
        minutes = ((time % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        int i = time / 3600000;
        if (i > 0) {
            videoDuration = String.format("%02d:%02d:%02d", time / 3600000, hours, minutes);
        } else {
            videoDuration = String.format("%02d:%02d", hours, minutes);
        }
        return videoDuration;
    }
}
