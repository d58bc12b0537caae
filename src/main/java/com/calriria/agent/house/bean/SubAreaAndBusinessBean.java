/*
 * Models a three-level area tree. The top-level children have integer ids, the middle level has
 * String ids, and the leaves carry a name, a pinyin spelling, a parent id and a selection flag.
 * The root implements IDisplay but returns null as its display name.
 */
package com.calriria.agent.house.bean;

import android.text.TextUtils;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;
import java.util.List;

public class SubAreaAndBusinessBean implements Serializable,IDisplay{

    public List<ChildrenBeanXX> children;


    @Override
    public String getDisplayName() {
        // Always returns null, so a list that shows this object through IDisplay has no label for
        // it.
        return null;
    }


    public static class ChildrenBeanXX implements Serializable {
        public int id;
        public String name;
        public List<ChildrenBeanX> children;

        public static class ChildrenBeanX implements Serializable {

            public String id;
            public String name;
            public List<ChildrenBean> children;

            public static class ChildrenBean implements Serializable {
                public String id;
                public String name;
                public String fullPinyin;
                public String parentId;
                public boolean isSelected;

                public ChildrenBean(){}

                public ChildrenBean(String id, String name) {
                    this.id = id;
                    this.name = name;
                }

                /**
                 * Two leaves are equal when their ids match, whatever their names. For example,
                 * ChildrenBean("12","A") equals ChildrenBean("12","B"). TextUtils.equals also
                 * treats two null ids as equal. Only instances of ChildrenBean can compare as
                 * equal, so passing the middle-level type returns false.
                 */
                @Override
                public boolean equals(Object obj) {
                    if (!(obj instanceof ChildrenBeanX.ChildrenBean))
                        return false;
                    ChildrenBeanX.ChildrenBean po = (ChildrenBeanX.ChildrenBean)obj;
                    return TextUtils.equals(id,po.id);
                }
            }
        }
    }
}
