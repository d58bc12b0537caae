/*
 * Marks list entries as section headers with a header text; neither method uses the type parameter
 * T.
 */
package com.calriria.agent.common.model;

public interface SectionEntity<T> {
    boolean isHeader();
    String getHeader();
}
