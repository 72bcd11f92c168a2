/*
 * Keeps the settings and state of an OATH token: its OCRA suite, seed, counter, PIN limits and
 * attempt counts. hasCounter and hasTimeStep inspect the data part after the last colon of the
 * suite. getTimeStep derives the time step in seconds from the suite. clear zeroes the key
 * material.
 */
package hr.telleza.android.token.oath;

import java.util.Arrays;

public class OathTokenData {

	private String			label;
	private String			ocraSuite;
	private int				digits;
	private byte[]			seed;										// Key for OATH tokens
	private long				counter;

	private int				pinRetries;
	private int				pinLength;
	private int				attemptCount;
	private int				sessionCounter	= 0;

	private boolean			enabled;

	private transient byte[]	transientKey;

	public boolean isEnabled() {
		return enabled;
	}

	public String getLabel() {
		return label;
	}

	public int getDigits() {
		return digits;
	}

	public int getPinRetries() {
		return pinRetries;
	}

	public int getPinLength() {
		return pinLength;
	}

	public long getCounter() {
		return counter;
	}

	public String getOcraSuite() {
		return ocraSuite;
	}

	/**
	 * Reads the number after the last 't' in the suite and scales it by its unit letter. Example:
	 * a suite ending in 'T1M' gives '1m', so 1 × 60 = 60 seconds, while 'T30S' gives 30. An
	 * unknown unit or no 't' at all gives 60. A null suite throws here, unlike in hasTimeStep.
	 */
	public long getTimeStep() {
		long timeStep;
		String value = ocraSuite.toLowerCase();
		int index = value.lastIndexOf("t");
		// Pick the real time step part
		if (index != -1) {
			value = value.substring(index + 1, value.length()).toLowerCase();
			timeStep = Integer.parseInt(value.substring(0, value.length() - 1));
			switch (value.charAt(value.length() - 1)) {
			case 's':
				break;

			case 'm':
				timeStep *= 60L;
				break;

			case 'h':
				timeStep *= (60L * 60L);
				break;

			default:
				timeStep = 1 * 60L;
				break;
			}
		} else {
			timeStep = 60L;
		}

		return timeStep;
	}

	public byte[] getSeed() {
		return seed;
	}

	public int getAttemptCount() {
		return attemptCount;
	}

	public int getSessionCounter() {
		return sessionCounter;
	}

	public boolean hasCounter() {
		if (ocraSuite == null) {
			return false;
		}

		// Searches only the text after the last colon. Example: data 'C-QN08' has a counter, while
		// 'QN08-T1M' has none.
		return (ocraSuite.substring(ocraSuite.lastIndexOf(':') + 1).toLowerCase().indexOf("c") != -1);
	}

	public boolean hasTimeStep() {
		if (ocraSuite == null) {
			return false;
		}

		return (ocraSuite.substring(ocraSuite.lastIndexOf(':') + 1).toLowerCase().indexOf("t") != -1);
	}

	/**
	 * Zeroes the arrays in place, so anyone still holding the array from getSeed sees zeros too;
	 * all other fields keep their values.
	 */
	public void clear() {
		if (seed != null) {
			Arrays.fill(seed, (byte) 0x00);
			seed = null;
		}
		if (transientKey != null) {
			Arrays.fill(transientKey, (byte) 0x00);
			transientKey = null;
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDigits(int digits) {
		this.digits = digits;
	}

	public void setPinRetries(int pinRetries) {
		this.pinRetries = pinRetries;
	}

	public void setPinLength(int pinLength) {
		this.pinLength = pinLength;
	}

	public void setCounter(long counter) {
		this.counter = counter;
	}

	public void setOcraSuite(String ocraSuite) {
		this.ocraSuite = ocraSuite;
	}

	public void setSeed(byte[] seed) {
		this.seed = seed;
	}

	public void setAttemptCount(int attemptCount) {
		this.attemptCount = attemptCount;
	}

	public void setSessionCounter(int sessionCounter) {
		this.sessionCounter = sessionCounter;
	}

}
