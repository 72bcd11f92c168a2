/*
 * Collects Android resource ids as public static int fields: one banner id assigned in a static
 * block, lettered ids written as literal numbers, and text ids taken from the R.string entries
 * whose names start with rdr_. The fields come in that order: the banner, then the lettered ids,
 * then the texts, which start with the numbered codes and end with the named messages. Nothing is
 * computed, and each field is fixed once the class is initialised.
 */
package com.ralnevio.documentreader.api;

/**
 * Resource id constant.
 * Resource identifiers referenced by the SDK.
 */
public abstract class ResourceIds {
    /**
     * Left blank where it is declared and filled in by the static block, so it is not a
     * compile-time constant: code compiled against it reads the value at run time, and the first
     * read initialises the class.
     */
    public static final int bannerResId;
    static{
        // Runs once, at class initialisation. The literal is not tied to any R entry, so if the
        // resource behind it changes, this number has to be updated by hand.
        bannerResId = 2131034119;
    }

    /**
     * Unlike bannerResId, these lettered fields are compile-time constants. The compiler copies
     * each value into every class built against it, so after a number changes, those classes must
     * be rebuilt or they keep the old value.
     */
    public static final int resA = 2132017717;
    /**
     * Upper-case letters A to V each come as a triple of plain, 0 and 1 ids. Each is its own
     * literal, so editing one leaves the other two as they are.
     */
    public static final int resA0 = 2132017770;
    /**
     * The 1-suffixed ids are not spaced evenly from letter to letter, so none can be worked out
     * from a neighbour; look each one up by its name.
     */
    public static final int resA1 = 2132021525;
    /**
     * Fields go letter by letter, with the whole triple for one letter declared before the next
     * letter starts.
     */
    public static final int resB = 2132017718;
    public static final int resB0 = 2132017771;
    public static final int resB1 = 2132021526;
    public static final int resC = 2132017719;
    public static final int resC0 = 2132017772;
    public static final int resC1 = 2132021592;
    public static final int resD = 2132017720;
    public static final int resD0 = 2132017773;
    public static final int resD1 = 2132021602;
    public static final int resE = 2132017721;
    public static final int resE0 = 2132017774;
    public static final int resE1 = 2132021629;
    public static final int resF = 2132017722;
    public static final int resF0 = 2132017775;
    public static final int resF1 = 2132021649;
    public static final int resG = 2132017723;
    public static final int resG0 = 2132017776;
    public static final int resG1 = 2132021674;
    public static final int resH = 2132017724;
    public static final int resH0 = 2132017777;
    public static final int resH1 = 2132021691;
    public static final int resI = 2132017725;
    public static final int resI0 = 2132017778;
    public static final int resI1 = 2132021746;
    public static final int resJ = 2132017726;
    public static final int resJ0 = 2132017779;
    public static final int resJ1 = 2132021801;
    public static final int resK = 2132017727;
    public static final int resK0 = 2132017780;
    public static final int resK1 = 2132021811;
    public static final int resL = 2132017728;
    public static final int resL0 = 2132017781;
    public static final int resL1 = 2132021812;
    public static final int resM = 2132017729;
    public static final int resM0 = 2132017782;
    public static final int resM1 = 2132021817;
    public static final int resN = 2132017730;
    public static final int resN0 = 2132017783;
    public static final int resN1 = 2132021821;
    public static final int resO = 2132017731;
    public static final int resO0 = 2132017784;
    public static final int resO1 = 2132021822;
    public static final int resP = 2132017732;
    public static final int resP0 = 2132017785;
    public static final int resP1 = 2132021840;
    public static final int resQ = 2132017733;
    public static final int resQ0 = 2132017786;
    public static final int resQ1 = 2132021842;
    public static final int resR = 2132017735;
    public static final int resR0 = 2132017787;
    public static final int resR1 = 2132021852;
    public static final int resS = 2132017736;
    public static final int resS0 = 2132017788;
    public static final int resS1 = 2132021853;
    public static final int resT = 2132017737;
    public static final int resT0 = 2132017789;
    public static final int resT1 = 2132021854;
    public static final int resU = 2132017738;
    public static final int resU0 = 2132017790;
    public static final int resU1 = 2132021906;
    public static final int resV = 2132017739;
    public static final int resV0 = 2132017791;
    public static final int resV1 = 2132021973;
    /**
     * From W to Z each letter has only the plain and 0 ids; there is no resW1, resX1, resY1 or
     * resZ1.
     */
    public static final int resW = 2132017740;
    public static final int resW0 = 2132017792;
    public static final int resX = 2132017741;
    public static final int resX0 = 2132017793;
    public static final int resY = 2132017742;
    public static final int resY0 = 2132017794;
    public static final int resZ = 2132017743;
    public static final int resZ0 = 2132017795;
    /**
     * Lower-case letters a to z, prefixed resLower, follow the same plain, 0 and 1 pattern as the
     * upper-case ones, and all twenty-six of them have a 1-suffixed id.
     */
    public static final int resLowerA = 2132017690;
    /**
     * resLowerA0 continues the rising run of the upper-case plain ids directly after resZ.
     */
    public static final int resLowerA0 = 2132017744;
    /**
     * resLowerA1 in turn continues directly after resZ0, and the 1-suffixed lower-case ids keep
     * that run up to resLowerG1.
     */
    public static final int resLowerA1 = 2132017796;
    public static final int resLowerB = 2132017691;
    public static final int resLowerB0 = 2132017745;
    public static final int resLowerB1 = 2132017797;
    public static final int resLowerC = 2132017692;
    public static final int resLowerC0 = 2132017746;
    public static final int resLowerC1 = 2132017798;
    public static final int resLowerD = 2132017693;
    public static final int resLowerD0 = 2132017747;
    public static final int resLowerD1 = 2132017799;
    public static final int resLowerE = 2132017695;
    public static final int resLowerE0 = 2132017748;
    public static final int resLowerE1 = 2132017800;
    public static final int resLowerF = 2132017696;
    public static final int resLowerF0 = 2132017749;
    public static final int resLowerF1 = 2132017801;
    public static final int resLowerG = 2132017697;
    public static final int resLowerG0 = 2132017750;
    public static final int resLowerG1 = 2132017802;
    public static final int resLowerH = 2132017698;
    public static final int resLowerH0 = 2132017751;
    /**
     * From resLowerH1 on, the 1-suffixed ids leave that run, and the later ones are spaced
     * unevenly.
     */
    public static final int resLowerH1 = 2132019294;
    public static final int resLowerI = 2132017699;
    public static final int resLowerI0 = 2132017752;
    public static final int resLowerI1 = 2132019295;
    public static final int resLowerJ = 2132017700;
    public static final int resLowerJ0 = 2132017753;
    public static final int resLowerJ1 = 2132019417;
    public static final int resLowerK = 2132017701;
    public static final int resLowerK0 = 2132017754;
    public static final int resLowerK1 = 2132021030;
    public static final int resLowerL = 2132017702;
    public static final int resLowerL0 = 2132017755;
    public static final int resLowerL1 = 2132021074;
    public static final int resLowerM = 2132017703;
    public static final int resLowerM0 = 2132017756;
    public static final int resLowerM1 = 2132021077;
    public static final int resLowerN = 2132017704;
    public static final int resLowerN0 = 2132017757;
    public static final int resLowerN1 = 2132021100;
    public static final int resLowerO = 2132017705;
    public static final int resLowerO0 = 2132017758;
    public static final int resLowerO1 = 2132021101;
    public static final int resLowerP = 2132017706;
    public static final int resLowerP0 = 2132017759;
    public static final int resLowerP1 = 2132021137;
    public static final int resLowerQ = 2132017707;
    public static final int resLowerQ0 = 2132017760;
    public static final int resLowerQ1 = 2132021138;
    public static final int resLowerR = 2132017708;
    public static final int resLowerR0 = 2132017761;
    public static final int resLowerR1 = 2132021148;
    public static final int resLowerS = 2132017709;
    public static final int resLowerS0 = 2132017762;
    public static final int resLowerS1 = 2132021174;
    public static final int resLowerT = 2132017710;
    public static final int resLowerT0 = 2132017763;
    public static final int resLowerT1 = 2132021447;
    public static final int resLowerU = 2132017711;
    public static final int resLowerU0 = 2132017764;
    public static final int resLowerU1 = 2132021448;
    public static final int resLowerV = 2132017712;
    public static final int resLowerV0 = 2132017765;
    public static final int resLowerV1 = 2132021462;
    public static final int resLowerW = 2132017713;
    public static final int resLowerW0 = 2132017766;
    public static final int resLowerW1 = 2132021501;
    public static final int resLowerX = 2132017714;
    public static final int resLowerX0 = 2132017767;
    public static final int resLowerX1 = 2132021502;
    public static final int resLowerY = 2132017715;
    public static final int resLowerY0 = 2132017768;
    public static final int resLowerY1 = 2132021503;
    public static final int resLowerZ = 2132017716;
    public static final int resLowerZ0 = 2132017769;
    public static final int resLowerZ1 = 2132021504;

