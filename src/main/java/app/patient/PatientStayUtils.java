package app.patient;

import com.garrelia.prm.patient.model.PatientPhase;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.PhaseStatus;

import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.task.ProcessStepMap;

/**
 * Reads the state of the current stay and builds the requests about it.
 */
public final class PatientStayUtils {

    private PatientStayUtils() {
    }

    /**
     * Step of the stay, stored as ordinal + 1 (see ChartTypeResolver) of: pre-admission,
     * pre-admission appointment, pre-op, pre-op appointment, post-op, iterative, done. The step is
     * the one of the phase in progress; the appointment variants apply to stays in recurrent
     * appointment mode. With every phase closed or validated it is done; otherwise 0 (unknown).
     */
    public static int getStep(PatientStay stay) {
        PatientPhase[] phases = stay == null ? null : stay.getPatientPhases();
        if (phases == null || phases.length == 0) {
            return 0;
        }
        boolean appointmentMode = stay.getProcessType() != null && stay.getProcessType().isRecurrentAppointmentMode();
        boolean allClosed = true;
        for (PatientPhase phase : phases) {
            PhaseStatus status = phase.getPhaseStatus();
            if (status == PhaseStatus.IN_PROGRESS && phase.getProcessStep() != null) {
                switch (ProcessStepMap.$SwitchMap$com$garrelia$prm$patient$model$ProcessStep[phase.getProcessStep().ordinal()]) {
                    case 1:
                        return appointmentMode ? 2 : 1;
                    case 2:
                        return appointmentMode ? 4 : 3;
                    case 3:
                        return 5;
                    case 4:
                        return 6;
                    default:
                        break;
                }
            }
            if (status != PhaseStatus.CLOSED && status != PhaseStatus.VALIDATED) {
                allClosed = false;
            }
        }
        return allClosed ? 7 : 0;
    }

    /**
     * QR code of the stay, drawn width pixels wide; the answer is the image file.
     */
    public static NetworkRequest createPatientStayRequest(int width, String patientStayId) {
        NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_PATIENT_STAY_QRCODE);
        request.addUrlProperty(patientStayId);
        request.addUrlProperty(width);
        return request;
    }
}
