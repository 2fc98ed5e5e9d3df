package com.zalralor.config;

import com.zalralor.helpers.PreferenceManager;

/**
 * The app's feature flags, kept in PreferenceManager; both are on unless turned off.
 */
public class ConfigManager {

	public static final String SHARING_FEATURE = "sharing_feature_enabled";
	public static final String COMMENT_FEATURE = "comment_feature_enabled";

	public static ConfigManager get() {
		return new ConfigManager();
	}

	public boolean isSharingFeatureEnabled() {
		return PreferenceManager.get().getBoolean(SHARING_FEATURE, true);
	}

	public boolean isCommentFeatureEnabled() {
		return PreferenceManager.get().getBoolean(COMMENT_FEATURE, true);
	}
}
