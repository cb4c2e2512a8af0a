/*
 * Builds the site lookup, listing each site code with its area name, sorted by site code.
 */
package lookup;

import entity.Site;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SiteDialog extends LookupDialog {

    public SiteDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Site List");

        query.append("SELECT site.SiteCode 'Code' ");
        query.append(",AreaName 'Area' ");
        query.append("FROM site ");
        // The LEFT JOIN keeps sites whose area code matches no area row; their Area cell is then
        // NULL.
        query.append("LEFT JOIN area ");
        query.append("ON area.AreaCode = site.AreaCode ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY site.SiteCode ");

        entityClass = Site.class;
    }
}
