package app.mysteps3;

/**
 * Receiver of a steps row click; the row casts it back to the MyStepsAdapter that created it.
 */
public interface MyStepsItemListener {
}
