/*
 * Int ids for premium features and team tiers, numbered 1 to 11 with no gaps or repeats, so 0
 * matches no feature. Tier ids 6 to 8 and sync ids 9 to 11 each follow their suffixes 1 to 3.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PremiumFeature {
	int PREM_CUSTOM_BACKGROUND = 1;
	int PREM_EXPORT_HISTORY = 2;
	int PREM_CUSTOM_GREETINGS = 3;
	int PREM_MORE_SCANS = 4;
	int PREM_INIGO_PREMIUM = 5;
	int PREM_INIGO_TEAM_TIER_1 = 6;
	int PREM_INIGO_TEAM_TIER_2 = 7;
	int PREM_INIGO_TEAM_TIER_3 = 8;
	int PREM_INIGO_TEAM_SYNC_1 = 9;
	int PREM_INIGO_TEAM_SYNC_2 = 10;
	int PREM_INIGO_TEAM_SYNC_3 = 11;
}
