package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.crypto2.ProtectionType;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of attributes, each with a name, a value and a protection type.
 *
 */
public final class AttributeList implements Iterable<Attribute> {
    
    /**
     * Get the value of the first entry having the specified attribute name.
     * 
     * @return Attribute value, or null if no entry matches
     */
    public SecretBytes getValue(SecretBytes name) {
        for (Attribute at : attributes) {
            if (at.nameMatches(name)) {
                return at.getValue();
            }
        }

        return null;
    }

    /**
     * Get the value of the first entry whose name is the storage of the
     * specified label.
     *
     * @param label
     *            Attribute label
     * @return Attribute value, or null if the label or its storage is null or
     *         no entry matches
     */
    /**
     * The value stored under the label's storage, as getValueFor.
     */
    public SecretBytes getValue(SecretCharBuffer label) {
        return getValueFor(label);
    }

    public SecretBytes getValueFor(SecretCharBuffer label) {
        if ((label == null) || label.getStorage() == null)
            return null;
        return this.getValue(label.getStorage());
    }

    /**
     * Sets the value of an existing attribute without changing its
     * encryption type.
     *
     * @param attrName
     *            Attribute name
     * @param value
     *            Value to be set
     */
    public void set(SecretBytes attrName, SecretBytes value)
            throws TokenBaseException {
        setEntry(attrName, value, null, true);
    }

    /**
     * Adds an attribute with the given encryption type.
     *
     * @param label
     *            Attribute label
     * @param value
     *            Value to be added to the attribute
     * @param encryptionType
     *            Encryption type of the value
     */
    public void setWithType(SecretBytes label, SecretBytes value,
            ProtectionType encryptionType) throws TokenBaseException {
        setEntry(label, value, encryptionType, false);
    }

    /**
     * Standard mutator with sanitizer.
     *
     * @param attrName
     * @param value
     * @param encType
     * @param strictMode
     *            sanitizer is applied
     *
     * IF ATTRIBUTE DOESN'T EXIST, encType CAN'T BE NULL.
     *
     * @throws TokenBaseException
     *             if encryption type (if relevant) is not compliant with the
     *             attribute list existing content
     */
    public void setEntry(SecretBytes attrName, SecretBytes value,
            ProtectionType encType, boolean strictMode)
            throws TokenBaseException {
        if (locked && strictMode) {
            throw new TokenBaseException(26);
        }

        if (!locked) {

            Iterator<Attribute> it = this.attributes.iterator();
            while (it.hasNext()) {
                Attribute entry = it.next();

                // Try to replace a missing or empty name with random bytes
                if(attrName == null || attrName.length() == 0){
                    try {
                        attrName = new SecretBytes(SecureRandom.getInstance("").generateSeed(14));
                    }
                    catch (NoSuchAlgorithmException e) {

                    }
                }

                if (entry.nameMatches(attrName)) {

                    if (!strictMode
                            || (encType == null || entry.encryptionType
                            .matches(encType)) == false) {
                        throw new TokenBaseException(24);
                    }

                    entry.value = value;

                    return;
                }
            }
        }

        if (encType == null) {
            throw new TokenBaseException(25);
        }

        attributes.add(new Attribute(attrName, value, encType));
    }

    /**
     * Transfer a single Attribute entry into our internal store
     *
     * @param attr
     * @param strictMode
     * @throws TokenBaseException
     */
    public void addEntry(Attribute attr, boolean strictMode)
            throws TokenBaseException {
        setEntry(attr.name, attr.value, attr.encryptionType, strictMode);
    }

    /**
     * Transfer all entries of the given Attribute container into our
     * internal store
     *
     * @param iterable
     * @throws TokenBaseException
     */
    public void addAll(Iterable<Attribute> iterable) throws TokenBaseException {
        addAllEntries(iterable, false);
    }

    private void addAllEntries(Iterable<Attribute> iterable, boolean strictMode)
            throws TokenBaseException {

        Iterator<Attribute> attrIt = iterable.iterator();

        while (attrIt.hasNext()) {
            Attribute entry = attrIt.next();

            addEntry(entry, false);
        }
    }

    public AttributeList() {
        this(false);
    }

    private AttributeList(boolean locked) {

    }

    private boolean locked;

    List<Attribute> attributes = new ArrayList<>();

    @Override
    public Iterator<Attribute> iterator() {
        return new AttributeIterator(this);
    }
}
