/*
 * Holds a fixed, in-memory table of 121 AdministrativeAreaEntity records that form a three-level
 * tree, reached through one shared object. The static initializer builds the list once, when the
 * class is first initialized. After that, getData hands the same list to every caller, with no
 * copying or filtering. Each record points to its parent through the second constructor argument,
 * so a consumer can rebuild the hierarchy by matching that value against the first argument of
 * other records. Nothing here searches, groups or indexes the records; that is left to whoever
 * reads the list.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;

/**
 * The class has no instance state and declares no constructor, so the language supplies a public
 * no-argument one. Every instance, INSTANCE included, reads the same static list.
 */
public final class AnhuiRegions {

    /**
     * Gives callers the form AnhuiRegions.INSTANCE.getData(). Static initializers run in source
     * order, so this object is built before the static block assigns data. That is harmless
     * because the constructor touches nothing. Any call through INSTANCE first completes class
     * initialization, and by then data holds the list.
     */
    public static final AnhuiRegions INSTANCE = new AnhuiRegions();
    /**
     * Assigned exactly once, in the static block, and final afterwards. The first long runs
     * without gaps or repeats from 1011 to 1131. The second long is -1 only on the single level-1
     * record. The level argument is always one more than the parent's level, which gives 1 root,
     * 16 level-2 records and 104 level-3 records.
     */
    private static final List<AdministrativeAreaEntity> data;

    /**
     * Returns the shared list itself rather than a copy, so repeated calls give the identical
     * object. Any in-place change a caller makes through the List interface would be seen by every
     * other caller. The method reads only static state, so the result never depends on which
     * instance it is called on.
     */
    public final List<AdministrativeAreaEntity> getData() {
        // Once class initialization has finished this is never null. The JVM keeps other threads
        // from using the class until the static block has run.
        return data;
    }

