package app.mysteps;

/**
 * Receiver of appointment row clicks; the row casts it back to the steps list fragment.
 */
public interface AppointmentClickListener {
}