    /**
     * The SDK's texts, by the names its screens and messages use.
     */
    public static final int CODE_1 = R.string.rdr_CODE_1;
    /**
     * Each text field copies the R.string id named rdr_ followed by the field name. Adding a field
     * needs that string resource to exist, or the class does not compile.
     */
    public static final int CODE_2 = R.string.rdr_CODE_2;
    /**
     * The CODE_ suffixes are eight hex-style digits listed in ascending order. Only the listed
     * ones have a field, so CODE_80006281, for example, does not exist.
     */
    public static final int CODE_80006282 = R.string.rdr_CODE_80006282;
    public static final int CODE_80006283 = R.string.rdr_CODE_80006283;
    public static final int CODE_800063C0 = R.string.rdr_CODE_800063C0;
    public static final int CODE_800063C1 = R.string.rdr_CODE_800063C1;
    public static final int CODE_80006983 = R.string.rdr_CODE_80006983;
    public static final int CODE_80006984 = R.string.rdr_CODE_80006984;
    public static final int CODE_80006985 = R.string.rdr_CODE_80006985;
    public static final int CODE_80006A80 = R.string.rdr_CODE_80006A80;
    public static final int CODE_80006A82 = R.string.rdr_CODE_80006A82;
    public static final int CODE_80006A88 = R.string.rdr_CODE_80006A88;
    public static final int CODE_80006B00 = R.string.rdr_CODE_80006B00;
    /**
     * In the 8001 group the suffixes 0003 and 0007 are skipped.
     */
    public static final int CODE_80010001 = R.string.rdr_CODE_80010001;
    public static final int CODE_80010002 = R.string.rdr_CODE_80010002;
    public static final int CODE_80010004 = R.string.rdr_CODE_80010004;
    public static final int CODE_80010005 = R.string.rdr_CODE_80010005;
    public static final int CODE_80010006 = R.string.rdr_CODE_80010006;
    public static final int CODE_80010008 = R.string.rdr_CODE_80010008;
    public static final int CODE_80010009 = R.string.rdr_CODE_80010009;
    public static final int CODE_8001000A = R.string.rdr_CODE_8001000A;
    public static final int CODE_8001000B = R.string.rdr_CODE_8001000B;
    public static final int CODE_8001000C = R.string.rdr_CODE_8001000C;
    /**
     * The 8002 group runs without gaps from 0000 to 0006, then jumps to 0010.
     */
    public static final int CODE_80020000 = R.string.rdr_CODE_80020000;
    public static final int CODE_80020001 = R.string.rdr_CODE_80020001;
    public static final int CODE_80020002 = R.string.rdr_CODE_80020002;
    public static final int CODE_80020003 = R.string.rdr_CODE_80020003;
    public static final int CODE_80020004 = R.string.rdr_CODE_80020004;
    public static final int CODE_80020005 = R.string.rdr_CODE_80020005;
    public static final int CODE_80020006 = R.string.rdr_CODE_80020006;
    public static final int CODE_80020010 = R.string.rdr_CODE_80020010;
    /**
     * CODE_801063C0 ends with the same four digits as CODE_800063C0 but is a separate field with
     * its own resource.
     */
    public static final int CODE_801063C0 = R.string.rdr_CODE_801063C0;
    /**
     * The 8300 group is the largest and has gaps: 0021, 0032 and 0043, among others, have no
     * field.
     */
    public static final int CODE_83000000 = R.string.rdr_CODE_83000000;
    public static final int CODE_83000001 = R.string.rdr_CODE_83000001;
    public static final int CODE_83000002 = R.string.rdr_CODE_83000002;
    public static final int CODE_83000010 = R.string.rdr_CODE_83000010;
    public static final int CODE_83000011 = R.string.rdr_CODE_83000011;
    public static final int CODE_83000012 = R.string.rdr_CODE_83000012;
    public static final int CODE_83000013 = R.string.rdr_CODE_83000013;
    public static final int CODE_83000014 = R.string.rdr_CODE_83000014;
    public static final int CODE_83000015 = R.string.rdr_CODE_83000015;
    public static final int CODE_83000016 = R.string.rdr_CODE_83000016;
    public static final int CODE_83000017 = R.string.rdr_CODE_83000017;
    public static final int CODE_83000018 = R.string.rdr_CODE_83000018;
    public static final int CODE_83000019 = R.string.rdr_CODE_83000019;
    public static final int CODE_8300001A = R.string.rdr_CODE_8300001A;
    public static final int CODE_8300001B = R.string.rdr_CODE_8300001B;
    public static final int CODE_8300001C = R.string.rdr_CODE_8300001C;
    public static final int CODE_83000020 = R.string.rdr_CODE_83000020;
    public static final int CODE_83000022 = R.string.rdr_CODE_83000022;
    public static final int CODE_83000023 = R.string.rdr_CODE_83000023;
    public static final int CODE_83000024 = R.string.rdr_CODE_83000024;
    public static final int CODE_83000025 = R.string.rdr_CODE_83000025;
    public static final int CODE_83000026 = R.string.rdr_CODE_83000026;
    public static final int CODE_83000027 = R.string.rdr_CODE_83000027;
    public static final int CODE_83000028 = R.string.rdr_CODE_83000028;
    public static final int CODE_83000029 = R.string.rdr_CODE_83000029;
    public static final int CODE_8300002A = R.string.rdr_CODE_8300002A;
    public static final int CODE_83000030 = R.string.rdr_CODE_83000030;
    public static final int CODE_83000031 = R.string.rdr_CODE_83000031;
    public static final int CODE_83000040 = R.string.rdr_CODE_83000040;
    public static final int CODE_83000041 = R.string.rdr_CODE_83000041;
    public static final int CODE_83000042 = R.string.rdr_CODE_83000042;
    public static final int CODE_83000050 = R.string.rdr_CODE_83000050;
    public static final int CODE_83000051 = R.string.rdr_CODE_83000051;
    public static final int CODE_83000052 = R.string.rdr_CODE_83000052;
    public static final int CODE_83000060 = R.string.rdr_CODE_83000060;
    /**
     * From here the varying digits move left: 8301 to 8308 each have only the code ending in 0000.
     */
    public static final int CODE_83010000 = R.string.rdr_CODE_83010000;
    public static final int CODE_83020000 = R.string.rdr_CODE_83020000;
    public static final int CODE_83030000 = R.string.rdr_CODE_83030000;
    public static final int CODE_83040000 = R.string.rdr_CODE_83040000;
    public static final int CODE_83050000 = R.string.rdr_CODE_83050000;
    public static final int CODE_83060000 = R.string.rdr_CODE_83060000;
    public static final int CODE_83070000 = R.string.rdr_CODE_83070000;
    public static final int CODE_83080000 = R.string.rdr_CODE_83080000;
    /**
     * The 84 codes vary in the third and fourth digits from 00 to 0F, giving sixteen fields with
     * none skipped, and every one ends in 0000.
     */
    public static final int CODE_84000000 = R.string.rdr_CODE_84000000;
    public static final int CODE_84010000 = R.string.rdr_CODE_84010000;
    public static final int CODE_84020000 = R.string.rdr_CODE_84020000;
    public static final int CODE_84030000 = R.string.rdr_CODE_84030000;
    public static final int CODE_84040000 = R.string.rdr_CODE_84040000;
    public static final int CODE_84050000 = R.string.rdr_CODE_84050000;
    public static final int CODE_84060000 = R.string.rdr_CODE_84060000;
    public static final int CODE_84070000 = R.string.rdr_CODE_84070000;
    public static final int CODE_84080000 = R.string.rdr_CODE_84080000;
    public static final int CODE_84090000 = R.string.rdr_CODE_84090000;
    public static final int CODE_840A0000 = R.string.rdr_CODE_840A0000;
    public static final int CODE_840B0000 = R.string.rdr_CODE_840B0000;
    public static final int CODE_840C0000 = R.string.rdr_CODE_840C0000;
    public static final int CODE_840D0000 = R.string.rdr_CODE_840D0000;
    public static final int CODE_840E0000 = R.string.rdr_CODE_840E0000;
    public static final int CODE_840F0000 = R.string.rdr_CODE_840F0000;
    /**
     * The 86 codes step by hundreds in the last four digits: 0000 to 0001, 0100 to 0103, 0200 to
     * 0204 and 0300 to 0309.
     */
    public static final int CODE_86000000 = R.string.rdr_CODE_86000000;
    public static final int CODE_86000001 = R.string.rdr_CODE_86000001;
    public static final int CODE_86000100 = R.string.rdr_CODE_86000100;
    public static final int CODE_86000101 = R.string.rdr_CODE_86000101;
    public static final int CODE_86000102 = R.string.rdr_CODE_86000102;
    public static final int CODE_86000103 = R.string.rdr_CODE_86000103;
    public static final int CODE_86000200 = R.string.rdr_CODE_86000200;
    public static final int CODE_86000201 = R.string.rdr_CODE_86000201;
    public static final int CODE_86000202 = R.string.rdr_CODE_86000202;
    public static final int CODE_86000203 = R.string.rdr_CODE_86000203;
    public static final int CODE_86000204 = R.string.rdr_CODE_86000204;
    public static final int CODE_86000300 = R.string.rdr_CODE_86000300;
    public static final int CODE_86000301 = R.string.rdr_CODE_86000301;
    public static final int CODE_86000302 = R.string.rdr_CODE_86000302;
    public static final int CODE_86000303 = R.string.rdr_CODE_86000303;
    public static final int CODE_86000304 = R.string.rdr_CODE_86000304;
    public static final int CODE_86000305 = R.string.rdr_CODE_86000305;
    public static final int CODE_86000306 = R.string.rdr_CODE_86000306;
    public static final int CODE_86000307 = R.string.rdr_CODE_86000307;
    public static final int CODE_86000308 = R.string.rdr_CODE_86000308;
    public static final int CODE_86000309 = R.string.rdr_CODE_86000309;
    /**
     * Named message texts follow in ASCII order of name. Each is called after its resource without
     * the rdr_ prefix, so camelCase and snake_case names sit side by side.
     */
    public static final int authenticating_document = R.string.rdr_authenticating_document;
    public static final int brightness = R.string.rdr_brightness;
    public static final int cameraUnavailable = R.string.rdr_cameraUnavailable;
    public static final int cancelText = R.string.rdr_cancelText;
    public static final int cropErrorTitle = R.string.rdr_cropErrorTitle;
    public static final int documentTilted = R.string.rdr_documentTilted;
    public static final int holdDeviceStill = R.string.rdr_holdDeviceStill;
    /**
     * hold_device_to_tag comes after holdDeviceStill because ASCII puts upper-case letters before
     * the underscore.
     */
    public static final int hold_device_to_tag = R.string.rdr_hold_device_to_tag;
    public static final int lookingForDocument = R.string.rdr_lookingForDocument;
    public static final int moveCloser = R.string.rdr_moveCloser;
    /**
     * moveCloserNewUi and moveCloser name two different resources, so changing one text leaves the
     * other as it was.
     */
    public static final int moveCloserNewUi = R.string.rdr_moveCloserNewUi;
    public static final int nextPageHint = R.string.rdr_nextPageHint;
    /**
     * The nfc_ texts come as an off set and an on set, each with a button, a text and a title: six
     * fields in all.
     */
    public static final int nfc_off_button = R.string.rdr_nfc_off_button;
    public static final int nfc_off_text = R.string.rdr_nfc_off_text;
    public static final int nfc_off_title = R.string.rdr_nfc_off_title;
    public static final int nfc_on_button = R.string.rdr_nfc_on_button;
    public static final int nfc_on_text = R.string.rdr_nfc_on_text;
    public static final int nfc_on_title = R.string.rdr_nfc_on_title;
    public static final int noCameraPermission = R.string.rdr_noCameraPermission;
    public static final int permissionDeniedMessage = R.string.rdr_permissionDeniedMessage;
    public static final int placeDocument = R.string.rdr_placeDocument;
    /**
     * placeDocumentNewUi pairs with placeDocument the same way moveCloserNewUi pairs with
     * moveCloser.
     */
    public static final int placeDocumentNewUi = R.string.rdr_placeDocumentNewUi;
    public static final int placement_hint = R.string.rdr_placement_hint;
    public static final int positiveButton = R.string.rdr_positiveButton;
    public static final int processingHint = R.string.rdr_processingHint;
    /**
     * processing_rfid sorts after processingHint for the same reason: upper-case letters come
     * before the underscore.
     */
    public static final int processing_rfid = R.string.rdr_processing_rfid;
    public static final int reading_data_groups = R.string.rdr_reading_data_groups;
    public static final int reading_hint = R.string.rdr_reading_hint;
    public static final int reading_progress = R.string.rdr_reading_progress;
    public static final int rfid_error = R.string.rdr_rfid_error;
    public static final int settingsText = R.string.rdr_settingsText;
    public static final int tiltAngle = R.string.rdr_tiltAngle;
    public static final int tooDark = R.string.rdr_tooDark;
    public static final int waitingForVideo = R.string.rdr_waitingForVideo;
    /**
     * Last field of the class; a new text keeps the ASCII order if it is placed by its name.
     */
    public static final int whiteLightHint = R.string.rdr_whiteLightHint;
}
