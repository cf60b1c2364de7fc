package app.survey;

/**
 * Screen that hosts the survey pages; the pager adapter casts it back to the survey activity.
 */
public interface SurveyHost {
}
