/*
 * Common superclass of the report forms.
 */
package form.report;

public abstract class BaseReport extends form.BaseForm {
}
