/*
 * Common view of a question: its text, name and answer list.
 */
package com.pelreto.wlnewlifeconnect.model;

import java.util.List;

public interface IQuestion {
    public String getQuestion();
    public List<IAnswer> getQuestionAnswers();
    public String getQuestionName();
}
