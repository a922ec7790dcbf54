/*
 * Singleton that supplies a fixed list of reason entries, each a Chinese label with a numeric id
 * and a false flag.
 */
package com.zalnelix.utils;

public final class ReasonProvider {
    public static final int $stable = 0;

    public static final ReasonProvider INSTANCE = new ReasonProvider();

    private ReasonProvider() {
    }

    public final ConstBean[] getReasons() {
        // A new array and new beans are built on every call, so changes to one result don't reach
        // later calls; ids run 1 to 18 in order, and the catch-all label 其他类型 ("other type") comes
        // last with id 0.
        return new ConstBean[]{
                new ConstBean("诈骗信息", 1, false),
                new ConstBean("色情低俗", 2, false),
                new ConstBean("涉企侵权", 3, false),
                new ConstBean("抄袭洗稿", 4, false),
                new ConstBean("未成年不宜观看", 5, false),

                new ConstBean("引人不适", 6, false),
                new ConstBean("时政不实信息", 7, false),
                new ConstBean("诱导关注点赞", 8, false),
                new ConstBean("侵权投诉", 9, false),
                new ConstBean("疑似其他", 10, false),

                new ConstBean("违法违规", 11, false),
                new ConstBean("虚假不实", 12, false),
                new ConstBean("危险行为", 13, false),
                new ConstBean("谩骂攻击", 14, false),
                new ConstBean("侵害未成年人", 15, false),

                new ConstBean("未成年人不当行为", 16, false),
                new ConstBean("违规售卖", 17, false),
                new ConstBean("疑似虐待动物", 18, false),

                new ConstBean("其他类型", 0, false),
        };
    }
}
