/*
 * Models the header of a stock count stored in the inventorysummary table, keyed by a string
 * inventory number and owning the Inventory lines that point back at it through their inventoryNo
 * column. A new header takes its preparer and site from LoginInfo, the current time as its count
 * date, and status 'N'. The totals and variance getters are not stored; each walks inventoryList
 * on every call, and Inventory's quantity setters fire change events under these total names
 * through this object so bound listeners refresh. Saving requires a site.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "inventorysummary")
@NamedQueries({@NamedQuery(name = "Inventorysummary.findAll", query = "SELECT w FROM Inventorysummary w")})
public class Inventorysummary extends BaseEntity implements Serializable {
private static final long serialVersionUID = 1L;
   // Assigned by the application, not generated, so it must be set before persisting; equals,
   // hashCode, toString and getPrimarykey all use it.
   @Id
    
    @Column(name = "InventoryNo", nullable = false)
    private String inventoryNo;
    @Column(name = "InventoryDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date inventoryDate;
   
    @JoinColumn(name = "Sitecode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    // Primitive char, so it is never null; the constructor sets 'N' and setStatus fires a change
    // event.
    @Column(name = "Status", nullable = false)
    private char status;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)    
    private User preparedBy;
    // Mapped by the line's inventoryNo field, so the line side holds the foreign key. Persist,
    // merge and refresh cascade to the lines, but removal does not.
    @OneToMany(cascade = {CascadeType.PERSIST,CascadeType.MERGE,CascadeType.REFRESH},mappedBy = "inventoryNo")
    private List<Inventory> inventoryList;
    
  
    // Reads the current user and site from LoginInfo at construction, so the header is tied to
    // whoever is logged in when it is created; preparedBy is a required column and must be
    // non-null by save time.
    public Inventorysummary() {
        create();
        preparedBy=LoginInfo.getUser();
        inventoryDate=new Date();
        siteCode=LoginInfo.getSite();
        status='N';
    }
    public String getInventoryNo() {
        return inventoryNo;
    }

    public void setInventoryNo(String inventoryNo) {
        String oldInventoryNo=this.inventoryNo;
        this.inventoryNo = inventoryNo;
        this.changeSupport.firePropertyChange("inventoryNo", oldInventoryNo, inventoryNo);
    }

    /**
     * @return the inventoryList
     */
    public List<Inventory> getInventoryList() {
        return inventoryList;
    }

    /**
     * @param inventoryList the inventoryList to set
     */
    public void setInventoryList(List<Inventory> inventoryList) {
        // Replaces the list without a change event, so listeners on the totals see no update until
        // a line's quantity setter fires one.
        this.inventoryList = inventoryList;
    }

    /**
     * @return the inventoryDate
     */
    public Date getInventoryDate() {
        return inventoryDate;
    }

    /**
     * @param inventoryDate the inventoryDate to set
     */
    public void setInventoryDate(Date inventoryDate) {
        Date oldInventoryDate=this.inventoryDate;
        this.inventoryDate = inventoryDate;
        this.changeSupport.firePropertyChange("inventoryDate", oldInventoryDate, inventoryDate);
    }

    /**
     * @return the approvedBy
     */
    public User getApprovedBy() {
        return approvedBy;
    }

    /**
     * @param approvedBy the approvedBy to set
     */
    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy=this.approvedBy;
        this.approvedBy = approvedBy;
        this.changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    /**
     * @return the approvedDate
     */
    public Date getApprovedDate() {
        return approvedDate;
    }

    /**
     * @param approvedDate the approvedDate to set
     */
    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate=this.approvedDate;
        this.approvedDate = approvedDate;
        this.changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    /**
     * @return the preparedBy
     */
    public User getPreparedBy() {
        return preparedBy;
    }

    /**
     * @param preparedBy the preparedBy to set
     */
    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy=this.preparedBy;
        this.preparedBy = preparedBy;
        this.changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    /**
     * @return the siteCode
     */
    public Site getSiteCode() {
        return siteCode;
    }

    /**
     * @param siteCode the siteCode to set
     */
    public void setSiteCode(Site siteCode) {
        Site oldSiteCode=this.siteCode;
        this.siteCode = siteCode;
        this.changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    /**
     * @return the createdID
     */
    @Override
    public String getCreatedID() {
        return createdID;
    }

    /**
     * @param createdID the createdID to set
     */
    @Override
    public void setCreatedID(String createdID) {
        this.createdID = createdID;
    }

    /**
     * @return the updatedID
     */
    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    /**
     * @param updatedID the updatedID to set
     */
    @Override
    public void setUpdatedID(String updatedID) {
        this.updatedID = updatedID;
    }

    /**
     * @return the createdDate
     */
    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * @param createdDate the createdDate to set
     */
    @Override
    public void setCreatedDate(Date createdDate) {
        // Unlike updatedDate's setter, this one fires no change event.
        this.createdDate = createdDate;
    }

    /**
     * @return the updatedDate
     */
    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    /**
     * @param updatedDate the updatedDate to set
     */
    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate=this.updatedDate;
        this.updatedDate = updatedDate;
        this.changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }
