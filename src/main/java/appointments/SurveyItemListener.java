package appointments;

import com.garrelia.prm.patient.model.ConstantJSDatas;

/**
 * Receives the values of a constant picked in the constants list, to show them as a chart.
 */
public interface SurveyItemListener {
    void showChart(ConstantJSDatas chartDatas, String iconPath);
}
