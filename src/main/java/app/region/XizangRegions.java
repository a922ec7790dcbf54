/*
 * Holds a fixed, in-memory tree of administrative areas and hands it out through one shared
 * instance. The tree is stored flat, as one list of entities. Each entry points at its parent
 * through its second constructor argument, so callers rebuild the hierarchy by matching that value
 * against the first argument of other entries. The list is built once, when the class is
 * initialised, and getData returns that same list on every call. No other state is kept and no
 * call order is required.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Callers reach it only through INSTANCE, because the constructor is private. All of its content
 * is the static list, so every caller sees the same 82 entries.
 */
public final class XizangRegions {
    /**
     * The sole instance, created when the class is initialised. getData only reads a static field,
     * so calling it through INSTANCE is a matter of access style rather than per-instance state.
     */
    public static final XizangRegions INSTANCE = new XizangRegions();
    /**
     * Holds 82 entries whose first arguments run from 2733 to 2814 in order with no gaps. The
     * second argument is -1 for the single top entry. Otherwise it equals an earlier entry's first
     * argument, so a parent always comes before its children. The fifth argument is the depth: 1
     * at the top, 2 for the seven entries under 2733, and 3 for the rest. The six-digit fourth
     * argument nests the same way: 540100 ends in 00, and its children 540102 to 540127 share the
     * prefix 5401. The last argument is 0 everywhere.
     */
    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{
            new AdministrativeAreaEntity(2733L, -1, "\u897f\u85cf\u81ea\u6cbb\u533a", 540000, 1, 0),
            new AdministrativeAreaEntity(2734L, 2733, "\u62c9\u8428\u5e02", 540100, 2, 0),
            new AdministrativeAreaEntity(2735L, 2734, "\u57ce\u5173\u533a", 540102, 3, 0),
            new AdministrativeAreaEntity(2736L, 2734, "\u5806\u9f99\u5fb7\u5e86\u533a", 540103, 3, 0),
            new AdministrativeAreaEntity(2737L, 2734, "\u8fbe\u5b5c\u533a", 540104, 3, 0),
            new AdministrativeAreaEntity(2738L, 2734, "\u6797\u5468\u53bf", 540121, 3, 0),
            new AdministrativeAreaEntity(2739L, 2734, "\u5f53\u96c4\u53bf", 540122, 3, 0),
            new AdministrativeAreaEntity(2740L, 2734, "\u5c3c\u6728\u53bf", 540123, 3, 0),
            new AdministrativeAreaEntity(2741L, 2734, "\u66f2\u6c34\u53bf", 540124, 3, 0),
            new AdministrativeAreaEntity(2742L, 2734, "\u58a8\u7af9\u5de5\u5361\u53bf", 540127, 3, 0),
            new AdministrativeAreaEntity(2743L, 2733, "\u65e5\u5580\u5219\u5e02", 540200, 2, 0),
            new AdministrativeAreaEntity(2744L, 2743, "\u6851\u73e0\u5b5c\u533a", 540202, 3, 0),
            new AdministrativeAreaEntity(2745L, 2743, "\u5357\u6728\u6797\u53bf", 540221, 3, 0),
            new AdministrativeAreaEntity(2746L, 2743, "\u6c5f\u5b5c\u53bf", 540222, 3, 0),
            new AdministrativeAreaEntity(2747L, 2743, "\u5b9a\u65e5\u53bf", 540223, 3, 0),
            new AdministrativeAreaEntity(2748L, 2743, "\u8428\u8fe6\u53bf", 540224, 3, 0),
            new AdministrativeAreaEntity(2749L, 2743, "\u62c9\u5b5c\u53bf", 540225, 3, 0),
            new AdministrativeAreaEntity(2750L, 2743, "\u6602\u4ec1\u53bf", 540226, 3, 0),
            new AdministrativeAreaEntity(2751L, 2743, "\u8c22\u901a\u95e8\u53bf", 540227, 3, 0),
            new AdministrativeAreaEntity(2752L, 2743, "\u767d\u6717\u53bf", 540228, 3, 0),
            new AdministrativeAreaEntity(2753L, 2743, "\u4ec1\u5e03\u53bf", 540229, 3, 0),
            new AdministrativeAreaEntity(2754L, 2743, "\u5eb7\u9a6c\u53bf", 540230, 3, 0),
            new AdministrativeAreaEntity(2755L, 2743, "\u5b9a\u7ed3\u53bf", 540231, 3, 0),
            new AdministrativeAreaEntity(2756L, 2743, "\u4ef2\u5df4\u53bf", 540232, 3, 0),
            new AdministrativeAreaEntity(2757L, 2743, "\u4e9a\u4e1c\u53bf", 540233, 3, 0),
            new AdministrativeAreaEntity(2758L, 2743, "\u5409\u9686\u53bf", 540234, 3, 0),
            new AdministrativeAreaEntity(2759L, 2743, "\u8042\u62c9\u6728\u53bf", 540235, 3, 0),
            new AdministrativeAreaEntity(2760L, 2743, "\u8428\u560e\u53bf", 540236, 3, 0),
            new AdministrativeAreaEntity(2761L, 2743, "\u5c97\u5df4\u53bf", 540237, 3, 0),
            new AdministrativeAreaEntity(2762L, 2733, "\u660c\u90fd\u5e02", 540300, 2, 0),
            new AdministrativeAreaEntity(2763L, 2762, "\u5361\u82e5\u533a", 540302, 3, 0),
            new AdministrativeAreaEntity(2764L, 2762, "\u6c5f\u8fbe\u53bf", 540321, 3, 0),
            new AdministrativeAreaEntity(2765L, 2762, "\u8d21\u89c9\u53bf", 540322, 3, 0),
            new AdministrativeAreaEntity(2766L, 2762, "\u7c7b\u4e4c\u9f50\u53bf", 540323, 3, 0),
            new AdministrativeAreaEntity(2767L, 2762, "\u4e01\u9752\u53bf", 540324, 3, 0),
            new AdministrativeAreaEntity(2768L, 2762, "\u5bdf\u96c5\u53bf", 540325, 3, 0),
            new AdministrativeAreaEntity(2769L, 2762, "\u516b\u5bbf\u53bf", 540326, 3, 0),
            new AdministrativeAreaEntity(2770L, 2762, "\u5de6\u8d21\u53bf", 540327, 3, 0),
            new AdministrativeAreaEntity(2771L, 2762, "\u8292\u5eb7\u53bf", 540328, 3, 0),
            new AdministrativeAreaEntity(2772L, 2762, "\u6d1b\u9686\u53bf", 540329, 3, 0),
            new AdministrativeAreaEntity(2773L, 2762, "\u8fb9\u575d\u53bf", 540330, 3, 0),
            new AdministrativeAreaEntity(2774L, 2733, "\u6797\u829d\u5e02", 540400, 2, 0),
            new AdministrativeAreaEntity(2775L, 2774, "\u5df4\u5b9c\u533a", 540402, 3, 0),
            new AdministrativeAreaEntity(2776L, 2774, "\u5de5\u5e03\u6c5f\u8fbe\u53bf", 540421, 3, 0),
            new AdministrativeAreaEntity(2777L, 2774, "\u7c73\u6797\u53bf", 540422, 3, 0),
            new AdministrativeAreaEntity(2778L, 2774, "\u58a8\u8131\u53bf", 540423, 3, 0),
            new AdministrativeAreaEntity(2779L, 2774, "\u6ce2\u5bc6\u53bf", 540424, 3, 0),
            new AdministrativeAreaEntity(2780L, 2774, "\u5bdf\u9685\u53bf", 540425, 3, 0),
            new AdministrativeAreaEntity(2781L, 2774, "\u6717\u53bf", 540426, 3, 0),
            new AdministrativeAreaEntity(2782L, 2733, "\u5c71\u5357\u5e02", 540500, 2, 0),
            new AdministrativeAreaEntity(2783L, 2782, "\u4e43\u4e1c\u533a", 540502, 3, 0),
            new AdministrativeAreaEntity(2784L, 2782, "\u624e\u56ca\u53bf", 540521, 3, 0),
            new AdministrativeAreaEntity(2785L, 2782, "\u8d21\u560e\u53bf", 540522, 3, 0),
            new AdministrativeAreaEntity(2786L, 2782, "\u6851\u65e5\u53bf", 540523, 3, 0),
            new AdministrativeAreaEntity(2787L, 2782, "\u743c\u7ed3\u53bf", 540524, 3, 0),
            new AdministrativeAreaEntity(2788L, 2782, "\u66f2\u677e\u53bf", 540525, 3, 0),
            new AdministrativeAreaEntity(2789L, 2782, "\u63aa\u7f8e\u53bf", 540526, 3, 0),
            new AdministrativeAreaEntity(2790L, 2782, "\u6d1b\u624e\u53bf", 540527, 3, 0),
            new AdministrativeAreaEntity(2791L, 2782, "\u52a0\u67e5\u53bf", 540528, 3, 0),
            new AdministrativeAreaEntity(2792L, 2782, "\u9686\u5b50\u53bf", 540529, 3, 0),
            new AdministrativeAreaEntity(2793L, 2782, "\u9519\u90a3\u53bf", 540530, 3, 0),
            new AdministrativeAreaEntity(2794L, 2782, "\u6d6a\u5361\u5b50\u53bf", 540531, 3, 0),
            new AdministrativeAreaEntity(2795L, 2733, "\u90a3\u66f2\u5e02", 540600, 2, 0),
            new AdministrativeAreaEntity(2796L, 2795, "\u8272\u5c3c\u533a", 540602, 3, 0),
            new AdministrativeAreaEntity(2797L, 2795, "\u5609\u9ece\u53bf", 540621, 3, 0),
            new AdministrativeAreaEntity(2798L, 2795, "\u6bd4\u5982\u53bf", 540622, 3, 0),
            new AdministrativeAreaEntity(2799L, 2795, "\u8042\u8363\u53bf", 540623, 3, 0),
            new AdministrativeAreaEntity(2800L, 2795, "\u5b89\u591a\u53bf", 540624, 3, 0),
            new AdministrativeAreaEntity(2801L, 2795, "\u7533\u624e\u53bf", 540625, 3, 0),
            new AdministrativeAreaEntity(2802L, 2795, "\u7d22\u53bf", 540626, 3, 0),
            new AdministrativeAreaEntity(2803L, 2795, "\u73ed\u6208\u53bf", 540627, 3, 0),
            new AdministrativeAreaEntity(2804L, 2795, "\u5df4\u9752\u53bf", 540628, 3, 0),
            new AdministrativeAreaEntity(2805L, 2795, "\u5c3c\u739b\u53bf", 540629, 3, 0),
            new AdministrativeAreaEntity(2806L, 2795, "\u53cc\u6e56\u53bf", 540630, 3, 0),
            new AdministrativeAreaEntity(2807L, 2733, "\u963f\u91cc\u5730\u533a", 542500, 2, 0),
            new AdministrativeAreaEntity(2808L, 2807, "\u666e\u5170\u53bf", 542521, 3, 0),
            new AdministrativeAreaEntity(2809L, 2807, "\u672d\u8fbe\u53bf", 542522, 3, 0),
            new AdministrativeAreaEntity(2810L, 2807, "\u5676\u5c14\u53bf", 542523, 3, 0),
            new AdministrativeAreaEntity(2811L, 2807, "\u65e5\u571f\u53bf", 542524, 3, 0),
            new AdministrativeAreaEntity(2812L, 2807, "\u9769\u5409\u53bf", 542525, 3, 0),
            new AdministrativeAreaEntity(2813L, 2807, "\u6539\u5219\u53bf", 542526, 3, 0),
            new AdministrativeAreaEntity(2814L, 2807, "\u63aa\u52e4\u53bf", 542527, 3, 0)
    });

    /**
     * Returns the static list itself, so every call yields the same instance in declaration order.
     * A caller scanning front to back meets each depth-2 entry and then its depth-3 children. For
     * example, 2762 comes right before its children 2763 to 2773, and the next depth-2 entry,
     * 2774, starts a new group.
     */
    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }

    /**
     * Private, so INSTANCE stays the only instance. Static fields initialise in textual order, so
     * INSTANCE is constructed before data is assigned and data is still null while this body runs.
     * Any code added here must not read data or call getData.
     */
    private XizangRegions() {
    }
}
