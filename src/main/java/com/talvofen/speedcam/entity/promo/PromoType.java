/*
 * Two promo kinds that PromoCodeResponse.type can report.
 */
package com.talvofen.speedcam.entity.promo;

public enum PromoType {
    REMOVE_ADS, VOICE_SPEAK_OUT
}
