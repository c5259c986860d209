/*
 * Stand-in for the UC game SDK class FeatureSwitch, because the SDK and its server cannot be had
 * here: it only carries two feature flags to the local UCGameSDK.
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
    private final boolean payHistory;
    private final boolean switchAccount;

    public FeatureSwitch(boolean payHistory, boolean switchAccount) {
        this.payHistory = payHistory;
        this.switchAccount = switchAccount;
    }

    @Override
    public String toString() {
        return "payHistory=" + payHistory + " switchAccount=" + switchAccount;
    }
}
