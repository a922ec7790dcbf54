/*
 * Holds a fixed, in-memory tree of Hainan administrative areas as one shared list, built once when
 * the class loads and handed out unchanged through getData. Entries are linked by number: each
 * one's second argument names the first argument of its parent, and the root uses -1.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class HainanRegions {
    /**
     * The only holder of the list; the private constructor keeps callers from making other
     * instances.
     */
    public static final HainanRegions INSTANCE = new HainanRegions();
    public static final int $stable = 8;
    /**
     * Has 45 entries with ids 2199 to 2243 in order, each listed after its parent. The fifth
     * argument tracks depth: 2201's parent is 2200 (depth 2), whose parent is 2199 (depth 1,
     * parent -1), so 2201 sits at depth 3. Areas such as 三沙市 have no lower split, so each appears
     * twice with the same name and code: once at depth 2 and once as its own depth-3 child.
     */
    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{new AdministrativeAreaEntity(2199, -1, "海南省", 460000, 1, 0), new AdministrativeAreaEntity(2200, 2199, "海口市", 460100, 2, 0), new AdministrativeAreaEntity(2201, 2200, "秀英区", 460105, 3, 0), new AdministrativeAreaEntity(2202, 2200, "龙华区", 460106, 3, 0), new AdministrativeAreaEntity(2203, 2200, "琼山区", 460107, 3, 0), new AdministrativeAreaEntity(2204, 2200, "美兰区", 460108, 3, 0), new AdministrativeAreaEntity(2205, 2199, "三亚市", 460200, 2, 0), new AdministrativeAreaEntity(2206, 2205, "海棠区", 460202, 3, 0), new AdministrativeAreaEntity(2207, 2205, "吉阳区", 460203, 3, 0), new AdministrativeAreaEntity(2208, 2205, "天涯区", 460204, 3, 0), new AdministrativeAreaEntity(2209, 2205, "崖州区", 460205, 3, 0), new AdministrativeAreaEntity(2210, 2199, "三沙市", 460300, 2, 0), new AdministrativeAreaEntity(2211, 2210, "三沙市", 460300, 3, 0), new AdministrativeAreaEntity(2212, 2199, "儋州市", 460400, 2, 0), new AdministrativeAreaEntity(2213, 2212, "儋州市", 460400, 3, 0), new AdministrativeAreaEntity(2214, 2199, "五指山市", 469001, 2, 0), new AdministrativeAreaEntity(2215, 2214, "五指山市", 469001, 3, 0), new AdministrativeAreaEntity(2216, 2199, "琼海市", 469002, 2, 0), new AdministrativeAreaEntity(2217, 2216, "琼海市", 469002, 3, 0), new AdministrativeAreaEntity(2218, 2199, "文昌市", 469005, 2, 0), new AdministrativeAreaEntity(2219, 2218, "文昌市", 469005, 3, 0), new AdministrativeAreaEntity(2220, 2199, "万宁市", 469006, 2, 0), new AdministrativeAreaEntity(2221, 2220, "万宁市", 469006, 3, 0), new AdministrativeAreaEntity(2222, 2199, "东方市", 469007, 2, 0), new AdministrativeAreaEntity(2223, 2222, "东方市", 469007, 3, 0), new AdministrativeAreaEntity(2224, 2199, "定安县", 469021, 2, 0), new AdministrativeAreaEntity(2225, 2224, "定安县", 469021, 3, 0), new AdministrativeAreaEntity(2226, 2199, "屯昌县", 469022, 2, 0), new AdministrativeAreaEntity(2227, 2226, "屯昌县", 469022, 3, 0), new AdministrativeAreaEntity(2228, 2199, "澄迈县", 469023, 2, 0), new AdministrativeAreaEntity(2229, 2228, "澄迈县", 469023, 3, 0), new AdministrativeAreaEntity(2230, 2199, "临高县", 469024, 2, 0), new AdministrativeAreaEntity(2231, 2230, "临高县", 469024, 3, 0), new AdministrativeAreaEntity(2232, 2199, "白沙黎族自治县", 469025, 2, 0), new AdministrativeAreaEntity(2233, 2232, "白沙黎族自治县", 469025, 3, 0), new AdministrativeAreaEntity(2234, 2199, "昌江黎族自治县", 469026, 2, 0), new AdministrativeAreaEntity(2235, 2234, "昌江黎族自治县", 469026, 3, 0), new AdministrativeAreaEntity(2236, 2199, "乐东黎族自治县", 469027, 2, 0), new AdministrativeAreaEntity(2237, 2236, "乐东黎族自治县", 469027, 3, 0), new AdministrativeAreaEntity(2238, 2199, "陵水黎族自治县", 469028, 2, 0), new AdministrativeAreaEntity(2239, 2238, "陵水黎族自治县", 469028, 3, 0), new AdministrativeAreaEntity(2240, 2199, "保亭黎族苗族自治县", 469029, 2, 0), new AdministrativeAreaEntity(2241, 2240, "保亭黎族苗族自治县", 469029, 3, 0), new AdministrativeAreaEntity(2242, 2199, "琼中黎族苗族自治县", 469030, 2, 0), new AdministrativeAreaEntity(2243, 2242, "琼中黎族苗族自治县", 469030, 3, 0)});

    private HainanRegions() {
    }

    /**
     * Returns the same list object on every call, so all callers share one instance.
     */
    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }
}
