/*
 * Holds the string keys used to read remote config values: a default map mode filter, whether a
 * paywall may show at launch, per-SDK enable flags and per-format ad permissions. Lookups use the
 * string values, which do not always mirror the constant names.
 */
package com.talvofen.speedcam.config

/**
 * Remote config keys
 */
const val REMOTE_CONFIG_ONLINE_MAP_MODE_AS_DEFAULT = "filter_online_map_mode_as_default"
const val REMOTE_CONFIG_ALLOW_PAYWALL_WHEN_APP_LAUNCHED = "allowPaywall"
const val REMOTE_CONFIG_MONEDATA_SDK_ENABLED = "sdkMonedataEnabled"
const val REMOTE_CONFIG_TALVILOR_ENABLED = "sdkTalvilorEnabled"
const val REMOTE_CONFIG_PACKET_SDK_ENABLED = "sdkPacketEnabled"
const val REMOTE_CONFIG_ANYIP_ENABLED = "sdkAnyIpIoEnabled"
const val REMOTE_CONFIG_WEBPLAN_SPAIN_SDK_ENABLED = "sdkWebplanEnabled"
const val REMOTE_CONFIG_PELMELIX_SDK_ENABLED = "adkM2CatalystEnabled"
const val REMOTE_CONFIG_HUQ_SDK_ENABLED = "sdkHUQEnabled"

const val REMOTE_CONFIG_ADS_OPEN_TYPE_ALLOWED = "ad_open_allowed"
const val REMOTE_CONFIG_ADS_BANNER_TYPE_ALLOWED = "ad_banner_allowed"
const val REMOTE_CONFIG_ADS_INTERSTITIAL_TYPE_ALLOWED = "ad_interstitial_allowed"
