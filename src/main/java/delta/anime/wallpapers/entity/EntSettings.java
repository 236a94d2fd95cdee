/*
 * Mutable settings holder with public fields for unlocking, content limits, banner and
 * interstitial ad placement, updates and app status. Most numeric fields default to zero, ok and
 * unlockOn to minus one, and unlockCostTime and profitBnAmazonRefreshTime to 30000. updateMessage,
 * updatePackage and selfAdList start null, while the other strings start empty.
 */
package delta.anime.wallpapers.entity;

import java.util.List;

public class EntSettings {
	public int ok = -1;
	public int unlockOn = -1;
	public int unlockCostTime = 30000;
	public int limitsCategory = 0;
	public int limitsSfw = 0;
	public int limitsSketchy = 0;
	public String email = "";
	public int profitBnOrder = 0;
	public String profitBnAdmobApp = "";
	public String profitBnAdmob = "";
	public String profitBnAmazon = "";
	public String profitBnFb = "";
	public int profitBnAdmobOn = 0;
	public int profitBnAmazonOn = 0;
	public int profitBnSelfOn = 0;
	public int profitBnFbOn = 0;
	public int profitBnAmazonRefreshTime = 30000;
	public int profitInterstitialOrder = 0;
	public String profitInterstitialAdmob = "";
	public int profitInterstitialAdmobOn = 0;
	public String profitInterstitialFb = "";
	public int profitInterstitialFbOn = 0;
	public int updateMinVersion = 0;
	public String updateMessage;
	public String updatePackage;
	public int appOnline = 0;
	public List<EntSelfBn> selfAdList;
}
