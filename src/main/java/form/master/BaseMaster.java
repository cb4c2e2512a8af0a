/*
 * Common superclass of the master files.
 */
package form.master;

public abstract class BaseMaster extends form.BaseForm {
}
