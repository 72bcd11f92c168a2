/*
 * Holds the numeric result codes that the token protocol compares against and throws. Most are
 * fixed boxed Integer constants, and the last four are int values derived from baseCode when the
 * class initializes. TokenAuthHandler checks CODE_100102 in matches and throws
 * VERSION_MISMATCH_CODE and TOKEN_INVALID_CODE as ClientException codes.
 */
package hr.telleza.android.token.protocol;

public abstract class ResultCodes {

    /**
     * Compare these boxed constants with equals, as TokenAuthHandler.matches does. The == operator
     * on Integer objects compares references and only holds for values inside the Integer cache,
     * and six-digit codes fall outside that cache by default.
     */
    public final static Integer CODE_100101 = 100101;
    public final static Integer CODE_100102 = 100102;
    public final static Integer CODE_100103 = 100103;

    public final static Integer CODE_100202 = 100202;

    public final static Integer CODE_100203 = 100203;

    public final static Integer CODE_100204 = 100204;

    public final static Integer CODE_100205 = 100205;

    public final static Integer CODE_100206 = 100206;

    public final static Integer CODE_100207 = 100207;

    public final static Integer CODE_100208 = 100208;

    public final static Integer CODE_100209 = 100209;

    public final static Integer CODE_100210 = 100210;

    public final static Integer CODE_100211 = 100211;

    public final static Integer CODE_100212 = 100212;

    public final static Integer CODE_100213 = 100213;

    public final static Integer CODE_100214 = 100214;

    public final static Integer CODE_100215 = 100215;

    public final static Integer CODE_100216 = 100216;

    public final static Integer CODE_100217 = 100217;

    public final static Integer CODE_100218 = 100218;

    public final static Integer CODE_100306 = 100306;

    public final static Integer CODE_100307 = 100307;

    public final static Integer CODE_100308 = 100308;

    public final static Integer CODE_100409 = 100409;
    public final static Integer CODE_100410 = 100410;
    public final static Integer CODE_100411 = 100411;
    public final static Integer CODE_100412 = 100412;
    public final static Integer CODE_100413 = 100413;
    public final static Integer CODE_100414 = 100414;
    public final static Integer CODE_100415 = 100415;

    public final static Integer CODE_100416 = 100416;

    public final static Integer CODE_100417 = 100417;

    public final static Integer CODE_100418 = 100418;

    public final static Integer CODE_100419 = 100419;

    public final static Integer CODE_100420 = 100420;



    public final static Integer CODE_100513 = 100513;
    public final static Integer CODE_100514 = 100514;
    public final static Integer CODE_100515 = 100515;
    public final static Integer CODE_100516 = 100516;

    public final static Integer CODE_100517 = 100517;

    public final static Integer CODE_100518 = 100518;

    public final static Integer CODE_100519 = 100519;

    public final static Integer CODE_100520 = 100520;

    public final static Integer CODE_100521 = 100521;

    public final static Integer CODE_100522 = 100522;

    public final static Integer CODE_100523 = 100523;

    public final static Integer CODE_100600 = 100600;
    public final static Integer CODE_100601 = 100601;

    public final static Integer CODE_100000000 = 100000000;

    public final static Integer CODE_100000001 = 100000001;

    public final static Integer CODE_100000002 = 100000002;

    public final static Integer CODE_100000003 = 100000003;

    public final static Integer CODE_100000004 = 100000004;

    public final static Integer CODE_100000006 = 100000006;

    public final static Integer CODE_100000007 = 100000007;

    public final static Integer CODE_100000008 = 100000008;

    public final static Integer CODE_100000009 = 100000009;

    public final static Integer CODE_100000010 = 100000010;

    /**
     * This field is public and not final, but the four int codes below are computed once at class
     * initialization, so assigning baseCode later does not change them.
     */
    public static Integer baseCode = Integer.valueOf(300000);
    /**
     * Unboxes baseCode and adds 1, giving 300000 + 1 = 300001. The next three follow as 300002,
     * 300003 and 300004.
     */
    public final static int VERSION_MISMATCH_CODE = baseCode + 1;
    public final static int SPARE_CODE_A = baseCode + 2;
    public final static int SPARE_CODE_B = baseCode + 3;
    public final static int TOKEN_INVALID_CODE = baseCode + 4;



}
