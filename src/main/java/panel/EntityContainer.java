package panel;

import entity.Area;
import entity.Bank;
import entity.Brand;
import entity.Customer;
import entity.Customeritem;
import entity.Discount;
import entity.Employee;
import entity.Hold;
import entity.Image;
import entity.Item;
import entity.Itemgroup;
import entity.Itemsupplier;
import entity.Payment;
import entity.Paymentsummary;
import entity.Payrollhours;
import entity.Receiving;
import entity.Salesman;
import entity.Series;
import entity.Shipper;
import entity.Site;
import entity.Supplier;
import entity.Terms;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.User;
import entity.Usergroup;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Container class for entities, firing a property change whenever one is set.
 */
public class EntityContainer {

    private PropertyChangeSupport changeSupport = new java.beans.PropertyChangeSupport(this);
    private Area area;
    private Bank bank;
    private Brand brand;
    private Customer customer;
    private Customeritem customeritem;
    private Discount discount;
    private Employee employee;
    private Hold hold;
    private Item item;
    private Itemgroup itemgroup;
    private Payrollhours payrollhours;
    private Payment payment;
    private Paymentsummary paymentsummary;
    private Receiving receiving;
    private Salesman salesman;
    private Series series;
    private Shipper shipper;
    private Site site;
    private Supplier supplier;
    private Unitofmeasure unitofmeasure;
    private User user;
    private Usergroup usergroup;
    private Terms terms;
    private Transactiontype transactiontype;
    private Withdrawal withdrawal;
    private Withdrawalsummary withdrawalsummary;
    private Itemsupplier itemsupplier;
    private Image image;

    /**
     * @return the area
     */
    public Area getArea() {
        return area;
    }

    /**
     * @param area the area to set
     */
    public void setArea(Area area) {
        Area oldArea = this.area;
        this.area = area;
        changeSupport.firePropertyChange("area", oldArea, area);
    }

    /**
     * @return the bank
     */
    public Bank getBank() {
        return bank;
    }

    /**
     * @param bank the bank to set
     */
    public void setBank(Bank bank) {
        Bank oldBank = this.bank;
        this.bank = bank;
        changeSupport.firePropertyChange("bank", oldBank, bank);
    }

    /**
     * @return the brand
     */
    public Brand getBrand() {
        return brand;
    }

    /**
     * @param brand the brand to set
     */
    public void setBrand(Brand brand) {
        Brand oldBrand = this.brand;
        this.brand = brand;
        changeSupport.firePropertyChange("brand", oldBrand, brand);
    }

    /**
     * @return the customer
     */
    public Customer getCustomer() {
        return customer;
    }

    /**
     * @param customer the customer to set
     */
    public void setCustomer(Customer customer) {
        Customer oldCustomer = this.customer;
        this.customer = customer;
        changeSupport.firePropertyChange("customer", oldCustomer, customer);
    }

    /**
     * @return the customeritem
     */
    public Customeritem getCustomeritem() {
        return customeritem;
    }

    /**
     * @param customeritem the customeritem to set
     */
    public void setCustomeritem(Customeritem customeritem) {
        Customeritem oldCustomeritem = this.customeritem;
        this.customeritem = customeritem;
        changeSupport.firePropertyChange("customeritem", oldCustomeritem, customeritem);
    }

    /**
     * @return the discount
     */
    public Discount getDiscount() {
        return discount;
    }

    /**
     * @param discount the discount to set
     */
    public void setDiscount(Discount discount) {
        Discount oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
    }

    /**
     * @return the employee
     */
    public Employee getEmployee() {
        return employee;
    }

    /**
     * @param employee the employee to set
     */
    public void setEmployee(Employee employee) {
        Employee oldEmployee = this.employee;
        this.employee = employee;
        changeSupport.firePropertyChange("employee", oldEmployee, employee);
    }

    /**
     * @return the hold
     */
    public Hold getHold() {
        return hold;
    }

