// Stand-in for Vassals and Suzerain's TributeContract: a vassal's tribute to its suzerain, with each side's vault.
package com.knightmare.vassalsuzerain.data;

public class TributeContract {
    private final String suzerainFactionId;
    private final String vassalFactionId;
    private TributeChestBinding suzerainVault;
    private TributeChestBinding vassalVault;

    public TributeContract(String suzerainFactionId, String vassalFactionId) {
        this.suzerainFactionId = suzerainFactionId;
        this.vassalFactionId = vassalFactionId;
    }

    public String getSuzerainFactionId() {
        return suzerainFactionId;
    }

    public String getVassalFactionId() {
        return vassalFactionId;
    }

    public TributeChestBinding getSuzerainVault() {
        return suzerainVault;
    }

    public void setSuzerainVault(TributeChestBinding vault) {
        this.suzerainVault = vault;
    }

    public TributeChestBinding getVassalVault() {
        return vassalVault;
    }

    public void setVassalVault(TributeChestBinding vault) {
        this.vassalVault = vault;
    }
}
