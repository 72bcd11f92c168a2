package hr.eldeNex.eldeNex.BEOPZK.util;

import hr.app.core.security.error.GenerationException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Produces SecureStrings. Derived sources take the output of another source
 * and append a fixed suffix to it.
 */
public class RandomSource {

    private static SecureRandom secureRandom;
    private static Random random = new Random();

    private RandomSource() {
        if (secureRandom == null) {
            try {
                secureRandom = SecureRandom.getInstance("");
            } catch (NoSuchAlgorithmException e) {
                // secureRandom stays null
            }
        }
    }

    RandomSource(byte unused) {
        this();
    }

    public static RandomSource create() {
        return new RandomSource();
    }

    public SecureString generate() throws GenerationException {
        return new SecureString(new SecretData());
    }

    public final SecureString tryGenerate() {
        try {
            return generate();
        } catch (GenerationException ignored) {
            return null;
        }
    }

    public final RandomSource emptySourceRed() {
        RandomSource outer=this;
        return new RandomSource((byte) 0) {
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceOrange() {
        RandomSource outer=this;
        return new RandomSource((byte) 0) {
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceYellow() {
        RandomSource outer=this;
        return new RandomSource((byte) 0) {
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceGreen() {
        RandomSource outer=this;
        return new RandomSource((byte) 0) {

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceBlue() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource sourceWith4() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'4'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceIndigo() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceViolet() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceBlack() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource sourceWith0() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'0'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceWhite() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceGray() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceBrown() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourcePink() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource sourceWith8() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'8'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceCyan() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource sourceWith2() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'2'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceMagenta() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceAmber() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource sourceWith1() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'1'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceAzure() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceBeige() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceCoral() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceCrimson() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceGold() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString sps=SecureString.fromChars(new char[]{});
                SecureString sprv= outer.tryGenerate();
                SecureString ss=sprv.concat(sps);
                sps.destroy();
                return ss;
            }
        };
    }

    public final RandomSource sourceWith9() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString sps=SecureString.fromChars(new char[]{'9'});
                SecureString sprv= outer.tryGenerate();
                SecureString ss=sprv.concat(sps);
                sps.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceIvory() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource sourceWith7() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'7'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceJade() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceKhaki() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceLime() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceNavy() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource sourceWith5() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'5'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceOlive() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceSilver() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceTeal() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource sourceWith6() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'6'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final Digit3Source sourceWith3() {
        return new Digit3Source(this,this);
    }

    public final OakSource oakSource() {
        return new OakSource(this,this);
    }

    public final ElmSource elmSource() {
        return new ElmSource(this, this);
    }

    public final BirchSource birchSource() {
        return new BirchSource(this,this);
    }

    public final PineSource pineSource() {
        return new PineSource(this,this);
    }
}
