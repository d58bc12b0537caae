/*
 * Pairs one contact name with one phone number, both set once by the constructor.
 */
package com.calriria.agent.hybrid.bean;

/**
 * RN传送手机通讯录
 */
    public class RNContactsBean {
        String name;
        String phone;

        public RNContactsBean(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }
    }
