/*
 * Reads SIM state per slot from TelephonyManager and keeps the serving cell's cell id and area
 * code in two-slot static arrays. init() must run before getCid or getLac can return anything but
 * 0. It writes the same cell into both slots.
 */
package com.belsanex.ganga.yj.pay;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.belsanex.ganga.base.IUtils;

/**
 * SIM slots: state (5 = ready, TelephonyManager.SIM_STATE_READY) and the cell the phone is on.
 */
public class SimInfo {
	private static final int[] cid = new int[2];
	private static final int[] lac = new int[2];

	private static TelephonyManager tm() {
		return (TelephonyManager) IUtils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static int getType(int slot) {
		try {
			return tm().getSimState(slot);
		} catch (Throwable t) {
			// Any failure, such as a missing context, gives SIM_STATE_UNKNOWN.
			return TelephonyManager.SIM_STATE_UNKNOWN;
		}
	}

	/** Reads the serving cell into both slots; unknown stays 0. */
	public static void init() {
		try {
			// A non-GSM location fails this cast and a null one fails on getCid; either way the
			// arrays keep their old values.
			GsmCellLocation loc = (GsmCellLocation) tm().getCellLocation();
			for (int i = 0; i < 2; i++) {
				cid[i] = loc.getCid();
				lac[i] = loc.getLac();
			}
		} catch (Throwable t) {
			Logger.log("SimInfo: no cell location");
		}
	}

	public static int getCid(int slot) {
		// A slot other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		return cid[slot];
	}

	public static int getLac(int slot) {
		return lac[slot];
	}
}
