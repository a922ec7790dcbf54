/*
 * Supplies a fixed three-record AdministrativeAreaEntity chain through a shared INSTANCE, built
 * once and returned by getData.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;

public final class MacauRegions {

    public static final MacauRegions INSTANCE = new MacauRegions();
    private static final List<AdministrativeAreaEntity> data;

    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }

    static {
        // Each record is the parent of the next, one level deeper. All three share the name string
        // and code 820000, and all pass 1 as the last argument.
        data = kotlin.collections.CollectionsKt.listOf(new AdministrativeAreaEntity[]{
            new AdministrativeAreaEntity(3255L, -1L, "\u6fb3\u95e8\u7279\u522b\u884c\u653f\u533a", 820000, 1, 1),
            new AdministrativeAreaEntity(3256L, 3255L, "\u6fb3\u95e8\u7279\u522b\u884c\u653f\u533a", 820000, 2, 1),
            new AdministrativeAreaEntity(3257L, 3256L, "\u6fb3\u95e8\u7279\u522b\u884c\u653f\u533a", 820000, 3, 1)
        });
    }
}
