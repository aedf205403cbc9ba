/*
 * Serializable holder for a list of LearningMapItem entries. The list is stored and returned as
 * passed in, and is null until it is set.
 */
package com.zalnonia.android.model;

import java.io.Serializable;
import java.util.List;

public class LearningMap implements Serializable {

	private static final long serialVersionUID = 1L;

	List<LearningMapItem> exams;

	public List<LearningMapItem> getExams() {
		return exams;
	}

	public void setExams(List<LearningMapItem> exams) {
		this.exams = exams;
	}

}
