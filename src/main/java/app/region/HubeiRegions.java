/*
 * Holds a fixed table of one province's administrative areas as a flat list of
 * AdministrativeAreaEntity rows, built once when the class initialises and handed out through the
 * shared INSTANCE and getData. The class itself never changes the list after building it. Each row
 * points to the row above it by id, with -1 on the top row, so a caller rebuilds the hierarchy by
 * matching each parent id against the ids already seen. Levels run from 1 for the province through
 * 2 for cities to 3 for districts and counties. For most rows the code nests by prefix: 420102
 * keeps the first four digits of its city 420100, which keeps the first two digits of 420000. The
 * 429xxx cities and the 422800 prefecture break the usual pattern of a city code ending in 00, but
 * they still share the first two digits 42 with the province.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * 湖北省行政区划数据（省、市、区县）。
 * 每项参数依次为：id、父 id（省为 -1）、名称、行政区划编码、层级（1 省，2 市，3 区县）、0。
 */
public final class HubeiRegions {
    /**
     * The single shared instance. All state lives in the static list, so a second instance would
     * only read the same data.
     */
    public static final HubeiRegions INSTANCE = new HubeiRegions();
    public static final int $stable = 8;
    /**
     * Entries are ordered so that every parent comes before its children: the province first, then
     * each city followed by its own districts and counties. Ids run without gaps from 1669 to
     * 1789, which is 121 entries, and each parent id points to an id earlier in the list. A loader
     * that builds the tree in a single pass depends on this order, so a new entry should be
     * inserted after its parent and the later ids kept consistent.
     */
    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{
            new AdministrativeAreaEntity(1669L, -1L, "湖北省", 420000, 1, 0),
            new AdministrativeAreaEntity(1670L, 1669L, "武汉市", 420100, 2, 0),
            new AdministrativeAreaEntity(1671L, 1670L, "江岸区", 420102, 3, 0),
            new AdministrativeAreaEntity(1672L, 1670L, "江汉区", 420103, 3, 0),
            new AdministrativeAreaEntity(1673L, 1670L, "硚口区", 420104, 3, 0),
            new AdministrativeAreaEntity(1674L, 1670L, "汉阳区", 420105, 3, 0),
            new AdministrativeAreaEntity(1675L, 1670L, "武昌区", 420106, 3, 0),
            new AdministrativeAreaEntity(1676L, 1670L, "青山区", 420107, 3, 0),
            new AdministrativeAreaEntity(1677L, 1670L, "洪山区", 420111, 3, 0),
            new AdministrativeAreaEntity(1678L, 1670L, "东西湖区", 420112, 3, 0),
            new AdministrativeAreaEntity(1679L, 1670L, "汉南区", 420113, 3, 0),
            new AdministrativeAreaEntity(1680L, 1670L, "蔡甸区", 420114, 3, 0),
            new AdministrativeAreaEntity(1681L, 1670L, "江夏区", 420115, 3, 0),
            new AdministrativeAreaEntity(1682L, 1670L, "黄陂区", 420116, 3, 0),
            new AdministrativeAreaEntity(1683L, 1670L, "新洲区", 420117, 3, 0),
            new AdministrativeAreaEntity(1684L, 1669L, "黄石市", 420200, 2, 0),
            new AdministrativeAreaEntity(1685L, 1684L, "黄石港区", 420202, 3, 0),
            new AdministrativeAreaEntity(1686L, 1684L, "西塞山区", 420203, 3, 0),
            new AdministrativeAreaEntity(1687L, 1684L, "下陆区", 420204, 3, 0),
            new AdministrativeAreaEntity(1688L, 1684L, "铁山区", 420205, 3, 0),
            new AdministrativeAreaEntity(1689L, 1684L, "阳新县", 420222, 3, 0),
            new AdministrativeAreaEntity(1690L, 1684L, "大冶市", 420281, 3, 0),
            new AdministrativeAreaEntity(1691L, 1669L, "十堰市", 420300, 2, 0),
            new AdministrativeAreaEntity(1692L, 1691L, "茅箭区", 420302, 3, 0),
            new AdministrativeAreaEntity(1693L, 1691L, "张湾区", 420303, 3, 0),
            new AdministrativeAreaEntity(1694L, 1691L, "郧阳区", 420304, 3, 0),
            new AdministrativeAreaEntity(1695L, 1691L, "郧西县", 420322, 3, 0),
            new AdministrativeAreaEntity(1696L, 1691L, "竹山县", 420323, 3, 0),
            new AdministrativeAreaEntity(1697L, 1691L, "竹溪县", 420324, 3, 0),
            new AdministrativeAreaEntity(1698L, 1691L, "房县", 420325, 3, 0),
            new AdministrativeAreaEntity(1699L, 1691L, "丹江口市", 420381, 3, 0),
            new AdministrativeAreaEntity(1700L, 1669L, "宜昌市", 420500, 2, 0),
            new AdministrativeAreaEntity(1701L, 1700L, "西陵区", 420502, 3, 0),
            new AdministrativeAreaEntity(1702L, 1700L, "伍家岗区", 420503, 3, 0),
            new AdministrativeAreaEntity(1703L, 1700L, "点军区", 420504, 3, 0),
            new AdministrativeAreaEntity(1704L, 1700L, "猇亭区", 420505, 3, 0),
            new AdministrativeAreaEntity(1705L, 1700L, "夷陵区", 420506, 3, 0),
            new AdministrativeAreaEntity(1706L, 1700L, "远安县", 420525, 3, 0),
            new AdministrativeAreaEntity(1707L, 1700L, "兴山县", 420526, 3, 0),
            new AdministrativeAreaEntity(1708L, 1700L, "秭归县", 420527, 3, 0),
            new AdministrativeAreaEntity(1709L, 1700L, "长阳土家族自治县", 420528, 3, 0),
            new AdministrativeAreaEntity(1710L, 1700L, "五峰土家族自治县", 420529, 3, 0),
            new AdministrativeAreaEntity(1711L, 1700L, "宜都市", 420581, 3, 0),
            new AdministrativeAreaEntity(1712L, 1700L, "当阳市", 420582, 3, 0),
            new AdministrativeAreaEntity(1713L, 1700L, "枝江市", 420583, 3, 0),
            new AdministrativeAreaEntity(1714L, 1669L, "襄阳市", 420600, 2, 0),
            new AdministrativeAreaEntity(1715L, 1714L, "襄城区", 420602, 3, 0),
            new AdministrativeAreaEntity(1716L, 1714L, "樊城区", 420606, 3, 0),
            new AdministrativeAreaEntity(1717L, 1714L, "襄州区", 420607, 3, 0),
            new AdministrativeAreaEntity(1718L, 1714L, "南漳县", 420624, 3, 0),
            new AdministrativeAreaEntity(1719L, 1714L, "谷城县", 420625, 3, 0),
            new AdministrativeAreaEntity(1720L, 1714L, "保康县", 420626, 3, 0),
            new AdministrativeAreaEntity(1721L, 1714L, "老河口市", 420682, 3, 0),
            new AdministrativeAreaEntity(1722L, 1714L, "枣阳市", 420683, 3, 0),
            new AdministrativeAreaEntity(1723L, 1714L, "宜城市", 420684, 3, 0),
            new AdministrativeAreaEntity(1724L, 1669L, "鄂州市", 420700, 2, 0),
            new AdministrativeAreaEntity(1725L, 1724L, "梁子湖区", 420702, 3, 0),
            new AdministrativeAreaEntity(1726L, 1724L, "华容区", 420703, 3, 0),
            new AdministrativeAreaEntity(1727L, 1724L, "鄂城区", 420704, 3, 0),
            new AdministrativeAreaEntity(1728L, 1669L, "荆门市", 420800, 2, 0),
            new AdministrativeAreaEntity(1729L, 1728L, "东宝区", 420802, 3, 0),
            new AdministrativeAreaEntity(1730L, 1728L, "掇刀区", 420804, 3, 0),
            new AdministrativeAreaEntity(1731L, 1728L, "沙洋县", 420822, 3, 0),
            new AdministrativeAreaEntity(1732L, 1728L, "钟祥市", 420881, 3, 0),
            new AdministrativeAreaEntity(1733L, 1728L, "京山市", 420882, 3, 0),
            new AdministrativeAreaEntity(1734L, 1669L, "孝感市", 420900, 2, 0),
            new AdministrativeAreaEntity(1735L, 1734L, "孝南区", 420902, 3, 0),
            new AdministrativeAreaEntity(1736L, 1734L, "孝昌县", 420921, 3, 0),
            new AdministrativeAreaEntity(1737L, 1734L, "大悟县", 420922, 3, 0),
            new AdministrativeAreaEntity(1738L, 1734L, "云梦县", 420923, 3, 0),
            new AdministrativeAreaEntity(1739L, 1734L, "应城市", 420981, 3, 0),
            new AdministrativeAreaEntity(1740L, 1734L, "安陆市", 420982, 3, 0),
            new AdministrativeAreaEntity(1741L, 1734L, "汉川市", 420984, 3, 0),
            new AdministrativeAreaEntity(1742L, 1669L, "荆州市", 421000, 2, 0),
            new AdministrativeAreaEntity(1743L, 1742L, "沙市区", 421002, 3, 0),
            new AdministrativeAreaEntity(1744L, 1742L, "荆州区", 421003, 3, 0),
            new AdministrativeAreaEntity(1745L, 1742L, "公安县", 421022, 3, 0),
            new AdministrativeAreaEntity(1746L, 1742L, "监利县", 421023, 3, 0),
            new AdministrativeAreaEntity(1747L, 1742L, "江陵县", 421024, 3, 0),
            new AdministrativeAreaEntity(1748L, 1742L, "石首市", 421081, 3, 0),
            new AdministrativeAreaEntity(1749L, 1742L, "洪湖市", 421083, 3, 0),
            new AdministrativeAreaEntity(1750L, 1742L, "松滋市", 421087, 3, 0),
            new AdministrativeAreaEntity(1751L, 1669L, "黄冈市", 421100, 2, 0),
            new AdministrativeAreaEntity(1752L, 1751L, "黄州区", 421102, 3, 0),
            new AdministrativeAreaEntity(1753L, 1751L, "团风县", 421121, 3, 0),
            new AdministrativeAreaEntity(1754L, 1751L, "红安县", 421122, 3, 0),
            new AdministrativeAreaEntity(1755L, 1751L, "罗田县", 421123, 3, 0),
            new AdministrativeAreaEntity(1756L, 1751L, "英山县", 421124, 3, 0),
            new AdministrativeAreaEntity(1757L, 1751L, "浠水县", 421125, 3, 0),
            new AdministrativeAreaEntity(1758L, 1751L, "蕲春县", 421126, 3, 0),
            new AdministrativeAreaEntity(1759L, 1751L, "黄梅县", 421127, 3, 0),
            new AdministrativeAreaEntity(1760L, 1751L, "麻城市", 421181, 3, 0),
            new AdministrativeAreaEntity(1761L, 1751L, "武穴市", 421182, 3, 0),
            new AdministrativeAreaEntity(1762L, 1669L, "咸宁市", 421200, 2, 0),
            new AdministrativeAreaEntity(1763L, 1762L, "咸安区", 421202, 3, 0),
            new AdministrativeAreaEntity(1764L, 1762L, "嘉鱼县", 421221, 3, 0),
            new AdministrativeAreaEntity(1765L, 1762L, "通城县", 421222, 3, 0),
            new AdministrativeAreaEntity(1766L, 1762L, "崇阳县", 421223, 3, 0),
            new AdministrativeAreaEntity(1767L, 1762L, "通山县", 421224, 3, 0),
            new AdministrativeAreaEntity(1768L, 1762L, "赤壁市", 421281, 3, 0),
            new AdministrativeAreaEntity(1769L, 1669L, "随州市", 421300, 2, 0),
            new AdministrativeAreaEntity(1770L, 1769L, "曾都区", 421303, 3, 0),
            new AdministrativeAreaEntity(1771L, 1769L, "随县", 421321, 3, 0),
            new AdministrativeAreaEntity(1772L, 1769L, "广水市", 421381, 3, 0),
            new AdministrativeAreaEntity(1773L, 1669L, "恩施土家族苗族自治州", 422800, 2, 0),
            new AdministrativeAreaEntity(1774L, 1773L, "恩施市", 422801, 3, 0),
            new AdministrativeAreaEntity(1775L, 1773L, "利川市", 422802, 3, 0),
            new AdministrativeAreaEntity(1776L, 1773L, "建始县", 422822, 3, 0),
            new AdministrativeAreaEntity(1777L, 1773L, "巴东县", 422823, 3, 0),
            new AdministrativeAreaEntity(1778L, 1773L, "宣恩县", 422825, 3, 0),
            new AdministrativeAreaEntity(1779L, 1773L, "咸丰县", 422826, 3, 0),
            new AdministrativeAreaEntity(1780L, 1773L, "来凤县", 422827, 3, 0),
            new AdministrativeAreaEntity(1781L, 1773L, "鹤峰县", 422828, 3, 0),
            new AdministrativeAreaEntity(1782L, 1669L, "仙桃市", 429004, 2, 0),
            new AdministrativeAreaEntity(1783L, 1782L, "仙桃市", 429004, 3, 0),
            new AdministrativeAreaEntity(1784L, 1669L, "潜江市", 429005, 2, 0),
            new AdministrativeAreaEntity(1785L, 1784L, "潜江市", 429005, 3, 0),
            new AdministrativeAreaEntity(1786L, 1669L, "天门市", 429006, 2, 0),
            new AdministrativeAreaEntity(1787L, 1786L, "天门市", 429006, 3, 0),
            new AdministrativeAreaEntity(1788L, 1669L, "神农架林区", 429021, 2, 0),
            new AdministrativeAreaEntity(1789L, 1788L, "神农架林区", 429021, 3, 0)
    });

    /**
     * Returns the same list object on every call, built once when the class is initialised.
     * Changes a caller makes to the list would be seen by all other callers.
     */
    public final List<AdministrativeAreaEntity> getData() {
        // Neither names nor codes in the returned list are unique, so a lookup must also check
        // level or parent id. The four level-2 rows 仙桃市, 潜江市, 天门市 and 神农架林区 each have exactly one
        // level-3 child with the same name and code. For example, 429004 appears both at id 1782
        // (level 2) and at id 1783 (level 3, parent 1782). A search by code alone therefore finds
        // two rows for each of these places, and a picker that lists a city's children shows that
        // city's own name again as its only district.
        return data;
    }
}
