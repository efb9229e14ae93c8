/*
 * Gathers seven small int constants and 42 int arrays of attribute ids as static finals, with no
 * methods and no other state. Each array lists its ids in ascending order. Many ids appear in
 * several arrays, so one id can sit at different positions depending on the array it is looked up
 * in. Four arrays copy AttrIds arrays exactly: ATTRS_BUTTON, ATTRS_CORNER, ATTRS_DIALOG and
 * ATTRS_CHECK match CHILD_ATTRS, GROUP_ATTRS, VIEW_ATTRS and ROOT_ATTRS. They are separate array
 * objects, so editing one side leaves the other as it was.
 */
package com.ixraria.calcdialog;

/**
 * Attribute index constants and attribute id arrays for styled views.
 */
public final class StyleableIds {
    /**
     * STATE_SIZE, STATE_MODE, STATE_FLAGS and STATE_KIND are the distinct values 5, 7, 8 and 11.
     * Nothing in this class binds them to a particular array.
     */
    public static final int STATE_SIZE = 5;
    public static final int STATE_MODE = 7;
    public static final int STATE_FLAGS = 8;
    public static final int STATE_KIND = 11;
    /**
     * POS_START, POS_MIDDLE and POS_END are the consecutive values 0, 1 and 2, so all three can
     * serve as case labels in one switch. POS_START equals AttrIds.SLOT_ZERO, so the value alone
     * does not show which constant produced it.
     */
    public static final int POS_START = 0;
    public static final int POS_MIDDLE = 1;
    public static final int POS_END = 2;
    /**
     * Holds two ids, so only positions 0 and 1 are valid. Reading position 2 throws
     * ArrayIndexOutOfBoundsException. Every array here is shared by all readers, so a write to an
     * element is seen everywhere.
     */
    public static final int[] ATTRS_LIST = {2130968802, 2130968939};
    /**
     * Holds seven ids beginning with 16842931. That id also makes up the whole of ATTRS_ACCENT and
     * opens ATTRS_SPINNER, sitting at position 0 in all three.
     */
    public static final int[] ATTRS_SEARCH = {
        16842931,
        2130968805,
        2130968806,
        2130968807,
        2130968851,
        2130968860,
        2130968861
    };
    /**
     * Holds eight ids at positions 0 to 7, all from the range above 2130968000.
     */
    public static final int[] ATTRS_SWITCH = {
        2130968617,
        2130968618,
        2130968630,
        2130968694,
        2130968738,
        2130968776,
        2130968930,
        2130968981
    };
    /**
     * Holds six consecutive ids, so position n holds 2130968767 plus n. For example, position 3
     * holds 2130968770.
     */
    public static final int[] ATTRS_PROGRESS = {
        2130968767,
        2130968768,
        2130968769,
        2130968770,
        2130968771,
        2130968772
    };
    /**
     * Holds six ids. Three smaller ones sit at positions 0 to 2, and three larger ones at 3 to 5,
     * so 2130968765 is at position 3.
     */
    public static final int[] ATTRS_SLIDER = {
        16844082,
        16844083,
        16844095,
        2130968765,
        2130968773,
        2130968774
    };
    public static final int[] ATTRS_CHECK = {16842948};
    /**
     * Holds nine ids, with 16842948 at position 1. That id sits at position 0 in ATTRS_CHECK,
     * ATTRS_BUTTON and ATTRS_DIALOG, so a position only means something together with its array.
     */
    public static final int[] ATTRS_RADIO = {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968734,
        2130968736,
        2130968880,
        2130968925
    };
    public static final int[] ATTRS_SPINNER = {
        16842931,
        16842996,
        16842997,
        16843137
    };
    public static final int[] ATTRS_TAB = {16843436, 16843437};
    public static final int[] ATTRS_TOOLBAR = {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };
    /**
     * Holds 23 ids. The 13 smaller ones sit at positions 0 to 12, then 10 larger ones at 13 to 22.
     */
    public static final int[] ATTRS_MENU = {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968589,
        2130968607,
        2130968608,
        2130968616,
        2130968710,
        2130968787,
        2130968788,
        2130968886,
        2130968924,
        2130969006
    };
    public static final int[] ATTRS_ACTION = {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130968903,
        2130968941
    };
    public static final int[] ATTRS_CARD = {16843126, 16843465, 2130968887};
    public static final int[] ATTRS_CHIP = {2130968936};
    public static final int[] ATTRS_BADGE = {2130968888, 2130968891};
    /**
     * Holds 17 ids at positions 0 to 16. Its 16843039, at position 1 here, is at position 1 in
     * ATTRS_BUTTON and at 9 in ATTRS_DIALOG.
     */
    public static final int[] ATTRS_FONT = {
        16842970,
        16843039,
        16843296,
        16843364,
        2130968688,
        2130968706,
        2130968730,
        2130968777,
        2130968789,
        2130968803,
        2130968907,
        2130968908,
        2130968918,
        2130968919,
        2130968942,
        2130968947,
        2130969012
    };
    public static final int[] ATTRS_ANIMATION = {
        16842930,
        16843126,
        16843131,
        16843362,
        2130968901
    };
    public static final int[] ATTRS_FRAME = {
        16843044,
        16843045,
        16843074,
        2130968926,
        2130968933,
        2130968948,
        2130968949,
        2130968951,
        2130968982,
        2130968983,
        2130968984,
        2130969007,
        2130969008,
        2130969009
    };
    /**
     * Holds 13 ids. Its last two, 2130968766 and 2130968968, are also the last two of ATTRS_HINT.
     * They sit at positions 11 and 12 here and at 6 and 7 there.
     */
    public static final int[] ATTRS_SECTION = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        2130968766,
        2130968968
    };
    /**
     * Holds 29 ids at positions 0 to 28, the same length as ATTRS_APPEARANCE. Both contain the run
     * 2130968711 to 2130968716, at positions 5 to 10 here and 3 to 8 in ATTRS_APPEARANCE.
     */
    public static final int[] ATTRS_STYLE = {
        16842927,
        16843072,
        2130968647,
        2130968690,
        2130968691,
        2130968711,
        2130968712,
        2130968713,
        2130968714,
        2130968715,
        2130968716,
        2130968876,
        2130968877,
        2130968879,
        2130968883,
        2130968884,
        2130968901,
        2130968943,
        2130968944,
        2130968945,
        2130968990,
        2130968992,
        2130968993,
        2130968994,
        2130968995,
        2130968996,
        2130968997,
        2130968998,
        2130968999
    };
    public static final int[] ATTRS_COLOR = {
        16842752,
        16842970,
        2130968889,
        2130968890,
        2130968980
    };
    public static final int[] ATTRS_STROKE = {
        16842964,
        2130968628,
        2130968629
    };
    public static final int[] ATTRS_SIZE = {16842960, 16842994, 16842995};
    public static final int[] ATTRS_APPEARANCE = {
        2130968625,
        2130968626,
        2130968627,
        2130968711,
        2130968712,
        2130968713,
        2130968714,
        2130968715,
        2130968716,
        2130968729,
        2130968733,
        2130968734,
        2130968745,
        2130968779,
        2130968780,
        2130968784,
        2130968785,
        2130968786,
        2130968793,
        2130968799,
        2130968876,
        2130968885,
        2130968901,
        2130968905,
        2130968906,
        2130968943,
        2130968946,
        2130968990,
        2130969000
    };
    public static final int[] ATTRS_ACCENT = {16842931};
    public static final int[] ATTRS_TINT = {16843071};
    /**
     * Holds six ids. Five of them also appear in ATTRS_APPEARANCE, but 2130968689 does not.
     */
    public static final int[] ATTRS_BORDER = {
        2130968625,
        2130968626,
        2130968689,
        2130968779,
        2130968946,
        2130969000
    };
    public static final int[] ATTRS_PADDING = {2130968749, 2130968794};
    public static final int[] ATTRS_LAYOUT = {
        16842994,
        2130968648,
        2130968649,
        2130968867,
        2130968868,
        2130968882,
        2130968927,
        2130968928
    };
    public static final int[] ATTRS_TEXT = {
        16843033,
        2130968934,
        2130968988,
        2130968989
    };
    public static final int[] ATTRS_ICON = {16843074, 2130968985, 2130968986, 2130968987};
    /**
     * Holds seven ids and shares only its first, 16842804, with ATTRS_HINT, where it is also at
     * position 0.
     */
    public static final int[] ATTRS_LABEL = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] ATTRS_HINT = {
        16842804,
        2130968620,
        2130968621,
        2130968622,
        2130968623,
        2130968624,
        2130968766,
        2130968968
    };
    /**
     * Holds 120 ids at positions 0 to 119, the longest array here. The ids are not consecutive, so
     * a position cannot be found from an id by subtraction: 2130968588 is at position 14 and
     * 2130968590 at 15.
     */
    public static final int[] ATTRS_THEME = {
        16842839,
        16842926,
        2130968576,
        2130968577,
        2130968578,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968590,
        2130968591,
        2130968592,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968609,
        2130968610,
        2130968611,
        2130968612,
        2130968613,
        2130968619,
        2130968639,
        2130968642,
        2130968643,
        2130968644,
        2130968645,
        2130968646,
        2130968651,
        2130968652,
        2130968685,
        2130968686,
        2130968695,
        2130968696,
        2130968697,
        2130968698,
        2130968699,
        2130968700,
        2130968701,
        2130968702,
        2130968703,
        2130968705,
        2130968723,
        2130968731,
        2130968732,
        2130968735,
        2130968737,
        2130968740,
        2130968741,
        2130968742,
        2130968743,
        2130968744,
        2130968784,
        2130968792,
        2130968865,
        2130968866,
        2130968869,
        2130968870,
        2130968871,
        2130968872,
        2130968873,
        2130968874,
        2130968875,
        2130968892,
        2130968893,
        2130968894,
        2130968900,
        2130968902,
        2130968909,
        2130968910,
        2130968911,
        2130968912,
        2130968920,
        2130968921,
        2130968922,
        2130968923,
        2130968931,
        2130968932,
        2130968950,
        2130968969,
        2130968970,
        2130968971,
        2130968972,
        2130968973,
        2130968974,
        2130968975,
        2130968976,
        2130968977,
        2130968979,
        2130969002,
        2130969003,
        2130969004,
        2130969005,
        2130969011,
        2130969013,
        2130969014,
        2130969015,
        2130969016,
        2130969017,
        2130969018,
        2130969019,
        2130969020,
        2130969021,
        2130969022
    };
    public static final int[] ATTRS_SHADOW = {2130968614};
    /**
     * Holds 18 ids in two consecutive runs: 2130968655 to 2130968664 at positions 0 to 9, and
     * 2130968669 to 2130968676 at 10 to 17.
     */
    public static final int[] ATTRS_GRAVITY = {
        2130968655,
        2130968656,
        2130968657,
        2130968658,
        2130968659,
        2130968660,
        2130968661,
        2130968662,
        2130968663,
        2130968664,
        2130968669,
        2130968670,
        2130968671,
        2130968672,
        2130968673,
        2130968674,
        2130968675,
        2130968676
    };
    public static final int[] ATTRS_PANEL = {2130968666, 2130968667, 2130968668};
    public static final int[] ATTRS_SPACING = {16843173, 16843551, 2130968615};
    public static final int[] ATTRS_DIVIDER = {16843015, 2130968653, 2130968654};
    /**
     * Holds 60 ids, the same as AttrIds.CHILD_ATTRS, with 2130968631 at position 5.
     */
    public static final int[] ATTRS_BUTTON = {
        16842948,
        16843039,
        16843040,
        16843071,
        16843072,
        2130968631,
        2130968632,
        2130968684,
        2130968707,
        2130968708,
        2130968810,
        2130968811,
        2130968812,
        2130968813,
        2130968814,
        2130968815,
        2130968816,
        2130968817,
        2130968818,
        2130968819,
        2130968820,
        2130968821,
        2130968822,
        2130968823,
        2130968824,
        2130968825,
        2130968826,
        2130968827,
        2130968828,
        2130968829,
        2130968830,
        2130968831,
        2130968832,
        2130968833,
        2130968834,
        2130968835,
        2130968836,
        2130968837,
        2130968838,
        2130968839,
        2130968840,
        2130968841,
        2130968842,
        2130968843,
        2130968844,
        2130968845,
        2130968846,
        2130968847,
        2130968848,
        2130968849,
        2130968850,
        2130968852,
        2130968853,
        2130968854,
        2130968855,
        2130968856,
        2130968857,
        2130968858,
        2130968859,
        2130968862
    };
    /**
     * Holds the same two ids as AttrIds.GROUP_ATTRS.
     */
    public static final int[] ATTRS_CORNER = {2130968709, 2130968746};
    /**
     * Holds 80 ids matching AttrIds.VIEW_ATTRS. Compared with ATTRS_BUTTON it adds 22 smaller ids
     * and leaves out 2130968707 and 2130968862, so shared ids shift. For example, 2130968684 is at
     * position 7 in ATTRS_BUTTON and at 29 here.
     */
    public static final int[] ATTRS_DIALOG = {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968631,
        2130968632,
        2130968684,
        2130968708,
        2130968810,
        2130968811,
        2130968812,
        2130968813,
        2130968814,
        2130968815,
        2130968816,
        2130968817,
        2130968818,
        2130968819,
        2130968820,
        2130968821,
        2130968822,
        2130968823,
        2130968824,
        2130968825,
        2130968826,
        2130968827,
        2130968828,
        2130968829,
        2130968830,
        2130968831,
        2130968832,
        2130968833,
        2130968834,
        2130968835,
        2130968836,
        2130968837,
        2130968838,
        2130968839,
        2130968840,
        2130968841,
        2130968842,
        2130968843,
        2130968844,
        2130968845,
        2130968846,
        2130968847,
        2130968848,
        2130968849,
        2130968850,
        2130968852,
        2130968853,
        2130968854,
        2130968855,
        2130968856,
        2130968857,
        2130968858,
        2130968859
    };
}
