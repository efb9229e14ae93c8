/*
 * Holds two kinds of static constants and no methods: int positions named SLOT_ and int arrays of
 * attribute ids named _ATTRS. The class is final and declares only static fields, so callers read
 * them by name. Nothing in this class ties a given SLOT_ value to a given array. Each array lists
 * its ids in ascending order. A position into an array counts from zero in the order shown, so
 * inserting or removing an id moves every later position.
 */
package app.attrs;

/**
 * Styleable attribute indices and attribute id arrays.
 */
public final class AttrIds {
    /**
     * Each letter has up to three variants. The plain names run 26 to 59 in steps of one, from
     * SLOT_A to SLOT_LOWER_H. The _ALT names run 18 to 71. The _WIDE names exist only for A to H
     * and run 72 to 79. For example, SLOT_A is 26, SLOT_A_ALT is 18 and SLOT_A_WIDE is 72.
     */
    public static final int SLOT_A = 26;
    public static final int SLOT_A_ALT = 18;
    public static final int SLOT_A_WIDE = 72;
    public static final int SLOT_B = 27;
    public static final int SLOT_B_ALT = 19;
    public static final int SLOT_B_WIDE = 73;
    public static final int SLOT_C = 28;
    public static final int SLOT_C_ALT = 20;
    public static final int SLOT_C_WIDE = 74;
    public static final int SLOT_D = 29;
    public static final int SLOT_D_ALT = 21;
    public static final int SLOT_D_WIDE = 75;
    public static final int SLOT_E = 30;
    public static final int SLOT_E_ALT = 22;
    public static final int SLOT_E_WIDE = 76;
    public static final int SLOT_F = 31;
    public static final int SLOT_F_ALT = 23;
    public static final int SLOT_F_WIDE = 77;
    public static final int SLOT_G = 32;
    public static final int SLOT_G_ALT = 24;
    public static final int SLOT_G_WIDE = 78;
    public static final int SLOT_H = 33;
    public static final int SLOT_H_ALT = 25;
    public static final int SLOT_H_WIDE = 79;
    public static final int SLOT_I = 34;
    /**
     * SLOT_I_ALT equals SLOT_A at 26, and later _ALT values repeat other plain values in the same
     * way. A value alone does not show which field produced it, and a switch using two such fields
     * as case labels would not compile.
     */
    public static final int SLOT_I_ALT = 26;
    public static final int SLOT_J = 35;
    public static final int SLOT_J_ALT = 27;
    public static final int SLOT_K = 36;
    public static final int SLOT_K_ALT = 28;
    public static final int SLOT_L = 37;
    public static final int SLOT_L_ALT = 29;
    public static final int SLOT_M = 38;
    public static final int SLOT_M_ALT = 30;
    public static final int SLOT_N = 39;
    /**
     * The _ALT run jumps from 30 to 33 here. Before this point a plain value exceeds its _ALT
     * partner by eight, as with SLOT_M at 38 and SLOT_M_ALT at 30. From here the gap is six, as
     * with SLOT_N at 39 and SLOT_N_ALT at 33.
     */
    public static final int SLOT_N_ALT = 33;
    public static final int SLOT_O = 40;
    public static final int SLOT_O_ALT = 34;
    public static final int SLOT_P = 41;
    public static final int SLOT_P_ALT = 35;
    public static final int SLOT_Q = 42;
    public static final int SLOT_Q_ALT = 36;
    public static final int SLOT_R = 43;
    public static final int SLOT_R_ALT = 37;
    public static final int SLOT_S = 44;
    public static final int SLOT_S_ALT = 38;
    public static final int SLOT_T = 45;
    public static final int SLOT_T_ALT = 39;
    public static final int SLOT_U = 46;
    public static final int SLOT_U_ALT = 40;
    public static final int SLOT_V = 47;
    public static final int SLOT_V_ALT = 41;
    public static final int SLOT_W = 48;
    public static final int SLOT_W_ALT = 42;
    public static final int SLOT_X = 49;
    public static final int SLOT_X_ALT = 43;
    public static final int SLOT_Y = 50;
    public static final int SLOT_Y_ALT = 44;
    public static final int SLOT_Z = 51;
    public static final int SLOT_Z_ALT = 45;
    public static final int SLOT_LOWER_A = 52;
    public static final int SLOT_LOWER_A_ALT = 46;
    /**
     * Each number-named constant holds the value its name spells, up to SLOT_TWENTY_FIVE at 25.
     * They are interleaved with the letter families.
     */
    public static final int SLOT_ZERO = 0;
    public static final int SLOT_LOWER_B = 53;
    public static final int SLOT_LOWER_B_ALT = 47;
    public static final int SLOT_ONE = 1;
    public static final int SLOT_LOWER_C = 54;
    public static final int SLOT_LOWER_C_ALT = 48;
    public static final int SLOT_TWO = 2;
    public static final int SLOT_LOWER_D = 55;
    public static final int SLOT_LOWER_D_ALT = 49;
    public static final int SLOT_THREE = 3;
    public static final int SLOT_LOWER_E = 56;
    public static final int SLOT_LOWER_E_ALT = 50;
    public static final int SLOT_FOUR = 4;
    public static final int SLOT_LOWER_F = 57;
    public static final int SLOT_LOWER_F_ALT = 51;
    public static final int SLOT_FIVE = 5;
    public static final int SLOT_LOWER_G = 58;
    public static final int SLOT_LOWER_G_ALT = 52;
    public static final int SLOT_SIX = 6;
    public static final int SLOT_LOWER_H = 59;
    public static final int SLOT_LOWER_H_ALT = 53;
    public static final int SLOT_EIGHT = 8;
    public static final int SLOT_LOWER_I_ALT = 54;
    public static final int SLOT_NINE = 9;
    /**
     * From here the plain lowercase names take small values instead of continuing past 59: j and k
     * are 0 and 1, and m to u are 0 to 8. As a result SLOT_LOWER_J, SLOT_LOWER_M and SLOT_ZERO all
     * equal 0.
     */
    public static final int SLOT_LOWER_J = 0;
    public static final int SLOT_LOWER_J_ALT = 55;
    public static final int SLOT_TEN = 10;
    public static final int SLOT_LOWER_K = 1;
    public static final int SLOT_LOWER_K_ALT = 56;
    public static final int SLOT_ELEVEN = 11;
    public static final int SLOT_LOWER_L_ALT = 57;
    public static final int SLOT_TWELVE = 12;
    public static final int SLOT_LOWER_M = 0;
    public static final int SLOT_LOWER_M_ALT = 58;
    public static final int SLOT_THIRTEEN = 13;
    public static final int SLOT_LOWER_N = 1;
    public static final int SLOT_LOWER_N_ALT = 59;
    public static final int SLOT_FOURTEEN = 14;
    public static final int SLOT_LOWER_O = 2;
    public static final int SLOT_LOWER_O_ALT = 60;
    public static final int SLOT_FIFTEEN = 15;
    public static final int SLOT_LOWER_P = 3;
    public static final int SLOT_LOWER_P_ALT = 61;
    public static final int SLOT_SIXTEEN = 16;
    public static final int SLOT_LOWER_Q = 4;
    public static final int SLOT_LOWER_Q_ALT = 62;
    public static final int SLOT_SEVENTEEN = 17;
    public static final int SLOT_LOWER_R = 5;
    public static final int SLOT_LOWER_R_ALT = 63;
    public static final int SLOT_EIGHTEEN = 18;
    public static final int SLOT_LOWER_S = 6;
    public static final int SLOT_LOWER_S_ALT = 64;
    public static final int SLOT_NINETEEN = 19;
    public static final int SLOT_LOWER_T = 7;
    public static final int SLOT_LOWER_T_ALT = 65;
    public static final int SLOT_TWENTY = 20;
    public static final int SLOT_LOWER_U = 8;
    public static final int SLOT_LOWER_U_ALT = 66;
    public static final int SLOT_TWENTY_ONE = 21;
    /**
     * The plain lowercase run resumes at 13 after SLOT_LOWER_U's 8 and ends at 17 for
     * SLOT_LOWER_Z. The _ALT partners keep climbing by one and reach 71.
     */
    public static final int SLOT_LOWER_V = 13;
    public static final int SLOT_LOWER_V_ALT = 67;
    public static final int SLOT_TWENTY_TWO = 22;
    public static final int SLOT_LOWER_W = 14;
    public static final int SLOT_LOWER_W_ALT = 68;
    public static final int SLOT_TWENTY_THREE = 23;
    public static final int SLOT_LOWER_X = 15;
    public static final int SLOT_LOWER_X_ALT = 69;
    public static final int SLOT_TWENTY_FOUR = 24;
    public static final int SLOT_LOWER_Y = 16;
    public static final int SLOT_LOWER_Y_ALT = 70;
    public static final int SLOT_TWENTY_FIVE = 25;
    public static final int SLOT_LOWER_Z = 17;
    public static final int SLOT_LOWER_Z_ALT = 71;

