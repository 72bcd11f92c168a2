package hr.telleza.android.crypto2;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys of a DSKPP server response and the device (token) id they are bound to. getEntries
 * gives them as the slots TokenExchange stores.
 */
public final class ProcessKeyProvResponse {

    private final List<KeyEntry> keys = new ArrayList<>();
    private String deviceId;

    public List<KeyEntry> getKeys() {
        return keys;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The token serial number: the device id of the key packages. */
    public String getTokenId() {
        return deviceId;
    }

    /** One slot per key, from the decrypted key and its PSKC values. */
    public List<DskppSlot> getEntries() {
        List<DskppSlot> entries = new ArrayList<>();
        for (KeyEntry key : keys) {
            DskppSlot slot = new DskppSlot();
            slot.setSlotId(key.getKeyId());
            slot.setApplicationProfileName(key.getStringValue());
            slot.setKeyUsage(key.getKeyUsage());
            slot.setAuthenticationAlgorithm(key.getOtpType());
            slot.setSecret(key.getKey() == null ? null : key.getKey().getEncoded());
            slot.setCodeDigits(key.getCounter());
            slot.setMovingFactor(key.getSecretIv());
            slot.setTime(key.getMaxLength());
            slot.setTimeInterval(key.getMinLength());
            slot.setPinPolicy(key.getPinPolicy());
            entries.add(slot);
        }
        return entries;
    }
}
