/*
 * Supplies a fixed list of 18 AdministrativeAreaEntity records through a shared INSTANCE, built
 * once in the static initializer. getData returns that same list to every caller. The records form
 * a chain of root, one level-2 record, then the level-3 records.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;

public final class BeijingRegions {

    public static final BeijingRegions INSTANCE = new BeijingRegions();
    private static final List<AdministrativeAreaEntity> data;

    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }

    static {
        // Records 1 and 2 carry the same name string and code 110000, and only these two pass 1 as
        // the last argument. All 16 level-3 records point to 2. Their codes start 1101 while the
        // parent's starts 1100, so matching on a code prefix would not find the parent; the second
        // argument has to be used.
        data = kotlin.collections.CollectionsKt.listOf(new AdministrativeAreaEntity[]{
            new AdministrativeAreaEntity(1L, -1L, "\u5317\u4eac\u5e02", 110000, 1, 1),
            new AdministrativeAreaEntity(2L, 1L, "\u5317\u4eac\u5e02", 110000, 2, 1),
            new AdministrativeAreaEntity(3L, 2L, "\u4e1c\u57ce\u533a", 110101, 3, 0),
            new AdministrativeAreaEntity(4L, 2L, "\u897f\u57ce\u533a", 110102, 3, 0),
            new AdministrativeAreaEntity(5L, 2L, "\u671d\u9633\u533a", 110105, 3, 0),
            new AdministrativeAreaEntity(6L, 2L, "\u4e30\u53f0\u533a", 110106, 3, 0),
            new AdministrativeAreaEntity(7L, 2L, "\u77f3\u666f\u5c71\u533a", 110107, 3, 0),
            new AdministrativeAreaEntity(8L, 2L, "\u6d77\u6dc0\u533a", 110108, 3, 0),
            new AdministrativeAreaEntity(9L, 2L, "\u95e8\u5934\u6c9f\u533a", 110109, 3, 0),
            new AdministrativeAreaEntity(10L, 2L, "\u623f\u5c71\u533a", 110111, 3, 0),
            new AdministrativeAreaEntity(11L, 2L, "\u901a\u5dde\u533a", 110112, 3, 0),
            new AdministrativeAreaEntity(12L, 2L, "\u987a\u4e49\u533a", 110113, 3, 0),
            new AdministrativeAreaEntity(13L, 2L, "\u660c\u5e73\u533a", 110114, 3, 0),
            new AdministrativeAreaEntity(14L, 2L, "\u5927\u5174\u533a", 110115, 3, 0),
            new AdministrativeAreaEntity(15L, 2L, "\u6000\u67d4\u533a", 110116, 3, 0),
            new AdministrativeAreaEntity(16L, 2L, "\u5e73\u8c37\u533a", 110117, 3, 0),
            new AdministrativeAreaEntity(17L, 2L, "\u5bc6\u4e91\u533a", 110118, 3, 0),
            new AdministrativeAreaEntity(18L, 2L, "\u5ef6\u5e86\u533a", 110119, 3, 0)
        });
    }
}
