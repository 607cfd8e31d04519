package com.pelmelix.sdk.core;

import android.os.Build;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;

/**
 * Holds one cell identity of any radio type. Rssi, technology and carrier id stay 0 until set.
 */
public class CellIdentityWrapper {

	public int rssi = 0;
	public int technology = 0;
	public int carrierId = 0;

	public Object cellIdentity;

	public CellIdentityWrapper(CellIdentityTdscdma tdsIdentity) {
		this.cellIdentity = tdsIdentity;
	}

	public CellIdentityWrapper(CellIdentityLte lteIdentity) {
		this.cellIdentity = lteIdentity;
	}

	public CellIdentityWrapper(CellIdentityGsm gsmIdentity) {
		this.cellIdentity = gsmIdentity;
	}

	public CellIdentityWrapper(CellIdentityWcdma wcdmaIdentity) {
		this.cellIdentity = wcdmaIdentity;
	}

	public CellIdentityWrapper(CellIdentityCdma cdmaIdentity) {
		this.cellIdentity = cdmaIdentity;
	}

	/**
	 * This general overload covers subclasses with no dedicated constructor, such as NR.
	 */
	public CellIdentityWrapper(CellIdentity cellIdentity) {
		this.cellIdentity = cellIdentity;
	}

	public Object getCellIdentity() {
		return cellIdentity;
	}

	/**
	 * Checks the type of the wrapped cell identity.
	 *
	 * @param type An integer representing any of the cellular network types supported
	 * @return true is this instance contains the same cell Identity type
	 */
	public boolean supportsCellType(int type) {
		// A null identity matches no type.
		if (cellIdentity == null) {
			return false;
		}

		switch (type) {
			case 2:
				return cellIdentity instanceof CellIdentityGsm;
			case 3:
				return cellIdentity instanceof CellIdentityCdma;
			case 4:
				return cellIdentity instanceof CellIdentityLte;
			case 5:
				// The SDK check comes first, so TD-SCDMA (added in API 28) and NR (added in API
				// 29) classes are never tested on older releases.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
						cellIdentity instanceof CellIdentityTdscdma;
			case 6:
				return cellIdentity instanceof CellIdentityWcdma;
			case 7:
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
						cellIdentity instanceof CellIdentityNr;
		}

		// Any other type code, such as 0 or 1, returns false.
		return false;
	}

	public int getCarrierId() {
		return carrierId;
	}

	public int getRssi() {
		return rssi;
	}

	public int getTechnology() {
		return technology;
	}

	public void setCarrierId(int carrierId) {
		this.carrierId = carrierId;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setTechnology(int technology) {
		this.technology = technology;
	}

	/*
	 * PCI, TAC and timing advance of an LTE or NR identity. A value set here (for example one
	 * taken from the CellInfo list when the ServiceState identity lacks it) replaces the one the
	 * identity reports; otherwise the identity's own value is given, or 0 when it has none.
	 */
	public Integer pci;
	public Integer tac;
	public int timingAdvance = Integer.MAX_VALUE;

	public int getPci() {
		if (pci != null) {
			return pci;
		}
		if (cellIdentity instanceof CellIdentityLte) {
			return ((CellIdentityLte) cellIdentity).getPci();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellIdentity instanceof CellIdentityNr) {
			return ((CellIdentityNr) cellIdentity).getPci();
		}
		return 0;
	}

	public int getTac() {
		if (tac != null) {
			return tac;
		}
		if (cellIdentity instanceof CellIdentityLte) {
			return ((CellIdentityLte) cellIdentity).getTac();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellIdentity instanceof CellIdentityNr) {
			return ((CellIdentityNr) cellIdentity).getTac();
		}
		return 0;
	}

	public int getEarfcn() {
		if (cellIdentity instanceof CellIdentityLte) {
			return ((CellIdentityLte) cellIdentity).getEarfcn();
		}
		return -1;
	}

	public void setPci(int pci) {
		this.pci = pci;
	}

	public void setTac(int tac) {
		this.tac = tac;
	}

	public int getTimingAdvance() {
		return timingAdvance;
	}

	public void setTimingAdvance(int timingAdvance) {
		this.timingAdvance = timingAdvance;
	}
}
