/*
 * Holds two kinds of public constants: small int positions, and int arrays whose elements those
 * positions can select. Nothing here ties a position to a particular array, so the caller pairs
 * them, and a position is valid only if it is below the chosen array's length. Every array is
 * sorted ascending. Many arrays share the same trailing run of five values, 2130970060 through
 * 2130970063 and then 2130970066.
 */
package io.idnow.designsystem;

/**
 * Attribute arrays of the styleables and the indices of their attributes.
 */
public abstract class Styleables {

    /**
     * These are positions 1 through 10. OPTION_10 needs an array of at least 11 elements, and
     * among the arrays here only STYLEABLE_2, 4, 7, 14, 16 and 18 are that long.
     */
    public static final int OPTION_1 = 1;

    public static final int OPTION_2 = 2;

    public static final int OPTION_3 = 3;

    public static final int OPTION_4 = 4;

    public static final int OPTION_5 = 5;

    public static final int OPTION_6 = 6;

    public static final int OPTION_7 = 7;

    public static final int OPTION_8 = 8;

    public static final int OPTION_9 = 9;

    public static final int OPTION_10 = 10;

    /**
     * Positions 0 to 3 are valid for every array here except STYLEABLE_6, which has only two
     * elements.
     */
    public static final int MODE_0 = 0;

    public static final int MODE_1 = 1;

    public static final int MODE_2 = 2;

    public static final int MODE_3 = 3;

    /**
     * SIZE_5 selects the sixth element, so the array must hold at least six; STYLEABLE_6, 10, 12,
     * 13 and 15 are shorter.
     */
    public static final int SIZE_0 = 0;

    public static final int SIZE_1 = 1;

    public static final int SIZE_2 = 2;

    public static final int SIZE_3 = 3;

    public static final int SIZE_4 = 4;

    public static final int SIZE_5 = 5;

    public static final int GRAVITY_0 = 0;

    public static final int GRAVITY_1 = 1;

    /**
     * The KIND and LEVEL constants are declared interleaved, but each series counts up from 0, and
     * declaration order does not affect their values.
     */
    public static final int KIND_0 = 0;

    public static final int KIND_1 = 1;

    public static final int KIND_2 = 2;

    public static final int KIND_3 = 3;

    public static final int KIND_4 = 4;

    public static final int LEVEL_0 = 0;

    public static final int LEVEL_1 = 1;

    public static final int KIND_5 = 5;

    public static final int LEVEL_2 = 2;

    public static final int KIND_6 = 6;

    public static final int LEVEL_3 = 3;

    public static final int KIND_7 = 7;

    public static final int LEVEL_4 = 4;

    public static final int KIND_8 = 8;

    public static final int LEVEL_5 = 5;

    public static final int LEVEL_6 = 6;

    public static final int DEPTH_5 = 5;

    public static final int TYPE_0 = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_5 = 5;

    public static final int TYPE_6 = 6;

    public static final int TYPE_7 = 7;

    public static final int EDGE_0 = 0;

    public static final int EDGE_1 = 1;

    public static final int FILL_0 = 0;

    /**
     * The index constants address positions in these arrays. Inserting, removing or reordering an
     * element shifts every later position, so the matching constants must move too; keep the
     * ascending order when editing.
     */
    public static final int[] STYLEABLE_1 = {2130968655, 2130969818, 2130969822, 2130969946, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_2 = {16842766, 16843296, 2130968860, 2130969132, 2130969175, 2130969250, 2130969259, 2130969343, 2130969821, 2130969878, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_3 = {16843666, 16843667, 2130969461, 2130969888, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    /**
     * Contains StyleIds.STYLE_ID_SECONDARY at position 7. STYLE_ID_PRIMARY appears instead in
     * STYLEABLE_2, 6, 7, 9, 14, 16 and 18.
     */
    public static final int[] STYLEABLE_4 = {16842766, 16843014, 2130968742, 2130968817, 2130969055, 2130969132, 2130969797, 2130969879, 2130969946, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_5 = {2130968650, 2130968760, 2130969111, 2130969227, 2130969238, 2130969247, 2130969866, 2130970059};

    /**
     * With two elements, only positions 0 and 1 are valid; the second element equals
     * StyleIds.STYLE_ID_PRIMARY.
     */
    public static final int[] STYLEABLE_6 = {16842766, 2130969878};

    public static final int[] STYLEABLE_7 = {2130968742, 2130969055, 2130969132, 2130969797, 2130969878, 2130969946, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_8 = {16842766, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_9 = {2130969132, 2130969250, 2130969343, 2130969878, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_10 = {2130968650, 2130968760, 2130969111, 2130969866};

    public static final int[] STYLEABLE_11 = {2130970060, 2130970061, 2130970062, 2130970063, 2130970065, 2130970066};

    /**
     * STYLEABLE_12 and STYLEABLE_15 have identical contents but are separate array literals, so
     * changing one leaves the other as it was.
     */
    public static final int[] STYLEABLE_12 = {2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_13 = {2130968990, 2130969496, 2130969497, 2130969498, 2130969713};

    public static final int[] STYLEABLE_14 = {16842766, 16843014, 2130968742, 2130969055, 2130969132, 2130969721, 2130969797, 2130969878, 2130969946, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_15 = {2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_16 = {16842766, 16843296, 2130968860, 2130969132, 2130969180, 2130969250, 2130969259, 2130969343, 2130969430, 2130969668, 2130969878, 2130969946, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_17 = {2130970060, 2130970061, 2130970062, 2130970063, 2130970064, 2130970066, 2130970104};

    public static final int[] STYLEABLE_18 = {16842766, 16843014, 2130968742, 2130969055, 2130969132, 2130969797, 2130969878, 2130969946, 2130970058, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

    public static final int[] STYLEABLE_19 = {2130968655, 2130969434, 2130969946, 2130970060, 2130970061, 2130970062, 2130970063, 2130970066};

}
