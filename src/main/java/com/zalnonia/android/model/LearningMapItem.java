package com.zalnonia.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the learning map: an exam, a subject or a unit, with the nodes below it.
 */
public class LearningMapItem implements Serializable {

	private static final long serialVersionUID = 1L;

	long id;

	String title;

	boolean enabled;

	List<LearningMapItem> children;

	public LearningMapItem(long id, String title, boolean enabled, List<LearningMapItem> children) {
		this.id = id;
		this.title = title;
		this.enabled = enabled;
		this.children = children;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public List<LearningMapItem> getChildren() {
		return children;
	}

}
