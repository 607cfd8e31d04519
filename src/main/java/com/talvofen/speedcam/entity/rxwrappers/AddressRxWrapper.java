/*
 * Holds one android.location.Address, which may be null, in a final field.
 */
package com.talvofen.speedcam.entity.rxwrappers;

import android.location.Address;

public class AddressRxWrapper {

    public final Address address;

    public AddressRxWrapper(Address address) {
        this.address = address;
    }

}
