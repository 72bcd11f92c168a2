package hr.telleza.android.rasp.portal.detection;

/**
 * Where an IdentifierHasher's input comes from. IdentifierHasher only keeps it; nothing in the
 * SDK reads it.
 */
public interface Source {
}
