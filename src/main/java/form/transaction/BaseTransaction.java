/*
 * Common superclass of the transaction entry forms.
 */
package form.transaction;

public abstract class BaseTransaction extends form.BaseForm {
}
