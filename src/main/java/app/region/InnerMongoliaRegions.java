/*
 * Supplies one region's administrative areas as a flat list. A caller rebuilds the hierarchy by
 * matching each entry's parent id to another entry's id. The list is built once, when the class is
 * initialized, from an array literal passed to Kotlin's listOf, and getData hands back that same
 * list on every call. Entries are stored in ascending id order and in ascending code order. Each
 * level-2 entry is followed directly by all of its level-3 children, so the list order is a
 * pre-order walk of the tree. The table holds 116 entries: one at depth 1, 12 at depth 2 and 103
 * at depth 3.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Static table of one top-level region and its two lower levels, kept as a flat list rather than a
 * tree. In each entry the second argument is the parent's id, the fourth is a six-digit code and
 * the fifth is the depth. The depth is always the parent's depth plus one: 1 for the entry whose
 * parent is -1, 2 for its direct children and 3 below those. A level-3 code shares its first four
 * digits with its parent's code, and a level-2 code shares its first two with the top entry. For
 * example, 150102 sits under 150100, which sits under 150000. The last argument is 0 in every
 * entry. Ids run without gaps from 345 to 460 and do not overlap NingxiaRegions's 3090 to 3117. An
 * added entry therefore needs an id unused in both tables and a parent id that already exists
 * here.
 */
