package rss.reader.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Dates of feeds and videos. */
public class TimeUtils {

    private static final Pattern DURATION =
            Pattern.compile("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    /**
     * Epoch milliseconds of an RFC 3339 date ("2024-01-31T10:00:00Z") when {@code rfc3339},
     * else of an RFC 822 date as RSS writes it ("Wed, 31 Jan 2024 10:00:00 GMT").
     */
    public static long toUnixMillis(String date, boolean rfc3339) {
        if (rfc3339) {
            return OffsetDateTime.parse(date.trim()).toInstant().toEpochMilli();
        }
        String[] patterns = {"EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss zzz",
                "d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        throw new IllegalArgumentException("Unparseable date: " + date);
    }

    /** An ISO 8601 duration as a clock: PT1H2M3S is "1:02:03", PT5M30S is "05:30". */
    public static String formatDuration(String duration) {
        Matcher m = DURATION.matcher(duration);
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a duration: " + duration);
        }
        long hours = number(m.group(1)) * 24 + number(m.group(2));
        long minutes = number(m.group(3));
        long seconds = number(m.group(4));
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static long number(String group) {
        return group == null ? 0 : Long.parseLong(group);
    }
}
