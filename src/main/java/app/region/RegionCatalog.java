/*
 * Holds one fixed tree of administrative areas as a flat list and hands it out through a single
 * shared instance. Each entry carries its own id, its parent's id, a name, a numeric code, a level
 * and a trailing zero. The tree is rebuilt by matching parent ids to ids, with -1 marking the
 * root. Nothing is loaded or computed at run time, so callers can read getData() on INSTANCE at
 * any point without setup.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;

/**
 * Fixed list of administrative areas: one province (level 1), its prefectures (level 2)
 * and their counties and districts (level 3), each linked to its parent by id.
 */
public final class RegionCatalog {
    /**
     * The one instance of this class; getData() is reached through it.
     */
    public static final RegionCatalog INSTANCE = new RegionCatalog();
    public static final int $stable = 8;
    /**
     * Entries are listed parent first: each level-2 entry is followed directly by its level-3
     * children. Ids run without gaps from 3037 to 3089, so an entry's list position is always its
     * id minus 3037, and every parent id points to an earlier entry. For example, 3039 has parent
     * 3038, whose parent is 3037, whose parent is -1, giving the chain of levels 3, 2, 1.
     * Filtering on parent id 3038 yields ids 3039 to 3045, seven entries. Each level-3 code shares
     * its first four digits with its level-2 parent's code, as 630102 does under 630100. The list
     * is built once, when the class is initialized.
     */
    private static final List<AdministrativeAreaEntity> data = kotlin.collections.CollectionsKt.listOf(new AdministrativeAreaEntity[]{new AdministrativeAreaEntity(3037L, -1L, "\u9752\u6d77\u7701", 630000, 1, 0), new AdministrativeAreaEntity(3038L, 3037L, "\u897f\u5b81\u5e02", 630100, 2, 0), new AdministrativeAreaEntity(3039L, 3038L, "\u57ce\u4e1c\u533a", 630102, 3, 0), new AdministrativeAreaEntity(3040L, 3038L, "\u57ce\u4e2d\u533a", 630103, 3, 0), new AdministrativeAreaEntity(3041L, 3038L, "\u57ce\u897f\u533a", 630104, 3, 0), new AdministrativeAreaEntity(3042L, 3038L, "\u57ce\u5317\u533a", 630105, 3, 0), new AdministrativeAreaEntity(3043L, 3038L, "\u6e5f\u4e2d\u533a", 630106, 3, 0), new AdministrativeAreaEntity(3044L, 3038L, "\u5927\u901a\u56de\u65cf\u571f\u65cf\u81ea\u6cbb\u53bf", 630121, 3, 0), new AdministrativeAreaEntity(3045L, 3038L, "\u6e5f\u6e90\u53bf", 630123, 3, 0), new AdministrativeAreaEntity(3046L, 3037L, "\u6d77\u4e1c\u5e02", 630200, 2, 0), new AdministrativeAreaEntity(3047L, 3046L, "\u4e50\u90fd\u533a", 630202, 3, 0), new AdministrativeAreaEntity(3048L, 3046L, "\u5e73\u5b89\u533a", 630203, 3, 0), new AdministrativeAreaEntity(3049L, 3046L, "\u6c11\u548c\u56de\u65cf\u571f\u65cf\u81ea\u6cbb\u53bf", 630222, 3, 0), new AdministrativeAreaEntity(3050L, 3046L, "\u4e92\u52a9\u571f\u65cf\u81ea\u6cbb\u53bf", 630223, 3, 0), new AdministrativeAreaEntity(3051L, 3046L, "\u5316\u9686\u56de\u65cf\u81ea\u6cbb\u53bf", 630224, 3, 0), new AdministrativeAreaEntity(3052L, 3046L, "\u5faa\u5316\u6492\u62c9\u65cf\u81ea\u6cbb\u53bf", 630225, 3, 0), new AdministrativeAreaEntity(3053L, 3037L, "\u6d77\u5317\u85cf\u65cf\u81ea\u6cbb\u5dde", 632200, 2, 0), new AdministrativeAreaEntity(3054L, 3053L, "\u95e8\u6e90\u56de\u65cf\u81ea\u6cbb\u53bf", 632221, 3, 0), new AdministrativeAreaEntity(3055L, 3053L, "\u7941\u8fde\u53bf", 632222, 3, 0), new AdministrativeAreaEntity(3056L, 3053L, "\u6d77\u664f\u53bf", 632223, 3, 0), new AdministrativeAreaEntity(3057L, 3053L, "\u521a\u5bdf\u53bf", 632224, 3, 0), new AdministrativeAreaEntity(3058L, 3037L, "\u9ec4\u5357\u85cf\u65cf\u81ea\u6cbb\u5dde", 632300, 2, 0), new AdministrativeAreaEntity(3059L, 3058L, "\u540c\u4ec1\u5e02", 632301, 3, 0), new AdministrativeAreaEntity(3060L, 3058L, "\u5c16\u624e\u53bf", 632322, 3, 0), new AdministrativeAreaEntity(3061L, 3058L, "\u6cfd\u5e93\u53bf", 632323, 3, 0), new AdministrativeAreaEntity(3062L, 3058L, "\u6cb3\u5357\u8499\u53e4\u65cf\u81ea\u6cbb\u53bf", 632324, 3, 0), new AdministrativeAreaEntity(3063L, 3037L, "\u6d77\u5357\u85cf\u65cf\u81ea\u6cbb\u5dde", 632500, 2, 0), new AdministrativeAreaEntity(3064L, 3063L, "\u5171\u548c\u53bf", 632521, 3, 0), new AdministrativeAreaEntity(3065L, 3063L, "\u540c\u5fb7\u53bf", 632522, 3, 0), new AdministrativeAreaEntity(3066L, 3063L, "\u8d35\u5fb7\u53bf", 632523, 3, 0), new AdministrativeAreaEntity(3067L, 3063L, "\u5174\u6d77\u53bf", 632524, 3, 0), new AdministrativeAreaEntity(3068L, 3063L, "\u8d35\u5357\u53bf", 632525, 3, 0), new AdministrativeAreaEntity(3069L, 3037L, "\u679c\u6d1b\u85cf\u65cf\u81ea\u6cbb\u5dde", 632600, 2, 0), new AdministrativeAreaEntity(3070L, 3069L, "\u739b\u6c81\u53bf", 632621, 3, 0), new AdministrativeAreaEntity(3071L, 3069L, "\u73ed\u739b\u53bf", 632622, 3, 0), new AdministrativeAreaEntity(3072L, 3069L, "\u7518\u5fb7\u53bf", 632623, 3, 0), new AdministrativeAreaEntity(3073L, 3069L, "\u8fbe\u65e5\u53bf", 632624, 3, 0), new AdministrativeAreaEntity(3074L, 3069L, "\u4e45\u6cbb\u53bf", 632625, 3, 0), new AdministrativeAreaEntity(3075L, 3069L, "\u739b\u591a\u53bf", 632626, 3, 0), new AdministrativeAreaEntity(3076L, 3037L, "\u7389\u6811\u85cf\u65cf\u81ea\u6cbb\u5dde", 632700, 2, 0), new AdministrativeAreaEntity(3077L, 3076L, "\u7389\u6811\u5e02", 632701, 3, 0), new AdministrativeAreaEntity(3078L, 3076L, "\u6742\u591a\u53bf", 632722, 3, 0), new AdministrativeAreaEntity(3079L, 3076L, "\u79f0\u591a\u53bf", 632723, 3, 0), new AdministrativeAreaEntity(3080L, 3076L, "\u6cbb\u591a\u53bf", 632724, 3, 0), new AdministrativeAreaEntity(3081L, 3076L, "\u56ca\u8c26\u53bf", 632725, 3, 0), new AdministrativeAreaEntity(3082L, 3076L, "\u66f2\u9ebb\u83b1\u53bf", 632726, 3, 0), new AdministrativeAreaEntity(3083L, 3037L, "\u6d77\u897f\u8499\u53e4\u65cf\u85cf\u65cf\u81ea\u6cbb\u5dde", 632800, 2, 0), new AdministrativeAreaEntity(3084L, 3083L, "\u683c\u5c14\u6728\u5e02", 632801, 3, 0), new AdministrativeAreaEntity(3085L, 3083L, "\u5fb7\u4ee4\u54c8\u5e02", 632802, 3, 0), new AdministrativeAreaEntity(3086L, 3083L, "\u832b\u5d16\u5e02", 632803, 3, 0), new AdministrativeAreaEntity(3087L, 3083L, "\u4e4c\u5170\u53bf", 632821, 3, 0), new AdministrativeAreaEntity(3088L, 3083L, "\u90fd\u5170\u53bf", 632822, 3, 0), new AdministrativeAreaEntity(3089L, 3083L, "\u5929\u5cfb\u53bf", 632823, 3, 0)});

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private RegionCatalog() {
    }

    /**
     * Returns the same list on every call, with no filtering or copying done here. Callers that
     * need a single level, or the children of one area, must filter on level or parent id
     * themselves.
     */
    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }
}
