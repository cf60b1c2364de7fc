/*
 * Dropdown entry: the id is reported on selection and matched against defaults, and the label is
 * shown and searched.
 */
package app.filter;

public interface ListItem
{
    String getItemId();

    String getLabel();
}
