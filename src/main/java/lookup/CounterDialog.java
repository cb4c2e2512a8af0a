/*
 * Builds the SQL for a lookup of counters that still have an open balance, optionally limited to
 * one customer, and sets date and amount renderers for the grid. The constructor fills the
 * inherited query buffer and sets entityClass to Withdrawalsummary.
 */
package lookup;

import entity.Withdrawalsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class CounterDialog extends LookupDialog {

    public CounterDialog(Frame parent, String customerCode, String filter, EntityManager entityManager) {
        
        super(parent, entityManager);
        
        setTitle("Counter List");
        
        query.append("  SELECT counter.CounterNo 'System #' ");
        query.append("        ,DocumentNo 'Invoice #' ");
        query.append("        ,CounterDate 'Date' ");
        // Open balance is Amount minus PaidAmount minus Discount, with a missing discount counted
        // as 0; Amount 1000, PaidAmount 600 and a NULL discount show 400.
        query.append("        ,Amount - PaidAmount - IFNULL(Discount,0) 'Amount' ");
        
        // The Customer column appears only when no customer is given, and it comes last, so
        // format's column indexes 2 and 3 hold in both cases.
        if (customerCode == null) {
            query.append("    ,CustomerName 'Customer' ");
        }
        
        query.append("    FROM counter ");
        query.append("    JOIN customer ");
        query.append("      ON customer.CustomerCode = counter.CustomerCode ");
        // Counters whose balance is less than one cent away from zero in either direction are left
        // out.
        query.append("   WHERE ABS(Amount - PaidAmount - IFNULL(Discount,0)) >= 0.01 ");
        
        if (customerCode != null) {
            query.append("     AND counter.CustomerCode = '").append(customerCode).append("' ");
        }
        
        // The filter text is placed straight after the WHERE conditions, so it must begin with a
        // connective such as AND.
        if (filter != null) {
            query.append(filter);
        }
        
        query.append("ORDER BY CounterDate ");
        
        entityClass = Withdrawalsummary.class;
        
        System.out.println(query.toString());
        
        
    }

    @Override
    protected void format() {
        
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
        
    }

}
