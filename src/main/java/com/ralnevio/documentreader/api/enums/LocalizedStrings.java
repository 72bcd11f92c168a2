/*
 * Turns a numeric result code into display text. getLocalizedString returns an empty string when
 * no context is given; otherwise it switches on the code and asks the DocumentReader singleton for
 * the string under the matching ResourceIds constant. A code without a case also yields an empty
 * string. The class is abstract and holds only a static method, so callers use it without an
 * instance.
 */
package com.ralnevio.documentreader.api.enums;

import android.content.Context;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.ResourceIds;

import java.lang.ref.Reference;

/**
 * Abstract with only a static member, so it cannot be instantiated directly and is reached as
 * LocalizedStrings.getLocalizedString.
 */
public abstract class LocalizedStrings {

    // String resource ids are named after the code they describe, written in hex.
    public static String getLocalizedString(Context context, int code) {
        // A null context returns an empty string before the singleton is touched, the same value
        // an unknown code gives, so callers cannot tell the two apart from the result alone.
        if (context == null) {
            return "";
        }

        Reference<?> ref = DocumentReader.getInstance().getContextReference();
        if (ref != null) {
            Context activityContext = (Context) ref.get();
        }

        // Case labels are the codes as signed 32-bit Java ints: a code whose hex form is
        // 0x80000000 or more exceeds Integer.MAX_VALUE, so it appears negative here. Its resource
        // id is the unsigned value in hex, found by adding 4294967296 (2^32) to the label.
        switch (code) {
            // Small positive codes read the same in decimal and hex, so 1 maps straight to CODE_1
            // and 2 to CODE_2; each case passes the caller's context, a null second argument and
            // the id, and returns the string unchanged.
            case 1:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_1);
            case 2:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_2);
            // Example: -2147458430 + 4294967296 = 2147508866, which is 0x80000000 (2147483648)
            // plus 0x6282 (25218), hence CODE_80006282; the label one higher takes CODE_80006283.
            case -2147458430:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80006282);
            case -2147458429:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80006283);
            // -2147458112 + 4294967296 = 2147509184, which is 2147483648 plus 0x63C0 (25536),
            // giving CODE_800063C0.
            case -2147458112:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_800063C0);
            case -2147458111:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_800063C1);
            // Adjacent decimal labels stay adjacent in hex: -2147456637, -2147456636 and
            // -2147456635 differ by one and map to 0x80006983, 0x80006984 and 0x80006985.
            case -2147456637:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80006983);
            case -2147456636:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80006984);
            case -2147456635:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80006985);
            // -2147456384 and -2147456382 are two apart, as are their ids 0x80006A80 and
            // 0x80006A82; -2147456376 is eight past the first, giving 0x80006A88.
            case -2147456384:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80006A80);
            case -2147456382:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80006A82);
            case -2147456376:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80006A88);
            // -2147456256 is 128 above -2147456384, so its id is 0x80006A80 plus 0x80, which is
            // 0x80006B00.
            case -2147456256:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80006B00);
            // -2147418111 + 4294967296 = 2147549185, which is 0x80000000 plus 0x10001, so this
            // group counts up from CODE_80010001. Gaps in the labels match gaps in the ids: there
            // is no -2147418109, and there is no 0x80010003.
            case -2147418111:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80010001);
            case -2147418110:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80010002);
            case -2147418108:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80010004);
            case -2147418107:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80010005);
            case -2147418106:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80010006);
            case -2147418104:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80010008);
            case -2147418103:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80010009);
            case -2147418102:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_8001000A);
            case -2147418101:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_8001000B);
            case -2147418100:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_8001000C);
            // -2147352576 is 2147614720 unsigned, 0x80000000 plus 0x20000 (131072), so this label
            // and the six after it take CODE_80020000 through CODE_80020006.
            case -2147352576:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80020000);
            case -2147352575:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80020001);
            case -2147352574:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80020002);
            case -2147352573:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80020003);
            case -2147352572:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80020004);
            case -2147352571:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80020005);
            case -2147352570:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80020006);
            // -2147352560 is sixteen above -2147352576, and sixteen is 0x10, hence CODE_80020010.
            case -2147352560:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_80020010);
            // -2146409536 is 2148557760 unsigned, 0x80000000 plus 0x1063C0 (1074112), giving
            // CODE_801063C0.
            case -2146409536:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_801063C0);
            // -2097152000 is 2197815296 unsigned, 0x80000000 plus 0x3000000 (50331648), so this
            // group starts at CODE_83000000. Each later label is that base plus an offset; for
            // example, -2097151984 is the base plus 16, which is 0x83000010.
            case -2097152000:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000000);
            case -2097151999:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000001);
            case -2097151998:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000002);
            case -2097151984:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000010);
            case -2097151983:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000011);
            case -2097151982:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000012);
            case -2097151981:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000013);
            case -2097151980:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000014);
            case -2097151979:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000015);
            case -2097151978:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000016);
            case -2097151977:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000017);
            case -2097151976:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000018);
            case -2097151975:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000019);
            case -2097151974:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_8300001A);
            case -2097151973:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_8300001B);
            case -2097151972:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_8300001C);
            case -2097151968:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000020);
            case -2097151967:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000020);
            case -2097151966:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000022);
            case -2097151965:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000023);
            case -2097151964:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000024);
            case -2097151963:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000025);
            case -2097151962:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000026);
            case -2097151961:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000027);
            case -2097151960:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000028);
            case -2097151959:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000029);
            case -2097151958:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_8300002A);
            // -2097151952 is 48 above the group base, which is 0x30, so it takes CODE_83000030;
            // -2097151936 sits 64 above the base, at 0x40.
            case -2097151952:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000030);
            case -2097151951:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000031);
            case -2097151936:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000040);
            case -2097151935:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000041);
            case -2097151934:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000042);
            // -2097151920 is the base plus 80 (0x50) and -2097151904 the base plus 96 (0x60),
            // giving CODE_83000050 and CODE_83000060.
            case -2097151920:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000050);
            case -2097151919:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000051);
            case -2097151918:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000052);
            case -2097151904:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83000060);
            // From here the step is 65536 (0x10000): -2097086464 is -2097152000 plus 65536, so
            // CODE_83010000, and each later case adds another 65536, up to CODE_83080000.
            case -2097086464:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83010000);
            case -2097020928:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83020000);
            case -2096955392:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83030000);
            case -2096889856:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83040000);
            case -2096824320:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83050000);
            case -2096758784:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83060000);
            case -2096693248:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83070000);
            case -2096627712:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_83080000);
            // -2080374784 is 2214592512 unsigned, 0x80000000 plus 0x4000000 (67108864), which
            // opens CODE_84000000. Sixteen codes follow in 65536 steps, ending at -2079391744, the
            // base plus 15 × 65536, which is CODE_840F0000.
            case -2080374784:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_84000000);
            case -2080309248:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_84010000);
            case -2080243712:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_84020000);
            case -2080178176:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_84030000);
            case -2080112640:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_84040000);
            case -2080047104:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_84050000);
            case -2079981568:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_84060000);
            case -2079916032:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_84070000);
            case -2079850496:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_84080000);
            case -2079784960:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_84090000);
            case -2079719424:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_840A0000);
            case -2079653888:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_840B0000);
            case -2079588352:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_840C0000);
            case -2079522816:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_840D0000);
            case -2079457280:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_840E0000);
            case -2079391744:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_840F0000);
            // -2046820352 is 2248146944 unsigned, 0x80000000 plus 0x6000000 (100663296), giving
            // CODE_86000000, and the label one higher gives CODE_86000001.
            case -2046820352:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000000);
            case -2046820351:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000001);
            // Within this group the steps are 256: -2046820096 is the base plus 256 (0x100), so
            // CODE_86000100, and the next three labels add one each.
            case -2046820096:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000100);
            case -2046820095:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000101);
            case -2046820094:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000102);
            case -2046820093:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000103);
            // -2046819840 is the base plus 512 (0x200), which opens CODE_86000200 through
            // CODE_86000204.
            case -2046819840:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000200);
            case -2046819839:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000201);
            case -2046819838:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000202);
            case -2046819837:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000203);
            case -2046819836:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000204);
            // -2046819584 is the base plus 768 (0x300); the ten labels from here reach the base
            // plus 777, which is 0x309, so CODE_86000309.
            case -2046819584:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000300);
            case -2046819583:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000301);
            case -2046819582:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000302);
            case -2046819581:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000303);
            case -2046819580:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000304);
            case -2046819579:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000305);
            case -2046819578:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000306);
            case -2046819577:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000307);
            case -2046819576:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000308);
            case -2046819575:
                return DocumentReader.getInstance().getString(context, null, ResourceIds.CODE_86000309);
            // Any code without a case, including every positive code other than 1 and 2, lands
            // here and yields an empty string.
            default:
                return "";
        }
    }
}
