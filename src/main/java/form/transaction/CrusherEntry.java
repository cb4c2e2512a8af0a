/*
 * Supplies the CRUSH type code to the behaviour inherited from ProductionReturn.
 */
package form.transaction;

public class CrusherEntry extends ProductionReturn {

    @Override
    protected String getTypeCode() {
        return "CRUSH";
    }
}
