/*
 * Supplies Shaanxi as a flat, ordered list of 118 fixed entries that encode a three-level tree:
 * one province, ten cities and 107 districts and counties. Each entry names its parent by putting
 * the parent's first argument in its own second argument, and the province uses -1. The fifth
 * argument gives the depth, from 1 to 3, and always matches the parent's depth plus one. The list
 * is built once while the class initializes. getData on the shared INSTANCE returns that same list
 * to every caller, so there is one copy of this data in the process.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * 陕西省地区数据
 */
public final class ShaanxiDivisions {

    /**
     * Callers reach the data through this instance. Static fields initialize in textual order, so
     * INSTANCE is created while data is still null. That is harmless only because the private
     * constructor reads nothing; a constructor that touched data would see null. Moving data above
     * INSTANCE would remove that ordering trap.
     */
    public static final ShaanxiDivisions INSTANCE = new ShaanxiDivisions();

    /**
     * Ids run contiguously from 2815 to 2932 in depth-first order: each city follows the previous
     * city's last district and comes before its own districts, so no child precedes its parent.
     * Codes nest by prefix. Every city code starts with 61 and ends in 00, and every district code
     * keeps its city's first four digits. For example, 西安市 610100 has children 610102 through
     * 610124, and 商洛市 611000 has children 611002 through 611026. The last argument is 0
     * throughout, while the Hong Kong, Taiwan and Tianjin lists use 1 on entries whose name
     * repeats.
     */
    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{
            new AdministrativeAreaEntity(2815L, -1L, "陕西省", 610000, 1, 0),
            new AdministrativeAreaEntity(2816L, 2815L, "西安市", 610100, 2, 0),
            new AdministrativeAreaEntity(2817L, 2816L, "新城区", 610102, 3, 0),
            new AdministrativeAreaEntity(2818L, 2816L, "碑林区", 610103, 3, 0),
            new AdministrativeAreaEntity(2819L, 2816L, "莲湖区", 610104, 3, 0),
            new AdministrativeAreaEntity(2820L, 2816L, "灞桥区", 610111, 3, 0),
            new AdministrativeAreaEntity(2821L, 2816L, "未央区", 610112, 3, 0),
            new AdministrativeAreaEntity(2822L, 2816L, "雁塔区", 610113, 3, 0),
            new AdministrativeAreaEntity(2823L, 2816L, "阎良区", 610114, 3, 0),
            new AdministrativeAreaEntity(2824L, 2816L, "临潼区", 610115, 3, 0),
            new AdministrativeAreaEntity(2825L, 2816L, "长安区", 610116, 3, 0),
            new AdministrativeAreaEntity(2826L, 2816L, "高陵区", 610117, 3, 0),
            new AdministrativeAreaEntity(2827L, 2816L, "鄠邑区", 610118, 3, 0),
            new AdministrativeAreaEntity(2828L, 2816L, "蓝田县", 610122, 3, 0),
            new AdministrativeAreaEntity(2829L, 2816L, "周至县", 610124, 3, 0),
            new AdministrativeAreaEntity(2830L, 2815L, "铜川市", 610200, 2, 0),
            new AdministrativeAreaEntity(2831L, 2830L, "王益区", 610202, 3, 0),
            new AdministrativeAreaEntity(2832L, 2830L, "印台区", 610203, 3, 0),
            new AdministrativeAreaEntity(2833L, 2830L, "耀州区", 610204, 3, 0),
            new AdministrativeAreaEntity(2834L, 2830L, "宜君县", 610222, 3, 0),
            new AdministrativeAreaEntity(2835L, 2815L, "宝鸡市", 610300, 2, 0),
            new AdministrativeAreaEntity(2836L, 2835L, "渭滨区", 610302, 3, 0),
            new AdministrativeAreaEntity(2837L, 2835L, "金台区", 610303, 3, 0),
            new AdministrativeAreaEntity(2838L, 2835L, "陈仓区", 610304, 3, 0),
            new AdministrativeAreaEntity(2839L, 2835L, "凤翔县", 610322, 3, 0),
            new AdministrativeAreaEntity(2840L, 2835L, "岐山县", 610323, 3, 0),
            new AdministrativeAreaEntity(2841L, 2835L, "扶风县", 610324, 3, 0),
            new AdministrativeAreaEntity(2842L, 2835L, "眉县", 610326, 3, 0),
            new AdministrativeAreaEntity(2843L, 2835L, "陇县", 610327, 3, 0),
            new AdministrativeAreaEntity(2844L, 2835L, "千阳县", 610328, 3, 0),
            new AdministrativeAreaEntity(2845L, 2835L, "麟游县", 610329, 3, 0),
            new AdministrativeAreaEntity(2846L, 2835L, "凤县", 610330, 3, 0),
            new AdministrativeAreaEntity(2847L, 2835L, "太白县", 610331, 3, 0),
            new AdministrativeAreaEntity(2848L, 2815L, "咸阳市", 610400, 2, 0),
            new AdministrativeAreaEntity(2849L, 2848L, "秦都区", 610402, 3, 0),
            new AdministrativeAreaEntity(2850L, 2848L, "杨陵区", 610403, 3, 0),
            new AdministrativeAreaEntity(2851L, 2848L, "渭城区", 610404, 3, 0),
            new AdministrativeAreaEntity(2852L, 2848L, "三原县", 610422, 3, 0),
            new AdministrativeAreaEntity(2853L, 2848L, "泾阳县", 610423, 3, 0),
            new AdministrativeAreaEntity(2854L, 2848L, "乾县", 610424, 3, 0),
            new AdministrativeAreaEntity(2855L, 2848L, "礼泉县", 610425, 3, 0),
            new AdministrativeAreaEntity(2856L, 2848L, "永寿县", 610426, 3, 0),
            new AdministrativeAreaEntity(2857L, 2848L, "长武县", 610428, 3, 0),
            new AdministrativeAreaEntity(2858L, 2848L, "旬邑县", 610429, 3, 0),
            new AdministrativeAreaEntity(2859L, 2848L, "淳化县", 610430, 3, 0),
            new AdministrativeAreaEntity(2860L, 2848L, "武功县", 610431, 3, 0),
            new AdministrativeAreaEntity(2861L, 2848L, "兴平市", 610481, 3, 0),
            new AdministrativeAreaEntity(2862L, 2848L, "彬州市", 610482, 3, 0),
            new AdministrativeAreaEntity(2863L, 2815L, "渭南市", 610500, 2, 0),
            new AdministrativeAreaEntity(2864L, 2863L, "临渭区", 610502, 3, 0),
            new AdministrativeAreaEntity(2865L, 2863L, "华州区", 610503, 3, 0),
            new AdministrativeAreaEntity(2866L, 2863L, "潼关县", 610522, 3, 0),
            new AdministrativeAreaEntity(2867L, 2863L, "大荔县", 610523, 3, 0),
            new AdministrativeAreaEntity(2868L, 2863L, "合阳县", 610524, 3, 0),
            new AdministrativeAreaEntity(2869L, 2863L, "澄城县", 610525, 3, 0),
            new AdministrativeAreaEntity(2870L, 2863L, "蒲城县", 610526, 3, 0),
            new AdministrativeAreaEntity(2871L, 2863L, "白水县", 610527, 3, 0),
            new AdministrativeAreaEntity(2872L, 2863L, "富平县", 610528, 3, 0),
            new AdministrativeAreaEntity(2873L, 2863L, "韩城市", 610581, 3, 0),
            new AdministrativeAreaEntity(2874L, 2863L, "华阴市", 610582, 3, 0),
            new AdministrativeAreaEntity(2875L, 2815L, "延安市", 610600, 2, 0),
            new AdministrativeAreaEntity(2876L, 2875L, "宝塔区", 610602, 3, 0),
            new AdministrativeAreaEntity(2877L, 2875L, "安塞区", 610603, 3, 0),
            new AdministrativeAreaEntity(2878L, 2875L, "延长县", 610621, 3, 0),
            new AdministrativeAreaEntity(2879L, 2875L, "延川县", 610622, 3, 0),
            new AdministrativeAreaEntity(2880L, 2875L, "志丹县", 610625, 3, 0),
            new AdministrativeAreaEntity(2881L, 2875L, "吴起县", 610626, 3, 0),
            new AdministrativeAreaEntity(2882L, 2875L, "甘泉县", 610627, 3, 0),
            new AdministrativeAreaEntity(2883L, 2875L, "富县", 610628, 3, 0),
            new AdministrativeAreaEntity(2884L, 2875L, "洛川县", 610629, 3, 0),
            new AdministrativeAreaEntity(2885L, 2875L, "宜川县", 610630, 3, 0),
            new AdministrativeAreaEntity(2886L, 2875L, "黄龙县", 610631, 3, 0),
            new AdministrativeAreaEntity(2887L, 2875L, "黄陵县", 610632, 3, 0),
            new AdministrativeAreaEntity(2888L, 2875L, "子长市", 610681, 3, 0),
            new AdministrativeAreaEntity(2889L, 2815L, "汉中市", 610700, 2, 0),
            new AdministrativeAreaEntity(2890L, 2889L, "汉台区", 610702, 3, 0),
            new AdministrativeAreaEntity(2891L, 2889L, "南郑区", 610703, 3, 0),
            new AdministrativeAreaEntity(2892L, 2889L, "城固县", 610722, 3, 0),
            new AdministrativeAreaEntity(2893L, 2889L, "洋县", 610723, 3, 0),
            new AdministrativeAreaEntity(2894L, 2889L, "西乡县", 610724, 3, 0),
            new AdministrativeAreaEntity(2895L, 2889L, "勉县", 610725, 3, 0),
            new AdministrativeAreaEntity(2896L, 2889L, "宁强县", 610726, 3, 0),
            new AdministrativeAreaEntity(2897L, 2889L, "略阳县", 610727, 3, 0),
            new AdministrativeAreaEntity(2898L, 2889L, "镇巴县", 610728, 3, 0),
            new AdministrativeAreaEntity(2899L, 2889L, "留坝县", 610729, 3, 0),
            new AdministrativeAreaEntity(2900L, 2889L, "佛坪县", 610730, 3, 0),
            new AdministrativeAreaEntity(2901L, 2815L, "榆林市", 610800, 2, 0),
            new AdministrativeAreaEntity(2902L, 2901L, "榆阳区", 610802, 3, 0),
            new AdministrativeAreaEntity(2903L, 2901L, "横山区", 610803, 3, 0),
            new AdministrativeAreaEntity(2904L, 2901L, "府谷县", 610822, 3, 0),
            new AdministrativeAreaEntity(2905L, 2901L, "靖边县", 610824, 3, 0),
            new AdministrativeAreaEntity(2906L, 2901L, "定边县", 610825, 3, 0),
            new AdministrativeAreaEntity(2907L, 2901L, "绥德县", 610826, 3, 0),
            new AdministrativeAreaEntity(2908L, 2901L, "米脂县", 610827, 3, 0),
            new AdministrativeAreaEntity(2909L, 2901L, "佳县", 610828, 3, 0),
            new AdministrativeAreaEntity(2910L, 2901L, "吴堡县", 610829, 3, 0),
            new AdministrativeAreaEntity(2911L, 2901L, "清涧县", 610830, 3, 0),
            new AdministrativeAreaEntity(2912L, 2901L, "子洲县", 610831, 3, 0),
            new AdministrativeAreaEntity(2913L, 2901L, "神木市", 610881, 3, 0),
            new AdministrativeAreaEntity(2914L, 2815L, "安康市", 610900, 2, 0),
            new AdministrativeAreaEntity(2915L, 2914L, "汉滨区", 610902, 3, 0),
            new AdministrativeAreaEntity(2916L, 2914L, "汉阴县", 610921, 3, 0),
            new AdministrativeAreaEntity(2917L, 2914L, "石泉县", 610922, 3, 0),
            new AdministrativeAreaEntity(2918L, 2914L, "宁陕县", 610923, 3, 0),
            new AdministrativeAreaEntity(2919L, 2914L, "紫阳县", 610924, 3, 0),
            new AdministrativeAreaEntity(2920L, 2914L, "岚皋县", 610925, 3, 0),
            new AdministrativeAreaEntity(2921L, 2914L, "平利县", 610926, 3, 0),
            new AdministrativeAreaEntity(2922L, 2914L, "镇坪县", 610927, 3, 0),
            new AdministrativeAreaEntity(2923L, 2914L, "旬阳县", 610928, 3, 0),
            new AdministrativeAreaEntity(2924L, 2914L, "白河县", 610929, 3, 0),
            new AdministrativeAreaEntity(2925L, 2815L, "商洛市", 611000, 2, 0),
            new AdministrativeAreaEntity(2926L, 2925L, "商州区", 611002, 3, 0),
            new AdministrativeAreaEntity(2927L, 2925L, "洛南县", 611021, 3, 0),
            new AdministrativeAreaEntity(2928L, 2925L, "丹凤县", 611022, 3, 0),
            new AdministrativeAreaEntity(2929L, 2925L, "商南县", 611023, 3, 0),
            new AdministrativeAreaEntity(2930L, 2925L, "山阳县", 611024, 3, 0),
            new AdministrativeAreaEntity(2931L, 2925L, "镇安县", 611025, 3, 0),
            new AdministrativeAreaEntity(2932L, 2925L, "柞水县", 611026, 3, 0)
    });

    /**
     * The constructor is private, so INSTANCE is the only instance. It does no work, because data
     * belongs to the class and is filled by the static initializer, not per instance.
     */
    private ShaanxiDivisions() {}

    /**
     * Returns the static list itself, not a copy, so every call gets the same object. If a caller
     * changes that list or its entries, every other caller sees the change. Entries refer to their
     * parents only by id. A new entry therefore needs an id that no other entry uses and a second
     * argument equal to an existing id. Placing it after its parent keeps the parent-before-child
     * order that the rest of the list follows.
     */
    public final List<AdministrativeAreaEntity> getData() {
        // This is a plain field read, so the list is ready as soon as the class has initialized.
        // Repeated calls cost nothing beyond the read and never rebuild the entries.
        return data;
    }
}
