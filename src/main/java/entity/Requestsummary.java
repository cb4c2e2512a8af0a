/*
 * Maps one row of the requestsummary table as a JPA entity. It is a header keyed by a request
 * number that ties a site, a customer, a preparing user and an optional approver to a list of
 * Request lines. The no-argument constructor seeds defaults from the current LoginInfo session.
 * Every setter except setRequestList passes the old and new values to the inherited changeSupport.
 * getNumberOfItems and getTotalAmount derive figures from whatever requestList holds. Equality,
 * hashing and getPrimarykey all rest on requestNo alone.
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
@Table(name = "requestsummary")
@NamedQueries({
    @NamedQuery(name = "Requestsummary.findAll", query = "SELECT r FROM Requestsummary r")})

public class Requestsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The key is assigned, not generated, so setRequestNo must give it a value of at most 20
    // characters before the row is persisted; equals and hashCode both depend on it.
    @Id
    @Basic(optional = false)
    @Column(name = "RequestNo", nullable = false, length = 20)
    
    private String requestNo;
    // Mapped as TemporalType.DATE, so only the calendar date is stored in the column and the time
    // of day set by new Date() in the constructor is not kept.
    @Basic(optional = false)
    @Column(name = "RequestDate", nullable = false)
    @Temporal(TemporalType.DATE)
    
    private Date requestDate;
    @Column(name = "Remarks", length = 100)
    
    private String remarks;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    
    private Date updatedDate;
    // The three required many-to-one links (optional = false, nullable = false) are siteCode,
    // customerCode and preparedBy, and all must be non-null when the entity is written.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    
    private Site siteCode;
    // The constructor never sets customerCode, so the caller must always supply a customer before
    // saving.
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode", nullable = false)
    @ManyToOne(optional = false)
    
    private Customer customerCode;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    
    private User preparedBy;
    // This is the inverse side of the relation: mappedBy names the requestNo field on Request, so
    // the foreign key is written from each Request and adding to this list alone does not link a
    // row. Persist, merge and refresh cascade to the lines; remove does not.
    @OneToMany(cascade = {CascadeType.PERSIST,CascadeType.MERGE,CascadeType.REFRESH}, mappedBy = "requestNo")
    
    private List<Request> requestList;
    @Column(name = "RequestType", nullable = false)
    
    private String requestType;
    // A primitive char, so it can never be null; the constructor starts it at 'N'.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    
    private char status;
    // The approver and approvedDate have no defaults and stay null until they are set.
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    
    private Date approvedDate;
    @Column(name = "RequestReason", nullable = false)
    
    private String requestReason;
    @Column(name = "Department")
    
    private String department;

    // Calls the inherited create() first, then defaults status and requestDate. The session user
    // and site are copied only when LoginInfo reports a user. Otherwise preparedBy and siteCode
    // stay null, and they must be set before saving because their columns are not nullable.
    public Requestsummary() {
        create();
        this.status = 'N';
        this.requestDate = new Date();
        if (LoginInfo.getUser() != null) {
            preparedBy = LoginInfo.getUser();
            siteCode = LoginInfo.getSite();
        }
    }

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        String oldRequestNo = this.requestNo;
        this.requestNo = requestNo;
        changeSupport.firePropertyChange("requestNo", oldRequestNo, requestNo);
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        Date oldRequestDate = this.requestDate;
        this.requestDate = requestDate;
        changeSupport.firePropertyChange("requestDate", oldRequestDate, requestDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public List<Request> getRequestList() {
        return requestList;
    }

    // Stores the given list reference as is, with no change event.
    public void setRequestList(List<Request> requestList) {
        this.requestList = requestList;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        String oldRequestType = this.requestType;
        this.requestType = requestType;
        changeSupport.firePropertyChange("requestType", oldRequestType, requestType);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public String getRequestReason() {
        return requestReason;
    }

    public void setRequestReason(String requestReason) {
        String oldRequestReason = this.requestReason;
        this.requestReason = requestReason;
        changeSupport.firePropertyChange("requestReason", oldRequestReason, requestReason);
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        String oldDepartment = this.department;
        this.department = department;
        changeSupport.firePropertyChange("department", oldDepartment, department);
    }

    // The hash is requestNo.hashCode(), or 0 while requestNo is null, so two entities that equals
    // accepts share a hash. Changing requestNo while the entity sits in a hash-based collection
    // leaves it under the wrong hash.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (requestNo != null ? requestNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Requestsummary)) {
            return false;
        }
        Requestsummary other = (Requestsummary) object;
        // Fails when exactly one key is null or the two keys differ; both null or both equal
        // counts as a match. A null argument has already failed the instanceof test above.
        if ((this.requestNo == null && other.requestNo != null) || (this.requestNo != null && !this.requestNo.equals(other.requestNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Requestsummary[ requestNo=" + requestNo + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return requestNo;
    }

    // Returns the inherited msgNoError() directly, so this entity adds no field checks of its own
    // here.
    @Override
    public String getSaveError() {
        return msgNoError();
    }

    // Counts the loaded lines; a null requestList gives 0 instead of throwing.
    public int getNumberOfItems() {
        if (requestList != null) {
            return requestList.size();
        }
        return 0;

    }

    // Adds each Request's getAmount() to a boxed Double that starts at 0. For lines of 10.5 and
    // 4.5 it returns 15.0, and for a null or empty list it returns 0.0.
    public Double getTotalAmount() {
        Double totalAmount = 0D;
        if (requestList != null) {
            for (Request request : requestList) {
                totalAmount += request.getAmount();
            }
        }
        return totalAmount;
    }

}
