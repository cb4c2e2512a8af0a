/*
 * Lists request lines whose summary is a PURCHASE request with status 'A' at one site, showing
 * request number, date, item description, and requested and delivered quantities.
 */
package lookup;

import entity.Request;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class RequestDialog extends LookupDialog {

    public RequestDialog(Frame parent, String siteCode, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Request List");

        query.append("  SELECT RequestID 'ID' ");
        query.append("        ,request.RequestNo 'Request #' ");
        query.append("        ,RequestDate 'Date' ");
        query.append("        ,item.ItemDesc 'Description' ");
        query.append("        ,Quantity 'Requested' ");
        query.append("        ,Delivered 'Delivered' ");
        query.append("    FROM requestsummary ");
        query.append("    JOIN request ");
        query.append("      ON request.RequestNo = requestsummary.RequestNo ");
        query.append("    JOIN item ");
        query.append("      ON item.ItemCode = request.ItemCode ");
        // siteCode is escaped and written into the SQL as a quoted literal rather than bound as a
        // parameter.
        query.append("   WHERE SiteCode = '").append(escapeSql(siteCode)).append("' ");
        query.append("     AND requestsummary.requestType = 'PURCHASE' ");
        query.append("     AND requestsummary.status = 'A' ");

        entityClass = Request.class;
    }

    @Override
    protected void format() {
        // Column 0 is collapsed but still holds RequestID, which the default primaryKeyIndex 0
        // returns as the chosen key.
        table.getColumnModel().getColumn(0).setMaxWidth(0); //ID
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        // Columns 4 and 5 are Requested and Delivered.
        table.getColumnModel().getColumn(4).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
    }

}
