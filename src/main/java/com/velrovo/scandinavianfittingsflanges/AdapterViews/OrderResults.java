/*
 * Plain holder for an order's number, client reference and status, all starting empty, plus a
 * screen width. OrderFragment fills one per server row and copies the same measured width into
 * each.
 */
package com.velrovo.scandinavianfittingsflanges.AdapterViews;

/**
 * One order row of OrderAdapter.
 */
public class OrderResults {
    private String orderNo = "";
    private String clientRef = "";
    private String status = "";
    /**
     * Pixel width; 0 until setScreenWidth is called.
     */
    private int screenWidth;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getClientRef() {
        return clientRef;
    }

    public void setClientRef(String clientRef) {
        this.clientRef = clientRef;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }
}
