/*
 * Holds a fixed, in-memory table of 115 AdministrativeAreaEntity records that form a three-level
 * tree, and exposes it through the singleton INSTANCE and getData. Nothing is loaded or computed
 * at run time: the list is built once when the class initializes, and the same list object is
 * handed to every caller. Each record points to its parent by id, so callers rebuild the hierarchy
 * by matching a row's second constructor argument against another row's first. The table has one
 * row at level 1, fourteen at level 2 and a hundred at level 3, and every level-3 row hangs under
 * a level-2 row.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Area data table (ids 461–575).
 */
public final class LiaoningRegions {

    /**
     * Single shared instance. getData reads only the static list, so this object carries no state
     * of its own, and any instance of the class would return the same list.
     */
    public static final LiaoningRegions INSTANCE = new LiaoningRegions();

    /**
     * Each entry passes, in order, its own id, its parent's id, a name, a six-digit code, a depth
     * from 1 to 3, and a trailing 0 that every row here shares. Ids run without gaps from 461 to
     * 575, and every parent appears before its children, so one forward pass can resolve all
     * parents. Only the root has parent -1. Codes nest by prefix: the root has 210000, and row 462
     * has 210100, keeping the root's first two digits. Row 462's children run from 210102 to
     * 210181, keeping its first four digits.
     */
    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{
        new AdministrativeAreaEntity(461L, -1L, "辽宁省", 210000, 1, 0),
        new AdministrativeAreaEntity(462L, 461L, "沈阳市", 210100, 2, 0),
        new AdministrativeAreaEntity(463L, 462L, "和平区", 210102, 3, 0),
        new AdministrativeAreaEntity(464L, 462L, "沈河区", 210103, 3, 0),
        new AdministrativeAreaEntity(465L, 462L, "大东区", 210104, 3, 0),
        new AdministrativeAreaEntity(466L, 462L, "皇姑区", 210105, 3, 0),
        new AdministrativeAreaEntity(467L, 462L, "铁西区", 210106, 3, 0),
        new AdministrativeAreaEntity(468L, 462L, "苏家屯区", 210111, 3, 0),
        new AdministrativeAreaEntity(469L, 462L, "浑南区", 210112, 3, 0),
        new AdministrativeAreaEntity(470L, 462L, "沈北新区", 210113, 3, 0),
        new AdministrativeAreaEntity(471L, 462L, "于洪区", 210114, 3, 0),
        new AdministrativeAreaEntity(472L, 462L, "辽中区", 210115, 3, 0),
        new AdministrativeAreaEntity(473L, 462L, "康平县", 210123, 3, 0),
        new AdministrativeAreaEntity(474L, 462L, "法库县", 210124, 3, 0),
        new AdministrativeAreaEntity(475L, 462L, "新民市", 210181, 3, 0),
        new AdministrativeAreaEntity(476L, 461L, "大连市", 210200, 2, 0),
        new AdministrativeAreaEntity(477L, 476L, "中山区", 210202, 3, 0),
        new AdministrativeAreaEntity(478L, 476L, "西岗区", 210203, 3, 0),
        new AdministrativeAreaEntity(479L, 476L, "沙河口区", 210204, 3, 0),
        new AdministrativeAreaEntity(480L, 476L, "甘井子区", 210211, 3, 0),
        new AdministrativeAreaEntity(481L, 476L, "旅顺口区", 210212, 3, 0),
        new AdministrativeAreaEntity(482L, 476L, "金州区", 210213, 3, 0),
        new AdministrativeAreaEntity(483L, 476L, "普兰店区", 210214, 3, 0),
        new AdministrativeAreaEntity(484L, 476L, "长海县", 210224, 3, 0),
        new AdministrativeAreaEntity(485L, 476L, "瓦房店市", 210281, 3, 0),
        new AdministrativeAreaEntity(486L, 476L, "庄河市", 210283, 3, 0),
        new AdministrativeAreaEntity(487L, 461L, "鞍山市", 210300, 2, 0),
        new AdministrativeAreaEntity(488L, 487L, "铁东区", 210302, 3, 0),
        new AdministrativeAreaEntity(489L, 487L, "铁西区", 210303, 3, 0),
        new AdministrativeAreaEntity(490L, 487L, "立山区", 210304, 3, 0),
        new AdministrativeAreaEntity(491L, 487L, "千山区", 210311, 3, 0),
        new AdministrativeAreaEntity(492L, 487L, "台安县", 210321, 3, 0),
        new AdministrativeAreaEntity(493L, 487L, "岫岩满族自治县", 210323, 3, 0),
        new AdministrativeAreaEntity(494L, 487L, "海城市", 210381, 3, 0),
        new AdministrativeAreaEntity(495L, 461L, "抚顺市", 210400, 2, 0),
        new AdministrativeAreaEntity(496L, 495L, "新抚区", 210402, 3, 0),
        new AdministrativeAreaEntity(497L, 495L, "东洲区", 210403, 3, 0),
        new AdministrativeAreaEntity(498L, 495L, "望花区", 210404, 3, 0),
        new AdministrativeAreaEntity(499L, 495L, "顺城区", 210411, 3, 0),
        new AdministrativeAreaEntity(500L, 495L, "抚顺县", 210421, 3, 0),
        new AdministrativeAreaEntity(501L, 495L, "新宾满族自治县", 210422, 3, 0),
        new AdministrativeAreaEntity(502L, 495L, "清原满族自治县", 210423, 3, 0),
        new AdministrativeAreaEntity(503L, 461L, "本溪市", 210500, 2, 0),
        new AdministrativeAreaEntity(504L, 503L, "平山区", 210502, 3, 0),
        new AdministrativeAreaEntity(505L, 503L, "溪湖区", 210503, 3, 0),
        new AdministrativeAreaEntity(506L, 503L, "明山区", 210504, 3, 0),
        new AdministrativeAreaEntity(507L, 503L, "南芬区", 210505, 3, 0),
        new AdministrativeAreaEntity(508L, 503L, "本溪满族自治县", 210521, 3, 0),
        new AdministrativeAreaEntity(509L, 503L, "桓仁满族自治县", 210522, 3, 0),
        new AdministrativeAreaEntity(510L, 461L, "丹东市", 210600, 2, 0),
        new AdministrativeAreaEntity(511L, 510L, "元宝区", 210602, 3, 0),
        new AdministrativeAreaEntity(512L, 510L, "振兴区", 210603, 3, 0),
        new AdministrativeAreaEntity(513L, 510L, "振安区", 210604, 3, 0),
        new AdministrativeAreaEntity(514L, 510L, "宽甸满族自治县", 210624, 3, 0),
        new AdministrativeAreaEntity(515L, 510L, "东港市", 210681, 3, 0),
        new AdministrativeAreaEntity(516L, 510L, "凤城市", 210682, 3, 0),
        new AdministrativeAreaEntity(517L, 461L, "锦州市", 210700, 2, 0),
        new AdministrativeAreaEntity(518L, 517L, "古塔区", 210702, 3, 0),
        new AdministrativeAreaEntity(519L, 517L, "凌河区", 210703, 3, 0),
        new AdministrativeAreaEntity(520L, 517L, "太和区", 210711, 3, 0),
        new AdministrativeAreaEntity(521L, 517L, "黑山县", 210726, 3, 0),
        new AdministrativeAreaEntity(522L, 517L, "义县", 210727, 3, 0),
        new AdministrativeAreaEntity(523L, 517L, "凌海市", 210781, 3, 0),
        new AdministrativeAreaEntity(524L, 517L, "北镇市", 210782, 3, 0),
        new AdministrativeAreaEntity(525L, 461L, "营口市", 210800, 2, 0),
        new AdministrativeAreaEntity(526L, 525L, "站前区", 210802, 3, 0),
        new AdministrativeAreaEntity(527L, 525L, "西市区", 210803, 3, 0),
        new AdministrativeAreaEntity(528L, 525L, "鲅鱼圈区", 210804, 3, 0),
        new AdministrativeAreaEntity(529L, 525L, "老边区", 210811, 3, 0),
        new AdministrativeAreaEntity(530L, 525L, "盖州市", 210881, 3, 0),
        new AdministrativeAreaEntity(531L, 525L, "大石桥市", 210882, 3, 0),
        new AdministrativeAreaEntity(532L, 461L, "阜新市", 210900, 2, 0),
        new AdministrativeAreaEntity(533L, 532L, "海州区", 210902, 3, 0),
        new AdministrativeAreaEntity(534L, 532L, "新邱区", 210903, 3, 0),
        new AdministrativeAreaEntity(535L, 532L, "太平区", 210904, 3, 0),
        new AdministrativeAreaEntity(536L, 532L, "清河门区", 210905, 3, 0),
        new AdministrativeAreaEntity(537L, 532L, "细河区", 210911, 3, 0),
        new AdministrativeAreaEntity(538L, 532L, "阜新蒙古族自治县", 210921, 3, 0),
        new AdministrativeAreaEntity(539L, 532L, "彰武县", 210922, 3, 0),
        new AdministrativeAreaEntity(540L, 461L, "辽阳市", 211000, 2, 0),
        new AdministrativeAreaEntity(541L, 540L, "白塔区", 211002, 3, 0),
        new AdministrativeAreaEntity(542L, 540L, "文圣区", 211003, 3, 0),
        new AdministrativeAreaEntity(543L, 540L, "宏伟区", 211004, 3, 0),
        new AdministrativeAreaEntity(544L, 540L, "弓长岭区", 211005, 3, 0),
        new AdministrativeAreaEntity(545L, 540L, "太子河区", 211011, 3, 0),
        new AdministrativeAreaEntity(546L, 540L, "辽阳县", 211021, 3, 0),
        new AdministrativeAreaEntity(547L, 540L, "灯塔市", 211081, 3, 0),
        new AdministrativeAreaEntity(548L, 461L, "盘锦市", 211100, 2, 0),
        new AdministrativeAreaEntity(549L, 548L, "双台子区", 211102, 3, 0),
        new AdministrativeAreaEntity(550L, 548L, "兴隆台区", 211103, 3, 0),
        new AdministrativeAreaEntity(551L, 548L, "大洼区", 211104, 3, 0),
        new AdministrativeAreaEntity(552L, 548L, "盘山县", 211122, 3, 0),
        new AdministrativeAreaEntity(553L, 461L, "铁岭市", 211200, 2, 0),
        new AdministrativeAreaEntity(554L, 553L, "银州区", 211202, 3, 0),
        new AdministrativeAreaEntity(555L, 553L, "清河区", 211204, 3, 0),
        new AdministrativeAreaEntity(556L, 553L, "铁岭县", 211221, 3, 0),
        new AdministrativeAreaEntity(557L, 553L, "西丰县", 211223, 3, 0),
        new AdministrativeAreaEntity(558L, 553L, "昌图县", 211224, 3, 0),
        new AdministrativeAreaEntity(559L, 553L, "调兵山市", 211281, 3, 0),
        new AdministrativeAreaEntity(560L, 553L, "开原市", 211282, 3, 0),
        new AdministrativeAreaEntity(561L, 461L, "朝阳市", 211300, 2, 0),
        new AdministrativeAreaEntity(562L, 561L, "双塔区", 211302, 3, 0),
        new AdministrativeAreaEntity(563L, 561L, "龙城区", 211303, 3, 0),
        new AdministrativeAreaEntity(564L, 561L, "朝阳县", 211321, 3, 0),
        new AdministrativeAreaEntity(565L, 561L, "建平县", 211322, 3, 0),
        new AdministrativeAreaEntity(566L, 561L, "喀喇沁左翼蒙古族自治县", 211324, 3, 0),
        new AdministrativeAreaEntity(567L, 561L, "北票市", 211381, 3, 0),
        new AdministrativeAreaEntity(568L, 561L, "凌源市", 211382, 3, 0),
        new AdministrativeAreaEntity(569L, 461L, "葫芦岛市", 211400, 2, 0),
        new AdministrativeAreaEntity(570L, 569L, "连山区", 211402, 3, 0),
        new AdministrativeAreaEntity(571L, 569L, "龙港区", 211403, 3, 0),
        new AdministrativeAreaEntity(572L, 569L, "南票区", 211404, 3, 0),
        new AdministrativeAreaEntity(573L, 569L, "绥中县", 211421, 3, 0),
        new AdministrativeAreaEntity(574L, 569L, "建昌县", 211422, 3, 0),
        new AdministrativeAreaEntity(575L, 569L, "兴城市", 211481, 3, 0)
    });

    /**
     * Hands out the whole table, so callers filter it themselves. Names are not unique: 铁西区
     * appears as row 467 under 462 and again as row 489 under 487. A lookup by name alone can
     * therefore match two rows and needs the parent id or the code to pick one. Rows of the same
     * depth are not grouped together, because each level-2 row is followed directly by its own
     * level-3 rows. To list only level-2 rows, filter by the depth argument rather than taking a
     * contiguous slice.
     */
    public List<AdministrativeAreaEntity> getData() {
        // Returns the list itself rather than a copy, so every caller sees one shared object.
        // listOf over an array yields a fixed-size list, so adding or removing entries throws
        // UnsupportedOperationException instead of growing or shrinking the table.
        return data;
    }
}
