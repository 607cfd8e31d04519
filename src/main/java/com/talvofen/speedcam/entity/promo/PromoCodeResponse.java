/*
 * Mutable promo check result holding a PromoType and an error text, both printed by toString even
 * when null.
 */
package com.talvofen.speedcam.entity.promo;

public class PromoCodeResponse {

    public PromoType type;
    public String error;

    @Override
    public String toString() {
        return "PromoCodeResponse{" +
                "type=" + type +
                ", error='" + error + '\'' +
                '}';
    }
}
