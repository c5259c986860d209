/*
 * Stand-in for the 3k SDK class CommonSdkInitInfo, because the SDK and its server cannot be had
 * here. It only holds the init settings the game gives the stand-in CommonSdkManger.
 */
package cn.draritro.commonsdk.entry;

public class CommonSdkInitInfo {
    private int location, rate;
    private boolean landScape;
    private String productName;

    public void setLocation(int location) { this.location = location; }
    public void setLandScape(boolean landScape) { this.landScape = landScape; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setRate(int rate) { this.rate = rate; }

    @Override
    public String toString() {
        return "location=" + location + " landScape=" + landScape + " productName=" + productName + " rate=" + rate;
    }
}
