/*
 * Stand-in for the UC game SDK class PaymentInfo, because the SDK and its server cannot be had
 * here: it only carries one pay request to the local UCGameSDK.
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private String customInfo;
    private int serverId;
    private String roleId;
    private String roleName;
    private String grade;
    private float amount;

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "amount=" + amount + " serverId=" + serverId + " roleId=" + roleId + " roleName=" + roleName
                + " grade=" + grade + " customInfo=" + customInfo;
    }
}
