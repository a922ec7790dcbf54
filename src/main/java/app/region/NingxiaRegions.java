/*
 * Supplies a second region's administrative areas as a flat list of 28 entries, built once at
 * class initialization and returned unchanged by getData. Entries appear in ascending id and code
 * order. Each of the five level-2 entries is followed directly by its level-3 children, 22 in all.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Same layout and rules as InnerMongoliaRegions: parent id second, six-digit code fourth, depth fifth.
 * Ids run from 3090 to 3117, with the top entry 3090 at depth 1 and parent -1. For example, 640104
 * sits under 640100, which sits under 640000.
 */
public final class NingxiaRegions {
    /**
     * Shared instance with no state of its own. As in InnerMongoliaRegions, it is created before
     * data during static initialization, and getData on any instance returns the one static list.
     */
    public static final NingxiaRegions INSTANCE = new NingxiaRegions();
    // Each entry refers to its parent entry's id; -1 marks the top-level region.
    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{new AdministrativeAreaEntity(3090L, -1L, "宁夏回族自治区", 640000, 1, 0),
        new AdministrativeAreaEntity(3091L, 3090L, "银川市", 640100, 2, 0),
        new AdministrativeAreaEntity(3092L, 3091L, "兴庆区", 640104, 3, 0),
        new AdministrativeAreaEntity(3093L, 3091L, "西夏区", 640105, 3, 0),
        new AdministrativeAreaEntity(3094L, 3091L, "金凤区", 640106, 3, 0),
        new AdministrativeAreaEntity(3095L, 3091L, "永宁县", 640121, 3, 0),
        new AdministrativeAreaEntity(3096L, 3091L, "贺兰县", 640122, 3, 0),
        new AdministrativeAreaEntity(3097L, 3091L, "灵武市", 640181, 3, 0),
        new AdministrativeAreaEntity(3098L, 3090L, "石嘴山市", 640200, 2, 0),
        new AdministrativeAreaEntity(3099L, 3098L, "大武口区", 640202, 3, 0),
        new AdministrativeAreaEntity(3100L, 3098L, "惠农区", 640205, 3, 0),
        new AdministrativeAreaEntity(3101L, 3098L, "平罗县", 640221, 3, 0),
        new AdministrativeAreaEntity(3102L, 3090L, "吴忠市", 640300, 2, 0),
        new AdministrativeAreaEntity(3103L, 3102L, "利通区", 640302, 3, 0),
        new AdministrativeAreaEntity(3104L, 3102L, "红寺堡区", 640303, 3, 0),
        new AdministrativeAreaEntity(3105L, 3102L, "盐池县", 640323, 3, 0),
        new AdministrativeAreaEntity(3106L, 3102L, "同心县", 640324, 3, 0),
        new AdministrativeAreaEntity(3107L, 3102L, "青铜峡市", 640381, 3, 0),
        new AdministrativeAreaEntity(3108L, 3090L, "固原市", 640400, 2, 0),
        new AdministrativeAreaEntity(3109L, 3108L, "原州区", 640402, 3, 0),
        new AdministrativeAreaEntity(3110L, 3108L, "西吉县", 640422, 3, 0),
        new AdministrativeAreaEntity(3111L, 3108L, "隆德县", 640423, 3, 0),
        new AdministrativeAreaEntity(3112L, 3108L, "泾源县", 640424, 3, 0),
        new AdministrativeAreaEntity(3113L, 3108L, "彭阳县", 640425, 3, 0),
        new AdministrativeAreaEntity(3114L, 3090L, "中卫市", 640500, 2, 0),
        new AdministrativeAreaEntity(3115L, 3114L, "沙坡头区", 640502, 3, 0),
        new AdministrativeAreaEntity(3116L, 3114L, "中宁县", 640521, 3, 0),
        new AdministrativeAreaEntity(3117L, 3114L, "海原县", 640522, 3, 0)});

    /**
     * Returns the same static list object on every call. Walking up from id 3100 (code 640205):
     * its parent id 3098 (640200, depth 2) has parent id 3090 (640000, depth 1), whose parent id
     * -1 ends the walk after two steps.
     */
    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }
}
