/*
 * Holds a fixed, in-memory table of the administrative areas of one province at three levels,
 * built once when the class loads. Each row carries its own id and the id of its parent row, so
 * callers can rebuild the tree by following those links. The table is reached through the shared
 * INSTANCE and getData, and nothing here changes it after start-up.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * 甘肃省行政区划静态数据(三级: 省/市/县).
 */
public final class AdminRegions {
    /**
     * Single shared instance for callers. Because data is static, every instance, not only this
     * one, returns the same list from getData.
     */
    public static final AdminRegions INSTANCE = new AdminRegions();

    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{
        // 省
        new AdministrativeAreaEntity(
            2933L,
            -1L,
            "甘肃省",
            620000,
            1,
            0
        ),

        // 兰州市
        new AdministrativeAreaEntity(2934L, 2933L, "兰州市", 620100, 2, 0),
        new AdministrativeAreaEntity(2935L, 2934L, "城关区", 620102, 3, 0),
        new AdministrativeAreaEntity(2936L, 2934L, "七里河区", 620103, 3, 0),
        new AdministrativeAreaEntity(2937L, 2934L, "西固区", 620104, 3, 0),
        new AdministrativeAreaEntity(2938L, 2934L, "安宁区", 620105, 3, 0),
        new AdministrativeAreaEntity(2939L, 2934L, "红古区", 620111, 3, 0),
        new AdministrativeAreaEntity(2940L, 2934L, "永登县", 620121, 3, 0),
        new AdministrativeAreaEntity(2941L, 2934L, "皋兰县", 620122, 3, 0),
        new AdministrativeAreaEntity(2942L, 2934L, "榆中县", 620123, 3, 0),

        // 嘉峪关市
        new AdministrativeAreaEntity(2943L, 2933L, "嘉峪关市", 620200, 2, 0),
        new AdministrativeAreaEntity(2944L, 2943L, "嘉峪关市", 620200, 3, 0),

        // 金昌市
        new AdministrativeAreaEntity(2945L, 2933L, "金昌市", 620300, 2, 0),
        new AdministrativeAreaEntity(2946L, 2945L, "金川区", 620302, 3, 0),
        new AdministrativeAreaEntity(2947L, 2945L, "永昌县", 620321, 3, 0),

        // 白银市
        new AdministrativeAreaEntity(2948L, 2933L, "白银市", 620400, 2, 0),
        new AdministrativeAreaEntity(2949L, 2948L, "白银市", 620400, 3, 0),
        new AdministrativeAreaEntity(2950L, 2948L, "白银区", 620402, 3, 0),
        new AdministrativeAreaEntity(2951L, 2948L, "平川区", 620403, 3, 0),
        new AdministrativeAreaEntity(2952L, 2948L, "靖远县", 620421, 3, 0),
        new AdministrativeAreaEntity(2953L, 2948L, "会宁县", 620422, 3, 0),
        new AdministrativeAreaEntity(2954L, 2948L, "景泰县", 620423, 3, 0),

        // 天水市
        new AdministrativeAreaEntity(2955L, 2933L, "天水市", 620500, 2, 0),
        new AdministrativeAreaEntity(2956L, 2955L, "秦州区", 620502, 3, 0),
        new AdministrativeAreaEntity(2957L, 2955L, "麦积区", 620503, 3, 0),
        new AdministrativeAreaEntity(2958L, 2955L, "清水县", 620521, 3, 0),
        new AdministrativeAreaEntity(2959L, 2955L, "秦安县", 620522, 3, 0),
        new AdministrativeAreaEntity(2960L, 2955L, "甘谷县", 620523, 3, 0),
        new AdministrativeAreaEntity(2961L, 2955L, "武山县", 620524, 3, 0),
        new AdministrativeAreaEntity(2962L, 2955L, "张家川回族自治县", 620525, 3, 0),

        // 武威市
        new AdministrativeAreaEntity(2963L, 2933L, "武威市", 620600, 2, 0),
        new AdministrativeAreaEntity(2964L, 2963L, "凉州区", 620602, 3, 0),
        new AdministrativeAreaEntity(2965L, 2963L, "民勤县", 620621, 3, 0),
        new AdministrativeAreaEntity(2966L, 2963L, "古浪县", 620622, 3, 0),
        new AdministrativeAreaEntity(2967L, 2963L, "天祝藏族自治县", 620623, 3, 0),

        // 张掖市
        new AdministrativeAreaEntity(2968L, 2933L, "张掖市", 620700, 2, 0),
        new AdministrativeAreaEntity(2969L, 2968L, "甘州区", 620702, 3, 0),
        new AdministrativeAreaEntity(2970L, 2968L, "肃南裕固族自治县", 620721, 3, 0),
        new AdministrativeAreaEntity(2971L, 2968L, "民乐县", 620722, 3, 0),
        new AdministrativeAreaEntity(2972L, 2968L, "临泽县", 620723, 3, 0),
        new AdministrativeAreaEntity(2973L, 2968L, "高台县", 620724, 3, 0),
        new AdministrativeAreaEntity(2974L, 2968L, "山丹县", 620725, 3, 0),

        // 平凉市
        new AdministrativeAreaEntity(2975L, 2933L, "平凉市", 620800, 2, 0),
        new AdministrativeAreaEntity(2976L, 2975L, "崆峒区", 620802, 3, 0),
        new AdministrativeAreaEntity(2977L, 2975L, "泾川县", 620821, 3, 0),
        new AdministrativeAreaEntity(2978L, 2975L, "灵台县", 620822, 3, 0),
        new AdministrativeAreaEntity(2979L, 2975L, "崇信县", 620823, 3, 0),
        new AdministrativeAreaEntity(2980L, 2975L, "庄浪县", 620825, 3, 0),
        new AdministrativeAreaEntity(2981L, 2975L, "静宁县", 620826, 3, 0),
        new AdministrativeAreaEntity(2982L, 2975L, "华亭市", 620881, 3, 0),

        // 酒泉市
        new AdministrativeAreaEntity(2983L, 2933L, "酒泉市", 620900, 2, 0),
        new AdministrativeAreaEntity(2984L, 2983L, "肃州区", 620902, 3, 0),
        new AdministrativeAreaEntity(2985L, 2983L, "金塔县", 620921, 3, 0),
        new AdministrativeAreaEntity(2986L, 2983L, "瓜州县", 620922, 3, 0),
        new AdministrativeAreaEntity(2987L, 2983L, "肃北蒙古族自治县", 620923, 3, 0),
        new AdministrativeAreaEntity(2988L, 2983L, "阿克塞哈萨克族自治县", 620924, 3, 0),
        new AdministrativeAreaEntity(2989L, 2983L, "玉门市", 620981, 3, 0),
        new AdministrativeAreaEntity(2990L, 2983L, "敦煌市", 620982, 3, 0),

        // 庆阳市
        new AdministrativeAreaEntity(2991L, 2933L, "庆阳市", 621000, 2, 0),
        new AdministrativeAreaEntity(2992L, 2991L, "庆阳市", 621000, 3, 0),
        new AdministrativeAreaEntity(2993L, 2991L, "西峰区", 621002, 3, 0),
        new AdministrativeAreaEntity(2994L, 2991L, "庆城县", 621021, 3, 0),
        new AdministrativeAreaEntity(2995L, 2991L, "环县", 621022, 3, 0),
        new AdministrativeAreaEntity(2996L, 2991L, "华池县", 621023, 3, 0),
        new AdministrativeAreaEntity(2997L, 2991L, "合水县", 621024, 3, 0),
        new AdministrativeAreaEntity(2998L, 2991L, "正宁县", 621025, 3, 0),
        new AdministrativeAreaEntity(2999L, 2991L, "宁县", 621026, 3, 0),
        new AdministrativeAreaEntity(3000L, 2991L, "镇原县", 621027, 3, 0),

        // 定西市
        new AdministrativeAreaEntity(3001L, 2933L, "定西市", 621100, 2, 0),
        new AdministrativeAreaEntity(3002L, 3001L, "安定区", 621102, 3, 0),
        new AdministrativeAreaEntity(3003L, 3001L, "通渭县", 621121, 3, 0),
        new AdministrativeAreaEntity(3004L, 3001L, "陇西县", 621122, 3, 0),
        new AdministrativeAreaEntity(3005L, 3001L, "渭源县", 621123, 3, 0),
        new AdministrativeAreaEntity(3006L, 3001L, "临洮县", 621124, 3, 0),
        new AdministrativeAreaEntity(3007L, 3001L, "漳县", 621125, 3, 0),
        new AdministrativeAreaEntity(3008L, 3001L, "岷县", 621126, 3, 0),

        // 陇南市
        new AdministrativeAreaEntity(3009L, 2933L, "陇南市", 621200, 2, 0),
        new AdministrativeAreaEntity(3010L, 3009L, "武都区", 621202, 3, 0),
        new AdministrativeAreaEntity(3011L, 3009L, "成县", 621221, 3, 0),
        new AdministrativeAreaEntity(3012L, 3009L, "文县", 621222, 3, 0),
        new AdministrativeAreaEntity(3013L, 3009L, "宕昌县", 621223, 3, 0),
        new AdministrativeAreaEntity(3014L, 3009L, "康县", 621224, 3, 0),
        new AdministrativeAreaEntity(3015L, 3009L, "西和县", 621225, 3, 0),
        new AdministrativeAreaEntity(3016L, 3009L, "礼县", 621226, 3, 0),
        new AdministrativeAreaEntity(3017L, 3009L, "徽县", 621227, 3, 0),
        new AdministrativeAreaEntity(3018L, 3009L, "两当县", 621228, 3, 0),

        // 临夏回族自治州
        new AdministrativeAreaEntity(3019L, 2933L, "临夏回族自治州", 622900, 2, 0),
        new AdministrativeAreaEntity(3020L, 3019L, "临夏市", 622901, 3, 0),
        new AdministrativeAreaEntity(3021L, 3019L, "临夏县", 622921, 3, 0),
        new AdministrativeAreaEntity(3022L, 3019L, "康乐县", 622922, 3, 0),
        new AdministrativeAreaEntity(3023L, 3019L, "永靖县", 622923, 3, 0),
        new AdministrativeAreaEntity(3024L, 3019L, "广河县", 622924, 3, 0),
        new AdministrativeAreaEntity(3025L, 3019L, "和政县", 622925, 3, 0),
        new AdministrativeAreaEntity(3026L, 3019L, "东乡族自治县", 622926, 3, 0),
        new AdministrativeAreaEntity(3027L, 3019L, "积石山保安族东乡族撒拉族自治县", 622927, 3, 0),

        // 甘南藏族自治州
        new AdministrativeAreaEntity(3028L, 2933L, "甘南藏族自治州", 623000, 2, 0),
        new AdministrativeAreaEntity(3029L, 3028L, "合作市", 623001, 3, 0),
        new AdministrativeAreaEntity(3030L, 3028L, "临潭县", 623021, 3, 0),
        new AdministrativeAreaEntity(3031L, 3028L, "卓尼县", 623022, 3, 0),
        new AdministrativeAreaEntity(3032L, 3028L, "舟曲县", 623023, 3, 0),
        new AdministrativeAreaEntity(3033L, 3028L, "迭部县", 623024, 3, 0),
        new AdministrativeAreaEntity(3034L, 3028L, "玛曲县", 623025, 3, 0),
        new AdministrativeAreaEntity(3035L, 3028L, "碌曲县", 623026, 3, 0),
        new AdministrativeAreaEntity(3036L, 3028L, "夏河县", 623027, 3, 0)
    });

    /**
     * Returns the shared static list itself, not a copy, so every caller sees the same rows in the
     * same order as the literal above. Callers that need a tree or a lookup by code group the rows
     * by the parent id or key them by the code. No such index is built here.
     */
    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }
}
