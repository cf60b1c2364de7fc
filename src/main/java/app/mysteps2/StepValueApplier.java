/*
 * Writes values entered in form fields into the stepResponse of a StepItemFragment. For a text
 * value, the index picks which appointment property it sets. Both methods need stepResponse to be
 * set.
 */
package app.mysteps2;

public final class StepValueApplier {
    public final StepItemFragment view;
    public final int index;

    public StepValueApplier(StepItemFragment view, int index) {
        this.view = view;
        this.index = index;
    }

    public void applyText(String value) {
        // Indexes 3 and 4, and any index outside 0 to 7, fall to the default and set the comments.
        switch (index) {
            case 0:
                view.stepResponse.getAppointment().setAppointmentReasonUId(value);
                break;
            case 1:
                view.stepResponse.getAppointment().setAppointmentPlace(value);
                break;
            case 2:
                // Integer.valueOf throws NumberFormatException for null or for text that is not a
                // whole number; cases 5, 6 and 7 parse the same way.
                view.stepResponse.getAppointment().setDoctorId(Integer.valueOf(value));
                break;
            case 5:
                view.stepResponse.getAppointment().setHospitalizationReasonId(Integer.valueOf(value));
                break;
            case 6:
                view.stepResponse.getAppointment().setFollowUpReasonId(Integer.valueOf(value));
                break;
            case 7:
                view.stepResponse.getAppointment().setMedicationProtocolId(Integer.valueOf(value));
                break;
            default:
                view.stepResponse.getAppointment().setComments(value);
        }
    }

    /**
     * Sets the three repeat values on the response itself rather than on the appointment, and
     * ignores the index.
     */
    public void applyValues(int appointmentCount, int spacingInDays, boolean createMultipleAppointments) {
        view.stepResponse.setAppointmentCount(appointmentCount);
        view.stepResponse.setAppointmentSpacingDays(spacingInDays);
        view.stepResponse.setCreateMultipleAppointments(createMultipleAppointments);
    }
}
