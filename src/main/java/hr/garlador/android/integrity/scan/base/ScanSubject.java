package hr.garlador.android.integrity.scan.base;

import java.io.InputStream;
import java.util.Map;

/** The APK content a check reads: entry name to an open stream of that entry. */
public interface ScanSubject {
  Map<String, InputStream> getEntries();
}
