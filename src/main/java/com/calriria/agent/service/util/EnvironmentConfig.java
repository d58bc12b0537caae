/*
 * Groups per-service environment fields. Each nested class stands for one backend or page group,
 * and each String field names one deployment environment. All nested classes are private and
 * non-static, and they have no constructors or methods. Every class has online, prev and the
 * apptest141–145 fields. Most also have pre30 and test, and a few carry extra numbered test
 * fields.
 */
package com.calriria.agent.service.util;

public class EnvironmentConfig {

    /**
     * Besides the common fields, this class adds test130 and test7297.
     */
    private class House {
        private String test130;
        private String online;
        private String pre30;
        private String prev;    //生产预发布环境
        private String test;    //测试环境
        private String test7297;
        private String apptest141;
        private String apptest142;
        private String apptest143;
        private String apptest144;
        private String apptest145;
    }

    /**
     * Of the extra numbered test fields, this class has only test97.
     */
    private class NewHouse {
        private String test97;
        private String online;    //生产环境
        private String pre30;
        private String prev;    //生产预发布环境
        private String test;    //测试环境
        private String apptest141;
        private String apptest142;
        private String apptest143;
        private String apptest144;
        private String apptest145;
    }

    /**
     * Has both test97 and test130, the widest set of numbered test fields among these classes.
     */
    private class API {
        private String test97;
        private String test130;
        private String online;    //生产环境
        private String pre30;
        private String prev;    //生产预发布环境
        private String test;    //测试环境
        private String apptest141;
        private String apptest142;
        private String apptest143;
        private String apptest144;
        private String apptest145;
    }

    /**
     * Has only the common fields; Customer and Complaint have exactly the same field set.
     */
    private class Manager {
        private String online;    //生产环境
        private String pre30;
        private String prev;    //生产预发布环境
        private String test;    //测试环境
        private String apptest141;
        private String apptest142;
        private String apptest143;
        private String apptest144;
        private String apptest145;
    }

    private class Customer {
        private String online;    //生产环境
        private String pre30;
        private String prev;    //生产预发布环境
        private String test;    //测试环境
        private String apptest141;
        private String apptest142;
        private String apptest143;
        private String apptest144;
        private String apptest145;
    }

    private class OA {
        private String test97;
        private String online;    //生产环境
        private String pre30;
        private String prev;    //生产预发布环境
        private String test;    //测试环境
        private String apptest141;
        private String apptest142;
        private String apptest143;
        private String apptest144;
        private String apptest145;
    }

    private class Complaint {
        private String online;    //生产环境
        private String pre30;
        private String prev;    //生产预发布环境
        private String test;    //测试环境
        private String apptest141;
        private String apptest142;
        private String apptest143;
        private String apptest144;
        private String apptest145;
    }

    /**
     * Adds test97 and test103 to the common fields.
     */
    private class Publish {
        private String online;    //生产环境
        private String pre30;
        private String prev;    //生产预发布环境
        private String test97;
        private String test;    //测试环境
        private String test103;
        private String apptest141;
        private String apptest142;
        private String apptest143;
        private String apptest144;
        private String apptest145;
    }

    /**
     * The only class here without a pre30 field.
     */
    private class BrokerRN {
        private String test;
        private String online;    //生产环境
        private String prev;    //生产预发布环境
        private String apptest141;
        private String apptest142;
        private String apptest143;
        private String apptest144;
        private String apptest145;
    }

    /**
     * Has test, pre30 and online but no numbered test fields beyond apptest141–145.
     */
    private class H5 {
        private String test;
        private String online;    //生产环境
        private String pre30;
        private String prev;    //生产预发布环境
        private String apptest141;
        private String apptest142;
        private String apptest143;
        private String apptest144;
        private String apptest145;
    }
}
