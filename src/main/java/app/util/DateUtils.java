package app.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared date formats of the app, built once for the device locale. The format methods accept a
 * null date and then return an empty string.
 */
public final class DateUtils {

    private static DateUtils instance;

    public final Locale locale;
    public final SimpleDateFormat dateFormat;
    public final SimpleDateFormat timeFormat;
    public final SimpleDateFormat appointmentDateFormat;
    public final SimpleDateFormat dayFormat;
    public final SimpleDateFormat monthFormat;
    public final SimpleDateFormat birthdateFormat;
    public final SimpleDateFormat buildDateFormat;

    private DateUtils(Locale locale) {
        this.locale = locale;
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
        this.timeFormat = new SimpleDateFormat("HH:mm", locale);
        this.appointmentDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", locale);
        this.dayFormat = new SimpleDateFormat("dd", locale);
        this.monthFormat = new SimpleDateFormat("MMM", locale);
        this.birthdateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
        this.buildDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", locale);
    }

    /** Returns the formats of the current default locale, rebuilt when that locale changed. */
    public static synchronized DateUtils getInstance() {
        Locale current = Locale.getDefault();
        if (instance == null || !instance.locale.equals(current)) {
            instance = new DateUtils(current);
        }
        return instance;
    }

    public static String format(Date date, DateFormat format) {
        return date == null ? "" : format.format(date);
    }

    public static String formatDate(Date date, DateFormat format) {
        return format(date, format);
    }

    public static String formatTime(Date date, DateFormat format) {
        return format(date, format);
    }

    /** Formats a day with the shared date format. */
    public String formatDate(Date date) {
        return format(date, dateFormat);
    }
}
