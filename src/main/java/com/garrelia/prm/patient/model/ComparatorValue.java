/*
 * Implementers supply the date used when values of this kind are compared.
 */
package com.garrelia.prm.patient.model;

import java.util.Date;

public interface ComparatorValue<T> {

    Date getComparisonDate();

}
