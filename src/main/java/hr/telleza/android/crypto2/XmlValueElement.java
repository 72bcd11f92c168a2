package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Class used to encapsulate logic about parsing and serializing xml elements, which can contain raw text or an xml element.
 * If the contained value is an xml element, serialization and parsing are delegated to it,
 * otherwise the value is written and read as raw text.
 */
public final class XmlValueElement <T> implements XmlElement {

    /**
     * Marker class passed as the hint by the public constructor.
     */
    public static final class Placeholder {}

    /**
     * Xml element className holder
     */
    private Class<T> valueClass;

    /**
     * Value holder
     */
    private T value;

    /**
     * Private constructor, used to define class
     */
    private XmlValueElement(QName name, Class<T> valueClass, Class hint, T value) {

        // The name only has to be non-null. It is not stored and the hint is ignored, so neither
        // affects serialization or parsing.
        if(valueClass == null || name == null)
            throw new IllegalArgumentException();

        this.valueClass = valueClass;
        this.value = value;
    }

    /**
     * Public constructor used to wrap existing value.
     *
     * @param name              Xml element name
     * @param valueClass        Holder className instance
     * @param value             Holder value instance
     */
    public XmlValueElement(QName name, Class<T> valueClass, T value) {
        this(name, valueClass, Placeholder.class, value);
    }

    /**
     * Generic getter
     */
    public final T getValue() {
        return this.value;
    }

    /**
     * {@inheritDoc}
     * This element will serialize itself in two different ways. If the value is not an xml element, the name will be ignored and this element
     * will be replaced with the value of this element, formatted as a string. If the value is an xml element, delegated serializer will be
     * called.
     */
    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        //only serialize if the value is not normal string
        if(value instanceof XmlElement) {
            ((XmlElement)value).serialize(serializer);
        }
        else {
            //write inner string as it is
            serializer.text(value.toString());
        }

        // Returns the same serializer so calls can be chained. A null value fails before this in
        // the text branch, on toString().
        return serializer;
    }

    /**
     * {@inheritDoc}
     * This element will parse itself in two different ways. If the value is a string, the name of the element will be ignored and
     * this element will be assigned with current text element. If the value is an xml element, delegated parser will be called.
     * Any failure is passed on.
     */
    @Override
    public final XmlElement parse(XmlPullParser xpp) throws TokenBaseException {

        // Any Throwable, including one from a nested parse, is passed on.
        try {
            // The event type is read before the new instance is created, so a String value can
            // tell whether the parser already sits on text.
            int type = xpp.getEventType();

            //when instance of the holder is created, is an instance of serializable element, then delegated
            //parser will be used and this will be replaced with generics.
            this.value = valueClass.newInstance();

            // valueClass needs an accessible no-argument constructor; if newInstance fails, the
            // parse fails.
            if(this.value instanceof XmlElement) {
                ((XmlElement)this.value).parse(xpp);
            }
            else if(this.value instanceof String) {
                // Only one event is skipped. If the next event is not TEXT either, value stays the
                // freshly created instance.
                if(type != XmlPullParser.TEXT) {
                    type = xpp.next();
                }

                if(type == XmlPullParser.TEXT)
                    this.value = (T)xpp.getText();
            }
        } catch (TokenBaseException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new IllegalStateException(ex);
        }

        return this;
    }
}
