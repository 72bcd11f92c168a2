/*
 * Supplies a fluent chain of layer objects plus a factory for empty protected secrets. Each
 * withLayer method builds one object from the com.obsatix.crypto package, passes the current
 * builder to its constructor twice, and returns it typed as SecretBuilder. Because of that return
 * type, every layer object is itself a SecretBuilder, so calls chain:
 * create().withLayerA().withLayerK() runs the second call on the LayerA object, not on the
 * original builder. The builder's own state is a pair of static random generators shared across
 * all instances. createEmptySecret and newSecret produce ProtectedChars values wrapping a freshly
 * constructed SecureBytes.
 */
package hr.telleza.android.obfuscation.dataModel;

import com.obsatix.crypto.CryptoException;
import com.obsatix.crypto.SecureBytes;
import com.obsatix.crypto.LayerA;
import com.obsatix.crypto.LayerD;
import com.obsatix.crypto.LayerF;
import com.obsatix.crypto.LayerH;
import com.obsatix.crypto.LayerLa;
import com.obsatix.crypto.LayerLb0;
import com.obsatix.crypto.LayerLc;
import com.obsatix.crypto.LayerLc0;
import com.obsatix.crypto.LayerLd;
import com.obsatix.crypto.LayerLd0;
import com.obsatix.crypto.LayerLe0;
import com.obsatix.crypto.LayerLf;
import com.obsatix.crypto.LayerLf0;
import com.obsatix.crypto.LayerLg;
import com.obsatix.crypto.LayerLg0;
import com.obsatix.crypto.LayerLh;
import com.obsatix.crypto.LayerLh0;
import com.obsatix.crypto.LayerLi;
import com.obsatix.crypto.LayerLj0;
import com.obsatix.crypto.LayerLl0;
import com.obsatix.crypto.LayerLu;
import com.obsatix.crypto.LayerLv;
import com.obsatix.crypto.LayerLx;
import com.obsatix.crypto.LayerLz;
import com.obsatix.crypto.LayerM;
import com.obsatix.crypto.LayerN;
import com.obsatix.crypto.LayerO;
import com.obsatix.crypto.LayerW;
import com.obsatix.crypto.LayerX;
import com.obsatix.crypto.CharXorLookup9;
import com.obsatix.crypto.CharXorLookup11;
import com.obsatix.crypto.CharXorLookup12;
import com.obsatix.crypto.CharXorLookup13;
import com.obsatix.crypto.CharXorLookup14;
import com.obsatix.crypto.CharXorLookup15;
import com.obsatix.crypto.CharXorLookup16;
import com.obsatix.crypto.CharXorLookup17;
import com.obsatix.crypto.CharXorLookup19;
import com.obsatix.crypto.CharXorLookup29;
import com.obsatix.crypto.CharXorLookup38;
import com.obsatix.crypto.CharXorLookup56;
import com.obsatix.crypto.CharXorLookup105;
import com.obsatix.crypto.CharXorLookup107;
import com.obsatix.crypto.CharXorLookup108;
import com.obsatix.crypto.CharXorLookup116;
import com.obsatix.crypto.XorCharMapper06;
import com.obsatix.crypto.XorCharMapper0a;
import com.obsatix.crypto.XorCharMapper12;
import com.obsatix.crypto.XorCharMapper18;
import com.obsatix.crypto.XorCharMapper28;
import com.obsatix.crypto.XorCharMapper31;
import com.obsatix.crypto.XorCharMapper32;
import com.obsatix.crypto.XorCharMapper33;
import com.obsatix.crypto.XorCharMapper36;
import com.obsatix.crypto.XorCharMapper3a;
import com.obsatix.crypto.XorCharMapper3b;
import com.obsatix.crypto.XorCharMapper6f;
import com.obsatix.crypto.XorCharMapper70;
import com.obsatix.crypto.XorCharMapperA;
import com.obsatix.crypto.XorCharMapperB;
import com.obsatix.crypto.XorCharMapperC;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Collection of components to build chameleon secret
 */
