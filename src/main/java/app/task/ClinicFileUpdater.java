/*
 * Tags a parsed ClinicFile with the file name given at construction and can also serve as an
 * easing curve described by that same string. For every kind, parse casts the response to
 * ClinicFile, calls setCode with fileName and returns the same object.
 */
package app.task;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.garrelia.prm.patient.model.ClinicFile;

import app.network2.NetworkRequest;
import app.network2.ResponseParser;

public final class ClinicFileUpdater implements ResponseParser, Interpolator {

	public final int kind;
	public final String fileName;

	public ClinicFileUpdater(final String fileName, final int kind) {
		this.fileName = fileName;
		this.kind = kind;
	}

	@Override
    public Object parse(final NetworkRequest request, final Object result) {
		switch (this.kind) {
			case 0: {
				final ClinicFile clinicFile = (ClinicFile) result;
				clinicFile.setCode(this.fileName);
				return clinicFile;
			}
			default: {
				final ClinicFile patientDocument = (ClinicFile) result;
				patientDocument.setCode(this.fileName);
				return patientDocument;
			}
		}
	}

	@Override
    public float getInterpolation(final float input) {
		// fileName is read as a spline curve description (Transition type -1).
		return Transition.getInterpolator(-1, this.fileName).getInterpolation(input);
	}
}
