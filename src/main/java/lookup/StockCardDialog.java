/*
 * Builds a stock card for one item at one site by stacking five movement sources with UNION ALL:
 * receivings, receiving returns, withdrawals, transfers out of the site and transfers into it.
 * Every branch yields nine columns in the same order, System #, Date, Supplier / Customer,
 * Document #, In, OUT, Balance, Price and User, because the union takes its column names from the
 * first SELECT. The query leaves Balance empty; format fills it with a running total after the
 * rows are loaded and sets renderers and widths by these column positions.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class StockCardDialog extends LookupDialog {

    public StockCardDialog(Frame parent, String siteCode, String itemCode, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Stock Card");

        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,DocumentDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        query.append("         ,SUM(ReceivedQuantity) 'In' ");
        // OUT is filled only for receiving numbers starting with ST but not STI, e.g. ST0012 shows
        // its summed IssuedQuantity while STI0012 or any other receiving shows NULL.
        query.append("          , CASE WHEN (receiving.ReceivingNo LIKE 'ST%' AND receiving.ReceivingNo NOT LIKE 'STI%') THEN SUM(IssuedQuantity) ELSE NULL END AS 'OUT' ");
        // Placeholder column, overwritten by the running balance in format.
        query.append("         ,NULL 'Balance' ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy 'User' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("     LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // Item and site codes are escaped and inlined as quoted literals in each branch.
        query.append("    WHERE ItemCode = '").append(escapeSql(itemCode)).append("' ");
        query.append("      AND SiteCode = '").append(escapeSql(siteCode)).append("' ");
        query.append("      AND receivingsummary.status != 'C' ");
        // Each branch groups by its own document number, so each document gives one row per
        // source.
        query.append(" GROUP BY receiving.ReceivingNo ");
        query.append("    UNION ALL ");
        // Returns put their summed quantity in OUT and keep In empty.
        query.append("   SELECT receivingreturn.ReturnNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,SupplierName ");
        query.append("         ,ReferenceNo ");
        query.append("         ,NULL ");
        query.append("         ,SUM(Quantity) ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM receivingreturn ");
        query.append("     LEFT JOIN receivingreturndetail ");
        query.append("       ON receivingreturndetail.returnNo = receivingreturn.returnNo ");
        query.append("     LEFT JOIN supplier ");
        query.append("       ON supplier.supplierCode = receivingreturn.supplierCode ");
        query.append("     LEFT JOIN receiving ");
        query.append("       ON receiving.receivingID = receivingreturndetail.receivingID ");
        query.append("    WHERE ItemCode = '").append(escapeSql(itemCode)).append("' ");
        query.append("      AND receivingreturn.SiteCode = '").append(escapeSql(siteCode)).append("' ");
        query.append("      AND receivingreturn.Status != 'C'");
        query.append(" GROUP BY receivingreturn.returnNo ");
        query.append("    UNION ALL ");
        // Withdrawals count as OUT only when status is 'A', TypeCode is not 'SI', a released
        // quantity exists and no MemoNo is set.
        query.append("   SELECT withdrawal.WithdrawalNo ");
        query.append("         ,DocumentDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,NULL ");
        query.append("         ,SUM(ReleasedQuantity) ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("     LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE ItemCode = '").append(escapeSql(itemCode)).append("' ");
        query.append("      AND SiteCode = '").append(escapeSql(siteCode)).append("' ");        
        query.append("      AND TypeCode != 'SI' ");
        query.append("      AND withdrawalsummary.Status = 'A'");
        query.append("      AND ReleasedQuantity IS NOT NULL ");
        query.append("      AND MemoNo IS NULL ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        query.append("    UNION ALL ");
        // Transfers where this site is SiteCode1 count the requested quantity as OUT.
        query.append("   SELECT transfer.TransferNo  'System #'");
        query.append("         ,TransferDate ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,SUM(Requested) ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,transfersummary.PreparedBy ");
        query.append("     FROM transfer ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("    WHERE ItemCode = '").append(escapeSql(itemCode)).append("' ");
        query.append("      AND transfersummary.SiteCode1 = '").append(escapeSql(siteCode)).append("' ");
        query.append("      AND transfersummary.Status != 'C' ");
        query.append(" GROUP BY transfer.TransferNo ");
        query.append("    UNION ALL ");
        // Transfers where this site is SiteCode2 count positive Quantity as In.
        query.append("   SELECT transfer.TransferNo  'System #'");
        query.append("         ,TransferDate ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,SUM(Quantity) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,transfersummary.PreparedBy ");
        query.append("     FROM transfer ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("    WHERE ItemCode = '").append(escapeSql(itemCode)).append("' ");
        query.append("      AND transfersummary.SiteCode2 = '").append(escapeSql(siteCode)).append("' ");
        query.append("      AND transfer.Quantity > 0");
        query.append(" GROUP BY transfer.TransferNo ");        
        // ORDER BY 2 sorts the whole union by the date column, merging all five sources into one
        // timeline.
        query.append(" ORDER BY 2 ");
    }

    @Override
    protected void format() {        
        AmountRenderer amountRenderer = new AmountRenderer();
        QuantityRenderer quantityRenderer = new QuantityRenderer();
        
        // Column 1 is the date shared by every branch.
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        // Column 6, Balance, gets the quantity renderer like In and OUT; column 7, Price, uses the
        // amount renderer.
        table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        
        
        table.getColumnModel().getColumn(0).setPreferredWidth(100);        
        table.getColumnModel().getColumn(1).setPreferredWidth(80);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        
        // The balance starts at zero, so it covers only the movements listed here.
        double running = 0;
        
        // Running balance: add received quantities, subtract issued ones.
        for(int i = 0; i < table.getRowCount(); i++) {
            // Cells are parsed from their text, and a NULL In or OUT leaves the total unchanged;
            // e.g. rows In 10, OUT 3, In 5 give balances 10, 7 and 12.
            if(table.getValueAt(i, 4) != null) {
                running += Double.valueOf(table.getValueAt(i, 4).toString());
            }
            
            if(table.getValueAt(i, 5) != null) {
                running -= Double.valueOf(table.getValueAt(i, 5).toString());
            }
            // The total is written into each row's Balance cell in the order the table shows rows,
            // which matches the date order while no sort or filter is applied.
            table.setValueAt(running, i, 6);
        }
        
        // doLayout applies the new preferred widths.
        table.doLayout();        
    }

}