public class SecretBuilder {

    /** Shared secure random, created by the first instance. */
		private static SecureRandom secureRandom;
		/**
		 * Unlike secureRandom, this generator is created once when the class is initialized, so it
		 * exists before any instance is built, and all instances share it.
		 */
		private static final Random random = new Random();
    /**
     * Initializes the class, creating the shared SecureRandom if needed.
     */
    public SecretBuilder() {
        // The null check means only the first constructor call allocates the SecureRandom; each
        // later instance reuses that same static object instead of seeding a new one.
        if (SecretBuilder.secureRandom == null) {
						secureRandom = new SecureRandom();
        }
    }

    /**
     * Creates a new chameleon key builder.
     *
     * @return new builder instance
     */
    public static SecretBuilder create() {
        // Same result as calling the constructor directly; it gives a chain a static starting
        // point, as in SecretBuilder.create().withLayerA().
        return new SecretBuilder();
    }

    /**
     * The pattern here is repeated by every withLayer method: the current builder is passed as
     * both constructor arguments, and this builder is left unchanged. The call's only effect is
     * the new object, so a caller that ignores the return value loses the layer.
     */
    public SecretBuilder withLayerA() {
        LayerA layer = new LayerA(this,this);
        return layer;
    }

    public SecretBuilder withLayerB() {
        // The method letter does not match the type name: withLayerB builds a CharXorLookup108. Go
        // by the constructor call in each method, not by its name, when tracing which class a
        // chain step creates.
        CharXorLookup108 layer = new CharXorLookup108(this,this);
        return layer;
    }

    public SecretBuilder withLayerC() {
        CharXorLookup107 layer = new CharXorLookup107(this,this);
        return layer;
    }

    public SecretBuilder withLayerD() {
        LayerD layer = new LayerD(this,this);
        return layer;
    }

    public SecretBuilder withLayerE() {
        CharXorLookup105 layer = new CharXorLookup105(this,this);
        return layer;
    }

    public SecretBuilder withLayerF() {
        LayerF layer = new LayerF(this,this);
        return layer;
    }

    public SecretBuilder withLayerG() {
        // withLayerG yields an XorCharMapperB, so the B in this type name is unrelated to
        // withLayerB, which yields CharXorLookup108.
        XorCharMapperB layer = new XorCharMapperB(this,this);
        return layer;
    }

    public SecretBuilder withLayerH() {
        LayerH layer = new LayerH(this,this);
        return layer;
    }

    /**
     * Creates an empty protected secret via {@link #newSecret(char)}.
     *
     * <p>Returns {@code null} if protected initialization fails.
     *
     * @return protected empty secret or {@code null}
     */
    public ProtectedChars createEmptySecret() {
        try {
            // The '_' argument only satisfies newSecret's signature. Any CryptoException is turned
            // into a null return, so a caller must test the result for null; there is no exception
            // to catch.
            return newSecret('_');
        } catch (CryptoException e) {
            return null;
        }
    }

    public SecretBuilder withLayerK() {
        // The sequence of methods is not alphabetical here: withLayerK comes after
        // createEmptySecret and directly follows withLayerH.
        CharXorLookup116 layer = new CharXorLookup116(this,this);
        return layer;
    }

    public SecretBuilder withLayerL() {
        XorCharMapper70 layer = new XorCharMapper70(this,this);
        return layer;
    }

    public SecretBuilder withLayerM() {
        LayerM layer = new LayerM(this,this);
        return layer;
    }

    public SecretBuilder withLayerN() {
        LayerN layer = new LayerN(this,this);
        return layer;
    }

    public SecretBuilder withLayerO() {
        LayerO layer = new LayerO(this,this);
        return layer;
    }

    /**
     * Creates a protected secret backed by an empty secure buffer.
     *
     * <p>The {@code seed} argument is not used.
     *
     * @return protected empty secret
     * @throws CryptoException if protected initialization fails
     */
    public ProtectedChars newSecret(char seed) throws CryptoException {

        // No characters are written into the new buffer. The secret's content is whatever a
        // default-constructed SecureBytes holds, and the builder's random generators play no part
        // in it.
        ProtectedChars secret = new ProtectedChars(new SecureBytes());

        return secret;
    }

