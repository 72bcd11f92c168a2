package hr.telleza.android.token;

import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.LockProcessor;
import hr.telleza.android.token.cap.CapToken;
import hr.telleza.android.token.oath.OathToken;
import hr.telleza.android.token.oath.OathAesToken;
import hr.telleza.android.token.oath.dfe.OathDfeToken;
import hr.telleza.android.token.oath.dfe.OathDfeAesToken;
import hr.telleza.android.token.oath.dfe.OathDfeTableToken;
import hr.telleza.android.token.oath.dfe.OathDfeTableAesToken;
import hr.telleza.android.token.sxs.SxsToken;
import hr.telleza.android.utils.SecureCharSequence;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;

public abstract class BaseToken {

	private static final int TOKEN_TYPE = AppConfig2.versionCode;

	private boolean locked = false;

	protected BaseToken() {
	}

	public BaseToken(final ObjectInput in) {
	}

	/**
	 * The subclass is chosen from the build-time AppConfig2.versionCode, not from the stream. Each
	 * subclass constructor then reads its own data from ois.
	 */
	public static BaseToken read(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		switch (TOKEN_TYPE) {
			case 0:
				return new SxsToken(ois);
			case 1:
				return new CapToken(ois);
			case 2:
				return new OathToken(ois);
			// The cases are matched by value, so 4 listed before 3 changes nothing.
			case 4:
				return new OathAesToken(ois);
			case 3:
				return new OathDfeToken(ois);
			case 5:
				return new OathDfeAesToken(ois);
			case 6:
				return new OathDfeTableToken(ois);
			case 7:
				return new OathDfeTableAesToken(ois);
		}
		// No case matched, so the next int is read only to put it in the log and in the
		// exception's error code.
		int type = ois.readInt();
		Log.d("TOKEN", "Unknown token type " + type);
		throw new TokenException(type, "Unknown token type " + type);
	}

	public abstract SecureCharSequence generateCodeWithData(String data);

	public abstract SecureCharSequence generateCode();

	public abstract Externalizable getFixedDataSerializer();

	/**
	 * Passed to the LockProcessor with the pin and serial number when lock and unlock keys are
	 * derived.
	 */
	public abstract int getLength();

	public abstract int getDataLength();

	public abstract String getSerialNumber();

	public abstract Externalizable getVolatileDataSerializer();

	public boolean isLocked() {
		return this.locked;
	}

	public void lock(final SecureCharSequence lockPin, final LockProcessor keyProcessor) {
		if (AppConfig2.debugEnabled) {
			Log.d("Token", "Lock token");
		}

		this.locked = !this.applyLockKey(keyProcessor.process(LockProcessor.LockAction.LOCK, lockPin, getSerialNumber(), this.getLength()));

		if (AppConfig2.debugEnabled) {
			Log.d("Token", "Lock token success!");
			Log.d("Token", this.toString());
		}
	}

	/**
	 * Gets the processed key bytes. CapToken zeroes them after use.
	 */
	protected abstract boolean applyLockKey(final byte[] lockPin);

	public abstract void release();

	public void unlock(final SecureCharSequence unlockPin, final LockProcessor keyProcessor) {
		if (AppConfig2.debugEnabled) {
			Log.d("Token", "Unlock token");
		}
		this.locked = this.applyUnlockKey(keyProcessor.process(LockProcessor.LockAction.UNLOCK, unlockPin, getSerialNumber(), this.getLength()));
		// Kept for the migration to the token SDK, which sends the legacy PIN to the MTM server.
		if (this.locked) {
			this.pin = unlockPin;
		}

		if (AppConfig2.debugEnabled) {
			Log.d("Token", "Unlock token success!");
			Log.d("Token", this.toString());
		}
	}

	protected abstract boolean applyUnlockKey(final byte[] unlockPin);

	private SecureCharSequence pin;

	/**
	 * The PIN of the last successful unlock, or null.
	 */
	public String getPin() {
		return pin == null ? null : pin.toString();
	}
}