    /**
     * @param hold the hold to set
     */
    public void setHold(Hold hold) {
        Hold oldHold = this.hold;
        this.hold = hold;
        changeSupport.firePropertyChange("hold", oldHold, hold);
    }

    /**
     * @return the item
     */
    public Item getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(Item item) {
        Item oldItem = this.item;
        this.item = item;
        changeSupport.firePropertyChange("item", oldItem, item);
    }

    /**
     * @return the itemgroup
     */
    public Itemgroup getItemgroup() {
        return itemgroup;
    }

    /**
     * @param itemgroup the itemgroup to set
     */
    public void setItemgroup(Itemgroup itemgroup) {
        Itemgroup oldItemgroup = this.itemgroup;
        this.itemgroup = itemgroup;
        changeSupport.firePropertyChange("itemgroup", oldItemgroup, itemgroup);
    }

    /**
     * @return the payrollhours
     */
    public Payrollhours getPayrollhours() {
        return payrollhours;
    }

    /**
     * @param payrollhours the payrollhours to set
     */
    public void setPayrollhours(Payrollhours payrollhours) {
        Payrollhours oldPayrollhours = this.payrollhours;
        this.payrollhours = payrollhours;
        changeSupport.firePropertyChange("payrollhours", oldPayrollhours, payrollhours);
    }

    /**
     * @return the payment
     */
    public Payment getPayment() {
        return payment;
    }

    /**
     * @param payment the payment to set
     */
    public void setPayment(Payment payment) {
        Payment oldPayment = this.payment;
        this.payment = payment;
        changeSupport.firePropertyChange("payment", oldPayment, payment);
    }

    /**
     * @return the paymentsummary
     */
    public Paymentsummary getPaymentsummary() {
        return paymentsummary;
    }

    /**
     * @param paymentsummary the paymentsummary to set
     */
    public void setPaymentsummary(Paymentsummary paymentsummary) {
        Paymentsummary oldPaymentsummary = this.paymentsummary;
        this.paymentsummary = paymentsummary;
        changeSupport.firePropertyChange("paymentsummary", oldPaymentsummary, paymentsummary);
    }

    /**
     * @return the receiving
     */
    public Receiving getReceiving() {
        return receiving;
    }

    /**
     * @param receiving the receiving to set
     */
    public void setReceiving(Receiving receiving) {
        Receiving oldReceiving = this.receiving;
        this.receiving = receiving;
        changeSupport.firePropertyChange("receiving", oldReceiving, receiving);
    }

    /**
     * @return the salesman
     */
    public Salesman getSalesman() {
        return salesman;
    }

    /**
     * @param salesman the salesman to set
     */
    public void setSalesman(Salesman salesman) {
        Salesman oldSalesman = this.salesman;
        this.salesman = salesman;
        changeSupport.firePropertyChange("salesman", oldSalesman, salesman);
    }

    /**
     * @return the series
     */
    public Series getSeries() {
        return series;
    }

    /**
     * @param series the series to set
     */
    public void setSeries(Series series) {
        Series oldSeries = this.series;
        this.series = series;
        changeSupport.firePropertyChange("series", oldSeries, series);
    }

    /**
     * @return the shipper
     */
    public Shipper getShipper() {
        return shipper;
    }

    /**
     * @param shipper the shipper to set
     */
    public void setShipper(Shipper shipper) {
        Shipper oldShipper = this.shipper;
        this.shipper = shipper;
        changeSupport.firePropertyChange("shipper", oldShipper, shipper);
    }

    /**
     * @return the site
     */
    public Site getSite() {
        return site;
    }

    /**
     * @param site the site to set
     */
    public void setSite(Site site) {
        Site oldSite = this.site;
        this.site = site;
        changeSupport.firePropertyChange("site", oldSite, site);
    }

    /**
     * @return the supplier
     */
    public Supplier getSupplier() {
        return supplier;
    }

