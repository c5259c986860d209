/*
 * Stand-in for the 91 SDK class NdBuyInfo, because the SDK and its server cannot be had here. It
 * only holds the order the game hands to the stand-in NdCommplatform.ndUniPayAsyn.
 */
package com.nd.commplatform.entry;

public class NdBuyInfo {
    private String productId, productName, serial, payDescription;
    private double productPrice, productOrginalPrice;
    private int count;

    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductPrice(double productPrice) { this.productPrice = productPrice; }
    public void setProductOrginalPrice(double price) { this.productOrginalPrice = price; }
    public void setCount(int count) { this.count = count; }
    public void setSerial(String serial) { this.serial = serial; }
    public void setPayDescription(String payDescription) { this.payDescription = payDescription; }

    @Override
    public String toString() {
        return "productId=" + productId + " price=" + productPrice + " count=" + count + " serial=" + serial;
    }
}
