package hr.telleza.android.rasp.portal.detection;

/** Predicate over {@link PackageSummary} entries. */
public interface AcceptFilter {
  /**
   * @return true if the given entry is accepted.
   */
  boolean accept(PackageSummary packageInfo);
}
