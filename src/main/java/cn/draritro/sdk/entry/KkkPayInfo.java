/*
 * Holds the data for one recharge request and derives its signature on demand. The setters fill
 * the fields, and getSin rebuilds the signature from eight of them each time it is called, so all
 * eight must be set before it is read.
 */
package cn.draritro.sdk.entry;

/**充值信息*/
public class KkkPayInfo {

	private int rate;      //渠道比率
	private String producId;//积分购买点
	private String callbackURL;
	private String serverId;
	private String timesTamp;
	private String roleName;
	private String callbackInfo;
	private String userName;
	private int amount;
    private String sin;//签名信息
    private String uid;
    private String serverName;
    private String roleId;
    private String clientSecret;//appsecrt;
    /**
     * Boxed, so it stays null until set; unboxing a null result from getIsOnlyPay throws a
     * NullPointerException.
     */
    private Boolean isOnlyPay;
	
	
	/**
	 * Joins uid, server id, server name, role id, callback info, callback URL, timestamp and
	 * client secret in that fixed order, with no separator, and passes the joined text to
	 * cn.draritro.sdk.f.g.a. Any unset field joins as the text null, and reordering the parts
	 * changes the signature.
	 */
	private String getRealSign(){
		//1.用户uid
		//2.服务器编号 
		//3.服务器名称
		//4.角色id 
		//5.回调信息 
		//6.回调地址
		//7.时间戳 
		//8.kkk分配的秘钥（appsecret）
		String signStr= uid+ serverId+serverName+roleId+callbackInfo+callbackURL+timesTamp+ clientSecret;
		return cn.draritro.sdk.f.g.a(signStr);
	}

	

	/**获取渠道比率*/
	public int getRate() {
		return rate;
	}

	/**设置渠道比率*/
	public void setRate(int rate) {
		this.rate = rate;
	}

	/**获取产品编号*/
	public String getProducId() {
		return producId;
	}
	
	/**获取服务器编号*/
	public String getServerId(){
		return this.serverId;
	}
	
	/**获取服务器名称*/
	public String getServerName(){
		return this.serverName;
	}
	
	/**获取角色名称 */
	public String getRoleName(){
		return this.roleName;
	}

	/**设置角色名称 */
	public void setRoleName(String roleName){
		this.roleName=roleName;
	}
	
	
	/**设置服务器名称*/
	public void setServerName(String serverName){
		this.serverName=serverName;
	}
	
	/**设置角色编号*/
	public void setRoleId(String roleId){
		this.roleId=roleId;
	}
	
	/**获取角色编号*/
	public String getRoleId(){
		return roleId;
	}
	
	/**获取用户名*/
	public String getUserName(){
		return this.userName;
	}
	public void setUserName(String userName){
		this.userName=userName;
	}
	
	
	/**获取回调信息*/
	public String getCallbackInfo() {
		return callbackInfo;
	}

	/**设置应用的支付回调数据*/
	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	/**获取加密信息*/
	public String getSin() {
		// Returns a freshly computed signature rather than the sin field, so a change to any
		// signed field shows up on the next call.
		return getRealSign();
	}

	

	/**获取充值额*/
	public int getAmount() {
		return amount;
	}

	/**设置充值额*/
	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**设置服务器id*/
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**设置时间戳*/
	public void setTimesTamp(String timesTamp) {
		this.timesTamp = timesTamp;
	}

	/**获取时间戳*/
	public String getTimesTamp() {
		return timesTamp;
	}
	
	/**获取支付回调URL*/
	public String getCallbackURL() {
		return callbackURL;
	}

	/**设置支付回调URL*/
	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}


	public String getClientSecret() {
		return clientSecret;
	}


	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}
	
	/**用户ID*/
	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	public void setProducId(String producId) {
		this.producId = producId;
	}


	public void setIsOnlyPay(Boolean isonlyPay) {
		this.isOnlyPay=isonlyPay;
	}


	/**获取是否只充值*/
	public Boolean getIsOnlyPay() {
		return this.isOnlyPay;
	}
	
}
