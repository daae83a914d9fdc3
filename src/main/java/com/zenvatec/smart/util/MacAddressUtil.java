/*
 * Finds the Wi-Fi MAC address as hex text without colons, trying three sources in turn: the
 * WifiManager connection info, the wlan0 address file read through a shell cat command, and the
 * wlan0 NetworkInterface. getMacAddress2 drives the chain. It moves on when a result is null or
 * the placeholder 020000000000, and before the last source it also moves on when the result is
 * empty. getNetworkMacAddress returns that same placeholder when it finds no wlan0 interface.
 */
package com.zenvatec.smart.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacAddressUtil {

	public static String getMacAddress2(Context context) {
		String macAddress = getWifiMacAddress(context);
		if (macAddress == null || macAddress.equals("020000000000")) {
			macAddress = readWlanMacAddress();
		}

		if (macAddress == null || macAddress.equals("") || macAddress.equals("020000000000")) {
			macAddress = getNetworkMacAddress();
		}

		return macAddress;
	}
 
	/**
	 * Colons are removed and letters upper-cased, so text of the form "0a:1b" becomes "0A1B". A
	 * null address is returned as null.
	 */
	public static String getWifiMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifiManager.getConnectionInfo();
		String macAddress = info.getMacAddress();
        if(macAddress != null) {
			macAddress = macAddress.replace(":", "").toUpperCase();
		}

		return macAddress;
	}

	/**
	 * Only the first line of the command's output is kept. If that line is empty, the eth0 address
	 * file is read instead, and its upper-cased first 17 characters are returned as they are.
	 * Otherwise colons are stripped and letters upper-cased, and a failure on both paths gives "".
	 */
	public static String readWlanMacAddress() {
		String macSerial = "";
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			String line = "";
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					macSerial = line.trim();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(macSerial == null || "".equals(macSerial)){
			try {
				return readFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			}catch(Exception e){
		        e.printStackTrace();
			}
		}
		return macSerial.toUpperCase().replace(":", "");
	}

	private static String readFileAsString(String fileName) throws Exception {
		FileReader is = new FileReader(fileName);
		String text = readerToString(is);
		is.close();
		return text;
	}

	/**
	 * Reads in chunks of 4096 chars until read returns -1, appending only the i chars actually
	 * filled on each pass.
	 */
	private static String readerToString(Reader reader) throws Exception {
		StringBuilder text = new StringBuilder();
		char[] chPart = new char[4096];
		for (int i = reader.read(chPart); i >= 0; i = reader.read(chPart)) {
			text.append(chPart, 0, i);
		}
		return text.toString();
	}

	/**
	 * Only the interface named wlan0, in any letter case, is used. Each byte becomes two hex
	 * digits plus a colon, the trailing colon is dropped and then all colons are removed, so bytes
	 * 0x0A and 0x1B give "0A1B". A wlan0 with no hardware address returns "". If there is no
	 * wlan0, or an exception occurs, the method returns the 020000000000 placeholder.
	 */
	public static String getNetworkMacAddress() {
		List<NetworkInterface> interfaces;
		try {
			interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface interface1 : interfaces) {
				if (!interface1.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}
				byte[] mac_bytes = interface1.getHardwareAddress();
				if (mac_bytes == null) {
					return "";
				}
				StringBuilder buf = new StringBuilder();
				for (byte mac_byte : mac_bytes) {
					buf.append(String.format("%02X:", mac_byte));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				if (buf != null) {
					String res = buf.toString();
					res= res.replace(":", "").toUpperCase();
					return res;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "020000000000";
	}
}
