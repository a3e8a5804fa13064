/*
 * Common view of an answer: its display text and an Integer value.
 */
package com.pelreto.wlnewlifeconnect.model;

public interface IAnswer {
    public String getAnswer();
    public Integer getValue();
}
