package app.mysteps;

/**
 * The steps list fragment as seen by its adapter: it receives the appointment clicks.
 */
public interface StepsListHost extends AppointmentClickListener {
}
