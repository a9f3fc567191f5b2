/*
 * Checks each formatter with exact equality at a value just below and exactly at each unit
 * boundary, so any change in padding, rounding or separators fails here. The date test alone
 * changes global state, and it restores that state afterwards.
 */
package photo.video.smarthd.xx.vdopla;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import photo.video.smarthd.xx.vdopla.format.DurationFormat;
import photo.video.smarthd.xx.vdopla.util.AppUtils;

import static org.junit.Assert.assertEquals;

/** Time, size, date and duration texts shown in the rows and the player, at their boundaries. */
@RunWith(RobolectricTestRunner.class)
public class FormatTest {

    @Test
    public void formatTimeFromSeconds() {
        assertEquals("00:00", AppUtils.formatTime(0));
        assertEquals("00:59", AppUtils.formatTime(59));
        assertEquals("01:00", AppUtils.formatTime(60));
        assertEquals("59:59", AppUtils.formatTime(3599));
        // Past an hour the hour field is not padded: 3600 gives 1:00:00, while DurationFormat at
        // 3600000 ms gives 01:00:00.
        assertEquals("1:00:00", AppUtils.formatTime(3600));
        assertEquals("1:01:05", AppUtils.formatTime(3665));
    }

    @Test
    public void formatFileSizeInBinaryUnits() {
        assertEquals("0 B", AppUtils.formatFileSize(0));
        assertEquals("1023 B", AppUtils.formatFileSize(1023));
        assertEquals("1.0 KB", AppUtils.formatFileSize(1024));
        // 1536 / 1024 = 1.5, shown with one decimal; 1023 stays in bytes with no decimal.
        assertEquals("1.5 KB", AppUtils.formatFileSize(1536));
        assertEquals("1.0 MB", AppUtils.formatFileSize(1024 * 1024));
        assertEquals("1.0 GB", AppUtils.formatFileSize(1024L * 1024 * 1024));
    }

    @Test
    public void formatDateIsTheUtcDayWhateverTheLocalZone() {
        TimeZone local = TimeZone.getDefault();
        // A zone behind UTC puts epoch second 0 at 19:00 on the previous local day, so a result of
        // 1969-12-31 would mean the formatter used the local zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        try {
            assertEquals("1970-01-01", AppUtils.formatDate(0));
            assertEquals("1970-01-01", AppUtils.formatDate(86399));
            assertEquals("1970-01-02", AppUtils.formatDate(86400));
        } finally {
            // Restoring the default keeps the changed zone from leaking into later tests in the
            // same JVM.
            TimeZone.setDefault(local);
        }
    }

    @Test
    public void formatDurationFromMilliseconds() {
        assertEquals("00:00", DurationFormat.formatDuration(0));
        assertEquals("00:59", DurationFormat.formatDuration(59000));
        assertEquals("01:00", DurationFormat.formatDuration(60000));
        assertEquals("59:59", DurationFormat.formatDuration(3599999));
        assertEquals("01:00:00", DurationFormat.formatDuration(3600000));
        assertEquals("01:02:05", DurationFormat.formatDuration(3725000));
    }
}
