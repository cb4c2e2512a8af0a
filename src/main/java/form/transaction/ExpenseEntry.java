package form.transaction;

/**
 * Expense vouchers: receivings of type EXP over expense items, paid as payables like receivings.
 */
public class ExpenseEntry extends ReceivingEntry {

    public ExpenseEntry() {
        super(FormFunction.Expense);
    }
}
