/*
 * Stand-in for the 3k SDK class CommonSdkChargeInfo, because the SDK and its server cannot be had
 * here. It only holds the order the game hands to the stand-in CommonSdkManger.showChargeView.
 */
package cn.draritro.commonsdk.entry;

public class CommonSdkChargeInfo {
    private String callBackInfo, productId, productName, callbackURL, serverId, roleName, roleId,
            serverName, roleLevel, vipLevel, sociaty, lastMoney;
    private int amount, rate;

    public void setCallBackInfo(String callBackInfo) { this.callBackInfo = callBackInfo; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRate(int rate) { this.rate = rate; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public void setSociaty(String sociaty) { this.sociaty = sociaty; }
    public void setLastMoney(String lastMoney) { this.lastMoney = lastMoney; }

    @Override
    public String toString() {
        return "productId=" + productId + " amount=" + amount + " callBackInfo=" + callBackInfo;
    }
}
