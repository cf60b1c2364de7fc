/*
 * Builds 37 fixed int arrays of id values and publishes each through a public static final field,
 * all filled once by the static initializer when the class is first initialized. No method here
 * reads or combines them, so what each value and each position means rests with the code that
 * reads the arrays. Every array lists its values in strictly ascending order, and many share
 * single values or whole runs with other arrays. Inserting a value in the middle of an array
 * shifts the index of every entry after it, which changes what any index-based reader finds at
 * those positions.
 */
package app.attrs;

/**
 * Declared abstract and holding only static members, so the class itself cannot be instantiated
 * and readers reach the fields through the class name.
 */
public abstract class AttrIds {

    /**
     * Each of the 37 fields is final and declared without an initializer, so the static block
     * below is the one place where each receives its array.
     */
    public static final int[] attrIdSet01;

    public static final int[] attrIdSet02;

    public static final int[] attrIdSet03;

    public static final int[] attrIdSet04;

    public static final int[] attrIdSet05;

    public static final int[] attrIdSet06;

    public static final int[] attrIdSet07;

    public static final int[] attrIdSet08;

    public static final int[] attrIdSet09;

    public static final int[] attrIdSet10;

    public static final int[] attrIdSet11;

    public static final int[] attrIdSet12;

    public static final int[] attrIdSet13;

    public static final int[] attrIdSet14;

    public static final int[] attrIdSet15;

    public static final int[] attrIdSet16;

    public static final int[] attrIdSet17;

    public static final int[] attrIdSet18;

    public static final int[] attrIdSet19;

    public static final int[] attrIdSet20;

    public static final int[] attrIdSet21;

    public static final int[] attrIdSet22;

    public static final int[] attrIdSet23;

    public static final int[] attrIdSet24;

    public static final int[] attrIdSet25;

    public static final int[] attrIdSet26;

    public static final int[] attrIdSet27;

    public static final int[] attrIdSet28;

    public static final int[] attrIdSet29;

    public static final int[] attrIdSet30;

    public static final int[] attrIdSet31;

    public static final int[] attrIdSet32;

    public static final int[] attrIdSet33;

    public static final int[] attrIdSet34;

    public static final int[] attrIdSet35;

    public static final int[] attrIdSet36;

    public static final int[] attrIdSet37;

