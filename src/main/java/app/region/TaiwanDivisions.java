/*
 * Holds a fixed three-level chain for Taiwan in which every entry repeats the name and the code
 * 710000. Entries link upward by putting the parent's first argument in their own second argument,
 * starting from -1.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * 台湾省地区数据
 */
public final class TaiwanDivisions {

    public static final TaiwanDivisions INSTANCE = new TaiwanDivisions();

    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{
            new AdministrativeAreaEntity(3249L, -1L, "台湾省", 710000, 1, 1),
            new AdministrativeAreaEntity(3250L, 3249L, "台湾省", 710000, 2, 1),
            new AdministrativeAreaEntity(3251L, 3250L, "台湾省", 710000, 3, 1)
    });

    private TaiwanDivisions() {}

    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }
}
