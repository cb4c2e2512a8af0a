/*
 * Lists receivings that still have an unpaid balance, one row per receiving number with supplier,
 * receipt number, received date and summed balance, optionally for one supplier and a caller's SQL
 * fragment. format renders column 3 as a date and column 4 as an amount.
 */
package lookup;

import entity.Receivingsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class ReceivingsummaryDialogForPayment extends LookupDialog {
    public ReceivingsummaryDialogForPayment(Frame parent, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Receiving List");

        query.append("SELECT receiving.ReceivingNo 'System #'");
        query.append(",receivingsummary.ReceiptNo 'Receipt #'");
        query.append(",SupplierName AS 'Supplier' ");
        query.append(",ActualReceivedDate 'Date' ");
        // Each receiving line contributes Amount minus PaidAmount minus any payment adjustment, a
        // NULL adjustment counting as 0; e.g. 100 - 60 - NULL gives 40.
        query.append(",SUM(Amount - receiving.PaidAmount - IFNULL(payment.Adjustment, 0)) 'Balance' ");
        query.append("FROM receiving ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON item.ItemGroupCode = itemgroup.ItemGroupCode ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("JOIN supplier ");
        query.append("ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("LEFT JOIN payment ON payment.ReceivingNo = receiving.ReceivingNo ");
        query.append("WHERE 1 = 1 ");
        
        // A null supplierCode keeps every supplier.
        if(supplierCode!=null){
            query.append("AND receivingsummary.SupplierCode = '").append(escapeSql(supplierCode)).append("' ");
            // Lines owing 0.01 or less are dropped before summing, whichever supplier branch runs.
            query.append("AND Amount - receiving.PaidAmount - IFNULL(payment.Adjustment, 0) > 0.01 ");
        }else
            query.append("AND Amount - receiving.PaidAmount - IFNULL(payment.Adjustment, 0) > 0.01 ");
        
        if(filter!=null){
            // The fragment lands before GROUP BY, so it must be WHERE conditions starting with
            // AND.
            query.append(filter);
        }
        query.append(" GROUP BY receiving.ReceivingNo ");
        query.append(" ORDER BY ItemDesc");
        
        entityClass = Receivingsummary.class;
    }
    
    @Override
    protected void format() {
        table.getColumnModel().getColumn(3).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
        
    }
}
