/*
 * Holds a fixed, in-memory table of 70 administrative areas and exposes it through a single shared
 * instance. The areas form a three-level tree: one root, nine second-level entries, and the
 * third-level entries under them, linked by numeric references. Nothing here filters, searches or
 * changes the table, so any lookup by parent or code happens in callers of getData.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class JilinRegionData {
    /**
     * Shared instance for callers; the table itself is static, so every instance of this class
     * reads the same list.
     */
    public static final JilinRegionData INSTANCE = new JilinRegionData();
    /**
     * The second value of each entry is the first value of another entry, and the root uses -1.
     * For example, 578 points to 577, which points to 576, which points to -1; their fifth values
     * are 3, 2 and 1 respectively. Ids run consecutively from 576 to 645. Each second-level entry
     * comes directly before its own children, so parents always appear earlier in the list than
     * their children. Each six-digit code shares its first four digits with its parent's code:
     * 220102 sits under 220100, and 222401 sits under 222400. Second-level codes end in 00, and
     * the root's code is 220000. The last value is 0 in every entry.
     */
    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{new AdministrativeAreaEntity(576L, -1L,
            "吉林省", 220000, 1, 0), new AdministrativeAreaEntity(577L, 576L, "长春市", 220100, 2, 0), new AdministrativeAreaEntity(578L, 577L, "南关区", 220102, 3, 0), new AdministrativeAreaEntity(579L, 577L, "宽城区", 220103, 3, 0), new AdministrativeAreaEntity(580L, 577L, "朝阳区", 220104, 3, 0), new AdministrativeAreaEntity(581L, 577L, "二道区", 220105, 3, 0), new AdministrativeAreaEntity(582L, 577L, "绿园区", 220106, 3, 0), new AdministrativeAreaEntity(583L, 577L, "双阳区", 220112, 3, 0), new AdministrativeAreaEntity(584L, 577L, "九台区", 220113, 3, 0), new AdministrativeAreaEntity(585L, 577L, "农安县", 220122, 3, 0), new AdministrativeAreaEntity(586L, 577L, "榆树市", 220182, 3, 0), new AdministrativeAreaEntity(587L, 577L, "德惠市", 220183, 3, 0), new AdministrativeAreaEntity(588L, 577L, "公主岭市", 220184, 3, 0), new AdministrativeAreaEntity(589L, 576L, "吉林市", 220200, 2, 0), new AdministrativeAreaEntity(590L, 589L, "昌邑区", 220202, 3, 0), new AdministrativeAreaEntity(591L, 589L, "龙潭区", 220203, 3, 0), new AdministrativeAreaEntity(592L, 589L, "船营区", 220204, 3, 0), new AdministrativeAreaEntity(593L, 589L, "丰满区", 220211, 3, 0), new AdministrativeAreaEntity(594L, 589L, "永吉县", 220221, 3, 0), new AdministrativeAreaEntity(595L, 589L, "蛟河市", 220281, 3, 0), new AdministrativeAreaEntity(596L, 589L, "桦甸市", 220282, 3, 0), new AdministrativeAreaEntity(597L, 589L, "舒兰市", 220283, 3, 0), new AdministrativeAreaEntity(598L, 589L, "磐石市", 220284, 3, 0), new AdministrativeAreaEntity(599L, 576L, "四平市", 220300, 2, 0), new AdministrativeAreaEntity(600L, 599L, "铁西区", 220302, 3, 0), new AdministrativeAreaEntity(601L, 599L, "铁东区", 220303, 3, 0), new AdministrativeAreaEntity(602L, 599L, "梨树县", 220322, 3, 0), new AdministrativeAreaEntity(603L, 599L, "伊通满族自治县", 220323, 3, 0), new AdministrativeAreaEntity(604L, 599L, "双辽市", 220382, 3, 0), new AdministrativeAreaEntity(605L, 576L, "辽源市", 220400, 2, 0), new AdministrativeAreaEntity(606L, 605L, "龙山区", 220402, 3, 0), new AdministrativeAreaEntity(607L, 605L, "西安区", 220403, 3, 0), new AdministrativeAreaEntity(608L, 605L, "东丰县", 220421, 3, 0), new AdministrativeAreaEntity(609L, 605L, "东辽县", 220422, 3, 0), new AdministrativeAreaEntity(610L, 576L, "通化市", 220500, 2, 0), new AdministrativeAreaEntity(611L, 610L, "东昌区", 220502, 3, 0), new AdministrativeAreaEntity(612L, 610L, "二道江区", 220503, 3, 0), new AdministrativeAreaEntity(613L, 610L, "通化县", 220521, 3, 0), new AdministrativeAreaEntity(614L, 610L, "辉南县", 220523, 3, 0), new AdministrativeAreaEntity(615L, 610L, "柳河县", 220524, 3, 0), new AdministrativeAreaEntity(616L, 610L, "梅河口市", 220581, 3, 0), new AdministrativeAreaEntity(617L, 610L, "集安市", 220582, 3, 0), new AdministrativeAreaEntity(618L, 576L, "白山市", 220600, 2, 0), new AdministrativeAreaEntity(619L, 618L, "浑江区", 220602, 3, 0), new AdministrativeAreaEntity(620L, 618L, "江源区", 220605, 3, 0), new AdministrativeAreaEntity(621L, 618L, "抚松县", 220621, 3, 0), new AdministrativeAreaEntity(622L, 618L, "靖宇县", 220622, 3, 0), new AdministrativeAreaEntity(623L, 618L, "长白朝鲜族自治县", 220623, 3, 0), new AdministrativeAreaEntity(624L, 618L, "临江市", 220681, 3, 0), new AdministrativeAreaEntity(625L, 576L, "松原市", 220700, 2, 0), new AdministrativeAreaEntity(626L, 625L, "宁江区", 220702, 3, 0), new AdministrativeAreaEntity(627L, 625L, "前郭尔罗斯蒙古族自治县", 220721, 3, 0), new AdministrativeAreaEntity(628L, 625L, "长岭县", 220722, 3, 0), new AdministrativeAreaEntity(629L, 625L, "乾安县", 220723, 3, 0), new AdministrativeAreaEntity(630L, 625L, "扶余市", 220781, 3, 0), new AdministrativeAreaEntity(631L, 576L, "白城市", 220800, 2, 0), new AdministrativeAreaEntity(632L, 631L, "洮北区", 220802, 3, 0), new AdministrativeAreaEntity(633L, 631L, "镇赉县", 220821, 3, 0), new AdministrativeAreaEntity(634L, 631L, "通榆县", 220822, 3, 0), new AdministrativeAreaEntity(635L, 631L, "洮南市", 220881, 3, 0), new AdministrativeAreaEntity(636L, 631L, "大安市", 220882, 3, 0), new AdministrativeAreaEntity(637L, 576L, "延边朝鲜族自治州", 222400, 2, 0), new AdministrativeAreaEntity(638L, 637L, "延吉市", 222401, 3, 0), new AdministrativeAreaEntity(639L, 637L, "图们市", 222402, 3, 0), new AdministrativeAreaEntity(640L, 637L, "敦化市", 222403, 3, 0), new AdministrativeAreaEntity(641L, 637L, "珲春市", 222404, 3, 0), new AdministrativeAreaEntity(642L, 637L, "龙井市", 222405, 3, 0), new AdministrativeAreaEntity(643L, 637L, "和龙市", 222406, 3, 0), new AdministrativeAreaEntity(644L, 637L, "汪清县", 222424, 3, 0), new AdministrativeAreaEntity(645L, 637L, "安图县", 222426, 3, 0)});
    /**
     * Assigned only in the static block below and not changed anywhere else in this class.
     */
    public static final int $stable;

    static {
        $stable = 8;
    }

    /**
     * Returns a raw List, so callers must cast each element to AdministrativeAreaEntity. Every
     * call returns the same list object, so all callers share it.
     */
    public final List getData() {
        return data;
    }
}
