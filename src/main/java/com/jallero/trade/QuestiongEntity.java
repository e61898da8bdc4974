package com.jallero.trade;

public class QuestiongEntity {
	private String userName;
	private String question;
	private String time;
	private String answerUserID;
	private String answer;

	public String getUserName() {
		return userName;
	}

	public String getQuestion() {
		return question;
	}

	public String getTime() {
		return time;
	}

	public String getAnswerUserID() {
		return answerUserID;
	}

	public String getAnswer() {
		return answer;
	}
}
