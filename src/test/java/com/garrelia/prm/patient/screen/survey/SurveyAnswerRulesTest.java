/*
 * Unit tests of SurveyPresenter.isAnswerValid on survey items parsed from JSON strings. They cover
 * mandatory and optional choices, constant values checked against a MedicalConstant's bounds, and
 * free text. No activity or server is involved; Robolectric only supplies the Android runtime.
 */
package com.garrelia.prm.patient.screen.survey;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.survey.SurveyPresenter;

import com.garrelia.prm.patient.manager.EnumTypeAdapter;
import com.garrelia.prm.patient.model.MedicalConstant;
import com.garrelia.prm.patient.model.SurveyItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The survey's rule for leaving a page: SurveyPresenter.isAnswerValid. */
@RunWith(RobolectricTestRunner.class)
public class SurveyAnswerRulesTest {

    /**
     * Parses with the project's enum adapter factory, so codes such as the display type and data
     * type go through it.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(EnumTypeAdapter.FACTORY).create();

    private static SurveyItem item(boolean mandatory, int display, String options) {
        // Every item is visible and numbered 1. Only the mandatory flag, the display type and the
        // raw option array change.
        return GSON.fromJson("{\"surveyItemNo\":1,\"isMandatory\":" + mandatory + ",\"isVisible\":true,\"answerDisplayType\":" + display
                + ",\"options\":" + options + "}", SurveyItem.class);
    }

    /** A mandatory constant question (display 20) of a pulse (INTEGER 40 to 180) answered with value. */
    private static SurveyItem pulse(String value) {
        // The value is spliced in as the single option's value, and constant id 8 matches the
        // constant set on the next line.
        SurveyItem item = item(true, 20, "[{\"optionNo\":1,\"optionValue\":\"" + value + "\",\"medicalConstantId\":8}]");
        item.setMedicalConstant(GSON.fromJson("{\"id\":8,\"dataType\":1,\"minValue\":\"40\",\"maxValue\":\"180\",\"step\":\"1\"}", MedicalConstant.class));
        return item;
    }

    @Test
    public void aMandatoryAnswerNeedsAChoiceOrAValueWithinTheConstantsBounds() {
        String choices = "[{\"optionNo\":1,\"isSelected\":false},{\"optionNo\":2,\"isSelected\":false}]";
        // With both options unselected, the mandatory choice is refused. replaceFirst flips option
        // 1 to selected, which makes it pass.
        assertFalse(SurveyPresenter.isAnswerValid(item(true, 5, choices)));
        assertTrue(SurveyPresenter.isAnswerValid(item(true, 5, choices.replaceFirst("false", "true"))));
        // A non-mandatory display 4 question passes with nothing chosen.
        assertTrue(SurveyPresenter.isAnswerValid(item(false, 4, choices)));
        // Bounds are inclusive: 40 and 180 pass, 39 and 181 fail, and an empty value fails.
        assertTrue(SurveyPresenter.isAnswerValid(pulse("40")));
        assertTrue(SurveyPresenter.isAnswerValid(pulse("180")));
        assertFalse(SurveyPresenter.isAnswerValid(pulse("39")));
        assertFalse(SurveyPresenter.isAnswerValid(pulse("181")));
        assertFalse(SurveyPresenter.isAnswerValid(pulse("")));
        // Free text is never checked.
        assertTrue(SurveyPresenter.isAnswerValid(item(true, 3, "[{\"optionNo\":1,\"optionValue\":\"\"}]")));
    }

    @Test
    public void aTemperatureTypedWithADecimalCommaIsRefused() {
        // The value 37,5 would lie between 35.0 and 42.0, but it is written with a comma and is
        // refused.
        SurveyItem item = item(true, 20, "[{\"optionNo\":1,\"optionValue\":\"37,5\",\"medicalConstantId\":7}]");
        item.setMedicalConstant(GSON.fromJson("{\"id\":7,\"dataType\":3,\"minValue\":\"35.0\",\"maxValue\":\"42.0\",\"step\":\"0.01\"}", MedicalConstant.class));
        assertFalse(SurveyPresenter.isAnswerValid(item));
    }
}
