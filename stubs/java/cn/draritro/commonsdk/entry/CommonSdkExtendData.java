/*
 * Stand-in for the 3k SDK class CommonSdkExtendData, because the SDK and its server cannot be had
 * here. It only holds the role data the game reports; the stand-in CommonSdkManger keeps the last one.
 */
package cn.draritro.commonsdk.entry;

public class CommonSdkExtendData {
    private String roleId, roleName, roleLevel, servceId, servceName, vipLevel, userMoney;

    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setServceId(String servceId) { this.servceId = servceId; }
    public void setServceName(String servceName) { this.servceName = servceName; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public void setUserMoney(String userMoney) { this.userMoney = userMoney; }

    @Override
    public String toString() {
        return "roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel + " servceId=" + servceId;
    }
}
