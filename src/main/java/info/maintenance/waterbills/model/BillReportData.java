/*
 * Holds one row of a bill report: a bill number, a months label, four charge amounts, a separately
 * supplied total and a payment status. The fields are public and the getters and setters read and
 * write the same fields, so either path sees the same values. Nothing here checks or computes
 * anything; the object only carries what it is given, and being Serializable it can be written
 * with Java serialization.
 */
package info.maintenance.waterbills.model;

import java.io.Serializable;

public class BillReportData implements Serializable {

    //Variable
    public int id,waterBill,flatMaintenance,maintenanceBill,otherBill,totalBill;
    public String billNo,months,paymentStatus;

    //Constructor
    public BillReportData()
    {

    }

    /**
     * Argument order differs from field order: the two strings come between id and the amounts,
     * and five int amounts follow in a row, so swapping two of them still compiles.
     */
    public BillReportData(int id, String billNo, String months, int waterBill, int flatMaintenance, int maintenanceBill, int otherBill, int totalBill, String paymentStatus) {
        this.id = id;
        this.billNo = billNo;
        this.months = months;
        this.waterBill = waterBill;
        this.flatMaintenance = flatMaintenance;
        this.maintenanceBill = maintenanceBill;
        this.otherBill = otherBill;
        this.totalBill = totalBill;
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

    public int getMaintenanceBill() {
        return maintenanceBill;
    }

    public String getMonths() {
        return months;
    }

    public int getOtherBill() {
        return otherBill;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public int getTotalBill() {
        return totalBill;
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

    public void setMaintenanceBill(int maintenanceBill) {
        this.maintenanceBill = maintenanceBill;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public void setOtherBill(int otherBill) {
        this.otherBill = otherBill;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setTotalBill(int totalBill) {
        this.totalBill = totalBill;
    }

    public void setWaterBill(int waterBill) {
        this.waterBill = waterBill;
    }
}
