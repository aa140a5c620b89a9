/*
 * Immutable pair of a time string and a day string.
 */
package lt.ixsadex.orai.objects;

public class TimeObject {

    public final String time;
    public final String day;

    public TimeObject(String time, String day) {
        this.time = time;
        this.day = day;
    }
}