    /**
     * Holds 60 ids, so valid positions are 0 to 59; position 5 holds 2130968631. Every plain
     * letter value from 26 to 59 falls in that range. The array object is shared by every reader,
     * so an element written through this field is seen by all of them. The contents match
     * StyleableIds.ATTRS_BUTTON element for element.
     */
    public static final int[] CHILD_ATTRS = new int[]{
        16842948, 16843039, 16843040, 16843071, 16843072, 2130968631, 2130968632, 2130968684, 2130968707,
        2130968708, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816,
        2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824,
        2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832,
        2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840,
        2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848,
        2130968849, 2130968850, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857,
        2130968858, 2130968859, 2130968862};

    /**
     * Holds two ids, so only positions 0 and 1 are valid. The contents match
     * StyleableIds.ATTRS_CORNER.
     */
    public static final int[] GROUP_ATTRS = new int[]{
        2130968709, 2130968746};

    /**
     * Holds 80 ids at positions 0 to 79, so it is the only array here long enough for the _WIDE
     * values 72 to 79. It shares 58 ids with CHILD_ATTRS, adds 22 smaller ids and leaves out
     * 2130968707 and 2130968862. Shared ids therefore sit at different positions: 2130968631 is at
     * 5 in CHILD_ATTRS and at 27 here. The contents match StyleableIds.ATTRS_DIALOG.
     */
    public static final int[] VIEW_ATTRS = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968632,
        2130968684, 2130968708, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815,
        2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823,
        2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831,
        2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839,
        2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847,
        2130968848, 2130968849, 2130968850, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856,
        2130968857, 2130968858, 2130968859};

    /**
     * Holds a single id, so only position 0 is valid. The same id opens CHILD_ATTRS and
     * VIEW_ATTRS, and it makes up the whole of StyleableIds.ATTRS_CHECK.
     */
    public static final int[] ROOT_ATTRS = new int[]{
        16842948};
}
