/*
 * Provides a fixed tree for Tianjin through a shared singleton. It holds one top entry, one middle
 * entry that repeats the top entry's name and code, and sixteen districts beneath the middle
 * entry. getData returns all eighteen entries as one list.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * 天津市地区数据
 */
public final class TianjinDivisions {

    public static final TianjinDivisions INSTANCE = new TianjinDivisions();

    /**
     * Entries are listed parent first, so one forward pass can resolve every second argument to an
     * entry already seen. The districts hang off id 20, not the root 19, so they sit at level 3,
     * the same depth as the Shaanxi districts. District codes run from 120101 to 120106 and then
     * from 120110 to 120119. The last argument is 1 only on the two entries whose name and code
     * repeat.
     */
    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{
            new AdministrativeAreaEntity(19L, -1L, "天津市", 120000, 1, 1),
            new AdministrativeAreaEntity(20L, 19L, "天津市", 120000, 2, 1),
            new AdministrativeAreaEntity(21L, 20L, "和平区", 120101, 3, 0),
            new AdministrativeAreaEntity(22L, 20L, "河东区", 120102, 3, 0),
            new AdministrativeAreaEntity(23L, 20L, "河西区", 120103, 3, 0),
            new AdministrativeAreaEntity(24L, 20L, "南开区", 120104, 3, 0),
            new AdministrativeAreaEntity(25L, 20L, "河北区", 120105, 3, 0),
            new AdministrativeAreaEntity(26L, 20L, "红桥区", 120106, 3, 0),
            new AdministrativeAreaEntity(27L, 20L, "东丽区", 120110, 3, 0),
            new AdministrativeAreaEntity(28L, 20L, "西青区", 120111, 3, 0),
            new AdministrativeAreaEntity(29L, 20L, "津南区", 120112, 3, 0),
            new AdministrativeAreaEntity(30L, 20L, "北辰区", 120113, 3, 0),
            new AdministrativeAreaEntity(31L, 20L, "武清区", 120114, 3, 0),
            new AdministrativeAreaEntity(32L, 20L, "宝坻区", 120115, 3, 0),
            new AdministrativeAreaEntity(33L, 20L, "滨海新区", 120116, 3, 0),
            new AdministrativeAreaEntity(34L, 20L, "宁河区", 120117, 3, 0),
            new AdministrativeAreaEntity(35L, 20L, "静海区", 120118, 3, 0),
            new AdministrativeAreaEntity(36L, 20L, "蓟州区", 120119, 3, 0)
    });

    private TianjinDivisions() {}

    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }
}
