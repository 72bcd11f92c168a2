/*
 * Lists the two consent check kinds and exposes them as a Kotlin EnumEntries list, built once from
 * values().
 */
package com.welnolin.idcheckio.ips.consent;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CheckType {
  IMPROVE_SERVICES,
  DATA_PRIVACY;

  public static EnumEntries<CheckType> getEntries() {
    return $ENTRIES;
  }

  private static final EnumEntries<CheckType> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