    static {
        // Each array is filled index by index and only then stored in its field, so a field never
        // holds a partly filled array. The length in new int[n] must cover every index written
        // after it; a single write past the end throws during class initialization and the class
        // fails to initialize.
        int[] ids01 = new int[9];
        ids01[0] = 16842964;
        ids01[1] = 16843919;
        ids01[2] = 16844096;
        ids01[3] = 2130903513;
        ids01[4] = 2130903545;
        ids01[5] = 2130903807;
        ids01[6] = 2130903808;
        ids01[7] = 2130903809;
        ids01[8] = 2130904165;
        // Nine entries; 16842964 at index 0 also appears in attrIdSet15 and attrIdSet25, and
        // 2130903513 at index 3 in attrIdSet11, attrIdSet15, attrIdSet25 and attrIdSet31, so the
        // sets overlap rather than split the values between them.
        attrIdSet01 = ids01;

        // Three consecutive values, 2130903803 to 2130903805.
        int[] ids02 = new int[3];
        ids02[0] = 2130903803;
        ids02[1] = 2130903804;
        ids02[2] = 2130903805;
        attrIdSet02 = ids02;

        // 22 entries; indices 1 to 14 hold 2130903126 to 2130903140 with 2130903131 absent, so
        // index 5 holds 2130903130 and index 6 jumps to 2130903132.
        int[] ids03 = new int[22];
        ids03[0] = 2130903116;
        ids03[1] = 2130903126;
        ids03[2] = 2130903127;
        ids03[3] = 2130903128;
        ids03[4] = 2130903129;
        ids03[5] = 2130903130;
        ids03[6] = 2130903132;
        ids03[7] = 2130903133;
        ids03[8] = 2130903134;
        ids03[9] = 2130903135;
        ids03[10] = 2130903136;
        ids03[11] = 2130903137;
        ids03[12] = 2130903138;
        ids03[13] = 2130903139;
        ids03[14] = 2130903140;
        ids03[15] = 2130903658;
        ids03[16] = 2130903659;
        ids03[17] = 2130903885;
        ids03[18] = 2130903965;
        ids03[19] = 2130903967;
        ids03[20] = 2130904375;
        ids03[21] = 2130904376;
        attrIdSet03 = ids03;

        // 24 entries; its first five match the first five of attrIdSet30, and it ends with
        // 2130904092, 2130904100 and 2130904105.
        int[] ids04 = new int[24];
        ids04[0] = 16843039;
        ids04[1] = 16843040;
        ids04[2] = 16843840;
        ids04[3] = 2130903124;
        ids04[4] = 2130903147;
        ids04[5] = 2130903148;
        ids04[6] = 2130903149;
        ids04[7] = 2130903150;
        ids04[8] = 2130903151;
        ids04[9] = 2130903153;
        ids04[10] = 2130903154;
        ids04[11] = 2130903155;
        ids04[12] = 2130903156;
        ids04[13] = 2130903636;
        ids04[14] = 2130903834;
        ids04[15] = 2130903835;
        ids04[16] = 2130903836;
        ids04[17] = 2130903980;
        ids04[18] = 2130903982;
        ids04[19] = 2130903983;
        ids04[20] = 2130903986;
        ids04[21] = 2130904092;
        ids04[22] = 2130904100;
        ids04[23] = 2130904105;
        attrIdSet04 = ids04;

        // 42 entries, the longest array built in a single step; indices 14 to 20 hold the run
        // 2130903285 to 2130903291 and indices 25 to 31 the run 2130903316 to 2130903322.
        int[] ids05 = new int[42];
        ids05[0] = 16842804;
        ids05[1] = 16842901;
        ids05[2] = 16842904;
        ids05[3] = 16842923;
        ids05[4] = 16843039;
        ids05[5] = 16843087;
        ids05[6] = 16843237;
        ids05[7] = 2130903272;
        ids05[8] = 2130903273;
        ids05[9] = 2130903277;
        ids05[10] = 2130903278;
        ids05[11] = 2130903281;
        ids05[12] = 2130903282;
        ids05[13] = 2130903283;
        ids05[14] = 2130903285;
        ids05[15] = 2130903286;
        ids05[16] = 2130903287;
        ids05[17] = 2130903288;
        ids05[18] = 2130903289;
        ids05[19] = 2130903290;
        ids05[20] = 2130903291;
        ids05[21] = 2130903296;
        ids05[22] = 2130903297;
        ids05[23] = 2130903298;
        ids05[24] = 2130903300;
        ids05[25] = 2130903316;
        ids05[26] = 2130903317;
        ids05[27] = 2130903318;
        ids05[28] = 2130903319;
        ids05[29] = 2130903320;
        ids05[30] = 2130903321;
        ids05[31] = 2130903322;
        ids05[32] = 2130903531;
        ids05[33] = 2130903648;
        ids05[34] = 2130903662;
        ids05[35] = 2130903667;
        ids05[36] = 2130904055;
        ids05[37] = 2130904092;
        ids05[38] = 2130904100;
        ids05[39] = 2130904110;
        ids05[40] = 2130904273;
        ids05[41] = 2130904288;
        attrIdSet05 = ids05;

        int[] ids06 = new int[2];
        ids06[0] = 2130903312;
        ids06[1] = 2130903315;
        attrIdSet06 = ids06;

        // Its first value, 2130903865, is also the sole entry of attrIdSet26.
        int[] ids07 = new int[3];
        ids07[0] = 2130903313;
        ids07[1] = 2130903865;
        ids07[2] = 2130904090;
        attrIdSet07 = ids07;

        // 24 entries; indices 4 to 11 hold the consecutive run 2130903547 to 2130903554.
        int[] ids08 = new int[24];
        ids08[0] = 2130903327;
        ids08[1] = 2130903328;
        ids08[2] = 2130903329;
        ids08[3] = 2130903421;
        ids08[4] = 2130903547;
        ids08[5] = 2130903548;
        ids08[6] = 2130903549;
        ids08[7] = 2130903550;
        ids08[8] = 2130903551;
        ids08[9] = 2130903552;
        ids08[10] = 2130903553;
        ids08[11] = 2130903554;
        ids08[12] = 2130903562;
        ids08[13] = 2130903630;
        ids08[14] = 2130903888;
        ids08[15] = 2130904074;
        ids08[16] = 2130904076;
        ids08[17] = 2130904166;
        ids08[18] = 2130904318;
        ids08[19] = 2130904320;
        ids08[20] = 2130904321;
        ids08[21] = 2130904328;
        ids08[22] = 2130904331;
        ids08[23] = 2130904334;
        attrIdSet08 = ids08;

        int[] ids09 = new int[2];
        ids09[0] = 2130903741;
        ids09[1] = 2130903742;
        attrIdSet09 = ids09;

        // Two consecutive values; attrIdSet12 holds only the first of them, 2130903145.
        int[] ids10 = new int[2];
        ids10[0] = 2130903145;
        ids10[1] = 2130903146;
        attrIdSet10 = ids10;

        // 17 entries; its first value, 16842766, also opens attrIdSet16 and attrIdSet36.
        int[] ids11 = new int[17];
        ids11[0] = 16842766;
        ids11[1] = 2130903124;
        ids11[2] = 2130903125;
        ids11[3] = 2130903160;
        ids11[4] = 2130903513;
        ids11[5] = 2130903531;
        ids11[6] = 2130903570;
        ids11[7] = 2130903571;
        ids11[8] = 2130903648;
        ids11[9] = 2130903660;
        ids11[10] = 2130903887;
        ids11[11] = 2130904029;
        ids11[12] = 2130904055;
        ids11[13] = 2130904092;
        ids11[14] = 2130904100;
        ids11[15] = 2130904110;
        ids11[16] = 2130904370;
        attrIdSet11 = ids11;

        int[] ids12 = new int[1];
        ids12[0] = 2130903145;
        attrIdSet12 = ids12;

        int[] ids13 = new int[3];
        ids13[0] = 16843017;
        ids13[1] = 16843264;
        ids13[2] = 2130903632;
        attrIdSet13 = ids13;

        // Two values followed by the consecutive run 2130904118 to 2130904121.
        int[] ids14 = new int[6];
        ids14[0] = 16843296;
        ids14[1] = 16843916;
        ids14[2] = 2130904118;
        ids14[3] = 2130904119;
        ids14[4] = 2130904120;
        ids14[5] = 2130904121;
        attrIdSet14 = ids14;

        // 22 entries; indices 1 to 4 hold 16843191 to 16843194, the same four values that open
        // attrIdSet18.
        int[] ids15 = new int[22];
        ids15[0] = 16842964;
        ids15[1] = 16843191;
        ids15[2] = 16843192;
        ids15[3] = 16843193;
        ids15[4] = 16843194;
        ids15[5] = 16843237;
        ids15[6] = 2130903124;
        ids15[7] = 2130903125;
        ids15[8] = 2130903431;
        ids15[9] = 2130903513;
        ids15[10] = 2130903661;
        ids15[11] = 2130903663;
        ids15[12] = 2130903664;
        ids15[13] = 2130903665;
        ids15[14] = 2130903668;
        ids15[15] = 2130903669;
        ids15[16] = 2130904055;
        ids15[17] = 2130904092;
        ids15[18] = 2130904100;
        ids15[19] = 2130904167;
        ids15[20] = 2130904168;
        ids15[21] = 2130904333;
        attrIdSet15 = ids15;

        int[] ids16 = new int[4];
        ids16[0] = 16842766;
        ids16[1] = 2130903270;
        ids16[2] = 2130904089;
        ids16[3] = 2130904125;
        attrIdSet16 = ids16;

        // Ten entries; indices 1 to 4 and 7 to 9 are two consecutive runs, 2130903456 to
        // 2130903459 and 2130904402 to 2130904404.
        int[] ids17 = new int[10];
        ids17[0] = 16843277;
        ids17[1] = 2130903456;
        ids17[2] = 2130903457;
        ids17[3] = 2130903458;
        ids17[4] = 2130903459;
        ids17[5] = 2130903964;
        ids17[6] = 2130904040;
        ids17[7] = 2130904402;
        ids17[8] = 2130904403;
        ids17[9] = 2130904404;
        attrIdSet17 = ids17;

        int[] ids18 = new int[10];
        ids18[0] = 16843191;
        ids18[1] = 16843192;
        ids18[2] = 16843193;
        ids18[3] = 16843194;
        ids18[4] = 2130903697;
        ids18[5] = 2130903709;
        ids18[6] = 2130903710;
        ids18[7] = 2130903717;
        ids18[8] = 2130903718;
        ids18[9] = 2130903722;
        attrIdSet18 = ids18;

        // 11 entries; both values of attrIdSet20, 2130903195 and 2130904372, sit here at indices 5
        // and 10, in the same order.
        int[] ids19 = new int[11];
        ids19[0] = 16843015;
        ids19[1] = 2130903185;
        ids19[2] = 2130903187;
        ids19[3] = 2130903189;
        ids19[4] = 2130903190;
        ids19[5] = 2130903195;
        ids19[6] = 2130903263;
        ids19[7] = 2130903279;
        ids19[8] = 2130903534;
        ids19[9] = 2130903541;
        ids19[10] = 2130904372;
        attrIdSet19 = ids19;

        int[] ids20 = new int[2];
        ids20[0] = 2130903195;
        ids20[1] = 2130904372;
        attrIdSet20 = ids20;

        // Exactly the pair 2130904092, 2130904100, which also appears at adjacent indices in
        // attrIdSet04, attrIdSet05, attrIdSet11, attrIdSet15, attrIdSet25, attrIdSet30,
        // attrIdSet31 and attrIdSet36.
        int[] ids21 = new int[2];
        ids21[0] = 2130904092;
        ids21[1] = 2130904100;
        attrIdSet21 = ids21;

        // attrIdSet22 and attrIdSet23 differ only at index 0; both end with 16844159 and
        // 2130903811.
        int[] ids22 = new int[3];
        ids22[0] = 16843958;
        ids22[1] = 16844159;
        ids22[2] = 2130903811;
        attrIdSet22 = ids22;

        int[] ids23 = new int[3];
        ids23[0] = 16842804;
        ids23[1] = 16844159;
        ids23[2] = 2130903811;
        attrIdSet23 = ids23;

        int[] ids24 = new int[5];
        ids24[0] = 2130903830;
        ids24[1] = 2130903832;
        ids24[2] = 2130903957;
        ids24[3] = 2130904176;
        ids24[4] = 2130904319;
        attrIdSet24 = ids24;

        int[] ids25 = new int[33];
        ids25[0] = 16842931;
        ids25[1] = 16842964;
        ids25[2] = 16842973;
        ids25[3] = 16843039;
        ids25[4] = 2130903163;
        ids25[5] = 2130903483;
        ids25[6] = 2130903484;
        ids25[7] = 2130903502;
        ids25[8] = 2130903513;
        ids25[9] = 2130903641;
        ids25[10] = 2130903696;
        ids25[11] = 2130903698;
        ids25[12] = 2130903700;
        ids25[13] = 2130903701;
        ids25[14] = 2130903702;
        ids25[15] = 2130903703;
        ids25[16] = 2130903708;
        ids25[17] = 2130903709;
        ids25[18] = 2130903710;
        ids25[19] = 2130903711;
        ids25[20] = 2130903712;
        ids25[21] = 2130903713;
        ids25[22] = 2130903714;
        ids25[23] = 2130903715;
        ids25[24] = 2130903719;
        ids25[25] = 2130903722;
        ids25[26] = 2130903723;
        ids25[27] = 2130903892;
        ids25[28] = 2130904092;
        ids25[29] = 2130904100;
        ids25[30] = 2130904170;
        ids25[31] = 2130904171;
        ids25[32] = 2130904172;
        // The first 33 entries go into a 35-slot array through System.arraycopy, indices 33 and 34
        // are filled, and ids25 is repointed so the field receives all 35. Adding an entry means
        // raising 35 and writing the new index; the copy count 33 must equal the first array's
        // length, since a smaller count leaves trailing slots at 0 and a larger one throws
        // IndexOutOfBoundsException.
        int[] ids25Full = new int[35];
        System.arraycopy(ids25, 0, ids25Full, 0, 33);
        ids25Full[33] = 2130904173;
        ids25Full[34] = 2130904342;
        ids25 = ids25Full;
        attrIdSet25 = ids25;

        // Three single-entry arrays follow; 2130903865 also appears in attrIdSet07, while
        // 2130903689 and 2130903152 occur in no other set.
        int[] ids26 = new int[1];
        ids26[0] = 2130903865;
        attrIdSet26 = ids26;

        int[] ids27 = new int[1];
        ids27[0] = 2130903689;
        attrIdSet27 = ids27;

        int[] ids28 = new int[1];
        ids28[0] = 2130903152;
        attrIdSet28 = ids28;

        // Ten entries covering 2130903426 to 2130903436 except 2130903431, which appears in
        // attrIdSet15 instead; attrIdSet30 holds the value just before this range, 2130903425.
        int[] ids29 = new int[10];
        ids29[0] = 2130903426;
        ids29[1] = 2130903427;
        ids29[2] = 2130903428;
        ids29[3] = 2130903429;
        ids29[4] = 2130903430;
        ids29[5] = 2130903432;
        ids29[6] = 2130903433;
        ids29[7] = 2130903434;
        ids29[8] = 2130903435;
        ids29[9] = 2130903436;
        attrIdSet29 = ids29;

        // Eight entries whose first five repeat those of attrIdSet04, followed by 2130903425 and
        // the shared pair 2130904092, 2130904100.
        int[] ids30 = new int[8];
        ids30[0] = 16843039;
        ids30[1] = 16843040;
        ids30[2] = 16843840;
        ids30[3] = 2130903124;
        ids30[4] = 2130903147;
        ids30[5] = 2130903425;
        ids30[6] = 2130904092;
        ids30[7] = 2130904100;
        attrIdSet30 = ids30;

        int[] ids31 = new int[10];
        ids31[0] = 16843039;
        ids31[1] = 2130903076;
        ids31[2] = 2130903099;
        ids31[3] = 2130903121;
        ids31[4] = 2130903124;
        ids31[5] = 2130903125;
        ids31[6] = 2130903513;
        ids31[7] = 2130903883;
        ids31[8] = 2130904092;
        ids31[9] = 2130904100;
        attrIdSet31 = ids31;

        // The only array whose values all lie below 2130903000.
        int[] ids32 = new int[3];
        ids32[0] = 16842754;
        ids32[1] = 16842994;
        ids32[2] = 16843087;
        attrIdSet32 = ids32;

        // 27 entries covering 2130904195 to 2130904223 except 2130904217 and 2130904220: the 29
        // values in that range minus the two gaps.
        int[] ids33 = new int[27];
        ids33[0] = 2130904195;
        ids33[1] = 2130904196;
        ids33[2] = 2130904197;
        ids33[3] = 2130904198;
        ids33[4] = 2130904199;
        ids33[5] = 2130904200;
        ids33[6] = 2130904201;
        ids33[7] = 2130904202;
        ids33[8] = 2130904203;
        ids33[9] = 2130904204;
        ids33[10] = 2130904205;
        ids33[11] = 2130904206;
        ids33[12] = 2130904207;
        ids33[13] = 2130904208;
        ids33[14] = 2130904209;
        ids33[15] = 2130904210;
        ids33[16] = 2130904211;
        ids33[17] = 2130904212;
        ids33[18] = 2130904213;
        ids33[19] = 2130904214;
        ids33[20] = 2130904215;
        ids33[21] = 2130904216;
        ids33[22] = 2130904218;
        ids33[23] = 2130904219;
        ids33[24] = 2130904221;
        ids33[25] = 2130904222;
        ids33[26] = 2130904223;
        attrIdSet33 = ids33;

        // 16 entries: twelve below 2130903000, then four above.
        int[] ids34 = new int[16];
        ids34[0] = 16842901;
        ids34[1] = 16842902;
        ids34[2] = 16842903;
        ids34[3] = 16842904;
        ids34[4] = 16842906;
        ids34[5] = 16842907;
        ids34[6] = 16843105;
        ids34[7] = 16843106;
        ids34[8] = 16843107;
        ids34[9] = 16843108;
        ids34[10] = 16843692;
        ids34[11] = 16844165;
        ids34[12] = 2130903619;
        ids34[13] = 2130903628;
        ids34[14] = 2130904228;
        ids34[15] = 2130904283;
        attrIdSet34 = ids34;

        int[] ids35 = new int[1];
        ids35[0] = 2130904278;
        attrIdSet35 = ids35;

        int[] ids36 = new int[58];
        ids36[0] = 16842766;
        ids36[1] = 16842906;
        ids36[2] = 16843039;
        ids36[3] = 16843071;
        ids36[4] = 16843088;
        ids36[5] = 16843095;
        ids36[6] = 16843098;
        ids36[7] = 2130903168;
        ids36[8] = 2130903169;
        ids36[9] = 2130903170;
        ids36[10] = 2130903171;
        ids36[11] = 2130903172;
        ids36[12] = 2130903173;
        ids36[13] = 2130903174;
        ids36[14] = 2130903175;
        ids36[15] = 2130903176;
        ids36[16] = 2130903177;
        ids36[17] = 2130903178;
        ids36[18] = 2130903437;
        ids36[19] = 2130903438;
        ids36[20] = 2130903439;
        ids36[21] = 2130903440;
        ids36[22] = 2130903441;
        ids36[23] = 2130903442;
        ids36[24] = 2130903521;
        ids36[25] = 2130903522;
        ids36[26] = 2130903523;
        ids36[27] = 2130903524;
        ids36[28] = 2130903525;
        ids36[29] = 2130903526;
        ids36[30] = 2130903527;
        ids36[31] = 2130903528;
        ids36[32] = 2130903535;
        ids36[33] = 2130903536;
        ids36[34] = 2130903537;
        ids36[35] = 2130903538;
        ids36[36] = 2130903539;
        ids36[37] = 2130903540;
        ids36[38] = 2130903542;
        ids36[39] = 2130903543;
        ids36[40] = 2130903546;
        ids36[41] = 2130903643;
        ids36[42] = 2130903644;
        ids36[43] = 2130903645;
        ids36[44] = 2130903646;
        ids36[45] = 2130903652;
        ids36[46] = 2130903653;
        ids36[47] = 2130903654;
        ids36[48] = 2130903655;
        ids36[49] = 2130903990;
        ids36[50] = 2130903991;
        ids36[51] = 2130903992;
        ids36[52] = 2130903993;
        ids36[53] = 2130903994;
        ids36[54] = 2130904005;
        ids36[55] = 2130904006;
        ids36[56] = 2130904007;
        ids36[57] = 2130904025;
        // Same two-step build as attrIdSet25: 58 entries are copied into a 72-slot array, then 14
        // more fill indices 58 to 71, including the shared pair 2130904092, 2130904100 at 60 and
        // 61, which makes attrIdSet36 the longest array at 72.
        int[] ids36Full = new int[72];
        System.arraycopy(ids36, 0, ids36Full, 0, 58);
        ids36Full[58] = 2130904026;
        ids36Full[59] = 2130904027;
        ids36Full[60] = 2130904092;
        ids36Full[61] = 2130904100;
        ids36Full[62] = 2130904148;
        ids36Full[63] = 2130904149;
        ids36Full[64] = 2130904150;
        ids36Full[65] = 2130904151;
        ids36Full[66] = 2130904152;
        ids36Full[67] = 2130904153;
        ids36Full[68] = 2130904154;
        ids36Full[69] = 2130904180;
        ids36Full[70] = 2130904181;
        ids36Full[71] = 2130904182;
        ids36 = ids36Full;
        attrIdSet36 = ids36;

        // Three entries; 16842804 at index 0 also opens attrIdSet05 and attrIdSet23.
        int[] ids37 = new int[3];
        ids37[0] = 16842804;
        ids37[1] = 2130903529;
        ids37[2] = 2130903530;
        attrIdSet37 = ids37;
    }
}
