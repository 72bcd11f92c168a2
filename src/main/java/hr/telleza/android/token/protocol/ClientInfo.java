/*
 * Exposes client version, platform, branch and language strings. ClientInfoField.writeInfo copies
 * all five into a Storage, using the constant names as keys. TokenAuthHandler uses it for both
 * request and setup parameters.
 */
package hr.telleza.android.token.protocol;

import hr.telleza.android.stub.Storage;

public interface ClientInfo {
    String getVersion();

    String getPlatformInfo();

    String getBranchInfo();

    String getLanguage();

    String getPlatform();

    enum ClientInfoField {
        lang,version,platformInfo,branchInfo,platform;

        public static void writeInfo(Storage storage,ClientInfo info) {
            // A null info writes nothing, and null getter results go to putValue as they are.
            if (info == null) return;
            storage.putValue(lang.name(),info.getLanguage());
            storage.putValue(version.name(),info.getVersion());
            storage.putValue(platformInfo.name(),info.getPlatformInfo());
            storage.putValue(branchInfo.name(),info.getBranchInfo());
            storage.putValue(platform.name(),info.getPlatform());
        }
    }
}