    public SecretBuilder withLayerQ() {
        // withLayerQ and withLayerR build XorCharMapper3b and XorCharMapper3a, so the suffix order
        // runs opposite to the method letters.
        XorCharMapper3b layer = new XorCharMapper3b(this,this);
        return layer;
    }

    public SecretBuilder withLayerR() {
        XorCharMapper3a layer = new XorCharMapper3a(this,this);
        return layer;
    }

    public SecretBuilder withLayerS() {
        XorCharMapperC layer = new XorCharMapperC(this,this);
        return layer;
    }

    public SecretBuilder withLayerT() {
        CharXorLookup56 layer = new CharXorLookup56(this,this);
        return layer;
    }


    public SecretBuilder withLayerU() {
        // withLayerU builds XorCharMapperA. This is a different type from LayerA, which withLayerA
        // builds, even though both names end in A.
        XorCharMapperA layer = new XorCharMapperA(this,this);
        return layer;
    }

    public SecretBuilder withLayerV() {
        XorCharMapper36 layer = new XorCharMapper36(this,this);
        return layer;
    }

    public SecretBuilder withLayerW() {
        LayerW layer = new LayerW(this,this);
        return layer;
    }

    public SecretBuilder withLayerX() {
        LayerX layer = new LayerX(this,this);
        return layer;
    }

    public SecretBuilder withLayerY() {
        XorCharMapper33 layer = new XorCharMapper33(this,this);
        return layer;
    }

    public SecretBuilder withLayerZ() {
        XorCharMapper32 layer = new XorCharMapper32(this,this);
        return layer;
    }

    public SecretBuilder withLayerLa() {
        // The two-letter methods come in pairs, such as La and La0. The 0 suffix in a method name
        // does not point to a related type: withLayerLa builds LayerLa, while withLayerLa0 builds
        // XorCharMapper31.
        LayerLa layer = new LayerLa(this,this);
        return layer;
    }

    public SecretBuilder withLayerLa0() {
        XorCharMapper31 layer = new XorCharMapper31(this,this);
        return layer;
    }

    public SecretBuilder withLayerLb() {
        // withLayerLb builds CharXorLookup29, while its partner withLayerLb0 builds LayerLb0.
        // Within a pair, either method may be the one whose type name echoes its own.
        CharXorLookup29 layer = new CharXorLookup29(this,this);
        return layer;
    }

    public SecretBuilder withLayerLb0() {
        LayerLb0 layer = new LayerLb0(this,this);
        return layer;
    }

    public SecretBuilder withLayerLc() {
        LayerLc layer = new LayerLc(this,this);
        return layer;
    }

    public SecretBuilder withLayerLc0() {
        LayerLc0 layer = new LayerLc0(this,this);
        return layer;
    }

    public SecretBuilder withLayerLd() {
        LayerLd layer = new LayerLd(this,this);
        return layer;
    }

    public SecretBuilder withLayerLd0() {
        LayerLd0 layer = new LayerLd0(this,this);
        return layer;
    }

    public SecretBuilder withLayerLe() {
        // withLayerLe builds XorCharMapper18, but withLayerLe0 builds LayerLe0, so this pair
        // follows the Lb pattern rather than the La one.
        XorCharMapper18 layer = new XorCharMapper18(this,this);
        return layer;
    }

    public SecretBuilder withLayerLe0() {
        LayerLe0 layer = new LayerLe0(this,this);
        return layer;
    }

    public SecretBuilder withLayerLf() {
        LayerLf layer = new LayerLf(this,this);
        return layer;
    }

    public SecretBuilder withLayerLf0() {
        LayerLf0 layer = new LayerLf0(this,this);
        return layer;
    }

    public SecretBuilder withLayerLg() {
        LayerLg layer = new LayerLg(this,this);
        return layer;
    }

