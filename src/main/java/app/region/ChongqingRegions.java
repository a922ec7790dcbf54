/*
 * Supplies a fixed list of 40 AdministrativeAreaEntity records, built once in the static
 * initializer and returned unchanged by getData to every caller. The first long runs without gaps
 * from 2244 to 2283. The records form a three-level tree: a root, one level-2 record directly
 * beneath it, and 38 level-3 records that all hang from that level-2 record.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;

/**
 * No constructor is declared, so other instances can be made, but they all share the static list.
 */
public final class ChongqingRegions {

    public static final ChongqingRegions INSTANCE = new ChongqingRegions();
    /**
     * Final and set only in the static block, which runs after INSTANCE is created. Through
     * INSTANCE.getData() it is always populated, because that call first completes class
     * initialization.
     */
    private static final List<AdministrativeAreaEntity> data;

    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }

    static {
        // Records 2244 and 2245 share the same name string and code 500000, and both pass 1 as the
        // last argument. Every level-3 record passes 0 and names 2245 as parent. Level-3 codes are
        // not contiguous: they run 500101 to 500120, then 500151 to 500156, then 500229 to 500243.
        // Neither their order nor a code prefix links them to the parent, whose code begins 5000
        // while theirs begin 5001 or 5002. Only the second argument gives the parent.
        data = kotlin.collections.CollectionsKt.listOf(new AdministrativeAreaEntity[]{
            new AdministrativeAreaEntity(2244L, -1L, "\u91cd\u5e86\u5e02", 500000, 1, 1),
            new AdministrativeAreaEntity(2245L, 2244L, "\u91cd\u5e86\u5e02", 500000, 2, 1),
            new AdministrativeAreaEntity(2246L, 2245L, "\u4e07\u5dde\u533a", 500101, 3, 0),
            new AdministrativeAreaEntity(2247L, 2245L, "\u6daa\u9675\u533a", 500102, 3, 0),
            new AdministrativeAreaEntity(2248L, 2245L, "\u6e1d\u4e2d\u533a", 500103, 3, 0),
            new AdministrativeAreaEntity(2249L, 2245L, "\u5927\u6e21\u53e3\u533a", 500104, 3, 0),
            new AdministrativeAreaEntity(2250L, 2245L, "\u6c5f\u5317\u533a", 500105, 3, 0),
            new AdministrativeAreaEntity(2251L, 2245L, "\u6c99\u576a\u575d\u533a", 500106, 3, 0),
            new AdministrativeAreaEntity(2252L, 2245L, "\u4e5d\u9f99\u5761\u533a", 500107, 3, 0),
            new AdministrativeAreaEntity(2253L, 2245L, "\u5357\u5cb8\u533a", 500108, 3, 0),
            new AdministrativeAreaEntity(2254L, 2245L, "\u5317\u789a\u533a", 500109, 3, 0),
            new AdministrativeAreaEntity(2255L, 2245L, "\u7da6\u6c5f\u533a", 500110, 3, 0),
            new AdministrativeAreaEntity(2256L, 2245L, "\u5927\u8db3\u533a", 500111, 3, 0),
            new AdministrativeAreaEntity(2257L, 2245L, "\u6e1d\u5317\u533a", 500112, 3, 0),
            new AdministrativeAreaEntity(2258L, 2245L, "\u5df4\u5357\u533a", 500113, 3, 0),
            new AdministrativeAreaEntity(2259L, 2245L, "\u9ed4\u6c5f\u533a", 500114, 3, 0),
            new AdministrativeAreaEntity(2260L, 2245L, "\u957f\u5bff\u533a", 500115, 3, 0),
            new AdministrativeAreaEntity(2261L, 2245L, "\u6c5f\u6d25\u533a", 500116, 3, 0),
            new AdministrativeAreaEntity(2262L, 2245L, "\u5408\u5ddd\u533a", 500117, 3, 0),
            new AdministrativeAreaEntity(2263L, 2245L, "\u6c38\u5ddd\u533a", 500118, 3, 0),
            new AdministrativeAreaEntity(2264L, 2245L, "\u5357\u5ddd\u533a", 500119, 3, 0),
            new AdministrativeAreaEntity(2265L, 2245L, "\u74a7\u5c71\u533a", 500120, 3, 0),
            new AdministrativeAreaEntity(2266L, 2245L, "\u94dc\u6881\u533a", 500151, 3, 0),
            new AdministrativeAreaEntity(2267L, 2245L, "\u6f7c\u5357\u533a", 500152, 3, 0),
            new AdministrativeAreaEntity(2268L, 2245L, "\u8363\u660c\u533a", 500153, 3, 0),
            new AdministrativeAreaEntity(2269L, 2245L, "\u5f00\u5dde\u533a", 500154, 3, 0),
            new AdministrativeAreaEntity(2270L, 2245L, "\u6881\u5e73\u533a", 500155, 3, 0),
            new AdministrativeAreaEntity(2271L, 2245L, "\u6b66\u9686\u533a", 500156, 3, 0),
            new AdministrativeAreaEntity(2272L, 2245L, "\u57ce\u53e3\u53bf", 500229, 3, 0),
            new AdministrativeAreaEntity(2273L, 2245L, "\u4e30\u90fd\u53bf", 500230, 3, 0),
            new AdministrativeAreaEntity(2274L, 2245L, "\u57ab\u6c5f\u53bf", 500231, 3, 0),
            new AdministrativeAreaEntity(2275L, 2245L, "\u5fe0\u53bf", 500233, 3, 0),
            new AdministrativeAreaEntity(2276L, 2245L, "\u4e91\u9633\u53bf", 500235, 3, 0),
            new AdministrativeAreaEntity(2277L, 2245L, "\u5949\u8282\u53bf", 500236, 3, 0),
            new AdministrativeAreaEntity(2278L, 2245L, "\u5deb\u5c71\u53bf", 500237, 3, 0),
            new AdministrativeAreaEntity(2279L, 2245L, "\u5deb\u6eaa\u53bf", 500238, 3, 0),
            new AdministrativeAreaEntity(2280L, 2245L, "\u77f3\u67f1\u571f\u5bb6\u65cf\u81ea\u6cbb\u53bf", 500240, 3, 0),
            new AdministrativeAreaEntity(2281L, 2245L, "\u79c0\u5c71\u571f\u5bb6\u65cf\u82d7\u65cf\u81ea\u6cbb\u53bf", 500241, 3, 0),
            new AdministrativeAreaEntity(2282L, 2245L, "\u9149\u9633\u571f\u5bb6\u65cf\u82d7\u65cf\u81ea\u6cbb\u53bf", 500242, 3, 0),
            new AdministrativeAreaEntity(2283L, 2245L, "\u5f6d\u6c34\u82d7\u65cf\u571f\u5bb6\u65cf\u81ea\u6cbb\u53bf", 500243, 3, 0)
        });
    }
}