/**
     * @return the status
     */
    public char getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(char status) {
        char oldStatus=this.status;
        this.status = status;
        this.changeSupport.firePropertyChange("status", oldStatus, status);
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        // Depends only on the inventory number, matching equals below.
        hash += (inventoryNo != null ? inventoryNo.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
      
        if (!(object instanceof Inventorysummary)) {
            return false;
        }
        Inventorysummary other = (Inventorysummary) object;
        // A null number on both sides is treated as equal, so two headers without a number compare
        // equal.
        if ((this.inventoryNo == null && other.inventoryNo != null) || (this.inventoryNo != null && !this.inventoryNo.equals(other.inventoryNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return inventoryNo;
    }

    /**
     * @return the primarykey
     */
    @Override
    public Object getPrimarykey() {
        return inventoryNo;
    }

    @Override
    public String getSaveError() {
        // Site is the only field checked; when it is missing the value-required message naming
        // Site is returned.
        if(this.siteCode==null){
            return msgValueRequired("Site");
        }else{
            return msgNoError();
        }
    }
    public Double getTotalQuantity() {
        Double totalQuantity=0d;
        if (inventoryList != null) {
            for (Inventory inventory : inventoryList) {
                if (inventory.getOnhandQuantity() != null && inventory.getOnhandQuantity() > 0) {
                    totalQuantity += inventory.getOnhandQuantity();
                }
            }
        }
        return totalQuantity;
    }
    // Same rule applied to actual quantities, so a line counted at 0 leaves the total unchanged.
    public Double getTotalActualQuantity() {
        Double totalQuantity=0d;
        if (inventoryList != null) {
            for (Inventory inventory : inventoryList) {
                if (inventory.getActualQuantity() != null && inventory.getActualQuantity() > 0) {
                    totalQuantity += inventory.getActualQuantity();
                }
            }
        }
        return totalQuantity;
    }
    // Adds the shortfall of each line counted below its on-hand quantity, skipping lines with
    // either quantity null. Example: on-hand 10 with actual 7 adds 3; on-hand 4 with actual 6 adds
    // nothing here.
    public Double getTotalNegativeVariance() {
    	
        Double totalQuantity=0d;
        if (inventoryList != null) {
            for (Inventory inventory : inventoryList) {
                if (inventory.getOnhandQuantity() != null && inventory.getActualQuantity() != null && inventory.getOnhandQuantity() > inventory.getActualQuantity()) {
                    totalQuantity += (inventory.getOnhandQuantity()-inventory.getActualQuantity());
                }
            }
        }
        return totalQuantity;
    }

    // Mirror of the negative variance, adding the surplus where actual exceeds on-hand, e.g.
    // on-hand 4 with actual 6 adds 2. Each line's difference lands in at most one of the two sums,
    // and equal quantities add to neither.
    public Double getTotalPositiveVariance() {
    	
        Double totalQuantity=0d;
        if (inventoryList != null) {
            for (Inventory inventory : inventoryList) {
                if (inventory.getOnhandQuantity() != null && inventory.getActualQuantity() != null && inventory.getOnhandQuantity() < inventory.getActualQuantity()) {
                    totalQuantity += (inventory.getActualQuantity()-inventory.getOnhandQuantity());
                }
            }
        }
        return totalQuantity;
    }

    // Counts list entries regardless of their quantities, including lines whose quantities are 0
    // or null; gives 0 when the list is unset.
    public int getNumberOfItems() {
    	if (inventoryList != null) {
    		return inventoryList.size();
    	}
    	
    	return 0;
    }
}