    /**
     * @param supplier the supplier to set
     */
    public void setSupplier(Supplier supplier) {
        Supplier oldSupplier = this.supplier;
        this.supplier = supplier;
        changeSupport.firePropertyChange("supplier", oldSupplier, supplier);
    }

    /**
     * @return the unitofmeasure
     */
    public Unitofmeasure getUnitofmeasure() {
        return unitofmeasure;
    }

    /**
     * @param unitofmeasure the unitofmeasure to set
     */
    public void setUnitofmeasure(Unitofmeasure unitofmeasure) {
        Unitofmeasure oldUnitofmeasure = this.unitofmeasure;
        this.unitofmeasure = unitofmeasure;
        changeSupport.firePropertyChange("unitofmeasure", oldUnitofmeasure, unitofmeasure);
    }

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(User user) {
        User oldUser = this.user;
        this.user = user;
        changeSupport.firePropertyChange("user", oldUser, user);
    }

    /**
     * @return the usergroup
     */
    public Usergroup getUsergroup() {
        return usergroup;
    }

    /**
     * @param usergroup the usergroup to set
     */
    public void setUsergroup(Usergroup usergroup) {
        Usergroup oldUsergroup = this.usergroup;
        this.usergroup = usergroup;
        changeSupport.firePropertyChange("usergroup", oldUsergroup, usergroup);
    }

    /**
     * @return the terms
     */
    public Terms getTerms() {
        return terms;
    }

    /**
     * @param terms the terms to set
     */
    public void setTerms(Terms terms) {
        Terms oldTerms = this.terms;
        this.terms = terms;
        changeSupport.firePropertyChange("terms", oldTerms, terms);
    }

    /**
     * @return the transactiontype
     */
    public Transactiontype getTransactiontype() {
        return transactiontype;
    }

    /**
     * @param transactiontype the transactiontype to set
     */
    public void setTransactiontype(Transactiontype transactiontype) {
        Transactiontype oldTransactiontype = this.transactiontype;
        this.transactiontype = transactiontype;
        changeSupport.firePropertyChange("transactiontype", oldTransactiontype, transactiontype);
    }

    /**
     * @return the withdrawal
     */
    public Withdrawal getWithdrawal() {
        return withdrawal;
    }

    /**
     * @param withdrawal the withdrawal to set
     */
    public void setWithdrawal(Withdrawal withdrawal) {
        Withdrawal oldWithdrawal = this.withdrawal;
        this.withdrawal = withdrawal;
        changeSupport.firePropertyChange("withdrawal", oldWithdrawal, withdrawal);
    }

    /**
     * @return the withdrawalsummary
     */
    public Withdrawalsummary getWithdrawalsummary() {
        return withdrawalsummary;
    }

    /**
     * @param withdrawalsummary the withdrawalsummary to set
     */
    public void setWithdrawalsummary(Withdrawalsummary withdrawalsummary) {
        Withdrawalsummary oldWithdrawalsummary = this.withdrawalsummary;
        this.withdrawalsummary = withdrawalsummary;
        changeSupport.firePropertyChange("withdrawalsummary", oldWithdrawalsummary, withdrawalsummary);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }


    /**
     * @return the itemsupplier
     */
    public Itemsupplier getItemsupplier() {
        return itemsupplier;
    }

    /**
     * @param itemsupplier the itemsupplier to set
     */
    public void setItemsupplier(Itemsupplier itemsupplier) {
        Itemsupplier oldItemsupplier = this.itemsupplier;
        this.itemsupplier = itemsupplier;
        changeSupport.firePropertyChange("itemsupplier", oldItemsupplier, itemsupplier);
    }

    /**
     * @return the image
     */
    public Image getImage() {
        return image;
    }

    /**
     * @param image the image to set
     */
    public void setImage(Image image) {
        Image oldImage = this.image;
        this.image = image;
        changeSupport.firePropertyChange("image", oldImage, image);
    }



}
