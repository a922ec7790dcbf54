/*
 * Holds a fixed three-entry chain for Hong Kong behind one shared instance. All three entries
 * repeat the same name and code 810000. Each entry names its parent by putting the parent's first
 * argument in its own second argument, and the top entry uses -1.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * 香港特别行政区地区数据
 */
public final class HongKongDivisions {

    public static final HongKongDivisions INSTANCE = new HongKongDivisions();

    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{
            new AdministrativeAreaEntity(3252L, -1L, "香港特别行政区", 810000, 1, 1),
            new AdministrativeAreaEntity(3253L, 3252L, "香港特别行政区", 810000, 2, 1),
            new AdministrativeAreaEntity(3254L, 3253L, "香港特别行政区", 810000, 3, 1)});

    private HongKongDivisions() {}

    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }
}
