/*
 * Stand-in for the Muzhiwan SDK class Order, because the SDK and its server cannot be had here. It
 * only holds the order handed to the local MzwApiFactory.
 */
package com.muzhiwan.sdk.pay.domain;

public class Order {
    private String accountname, productname, productid, productdesc, orderid, extern;
    private int rate, money;

    public void setRate(int rate) { this.rate = rate; }

    public void setAccountname(String accountname) { this.accountname = accountname; }

    public void setProductname(String productname) { this.productname = productname; }

    public void setProductid(String productid) { this.productid = productid; }

    public void setProductdesc(String productdesc) { this.productdesc = productdesc; }

    public void setOrderid(String orderid) { this.orderid = orderid; }

    public void setMoney(int money) { this.money = money; }

    public void setExtern(String extern) { this.extern = extern; }

    @Override
    public String toString() {
        return "orderid=" + orderid + " productid=" + productid + " money=" + money + " rate=" + rate
                + " accountname=" + accountname + " extern=" + extern;
    }
}
