package com.google.android.material;

/**
 * Holds fixed integer data in public static final fields: int constants with small non-negative
 * values, and int arrays whose elements are either around 16.8 million or around 2.13 billion.
 * There are no methods and no instance state. Being abstract, the class cannot be created with
 * new, so callers read every field through the class name, as in k.a or k.k. Each array field
 * refers to one array built when the class is first initialized, and every reader shares that
 * single instance.
 */
public abstract class k {
    /**
     * Constant names pair a letter with a digit, and values are not unique: several names hold the
     * same number, and a name says nothing about its neighbour's value. For instance A0 is 12, A1
     * is 35, A5 is 6 and A6 is 16. Each of these is a constant variable, so Java copies its value
     * into every class that reads it, and a change here reaches such a reader only when that
     * reader is rebuilt.
     */
    public static final int A0 = 12;
    public static final int A1 = 35;
    public static final int A5 = 6;
    public static final int A6 = 16;
    public static final int A7 = 24;
    public static final int B0 = 13;
    public static final int B1 = 36;
    /**
     * B3 through K3 count from 0 to 9 in letter order, so B3 = 0, F3 = 4 and K3 = 9. a3 also holds
     * 9, one above Z2's 8, so equal values turn up under names that look related.
     */
    public static final int B3 = 0;
    public static final int B5 = 7;
    public static final int B6 = 17;
    public static final int B7 = 25;
    public static final int C0 = 14;
    public static final int C1 = 37;
    public static final int C3 = 1;
    public static final int C5 = 8;
    public static final int C6 = 18;
    public static final int C7 = 26;
    public static final int D0 = 15;
    public static final int D1 = 39;
    public static final int D3 = 2;
    public static final int D5 = 9;
    public static final int D6 = 19;
    public static final int D7 = 27;
    public static final int E0 = 16;
    public static final int E1 = 40;
    public static final int E3 = 3;
    public static final int E6 = 20;
    public static final int E7 = 28;
    public static final int F0 = 17;
    public static final int F1 = 41;
    public static final int F3 = 4;
    public static final int F4 = 0;
    public static final int F6 = 21;
    public static final int F7 = 29;
    /**
     * G through Z, then a0 through g0, climb by one per name from 0 to 26: G = 0, H = 1, Z = 19,
     * a0 = 20 and g0 = 26. The lines interleave these fields with other runs, so reading down the
     * file does not show this sequence in order.
     */
    public static final int G = 0;
    public static final int G0 = 18;
    public static final int G3 = 5;
    public static final int G4 = 1;
    public static final int G5 = 2;
    public static final int G6 = 22;
    public static final int G7 = 30;
    public static final int H = 1;
    public static final int H0 = 19;
    public static final int H3 = 6;
    public static final int H4 = 2;
    public static final int H5 = 3;
    public static final int H6 = 23;
    public static final int H7 = 31;
    public static final int I = 2;
    public static final int I0 = 20;
    public static final int I3 = 7;
    public static final int I4 = 3;
    public static final int I5 = 4;
    public static final int I6 = 24;
    public static final int I7 = 32;
    public static final int J = 3;
    public static final int J0 = 21;
    /**
     * J1 and J2 both hold 0 but start different sequences. J1 and K1 give 0 and 1, while J2
     * through P2 give 0 to 6. Because equal values are common here, a value cannot be mapped back
     * to a single name.
     */
    public static final int J1 = 0;
    public static final int J2 = 0;
    public static final int J3 = 8;
    public static final int J4 = 4;
    public static final int J5 = 5;
    public static final int J6 = 25;
    public static final int J7 = 33;
    public static final int K = 4;
    public static final int K0 = 23;
    public static final int K1 = 1;
    public static final int K2 = 1;
    public static final int K3 = 9;
    public static final int K5 = 6;
    public static final int K6 = 26;
    public static final int K7 = 34;
    public static final int L = 5;
    public static final int L2 = 2;
    /**
     * L4 through Z4 continue into a5, counting 0 to 15 without a gap: W4 = 11, Z4 = 14 and a5 =
     * 15. F4 through J4 form a separate count from 0 to 4.
     */
    public static final int L4 = 0;
    public static final int L7 = 35;
    public static final int M = 6;
    public static final int M1 = 0;
    public static final int M2 = 3;
    public static final int M4 = 1;
    public static final int M6 = 0;
    public static final int M7 = 36;
    public static final int N = 7;
    public static final int N1 = 1;
    public static final int N2 = 4;
    public static final int N3 = 0;
    public static final int N4 = 2;
    public static final int N6 = 1;
    public static final int N7 = 37;
    public static final int O = 8;
    public static final int O1 = 2;
    public static final int O2 = 5;
    public static final int O3 = 1;
    public static final int O4 = 3;
    /**
     * O5 through X5 count from 0 to 9. The names Y5 and Z5 belong to arrays further down, not to
     * int constants.
     */
    public static final int O5 = 0;
    public static final int O6 = 2;
    public static final int O7 = 38;
    public static final int P = 9;
    public static final int P0 = 0;
    public static final int P2 = 6;
    public static final int P3 = 2;
    public static final int P4 = 4;
    public static final int P5 = 1;
    public static final int P6 = 3;
    public static final int P7 = 39;
    public static final int Q = 10;
    public static final int Q3 = 3;
    public static final int Q4 = 5;
    public static final int Q5 = 2;
    public static final int Q6 = 4;
    public static final int Q7 = 40;
    public static final int R = 11;
    /**
     * R2 through Z2 continue as a3 through k3, counting 0 to 16 and then jumping to 19. h3 is 16
     * and i3 is 19, so no name in this sequence holds 17 or 18, and i3 is not h3 + 1.
     */
    public static final int R2 = 0;
    public static final int R3 = 4;
    public static final int R4 = 6;
    public static final int R5 = 3;
    public static final int R6 = 5;
    public static final int R7 = 41;
    public static final int S = 12;
    public static final int S0 = 0;
    public static final int S2 = 1;
    public static final int S3 = 6;
    public static final int S4 = 7;
    public static final int S5 = 4;
    public static final int S6 = 6;
    public static final int S7 = 42;
    public static final int T = 13;
    public static final int T0 = 1;
    public static final int T2 = 2;
    public static final int T3 = 7;
    public static final int T4 = 8;
    public static final int T5 = 5;
    public static final int T6 = 7;
    public static final int T7 = 43;
    public static final int U = 14;
    public static final int U0 = 3;
    public static final int U2 = 3;
    public static final int U3 = 8;
    public static final int U4 = 9;
    public static final int U5 = 6;
    public static final int U6 = 8;
    public static final int U7 = 44;
    public static final int V = 15;
    public static final int V0 = 4;
    public static final int V2 = 4;
    public static final int V3 = 9;
    public static final int V4 = 10;
    public static final int V5 = 7;
    public static final int V6 = 9;
    public static final int V7 = 45;
    public static final int W = 16;
    public static final int W0 = 5;
    public static final int W2 = 5;
    public static final int W3 = 10;
    public static final int W4 = 11;
    public static final int W5 = 8;
    public static final int W6 = 10;
    public static final int W7 = 46;
    public static final int X = 17;
    public static final int X0 = 6;
    public static final int X2 = 6;
    public static final int X4 = 12;
    public static final int X5 = 9;
    public static final int X6 = 12;
    public static final int X7 = 47;
    public static final int Y = 18;
    public static final int Y0 = 7;
    public static final int Y2 = 7;
    public static final int Y4 = 13;
    public static final int Y6 = 14;
    public static final int Y7 = 48;
    public static final int Z = 19;
    public static final int Z0 = 8;
    public static final int Z2 = 8;
    public static final int Z4 = 14;
    public static final int Z7 = 49;
    public static final int a0 = 20;
    public static final int a1 = 9;
    public static final int a3 = 9;
    public static final int a4 = 0;
    public static final int a5 = 15;
    /**
     * a7 and c7 both hold 0. From c7 onward the values rise by one per name across both letter
     * cases: z7 = 23, A7 = 24, Z7 = 49, a8 = 50, up to l8 = 61. The count then resumes at m8 = 64
     * and ends at v8 = 73.
     */
    public static final int a7 = 0;
    public static final int a8 = 50;
    public static final int b0 = 21;
    public static final int b1 = 10;
    public static final int b3 = 10;
    public static final int b4 = 1;
    public static final int b8 = 51;
    public static final int c0 = 22;
    public static final int c1 = 11;
    public static final int c3 = 11;
    public static final int c7 = 0;
    public static final int c8 = 52;
    public static final int d0 = 23;
    public static final int d1 = 12;
    public static final int d3 = 12;
    public static final int d4 = 0;
    public static final int d7 = 1;
    public static final int d8 = 53;
    public static final int e0 = 24;
    public static final int e1 = 13;
    public static final int e2 = 0;
    public static final int e3 = 13;
    public static final int e4 = 1;
    public static final int e7 = 2;
    public static final int e8 = 54;
    public static final int f0 = 25;
    public static final int f1 = 14;
    public static final int f2 = 1;
    public static final int f3 = 14;
    public static final int f7 = 3;
    public static final int f8 = 55;
    public static final int g0 = 26;
    public static final int g1 = 15;
    public static final int g3 = 15;
    public static final int g6 = 0;
    public static final int g7 = 4;
    public static final int g8 = 56;
    public static final int h1 = 16;
    public static final int h3 = 16;
    public static final int h4 = 0;
    public static final int h6 = 1;
    public static final int h7 = 5;
    public static final int h8 = 57;
    public static final int i1 = 17;
    public static final int i2 = 0;
    public static final int i3 = 19;
    public static final int i4 = 1;
    public static final int i6 = 2;
    public static final int i7 = 6;
    public static final int i8 = 58;
    public static final int j1 = 18;
    public static final int j3 = 20;
    public static final int j4 = 2;
    public static final int j5 = 0;
    public static final int j7 = 7;
    public static final int j8 = 59;
    public static final int k0 = 0;
    public static final int k1 = 19;
    public static final int k3 = 21;
    public static final int k6 = 0;
    public static final int k7 = 8;
    public static final int k8 = 60;
    /**
     * l through t count from 0 to 8, and w, x and y restart at 0, 1 and 2. The names u, v and z
     * between them belong to arrays, not to constants.
     */
    public static final int l = 0;
    public static final int l0 = 1;
    public static final int l1 = 20;
    public static final int l4 = 0;
    public static final int l6 = 1;
    public static final int l7 = 9;
    public static final int l8 = 61;
    public static final int m = 1;
    public static final int m0 = 2;
    public static final int m1 = 21;
    public static final int m3 = 0;
    public static final int m4 = 1;
    public static final int m6 = 2;
    public static final int m7 = 10;
    /**
     * The step from l8 = 61 to m8 = 64 is the only break in the sequence that starts at c7. No
     * name there holds 62 or 63, and arithmetic such as l8 + 1 does not give m8.
     */
    public static final int m8 = 64;
    public static final int n = 2;
    public static final int n1 = 22;
    public static final int n2 = 0;
    public static final int n3 = 1;
    public static final int n4 = 2;
    public static final int n5 = 0;
    public static final int n6 = 3;
    public static final int n7 = 11;
    public static final int n8 = 65;
    public static final int o = 3;
    public static final int o0 = 0;
    public static final int o1 = 23;
    public static final int o2 = 1;
    public static final int o3 = 2;
    public static final int o6 = 4;
    public static final int o7 = 12;
    public static final int o8 = 66;
    public static final int p = 4;
    public static final int p0 = 1;
    public static final int p1 = 24;
    public static final int p2 = 2;
    public static final int p3 = 3;
    public static final int p6 = 5;
    public static final int p7 = 13;
    public static final int p8 = 67;
    public static final int q = 5;
    public static final int q0 = 2;
    public static final int q1 = 25;
    public static final int q4 = 0;
    public static final int q5 = 0;
    public static final int q6 = 6;
    public static final int q7 = 14;
    public static final int q8 = 68;
    public static final int r = 6;
    public static final int r0 = 3;
    public static final int r1 = 26;
    public static final int r3 = 1;
    public static final int r4 = 1;
    public static final int r6 = 7;
    public static final int r7 = 15;
    public static final int r8 = 69;
    public static final int s = 7;
    public static final int s0 = 4;
    public static final int s1 = 27;
    public static final int s3 = 2;
    public static final int s4 = 2;
    public static final int s6 = 8;
    public static final int s7 = 16;
    public static final int s8 = 70;
    public static final int t = 8;
    public static final int t0 = 5;
    public static final int t1 = 28;
    public static final int t3 = 3;
    public static final int t4 = 3;
    public static final int t6 = 9;
    public static final int t7 = 17;
    public static final int t8 = 71;
    public static final int u0 = 6;
    public static final int u1 = 29;
    public static final int u3 = 4;
    public static final int u4 = 4;
    /**
     * u5 through z5 continue into A5 through D5, counting 0 to 9 across the change of case: z5 = 5
     * and A5 = 6.
     */
    public static final int u5 = 0;
    public static final int u6 = 10;
    public static final int u7 = 18;
    public static final int u8 = 72;
    public static final int v0 = 7;
    public static final int v1 = 30;
    public static final int v3 = 5;
    public static final int v5 = 1;
    public static final int v6 = 11;
    public static final int v7 = 19;
    public static final int v8 = 73;
    public static final int w = 0;
    public static final int w0 = 8;
    public static final int w1 = 31;
    public static final int w3 = 7;
    public static final int w5 = 2;
    public static final int w6 = 12;
    public static final int w7 = 20;
    public static final int x = 1;
    public static final int x0 = 9;
    public static final int x1 = 32;
    public static final int x3 = 8;
    public static final int x5 = 3;
    public static final int x6 = 13;
    public static final int x7 = 21;
    /**
     * x8, y8 and z8 hold 0, 1 and 2. They do not carry on the sequence that ends at v8 = 73, even
     * though their names come after it.
     */
    public static final int x8 = 0;
    public static final int y = 2;
    public static final int y0 = 10;
    public static final int y1 = 33;
    public static final int y3 = 9;
    public static final int y5 = 4;
    public static final int y6 = 14;
    public static final int y7 = 22;
    public static final int y8 = 1;
    public static final int z0 = 11;
    public static final int z1 = 34;
    public static final int z3 = 10;
    public static final int z5 = 5;
    public static final int z6 = 15;
    public static final int z7 = 23;
    public static final int z8 = 2;
    /**
     * The final modifier fixes only which array each field refers to, not the elements inside it.
     * The 29 elements of a rise strictly, so index 12 holds 2130969105 and index 28, the last
     * valid index, holds 2130970056.
     */
    public static final int[] a = {2130968686, 2130968693, 2130968694, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965,
            2130968966, 2130969013, 2130969061, 2130969062, 2130969105, 2130969249, 2130969257, 2130969264,
            2130969265, 2130969269, 2130969291, 2130969318, 2130969462, 2130969631, 2130969698, 2130969711,
            2130969712, 2130969897, 2130969901, 2130970041, 2130970056};
    /**
     * b, c and the other one-element arrays accept only index 0. The value in b is also the first
     * element of Y1, D2 and c5, and the value in c is the first element of N0.
     */
    public static final int[] b = {16842931};
    public static final int[] c = {16843071};
    /**
     * d and z are both empty, so a loop over either runs zero times and any index throws
     * ArrayIndexOutOfBoundsException. Each comes from its own new int[0], so d == z is false while
     * Arrays.equals(d, z) is true.
     */
    public static final int[] d = new int[0];
    /**
     * Five of e's six rising values, all but 2130968876, also occur in a, in the same relative
     * order, but their positions differ. 2130968693 sits at index 1 in both arrays, whereas
     * 2130969249 is index 3 in e and index 12 in a.
     */
    public static final int[] e = {2130968686, 2130968693, 2130968876, 2130969249, 2130969901, 2130970056};
    public static final int[] f = {2130969136, 2130969297};
    /**
     * g opens with one value near 16.8 million, followed by seven near 2.13 billion. The smaller
     * value comes first, so the whole array still rises.
     */
    public static final int[] g = {16842994, 2130968770, 2130968773, 2130969449, 2130969450, 2130969626, 2130969826, 2130969835};
    /**
     * h and a6 hold the same six values in the same order, but they are separate instances. So h
     * == a6 is false, and writing an element of one leaves the other unchanged.
     */
    public static final int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 is the last element of i, the first element of j and the only element of b6, so its
     * index is 1, 0 and 0 in those three arrays.
     */
    public static final int[] i = {16842960, 16843161};
    public static final int[] j = {16843161, 16843849, 16843850, 16843851};
    /**
     * k has nine elements, indices 0 to 8: three values near 16.8 million, then six near 2.13
     * billion. Its element 3, 2130969105, is also index 12 of a and the sole element of b2, so a
     * position only has meaning inside its own array. Code outside the class reaches this array as
     * k.k, since the class and the field share the name.
     */
    public static final int[] k = {16842964, 16843919, 16844096, 2130969105, 2130969137, 2130969435, 2130969436, 2130969437,
            2130969884};
    /**
     * u holds four rising values made of two consecutive pairs, 2130969875 and 2130969876, then
     * 2130969880 and 2130969881. v holds three values.
     */
    public static final int[] u = {2130969875, 2130969876, 2130969880, 2130969881};
    public static final int[] v = {2130969426, 2130969427, 2130969428};
    public static final int[] z = new int[0];
    public static final int[] A = {16843033, 2130969862, 2130970036, 2130970037};
    public static final int[] B = {16843074, 2130970030, 2130970031, 2130970032};
    public static final int[] C = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * D has 22 elements: one small value at index 0, then 21 large ones. Its first element,
     * 16842804, is also the first element of C, R0, k4, r5, s5, w8 and B8.
     */
    public static final int[] D = {16842804, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130969083, 2130969084,
            2130969085, 2130969086, 2130969088, 2130969089, 2130969090, 2130969091, 2130969109, 2130969179,
            2130969216, 2130969225, 2130969350, 2130969440, 2130969947, 2130970002};
    /**
     * E is long and its large values run in stretches that rise by one, such as 2130968609 through
     * 2130968621. Gaps occur inside those stretches: 2130968622 is absent, so 2130968621 is
     * followed directly by 2130968623.
     */
    public static final int[] E = {16842839, 16842926, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614,
            2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968623,
            2130968624, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968630, 2130968631,
            2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639,
            2130968640, 2130968641, 2130968647, 2130968651, 2130968652, 2130968653, 2130968654, 2130968677,
            2130968741, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968776, 2130968777,
            2130968820, 2130968831, 2130968889, 2130968890, 2130968891, 2130968893, 2130968894, 2130968895,
            2130968896, 2130968921, 2130968923, 2130968945, 2130968976, 2130969057, 2130969058, 2130969059,
            2130969064, 2130969069, 2130969096, 2130969097, 2130969101, 2130969102, 2130969103, 2130969264,
            2130969285, 2130969445, 2130969446, 2130969447, 2130969448, 2130969451, 2130969452, 2130969453,
            2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969663, 2130969664,
            2130969665, 2130969697, 2130969700, 2130969720, 2130969727, 2130969728, 2130969729, 2130969781,
            2130969784, 2130969785, 2130969786, 2130969848, 2130969849, 2130969910, 2130969970, 2130969972,
            2130969973, 2130969974, 2130969976, 2130969977, 2130969978, 2130969979, 2130969990, 2130969991,
            2130970068, 2130970069, 2130970071, 2130970072, 2130970126, 2130970147, 2130970148, 2130970149,
            2130970150, 2130970151, 2130970152, 2130970153, 2130970154, 2130970155, 2130970156};
    /**
     * F has 27 large elements in rising order. Indices 2 to 17 cover 2130968697 through 2130968713
     * with only 2130968702 missing, so index 7 holds 2130968703 rather than 2130968702.
     */
    public static final int[] F = {2130968675, 2130968687, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968703,
            2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711,
            2130968712, 2130968713, 2130969266, 2130969267, 2130969347, 2130969551, 2130969556, 2130969638,
            2130969642, 2130970122, 2130970123};
    public static final int[] h0 = {16843065, 2130969254, 2130969292, 2130969568, 2130969816, 2130969819, 2130970083, 2130970086,
            2130970091};
    public static final int[] i0 = {2130968649, 2130968695, 2130969105, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
            2130969160, 2130969161, 2130969258, 2130969561, 2130969630, 2130969654, 2130969656, 2130969657,
            2130969739};
    /**
     * j0 has five elements: one small value followed by four large ones, the last two being
     * 2130969802 and 2130969810.
     */
    public static final int[] j0 = {16843072, 2130968951, 2130969312, 2130969802, 2130969810};
    /**
     * n0 has 24 elements. Its values 2130969492, 2130969493, 2130969494, 2130969654, 2130969656
     * and 2130969657 all recur in v2, and the last three of these also appear in i0, so one value
     * can sit at many different positions across the arrays.
     */
    public static final int[] n0 = {16843039, 16843040, 16843840, 2130968695, 2130968720, 2130968721, 2130968722, 2130968723,
            2130968724, 2130968726, 2130968727, 2130968728, 2130968729, 2130969241, 2130969492, 2130969493,
            2130969494, 2130969654, 2130969656, 2130969657, 2130969661, 2130969802, 2130969810, 2130969814};
    public static final int[] L0 = {2130968657};
    public static final int[] M0 = {2130969719, 2130969813};
    /**
     * N0 starts with 16843071, the lone value of c, followed by 16843072. The same two values
     * appear side by side in T1, U1, W1 and B8.
     */
    public static final int[] N0 = {16843071, 16843072, 2130968792, 2130968793, 2130968794, 2130968796, 2130968797, 2130968798,
            2130968967, 2130968968, 2130968970, 2130968971, 2130968973};
    /**
     * O0 is eleven consecutive values from 2130968800 to 2130968810, so element i equals
     * 2130968800 + i; index 5, for example, holds 2130968805.
     */
    public static final int[] O0 = {2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807,
            2130968808, 2130968809, 2130968810};
    public static final int[] Q0 = {16843016, 2130968814, 2130968815, 2130968816};
    /**
     * R0 has 42 elements. The first seven are small, from 16842804 up to 16843237, so its large
     * values begin at index 7 with 2130968823.
     */
    public static final int[] R0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968823, 2130968824,
            2130968828, 2130968829, 2130968832, 2130968833, 2130968834, 2130968836, 2130968837, 2130968838,
            2130968839, 2130968840, 2130968841, 2130968842, 2130968847, 2130968848, 2130968849, 2130968851,
            2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130969122,
            2130969255, 2130969271, 2130969276, 2130969743, 2130969802, 2130969810, 2130969823, 2130969992,
            2130970007};
    /**
     * G1 shares 2130969793 and 2130969837 with l3, where they are the last two of its four
     * elements.
     */
    public static final int[] G1 = {2130968822, 2130968843, 2130968844, 2130968845, 2130969793, 2130969836, 2130969837};
    public static final int[] H1 = {2130969293, 2130969295, 2130969296};
    public static final int[] I1 = {2130968865, 2130968868};
    /**
     * i5 holds only 2130969527, which is L1's middle element at index 1.
     */
    public static final int[] L1 = {2130968866, 2130969527, 2130969796};
    public static final int[] P1 = {2130968880, 2130968881, 2130968882, 2130968974, 2130969139, 2130969140, 2130969141, 2130969142,
            2130969143, 2130969144, 2130969145, 2130969146, 2130969154, 2130969234, 2130969555, 2130969775,
            2130969777, 2130969885, 2130970041, 2130970043, 2130970044, 2130970052, 2130970055, 2130970067};
    public static final int[] Q1 = {2130969364, 2130969365};
    public static final int[] R1 = {16843173, 16843551, 16844359, 2130968658, 2130969342};
    public static final int[] S1 = {16843015, 2130968767, 2130968778, 2130968779};
    /**
     * T1, U1 and W1 share most of their values but are not aligned. Both T1 and U1 contain
     * 2130969384 and 2130969407, while W1 lacks both. So an index that is right for one of these
     * arrays cannot be reused for another.
     */
    public static final int[] T1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968663, 2130968666,
            2130968715, 2130968716, 2130968717, 2130968813, 2130968956, 2130968957, 2130969082, 2130969196,
            2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969207, 2130969208, 2130969210, 2130969211, 2130969212, 2130969213,
            2130969214, 2130969244, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371,
            2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379,
            2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387,
            2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
            2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403,
            2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411,
            2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420,
            2130969421, 2130969424, 2130969429, 2130969620, 2130969621, 2130969671, 2130969678, 2130969684,
            2130969714, 2130969715, 2130969716, 2130970094, 2130970096, 2130970098, 2130970132};
    public static final int[] U1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968715, 2130968716, 2130968717,
            2130968813, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968953, 2130968956,
            2130968957, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
            2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969210, 2130969211,
            2130969212, 2130969213, 2130969214, 2130969244, 2130969358, 2130969366, 2130969367, 2130969368,
            2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376,
            2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384,
            2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392,
            2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400,
            2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408,
            2130969409, 2130969410, 2130969411, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417,
            2130969418, 2130969419, 2130969420, 2130969421, 2130969424, 2130969425, 2130969429};
    public static final int[] V1 = {2130968959, 2130969683};
    public static final int[] W1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968663, 2130968666, 2130968715, 2130968716, 2130968717, 2130968813, 2130968952, 2130968956,
            2130968957, 2130969054, 2130969082, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200,
            2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
            2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969244, 2130969366, 2130969367,
            2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375,
            2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
            2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392,
            2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400,
            2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969408, 2130969409,
            2130969410, 2130969411, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418,
            2130969419, 2130969420, 2130969421, 2130969424, 2130969429, 2130969620, 2130969621, 2130969671,
            2130969678, 2130969684, 2130969716, 2130970096, 2130970098};
    public static final int[] X1 = {2130969340, 2130969883};
    public static final int[] Y1 = {16842931, 2130969361, 2130969362, 2130969363, 2130969412, 2130969422, 2130969423};
    /**
     * Z1 covers 2130969007 through 2130969016 but skips 2130969013, so its index 7 holds
     * 2130969014.
     */
    public static final int[] Z1 = {2130968674, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969014,
            2130969015, 2130969016, 2130969563};
    public static final int[] a2 = {2130968672, 2130968673, 2130968714, 2130968888, 2130969087, 2130969239, 2130969847, 2130970013};
    public static final int[] b2 = {2130969105};
    public static final int[] c2 = {2130968879, 2130969105, 2130969147, 2130969148, 2130969255, 2130969823, 2130969827};
    /**
     * h2 equals d2 without its second element. Both start with 2130968718, but h2 has length 1, so
     * h2[1] throws where d2[1] returns 2130968719.
     */
    public static final int[] d2 = {2130968718, 2130968719};
    public static final int[] g2 = {16842766, 2130968695, 2130968696, 2130968740, 2130969105, 2130969122, 2130969162, 2130969163,
            2130969255, 2130969268, 2130969554, 2130969708, 2130969743, 2130969802, 2130969810, 2130969823,
            2130970116};
    public static final int[] h2 = {2130968718};
    public static final int[] j2 = {2130969329, 2130969442};
    public static final int[] k2 = {2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223};
    public static final int[] l2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969215, 2130969224, 2130969225, 2130969226,
            2130970103};
    public static final int[] m2 = {16843017, 16843264, 2130969236};
    /**
     * r2 equals q2 without its middle value 16842960, so r2[1] is 16842961, the value q2 keeps at
     * index 2.
     */
    public static final int[] q2 = {16842755, 16842960, 16842961};
    public static final int[] r2 = {16842755, 16842961};
    /**
     * s2 and t2 contain only small values. s2 ends with the consecutive run 16844048 to 16844051,
     * and t2 follows with 16844052 as its second element.
     */
    public static final int[] s2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] t2 = {16843173, 16844052};
    public static final int[] u2 = {2130968660, 2130968734, 2130968761, 2130968975, 2130968998, 2130969286, 2130969287, 2130969288,
            2130969289, 2130969652, 2130969745, 2130969746, 2130969749, 2130970140};
    public static final int[] v2 = {2130969492, 2130969493, 2130969494, 2130969654, 2130969656, 2130969657, 2130969659, 2130969661};
    public static final int[] w2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969006, 2130969237, 2130969620, 2130969622, 2130970094, 2130970096,
            2130970098};
    /**
     * x2 and z2 each have 21 elements and agree at indices 0 to 15. They differ only in the tail:
     * x2 holds 2130970142 to 2130970146 and z2 holds 2130970141 to 2130970145, so x2[16] is
     * 2130970142 while z2[16] is 2130970141.
     */
    public static final int[] x2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969006, 2130969237, 2130969620, 2130969622, 2130970096, 2130970098, 2130970142,
            2130970143, 2130970144, 2130970145, 2130970146};
    public static final int[] y2 = {2130969006, 2130969082, 2130969237, 2130969338, 2130969622, 2130969671, 2130969673, 2130969674,
            2130969675, 2130969676, 2130969838, 2130970096};
    public static final int[] z2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969006, 2130969237, 2130969620, 2130969622, 2130970096, 2130970098, 2130970141,
            2130970142, 2130970143, 2130970144, 2130970145};
    public static final int[] A2 = {2130969237, 2130969622, 2130969623, 2130969624, 2130969643, 2130969645, 2130969646, 2130970100,
            2130970101, 2130970102, 2130970128, 2130970129, 2130970130};
    public static final int[] B2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968715, 2130968716, 2130968717, 2130968813, 2130968956, 2130968957, 2130969244, 2130969366,
            2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374,
            2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
            2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390,
            2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
            2130969399, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407,
            2130969408, 2130969409, 2130969410, 2130969411, 2130969413, 2130969414, 2130969415, 2130969416,
            2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969424, 2130969429, 2130969553,
            2130969558, 2130969567, 2130969572};
    public static final int[] C2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969062, 2130969067, 2130969559, 2130969820};
    public static final int[] D2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] E2 = {2130969290, 2130969294};
    public static final int[] F2 = {16843436, 16843437};
    /**
     * G2 holds the run 2130968688 to 2130968691 followed by 2130968695. H2 holds six consecutive
     * values, 2130969499 through 2130969504.
     */
    public static final int[] G2 = {2130968688, 2130968689, 2130968690, 2130968691, 2130968695};
    public static final int[] H2 = {2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504};
    public static final int[] I2 = {16843296, 16843916, 2130969095, 2130969831, 2130969832, 2130969833, 2130969834};
    public static final int[] Q2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968695, 2130968696, 2130968984,
            2130969105, 2130969269, 2130969272, 2130969273, 2130969274, 2130969277, 2130969278, 2130969743,
            2130969802, 2130969810, 2130969886, 2130969887, 2130970057};
    public static final int[] l3 = {16842766, 2130968821, 2130969793, 2130969837};
    public static final int[] q3 = {16843277, 2130968695, 2130969038, 2130969039, 2130969040, 2130969041, 2130969636, 2130969726,
            2130970161, 2130970162, 2130970163};
    public static final int[] A3 = {16843191, 16843192, 16843193, 16843194, 2130969310, 2130969322, 2130969323, 2130969330,
            2130969331, 2130969336};
    public static final int[] L3 = {16843237, 2130968795, 2130968823, 2130968825, 2130968826, 2130968827, 2130968828, 2130969743,
            2130969802, 2130969810, 2130969877, 2130969886, 2130969887};
    public static final int[] M3 = {16843015, 2130968767, 2130968769, 2130968771, 2130968772, 2130968778, 2130968811, 2130968830,
            2130969124, 2130969131, 2130970118};
    public static final int[] X3 = {2130969878, 2130969879};
    public static final int[] Y3 = {2130969063, 2130969065, 2130969066, 2130969068, 2130969351};
    public static final int[] Z3 = {2130968778, 2130970118};
    /**
     * c4 is the adjacent pair 2130969802, 2130969810. That same pair also appears inside j0, n0,
     * R0, g2, Q2, L3, b5, c5, E5, F5, N5 and b7, always in that order.
     */
    public static final int[] c4 = {2130969802, 2130969810};
    public static final int[] f4 = {2130970017, 2130970018, 2130970019, 2130970020, 2130970087, 2130970088, 2130970089};
    /**
     * g4 and k4 differ only at index 0, which holds 16843958 in g4 and 16842804 in k4. Indices 1
     * and 2 match.
     */
    public static final int[] g4 = {16843958, 16844159, 2130969440};
    public static final int[] k4 = {16842804, 16844159, 2130969440};
    public static final int[] o4 = {2130968695, 2130968867, 2130969339};
    public static final int[] p4 = {2130969463, 2130969465, 2130969630, 2130969898, 2130970042};
    /**
     * v4's last value, 16843232, does not occur in w4, which goes straight from 16843231 to
     * 16843233, although w4 contains v4's other five values.
     */
    public static final int[] v4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] w4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968622, 2130968642, 2130968644, 2130968659, 2130968960,
            2130969277, 2130969278, 2130969641, 2130969817, 2130970074};
    public static final int[] x4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969707, 2130969891};
    /**
     * y4 is six consecutive values, 2130969573 through 2130969578. D4 is three consecutive values,
     * 2130969943 through 2130969945.
     */
    public static final int[] y4 = {2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578};
    public static final int[] z4 = {2130968663, 2130968666, 2130969082, 2130969619, 2130969621, 2130969671, 2130969714, 2130969715,
            2130969716, 2130970096};
    public static final int[] A4 = {2130969644, 2130969647};
    public static final int[] B4 = {2130968669, 2130969003, 2130969358, 2130969580, 2130969620, 2130969824};
    public static final int[] C4 = {2130969044, 2130969359};
    public static final int[] D4 = {2130969943, 2130969944, 2130969945};
    public static final int[] E4 = {16843093, 16843097, 16843173, 2130969491, 2130969802};
    public static final int[] K4 = {2130968645, 2130968695, 2130969105, 2130969308, 2130969309, 2130969314, 2130969315, 2130969319,
            2130969320, 2130969321, 2130969333, 2130969334, 2130969335, 2130969336, 2130969346, 2130969560};
    public static final int[] b5 = {2130969248, 2130969317, 2130969562, 2130969654, 2130969659, 2130969661, 2130969802, 2130969810};
    public static final int[] c5 = {16842931, 16842964, 16842973, 16843039, 2130968744, 2130969065, 2130969066, 2130969093,
            2130969105, 2130969248, 2130969309, 2130969311, 2130969313, 2130969314, 2130969315, 2130969316,
            2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
            2130969332, 2130969334, 2130969336, 2130969337, 2130969560, 2130969802, 2130969810, 2130969892,
            2130969893, 2130969894, 2130969895, 2130970075};
    public static final int[] d5 = {2130968863, 2130969941};
    public static final int[] e5 = {2130968676, 2130969079, 2130969080, 2130969081, 2130969438, 2130969547, 2130969557, 2130969625,
            2130969634, 2130969649, 2130969744, 2130969856, 2130969857, 2130969858, 2130969859, 2130969860,
            2130970077, 2130970078, 2130970081};
    public static final int[] f5 = {16843126, 16843465, 2130969651};
    public static final int[] g5 = {2130969874};
    public static final int[] h5 = {16842972, 16843551, 2130969400, 2130969620, 2130970132};
    public static final int[] i5 = {2130969527};
    public static final int[] k5 = {2130969569, 2130970121};
    public static final int[] l5 = {2130969653, 2130969660};
    public static final int[] m5 = {16842948, 16842987, 16842993, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
            2130969360, 2130969742, 2130969846, 2130969863};
    public static final int[] o5 = {2130969298};
    public static final int[] p5 = {2130968725};
    public static final int[] r5 = {16842804, 16843087, 16843088, 2130968695, 2130969045, 2130969048, 2130969105, 2130969235,
            2130969256, 2130969630, 2130969886, 2130969887, 2130970038};
    public static final int[] s5 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968664, 2130968665,
            2130968678, 2130968685, 2130968695, 2130968869, 2130968950, 2130969047, 2130969242, 2130969248,
            2130969256, 2130969280, 2130969357, 2130969717, 2130969718, 2130969778, 2130969779, 2130969780,
            2130969896, 2130969905, 2130970117, 2130970133};
    /**
     * t5 spans 2130968979 to 2130968989 with one value missing, 2130968984, which Q2 does contain.
     * So t5 has ten elements covering a span of eleven values.
     */
    public static final int[] t5 = {2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968985, 2130968986, 2130968987,
            2130968988, 2130968989};
    /**
     * E5 holds every value from 2130968967 to 2130968973. N0 holds five of these, lacking
     * 2130968969 and 2130968972.
     */
    public static final int[] E5 = {2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130969802,
            2130969810, 2130969886, 2130969887};
    public static final int[] F5 = {16843039, 16843040, 16843840, 2130968695, 2130968720, 2130968978, 2130969802, 2130969810};
    public static final int[] L5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969245, 2130969246, 2130969344, 2130969345,
            2130969571, 2130970015, 2130970016, 2130970021, 2130970022, 2130970023, 2130970027, 2130970028,
            2130970029, 2130970033, 2130970034, 2130970035, 2130970083, 2130970084, 2130970085, 2130970090};
    public static final int[] M5 = {2130969841, 2130969842, 2130969843};
    public static final int[] N5 = {16843039, 2130968643, 2130968667, 2130968692, 2130968695, 2130968696, 2130969105, 2130969548,
            2130969802, 2130969810};
    public static final int[] Y5 = {16842930, 16843126, 16843131, 16843362, 2130969698};
    public static final int[] Z5 = {16842960, 2130968958};
    public static final int[] a6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] b6 = {16843161};
    public static final int[] c6 = {2130969049};
    public static final int[] d6 = {16843044, 16843045, 16843074, 2130969825, 2130969855, 2130969908, 2130969909, 2130969911,
            2130970024, 2130970025, 2130970026, 2130970082, 2130970092, 2130970093};
    /**
     * e6's lone value, 2130970118, is also the last element of M3 and of Z3.
     */
    public static final int[] e6 = {2130970118};
    public static final int[] f6 = {16842754, 16842994, 16843087};
    /**
     * j6 runs from 2130969912 to 2130969940 but lacks 2130969934 and 2130969937, so its 27
     * elements cover a span of 29 values. Index 21 holds 2130969933 and index 22 holds 2130969935.
     */
    public static final int[] j6 = {2130969912, 2130969913, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919,
            2130969920, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926, 2130969927,
            2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969935, 2130969936,
            2130969938, 2130969939, 2130969940};
    /**
     * L6 ends with 2130969216, 2130969225, 2130969947 and 2130970002, all of which D also holds.
     * D, however, places 2130969350 and 2130969440 between the second and the third.
     */
    public static final int[] L6 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969216, 2130969225, 2130969947, 2130970002};
    public static final int[] Z6 = {2130969997};
    /**
     * b7 begins with seven small values at indices 0 to 6, followed by stretches that rise by one,
     * such as 2130968749 through 2130968759 at indices 7 to 17.
     */
    public static final int[] b7 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968749, 2130968750,
            2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758,
            2130968759, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130969004,
            2130969005, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
            2130969119, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969133,
            2130969134, 2130969138, 2130969250, 2130969251, 2130969252, 2130969253, 2130969260, 2130969261,
            2130969262, 2130969263, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969680,
            2130969681, 2130969682, 2130969703, 2130969704, 2130969705, 2130969802, 2130969810, 2130969867,
            2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969902, 2130969903,
            2130969904};
    public static final int[] w8 = {16842804, 2130969120, 2130969121};
    /**
     * A8 shares 2130968961 through 2130968966 with a. In a they sit at indices 3 to 8, while in A8
     * they come after two small and three large values, at indices 5 to 10.
     */
    public static final int[] A8 = {16842927, 16843072, 2130968768, 2130968877, 2130968878, 2130968961, 2130968962, 2130968963,
            2130968964, 2130968965, 2130968966, 2130969462, 2130969464, 2130969550, 2130969560, 2130969628,
            2130969629, 2130969698, 2130969897, 2130969899, 2130969900, 2130970041, 2130970045, 2130970046,
            2130970047, 2130970048, 2130970049, 2130970050, 2130970053, 2130970054};
    public static final int[] B8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968695};
    /**
     * C8 holds the nine values 16843552 to 16843560, then 16843770 and 16843840, and ends with one
     * large value, 2130970094.
     */
    public static final int[] C8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130970094};
    public static final int[] D8 = {16842960, 2130968684, 2130968954, 2130968955, 2130969098, 2130969359, 2130969617, 2130969671,
            2130969864, 2130970095, 2130970097};
    /**
     * E8 starts with 2130968958, the second element of Z5, followed by the four consecutive values
     * 2130969735 to 2130969738.
     */
    public static final int[] E8 = {2130968958, 2130969735, 2130969736, 2130969737, 2130969738};
    public static final int[] F8 = {16842752, 16842970, 2130969655, 2130969658, 2130970012};
    public static final int[] G8 = {16842964, 2130968695, 2130968696};
    /**
     * H8's lone value, 16842948, is also the first element of T1, U1, W1, B2 and m5.
     */
    public static final int[] H8 = {16842948};
    /**
     * I8 ends with the consecutive pair 16842994, 16842995. 16842994 is also the first element of
     * g and sits at index 1 of f6.
     */
    public static final int[] I8 = {16842960, 16842994, 16842995};
}