    public SecretBuilder withLayerLg0() {
        LayerLg0 layer = new LayerLg0(this,this);
        return layer;
    }

    public SecretBuilder withLayerLh() {
        LayerLh layer = new LayerLh(this,this);
        return layer;
    }

    public SecretBuilder withLayerLh0() {
        LayerLh0 layer = new LayerLh0(this,this);
        return layer;
    }

    public SecretBuilder withLayerLi() {
        LayerLi layer = new LayerLi(this,this);
        return layer;
    }

    public SecretBuilder withLayerLi0() {
        // withLayerLi builds LayerLi, while withLayerLi0 builds XorCharMapper28. This repeats the
        // La pairing, where only the unsuffixed method matches its type name.
        XorCharMapper28 layer = new XorCharMapper28(this,this);
        return layer;
    }

    public SecretBuilder withLayerLj() {
        CharXorLookup19 layer = new CharXorLookup19(this,this);
        return layer;
    }

    public SecretBuilder withLayerLj0() {
        LayerLj0 layer = new LayerLj0(this,this);
        return layer;
    }

    public SecretBuilder withLayerLk() {
        XorCharMapper12 layer = new XorCharMapper12(this,this);
        return layer;
    }

    public SecretBuilder withLayerLk0() {
        CharXorLookup38 layer = new CharXorLookup38(this,this);
        return layer;
    }

    public SecretBuilder withLayerLl() {
        CharXorLookup17 layer = new CharXorLookup17(this,this);
        return layer;
    }

    public SecretBuilder withLayerLl0() {
        LayerLl0 layer = new LayerLl0(this,this);
        return layer;
    }

    public SecretBuilder withLayerLm() {
        // withLayerLm through withLayerLr build CharXorLookup16 down to CharXorLookup11 in turn,
        // so the number falls by one at each step. The run skips 10, because withLayerLs builds
        // XorCharMapper0a instead.
        CharXorLookup16 layer = new CharXorLookup16(this,this);
        return layer;
    }

    public SecretBuilder withLayerLn() {
        CharXorLookup15 layer = new CharXorLookup15(this,this);
        return layer;
    }

    public SecretBuilder withLayerLo() {
        CharXorLookup14 layer = new CharXorLookup14(this,this);
        return layer;
    }

    public SecretBuilder withLayerLp() {
        CharXorLookup13 layer = new CharXorLookup13(this,this);
        return layer;
    }

    public SecretBuilder withLayerLq() {
        CharXorLookup12 layer = new CharXorLookup12(this,this);
        return layer;
    }

    public SecretBuilder withLayerLr() {
        CharXorLookup11 layer = new CharXorLookup11(this,this);
        return layer;
    }

    public SecretBuilder withLayerLs() {
        XorCharMapper0a layer = new XorCharMapper0a(this,this);
        return layer;
    }

    public SecretBuilder withLayerLt() {
        CharXorLookup9 layer = new CharXorLookup9(this,this);
        return layer;
    }

    public SecretBuilder withLayerLu() {
        LayerLu layer = new LayerLu(this,this);
        return layer;
    }

    public SecretBuilder withLayerLv() {
        LayerLv layer = new LayerLv(this,this);
        return layer;
    }

    public SecretBuilder withLayerLw() {
        // withLayerLw builds XorCharMapper06, which sits between LayerLv and LayerLx. Letters that
        // follow one another in method names can map to unrelated type families.
        XorCharMapper06 layer = new XorCharMapper06(this,this);
        return layer;
    }

    public SecretBuilder withLayerLx() {
        LayerLx layer = new LayerLx(this,this);
        return layer;
    }

    public SecretBuilder withLayerLy() {
        XorCharMapper6f layer = new XorCharMapper6f(this,this);
        return layer;
    }

    public SecretBuilder withLayerLz() {
        // withLayerLz is the last method in the class and ends the chain of options. Like every
        // other withLayer method, its LayerLz result can still be chained further, because it is
        // returned as a SecretBuilder.
        LayerLz layer = new LayerLz(this,this);
        return layer;
    }
}
