/*
 * Serializable record of four integer counts for one session: time spent, number of questions,
 * number right and number of rewards. The full constructor sets all four. The empty one leaves
 * each at 0 so the setters can fill them. Values are stored and returned unchanged.
 */
package com.zalnonia.android.model;

import java.io.Serializable;

public class SessionSummaryInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	int timeSpent;
	int numQuestions;
	int numRight;
	int numRewards;
	
	public SessionSummaryInfo(){
	}
	
	public SessionSummaryInfo(int timeSpent, int numQuestions, int numRight, int numRewards){
		this.timeSpent = timeSpent;
		this.numQuestions = numQuestions;
		this.numRight = numRight;
		this.numRewards = numRewards;
	}

	public int getTimeSpent() {
		return timeSpent;
	}

	public void setTimeSpent(int timeSpent) {
		this.timeSpent = timeSpent;
	}

	public int getNumQuestions() {
		return numQuestions;
	}

	public void setNumQuestions(int numQuestions) {
		this.numQuestions = numQuestions;
	}

	public int getNumRight() {
		return numRight;
	}

	public void setNumRight(int numRight) {
		this.numRight = numRight;
	}

	public int getNumRewards() {
		return numRewards;
	}

	public void setNumRewards(int numRewards) {
		this.numRewards = numRewards;
	}
	
}