    static {
        // Records are listed parent-first. The level-1 record 1011 comes first, and each level-2
        // record is followed by all its level-3 children before the next level-2 record starts.
        // For example, 1012 has parent 1011, level 2 and code 340100, and entries 1013 to 1021 all
        // point back to 1012 with level 3. Level-2 codes end in 00, and each level-3 code keeps
        // its parent's first four digits, as 340102 under 340100 or 341002 under 341000. Every
        // record here passes 0 as the last argument.
        data = kotlin.collections.CollectionsKt.listOf(new AdministrativeAreaEntity[]{
            new AdministrativeAreaEntity(1011L, -1L, "\u5b89\u5fbd\u7701", 340000, 1, 0),
            new AdministrativeAreaEntity(1012L, 1011L, "\u5408\u80a5\u5e02", 340100, 2, 0),
            new AdministrativeAreaEntity(1013L, 1012L, "\u7476\u6d77\u533a", 340102, 3, 0),
            new AdministrativeAreaEntity(1014L, 1012L, "\u5e90\u9633\u533a", 340103, 3, 0),
            new AdministrativeAreaEntity(1015L, 1012L, "\u8700\u5c71\u533a", 340104, 3, 0),
            new AdministrativeAreaEntity(1016L, 1012L, "\u5305\u6cb3\u533a", 340111, 3, 0),
            new AdministrativeAreaEntity(1017L, 1012L, "\u957f\u4e30\u53bf", 340121, 3, 0),
            new AdministrativeAreaEntity(1018L, 1012L, "\u80a5\u4e1c\u53bf", 340122, 3, 0),
            new AdministrativeAreaEntity(1019L, 1012L, "\u80a5\u897f\u53bf", 340123, 3, 0),
            new AdministrativeAreaEntity(1020L, 1012L, "\u5e90\u6c5f\u53bf", 340124, 3, 0),
            new AdministrativeAreaEntity(1021L, 1012L, "\u5de2\u6e56\u5e02", 340181, 3, 0),
            new AdministrativeAreaEntity(1022L, 1011L, "\u829c\u6e56\u5e02", 340200, 2, 0),
            new AdministrativeAreaEntity(1023L, 1022L, "\u955c\u6e56\u533a", 340202, 3, 0),
            new AdministrativeAreaEntity(1024L, 1022L, "\u9e20\u6c5f\u533a", 340207, 3, 0),
            new AdministrativeAreaEntity(1025L, 1022L, "\u5f0b\u6c5f\u533a", 340209, 3, 0),
            new AdministrativeAreaEntity(1026L, 1022L, "\u6e7e\u6c9a\u533a", 340210, 3, 0),
            new AdministrativeAreaEntity(1027L, 1022L, "\u7e41\u660c\u533a", 340211, 3, 0),
            new AdministrativeAreaEntity(1028L, 1022L, "\u5357\u9675\u53bf", 340223, 3, 0),
            new AdministrativeAreaEntity(1029L, 1022L, "\u65e0\u4e3a\u5e02", 340281, 3, 0),
            new AdministrativeAreaEntity(1030L, 1011L, "\u868c\u57e0\u5e02", 340300, 2, 0),
            new AdministrativeAreaEntity(1031L, 1030L, "\u9f99\u5b50\u6e56\u533a", 340302, 3, 0),
            new AdministrativeAreaEntity(1032L, 1030L, "\u868c\u5c71\u533a", 340303, 3, 0),
            new AdministrativeAreaEntity(1033L, 1030L, "\u79b9\u4f1a\u533a", 340304, 3, 0),
            new AdministrativeAreaEntity(1034L, 1030L, "\u6dee\u4e0a\u533a", 340311, 3, 0),
            new AdministrativeAreaEntity(1035L, 1030L, "\u6000\u8fdc\u53bf", 340321, 3, 0),
            new AdministrativeAreaEntity(1036L, 1030L, "\u4e94\u6cb3\u53bf", 340322, 3, 0),
            new AdministrativeAreaEntity(1037L, 1030L, "\u56fa\u9547\u53bf", 340323, 3, 0),
            new AdministrativeAreaEntity(1038L, 1011L, "\u6dee\u5357\u5e02", 340400, 2, 0),
            new AdministrativeAreaEntity(1039L, 1038L, "\u5927\u901a\u533a", 340402, 3, 0),
            new AdministrativeAreaEntity(1040L, 1038L, "\u7530\u5bb6\u5eb5\u533a", 340403, 3, 0),
            new AdministrativeAreaEntity(1041L, 1038L, "\u8c22\u5bb6\u96c6\u533a", 340404, 3, 0),
            new AdministrativeAreaEntity(1042L, 1038L, "\u516b\u516c\u5c71\u533a", 340405, 3, 0),
            new AdministrativeAreaEntity(1043L, 1038L, "\u6f58\u96c6\u533a", 340406, 3, 0),
            new AdministrativeAreaEntity(1044L, 1038L, "\u51e4\u53f0\u53bf", 340421, 3, 0),
            new AdministrativeAreaEntity(1045L, 1038L, "\u5bff\u53bf", 340422, 3, 0),
            new AdministrativeAreaEntity(1046L, 1011L, "\u9a6c\u978d\u5c71\u5e02", 340500, 2, 0),
            new AdministrativeAreaEntity(1047L, 1046L, "\u82b1\u5c71\u533a", 340503, 3, 0),
            new AdministrativeAreaEntity(1048L, 1046L, "\u96e8\u5c71\u533a", 340504, 3, 0),
            new AdministrativeAreaEntity(1049L, 1046L, "\u535a\u671b\u533a", 340506, 3, 0),
            new AdministrativeAreaEntity(1050L, 1046L, "\u5f53\u6d82\u53bf", 340521, 3, 0),
            new AdministrativeAreaEntity(1051L, 1046L, "\u542b\u5c71\u53bf", 340522, 3, 0),
            new AdministrativeAreaEntity(1052L, 1046L, "\u548c\u53bf", 340523, 3, 0),
            new AdministrativeAreaEntity(1053L, 1011L, "\u6dee\u5317\u5e02", 340600, 2, 0),
            new AdministrativeAreaEntity(1054L, 1053L, "\u675c\u96c6\u533a", 340602, 3, 0),
            new AdministrativeAreaEntity(1055L, 1053L, "\u76f8\u5c71\u533a", 340603, 3, 0),
            new AdministrativeAreaEntity(1056L, 1053L, "\u70c8\u5c71\u533a", 340604, 3, 0),
            new AdministrativeAreaEntity(1057L, 1053L, "\u6fc9\u6eaa\u53bf", 340621, 3, 0),
            new AdministrativeAreaEntity(1058L, 1011L, "\u94dc\u9675\u5e02", 340700, 2, 0),
            new AdministrativeAreaEntity(1059L, 1058L, "\u94dc\u5b98\u533a", 340705, 3, 0),
            new AdministrativeAreaEntity(1060L, 1058L, "\u4e49\u5b89\u533a", 340706, 3, 0),
            new AdministrativeAreaEntity(1061L, 1058L, "\u90ca\u533a", 340711, 3, 0),
            new AdministrativeAreaEntity(1062L, 1058L, "\u679e\u9633\u53bf", 340722, 3, 0),
            new AdministrativeAreaEntity(1063L, 1011L, "\u5b89\u5e86\u5e02", 340800, 2, 0),
            new AdministrativeAreaEntity(1064L, 1063L, "\u8fce\u6c5f\u533a", 340802, 3, 0),
            new AdministrativeAreaEntity(1065L, 1063L, "\u5927\u89c2\u533a", 340803, 3, 0),
            new AdministrativeAreaEntity(1066L, 1063L, "\u5b9c\u79c0\u533a", 340811, 3, 0),
            new AdministrativeAreaEntity(1067L, 1063L, "\u6000\u5b81\u53bf", 340822, 3, 0),
            new AdministrativeAreaEntity(1068L, 1063L, "\u592a\u6e56\u53bf", 340825, 3, 0),
            new AdministrativeAreaEntity(1069L, 1063L, "\u5bbf\u677e\u53bf", 340826, 3, 0),
            new AdministrativeAreaEntity(1070L, 1063L, "\u671b\u6c5f\u53bf", 340827, 3, 0),
            new AdministrativeAreaEntity(1071L, 1063L, "\u5cb3\u897f\u53bf", 340828, 3, 0),
            new AdministrativeAreaEntity(1072L, 1063L, "\u6850\u57ce\u5e02", 340881, 3, 0),
            new AdministrativeAreaEntity(1073L, 1063L, "\u6f5c\u5c71\u5e02", 340882, 3, 0),
            new AdministrativeAreaEntity(1074L, 1011L, "\u9ec4\u5c71\u5e02", 341000, 2, 0),
            new AdministrativeAreaEntity(1075L, 1074L, "\u5c6f\u6eaa\u533a", 341002, 3, 0),
            new AdministrativeAreaEntity(1076L, 1074L, "\u9ec4\u5c71\u533a", 341003, 3, 0),
            new AdministrativeAreaEntity(1077L, 1074L, "\u5fbd\u5dde\u533a", 341004, 3, 0),
            new AdministrativeAreaEntity(1078L, 1074L, "\u6b59\u53bf", 341021, 3, 0),
            new AdministrativeAreaEntity(1079L, 1074L, "\u4f11\u5b81\u53bf", 341022, 3, 0),
            new AdministrativeAreaEntity(1080L, 1074L, "\u9edf\u53bf", 341023, 3, 0),
            new AdministrativeAreaEntity(1081L, 1074L, "\u7941\u95e8\u53bf", 341024, 3, 0),
            new AdministrativeAreaEntity(1082L, 1011L, "\u6ec1\u5dde\u5e02", 341100, 2, 0),
            new AdministrativeAreaEntity(1083L, 1082L, "\u7405\u740a\u533a", 341102, 3, 0),
            new AdministrativeAreaEntity(1084L, 1082L, "\u5357\u8c2f\u533a", 341103, 3, 0),
            new AdministrativeAreaEntity(1085L, 1082L, "\u6765\u5b89\u53bf", 341122, 3, 0),
            new AdministrativeAreaEntity(1086L, 1082L, "\u5168\u6912\u53bf", 341124, 3, 0),
            new AdministrativeAreaEntity(1087L, 1082L, "\u5b9a\u8fdc\u53bf", 341125, 3, 0),
            new AdministrativeAreaEntity(1088L, 1082L, "\u51e4\u9633\u53bf", 341126, 3, 0),
            new AdministrativeAreaEntity(1089L, 1082L, "\u5929\u957f\u5e02", 341181, 3, 0),
            new AdministrativeAreaEntity(1090L, 1082L, "\u660e\u5149\u5e02", 341182, 3, 0),
            new AdministrativeAreaEntity(1091L, 1011L, "\u961c\u9633\u5e02", 341200, 2, 0),
            new AdministrativeAreaEntity(1092L, 1091L, "\u988d\u5dde\u533a", 341202, 3, 0),
            new AdministrativeAreaEntity(1093L, 1091L, "\u988d\u4e1c\u533a", 341203, 3, 0),
            new AdministrativeAreaEntity(1094L, 1091L, "\u988d\u6cc9\u533a", 341204, 3, 0),
            new AdministrativeAreaEntity(1095L, 1091L, "\u4e34\u6cc9\u53bf", 341221, 3, 0),
            new AdministrativeAreaEntity(1096L, 1091L, "\u592a\u548c\u53bf", 341222, 3, 0),
            new AdministrativeAreaEntity(1097L, 1091L, "\u961c\u5357\u53bf", 341225, 3, 0),
            new AdministrativeAreaEntity(1098L, 1091L, "\u988d\u4e0a\u53bf", 341226, 3, 0),
            new AdministrativeAreaEntity(1099L, 1091L, "\u754c\u9996\u5e02", 341282, 3, 0),
            new AdministrativeAreaEntity(1100L, 1011L, "\u5bbf\u5dde\u5e02", 341300, 2, 0),
            new AdministrativeAreaEntity(1101L, 1100L, "\u57c7\u6865\u533a", 341302, 3, 0),
            new AdministrativeAreaEntity(1102L, 1100L, "\u7800\u5c71\u53bf", 341321, 3, 0),
            new AdministrativeAreaEntity(1103L, 1100L, "\u8427\u53bf", 341322, 3, 0),
            new AdministrativeAreaEntity(1104L, 1100L, "\u7075\u74a7\u53bf", 341323, 3, 0),
            new AdministrativeAreaEntity(1105L, 1100L, "\u6cd7\u53bf", 341324, 3, 0),
            new AdministrativeAreaEntity(1106L, 1011L, "\u516d\u5b89\u5e02", 341500, 2, 0),
            new AdministrativeAreaEntity(1107L, 1106L, "\u91d1\u5b89\u533a", 341502, 3, 0),
            new AdministrativeAreaEntity(1108L, 1106L, "\u88d5\u5b89\u533a", 341503, 3, 0),
            new AdministrativeAreaEntity(1109L, 1106L, "\u53f6\u96c6\u533a", 341504, 3, 0),
            new AdministrativeAreaEntity(1110L, 1106L, "\u970d\u90b1\u53bf", 341522, 3, 0),
            new AdministrativeAreaEntity(1111L, 1106L, "\u8212\u57ce\u53bf", 341523, 3, 0),
            new AdministrativeAreaEntity(1112L, 1106L, "\u91d1\u5be8\u53bf", 341524, 3, 0),
            new AdministrativeAreaEntity(1113L, 1106L, "\u970d\u5c71\u53bf", 341525, 3, 0),
            new AdministrativeAreaEntity(1114L, 1011L, "\u4eb3\u5dde\u5e02", 341600, 2, 0),
            new AdministrativeAreaEntity(1115L, 1114L, "\u8c2f\u57ce\u533a", 341602, 3, 0),
            new AdministrativeAreaEntity(1116L, 1114L, "\u6da1\u9633\u53bf", 341621, 3, 0),
            new AdministrativeAreaEntity(1117L, 1114L, "\u8499\u57ce\u53bf", 341622, 3, 0),
            new AdministrativeAreaEntity(1118L, 1114L, "\u5229\u8f9b\u53bf", 341623, 3, 0),
            new AdministrativeAreaEntity(1119L, 1011L, "\u6c60\u5dde\u5e02", 341700, 2, 0),
            new AdministrativeAreaEntity(1120L, 1119L, "\u8d35\u6c60\u533a", 341702, 3, 0),
            new AdministrativeAreaEntity(1121L, 1119L, "\u4e1c\u81f3\u53bf", 341721, 3, 0),
            new AdministrativeAreaEntity(1122L, 1119L, "\u77f3\u53f0\u53bf", 341722, 3, 0),
            new AdministrativeAreaEntity(1123L, 1119L, "\u9752\u9633\u53bf", 341723, 3, 0),
            new AdministrativeAreaEntity(1124L, 1011L, "\u5ba3\u57ce\u5e02", 341800, 2, 0),
            new AdministrativeAreaEntity(1125L, 1124L, "\u5ba3\u5dde\u533a", 341802, 3, 0),
            new AdministrativeAreaEntity(1126L, 1124L, "\u90ce\u6eaa\u53bf", 341821, 3, 0),
            new AdministrativeAreaEntity(1127L, 1124L, "\u6cfe\u53bf", 341823, 3, 0),
            new AdministrativeAreaEntity(1128L, 1124L, "\u7ee9\u6eaa\u53bf", 341824, 3, 0),
            new AdministrativeAreaEntity(1129L, 1124L, "\u65cc\u5fb7\u53bf", 341825, 3, 0),
            new AdministrativeAreaEntity(1130L, 1124L, "\u5b81\u56fd\u5e02", 341881, 3, 0),
            new AdministrativeAreaEntity(1131L, 1124L, "\u5e7f\u5fb7\u5e02", 341882, 3, 0)
        });
    }
}
