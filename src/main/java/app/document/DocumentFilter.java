/*
 * Optional criteria for filterCategories; a null field puts no limit on it.
 */
package app.document;

import java.util.Date;

public class DocumentFilter {

    public Date fromDate;
    public Date toDate;
    public String query;

    public DocumentFilter() {
    }
}