public final class InnerMongoliaRegions {
    /**
     * Shared instance for callers that reach the table through an object rather than through a
     * static member. It holds no state of its own: getData reads the static list, so any instance
     * of this class returns the same list. Java runs static initializers in textual order, so
     * INSTANCE is constructed before data is assigned. The constructor does not touch data, but a
     * constructor that read it would see null.
     */
    public static final InnerMongoliaRegions INSTANCE = new InnerMongoliaRegions();
    // Each entry refers to its parent entry's id; -1 marks the top-level region.
    private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[]{new AdministrativeAreaEntity(345L, -1L, "内蒙古自治区", 150000, 1, 0),
        new AdministrativeAreaEntity(346L, 345L, "呼和浩特市", 150100, 2, 0),
        new AdministrativeAreaEntity(347L, 346L, "新城区", 150102, 3, 0),
        new AdministrativeAreaEntity(348L, 346L, "回民区", 150103, 3, 0),
        new AdministrativeAreaEntity(349L, 346L, "玉泉区", 150104, 3, 0),
        new AdministrativeAreaEntity(350L, 346L, "赛罕区", 150105, 3, 0),
        new AdministrativeAreaEntity(351L, 346L, "土默特左旗", 150121, 3, 0),
        new AdministrativeAreaEntity(352L, 346L, "托克托县", 150122, 3, 0),
        new AdministrativeAreaEntity(353L, 346L, "和林格尔县", 150123, 3, 0),
        new AdministrativeAreaEntity(354L, 346L, "清水河县", 150124, 3, 0),
        new AdministrativeAreaEntity(355L, 346L, "武川县", 150125, 3, 0),
        new AdministrativeAreaEntity(356L, 345L, "包头市", 150200, 2, 0),
        new AdministrativeAreaEntity(357L, 356L, "东河区", 150202, 3, 0),
        new AdministrativeAreaEntity(358L, 356L, "昆都仑区", 150203, 3, 0),
        new AdministrativeAreaEntity(359L, 356L, "青山区", 150204, 3, 0),
        new AdministrativeAreaEntity(360L, 356L, "石拐区", 150205, 3, 0),
        new AdministrativeAreaEntity(361L, 356L, "白云鄂博矿区", 150206, 3, 0),
        new AdministrativeAreaEntity(362L, 356L, "九原区", 150207, 3, 0),
        new AdministrativeAreaEntity(363L, 356L, "土默特右旗", 150221, 3, 0),
        new AdministrativeAreaEntity(364L, 356L, "固阳县", 150222, 3, 0),
        new AdministrativeAreaEntity(365L, 356L, "达尔罕茂明安联合旗", 150223, 3, 0),
        new AdministrativeAreaEntity(366L, 345L, "乌海市", 150300, 2, 0),
        new AdministrativeAreaEntity(367L, 366L, "海勃湾区", 150302, 3, 0),
        new AdministrativeAreaEntity(368L, 366L, "海南区", 150303, 3, 0),
        new AdministrativeAreaEntity(369L, 366L, "乌达区", 150304, 3, 0),
        new AdministrativeAreaEntity(370L, 345L, "赤峰市", 150400, 2, 0),
        new AdministrativeAreaEntity(371L, 370L, "红山区", 150402, 3, 0),
        new AdministrativeAreaEntity(372L, 370L, "元宝山区", 150403, 3, 0),
        new AdministrativeAreaEntity(373L, 370L, "松山区", 150404, 3, 0),
        new AdministrativeAreaEntity(374L, 370L, "阿鲁科尔沁旗", 150421, 3, 0),
        new AdministrativeAreaEntity(375L, 370L, "巴林左旗", 150422, 3, 0),
        new AdministrativeAreaEntity(376L, 370L, "巴林右旗", 150423, 3, 0),
        new AdministrativeAreaEntity(377L, 370L, "林西县", 150424, 3, 0),
        new AdministrativeAreaEntity(378L, 370L, "克什克腾旗", 150425, 3, 0),
        new AdministrativeAreaEntity(379L, 370L, "翁牛特旗", 150426, 3, 0),
        new AdministrativeAreaEntity(380L, 370L, "喀喇沁旗", 150428, 3, 0),
        new AdministrativeAreaEntity(381L, 370L, "宁城县", 150429, 3, 0),
        new AdministrativeAreaEntity(382L, 370L, "敖汉旗", 150430, 3, 0),
        new AdministrativeAreaEntity(383L, 345L, "通辽市", 150500, 2, 0),
        new AdministrativeAreaEntity(384L, 383L, "科尔沁区", 150502, 3, 0),
        new AdministrativeAreaEntity(385L, 383L, "科尔沁左翼中旗", 150521, 3, 0),
        new AdministrativeAreaEntity(386L, 383L, "科尔沁左翼后旗", 150522, 3, 0),
        new AdministrativeAreaEntity(387L, 383L, "开鲁县", 150523, 3, 0),
        new AdministrativeAreaEntity(388L, 383L, "库伦旗", 150524, 3, 0),
        new AdministrativeAreaEntity(389L, 383L, "奈曼旗", 150525, 3, 0),
        new AdministrativeAreaEntity(390L, 383L, "扎鲁特旗", 150526, 3, 0),
        new AdministrativeAreaEntity(391L, 383L, "霍林郭勒市", 150581, 3, 0),
        new AdministrativeAreaEntity(392L, 345L, "鄂尔多斯市", 150600, 2, 0),
        new AdministrativeAreaEntity(393L, 392L, "东胜区", 150602, 3, 0),
        new AdministrativeAreaEntity(394L, 392L, "康巴什区", 150603, 3, 0),
        new AdministrativeAreaEntity(395L, 392L, "达拉特旗", 150621, 3, 0),
        new AdministrativeAreaEntity(396L, 392L, "准格尔旗", 150622, 3, 0),
        new AdministrativeAreaEntity(397L, 392L, "鄂托克前旗", 150623, 3, 0),
        new AdministrativeAreaEntity(398L, 392L, "鄂托克旗", 150624, 3, 0),
        new AdministrativeAreaEntity(399L, 392L, "杭锦旗", 150625, 3, 0),
        new AdministrativeAreaEntity(400L, 392L, "乌审旗", 150626, 3, 0),
        new AdministrativeAreaEntity(401L, 392L, "伊金霍洛旗", 150627, 3, 0),
        new AdministrativeAreaEntity(402L, 345L, "呼伦贝尔市", 150700, 2, 0),
        new AdministrativeAreaEntity(403L, 402L, "海拉尔区", 150702, 3, 0),
        new AdministrativeAreaEntity(404L, 402L, "扎赉诺尔区", 150703, 3, 0),
        new AdministrativeAreaEntity(405L, 402L, "阿荣旗", 150721, 3, 0),
        new AdministrativeAreaEntity(406L, 402L, "莫力达瓦达斡尔族自治旗", 150722, 3, 0),
        new AdministrativeAreaEntity(407L, 402L, "鄂伦春自治旗", 150723, 3, 0),
        new AdministrativeAreaEntity(408L, 402L, "鄂温克族自治旗", 150724, 3, 0),
        new AdministrativeAreaEntity(409L, 402L, "陈巴尔虎旗", 150725, 3, 0),
        new AdministrativeAreaEntity(410L, 402L, "新巴尔虎左旗", 150726, 3, 0),
        new AdministrativeAreaEntity(411L, 402L, "新巴尔虎右旗", 150727, 3, 0),
        new AdministrativeAreaEntity(412L, 402L, "满洲里市", 150781, 3, 0),
        new AdministrativeAreaEntity(413L, 402L, "牙克石市", 150782, 3, 0),
        new AdministrativeAreaEntity(414L, 402L, "扎兰屯市", 150783, 3, 0),
        new AdministrativeAreaEntity(415L, 402L, "额尔古纳市", 150784, 3, 0),
        new AdministrativeAreaEntity(416L, 402L, "根河市", 150785, 3, 0),
        new AdministrativeAreaEntity(417L, 345L, "巴彦淖尔市", 150800, 2, 0),
        new AdministrativeAreaEntity(418L, 417L, "临河区", 150802, 3, 0),
        new AdministrativeAreaEntity(419L, 417L, "五原县", 150821, 3, 0),
        new AdministrativeAreaEntity(420L, 417L, "磴口县", 150822, 3, 0),
        new AdministrativeAreaEntity(421L, 417L, "乌拉特前旗", 150823, 3, 0),
        new AdministrativeAreaEntity(422L, 417L, "乌拉特中旗", 150824, 3, 0),
        new AdministrativeAreaEntity(423L, 417L, "乌拉特后旗", 150825, 3, 0),
        new AdministrativeAreaEntity(424L, 417L, "杭锦后旗", 150826, 3, 0),
        new AdministrativeAreaEntity(425L, 345L, "乌兰察布市", 150900, 2, 0),
        new AdministrativeAreaEntity(426L, 425L, "集宁区", 150902, 3, 0),
        new AdministrativeAreaEntity(427L, 425L, "卓资县", 150921, 3, 0),
        new AdministrativeAreaEntity(428L, 425L, "化德县", 150922, 3, 0),
        new AdministrativeAreaEntity(429L, 425L, "商都县", 150923, 3, 0),
        new AdministrativeAreaEntity(430L, 425L, "兴和县", 150924, 3, 0),
        new AdministrativeAreaEntity(431L, 425L, "凉城县", 150925, 3, 0),
        new AdministrativeAreaEntity(432L, 425L, "察哈尔右翼前旗", 150926, 3, 0),
        new AdministrativeAreaEntity(433L, 425L, "察哈尔右翼中旗", 150927, 3, 0),
        new AdministrativeAreaEntity(434L, 425L, "察哈尔右翼后旗", 150928, 3, 0),
        new AdministrativeAreaEntity(435L, 425L, "四子王旗", 150929, 3, 0),
        new AdministrativeAreaEntity(436L, 425L, "丰镇市", 150981, 3, 0),
        new AdministrativeAreaEntity(437L, 345L, "兴安盟", 152200, 2, 0),
        new AdministrativeAreaEntity(438L, 437L, "乌兰浩特市", 152201, 3, 0),
        new AdministrativeAreaEntity(439L, 437L, "阿尔山市", 152202, 3, 0),
        new AdministrativeAreaEntity(440L, 437L, "科尔沁右翼前旗", 152221, 3, 0),
        new AdministrativeAreaEntity(441L, 437L, "科尔沁右翼中旗", 152222, 3, 0),
        new AdministrativeAreaEntity(442L, 437L, "扎赉特旗", 152223, 3, 0),
        new AdministrativeAreaEntity(443L, 437L, "突泉县", 152224, 3, 0),
        new AdministrativeAreaEntity(444L, 345L, "锡林郭勒盟", 152500, 2, 0),
        new AdministrativeAreaEntity(445L, 444L, "二连浩特市", 152501, 3, 0),
        new AdministrativeAreaEntity(446L, 444L, "锡林浩特市", 152502, 3, 0),
        new AdministrativeAreaEntity(447L, 444L, "阿巴嘎旗", 152522, 3, 0),
        new AdministrativeAreaEntity(448L, 444L, "苏尼特左旗", 152523, 3, 0),
        new AdministrativeAreaEntity(449L, 444L, "苏尼特右旗", 152524, 3, 0),
        new AdministrativeAreaEntity(450L, 444L, "东乌珠穆沁旗", 152525, 3, 0),
        new AdministrativeAreaEntity(451L, 444L, "西乌珠穆沁旗", 152526, 3, 0),
        new AdministrativeAreaEntity(452L, 444L, "太仆寺旗", 152527, 3, 0),
        new AdministrativeAreaEntity(453L, 444L, "镶黄旗", 152528, 3, 0),
        new AdministrativeAreaEntity(454L, 444L, "正镶白旗", 152529, 3, 0),
        new AdministrativeAreaEntity(455L, 444L, "正蓝旗", 152530, 3, 0),
        new AdministrativeAreaEntity(456L, 444L, "多伦县", 152531, 3, 0),
        new AdministrativeAreaEntity(457L, 345L, "阿拉善盟", 152900, 2, 0),
        new AdministrativeAreaEntity(458L, 457L, "阿拉善左旗", 152921, 3, 0),
        new AdministrativeAreaEntity(459L, 457L, "阿拉善右旗", 152922, 3, 0),
        new AdministrativeAreaEntity(460L, 457L, "额济纳旗", 152923, 3, 0)});

    /**
     * Returns the static list itself rather than a copy, so two calls give the identical object.
     * To find an area's children, a caller scans for entries whose parent id equals that area's
     * id. For 346 this yields the nine entries 347 through 355, all at depth 3, with codes 150102
     * to 150125 that start with 1501. A walk upward never has to leave this table, because every
     * parent id here other than -1 is an id in this same list. Each level-2 code ends in 00 and
     * the depth-1 code ends in 0000.
     */
    public final List<AdministrativeAreaEntity> getData() {
        return data;
    }
}
