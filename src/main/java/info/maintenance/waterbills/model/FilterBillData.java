/*
 * Carries one bill for a filtered bill list: bill number, service, issue and last dates, four
 * charge amounts and a payment status. Values live in public fields that the getters and setters
 * read and write directly, with no checks. Unlike BillReportData there is no total field, so any
 * sum of the four amounts must be formed by the caller.
 */
package info.maintenance.waterbills.model;

import java.io.Serializable;

public class FilterBillData implements Serializable {

    //Variable
    public int id,waterBill,flatMaintenance,maintenanceBill,otherBill;
    /**
     * The three dates are plain strings stored as received; nothing here parses them or checks
     * their format or order.
     */
    public String billNo,serviceDate,issueDate,lastDate,paymentStatus;

    //Constructor
    public FilterBillData()
    {

    }

    /**
     * The four int amounts are adjacent, as are the strings before them, so a swapped argument
     * compiles silently; the no-arg constructor instead leaves ints at 0 and strings null until
     * they are set.
     */
    public FilterBillData(int id, String billNo, String serviceDate, String issueDate, String lastDate, int waterBill, int flatMaintenance, int maintenanceBill, int otherBill,String paymentStatus) {
        this.id = id;
        this.billNo = billNo;
        this.serviceDate = serviceDate;
        this.issueDate = issueDate;
        this.lastDate = lastDate;
        this.waterBill = waterBill;
        this.flatMaintenance = flatMaintenance;
        this.maintenanceBill = maintenanceBill;
        this.otherBill = otherBill;
        this.paymentStatus = paymentStatus;
    }

    //getter
    public String getBillNo() {
        return billNo;
    }

    public int getFlatMaintenance() {
        return flatMaintenance;
    }

    public int getId() {
        return id;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLastDate() {
        return lastDate;
    }

    public int getMaintenanceBill() {
        return maintenanceBill;
    }

    public int getOtherBill() {
        return otherBill;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }
    public String getServiceDate() {
        return serviceDate;
    }

    public int getWaterBill() {
        return waterBill;
    }

    //setter

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setFlatMaintenance(int flatMaintenance) {
        this.flatMaintenance = flatMaintenance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public void setMaintenanceBill(int maintenanceBill) {
        this.maintenanceBill = maintenanceBill;
    }

    public void setOtherBill(int otherBill) {
        this.otherBill = otherBill;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setWaterBill(int waterBill) {
        this.waterBill = waterBill;
    }
}
