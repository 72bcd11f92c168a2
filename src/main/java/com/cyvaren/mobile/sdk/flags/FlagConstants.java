package com.cyvaren.mobile.sdk.flags;

/**
 * Package-private. Each name holds its decimal value, and some values are unions of others, e.g.
 * FLAG_12288 is FLAG_4096 | FLAG_8192 and FLAG_61440 sets all four bits.
 */
final class FlagConstants {

    public static final int NONE = 0;
    public static final int FLAG_4096 = 0x00001000; /*hex 0x1000*/
    public static final int FLAG_8192 = 0x00002000; /*hex 0x2000*/
    public static final int FLAG_12288 = 0x00003000; /*hex 0x3000*/
    public static final int FLAG_16384 = 0x00004000; /*hex 0x4000*/
    public static final int FLAG_20480 = 0x00005000; /*hex 0x5000*/
    public static final int FLAG_24576 = 0x00006000; /*hex 0x6000*/

    public static final int FLAG_32768 = 0x00008000; /*hex 0x8000*/
    public static final int FLAG_45056 = 0x0000B000; /*hex 0xB000*/
    public static final int FLAG_49152 = 0x0000C000; /*hex 0xC000*/
    public static final int FLAG_57344 = 0x0000E000; /*hex 0xE000*/
    public static final int FLAG_61440 = 0x0000F000; /*hex 0xF000*/
}
